package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 广场页的新热词：标题下两列最新热词，点击一个词直接搜索它。没有热词时隐藏。
 */
public class SquareNewHotWordLayout extends SquareHotWordLayout {

    public SquareNewHotWordLayout(Context context) {
        super(context);
    }

    public SquareNewHotWordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareNewHotWordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getTitle() {
        return "新热词";
    }
}
