package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新列表的头部：高度随手指下拉变化，底部显示刷新状态和上次刷新时间，
 * 上方可放一张刷新广告图，头部拉开时露出。
 * 状态：0 普通，3 下拉中，4 松开可刷新，5 刷新中。
 */
public class HeaderView extends LinearLayout {

    /** Height of the status part; a refresh holds the header open at this height. */
    public static int headerHeight;

    private RelativeLayout container;
    private FrameLayout adHolder;
    private LinearLayout headerContent;
    private ProgressBar progressBar;
    private TextView stateText;
    private TextView timeText;
    private ImageView adView;

    private int state = 0;
    private long lastRefreshTime;
    private ChannelItemBean refreshAd;
    private String adChannelId;

    public HeaderView(Context context) {
        super(context);
        init(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);

        container = new RelativeLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        adHolder = new FrameLayout(context);
        container.addView(adHolder, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        headerContent = new LinearLayout(context);
        headerContent.setId(R.id.header_content);
        headerContent.setOrientation(HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        // the header's circling load view, which lists hide under their refresh result (RecommendChannelFragment)
        progressBar.setId(R.id.circle_load_view);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        int progressSize = (int) (20 * density);
        headerContent.addView(progressBar, new LayoutParams(progressSize, progressSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding((int) (8 * density), 0, 0, 0);
        stateText = new TextView(context);
        stateText.setTextColor(Color.GRAY);
        timeText = new TextView(context);
        timeText.setTextColor(Color.GRAY);
        timeText.setTextSize(11);
        texts.addView(stateText);
        texts.addView(timeText);
        headerContent.addView(texts);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(headerContent, contentParams);
        showState();
    }

    public int getVisiableHeight() {
        return container.getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            container.setLayoutParams(params);
        }
        updateAdVisibility();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        // Leaving the refreshing state marks the time of this refresh.
        if (this.state == 5 && state != 5) {
            lastRefreshTime = System.currentTimeMillis();
        }
        this.state = state;
        showState();
    }

    private void showState() {
        switch (state) {
            case 4:
                stateText.setText("松开刷新");
                break;
            case 5:
                stateText.setText("正在刷新...");
                break;
            default:
                stateText.setText("下拉刷新");
                break;
        }
        progressBar.setVisibility(state == 5 ? VISIBLE : GONE);
    }

    /** progress runs from 0 (closed) to 1 (pulled to the refresh threshold). */
    public void setPullProgress(float progress) {
        float alpha = Math.max(0f, Math.min(1f, progress));
        headerContent.setAlpha(alpha);
    }

    public void onTouchDown() {
        updateRefreshTime();
        headerContent.setAlpha(1f);
    }

    public void onRefreshFinished() {
        stateText.setText("刷新完成");
        progressBar.setVisibility(GONE);
        lastRefreshTime = System.currentTimeMillis();
    }

    public void onHeaderHidden() {
        if (state != 5) {
            state = 0;
            showState();
        }
        updateRefreshTime();
    }

    public void updateRefreshTime() {
        if (lastRefreshTime <= 0) {
            timeText.setVisibility(GONE);
            return;
        }
        timeText.setVisibility(VISIBLE);
        timeText.setText("上次更新 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(lastRefreshTime)));
    }

    public void startLoading() {
        progressBar.setVisibility(VISIBLE);
    }

    public void stopLoading() {
        progressBar.setVisibility(GONE);
    }

    /** Keeps the refresh ad of a channel; the ad image shows above the status while pulled open. */
    public void setRefreshAd(ChannelItemBean bean, String channelId) {
        this.refreshAd = bean;
        this.adChannelId = channelId;
        updateAdVisibility();
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(ImageView view) {
        adHolder.removeAllViews();
        this.adView = view;
        if (view != null) {
            adHolder.addView(view);
        }
        updateAdVisibility();
    }

    public void updateOnScroll() {
        updateAdVisibility();
    }

    private void updateAdVisibility() {
        if (adView == null) {
            return;
        }
        boolean open = getVisiableHeight() > headerHeight && refreshAd != null;
        adHolder.setVisibility(open ? VISIBLE : INVISIBLE);
    }

    public void release() {
        setAdView(null);
        refreshAd = null;
        adChannelId = null;
    }
}
