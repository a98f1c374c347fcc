/*
 * Runs a task once at the next global layout or the next pre-draw pass of a view, by registering a
 * listener that removes itself before running the task.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewLayoutUtil {
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
	public static void runOnGlobalLayout(
			final View view,
			final Runnable runnable) {
		ViewTreeObserver observer = view.getViewTreeObserver();
		ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new  ViewTreeObserver.OnGlobalLayoutListener() {
			@Override 
			public void onGlobalLayout() {
				// removeOnGlobalLayoutListener exists only from Jelly Bean on; below that, the
				// listener stays registered and the task runs on every layout.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				runnable.run();
			}
		};
		observer.addOnGlobalLayoutListener(onGlobalLayoutListener);
	}
	
	public static void runOnPreDraw(
			final View view,
			final boolean value,
			final Runnable runnable) {
		ViewTreeObserver observer = view.getViewTreeObserver();
		ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				runnable.run();
				// Returning false cancels the draw that is about to happen, so callers pass true
				// to let it proceed.
				return value;
			}
		};
		observer.addOnPreDrawListener(onPreDrawListener);
	}
}
