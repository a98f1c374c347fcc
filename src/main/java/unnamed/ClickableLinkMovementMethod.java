/*
 * Lets a TextView fire the ClickableSpan under the finger when the finger lifts, and hands out one
 * lazily created shared instance. A press on a link is claimed, the release runs the first
 * matching span's onClick and clears the selection, and touches away from any link clear the
 * selection and stay unhandled.
 */
package unnamed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 支持clickable scheme的LinkMovementMethod重写
 *
 */
public class ClickableLinkMovementMethod extends LinkMovementMethod {

	private static ClickableLinkMovementMethod instance;
	
	public static MovementMethod getInstance() {
		if (instance == null)
			instance = new ClickableLinkMovementMethod();
		return instance;
	}
	
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		
		int action = event.getAction();
		
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			// Converts view coordinates to layout coordinates; e.g. a touch at x 50 with 10 px of
			// left padding and no scroll gives layout x 40.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();
			
			x += widget.getScrollX();
			y += widget.getScrollY();
			
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			
			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
			
			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					link[0].onClick(widget);
					Selection.removeSelection(buffer);
				}
				return true;
			} else {
				Selection.removeSelection(buffer);
			}
		}
		
		return false;
	}
	
}
