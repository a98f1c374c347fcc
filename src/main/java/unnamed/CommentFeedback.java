/*
 * Reports a news comment to the reward server two seconds after addFeedback, using
 * FeedbackBase.postFeedbackDelayed. A static list shared by all instances holds news URLs already
 * rewarded. A URL is added only once a successful response reaches handleFeedData, and a positive
 * point count plays the reward animation.
 */
package unnamed;

import android.app.Activity;

import com.tortemex.news2.goldcoinfeedback.FeedCallbackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： 评论回调
 */

public class CommentFeedback extends FeedbackBase {

    //已评论过的新闻列表
    private static List<String> commentedUrls = new ArrayList<>();
    private String currentUrl = null;

    public CommentFeedback(Activity activity) {
        super(activity);
    }

    @Override
    String getFeedType() {
        return "comment_news";
    }

    /**
     * 添加本次奖励的新闻url
     */

    public void addFeedback(String url){
        // handleFeedData records the URL held when the response arrives. A second addFeedback
        // within the two-second delay therefore replaces the first.
        this.currentUrl = url;
        if (!isAlreadyRewarded(url)) {
            postFeedbackDelayed(url);
        }
    }

    /**
     * 处理中奖情况
     */
    @Override
    boolean handleFeedData(FeedCallbackBean.FeedData data) {

        //使用该新闻.防止新闻被再次奖励
        commentedUrls.add(currentUrl);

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
        // For 5 points the text is "评论奖励 +5".
        return "评论奖励 +" + addPoint;
    }
    
    /**
     * 是否已领取过该新闻评论
     */
    private boolean isAlreadyRewarded(String url) {
        return commentedUrls.contains(url);
    }
}
