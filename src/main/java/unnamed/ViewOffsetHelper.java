/*
 * Keeps a view shifted by chosen top and left offsets from the position its layout gave it.
 * recordLayout must run after each layout pass to capture the laid-out position and reapply the
 * offsets. The setters apply a changed offset immediately.
 */
package unnamed;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ViewOffsetHelper {

    private final View view;

    private int layoutTop;

    private int layoutLeft;

    private int offsetTop;

    private int offsetLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void recordLayout() {
        this.layoutTop = this.view.getTop();
        this.layoutLeft = this.view.getLeft();

        applyOffsets();
    }

    private void applyOffsets() {
        // Moves the view by the wanted offset minus its current shift. For example, with layout
        // top 100, current top 130 and wanted offset 50, the view moves by 50 - 30 = 20 to top
        // 150.
        ViewCompat.offsetTopAndBottom(this.view, this.offsetTop - (this.view.getTop() - this.layoutTop));
        ViewCompat.offsetLeftAndRight(this.view, this.offsetLeft - (this.view.getLeft() - this.layoutLeft));
    }

    /**
     * Returns true only when the value changed and was applied; setting the same offset again does
     * nothing.
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (this.offsetTop != offset) {
            this.offsetTop = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (this.offsetLeft != offset) {
            this.offsetLeft = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return this.offsetTop;
    }

    public int getLayoutTop() {
        return layoutTop;
    }
}
