/*
 * Shows a dismissible task bar to newly registered, logged-in users, filled from a remote task
 * list. refreshTask starts the flow: checkNewUser checks login state and account age,
 * requestTaskList fetches the list in the background, and bindTaskData moves to the UI thread to
 * fill the title, button, count, icon and progress bar. The static taskShowing flag tells other
 * code whether the bar is on screen, and closedByUser stops any further refreshes once the user
 * dismisses it. Button taps choose in-app navigation or a web page from the task url's prefix.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.NoviceTaskDatabean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.DensityUtil;
import unnamed.HttpClientManager;
import unnamed.UrlBuilder;
import unnamed.UserAccountStore;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

@NBSInstrumented
public class WidgetNoviceTaskBar extends RelativeLayout implements View.OnClickListener {


    /**
     * Static, so every instance and any other class share one value. It is set true when valid
     * data is bound and set false only when the user taps close, not when the bar is hidden after
     * a failed or rejected response.
     */
    public static boolean taskShowing = false;

    /**
     * Pixel width of the progress bar at 100 percent; setProcess scales it linearly, so 50 percent
     * gives half this width.
     */
    private static final int maxProcessWidth = DensityUtil.dpToPx(110.0F);

    private TextView titleView;
    private ImageView iconView;
    private Button actionButton;
    private ImageView closeView;
    private View processView;
    private View processBackgroundView;
    private TextView percentView;

    /**
     * Set when the close icon is tapped and never cleared in this class, so refreshTask does
     * nothing for the rest of this view's life.
     */
    private boolean closedByUser;

    /**
     * Last response that passed validation; the button click reads its url. It stays null until a
     * valid response is bound.
     */
    private NoviceTaskDatabean taskData;

    public WidgetNoviceTaskBar(Context context) {
        super(context);
        initViews();
    }

    public WidgetNoviceTaskBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WidgetNoviceTaskBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Inflates the layout with this view as parent and caches the child views. Every constructor
     * calls it, so the click listeners are attached however the view is created.
     */
    private void initViews() {
        inflate(getContext(), R.layout.widget_novice_task_maintab, this);
        titleView = (TextView) findViewById(R.id.tv_task_name);
        actionButton = (Button) findViewById(R.id.btn_button);
        closeView = (ImageView) findViewById(R.id.iv_close);
        processView = findViewById(R.id.view_process);
        processBackgroundView = findViewById(R.id.view_process_bkg);
        iconView = (ImageView) findViewById(R.id.iv_task_icon);
        percentView = (TextView) findViewById(R.id.tv_task_percent);
        actionButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }


    /**
     * The bar is hidden unless the user is logged in and the stored "createtime" is present and
     * numeric; only then is the task list requested. createtime is compared in seconds because
     * current millis are divided by 1000. The limit is 604800 seconds, so an account 604799
     * seconds old still requests the list, while one exactly 604800 seconds old is hidden.
     */
    private void checkNewUser() {
        if (!UserAccountStore.getInstance().isLoggedIn()) {
            setVisibility(View.GONE);
        } else {
            String timeStr = UserAccountStore.getInstance().getString("createtime");
            if (TextUtils.isEmpty(timeStr)) {
                setVisibility(View.GONE);
            } else {
                long time = 0;
                try {
                    time = Long.valueOf(timeStr);
                    long currTime = System.currentTimeMillis() / 1000;
                    // only accounts created within the last seven days see the task bar
                    if (currTime - time >= 1 * 7 * 24 * 60 * 60) {
                        setVisibility(View.GONE);
                        return;
                    }
                } catch (Exception e) {
                    setVisibility(View.GONE);
                    e.printStackTrace();
                    return;
                }
                requestTaskList();
            }
        }
    }


    /**
     * enqueue runs the request on the HTTP client's background thread. The callbacks therefore
     * post every view change through runOnUiThread rather than touching views directly.
     */
    private void requestTaskList() {
        final String url = UrlBuilder.build("https://user.client.example/active_newuser_oneyuanwithdraw/tasklist");
        Request request = new Request.Builder().url(url).build();
        OkHttpClient okHttpClient = HttpClientManager.getInstance().getClient();
        // The Call for the shared client is created through the instrumentation wrapper.
        Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : NBSOkHttp3Instrumentation.newCall(okHttpClient, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure hides the bar only when the context is an Activity; otherwise
                // visibility is left as it was.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // An empty body leaves the bar unchanged. A body that cannot be read, or JSON
                    // that cannot be parsed, falls into the catch and hides the bar.
                    String resultString = response.body().string();
                    if (!TextUtils.isEmpty(resultString)) {
                        Gson jsonParser = new Gson();
                        NoviceTaskDatabean noviceTaskDatabean = !(jsonParser instanceof Gson) ? jsonParser.fromJson(resultString, NoviceTaskDatabean.class) : NBSGsonInstrumentation.fromJson(jsonParser, resultString, NoviceTaskDatabean.class);
                        bindTaskData(noviceTaskDatabean);
                    }
                } catch (Exception e) {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless the context is an Activity. Title, url and button are all required, and
     * the code must equal "200"; if any check fails the bar is hidden, but taskShowing and
     * taskData keep their earlier values.
     */
    private void bindTaskData(final NoviceTaskDatabean data) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (data == null ||
                            data.getData() == null ||
                            TextUtils.isEmpty(data.getData().getTitle()) ||
                            TextUtils.isEmpty(data.getData().getUrl()) ||
                            TextUtils.isEmpty(data.getData().getButton())) {
                        setVisibility(View.GONE);
                    } else if (!"200".equals(data.getCode())) {
                        setVisibility(View.GONE);
                    } else {
                        taskData = data;
                        setVisibility(View.VISIBLE);
                        taskShowing = true;
                        // The head-line ad and red envelope entry are hidden while the bar shows;
                        // nothing in this class makes them visible again.
                        hideConflictingViews();

                        if (!TextUtils.isEmpty(data.getData().getTitle())) {
                            titleView.setText(data.getData().getTitle());
                        }

                        if (!TextUtils.isEmpty(data.getData().getButton())) {
                            actionButton.setText(data.getData().getButton());
                        }

                        // The count appears as "now/total", for example "2/5".
                        if (!TextUtils.isEmpty(data.getData().getTotal()) && !TextUtils.isEmpty(data.getData().getNow())) {
                            percentView.setText(data.getData().getNow() + "/" + data.getData().getTotal());
                        }

                        if (TextUtils.isEmpty(data.getData().getImage())) {
                            iconView.setImageResource(R.drawable.icon_novice_task_img);
                        } else {
                            Glide.with(IfengNewsApp.getInstance()).load(data.getData().getImage()).into(iconView);
                        }

                        // A missing or "0" total hides all three progress views. This also keeps a
                        // zero divisor out of the percent calculation below.
                        if (TextUtils.isEmpty(data.getData().getTotal()) || "0".equals(data.getData().getTotal())) {
                            processView.setVisibility(View.GONE);
                            processBackgroundView.setVisibility(View.GONE);
                            percentView.setVisibility(View.GONE);
                        } else {
                            processView.setVisibility(View.VISIBLE);
                            processBackgroundView.setVisibility(View.VISIBLE);
                            percentView.setVisibility(View.VISIBLE);
                            try {
                                // For example, now 2 and total 5 give (100*2)/5 = 40. Integer
                                // division truncates, so 1 of 3 gives 33. Non-numeric values hide
                                // the bar and its background but leave the count text visible.
                                int nowNum = Integer.valueOf(data.getData().getNow());
                                int totalNum = Integer.valueOf(data.getData().getTotal());
                                int percent = (100 * nowNum) / (totalNum);
                                setProcess(percent);
                            } catch (Exception e) {
                                processView.setVisibility(View.GONE);
                                processBackgroundView.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            });
        }
    }


    /**
     * Changes only the width of the existing layout params. The cast requires processView's parent
     * to be a RelativeLayout. For example, 110dp at density 2 is 220px, so percent 40 gives 88px.
     */
    private void setProcess(int percent) {
        RelativeLayout.LayoutParams params = (LayoutParams) processView.getLayoutParams();
        params.width = maxProcessWidth * percent / 100;
        processView.setLayoutParams(params);
    }


    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the switch, and the exit call runs for
        // every view id.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_close:
                // Dismissal clears taskShowing and blocks all later refreshTask calls.
                setVisibility(View.GONE);
                closedByUser = true;
                taskShowing = false;
                break;
            case R.id.btn_button:
                // Before any valid response has been bound, taskData is null and a tap does
                // nothing.
                if (taskData != null && taskData.getData() != null && !TextUtils.isEmpty(taskData.getData().getUrl())) {
                    // Navigation runs only when hosted in the main tab activity. A url starting
                    // with "#" names an in-app target with the "#" dropped, so "#news" becomes
                    // "news". A url starting with "http" opens MallDetailActivity. Any other url is
                    // ignored.
                    if (getContext() instanceof IfengTabMainActivity) {
                        IfengTabMainActivity mainActivity = (IfengTabMainActivity) getContext();
                        if (taskData.getData().getUrl().startsWith("#")) {
                            mainActivity.navigateTo(taskData.getData().getUrl().substring(1));
                        } else if (taskData.getData().getUrl().startsWith("http")) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), MallDetailActivity.class);
                            intent.setAction("action.com.ifeng.news2.from_app");
                            intent.putExtra("URL", taskData.getData().getUrl());
                            // The web page is opened with the url and an empty title extra.
                            intent.putExtra("title", "");
                            mainActivity.startActivity(intent);
                        }
                    }
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Public entry point for re-fetching. Each call sends a new request, and every response that
     * arrives rebinds the views.
     */
    public void refreshTask() {
        if (!closedByUser) {
            checkNewUser();
        }
    }

    /**
     * Finds views by id in the host activity's layout and skips any that are missing. Hosts other
     * than the main tab activity are left untouched.
     */
    private void hideConflictingViews() {
        if (getContext() instanceof IfengTabMainActivity) {
            IfengTabMainActivity mainActivity = (IfengTabMainActivity) getContext();
            View adView = mainActivity.findViewById(R.id.layout_head_line_ads);
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            View envelopView = mainActivity.findViewById(R.id.red_envelops_entry);
            if (envelopView != null) {
                envelopView.setVisibility(View.GONE);
            }

        }
    }
}
