/*
 * Reports an ad click to the reward server through FeedbackBase and shows the points earned.
 * addFeedback submits at once unless the URL is already in a static list shared by every instance.
 * A URL joins that list only when handleFeedData runs on a successful response, so clicks repeated
 * before a reply are each submitted.
 */
package unnamed;

import android.app.Activity;

import com.tortemex.news2.goldcoinfeedback.FeedCallbackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： 点击广告回调
 */

public class ClickAdFeedback extends FeedbackBase {

    //已点击过的广告列表
    private static List<String> clickedUrls = new ArrayList<>();
    private String currentUrl = null;

    public ClickAdFeedback(Activity activity) {
        super(activity);
    }

    @Override
    String getFeedType() {
        return "click_ad";
    }

    /**
     * 添加本次奖励的url
     */
    public void addFeedback(String url){
        // Kept so handleFeedData can record the URL. A later addFeedback on the same instance
        // replaces it.
        this.currentUrl = url;
        if (!isAlreadyRewarded(url)) {
            super.submitFeedback(url);
        }
    }

    /**
     * 处理中奖情况
     */
    @Override
    boolean handleFeedData(FeedCallbackBean.FeedData data) {
        //使用该广告.防止广告被再次奖励
        clickedUrls.add(currentUrl);

        // Zero or negative points return false, which makes FeedbackBase show the reminder dialog
        // at once instead of after the animation.
        if (data.getAdd_point() > 0) {
            showRewardAnimation(buildRewardText(data.getAdd_point()));
            return true;
        }
        return false;
    }

    /**
     * 构建奖励内容
     */
    private String buildRewardText(int addPoint) {
        return "点击广告 +" + addPoint;
    }

    /**
     * 是否已经被奖励过
     */
    private boolean isAlreadyRewarded(String url) {
        return clickedUrls.contains(url);
    }

}
