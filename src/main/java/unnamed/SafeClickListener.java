/*
 * Filters rapid clicks. onClick passes a click to onSingleClick only if more than intervalMillis
 * have passed since the last accepted click; otherwise it calls onRepeatClick, which does nothing
 * unless overridden.
 */
package unnamed;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class SafeClickListener implements View.OnClickListener {
    private long intervalMillis = 0L;
    private long lastClickTime = 0L;


    public SafeClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public SafeClickListener() {
        this(400);
    }


    public abstract void onSingleClick(View v);

    public void onRepeatClick(View v) {

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        long currentTimeMillis = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime. With 400 ms, clicks at 1000, 1300 and 1450 go
        // single, repeat, then single again, because 1450 is 450 ms after 1000.
        if (currentTimeMillis - lastClickTime > intervalMillis) {
            lastClickTime = currentTimeMillis;
            onSingleClick(v);
        } else {
            onRepeatClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
