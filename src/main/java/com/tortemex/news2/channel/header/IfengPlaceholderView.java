/*
 * Lays out a row of views produced by a HeaderAdapter inside a horizontal LinearLayout and draws
 * its own lines over them. setAdapter builds every child view and subscribes to the adapter.
 * notifyDataChanged, called as an observer, reuses existing children, appends missing ones and
 * trims extras so the row matches the adapter's count. Attaching to a window registers again and
 * calls the adapter's onResume, and detaching unregisters and calls onDestroy. After the children
 * are drawn, dispatchDraw paints an optional bottom line and, when a divider drawable is set,
 * separator lines between visible children, using lineColor and lineWidth or their defaults.
 */
package com.tortemex.news2.channel.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.AppConfig;
import unnamed.HeaderAdapter;
import unnamed.HeaderObserver;

public class IfengPlaceholderView extends RelativeLayout implements HeaderObserver {

    /**
     * Holds the item views; the child indices and drawing positions below refer to it, not to this
     * RelativeLayout.
     */
    private LinearLayout container;

    private HeaderAdapter adapter;
    private OnItemClickListener onItemClickListener;
    //线的色值和宽度，-1表示使用默认值
    private int lineColor = -1;
    private int lineWidth = -1;
    //是否绘制底部的横线
    private boolean drawHorizontalLine = true;

    public IfengPlaceholderView(Context context) {
        this(context, null);
    }

    public IfengPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContainer(context);
    }

    private void initContainer(Context context) {
        container = new LinearLayout(context);
        // Full width and wrap-content height, so the bottom line drawn later follows the row's
        // height.
        container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public void setPlaceHolderVisibleState(int state) {
        container.setVisibility(state);
    }

    private void populateViews() {
        if (adapter != null) {
            // All old children are removed, so a new adapter never shows views left from the
            // previous one.
            container.removeAllViews();
            int itemCount = adapter.getCount();
            for (int i = 0; i < itemCount; i++) {
                // Copied to a final local so each click listener reports its own position.
                final int index = i;
                // Each item view is built fresh here, with a null convertView.
                View convertView = adapter.getView(i, null, container);
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(index, view, IfengPlaceholderView.this);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                container.addView(convertView);
            }
        }
    }

    public void setAdapter(HeaderAdapter adapter) {
        // Setting the same adapter again does nothing, so there is no rebuild and no second
        // observer registration.
        if (this.adapter != adapter) {
            if (this.adapter != null) {
                // Unregistered first so the old adapter no longer pushes changes into this view.
                this.adapter.unregisterObserver(this);
            }
            this.adapter = adapter;
            populateViews();
            this.adapter.registerObserver(this);
        }
    }

    public HeaderAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void notifyDataChanged() {
        if (adapter != null) {
            int count = adapter.getCount();
            int currentViewCount = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View convertView;
                // Existing children are passed as convertView for the adapter to update; only
                // positions past the current child count get new views appended.
                if (currentViewCount > i) {
                    convertView = container.getChildAt(i);
                    convertView = adapter.getView(i, convertView, container);
                } else {
                    convertView = adapter.getView(i, null, container);
                    container.addView(convertView);
                }
                // Listeners are rebound for every position shown; when no listener is set, earlier
                // listeners stay on the reused views.
                if (onItemClickListener != null && convertView != null) {
                    final int index = i;
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(index, view, IfengPlaceholderView.this);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
            // Surplus children are removed from the end backward so indices stay valid: with 5
            // children and a count of 3, it removes index 4, then 3.
            for (int i = currentViewCount - 1; i >= count; i--) {
                container.removeViewAt(i);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view, ViewGroup parent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null) {
            // Pairs with onDetachedFromWindow, so the view listens and keeps the adapter resumed
            // only while it is attached.
            adapter.registerObserver(this);
            adapter.onResume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.unregisterObserver(this);
            adapter.onDestroy();
        }
    }

    /**
     * The drawable to use as the list item separator.
     * 分割线资源
     */
    private Drawable dividerDrawable;
    /**
     * Chooses between the vertical and horizontal passes in dispatchDraw and setDividerWidth.
     */
    @ViewDebug.ExportedProperty(category = "measurement")
    private int orientation;
    private int dividerWidth;
    private int dividerHeight;
    private int dividerPadding;

    public Drawable getDividerDrawable() {
        return dividerDrawable;
    }

    public void setDividerDrawable(Drawable divider) {
        if (divider == dividerDrawable) {
            return;
        }
        dividerDrawable = divider;
        if (divider != null) {
            // A negative intrinsic size, as drawables without a fixed size report, leaves the
            // previous width or height in place.
            final int intrinsicWidth = divider.getIntrinsicWidth();
            final int intrinsicHeight = divider.getIntrinsicHeight();
            if (intrinsicWidth >= 0) {
                dividerWidth = intrinsicWidth;
            }
            if (intrinsicHeight >= 0) {
                dividerHeight = intrinsicHeight;
            }
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }

        // The container's draw flag follows whether a divider exists; requestLayout asks for a new
        // pass because the divider size may have changed.
        container.setWillNotDraw(divider == null);
        requestLayout();
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setIsDrawHorizontalLine(boolean isDraw) {
        drawHorizontalLine = isDraw;
    }

    public void setLineWidth(int width) {
        lineWidth = width;
        invalidate();
    }

    public void setDividerWidth(int width) {
        // The thickness goes to dividerHeight for vertical layouts and to dividerWidth otherwise;
        // no redraw is requested here.
        if (orientation == LinearLayout.VERTICAL) {
            dividerHeight = width;
        } else {
            dividerWidth = width;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines are drawn after the children, so they appear on top of them.
        super.dispatchDraw(canvas);
        if (drawHorizontalLine) {
            drawBottomLine(canvas);
        }
        if (dividerDrawable == null) {
            return;
        }
        if (orientation == LinearLayout.VERTICAL) {
            drawVerticalDividers(canvas);
        } else {
            drawHorizontalDividers(canvas);
        }
    }

    private int getDefaultLineColor() {
        // Defaults differ by night mode; used whenever lineColor is -1.
        return AppConfig.isNightMode ? 0xff2d2d2d : 0xffe5e5e5;
    }

    private void drawBottomLine(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor((lineColor == -1) ? getDefaultLineColor() : lineColor);
        // A lineWidth of -1 means a 1 px stroke.
        paint.setStrokeWidth((lineWidth == -1) ? 1 : lineWidth);
        int leftRightMargin = getResources().getDimensionPixelOffset(R.dimen.channle_list_new_item_padding_left_right);
        // Runs along the container's last pixel row, inset on both sides by the item padding
        // dimension.
        canvas.drawLine(leftRightMargin, container.getHeight() - 1, container.getWidth() - leftRightMargin, container.getHeight() - 1, paint);
    }

    /**
     * Draws a line above each visible child that has a visible child before it, then one after the
     * last child.
     */
    void drawVerticalDividers(Canvas canvas) {
        final int count = getVirtualChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getVirtualChild(i);
            if (child != null && child.getVisibility() != GONE) {
                if (hasVisibleChildBefore(i)) {
                    final LinearLayout.LayoutParams lp =
                            (LinearLayout.LayoutParams) child.getLayoutParams();
                    // Places the line dividerHeight above the child's top margin: a top of 100, a
                    // margin of 4 and a dividerHeight of 2 give 94.
                    final int position = child.getTop() - lp.topMargin - dividerHeight;
                    drawHorizontalSeparator(canvas, position);
                }
            }
        }

        // True whenever any child is visible, so the closing line is placed after the last child
        // even if that child is GONE.
        if (hasVisibleChildBefore(count)) {
            final View child = getVirtualChild(count - 1);
            int position = 0;
            if (child == null) {
                position = container.getHeight() - container.getPaddingBottom() -
                        dividerHeight;
            } else {
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                position = child.getBottom() + lp.bottomMargin;
            }
            drawHorizontalSeparator(canvas, position);
        }
    }


    /**
     * Draws a vertical line left of each visible child that follows another visible one, plus one
     * after the last child.
     */
    void drawHorizontalDividers(Canvas canvas) {
        final int count = getVirtualChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getVirtualChild(i);

            if (child != null && child.getVisibility() != GONE) {
                if (hasVisibleChildBefore(i)) {
                    final LinearLayout.LayoutParams lp =
                            (LinearLayout.LayoutParams) child.getLayoutParams();
                    // For example, a left of 200, a leftMargin of 0 and a dividerWidth of 2 give
                    // 198, and drawVerticalSeparator then draws at x 199.
                    final int position = child.getLeft() - lp.leftMargin - dividerWidth;

                    drawVerticalSeparator(canvas, position);
                }
            }
        }

        if (hasVisibleChildBefore(count)) {
            final View child = getVirtualChild(count - 1);
            int position;
            if (child == null) {
                position = container.getWidth() - container.getPaddingRight() -
                        dividerWidth;
            } else {
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                position = child.getRight() + lp.rightMargin;
            }
            drawVerticalSeparator(canvas, position);
        }
    }

    void drawHorizontalSeparator(Canvas canvas, int top) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor((lineColor == -1) ? getDefaultLineColor() : lineColor);
        paint.setStrokeWidth((lineWidth == -1) ? 1 : lineWidth);
        // Runs from top at the left end to top + dividerHeight at the right, across the
        // container's width minus its padding and dividerPadding.
        canvas.drawLine(container.getPaddingLeft() + dividerPadding, top, container.getWidth() - container.getPaddingRight() - dividerPadding, top + dividerHeight, paint);
    }

    void drawVerticalSeparator(Canvas canvas, int left) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor((lineColor == -1) ? getDefaultLineColor() : lineColor);
        paint.setStrokeWidth((lineWidth == -1) ? 1 : lineWidth);
        // Centred on the divider width and spanning the container's height minus its padding and
        // dividerPadding at both ends.
        canvas.drawLine(left + dividerWidth / 2, container.getPaddingTop() + dividerPadding, left + dividerWidth / 2, container.getHeight() - container.getPaddingBottom() - dividerPadding, paint);
    }

    int getVirtualChildCount() {
        return container.getChildCount();
    }

    View getVirtualChild(int index) {
        return container.getChildAt(index);
    }

    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
    }

    /**
     * Scans backward from childIndex - 1 and returns true at the first child that is not GONE; an
     * index of 0 always gives false.
     */
    protected boolean hasVisibleChildBefore(int childIndex) {
        for (int i = childIndex - 1; i >= 0; i--) {
            if (container.getChildAt(i).getVisibility() != GONE) {
                return true;
            }
        }
        return false;
    }
}
