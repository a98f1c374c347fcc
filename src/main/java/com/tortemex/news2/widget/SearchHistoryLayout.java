package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.bean.SearchKeyWord;

import java.util.List;

import unnamed.SearchHistoryDao;
import unnamed.SearchWordClickListener;

/**
 * 搜索页的搜索历史：标题“搜索历史”和“清空”，下面是最近搜过的词，点一个词再搜一次。
 * 没有历史时隐藏。
 */
public class SearchHistoryLayout extends LinearLayout {

    private static final int MAX_HISTORY = 10;

    private SearchWordClickListener clickListener;
    private String pageId;

    public SearchHistoryLayout(Context context) {
        super(context);
        init();
    }

    public SearchHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchHistoryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void setOnSearchWordItemClickListener(SearchWordClickListener listener) {
        this.clickListener = listener;
    }

    /** The page the searches are counted to. */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /** Shows the stored history again. */
    public void refresh() {
        removeAllViews();
        List<SearchKeyWord> history = SearchHistoryDao.getInstance().getHistory(MAX_HISTORY);
        if (history == null || history.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding / 2);
        TextView title = new TextView(getContext());
        title.setText("搜索历史");
        title.setTextColor(Color.BLACK);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView clear = new TextView(getContext());
        clear.setText("清空");
        clear.setTextColor(Color.GRAY);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistoryDao.getInstance().clearHistory();
                refresh();
            }
        });
        header.addView(clear);
        addView(header);
        for (SearchKeyWord keyWord : history) {
            if (keyWord == null) {
                continue;
            }
            final String word = keyWord.getSearchKey();
            TextView item = new TextView(getContext());
            item.setPadding(padding, padding / 2, padding, padding / 2);
            item.setTextColor(Color.DKGRAY);
            item.setText(word);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onSearchWordClick(word, "");
                    }
                }
            });
            addView(item);
        }
    }
}
