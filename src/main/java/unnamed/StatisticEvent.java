package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;

/**
 * Opens the page an event of a list or detail item leads to, with the extras put on it: the
 * "weMedia" event opens the we-media (subscription) page. Unknown events open nothing.
 */
public class StatisticEvent {

    public static StatisticEvent with(Context context) {
        return new StatisticEvent(context);
    }

    private final Context context;

    private StatisticEvent(Context context) {
        this.context = context;
    }

    public Builder event(String event) {
        return new Builder(context, event);
    }

    public static class Builder {
        private final Context context;
        private final String event;
        private final Intent intent = new Intent();

        Builder(Context context, String event) {
            this.context = context;
            this.event = event;
        }

        public Builder put(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        public void send() {
            if (context == null || !"weMedia".equals(event)) {
                return;
            }
            intent.setClass(context, SubscriptionDetailNewActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }
}
