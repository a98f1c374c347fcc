/*
 * Tracks a pull-to-refresh header's offset against the header's measured height. Touch events keep
 * the last touch point and pass each move's delta to onMove. setCurrentPos records the current and
 * previous offsets, so the boolean queries can detect transitions such as leaving the start or
 * crossing the header. offsetTop is the header height scaled by ratio, kept in step by setRatio,
 * setHeaderHeight and setOffsetTop. Subclasses hook in through onMove, setPosition and
 * onPosChanged.
 */
package unnamed;

import android.graphics.PointF;

/**
 * 控件位置状态
 */

public class PullState {

	protected int offsetTop = 0;
	private PointF touchPoint = new PointF();
	private float posX, posY;
	private float ratio = 1.2f;
	private float offsetRatio = 1.7f;
	private int currentPos = 0;
	private int lastPos = 0;
	private int pressPos = 0;
	private int headerHeight;
	private boolean isTouching = false;

	/**
	 * 自定义目标位置，小于0时使用头部高度
	 */
	private int customTarget = -1;

	private int markPos = 0;

	public boolean isTouching() {
		return isTouching;
	}

	public float getOffsetRatio() {
		return offsetRatio;
	}

	public void setOffsetRatio(float offsetRatio) {
		this.offsetRatio = offsetRatio;
	}

	public void stopTouch() {
		isTouching = false;
	}

	public void saveMark() {
		this.markPos = currentPos;
	}

	public boolean isAboveMark() {
		return currentPos >= markPos;
	}

	protected void onMove(float x, float y, float x2y1, float x2y2) {
		// The vertical delta is divided by offsetRatio to damp the pull; with the default 1.7, a
		// 17 px finger move gives a y position of 10.
		setPosition(x2y1, x2y2 / offsetRatio);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		// Example: headerHeight 100 and ratio 1.2 give offsetTop 120; the int cast drops any
		// fraction.
		offsetTop = (int) (headerHeight * ratio);
	}

	public float getRatio() {
		return ratio;
	}

	public int getOffsetTop() {
		return offsetTop;
	}

	public void setOffsetTop(int height) {
		if (headerHeight > 0) {
			// Derives ratio back from the height, for example 150 over a header of 100 gives 1.5.
			// Before any header height is set, only offsetTop changes.
			this.ratio = height * 1.0f / headerHeight;
		}
		offsetTop = height;

	}



	public void onPress(float x, float y) {
		isTouching = true;
		// pressPos is the baseline that isPosChanged compares against.
		pressPos = currentPos;
		this.touchPoint.set(x, y);
	}

	public final void onMoveTo(float x, float y) {
		float dx = x - touchPoint.x;
		float dy = y - touchPoint.y;
		onMove(x, y, dx, dy);
		// The touch point moves after onMove, so the next delta is measured from this event and
		// not from the press.
		touchPoint.set(x, y);
	}

	protected void setPosition(float x, float y) {
		this.posX = x;
		this.posY = y;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public int getLastPos() {
		return lastPos;
	}

	public int getCurrentPos() {
		return currentPos;
	}

	public final void setCurrentPos(int current) {
		// lastPos must be taken before currentPos is overwritten, because the transition queries
		// compare the two.
		lastPos = this.currentPos;
		currentPos = current;
		onPosChanged(current, lastPos);
	}

	protected void onPosChanged(int current, int last) {
	}

	public void setHeaderHeight(int height) {
		headerHeight = height;
		updateOffsetTop();
	}

	protected void updateOffsetTop() {
		this.offsetTop = (int) (ratio * headerHeight);
	}

	public void copyFrom(PullState ptrState) {
		// Copies only the positions and the header height. ratio, offsetTop, touch and mark values
		// stay as they were, and offsetTop is not recomputed.
		currentPos = ptrState.currentPos;
		lastPos = ptrState.lastPos;
		headerHeight = ptrState.headerHeight;
	}

	public boolean hasOffset() {
		return currentPos > 0;
	}

	public boolean isFromStart() {
		return lastPos == 0 && hasOffset();
	}

	public boolean isReturningToTop() {
		return lastPos != 0 && isAtTop();
	}

	public boolean isOverHeader() {
		return currentPos >= getOffsetTop();
	}

	public boolean isPosChanged() {
		return currentPos != pressPos;
	}

	public boolean isAtTop() {
		return currentPos == 0;
	}

	public boolean isLeavingHeader() {
		// True only on the single update that moves from below offsetTop to at or above it. On the
		// next update lastPos is already past it, so the result is false.
		return lastPos < getOffsetTop() && currentPos >= getOffsetTop();
	}

	public boolean crossedHeader() {
		return lastPos < headerHeight && currentPos >= headerHeight;
	}

	public boolean isOverTarget() {
		return currentPos > getTarget();
	}

	public void setCustomTarget(int target) {
		this.customTarget = target;
	}

	public int getTarget() {
		return customTarget >= 0 ? customTarget : headerHeight;
	}

	public boolean isAt(int pos) {
		return currentPos == pos;
	}

	public float getPercent() {
		// Returns 0 instead of dividing by zero before a header height is set. For example, an
		// offset of 60 over a header of 120 gives 0.5, and values above 1 mean the header is
		// pulled past its height.
		return headerHeight == 0 ? 0 : currentPos * 1.0f / headerHeight;
	}

	public boolean isNegative(int offset) {
		return offset < 0;
	}
}
