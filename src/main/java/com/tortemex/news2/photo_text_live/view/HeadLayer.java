package com.tortemex.news2.photo_text_live.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The head of a live page: what the subclass shows about the event, then a row of tabs (live,
 * chat, news). A tap on a tab, and the head opening (1) or folding (0), go to the listener.
 */
public class HeadLayer extends LinearLayout {

    public static final int STATE_FOLDED = 0;
    public static final int STATE_OPENED = 1;

    /** Hears the head: state changes, tab taps, and whether a sideways swipe is the head's. */
    public interface HeadLayerListener {
        void onHeadStateChanged(int state);

        boolean interceptScroll(boolean right);

        void onTabClick(int index);
    }

    private static final String[] TAB_NAMES = {"直播", "聊天", "新闻"};

    protected HeadLayerListener headLayerListener;
    private final LinearLayout tabRow;
    private final TextView[] tabs = new TextView[TAB_NAMES.length];
    private int state = STATE_OPENED;

    public HeadLayer(Context context) {
        this(context, null);
    }

    public HeadLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < TAB_NAMES.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(TAB_NAMES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                    if (headLayerListener != null) {
                        headLayerListener.onTabClick(index);
                    }
                }
            });
            tabs[i] = tab;
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        selectTab(0);
    }

    /** Puts the tab row below what the subclass added; called once the head's content is built. */
    protected void addTabRow() {
        if (tabRow.getParent() == null) {
            addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setHeadLayerListener(HeadLayerListener listener) {
        this.headLayerListener = listener;
    }

    /** Marks the tab of the page now shown. */
    public void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public int getState() {
        return state;
    }

    /** Opens or folds the head and tells the listener. */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            if (headLayerListener != null) {
                headLayerListener.onHeadStateChanged(state);
            }
        }
    }
}
