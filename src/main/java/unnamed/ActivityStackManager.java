/*
 * Records activities in a static stack in the order they are pushed, so the most recently pushed
 * one can be looked up; the stack is created on the first push.
 */
package unnamed;

import android.app.Activity;

import java.util.Stack;

public class ActivityStackManager {

    /**
     * Static, so it is shared by every caller rather than held by the singleton instance.
     */
    private static Stack<Activity> activityStack;
    private static ActivityStackManager instance;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {

        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public Activity getTopActivity() {
        // Returns null until something is pushed and whenever the stack is empty.
        return activityStack != null && !activityStack.isEmpty() ? activityStack.lastElement() : null;
    }

    public void removeActivity(Activity activity) {
        if (activity != null)
            activityStack.remove(activity);
    }


}
