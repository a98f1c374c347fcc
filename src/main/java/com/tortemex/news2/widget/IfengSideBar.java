/*
 * Vertical A to Z index bar that draws 26 letters at a fixed row height. On touch it maps the
 * finger's y to a letter, shows that letter in a hint text view and scrolls the list to its
 * section. setListView computes the row height and finds the section indexer, and setTextView
 * supplies the hint view, so both are needed before touches are handled.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tortemex.news2.R;

import unnamed.DeviceUtils2;

/**
 * 用于省份列表中的快速索引，可以通过滑动选择，也可以点击选择
 *
 */
public class IfengSideBar extends View {

    private ListView listView;
    private int itemHeight;
    private char[] letters;
    private SectionIndexer indexer;
    private Context context;
    private TextView hintView;


    public IfengSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLetters();
    }

    public IfengSideBar(Context context) {
        super(context);
        this.context = context;
        initLetters();
    }

    public IfengSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLetters();
    }

    private void initLetters() {
        letters = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
                'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
                'X', 'Y', 'Z'};
    }

    private void updateItemHeight() {

        // Splits the screen height, less a top bar dimension and 100 px, into 26 integer rows: for
        // example 1920 - 220 - 100 = 1600, and 1600 / 26 = 61.
        int height = (int) ((DeviceUtils2.getScreenHeight(context) -
                context.getResources().getDimension(R.dimen.provin_switch_top_height) -
                100) /
                letters.length);
        itemHeight = height;
    }

    public void setListView(ListView listView) {
        if (listView != null) {
            this.listView = listView;
            updateItemHeight();
            resolveIndexer(listView);
        }
    }

    private void resolveIndexer(ListView listView) {

        // The list adapter must be a header wrapper whose wrapped adapter implements
        // SectionIndexer; any other adapter throws ClassCastException.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
        indexer = (SectionIndexer) adapter.getWrappedAdapter();
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        int y = (int) e.getY();
        // A y of 130 with rows of 61 gives index 2, the letter C; touches above or below the bar
        // are clamped to A or Z.
        int index = y / itemHeight;

        if (index >= letters.length) {
            index = letters.length - 1;
        } else if (index < 0) {
            index = 0;
        }

        if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) {

            hintView.setVisibility(View.VISIBLE);

            hintView.setText(String.valueOf(letters[index]));


            if (indexer == null) {
                resolveIndexer(listView);
            }

            // TODO: 检查 indexer 为空的问题
            int position = indexer.getPositionForSection(letters[index]);

            // A position of -1 leaves the list where it is.
            if (position != -1) {

                listView.setSelection(position);

            }

        } else {

            // Up, cancel and any other action hide the hint.
            hintView.setVisibility(View.INVISIBLE);
        }

        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint drawPaint = new Paint();
        drawPaint.setColor(0xFF808080);
        int textSize_ = (int) (context.getResources().getDimension(R.dimen.province_switch_slide_bar_width) * 0.5);
        drawPaint.setTextSize(textSize_);
        drawPaint.setTextAlign(Paint.Align.CENTER);
        float positionX = (float) (context.getResources().getDimension(R.dimen.province_switch_slide_bar_width) * 0.5);
        for (int i = 0; i < letters.length; i++) {
            // Text size and x center are both half the bar width; letter i has its baseline at the
            // bottom of row i, (i + 1) * itemHeight.
            canvas.drawText(String.valueOf(letters[i]), positionX, itemHeight + (i * itemHeight), drawPaint);
        }
        super.onDraw(canvas);
    }
}
