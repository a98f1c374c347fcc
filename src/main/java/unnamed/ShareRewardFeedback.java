/*
 * Requests a coin reward for sharing an article. A logged-out user is skipped with no prompt, and
 * recorded ids are not submitted again.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.tortemex.news2.goldcoinfeedback.FeedCallbackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表文章详情页分享事件回传
 */
public class ShareRewardFeedback extends FeedbackBase{

    private String currentId = null;//当前触发回传的条目id

    /**
     * Static, so recorded ids hold across instances for the whole process.
     */
    private static List<String> shownIds = new ArrayList<String>();

    /**
     * 创建回传管理器
     * @param activity
     */
    public ShareRewardFeedback(Activity activity) {
        super(activity);
    }

    @Override
    String getFeedType() {
        return "share_news";
    }

    /**
     * 向后台提交分享事件，满足条件的情况下，给予用户金币反馈
     * @param id 用来判断是否可以触发的唯一标识
     */
    public void requestFeedback(String id) {
        if(UserAccountStore.getInstance().isLoggedIn()){
            currentId = id;
            if (hasShown(id)){
                return;
            }
            super.submitFeedback(id);
        }
    }

    @Override
    boolean handleFeedData(FeedCallbackBean.FeedData feedData) {
        recordShownId(currentId);
        if (feedData.getAdd_point() > 0) {
            showRewardAnimation(rewardText(feedData.getAdd_point()));
            return true;
        }
        return false;
    }
    /**
     * id为空或不以goldIdPrefix开头时，把id缓存
     * @param id 标识
     */
    private void recordShownId(String id){
        // Ids that start with the literal goldIdPrefix are never recorded, so hasShown stays false
        // for them and they can be submitted again. Empty and null ids are recorded.
        if (TextUtils.isEmpty(id)||!id.startsWith("goldIdPrefix")){
            shownIds.add(id);
        }
    }

    private String rewardText(int feedPoint) {
        return "分享奖励 +" + feedPoint;
    }


    /**
     * 用来判断是否可以触发金币回传的条件
     * @param id 标识
     * @return true 不可以触发 false 可以触发
     */
    public boolean hasShown(String id){
        return shownIds.contains(id);
    }
}
