package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.SearchNewsActivity;
import com.tortemex.news2.bean.SearchKeyWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场页顶部的搜索框：框内轮流显示推荐搜索词，点击后打开搜索页并把当前词作为提示带过去。
 * 页面暂停时停止轮换，恢复时继续。
 */
public class SquareSearchLayout extends LinearLayout {

    private static final long SWITCH_INTERVAL = 3000;

    private TextView hintText;
    private final List<SearchKeyWord> keyWords = new ArrayList<SearchKeyWord>();
    private int current;
    private String channelId;
    private boolean searchActivityStarted;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (!running || keyWords.size() < 2) {
                return;
            }
            current = (current + 1) % keyWords.size();
            showCurrent();
            handler.postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public SquareSearchLayout(Context context) {
        super(context);
        init(context);
    }

    public SquareSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SquareSearchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);
        hintText = new TextView(context);
        hintText.setTextColor(Color.GRAY);
        hintText.setSingleLine(true);
        hintText.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xfff2f2f2);
        background.setCornerRadius(16 * density);
        hintText.setBackgroundDrawable(background);
        hintText.setText("搜索");
        addView(hintText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSearchContent(List<SearchKeyWord> keyWords) {
        this.keyWords.clear();
        if (keyWords != null) {
            for (SearchKeyWord keyWord : keyWords) {
                if (keyWord != null && !TextUtils.isEmpty(keyWord.getSearchKey())) {
                    this.keyWords.add(keyWord);
                }
            }
        }
        current = 0;
        showCurrent();
        if (running) {
            resume();
        }
    }

    private void showCurrent() {
        hintText.setText(keyWords.isEmpty() ? "搜索" : keyWords.get(current).getSearchKey());
    }

    public boolean isSearchActivityStarted() {
        return searchActivityStarted;
    }

    public void setSearchActivityStarted(boolean started) {
        this.searchActivityStarted = started;
    }

    /**
     * started: the search page is being opened from here, with keyword (or the shown hint) as its
     * hint; otherwise the user came back and the hints go on turning.
     */
    public void onSearchStateChanged(boolean started, String keyword, String channelId) {
        if (started) {
            pause();
            String hint = !TextUtils.isEmpty(keyword) ? keyword
                    : keyWords.isEmpty() ? "" : keyWords.get(current).getSearchKey();
            Intent intent = new Intent(getContext(), SearchNewsActivity.class);
            intent.putExtra("hot_text", hint);
            intent.putExtra("ifeng.page.attribute.ref", channelId != null ? channelId : this.channelId);
            getContext().startActivity(intent);
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).overridePendingTransition(R.anim.search_in_anim, R.anim.search_anim);
            }
        } else {
            resume();
        }
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(switchTask);
    }

    public void resume() {
        running = true;
        handler.removeCallbacks(switchTask);
        handler.postDelayed(switchTask, SWITCH_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }
}
