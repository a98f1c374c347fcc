/*
 * Chooses how a view scrolls horizontally and posts work, based on the platform level: create
 * returns the API 14 helper on Ice Cream Sandwich or later and the default helper otherwise.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public class ScrollCompat {
	
	public static abstract class ScrollHelper {
		
		protected View view;

		protected ScrollHelper(View view) {
			super();
			this.view = view;
		}
		
		public abstract void scrollHorizontal(int x);
		
		public abstract void postAction(Runnable runnable);
		
		public abstract boolean supportsHardwareAcceleration();
		
	}
	
	public static class DefaultScrollHelper extends ScrollHelper {

		public DefaultScrollHelper(View view) {
			super(view);
		}

		@Override
		public void postAction(Runnable runnable) {
			view.post(runnable);
		}

		@Override
		public void scrollHorizontal(int x) {
			// Keeps the current vertical scroll, so only the horizontal position changes.
			view.scrollTo(x, view.getScrollY());
		}

		@Override
		public boolean supportsHardwareAcceleration() {
			return false;
		}
		
	}

	public static final ScrollHelper create(View forView) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new ScrollCompatApi14(forView);
		} 
		return new DefaultScrollHelper(forView);
	}
	
}
