package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of subscription (we-media) search results; pages that open a tapped result implement its
 * click listener.
 */
public class SubscriptionListView extends ListView {

    public SubscriptionListView(Context context) {
        super(context);
    }

    public SubscriptionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscriptionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** An item that can stand in the list. */
    public interface SubscriptionItem {
    }

    public interface SubscriptionItemClickListener {
        void onSubscriptionItemClick(SubscriptionItem item, int position);
    }
}
