/*
 * A vertical LinearLayout base whose content is drawn shifted down by scrollTop, with touch
 * coordinates shifted to match and vertical drags handed to a VerticalTouchListener.
 * dispatchTouchEvent moves events up by scrollTop for the children, and onTouchEvent moves them
 * back before the layer's own handling. Once a move travels 10 pixels from the down point, the
 * layer intercepts the rest of the gesture. Scroll changes go through setScrollTop, either
 * directly or frame by frame from ScrollAnimation. Subclasses supply getZoomHeight, which anchors
 * scrollTop on resize and scales animation durations.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 一个具有幻象的，能被滚动的layout。
 */
public abstract class MiragedLayer extends LinearLayout {

	/**
	 * Area accepted by onTouchEvent; onLayout resets it to the view size and draw extends its
	 * bottom by scrollTop.
	 */
	private Rect bounds = new Rect(0, 0, 0, 0);

	protected int scrollTop = 0;

	private int downY = 0;

	private boolean touchIntercepted;

	protected VerticalTouchListener verticalTouchListener;

	public MiragedLayer(Context context) {
		this(context, null);
	}

	public MiragedLayer(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (getBackground() == null) {
			setBackgroundColor(Color.TRANSPARENT);
		}

	}

	public void setVerticalTouchEventListener(VerticalTouchListener listener) {
		verticalTouchListener = listener;
	}

	@Override
	public void draw(Canvas canvas) {
		bounds.bottom = getMeasuredHeight() + scrollTop;

		// 按滚动的top值，往下移动画布
		canvas.translate(0, scrollTop);
		super.draw(canvas);
	}

	public int getScrollTop() {
		return scrollTop;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		bounds.left = 0;
		bounds.top = 0;
		bounds.right = r - l;
		bounds.bottom = b - t;

	}

	public abstract int getZoomHeight();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// Keeps scrollTop pinned when it sat at zoom height minus old height: zoom 400, old height
		// 300 and scrollTop 100 become scrollTop 150 at a new height of 250; any other scrollTop
		// is kept as it is.
		if (scrollTop == getZoomHeight() - oldh) {
			scrollTop = getZoomHeight() - h;
		}

		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// 处理滚动效果
		ev.offsetLocation(0, scrollTop);

		// Coordinates are back in the layer's own space here; an intercepted drag goes to the
		// listener when one is set, otherwise the touch is handled only inside bounds.
		return touchIntercepted && verticalTouchListener != null ? verticalTouchListener.handleTouchEvent(ev) : bounds.contains((int) ev.getX(), (int) ev.getY()) && super.onTouchEvent(ev);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture resets interception and sets the reference for the 10-pixel test, e.g.
			// down at 50, a move to 58 stays with the children, a move to 61 is intercepted.
			downY = (int) ev.getY();
			touchIntercepted = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (!touchIntercepted) {
				int moveY = (int) ev.getY();
				int distance = Math.abs(moveY - downY);
				// 垂直滚动移动距离超过10时拦截点击和长按
				if (distance >= 10) {
					touchIntercepted = true;
					return true;
				}
			} else {
				return true;
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 处理滚动效果
		ev.offsetLocation(0, -scrollTop);

		requestFocus();

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 取消动画并移动到newTop
	 */
	public void scrollToCancellingAnimation(final int newTop) {
		Animation animation = getAnimation();
		if (animation != null) {
			// Detaching matters as well as cancelling, because smoothScrollTo starts nothing while
			// any animation is attached.
			animation.cancel();
			setAnimation(null);
		}
		setScrollTop(newTop);
	}

	/**
	 * 设置滚动top
	 */
	public void setScrollTop(int newTop) {
		if (newTop != scrollTop) {
			scrollTop = newTop;
			invalidate();
		}
	}

	/**
	 * 平滑过渡到newTop
	 *
	 * @param newTop
	 */
	public void smoothScrollTo(final int newTop, final int duration) {
		Animation animation = getAnimation();
		if (animation == null) {
			animation = new ScrollAnimation(scrollTop, newTop, duration);
			startAnimation(animation);
		}
	}

	public void smoothScrollToDefault(final int newTop) {
		smoothScrollTo(newTop, 300);
	}

	/**
	 * 设置是否打开scroll
	 *
	 * @param ifEnable
	 */
	public void setScrollEnabled(Boolean ifEnable) {

	}

	/**
	 * 处理触屏动作
	 */
	public interface VerticalTouchListener {
		/**
		 * 处理触屏事件
		 *
		 * @param event 触屏事件
		 * @return boolean 是否消耗该事件
		 */
		public boolean handleTouchEvent(MotionEvent event);

	}

	/**
	 * 滚动动画
	 */
	class ScrollAnimation extends TranslateAnimation {

		private int delta;

		private int startY;

		public ScrollAnimation(int y, int _y, int duration) {

			// Zero translation leaves the view itself in place; the motion comes from
			// applyTransformation calling setScrollTop.
			super(0, 0, 0, 0);

			delta = _y - y;

			startY = y;

			setInterpolator(new DecelerateInterpolator());

			float durationScale = 0f;

			// The duration is scaled by the integer quotient of distance over measured height
			// minus zoom height: with a difference of 100, a 250-pixel scroll at 300 ms gives 2
			// and 600 ms; a shorter distance leaves the scale at 0, and a difference of 0 or less
			// keeps the given duration.
			int diff = getMeasuredHeight() - getZoomHeight();
			if (diff > 0) {
				int distance = Math.abs(delta);
				if (distance >= diff) {
					durationScale = (float) Math.abs(distance / diff);
				}
			} else {
				durationScale = 1f;
			}

			setDuration((int) (duration * durationScale));
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {

			float rate = interpolatedTime;

			setScrollTop((int) (startY + delta * rate));

			if (interpolatedTime == 1f) {
				// Clearing the animation at the final frame lets the next smoothScrollTo start.
				setAnimation(null);
			}

		}

	}

}
