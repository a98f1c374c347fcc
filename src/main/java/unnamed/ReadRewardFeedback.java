/*
 * Requests a coin reward when the user reads an article, video or gallery, and shows the result.
 * requestFeedback sends a logged-out user to a login prompt at most once a day and skips ids
 * already held in shownIds. Any other id goes to FeedbackBase.submitFeedback. The response comes
 * back to handleFeedData, which records the id and plays the reward animation when points were
 * added. rewardType, set beforehand, picks the feed type and the reward text.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.goldcoinfeedback.FeedCallbackBean;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 列表文章详情页浏览事件回传
 */
public class ReadRewardFeedback extends FeedbackBase{
    /**
     * 创建回传管理器
     * @param activity
     */
    public ReadRewardFeedback(Activity activity) {
        super(activity);
    }

    private String currentId = null;//当前触发回传的条目id
    /**
     * 17 is news, 18 video and 19 slides; any other value is treated as news.
     */
    private int rewardType;//新闻、视频或图集

    /**
     * Static and shared by all instances for the life of the process, so an id is submitted at
     * most once per run after a response has come back. The list only grows.
     */
    public static List<String> shownIds = new ArrayList<String>();

    @Override
    String getFeedType() {
        switch (rewardType) {
            case 17:
                return "read_news";
            case 19:
                return "read_slides";
            case 18:
                return "read_videos";
            default:
                return "read_news";
        }
    }

    public void setRewardType(int rewardType){
        this.rewardType = rewardType;
    }

    /**
     * 向后台提交阅读事件，满足条件的情况下，给予用户金币反馈
     * @param id 用来判断是否可以触发的唯一标识
     */
    public void requestFeedback(String id) {
        Log.e("tag", "goldCoinFeedback  = " + getFeedType());

        if (!UserAccountStore.getInstance().isLoggedIn()){
            showLoginDialog();
            return;
        }
        // handleFeedData records currentId, so it must be set before submitFeedback.
        currentId = id;
        if (hasShown(id)){
            return;
        }
        super.submitFeedback(id);
    }

    @Override
    boolean handleFeedData(FeedCallbackBean.FeedData feedData) {
        // The id is recorded whether or not points were added, so a zero-point response also
        // blocks later requests for it.
        shownIds.add(currentId);
        if (feedData.getAdd_point() > 0) {
            showRewardAnimation(rewardText(feedData.getAdd_point()));
            return true;
        }
        return false;
    }

    // 文案要区分“观看奖励”
    private String rewardText(int feedPoint) {
        switch (rewardType) {
            case 17:
            case 19:
                return "阅读奖励 +" + feedPoint;
            case 18:
                return "观看奖励 +" + feedPoint;
            default:
                return "阅读奖励 +" + feedPoint;
        }
    }

    /**
     * 用来判断是否可以触发金币回传的条件
     * @param id 标识
     * @return true 不可以触发 false 可以触发
     */
    private boolean hasShown(String id){
        return shownIds.contains(id);
    }

    /**
     * 展示登录的dialog
     */
    private void showLoginDialog(){
        // The time is saved before the dialog is tried, so the day's chance is used up even when
        // shouldShowLoginDialog returns early while a red envelope is running.
        if (isLoginDialogNotShownToday()) {
            AppPrefs.putLong(IfengNewsApp.getInstance(), "goldcoin_feedback_login_dialog", System.currentTimeMillis());
            shouldShowLoginDialog();
        }
    }

    // 上次展示登录弹窗的时间是否不在今天
    private boolean isLoginDialogNotShownToday() {
        // Compares year, month and day in the default time zone. With nothing stored the value is
        // 0, the epoch, so the first call returns true.
        Long d = AppPrefs.getLong(IfengNewsApp.getInstance(), "goldcoin_feedback_login_dialog", 0L);
        Calendar d1 = Calendar.getInstance();
        d1.setTimeInMillis(d);
        Calendar d2 = Calendar.getInstance();
        d2.setTimeInMillis(System.currentTimeMillis());
        if (d1.get(Calendar.YEAR) != d2.get(Calendar.YEAR)||d1.get(Calendar.MONTH) != d2.get(Calendar.MONTH)
                ||d1.get(Calendar.DAY_OF_MONTH) != d2.get(Calendar.DAY_OF_MONTH)) {
            return true;
        }
        return false;
    }

    /**
     * 如果不满足时，展示登录的dialog
     */
    public void shouldShowLoginDialog() {
        if (RedEnvelopState.isRedEnvelopRunning) {
            return;
        }
        // The positive button opens AccountLoginActivity, and the second only checks the context.
        // On dismissal, a Umeng event is logged that depends on whether the user closed the
        // dialog.
        showCallbackDialog(null, com.tortemex.news2.R.drawable.goldcoin_feedback_apprentice_bg,
                "首次登录即领1元现金", "每天看新闻轻松赚金币？\n金币能换钱， 随时可提现",
                "立即登录",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Context ctx = getActivityContext();
                        if (ctx == null) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        Intent i = new Intent(ctx, AccountLoginActivity.class);
                        ctx.startActivity(i);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Context ctx = getActivityContext();
                        if (ctx == null) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, new OnDialogDismissListener() {

                    @Override
                    public void onDismissed(boolean byUser) {
                        Context ctx = getActivityContext();
                        if (ctx != null) {
                            if (byUser) {
                                MobclickAgent.onEvent(ctx, "zfkljdlClose");
                            } else {
                                MobclickAgent.onEvent(ctx, "zfkljdlOpen");
                            }
                        }
                    }
                });
    }

}
