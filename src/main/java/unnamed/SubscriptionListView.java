package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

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
}
