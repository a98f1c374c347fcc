/*
 * Arranges child views in rows from left to right, starting a new row when the next child would
 * overflow the content width, with optional limits on items per row and on the number of rows
 * taken from XML attributes. onMeasure walks the children once and sizes the container from the
 * widest row and the summed row heights. onLayout applies the same wrap test to the measured sizes
 * and records each row's views, height and starting x in the three list fields. It then places
 * every row using the container gravity and each child's own vertical gravity. Both passes must
 * use the same wrap test, or the rows laid out would differ from the rows measured.
 */
package com.tortemex.news2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.R;

import java.util.ArrayList;
import java.util.List;

public class IfengFlowLayout extends ViewGroup {

    /**
     * Children of each row in order, rebuilt on every onLayout call and read only by its placing
     * loop.
     */
    private final List<List<View>> lineViews = new ArrayList<>();
    /**
     * Height of each row, which is its tallest child plus that child's vertical margins; indexed
     * like lineViews.
     */
    private final List<Integer> lineHeights = new ArrayList<>();
    /**
     * X at which each row starts: left padding plus the horizontal gravity offset; indexed like
     * lineViews.
     */
    private final List<Integer> lineLefts = new ArrayList<>();
    /**
     * Defaults to top and start, or top and left below API 14.
     */
    private int gravity = Gravity.TOP | (supportsRtl() ? Gravity.START : Gravity.LEFT);
    //the integer variables to decide the layout of the children views
    private int maxLines;
    /**
     * Both limits are -1 when the attribute is absent, and the wrap tests treat -1 as no limit; a
     * maxItemsPerLine of 0 never matches, since perLine is at least 1 when compared.
     */
    private int maxItemsPerLine;

    public IfengFlowLayout(Context context) {
        this(context, null);
    }

    public IfengFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IfengFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute and 0 as the default style resource.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IfengFlowLayout, defStyle, 0);
        try {
            int g = a.getInt(R.styleable.IfengFlowLayout_ifl_gravity, -1);
            //variable to limit the lines and the items per line
            maxLines = a.getInt(R.styleable.IfengFlowLayout_ifl_maxLines, -1);
            maxItemsPerLine = a.getInt(R.styleable.IfengFlowLayout_ifl_maxItemsPerLine, -1);
            // Only a positive gravity attribute is applied; otherwise the initializer's
            // top-and-start value stays, and setGravity fills in any missing axis.
            if (g > 0) {
                setGravity(g);
            }
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call sets a provisional size, which setMeasuredDimension at the end replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Usable row width without horizontal padding; rows wrap against this value.
        final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        // Starts with vertical padding and grows by one row height each time a row is closed.
        int height = getPaddingTop() + getPaddingBottom();

        int lineWidth = 0;
        int lineHeight = 0;

        //the count of the children views
        final int count = getChildCount();
        //the count of the children view in one line
        int perLine = 0;
        //the count of the lines already layouted
        int lines = 1;

        // A row is closed in one of three places: when the next child wraps, when the row limit
        // stops the loop, or after the last child, including a last child that is GONE.
        for (int j = 0; j < count; j++) {
            final View child = getChildAt(j);
            final boolean lastChild = (j == count - 1);

            // GONE children take no space and do not count toward maxItemsPerLine.
            if (child.getVisibility() == GONE) {
                if (lastChild) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                }
                continue;
            }

            // Measure child
            //lineWidth represents the already layout width
            measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec, height);

            int childWidthMode, childWidthSize;
            int childHeightMode, childHeightSize;

            // The cast needs the LayoutParams produced by this class's generate methods; the child
            // is then measured again with a spec built from those params, and that measurement is
            // the one used below.
            final LayoutParams childLp = (LayoutParams) child.getLayoutParams();
            // using the width in childLp
            if (childLp.width == LayoutParams.MATCH_PARENT) {
                childWidthMode = MeasureSpec.EXACTLY;
                // A MATCH_PARENT child fills the whole row width less its own horizontal margins.
                childWidthSize = sizeWidth - (childLp.leftMargin + childLp.rightMargin);
            } else if (childLp.width >= 0) {
                childWidthMode = MeasureSpec.EXACTLY;
                childWidthSize = childLp.width;
            } else {
                childWidthMode = MeasureSpec.AT_MOST;
                // WRAP_CONTENT may use the full row width, not just the space left in the current
                // row, so a child too wide for the rest of the row is wrapped rather than shrunk.
                childWidthSize = sizeWidth;
            }
            // using the height in childLp
            if (childLp.height >= 0) {
                childHeightMode = MeasureSpec.EXACTLY;
                childHeightSize = childLp.height;
            } else if (modeHeight == MeasureSpec.UNSPECIFIED) {
                // With no height limit from the parent, a wrap-content or match-parent child is
                // measured unconstrained.
                childHeightMode = MeasureSpec.UNSPECIFIED;
                childHeightSize = 0;
            } else {
                childHeightMode = MeasureSpec.AT_MOST;
                // Otherwise the child may be as tall as the whole spec height, padding included.
                childHeightSize = sizeHeight;
            }

            // Decide size of child
            child.measure(
                    MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode),
                    MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode)
            );

            // Sizes used for wrapping include margins. For example, with sizeWidth 300 and three
            // children 120 wide, the third gives 240 + 120 = 360 > 300 and starts row two; with
            // maxItemsPerLine 2 it would wrap after two children even if they fit.
            int childWidth = child.getMeasuredWidth() + childLp.leftMargin + childLp.rightMargin;
            int childHeight = child.getMeasuredHeight() + childLp.topMargin + childLp.bottomMargin;

            //add the additional judge to decide whether to add new line
            if (perLine > 0 && ((lineWidth + childWidth > sizeWidth) || ((perLine == maxItemsPerLine) && maxItemsPerLine != -1))) {
                // The wrap test needs perLine > 0, so the first child of a row is always placed,
                // even when wider than the row. Once the row limit is reached, the open row is
                // added to the totals and the loop stops, so later children are neither measured
                // nor counted.
                if ((lines >= maxLines) && (maxLines != -1)) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                    break;
                } else {
                    width = Math.max(width, lineWidth);
                    lineWidth = 0;
                    height += lineHeight;
                    lines++;
                    // The wrapping child opens the new row, so its height seeds the row height.
                    lineHeight = childHeight;
                    perLine = 0;
                }
            }
            perLine++;
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);

            // After the last child, the open row is added to the totals.
            if (lastChild) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        // Width so far is the widest row; horizontal padding is added once here.
        width += getPaddingLeft() + getPaddingRight();

        // An EXACTLY spec overrides the computed size.
        width = (modeWidth == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(widthMeasureSpec) : width;
        // sizeHeight is the full spec size, so it already holds the padding.
        height = (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height;

        setMeasuredDimension(width, height);
    }

    /* (non-Javadoc)
         * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
         */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The row lists are rebuilt from scratch on each layout pass.
        lineViews.clear();
        lineHeights.clear();
        lineLefts.clear();

        // Row width without padding, matching sizeWidth in onMeasure so rows break at the same
        // children.
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Full height including padding; used for the vertical gravity offset.
        final int height = getHeight();
        int verticalOffset = getPaddingTop();

        int lineHeight = 0;

        int lineWidth = 0;

        float horizontalGravityFactor;
        // The mask keeps only the horizontal bits, so START and END fall into the LEFT and RIGHT
        // cases. The factor scales each row's spare width: 0 keeps the row at the left, 0.5
        // centres it, 1 pushes it right.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                horizontalGravityFactor = 0;
                break;
            case Gravity.CENTER_HORIZONTAL:
                horizontalGravityFactor = 0.5f;
                break;
            case Gravity.RIGHT:
                horizontalGravityFactor = 1;
                break;
            default:
                horizontalGravityFactor = 0;
        }

        //the count of the children views in one line
        int perLine = 0;
        //the count of the lines already layouted
        int lines = 1;

        // This local list shadows the field of the same name; this.lineViews refers to the field
        // that holds all rows.
        List<View> lineViews = new ArrayList<>();

        for (int i = 0; i < getChildCount(); i++) {

            final View child = getChildAt(i);

            // If the child is GONE, skip it and continue to the next child
            if (child.getVisibility() == GONE) {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Same wrap test as onMeasure, run on the sizes measured there. Reaching the row limit
            // breaks out before the open row is stored, and the code after the loop then stores
            // it.
            if (perLine > 0 && ((lineWidth + childWidth > width) || ((perLine == maxItemsPerLine) && maxItemsPerLine != -1))) {
                if ((lines >= maxLines) && (maxLines != -1)) {
                    break;
                }
                lines++;
                //when add a new line
                this.lineHeights.add(lineHeight);
                this.lineViews.add(lineViews);

                // Row start is the spare width times the factor, plus left padding; for example,
                // width 300, row width 200 and centred gravity give 0.5 × 100 = 50, plus padding.
                this.lineLefts.add((int) (horizontalGravityFactor * (width - lineWidth)) + getPaddingLeft());
                verticalOffset += lineHeight;
                perLine = 0;
                lineHeight = 0;
                lineWidth = 0;
                // A fresh list is needed because the previous one now belongs to the field.
                lineViews = new ArrayList<>();
            }
            perLine++;
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);

            lineViews.add(child);
        }
        // Stores the last open row; with no visible children this adds one empty row of height 0.
        this.lineHeights.add(lineHeight);
        this.lineViews.add(lineViews);
        this.lineLefts.add((int) (horizontalGravityFactor * (width - lineWidth)) + getPaddingLeft());
        // verticalOffset is now top padding plus every row height, which is the bottom of the
        // content.
        verticalOffset += lineHeight;
        int verticalGravityMargin;
        // For example, height 500 and a content bottom of 320 give 90 for CENTER_VERTICAL and 180
        // for BOTTOM; any other vertical bits give 0.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                verticalGravityMargin = 0;
                break;
            case Gravity.CENTER_VERTICAL:
                verticalGravityMargin = (height - verticalOffset) / 2;
                break;
            case Gravity.BOTTOM:
                verticalGravityMargin = height - verticalOffset;
                break;
            default:
                verticalGravityMargin = 0;
        }
        final int numLines = this.lineViews.size();
        int left;
        int top;
        int right;
        int bottom;
        top = getPaddingTop();
        // Rows are placed top to bottom, and each child starts after the previous child's width
        // and both its margins.
        for (int i = 0; i < numLines; i++) {
            lineHeight = this.lineHeights.get(i);
            lineViews = this.lineViews.get(i);
            int lineLeft = this.lineLefts.get(i);
            final int numChildren = lineViews.size();
            for (int j = 0; j < numChildren; j++) {
                final View child = lineViews.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                // A MATCH_PARENT-height child is measured again to fill its row exactly: the row
                // height less its vertical margins. Its width spec is rebuilt by the same rules as
                // in onMeasure.
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    int childWidthMode;
                    int childWidthSize;

                    if (lp.width == LayoutParams.MATCH_PARENT) {
                        childWidthMode = MeasureSpec.EXACTLY;
                        childWidthSize = width - lp.leftMargin - lp.rightMargin;
                    } else if (lp.width >= 0) {
                        childWidthMode = MeasureSpec.EXACTLY;
                        childWidthSize = lp.width;
                    } else {
                        childWidthMode = MeasureSpec.AT_MOST;
                        childWidthSize = width;
                    }

                    child.measure(
                            MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode),
                            MeasureSpec.makeMeasureSpec(lineHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY)
                    );
                }

                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();

                // Per-child gravity matches only exact values, so a value that also carries
                // horizontal bits gives no offset; the default -1 is skipped because
                // Gravity.isVertical needs a positive value.
                int childVerticalGravityMargin = 0;
                if (Gravity.isVertical(lp.gravity)) {
                    switch (lp.gravity) {
                        case Gravity.TOP:
                            break;
                        case Gravity.CENTER_VERTICAL:
                        case Gravity.CENTER:
                            // Splits the spare row height evenly: a row of 60 and a child of 40
                            // with no margins give 10.
                            childVerticalGravityMargin = (lineHeight - childHeight - lp.topMargin - lp.bottomMargin) / 2;
                            break;
                        case Gravity.BOTTOM:
                            childVerticalGravityMargin = lineHeight - childHeight - lp.topMargin - lp.bottomMargin;
                            break;
                    }
                }
                left = lineLeft + lp.leftMargin;
                right = lineLeft + childWidth + lp.leftMargin;
                // top is the row's top; the child's top edge adds both gravity offsets and its top
                // margin, and its bottom adds its measured height.
                bottom = top + verticalGravityMargin + childVerticalGravityMargin + childHeight + lp.topMargin;
                child.layout(left, top + verticalGravityMargin + childVerticalGravityMargin + lp.topMargin, right, bottom);
                // Moves past the child and both its margins, matching the width counted when the
                // rows were formed.
                lineLeft += childWidth + lp.leftMargin + lp.rightMargin;
            }
            // The next row starts below this row's full height.
            top += lineHeight;
        }
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#generateDefaultLayoutParams()
     */
    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Each generate method returns this class's LayoutParams, so the casts in onMeasure and
        // onLayout hold.
        return createDefaultLayoutParams();
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#generateLayoutParams(android.view.ViewGroup.LayoutParams)
     */
    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(
            android.view.ViewGroup.LayoutParams p) {
        return createLayoutParams(p);
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#generateLayoutParams(android.util.AttributeSet)
     */
    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Used when children are inflated from XML, so their ifl_layout_gravity attribute is read.
        return createLayoutParams(attrs);
    }

    /**
     * Returns a set of layout parameters with a width of
     * {@link android.view.ViewGroup.LayoutParams#WRAP_CONTENT}
     * and a height of {@link android.view.ViewGroup.LayoutParams#WRAP_CONTENT}.
     */
    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected LayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        // The constructor takes a ViewGroup.LayoutParams, so only width and height carry over;
        // margins start at 0 and gravity at -1.
        return new LayoutParams(p);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setGravity(int gravity) {
        // Compares the value as passed, before the missing axes are filled in.
        if (this.gravity != gravity) {
            // A value with no horizontal bits gets start (left below API 14), and one with no
            // vertical bits gets top; for example, CENTER_VERTICAL alone becomes CENTER_VERTICAL |
            // START.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= supportsRtl() ? Gravity.START : Gravity.LEFT;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
            this.gravity = gravity;
            // Gravity is read only in onLayout, so a new layout pass is requested.
            requestLayout();
        }
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * Selects relative START gravity from API 14 onward and plain LEFT below it.
     */
    private static boolean supportsRtl() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * <p/>
     * Per-child layout information associated with IfengFlowLayout.
     */
    public static class LayoutParams extends MarginLayoutParams {

        /**
         * -1 means no per-child gravity, so onLayout leaves the child at the top of its row.
         */
        public int gravity = -1;

        /**
         * Creates a new set of layout parameters with the specified width
         * and height.
         *
         * @param width  the width, either {@link #MATCH_PARENT},
         *               {@link #WRAP_CONTENT} or a fixed size in pixels
         * @param height the height, either {@link #MATCH_PARENT},
         *               {@link #WRAP_CONTENT} or a fixed size in pixels
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Creates a new set of layout parameters from the specified attributes.
         *
         * @param c     the application environment
         * @param attrs the set of attributes
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            // Width, height and margins come from the super constructor; only the gravity is read
            // here, and it is -1 when absent.
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.IfengFlowLayout_Layout);

            try {
                gravity = a.getInt(R.styleable.IfengFlowLayout_Layout_ifl_layout_gravity, -1);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams lp) {
            super(lp);
        }
    }

}
