/*
 * Submits reward feedback once per push id for a logged-in user, and shows a points animation when
 * the reply adds points.
 */
package unnamed;

import android.app.Activity;

import com.tortemex.news2.goldcoinfeedback.FeedCallbackBean;

import java.util.ArrayList;
import java.util.List;

public class PushFeedback extends FeedbackBase {

    /**
     * Static, so ids are remembered across every instance until the process ends.
     */
    private static List<String> shownIds = new ArrayList<>();
    private String pushId = null;

    public PushFeedback(Activity context) {
        super(context);
    }

    @Override
    String getFeedType() {
        return "click_push";
    }

    public void handlePush(String pushId) {
        if (!UserAccountStore.getInstance().isLoggedIn()) return;

        this.pushId = pushId;
        if (isShown(pushId)) return;
        super.submitFeedback(pushId);
    }

    @Override
    boolean handleFeedData(FeedCallbackBean.FeedData data) {
        // The id is recorded even when no points are added, so the same push is not submitted
        // again. pushId is the one set by the last handlePush call on this instance.
        shownIds.add(pushId);
        if (data.getAdd_point() > 0) {

            showRewardAnimation(buildPointText(data.getAdd_point()));
            return true;
        }
        return false;
    }

    private String buildPointText(int points) {
        return "阅读推送" + " +" + points;
    }

    public boolean isShown(String id) {
        return shownIds.contains(id);
    }
}
