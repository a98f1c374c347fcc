/*
 * A feedback that does nothing: it gives no feed type and treats every feed result as unhandled by
 * returning false.
 */
package unnamed;

import android.app.Activity;

import com.tortemex.news2.goldcoinfeedback.FeedCallbackBean;

public class DefaultFeedback extends FeedbackBase {
    public DefaultFeedback(Activity context) {
        super(context);
    }

    @Override
    String getFeedType() {
        return null;
    }

    @Override
    boolean handleFeedData(FeedCallbackBean.FeedData data) {
        return false;
    }
}
