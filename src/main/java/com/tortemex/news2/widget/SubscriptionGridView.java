/*
 * Shows a grid of subscribed and unsubscribed channels in which a long press starts a drag that
 * reorders subscribed cells, and taps open, unsubscribe or subscribe a channel, or open the
 * channel square. A touch down on a movable cell posts a delayed message. If the finger stays
 * within touch slop until the long-press timeout, the handler calls startDrag, which snapshots the
 * cell into dragView and turns on dragging and editMode. While dragging, move events swap channels
 * in the adapter as the finger crosses cells, and dispatchDraw paints the snapshot under the
 * finger. Up or cancel hands the final positions to the adapter and resets. The adapter must be a
 * SubscriptionGridAdapter, and onItemClick runs only if this view is registered as the grid's item
 * click listener.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.ChannelSquareActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.fragment.SubscriptionNewFragment;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.AppBadgeManager;
import unnamed.AppConfig;
import unnamed.ChannelNames;
import unnamed.SubscriptionGridAdapter;

public class SubscriptionGridView extends GridView implements AdapterView.OnItemClickListener {

	private SubscriptionGridAdapter adapter;

	/**
	 * Runs on the thread that created the view. Message 100 is the delayed long press posted from
	 * ACTION_DOWN; msg.obj carries the cell view, and the drag starts for whatever pressedPosition
	 * holds when the message fires.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				startDrag(msg,pressedPosition);
				break;
			default:
				break;
			}
		};
	};

	public SubscriptionGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SubscriptionGridView(Context context) {
		this(context, null);
	}

	public SubscriptionGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		dragView = new ImageView(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The cast throws ClassCastException for any other adapter type. The field is kept because
		// touch and click handling call methods only that adapter has.
		this.adapter = (SubscriptionGridAdapter) adapter;
		super.setAdapter(adapter);
	}

	private ImageView dragView;
	private int downX;
	private int downY;
	private int touchX;
	private int touchY;
	/**
	 * Grid position of the dragged channel. After each successful swap it is updated to the
	 * channel's new slot.
	 */
	private int pressedPosition;
	private int currentPosition;
	private boolean dragging;
	private boolean editMode;
	private int itemWidth;
	/**
	 * Last cell under the finger that did not lead to a move. A cell equal to it is skipped until
	 * the finger reaches a different one.
	 */
	private int lastPosition = -1;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = touchX;
			downY = touchY;
			// pointToPosition returns -1 when the touch falls between cells.
			pressedPosition = pointToPosition(downX, downY);
			String channel = adapter.getChannelName(pressedPosition);
			// A drag is only armed for a cell that is not fixed, has a non-empty name other than
			// the 更多 entry, has view type 0 and lies in the subscribed range.
			if (!adapter.isFixedChannel(pressedPosition) && !TextUtils.isEmpty(channel)&&!channel.equals("更多")
					&& adapter.getItemViewType(pressedPosition) == 0
					&& pressedPosition < adapter.getSubscribedCount()) {
				// getChildAt takes an index among visible children, so the adapter position is
				// offset by the first visible position; e.g. position 12 with first visible 8 is
				// child 4. The drawing cache is turned on now so startDrag can read a bitmap
				// later.
				View itemView = getChildAt(pressedPosition
						- getFirstVisiblePosition());
				itemView.setDrawingCacheEnabled(true);
				Message msg = new Message();
				msg.obj = itemView;
				msg.what = 100;
				// Fires after the system long-press timeout, unless a move past touch slop, an up
				// or a cancel removes it first.
				handler.sendMessageDelayed(msg,
						ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = Math.abs(touchX - downX);
			int moveY = Math.abs(touchY - downY);
			if (!dragging) {
				if (moveX > ViewConfiguration.get(getContext())
						.getScaledTouchSlop()
						|| moveY > ViewConfiguration.get(getContext())
								.getScaledTouchSlop()) {
					// Moving beyond touch slop before the timeout means a scroll, not a long
					// press, so the pending drag start is dropped.
					handler.removeCallbacksAndMessages(null);
				}
			} else {
				if (editMode) {
					// Auto-scrolls when the finger is within 100 px of the bottom or 30 px of the
					// top; each move event in that band requests another step of 5 items.
					if (touchY>=this.getHeight()-100) {
						smoothScrollByOffset(5);
					} else if(touchY<30) {
						smoothScrollByOffset(-5);
					}
					currentPosition = pointToPosition(touchX, touchY);
					// A swap needs the finger over a different valid cell that the adapter accepts
					// as a target. After a successful move the dragged position becomes the new
					// cell, so the next swap starts from there.
					if (pressedPosition != -1 && currentPosition != -1
							&& pressedPosition != currentPosition
							&& lastPosition != currentPosition
							&& !adapter.isFixedChannel(pressedPosition)
							&& adapter.canMoveTo(currentPosition)) {
						if (adapter.moveChannel(pressedPosition, currentPosition,false)) {
							adapter.setDragPosition(currentPosition);
							adapter.notifyDataSetChanged();
							pressedPosition = currentPosition;
						}
					} else {
						lastPosition = currentPosition;
					}
				}
				else {
					// A drag outside edit mode is left to normal GridView handling instead of
					// reordering.
					return super.onTouchEvent(ev);
					
				}
				// Consuming the event stops GridView from scrolling while the snapshot follows the
				// finger, and invalidate makes dispatchDraw redraw it at the new point.
				if (dragging) {
					invalidate();
					return true;
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			// Without a drag this was a tap or a scroll, so the pending long press is cancelled
			// and GridView handles the up, which is where item clicks are performed.
			if (!dragging) {
				handler.removeCallbacksAndMessages(null);
				return super.onTouchEvent(ev);
			}
			int hintPosition = pressedPosition;
			// currentPosition comes from the last move event and can be -1 if the finger ended
			// between cells.
			adapter.onDragFinished(hintPosition, currentPosition);
			resetDrag();
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacksAndMessages(null);
			if (dragging) {
				adapter.onDragFinished(pressedPosition, currentPosition);
				resetDrag();
				invalidate();
			}
			break;
		}
		// GridView still receives every event, including an up or cancel that ended a drag.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The cell width is read once from the first child and reused for the drag snapshot
		// bounds.
		if (0 == itemWidth) {
			itemWidth = getChildAt(0).getMeasuredWidth();
		}
		if (dragging) {
			// Gives dragView one cell's size, placed just above and to the left of the origin.
			// dispatchDraw then draws it translated, using that width and height.
			dragView.layout(-itemWidth, -getChildAt(0).getMeasuredHeight(), 0,
					0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging) {
			// Centres the snapshot on the finger, then clamps it inside the grid; e.g. with a 200
			// px grid, a 60 px snapshot and touchX 190, x is 160, clamped to min(140, 160) = 140.
			int touchViewX = touchX - (dragView.getWidth() / 2);
			int touchViewY = touchY - (dragView.getHeight() / 2);
			touchViewX = Math.min(getWidth() - dragView.getWidth(),
					Math.max(0, touchViewX));
			touchViewY = Math.min(getHeight() - dragView.getHeight(),
					Math.max(0, touchViewY));
			// Saving and restoring the canvas keeps the translation from affecting later drawing.
			int saveCount = canvas.save();
			canvas.translate(touchViewX, touchViewY);
			dragView.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping pending messages stops a delayed long press from starting a drag after the view
		// has left the window.
		adapter = null;
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SubscriptionGridAdapter adapter = (SubscriptionGridAdapter) parent
				.getAdapter();
		if (editMode) {
			// In edit mode, a tap on a non-fixed subscribed cell unsubscribes it. The action is
			// recorded, a channel of type theme is also passed to AppBadgeManager.follow, and the
			// channel moves to the start of the unsubscribed section.
			if (!adapter.isFixedChannel(position)&&position<adapter.getSubscribedCount()) {
				// Failures while recording are caught and printed, so they never stop the move
				// below.
				try {
					String channel_name = adapter.getChannelNames().get(position);
					boolean isImportant = ChannelNames.isSearchChannel(channel_name);

					StatisticUtil.recordChannelAction(StatisticUtil.StatisticRecordAction.chunsub,
							channel_name, isImportant, "");


					//count unsubscribe theme page(专题）
					try{
						Channel channel = AppConfig.subscriptionBean.getChannels().get(channel_name);
						if (channel != null) {
							String type = channel.getType();
							if("theme".equals(type)){
								AppBadgeManager.follow(channel.getId(), true, "theme", null);
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.moveChannel(position, adapter.getUnsubscribedStart(),false);
				adapter.notifyDataSetChanged();
				// The tapped cell was one of the user's: the checks below are for cells not subscribed.
				return;
			}
		} else {
			// Outside edit mode, a tap on a named subscribed cell opens IfengTabMainActivity for
			// that channel. First the listener is told, and a SubscriptionNewFragment in the view
			// pager wrapper drops its unsubscribed entries.
			if (position < adapter.getSubscribedCount()) {
				String name = adapter.getChannelName(position);
				if (!TextUtils.isEmpty(name)) {
					if (null != itemListener) {
						itemListener.onItemSelected();
					}
					if (getContext() instanceof FragmentActivity) {
						Fragment currentFragment = ((FragmentActivity) getContext())
								.getSupportFragmentManager().findFragmentById(R.id.viewpager_wrapper);
						if (currentFragment instanceof SubscriptionNewFragment) {
							((SubscriptionNewFragment) currentFragment).removeUnsubscribed();
						}
					}

					Intent intent = new Intent();
					intent.setClass(getContext(), IfengTabMainActivity.class);
					intent.putExtra("index_channel_key", name);
					getContext().startActivity(intent);
					return;
				}
			}
		}
		
		// Reached by taps on fixed cells in edit mode, unnamed subscribed cells and unsubscribed
		// cells. Only positions from the unsubscribed start onward are handled.
		if (position >= adapter.getUnsubscribedStart()) {
			if("更多".equals(adapter.getChannelName(position))) {
				// The 更多 entry opens the channel square only outside edit mode, tagged with the
				// referring page type. getContext() must be an Activity for the cast.
				if (!editMode) {
					Intent intent = new Intent();
					intent.setClass(getContext(), ChannelSquareActivity.class);
					intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.cmg.toString());
					((Activity) getContext()).startActivity(intent);
				}
			} else {
				// Subscribing moves the channel to index getSubscribedCount(), the end of the
				// subscribed section. If the adapter reports the list full, a toast is shown
				// instead.
				if (!this.adapter.isSubscriptionFull()) {
					try {
					String channel_name = adapter.getChannelName(position);
					boolean isImportant = ChannelNames.isSearchChannel(channel_name);
					
					StatisticUtil.recordChannelAction(StatisticUtil.StatisticRecordAction.chsub,
							channel_name, isImportant, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
					adapter.moveChannel(position, adapter.getSubscribedCount(),true);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getContext(),
							R.string.subscribe_add_fail,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void smoothScrollByOffset(int offset) {
	    // Scrolls by a number of items, counted from the first visible cell for negative offsets
	    // or the last for positive ones; zero does nothing.
	    int index = -1;
	    if (offset < 0) {
	        index = getFirstVisiblePosition();
	    } else if (offset > 0) {
	        index = getLastVisiblePosition();
	    }
	    if (index > -1) {
	        View child = getChildAt(index - getFirstVisiblePosition());
	        if (child != null) {
	            Rect visibleRect = new Rect();
	            // An edge cell with under 75% of its area on screen counts as off screen, so the
	            // start index moves one cell inward; e.g. a 100x100 cell showing 100x60 has ratio
	            // 0.6 and shifts.
	            if (child.getGlobalVisibleRect(visibleRect)) {
	                // the child is partially visible
	                int childRectArea = child.getWidth() * child.getHeight();
	                int visibleRectArea = visibleRect.width() * visibleRect.height();
	                float visibleRatio = (float)visibleRectArea / (float)childRectArea;
	                if ((offset<0) && (visibleRatio < 0.75)) {
	                    // the top element has less than 75% of its area visible so move it away
	                    index++;
	                } else if ((offset>0) && (visibleRatio < 0.75)) {
	                    index--;
	                }

	            }
	            // The target is clamped to 0..getCount(); e.g. last visible 20, offset 5 and count
	            // 22 give 22.
	            smoothScrollToPosition(Math.max(0, Math.min(getCount(), index + offset)));
	        }
	    }
	}

	/**
	 * Clears the drag state, the snapshot and the adapter's drag marker; editMode stays on.
	 */
	private void resetDrag() {
		dragging = false;
		dragView.setBackgroundDrawable(null);
		adapter.setDragPosition(-1);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called by the handler after the long-press delay with pressedPosition as it is at that
	 * moment.
	 */
	private void startDrag(Message msg, int position) {
		Object obj = msg.obj;
		if (obj != null) {
			View page = (View) obj;
			// The cell's background is removed before its cache is read. The snapshot gets its
			// background from the layered drawable below instead.
			page.findViewById(R.id.subscription_item_background).setBackgroundDrawable(null);
			Bitmap cache = page.getDrawingCache();
			// A null cache leaves dragging off, so the long press has no effect.
			if (null != cache) {
				dragging = true;
				if (!editMode) {
					editMode = true;
				}
				if(null != itemListener){
					itemListener.onDragStart();
				}
				if (!cache.isRecycled()) {
					// The cell image is layered over a day or night background chosen by
					// AppConfig.isNightMode and sized to one cell.
					Bitmap viewBmp = Bitmap.createBitmap(cache);
					Drawable[] layers = new Drawable[2];
					layers[0] = getResources().getDrawable(AppConfig.isNightMode ? R.drawable.ifeng_fork_bg_night : R.drawable.ifeng_fork_bg);
					layers[1] = new BitmapDrawable(getResources(), viewBmp);
					LayerDrawable ld = new LayerDrawable(layers);
					ld.setBounds(0, 0, itemWidth, getChildAt(0)
							.getMeasuredHeight());
					dragView.setBackgroundDrawable(ld);
					adapter.setDragPosition(position);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	public ImageView getSubView() {
		return dragView;
	}

	/**
	 * Edit mode decides whether taps open or unsubscribe channels and whether a drag reorders
	 * cells; startDrag also turns it on.
	 */
	public void setIsEdit(boolean isEdite) {
		editMode = isEdite;
	}
	
	private ItemListener itemListener;
	
	public void setClickListener(ItemListener itemListener){
		this.itemListener = itemListener; 
	}
	
	/**
	 * Host callbacks: onItemSelected runs before a subscribed channel is opened, and onDragStart
	 * runs when a long press starts a drag.
	 */
	public interface ItemListener{
		public void onItemSelected();
		public void onDragStart();
	}
}
