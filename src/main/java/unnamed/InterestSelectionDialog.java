/*
 * Shows a full-width dialog anchored to the bottom of the screen. It loads interest tags over the
 * network, falling back to default tags on failure, shows them in a three-column grid, and records
 * the adapter's expand and collapse callbacks in a map of tag keys to sub-tag sets. Submitting
 * animates the grid away, logs the selection as a statistic and posts it from a background thread.
 * It then either dismisses at once or, when the server's slide flag is 1, spins an upload icon.
 * The upload thread reports back through uiHandler, and finishAnalysis shows the completed state
 * and schedules a delayed dismiss once the upload has ended or the user skipped.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.interest.InterestOnlineTags;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class InterestSelectionDialog extends Dialog implements InterestTagAdapter.InterestSelectionListener, DialogInterface.OnDismissListener, View.OnClickListener {
    private RecyclerView tagRecyclerView;
    private View selectedButton;
    /**
     * Stays 0 when the tag request fails, so with the default tags a submit always dismisses
     * immediately; only the value 1 keeps the dialog open with the spinner.
     */
    private int slideMode = 0; // 服务端下发的is_slide标记
    /**
     * Keys are the first (inner) argument of the listener methods, values hold the second (outter)
     * arguments; an empty set means the key was selected with no sub-tags.
     */
    private HashMap<String, HashSet<String>> selectedTags = new HashMap<>();
    public static int defaultSlideMode = 0;
    private View interestTopView;
    private TextView analyzeText;
    private ImageView uploadIcon;
    private RelativeLayout uploadLayout;
    private InterestDialogCallback callback;
    private ObjectAnimator rotateAnimator;

    /**
     * Message codes handled by uiHandler; the first and third are sent from the upload thread, and
     * the second is scheduled by finishAnalysis.
     */
    private final int MSG_UPLOAD_OK = 101;
    private final int MSG_DISMISS_DELAYED = 102;
    private final int MSG_UPLOAD_FAILED = 103;
    private boolean slideFinished = false;
    private boolean autoDismissed = false;
    /**
     * Written on the upload thread and read on the main thread, hence volatile; it becomes true
     * after the post attempt whether it succeeded or threw.
     */
    private volatile boolean uploadDone = false;
    /**
     * Also set when the dialog is dismissed with nothing selected, because onDismiss routes that
     * case through skip().
     */
    private boolean skipped = false; // 是否点击了“跳过”

    /**
     * 对话框状态回调
     */
    public interface InterestDialogCallback {
        public void onSlideRequested();

        public void onInterestDismissed(boolean isSlide, boolean slideFinished, boolean autoDismissed);
    }
    public void setCallback(InterestDialogCallback callback){
        this.callback = callback;
    }

    /**
     * Created with no looper argument, so it runs on the constructing thread's looper, which lets
     * the upload thread hand its result back to the UI.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UPLOAD_OK:
                // In non-slide mode submitSelection has already dismissed the dialog, so a late
                // success message finds it hidden and does nothing.
                if(isShowing()){
                    if (slideMode == 1) {
                        if (callback != null) {
                            callback.onSlideRequested();
                        }
                        // Reported to the callback on dismiss as the slideFinished argument.
                        slideFinished = true;
                    } else {
                        dismiss();
                    }
                }
                break;
            case MSG_DISMISS_DELAYED:
                // Set before dismiss() so the value onDismiss passes to the callback is already
                // true.
                autoDismissed = true;
                dismiss();
                break;
            case MSG_UPLOAD_FAILED:
                if (rotateAnimator != null) {
                    rotateAnimator.end();
                }
                dismiss();
                break;
            }
        }
    };

    public Context context;

    public InterestSelectionDialog(Context context){
        this(context, R.style.interest_dialog);
    }

    /**
     * Order matters: the context field is set before bindViews uses it, setupWindow must run
     * before any content is added, and the tag request starts only after tagRecyclerView exists
     * because its callbacks attach the adapter to it.
     */
    public InterestSelectionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        View view = getLayoutInflater().inflate(R.layout.interest_layout, null);
        setupWindow(view);
        bindViews(view);
        loadInterestTags();
        setOnDismissListener(this);
    }

    private void setupWindow(View layout) {
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除对话框的标题
        setContentView(layout);
        Window window = getWindow();
        window.setWindowAnimations(R.style.take_photo_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0); // 去除padding
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取窗口属性
        WindowManager windowManager = window.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        lp.width = defaultDisplay.getWidth(); // 设置宽度占据全屏
        lp.gravity = Gravity.BOTTOM;
        if (lp.gravity == Gravity.BOTTOM) {
            lp.y = 0;
        }
        window.setAttributes(lp);
    }

    private void bindViews(View layout) {
        tagRecyclerView = (RecyclerView) layout.findViewById(R.id.interest_selection_view);
        selectedButton = layout.findViewById(R.id.selected_btn);
        selectedButton.setOnClickListener(this);
        layout.findViewById(R.id.skip_btn).setOnClickListener(this);
        // Three spans, matching the modulo-3 column logic in InterestGridSpacingDecoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        tagRecyclerView.setLayoutManager(gridLayoutManager);
        tagRecyclerView.addItemDecoration(new InterestGridSpacingDecoration());
        interestTopView = layout.findViewById(R.id.interest_top);
        analyzeText = (TextView) layout.findViewById(R.id.analyze_text);
        uploadIcon = (ImageView) layout.findViewById(R.id.upload_icon);
        uploadLayout = (RelativeLayout) layout.findViewById(R.id.upload_layout);
    }

    private void loadInterestTags() {
        ImageRequest<?, ?, InterestOnlineTags> request = new ImageRequest<>(UrlBuilder.build(context, AppConfig.taskDeadline),
                new RequestCallback<InterestOnlineTags>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, InterestOnlineTags> request) {
                        // 返回的数据为空时置为null
                        if ((request.getResult() == null) || (request.getResult().getList() == null)
                                || (request.getResult().getList().size() == 0)) {
                            request.setResult(null);
                        }
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, InterestOnlineTags> request) {
                        // Only the success path reads the server's slide flag; the adapter
                        // receives this dialog as its listener so selections land in selectedTags.
                        slideMode = request.getResult().getIs_slide();
                        InterestTagAdapter adapter = new InterestTagAdapter(request.getResult().getList());
                        adapter.setListener(InterestSelectionDialog.this);
                        tagRecyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, InterestOnlineTags> request) {
                        // Fallback when the request fails: the grid still gets a list, built from
                        // the helper's default tags.
                        InterestTagAdapter adapter = new InterestTagAdapter(InterestTagHelper.getDefaultTags());
                        adapter.setListener(InterestSelectionDialog.this);
                        tagRecyclerView.setAdapter(adapter);
                    }
                }, InterestOnlineTags.class, ApiUrls.interestOnlineTagsParser(), 256);
        // Until one of the callbacks runs, the grid has no adapter and shows nothing.
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.skip_btn:
            skip();
            break;
        case R.id.selected_btn:
            submitSelection();
            break;
        }
    }

    /**
     * “跳过”按钮
     */
    private void skip() {
        skipped = true;
        dismiss();
    }

    /**
     * 提交所选兴趣标签
     */
    private void submitSelection() {
        // Steps run in this order: the animation starts, the selection is serialised (an empty
        // string if nothing is selected), logged and handed to the upload thread, and only then
        // does the dialog either spin the icon or close.
        animateListOut();
        String json = buildSelectedJson();
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.btnutopic)
                .addSw(json)
                .start();
        uploadInterestTags(json);
        if (slideMode == 1) {
            startRotation();
        } else {
            dismiss();
        }
    }

    /**
     * 开始Imageview的动画
     */
    public void startRotation() {
        // Turns 0 to 359 degrees every 400 ms and repeats forever; the field is kept so
        // updateCompleteState or an upload failure can end it.
        rotateAnimator = ObjectAnimator.ofFloat(uploadIcon, "rotation", 0.0f, 359f).setDuration(400);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
    }

    /**
     * Example: {"a": {"x","y"}, "b": {}} becomes {"a":["x","y"],"b":[]}; key and element order
     * follow HashMap and HashSet iteration, so it is not fixed.
     */
    private String buildSelectedJson() {
        if(selectedTags.isEmpty()){
            return "";
        }
        JSONObject selectedJson = new JSONObject();
        for (String outter : selectedTags.keySet()) {

            HashSet<String> inner = selectedTags.get(outter);
            JSONArray innerArray = new JSONArray();
            for(String innerString : inner){
                innerArray.put(innerString);
            }
            try {
                selectedJson.put(outter, innerArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return selectedJson.toString();
    }

    /**
     * Runs on a new thread so the network post stays off the UI thread; each form value is UTF-8
     * encoded and joined as key=value pairs separated by ampersands.
     */
    private void uploadInterestTags(final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder buffer = new StringBuilder();
                buffer.append("datatype=").append(StatisticUtil.encodeUtf8("jttapp"));
                buffer.append("&mos=").append(StatisticUtil.encodeUtf8(DeviceInfo.getOsVersion()));
                buffer.append("&softversion=").append(StatisticUtil.encodeUtf8(UrlBuilder.getVersion(IfengNewsApp.getInstance())));
                buffer.append("&publishid=").append(StatisticUtil.encodeUtf8(AppConfig.environmentName));
                buffer.append("&userkey=").append(StatisticUtil.encodeUtf8(DeviceInfo.getDeviceId(IfengNewsApp.getInstance())));
                buffer.append("&ua=").append(StatisticUtil.encodeUtf8(DeviceInfo.getUserAgent()));
                buffer.append("&net=").append(StatisticUtil.encodeUtf8(NetworkUtils.getNetworkTypeName()));
                buffer.append("&logintime=").append(StatisticUtil.encodeUtf8(DeviceInfo.getLoginTime(IfengNewsApp.getInstance())));
                buffer.append("&isupdate=").append(StatisticUtil.encodeUtf8("0"));
                buffer.append("&md5=").append(StatisticUtil.encodeUtf8(DeviceInfo.getMd5(IfengNewsApp.getInstance())));
                buffer.append("&sha1=").append(StatisticUtil.encodeUtf8(DeviceInfo.getSha1(IfengNewsApp.getInstance())));
                buffer.append("&json=").append(StatisticUtil.encodeUtf8(json));
                Logger.debug("sendInterestTag","json : " + json + " - " + DeviceInfo.getDeviceId(IfengNewsApp.getInstance()));
                try {
                    // Success sends MSG_UPLOAD_OK; any exception instead sends MSG_UPLOAD_FAILED,
                    // which stops the spinner and closes the dialog.
                    CryptoUtil.postForm(AppConfig.taskReward, buffer.toString());
                    uploadDone = true;
                    Message msg = uiHandler.obtainMessage();
                    msg.what = MSG_UPLOAD_OK;
                    uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = MSG_UPLOAD_FAILED;
                    uiHandler.sendMessage(msg);
                    uploadDone = true;
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.onInterestDismissed(slideMode == 1, slideFinished, autoDismissed);
        }
        // 未选择任何标签时视为跳过
        if (selectedTags.isEmpty()) {
            skip();
        }
    }

    private void animateListOut() {
        // Both views slide down together by 80% of the screen height over 300 ms, e.g. 1536 px on
        // a 1920 px tall screen.
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator listAnimator = ObjectAnimator.ofFloat(tagRecyclerView, "translationY", 0, screenHeight * 0.8f).setDuration(300);
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(interestTopView, "translationY", 0, screenHeight * 0.8f).setDuration(300);
        AnimatorSet listToCenterAnimator = new AnimatorSet();
        listToCenterAnimator.playTogether(listAnimator, topAnimator);
        listToCenterAnimator.start();
    }

    @Override
    public void onTagExpanded(String inner, String outter) {
        if (TextUtils.isEmpty(inner)) {
            return;
        }

        if (TextUtils.isEmpty(outter)) {
            selectedTags.put(inner, new HashSet<String>());
            selectedButton.setVisibility(View.VISIBLE);
        } else {
            // A sub-tag selects its key implicitly: the set is created if missing, so the key also
            // counts as selected afterwards.
            HashSet<String> set = selectedTags.get(inner);
            if(null == set){
                set = new HashSet();
                selectedTags.put(inner,set);
            }

            set.add(outter);
            selectedButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isTagSelected(String inner, String outter) {
        if(TextUtils.isEmpty(inner)){
            return false;
        }

        if(TextUtils.isEmpty(outter)){
            return selectedTags.containsKey(inner);
        } else{
            HashSet<String> outterSet = selectedTags.get(inner);
            if(outterSet == null){
                return  false;
            }

            return outterSet.contains(outter);

        }
    }

    @Override
    public void onTagCollapsed(String inner, String outter) {
        if (TextUtils.isEmpty(inner)) {
            return;
        }

        if (TextUtils.isEmpty(outter)) {
            selectedTags.remove(inner);
            if(selectedTags.isEmpty()){
                selectedButton.setVisibility(View.GONE);
            }
        } else {
            HashSet<String> set = selectedTags.get(inner);
            if(null != set){
                set.remove(outter);
            }
            if(selectedTags.isEmpty()){
                selectedButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 展示分析完成状态，上传完成或已跳过时延迟关闭对话框
     */
    public void finishAnalysis(){
        updateCompleteState();

        if (uploadDone || skipped) {
            // After the one-second delay, uiHandler marks the dismiss as automatic and closes the
            // dialog.
            uiHandler.sendEmptyMessageDelayed(MSG_DISMISS_DELAYED, 1000);
        }
    }


    public void updateCompleteState() {
        // Does nothing while the upload is still running. Once it ends, successfully or not, it
        // stops the spinner and switches the text, background and icon to the completed look.
        if (uploadDone) {
            analyzeText.setText("兴趣分析完成");
            analyzeText.setTextColor(Color.parseColor("#ffffff"));
            if (rotateAnimator != null) {
                rotateAnimator.end();
            }
            uploadLayout.setBackgroundColor(Color.parseColor("#f54343"));
            uploadIcon.setImageResource(R.drawable.analyze_complete);
        }
    }
}
