/*
 * On API 14 and later, sets the horizontal scroll directly and reports whether the view is
 * actually hardware accelerated, keeping the default post behaviour.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class ScrollCompatApi14 extends ScrollCompat.DefaultScrollHelper {
	
	public ScrollCompatApi14(View view) {
		super(view);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void scrollHorizontal(int x) {
		view.setScrollX(x);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean supportsHardwareAcceleration() {
		return view.isHardwareAccelerated();
	}
}
