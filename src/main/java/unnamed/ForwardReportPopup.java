/*
 * Bottom sheet for a feed item offering forward, report, follow, hide or delete, and block-user
 * actions, with the visible rows chosen by the popup type. The constructor inflates the layout,
 * sets row visibility, shows the window at once and dims the host activity; onDismiss undoes the
 * dimming. Forward and report are handed to a ForwardReportListener, while follow, hiding,
 * deleting and blocking run here through the subscription manager, the hidden-events store and
 * encrypted network requests. Results go to a FeedActionListener. Listeners are set only after the
 * popup is already showing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.IMBaseBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

/**
 * 转发，举报，取消
 */
@NBSInstrumented
public class ForwardReportPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Dimming and alpha changes apply only when this is an Activity; any other context skips them.
     */
    private Context context;
    private TextView tvReport, tvForward, tvCancel, tvFollow, tvHideEventsText;
    private LinearLayout llFollowContent, llHideEvents, llHideUser;
    /**
     * Set only when the constructor's object is a FreshNewsFeed; otherwise null, which hides the
     * follow row and makes follow show a failure toast.
     */
    private FreshNewsFeed feed; //关注使用的数据bean
    /**
     * Consulted only by the follow statistic, where a channel of type "theme" fills extra fields.
     */
    private Channel channel;

    /**
     * Both listeners may be null; every call site checks before use.
     */
    private ForwardReportListener forwardReportListener;
    private FeedActionListener feedActionListener;
    /**
     * The code treats 1, 3 and 6 specially: 3 shows hide-comment, follow and possibly block-user
     * rows, 6 only follow, and 1 the delete row for the author's own post; other values hide those
     * rows.
     */
    private int popupType = 1;

    /**
     * The window is shown during construction, so the caller never calls show; initViews runs
     * before bindClicks because it looks up the views that bindClicks uses.
     */
    public ForwardReportPopup(Context context, int type, Object object, Channel channel) {

        super(context);
        this.context = context;
        this.popupType = type;
        if(object instanceof  FreshNewsFeed){
            this.feed = (FreshNewsFeed)object;
        }
        this.channel = channel;
        initViews();
        bindClicks();
    }

    public void setFeedActionListener(FeedActionListener listener) {
        this.feedActionListener = listener;
    }

    public void setForwardReportListener(ForwardReportListener listener) {
        this.forwardReportListener = listener;
    }

    /**
     * Visibility is decided before the content is set and shown; the window fills the width and
     * wraps its height, and after showing, the activity window gets the dim flag and 0.5 alpha,
     * both reverted in onDismiss.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(            R.layout.layout_forward_report_popup_window,            null);
        tvReport = (TextView) contentView.findViewById(R.id.tx_report);
        tvForward = (TextView) contentView.findViewById(R.id.tx_forward);
        tvCancel = (TextView) contentView.findViewById(R.id.tx_cancel);
        tvFollow = (TextView) contentView.findViewById(R.id.tx_follow);
        llFollowContent = (LinearLayout) contentView.findViewById(R.id.ll_follow_content);

        llHideEvents = (LinearLayout) contentView.findViewById(R.id.hide_events);
        tvHideEventsText = (TextView) contentView.findViewById(R.id.hide_events_text);
        llHideUser = (LinearLayout) contentView.findViewById(R.id.hide_user);

        updateFollowVisibility();
        updateHideEventsVisibility();
        updateHideUserVisibility();

        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.WeMediaAnimation);
        setOnDismissListener(this);
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        toggleWindowFlag(true);
        setWindowAlpha(0.5f);
    }

    /**
     * Type 3 always shows the row with the hide label; type 1 shows it with the delete label only
     * when a logged-in user's uid equals the feed's guid, so only a post's own author sees delete.
     */
    private void updateHideEventsVisibility() {
        if (popupType == 3) {
            llHideEvents.setVisibility(View.VISIBLE);
            tvHideEventsText.setText(context.getString(R.string.hide_events));
        } else if(popupType == 1) {
            String userId = UserAccountStore.getInstance().getString("uid");
            if(UserAccountStore.getInstance().isLoggedIn() && TextUtils.equals(userId, feed.getGuid()) ) {
                llHideEvents.setVisibility(View.VISIBLE);
                tvHideEventsText.setText(context.getString(R.string.delete_events));
            }else {
                llHideEvents.setVisibility(View.GONE);
            }
        }
        else {
            llHideEvents.setVisibility(View.GONE);
        }
    }

    private void updateHideUserVisibility() {
        // The stored "hide_user" preference defaults to 0, which keeps the block-user row hidden;
        // it appears only for type 3 with a value of 1.
        int hideUser = AppPrefs.getInt(IfengNewsApp.getInstance(), "hide_user", 0);
        if (popupType == 3 && hideUser == 1) {
            llHideUser.setVisibility(View.VISIBLE);
        } else {
            llHideUser.setVisibility(View.GONE);
        }
    }

    /** 更新关注的文案 **/
    private void updateFollowVisibility() {
        // Hidden for types other than 3 and 6, when there is no feed, and when the logged-in user
        // is the feed's author; otherwise the label reflects the current subscription state of the
        // feed's guid.
        if (popupType == 3 || popupType == 6) {
            llFollowContent.setVisibility(View.VISIBLE);
            if (feed == null) {
                llFollowContent.setVisibility(View.GONE);
            } else {
                if (UserAccountStore.getInstance().isLoggedIn()) {
                    if (TextUtils.equals(UserAccountStore.getInstance().getString("uid"), feed.getGuid())) {
                        llFollowContent.setVisibility(View.GONE);
                        return;
                    }
                }
                llFollowContent.setVisibility(View.VISIBLE);
                tvFollow.setText(isFollowing() ? "已关注" : "关注");
            }
        } else {
            llFollowContent.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the subscription manager on every call, so results reflect changes made by follow.
     */
    private boolean isFollowing() {
        if (null == feed) {
            return false;
        }
        return SubscribeManager.isSubscribed(feed.getGuid());
    }


    /**
     * Rows hidden by the visibility checks still get this listener; hidden views simply receive no
     * clicks.
     */
    private void bindClicks() {
        tvReport.setOnClickListener(this);
        tvForward.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        llHideEvents.setOnClickListener(this);
        llHideUser.setOnClickListener(this);
    }

    /**
     * Forward and report leave the popup open; the other actions dismiss right after starting
     * their work, so their network callbacks run after the popup is gone. For the hide row, type 3
     * hides the comment locally and type 1 deletes it on the server.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        switch (id) {
            case R.id.tx_forward:
                if (forwardReportListener != null) {
                    forwardReportListener.onForward();
                }
                break;
            case R.id.hide_events:
                if (popupType == 3) {
                    blockComment();
                }else if(popupType == 1) {
                    deleteComment();
                }
                dismiss();
                break;
            case R.id.hide_user:
                blockUser();
                dismiss();
                break;
            case R.id.tx_follow:
                follow();
                dismiss();
                break;
            case R.id.tx_cancel:
                dismiss();
                break;
            case R.id.tx_report:
                if (forwardReportListener != null) {
                    forwardReportListener.onReport();
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    // 关注事件
    private void follow() {
        // Toggles the subscription: unsubscribes when currently following, otherwise subscribes.
        // The callback reads isFollowing again after the request, so success reports subscribe or
        // unsubscribe by the new state, and failure picks its message from the state at that
        // moment.
        if (feed == null) {
            Toast.makeText(context, "关注失败，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            SubscribeManager.SubscribeCallback subscribeCallback = new SubscribeManager.SubscribeCallback() {
                @Override
                public void loadComplete() {
                    String cm2 = "";
                    String cm3 = "";
                    String htkey = "";
                    // Only theme channels fill the extra statistic fields, with the channel name
                    // prefixed and encoded as the htkey value; other channels send empty strings.
                    if(null != channel && "theme".equals(channel.getType()) ) {
                        cm2 = "other";
                        cm3 = StatisticUtil.TagId.t30.toString();
                        htkey =UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#");
                    }

                    ActionStatistic.Builder builder = new ActionStatistic.Builder();
                    builder.addId("ph_"+feed.getGuid());
                    if (isFollowing()) {
                        builder.addType(StatisticUtil.StatisticRecordAction.chsub);
                        Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                    } else {
                        builder.addType(StatisticUtil.StatisticRecordAction.chunsub);
                        Toast.makeText(context, "取消关注", Toast.LENGTH_SHORT).show();
                    }
                    builder.addPty(cm2).addTag(cm3).addCh(htkey);
                    builder.builder().runStatistics();
                }
                @Override
                public void loadFail() {
                    if (isFollowing()) {
                        Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            if (isFollowing()) {
                SubscribeManager.unsubscribe(feed.getGuid(), false, "user", subscribeCallback);
            } else {
                SubscribeManager.subscribe(feed.getGuid(), false, "user", subscribeCallback);
            }
        }
    }

    /**
     * Reverses initViews: clears the dim flag and restores full opacity on the activity window.
     */
    @Override
    public void onDismiss() {
        toggleWindowFlag(false);
        setWindowAlpha(1.0f);
    }

    /**
     * 改变window的flag
     */
    private void toggleWindowFlag(boolean mark) {
        // true adds FLAG_DIM_BEHIND to the activity window and false clears it.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (mark) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /**
     * 改变 Window 的透明度
     *
     * @param alpha 1.0f为全不透明  0.0f为全透明
     */
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, not the popup's.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = alpha;
            activity.getWindow().setAttributes(params);
        }
    }


    /**
     * Hiding is local only: the comment id is recorded in the hidden-events store and the listener
     * removes the feed; no request is sent, and the statistic is recorded afterwards.
     */
    private void blockComment() {
        String commentId = feed.getData().getComment_id();
        HideEventStore.getInstance().markHidden(commentId);
        if(feedActionListener !=null) {
            feedActionListener.onFeedRemoved(feed);
        }
        ActionStatistic.Builder builder = new ActionStatistic.Builder();
        builder.addType(StatisticUtil.StatisticRecordAction.newth_shieldt);
        builder.builder().runStatistics();
    }

    /**
     * The statistic is recorded before any check, so failed attempts are counted too. An empty
     * configured path or a logged-out user ends with a toast. The token goes in the URL query,
     * while the user's and the blocked user's guids are joined as a query string, encrypted by the
     * default DesCipher instance and sent as the single secure_params parameter.
     */
    private void blockUser() {
        ActionStatistic.Builder statisticBuilder = new ActionStatistic.Builder();
        statisticBuilder.addType(StatisticUtil.StatisticRecordAction.newth_shieldm);
        statisticBuilder.builder().runStatistics();

        String path = AppConfig.taskProgress;
        if(TextUtils.isEmpty(path)) {
            Toast.makeText(context, "屏蔽失败", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isLoggedIn = UserAccountStore.getInstance().isLoggedIn();
        if(!isLoggedIn) {
            Toast.makeText(context, "屏蔽失败,请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = UrlBuilder.build(context, path) + "&token=" + UserAccountStore.getInstance().getString("token");
        String black_guid = feed.getGuid();
        HashMap<String, String> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        sb.append("guid=").append(UserAccountStore.getInstance().getString("uid"));
        sb.append("&black_guid=").append(black_guid);
        String encryptResult = DesCipher.getDefault().encrypt(sb.toString());
        params.put("secure_params", encryptResult);
        // onLoadFinish does nothing; success and failure each handle their own outcome, and only a
        // result code of 200 calls onUserBlocked.
        ImageRequest request = new ImageRequest<>(url, new RequestCallback<IMBaseBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, IMBaseBean> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, IMBaseBean> request) {
                IMBaseBean result = request.getResult();
                if(result != null && 200 == result.code ) {
                    if(feedActionListener != null) {
                        feedActionListener.onUserBlocked(feed);
                    }
                } else {
                    Toast.makeText(context, "屏蔽失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, IMBaseBean> request) {
                Toast.makeText(context, "屏蔽失败", Toast.LENGTH_SHORT).show();
            }
        },IMBaseBean.class, ApiUrls.imBaseParser(), 257);
        // The request is queued on the shared HTTP manager, so its result arrives asynchronously,
        // after the popup has been dismissed.
        request.setCacheable(true).setParams(params);
        IfengNewsApp.getHttpManager().addRequest(request);
    }


    /**
     * Follows the same flow as blockUser without a login check, since the row is shown only to the
     * logged-in author; the comment id and the feed's longitude and latitude are encrypted into
     * secure_params, and a 200 code calls onFeedRemoved.
     */
    private void deleteComment() {
        ActionStatistic.Builder statisticBuilder = new ActionStatistic.Builder();
        statisticBuilder.addType(StatisticUtil.StatisticRecordAction.newth_delpo);
        statisticBuilder.builder().runStatistics();

        String path = AppConfig.rankTitle;
        if(TextUtils.isEmpty(path)) {
            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = UrlBuilder.build(context, path) + "&token=" + UserAccountStore.getInstance().getString("token");
        String comment_id = feed.getData().getComment_id();
        HashMap<String, String> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        sb.append("comment_id=").append(comment_id);
        sb.append("&lon=").append(feed.getData().getLon());
        sb.append("&lat=").append(feed.getData().getLat());
        String encryptResult = DesCipher.getDefault().encrypt(sb.toString());
        params.put("secure_params", encryptResult);
        ImageRequest request = new ImageRequest<>(url, new RequestCallback<IMBaseBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, IMBaseBean> request) {
            }
            @Override
            public void onLoadSuccess(ImageRequest<?, ?, IMBaseBean> request) {
                IMBaseBean result = request.getResult();
                if(result != null && 200 == result.code ) {
                    if(feedActionListener != null) {
                        feedActionListener.onFeedRemoved(feed);
                    }
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, IMBaseBean> request) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        },IMBaseBean.class, ApiUrls.imBaseParser(), 257);
        request.setCacheable(true).setParams(params);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * The popup stays open after these calls, so implementations decide whether to dismiss it.
     */
    public interface ForwardReportListener {
        public void onForward();
        public void onReport();
    }

    /**
     * onFeedRemoved follows a local hide or a confirmed delete; onUserBlocked follows a confirmed
     * block.
     */
    public interface FeedActionListener {
        public void onFeedRemoved(FreshNewsFeed feed);
        public void onUserBlocked(FreshNewsFeed feed);
    }

}
