package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.activity.SearchNewsActivity;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;

/**
 * 广场页的热搜词：标题下两列热词，点击一个词直接搜索它。没有热词时隐藏。
 */
public class SquareHotWordLayout extends LinearLayout {

    private static final int COLUMNS = 2;

    private String channelId;

    public SquareHotWordLayout(Context context) {
        super(context);
        init();
    }

    public SquareHotWordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SquareHotWordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setHotWordContent(ChannelListUnit unit) {
        removeAllViews();
        if (unit == null || unit.getItem() == null || unit.getItem().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(getContext());
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        title.setPadding(padding, padding, padding, padding / 2);
        title.setText(getTitle());
        addView(title);
        LinearLayout row = null;
        int index = 0;
        for (ChannelItemBean item : unit.getItem()) {
            if (item == null || TextUtils.isEmpty(item.getTitle())) {
                continue;
            }
            if (index % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(createWord(item.getTitle(), index, padding), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            index++;
        }
    }

    /** The heading above the words. */
    protected String getTitle() {
        return "热搜";
    }

    private View createWord(final String word, int index, int padding) {
        TextView text = new TextView(getContext());
        text.setSingleLine(true);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        text.setTextColor(Color.DKGRAY);
        text.setText((index + 1) + " " + word);
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchNewsActivity.startDirectSearch(getContext(), word, channelId);
            }
        });
        return text;
    }
}
