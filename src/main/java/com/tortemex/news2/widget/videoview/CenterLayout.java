/*
 * Centres each visible child within the container's measured size, shifted by the marginLeft and
 * marginTop from its CenterLayout.LayoutParams. onMeasure sizes the container to the widest and
 * tallest child plus those margins. onLayout then places each child so its centre matches the
 * container's centre, offset by the margins.
 */
package com.tortemex.news2.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class CenterLayout extends ViewGroup {

	public CenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These paddings stay 0 in this class and are separate from the View's own padding.
	 */
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingTop = 0;
	private int paddingBottom = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();

		// Measurement will ultimately be computing these values.
		int maxHeight = 0;
		int maxWidth = 0;

		measureChildren(widthMeasureSpec, heightMeasureSpec);

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// A child's extent includes its margins; e.g. a 100 px child with marginLeft 20
				// needs 120 px.
				int maxW = lp.marginLeft + child.getMeasuredWidth();
				int maxH = lp.marginTop + child.getMeasuredHeight();
				maxWidth = Math.max(maxWidth, maxW);
				maxHeight = Math.max(maxHeight, maxH);
			}
		}

		// Check against our minimum height and width
		maxHeight = Math.max(maxHeight + this.paddingTop + this.paddingBottom,
				getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth + this.paddingLeft + this.paddingRight,
				getSuggestedMinimumWidth());

		setMeasuredDimension(
				resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}
	
	private int measuredWidth;
	private int measuredHeight;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		int childLeft = 0;
		int childTop = 0;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				childLeft = this.paddingLeft + lp.marginLeft;
				// A fixed width in the params is used for centring in place of the measured width;
				// e.g. a 300 px container and lp.width 100 give an offset of 100. The child is
				// still sized by its measured width.
				if(lp.width > 0){
					childLeft += (int)((measuredWidth - lp.width)/2D);
				}else {
					childLeft += (int)((measuredWidth - child.getMeasuredWidth())/2D);
				}
				childTop = this.paddingTop + lp.marginTop;
				if (lp.height > 0) {
					childTop += (int)((measuredHeight - lp.height)/2D);
				}else {
					childTop += (int)((measuredHeight - child.getMeasuredHeight())/2D);
				}
				child.layout(childLeft, childTop,
						childLeft + child.getMeasuredWidth(),
						childTop + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's LayoutParams pass. Other params go through generateLayoutParams, which
		// keeps width and height and leaves both margins 0.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {

		return new LayoutParams(p);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int marginLeft;
		public int marginTop;

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

}
