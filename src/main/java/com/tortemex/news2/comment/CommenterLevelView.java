/*
 * Draws one vertical line per nesting level beside a comment, with its width computed from the
 * level count rather than from the layout. setLevel stores the level and gap flag and writes the
 * matching width into the layout params. onMeasure reports the same width, and onDraw places the
 * lines. Spacing, offset and color come from XML attributes when the view is built with an
 * AttributeSet.
 */
package com.tortemex.news2.comment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.R;

public class CommenterLevelView extends View {

    private int levelSpacing = 5;   // 线间距
    private int baseWidth = 5;      // 基准width
    private int leftPadding = 5;    // 左端起始点
    private int bottomOffset = 5;   // 底端偏移量
    private int lineColor = 0;    // 线的颜色

    private int levelCount = 1;
    private boolean hasBottomGap = false;



    /**
     * Without attributes, the field defaults stay in place and the paint keeps its default color
     * and stroke width, since setupPaint is not called.
     */
    public CommenterLevelView(Context context) {
        super(context);
        paint = new Paint();
    }

    public CommenterLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaint(context,attrs);
    }

    public CommenterLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPaint(context,attrs);
    }

    Paint paint;


    private void setupPaint(Context context, AttributeSet attrs) {
        readStyledAttributes(attrs);

        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeWidth(2);
    }

    private void readStyledAttributes(AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.CommenterLevelView);

        // The defaults are pixel values: 28 spacing, 80 base width, 0 left padding and 28 bottom
        // offset.
        levelSpacing = typedArray.getDimensionPixelSize(R.styleable.CommenterLevelView_clv_levelSpacing,28);
        baseWidth = typedArray.getDimensionPixelSize(R.styleable.CommenterLevelView_clv_baseWidth,80);
        leftPadding = typedArray.getDimensionPixelSize(R.styleable.CommenterLevelView_clv_leftPadding,0);
        bottomOffset = typedArray.getDimensionPixelSize(R.styleable.CommenterLevelView_clv_bottomOffset,28);

        lineColor = typedArray.getColor(R.styleable.CommenterLevelView_clv_lineColor, Color.parseColor("#e4e4e4"));
        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the width spec, and a level count of 0 or less gives zero width. The height
        // follows the parent's spec.
        int widthSize = levelCount<= 0 ? 0 : baseWidth+20+(levelSpacing+2)*(levelCount-1);
        int heightSize = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);

        //保存测量宽度和测量高度
        setMeasuredDimension(widthSize,heightSize);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Line i is drawn at x = baseWidth + (i - 1) * levelSpacing, so with the defaults and 3
        // levels the lines sit at 80, 108 and 136.
        for(int i = 1; i <= levelCount; i++){


            int factor = (i-1);
            int start = factor * levelSpacing + baseWidth;
            // With a gap, the lines stop bottomOffset pixels short of the bottom edge.
            int bottomStop = hasBottomGap ? getHeight()-bottomOffset : getHeight();

            canvas.drawLine(start, 0, start, bottomStop, paint);
        }
    }

    /**
     * Does nothing when neither value changes, so repeated calls with the same values do not
     * trigger a new layout pass.
     */
    public void setLevel(int level, boolean hasGap) {
        if(levelCount!=level || hasBottomGap!=hasGap){
            levelCount = level;
            hasBottomGap = hasGap;
            ViewGroup.LayoutParams params = getLayoutParams();
            // Requires layout params, so call this only after the view has them. The step per
            // level here is levelSpacing + 2; for example, 3 levels give 80 + 20 + 30 * 2 =
            // 160px.
            params.width = baseWidth + 20 + (levelSpacing+2) * (levelCount - 1);
            setLayoutParams(params);

        }

    }
}
