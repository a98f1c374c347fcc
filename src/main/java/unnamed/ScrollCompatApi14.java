package unnamed;

import android.annotation.TargetApi;
import android.view.View;

public class ScrollCompatApi14 extends ScrollCompat.DefaultScrollHelper {
	
	public ScrollCompatApi14(View view) {
		super(view);
	}

	@Override
	@TargetApi(14)
	public void scrollHorizontal(int x) {
		view.setScrollX(x);
	}
	
	@TargetApi(11)
	@Override
	public boolean supportsHardwareAcceleration() {
		return view.isHardwareAccelerated();
	}
}
