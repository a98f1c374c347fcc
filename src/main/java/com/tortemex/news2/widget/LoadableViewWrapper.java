package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.LoadStateView;
import unnamed.LoadableView;
import unnamed.RetryListener;

/**
 * 加载状态外壳：包住一块内容，在“加载中”、“内容”、“出错可重试”和“空”四种状态之间切换。
 * 出错和空状态下点击提示区会交给重试监听（空状态的提示文字和图片可以另设）。
 * 在布局里使用时，第一个子view就是被包住的内容。
 */
public class LoadableViewWrapper extends RelativeLayout implements LoadableView, LoadStateView {

    private static final String DEFAULT_LOADING_TEXT = "正在加载...";
    private static final String DEFAULT_RETRY_TEXT = "加载失败，点击屏幕重试";
    private static final String DEFAULT_EMPTY_TEXT = "暂无内容";

    protected View wrappedView;
    private LinearLayout loadingLayout;
    private LinearLayout loadingWrapper;
    private LinearLayout retryWrapper;
    private ImageView retryImage;
    private TextView retryText;
    private Drawable emptyImage;
    private String emptyMessage;
    private boolean emptyShown;
    private RetryListener retryListener;
    /** Kind of loading look: 0 plain, 1 a page-wide loading area over the content's background. */
    private final int loadingType;
    /** Whether the content stays visible behind the loading indicator. */
    private final boolean keepContentWhileLoading;

    public LoadableViewWrapper(Context context, View wrappedView) {
        this(context, wrappedView, 0, false);
    }

    public LoadableViewWrapper(Context context, View wrappedView, int loadingType) {
        this(context, wrappedView, loadingType, false);
    }

    public LoadableViewWrapper(Context context, View wrappedView, int loadingType, boolean keepContentWhileLoading) {
        super(context);
        this.loadingType = loadingType;
        this.keepContentWhileLoading = keepContentWhileLoading;
        init(context);
        setWrappedView(wrappedView);
    }

    public LoadableViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.loadingType = 0;
        this.keepContentWhileLoading = false;
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Declared in a layout: the first child that is not one of the state views is the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != loadingLayout && child != retryWrapper) {
                wrappedView = child;
                break;
            }
        }
        loadingLayout.bringToFront();
        retryWrapper.bringToFront();
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);
        if (loadingType == 1) {
            loadingLayout.setBackgroundColor(Color.WHITE);
        }
        loadingWrapper = new LinearLayout(context);
        loadingWrapper.setOrientation(LinearLayout.VERTICAL);
        loadingWrapper.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        loadingWrapper.addView(progressBar);
        TextView loadingText = new TextView(context);
        loadingText.setText(DEFAULT_LOADING_TEXT);
        loadingText.setTextColor(Color.GRAY);
        loadingText.setPadding(0, (int) (8 * density), 0, 0);
        loadingWrapper.addView(loadingText);
        loadingLayout.addView(loadingWrapper, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(loadingLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        retryWrapper = new LinearLayout(context);
        retryWrapper.setOrientation(LinearLayout.VERTICAL);
        retryWrapper.setGravity(Gravity.CENTER);
        retryImage = new ImageView(context);
        retryWrapper.addView(retryImage);
        retryText = new TextView(context);
        retryText.setTextColor(Color.GRAY);
        retryText.setGravity(Gravity.CENTER);
        retryText.setPadding(0, (int) (8 * density), 0, 0);
        retryWrapper.addView(retryText);
        retryWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry(v);
                }
            }
        });
        addView(retryWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingLayout.setVisibility(GONE);
        retryWrapper.setVisibility(GONE);
    }

    private void setWrappedView(View view) {
        this.wrappedView = view;
        if (view == null) {
            return;
        }
        // The callers place the wrapper themselves; the content leaves any layout it sat in.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getWrappedView() {
        return wrappedView;
    }

    public View getLoadingWrapper() {
        return loadingWrapper;
    }

    public View getRetryWrapper() {
        return retryWrapper;
    }

    public void setOnRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    private void setContentVisible(boolean visible) {
        if (wrappedView != null) {
            wrappedView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void showLoading() {
        emptyShown = false;
        retryWrapper.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        setContentVisible(keepContentWhileLoading);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(GONE);
        setContentVisible(true);
    }

    @Override
    public void showContent() {
        emptyShown = false;
        loadingLayout.setVisibility(GONE);
        retryWrapper.setVisibility(GONE);
        setContentVisible(true);
    }

    @Override
    public void showError() {
        emptyShown = false;
        retryImage.setImageDrawable(null);
        retryImage.setVisibility(GONE);
        retryText.setText(DEFAULT_RETRY_TEXT);
        showRetryLayer();
    }

    /** Nothing to show: the empty picture and message, a tap on them still asks for a retry. */
    public void showEmpty() {
        emptyShown = true;
        retryImage.setImageDrawable(emptyImage);
        retryImage.setVisibility(emptyImage != null ? VISIBLE : GONE);
        retryText.setText(TextUtils.isEmpty(emptyMessage) ? DEFAULT_EMPTY_TEXT : emptyMessage);
        showRetryLayer();
    }

    private void showRetryLayer() {
        loadingLayout.setVisibility(GONE);
        retryWrapper.setVisibility(VISIBLE);
        setContentVisible(false);
    }

    public boolean isEmptyShown(Context context) {
        return emptyShown && retryWrapper.getVisibility() == VISIBLE;
    }

    public void setEmptyImg(Drawable drawable) {
        this.emptyImage = drawable;
    }

    public void setEmptyMsg(String message) {
        this.emptyMessage = message;
    }
}
