/*
 * A vertical LinearLayout that draws a light grey 1-pixel rectangle around each child before the
 * children themselves are drawn. It takes no space when it has no children. Borders sit one pixel
 * inside each child's bounds, so neighbouring children show separate outlines.
 */
package com.tortemex.news2.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class ShareCommentFloorView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private Paint borderPaint;

    public ShareCommentFloorView(Context context , AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public ShareCommentFloorView(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        borderPaint = new Paint();
        borderPaint.setColor(0xffd5d5d5);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1f);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = getChildCount();
        if(count>0){
            for (int i = count - 1; i >= 0; i--) {
                View child = getChildAt(i);
                // Drawn before super.dispatchDraw, so the children paint over the border where
                // they overlap it; the 1-pixel inset keeps each outline within its own child.
                canvas.drawRect(new Rect(child.getLeft()+1, child.getTop()+1, child.getRight()-1, child.getBottom()-1),borderPaint);
            }
        }
        super.dispatchDraw(canvas);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children it reports 0×0 whatever the specs, so padding and minimum size reserve
        // no space.
        if(getChildCount()<=0){
            setMeasuredDimension(0, 0);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
