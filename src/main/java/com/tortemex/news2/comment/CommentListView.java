/*
 * A recycler view for comments that adds a load-state footer and a drag gesture callback. Touch
 * handling spans two overrides. On each press, dispatchTouchEvent notes whether the first child
 * sits at the top and records the start point. onTouchEvent then cancels that on a long upward
 * move and, on release, calls the listener for a mainly downward drag. The footer is a ViewFlipper
 * whose child index equals the state code, and the position helpers throw for layout managers
 * other than LinearLayoutManager or GridLayoutManager.
 */
package com.tortemex.news2.comment;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.tortemex.news2.R;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

public class CommentListView extends UniversalRecyclerView {

	private ViewFlipper footerFlipper;
	private View footerView;
	/**
	 * Starts hidden; initFooter also sets state 3 explicitly.
	 */
	private int footerState = 3;

	public interface OnSwipeUpListener {
		void onSwipeUp();
	}
	private OnSwipeUpListener swipeUpListener;

	public CommentListView(Context context) {
		super(context);
		initFooter();
	}

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter();
	}

	public CommentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooter();
	}

	float touchStartY;
	float touchStartX;
	boolean wasAtTop = false;

	/**
	 * Runs before the view's own handling, so the press is seen even if a child consumes it. Start
	 * coordinates are updated only when the list is at the top. Otherwise the old values linger,
	 * but wasAtTop stays false, so the release does nothing.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				wasAtTop = false;
				if(getChildAt(0) != null && getChildAt(0).getY() == 0) {
					wasAtTop = true;
					touchStartY = event.getRawY();
					touchStartX = event.getRawX();
				}
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Moving the finger more than 100 raw pixels above the start point cancels the
				// gesture, so a later drag back down within the same touch does not fire.
				if(event.getRawY() - touchStartY < -100) {
					wasAtTop = false;
				}
				break;
			case MotionEvent.ACTION_UP:
					Float deltaY = event.getRawY() - touchStartY;
					Float deltaX = Math.abs(event.getRawX() - touchStartX);

					// Fires when the downward travel exceeds the sideways travel. For a drag from
					// (100, 200) to (130, 350), deltaY 150 minus deltaX 30 is 120, so the listener
					// runs. Clearing the flag makes it fire at most once per press.
					if(deltaY - deltaX > 0 && wasAtTop) {
						if(swipeUpListener != null) {
							swipeUpListener.onSwipeUp();
							wasAtTop = false;
						}
					}
				break;
		}

		return super.onTouchEvent(event);
	}

	public void setTouchEventListener(OnSwipeUpListener listener) {
		swipeUpListener = listener;
	}

	/**
	 * The three state views are added at fixed indexes 0, 1 and 2 so that setFooterState can pass
	 * its state code straight to setDisplayedChild. Reordering them would show the wrong view.
	 */
	private void initFooter() {
		footerView = View.inflate(getContext(), R.layout.page_list_load_footer, null);
		footerFlipper = (ViewFlipper) footerView.findViewById(R.id.view_flipper);
		View loadingView = View.inflate(getContext(), R.layout.load_item_loading, null);
		footerFlipper.addView(loadingView, 0);
		View failView = View.inflate(getContext(), R.layout.load_item_fail, null);
		footerFlipper.addView(failView, 1);
		View nodataView = View.inflate(getContext(), R.layout.load_item_fail_nodata, null);
		footerFlipper.addView(nodataView, 2);
		super.addFooterView(footerView);
		setFooterState(3);
	}

	/**
	 * 0 loading
	 * 1 load failed
	 * 2 no data
	 * 3 footer hidden
	 */
	public final void setFooterState(int state) {
		footerState = state;
		// Any code other than 0 to 3 is stored but leaves the footer as it was.
		switch (footerState) {
			case 0:
			case 1:
			case 2:
				footerFlipper.setVisibility(View.VISIBLE);
				footerFlipper.setDisplayedChild(footerState);
				break;
			case 3:
				footerFlipper.setVisibility(View.GONE);
				break;
		}
	}

	public int getLastVisiblePosition() {
		int lastVisiblePosition = 0;
		if (getLayoutManager() instanceof LinearLayoutManager) {
			lastVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
		} else if (getLayoutManager() instanceof GridLayoutManager) {
			lastVisiblePosition = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
		} else {
			throw new IllegalStateException("this layout manger could not used in this widget.");
		}
		return lastVisiblePosition;
	}

	private int getFirstCompletelyVisibleItemPosition() {
		int firstCompletelyVisibleItemPosition = 0;
		if (getLayoutManager() instanceof LinearLayoutManager) {
			firstCompletelyVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
		} else if (getLayoutManager() instanceof GridLayoutManager) {
			firstCompletelyVisibleItemPosition = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
		} else {
			throw new IllegalStateException("this layout manger could not used in this widget.");
		}
		return firstCompletelyVisibleItemPosition;
	}

	public int getFirstVisiblePosition() {
		int firstVisiblePosition = 0;
		if (getLayoutManager() instanceof LinearLayoutManager) {
			firstVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
		} else if (getLayoutManager() instanceof GridLayoutManager) {
			firstVisiblePosition = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
		} else {
			throw new IllegalStateException("this layout manger could not used in this widget.");
		}
		return firstVisiblePosition;
	}

	/**
	 * Returns last minus first position, which is one less than the number of rows on screen:
	 * positions 3 through 7 give 4. With no items, both finders return RecyclerView.NO_POSITION,
	 * giving 0.
	 */
	public int getVisibleItemCount() {
		int visibleItemCount = 0;
		if (getLayoutManager() instanceof LinearLayoutManager) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
			visibleItemCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
		} else if (getLayoutManager() instanceof GridLayoutManager) {
			GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
			visibleItemCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
		} else {
			throw new IllegalStateException("this layout manger could not used in this widget.");
		}
		return visibleItemCount;
	}

	/**
	 * Positions past getItemCount() - 1 are ignored, and the offset is in pixels from the start
	 * edge. Other layout managers do nothing here instead of throwing.
	 */
	public void scrollToItem(int positon, int offset) {
		if (positon > getItemCount()-1) {
			return;
		}
		if (getLayoutManager() instanceof LinearLayoutManager)
			((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(positon, offset);
		else if (getLayoutManager() instanceof GridLayoutManager) {
			((GridLayoutManager) getLayoutManager()).scrollToPositionWithOffset(positon, offset);
		}
	}
}
