/*
 * Claims the hourly gold-coin reward and shows a dialog of recommended items. claimReward sends an
 * encrypted parameter map with the feed type to the reward endpoint. On a 200 reply it notifies
 * the RewardCallback and calls showRewardDialog, which fetches the recommendation list with
 * OkHttp, parses it with Gson and shows RewardDialog on the UI thread. onRewardResult is the other
 * entry: success starts a claim with an empty ad id, and failure shows the dialog with the
 * configured point amount. A static flag keeps at most one RewardDialog showing across all
 * instances until it is dismissed.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.tongdun.android.shell.FMAgent;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.HourRewardRecommendBean;
import com.tortemex.news2.goldcoinfeedback.FeedCallbackBean;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.usercenter.utils.UserSecureParam;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

@NBSInstrumented
public class HourRewardCoinFeedback extends FeedbackBase {


    /**
     * Static, so every instance shares it; RewardDialog.show sets it and onDismiss clears it.
     */
    private static boolean isDialogShowing = false;
    private final String tag = "HourRewardGoldCoinFeedback";
    /**
     * Told the claim outcome: true on a 200 reply with data, false on any other reply. Transport
     * failures never reach it.
     */
    private RewardCallback callback;
    private String channelId;

    public HourRewardCoinFeedback(Activity context, String channelId, RewardCallback callback) {
        super(context);
        this.callback = callback;
        this.channelId = channelId;
    }

    /**
     * Without a login, the login screen opens and no request is sent, so the caller gets no
     * callback in that case.
     */
    public void claimReward(String adId) {
        final UserAccountStore accountStore = UserAccountStore.getInstance();
        if ((!accountStore.isLoggedIn()) && getActivityContext() != null && getActivityContext() instanceof Activity) {
            Intent intent = new Intent(getActivityContext(), AccountLoginActivity.class);
            intent.setClass(getActivityContext(), AccountLoginActivity.class);
            ((Activity) getActivityContext()).startActivity(intent);
            ((Activity) getActivityContext()).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            return;
        }

        // Strips the prefix, so "goldIdPrefix123" becomes "123"; ids without the prefix are sent
        // unchanged.
        if(!TextUtils.isEmpty(adId)&&adId.startsWith("goldIdPrefix")){
            adId= adId.replace("goldIdPrefix","");
            if(TextUtils.isEmpty(adId)){
                adId = adId.trim();
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("guid", UserAccountStore.getInstance(IfengNewsApp.getInstance()).getString("uid"));
        map.put("token", UserAccountStore.getInstance(IfengNewsApp.getInstance()).getString("token"));
        map.put("proid", UrlBuilder.getProductId());
        map.put("type", getFeedType());
        map.put("deviceid", DeviceInfo.getDeviceId(IfengNewsApp.getInstance()));
        map.put("aid", adId);

        // The share title is sent as digital_union_id only when it is set.
        String shareTitle = AppConfig.shareTitle;
        if (!TextUtils.isEmpty(shareTitle)) {
            map.put("digital_union_id", shareTitle);
        }

        String fmAgentText = "";
        if(getActivityContext() != null){
            if (getActivityContext() != null) {
                fmAgentText = FMAgent.onEvent(getActivityContext());
            }
        }
        // nextdata and blackbox are added only when they are non-empty.
        String nextdata = NextDataProvider.getNextData();
        if (!TextUtils.isEmpty(nextdata)) {
            map.put("nextdata", nextdata);
        }
        if(!TextUtils.isEmpty(fmAgentText)){
            map.put("blackbox",fmAgentText);
        }
        // The feed type travels both in the query string and in the map.
        String url = UrlBuilder.build(baseUrl) + "&type=" + getFeedType();
        try {
            // If encryption throws, map still holds the plain parameters, and those are sent.
            map = UserSecureParam.encryptRedPacket(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataLoader.LoadTask<FeedCallbackBean> task = new DataLoader.LoadTask<FeedCallbackBean>(
                map, ApiUrls.feedCallbackParser(), new DataLoader.ResultCallback<FeedCallbackBean>() {
            @Override
            public void onFailure(FeedCallbackBean newsObjects) {
                handleFailure(newsObjects);
            }

            @Override
            public void onSuccess(FeedCallbackBean feedCallbackBean) {
                handleSuccess(feedCallbackBean);
            }

            public void handleSuccess(FeedCallbackBean data) {
                // Success needs code 200 and a data object; the point count in the message comes
                // from that data, so 30 gives a title containing 30.
                if (data != null && data.getCode() == 200 && data.getData() != null) {
                    if(callback != null){
                        callback.onResult(true);
                    }
                    showRewardDialog(String.format("恭喜你，获得%d金币时段奖励", data.getData().getAdd_point()), "阅读以下资讯，可以获得更多金币");
                } else {
                    Toast.makeText(IfengNewsApp.getInstance(), "领取金币失败", Toast.LENGTH_SHORT).show();
                    if(callback != null){
                        callback.onResult(false);
                    }
                }
            }

            // Failure is only logged: no toast and no callback.
            public void handleFailure(FeedCallbackBean data) {
                Log.e("tag", "onFail");
            }
        }, url);

        task.execute();
    }

    /**
     * title and subTitle are passed straight to RewardDialog; the list of items comes from a
     * separate GET request.
     */
    private void showRewardDialog(final String title, final String subTitle){
        String url = UrlBuilder.build("https://api.newsapp.example/kkt_righthandpopup");
        Request request = new Request.Builder().url(url).get().build();
        OkHttpClient client = HttpClientManager.getInstance().getClient();
        // Any non-null OkHttpClient takes the instrumented call path.
        Call call = !(client instanceof OkHttpClient) ? client.newCall(request) : NBSOkHttp3Instrumentation.newCall(client, request);
        // This local callback is OkHttp's Callback and hides the RewardCallback field of the same
        // name inside this method.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLogger2.error("HourRewardGoldCoinFeedback", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success reply closes the body and logs the code, and no dialog is shown.
                if (!response.isSuccessful()) {
                    response.body().close();
                    AppLogger2.error("HourRewardGoldCoinFeedback", "code " + response.code());
                    return;
                }
                // This runs on OkHttp's callback thread, so the dialog has to be posted to the UI
                // thread below.
                final String body = response.body().string();
                Log.e("HourRewardCoin", body);
                Gson parser = new Gson();
                Type type = new TypeToken<List<HourRewardRecommendBean>>() {}.getType();
                // parser is a Gson, so the instrumented parse is always used.
                final List<HourRewardRecommendBean> list;
                try {
                    list = (List<HourRewardRecommendBean>) (!(parser instanceof Gson)
                            ? parser.fromJson(body, type)
                            : NBSGsonInstrumentation.fromJson(parser, body, type));
                } catch (RuntimeException e) {
                    AppLogger2.error("HourRewardGoldCoinFeedback", e.toString());
                    return;
                }
                // A null or empty list, a context that is not an Activity, or a finishing activity
                // shows nothing.
                if(getActivityContext() instanceof Activity){
                    ((Activity)getActivityContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(list != null && list.size() != 0 && !((Activity)getActivityContext()).isFinishing()){
                                new RewardDialog(getActivityContext(), title, subTitle, list).show();
                            }
                        }
                    });
                }
            }
        };
        call.enqueue(callback);
    }

    @Override
    String getFeedType() {
        return "hour_reward";
    }

    @Override
    boolean handleFeedData(FeedCallbackBean.FeedData data) {
        return false;
    }

    /**
     * Does nothing when the activity context is gone.
     */
    public void onRewardResult(boolean success) {
        if(getActivityContext() != null){
            if(success){
                // An empty id passes the prefix check untouched, so aid is sent as an empty
                // string.
                claimReward("");
            }else{
                // If the configured point value is missing or not a number, the message shows 0.
                int point = 0;
                try {
                    point = Integer.valueOf(RedEnvelopState.hourReward.getPoint());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showRewardDialog(String.format("送金币啦，每个整点打开快头条进入首页，均可获得%d金币时段奖励。", point),"阅读以下资讯，可以获得更多金币");
            }
        }
    }


    /**
     * A dialog listing recommended items under a highlighted title. It is its own dismiss
     * listener, so the shared showing flag is cleared however it closes.
     */
    public class RewardDialog extends Dialog implements DialogInterface.OnDismissListener {

        private TextView titleView;
        private TextView subTitleView;
        private RecyclerView listView;
        private TextView confirmButton;
        private ImageView closeButton;
        private String title;
        private String subTitle;
        private List<HourRewardRecommendBean> items;
        private HourRewardAdapter adapter;

        /**
         * initViews must run before initList, which fills the views that initViews looks up.
         */
        public RewardDialog(Context context, String title, String subTitle, List<HourRewardRecommendBean> items) {
            super(context, R.style.hour_reward_dialog);
            setOnDismissListener(this);

            this.title = title;
            this.subTitle = subTitle;
            this.items = items;

            initViews();
            initList();

        }

        private void initViews(){
            setContentView(R.layout.dialog_hour_reward);
            titleView = (TextView) findViewById(R.id.tv_hour_reward_title);
            subTitleView = (TextView) findViewById(R.id.tv_hour_reward_sec_title);
            listView = (RecyclerView) findViewById(R.id.rlv_hour_reward_list);
            confirmButton = (TextView) findViewById(R.id.tv_hour_reward_button);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            closeButton = (ImageView) findViewById(R.id.iv_dialog_hour_reward_news_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        /**
         * Without an Activity context the list stays empty, and neither the title nor the subtitle
         * is set.
         */
        private void initList(){
            if(getActivityContext() != null && getActivityContext() instanceof Activity){
                adapter = new HourRewardAdapter((Activity) getActivityContext());
                adapter.setItems(items);
                adapter.setChannelId(channelId);
                adapter.registerChannel();
                listView.setAdapter(adapter);
                listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                highlightTitle();
                subTitleView.setText(subTitle);
            }

        }

        /**
         * Colours and bolds the text between "获得" and "金币时段". For "恭喜你，获得30金币时段奖励", first is 4, so
         * the span runs from 6 to 8 and covers "30". If either marker is missing or the range is
         * invalid, the exception falls back to the plain title.
         */
        private void highlightTitle(){
            try {
                SpannableString spanText = new SpannableString(title);
                int first = title.indexOf("获得");
                int last = title.lastIndexOf("金币时段");
                spanText.setSpan(
                        new ForegroundColorSpan(IfengNewsApp.getInstance().getResources().getColor(R.color.normal_style_color)),
                        first + "获得".length(),
                        last,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), first + "获得".length(), last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗
                titleView.setText(spanText);
            } catch (Exception e) {
                titleView.setText(title);
            }
        }

        @Override
        public void show() {
            // While any RewardDialog is already up, this skips both the show and its analytics
            // event.
            if(isDialogShowing){ return;}
            super.show();
            MobclickAgent.onEvent(getContext(), "native_news_sdjl");
            isDialogShowing = true;
        }



        @Override
        public void onDismiss(DialogInterface dialog) {
            isDialogShowing = false;
        }
    }

    public interface RewardCallback{
        void onResult(boolean success);
    }
}
