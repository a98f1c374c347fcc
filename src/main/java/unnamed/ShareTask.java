/*
 * Callback contract that ShareManager.share stores on the channel and passes into its share call,
 * covering content, preparation and lifecycle steps.
 */
package unnamed;

import android.content.Context;

public interface ShareTask {
    public void prepare(Context context);
    public void execute(Context context);
    public void start();
    public void finish();
    public void cancel();
    public void setContent(ShareInfo params);
}
