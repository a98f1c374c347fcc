/*
 * Shows a horizontally scrolling row of tabs, one MenuItem per ItemInfo, and draws an indicator
 * bar under the current tab. The tabs come either from setTabs or from setViewPager, and
 * populateTabs rebuilds them. When a ViewPager is linked, its page callbacks set currentTab and
 * positionOffset. scrollToCurrentTab and onDraw then both call updateIndicatorRect, which moves
 * the tab rect and the indicator smoothly toward the next tab. Clicks go through selectTab, and
 * selection styling goes through updateTabSelection. Until a tab list is set, populateTabs cannot
 * run and onDraw draws nothing.
 */
package com.tortemex.news2.widget.tablayout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemInfo;
import unnamed.SafeClickListener;
import unnamed.ViewLayoutUtil;

/**
 * 频道分类TAB
 */

@NBSInstrumented
public class ChannelTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * 当前Tab索引
     */
    private int currentTab;
    /**
     * ViewPager滑动时的偏移量
     */
    private float positionOffset;
    /**
     * 所有菜单
     */
    private List<ItemInfo> tabItems;
    /**
     * 下面滚动部分的Rect
     */
    private Rect indicatorRect = new Rect();
    /**
     * 下面滚动部分的Drawable
     */
    private GradientDrawable indicatorDrawable = new GradientDrawable();
    /**
     * 底部指示器的宽度
     */
    private float indicatorWidth;
    /**
     * 底部指示器的高度
     */
    private float indicatorHeight;
    /**
     * 指示器的圆角
     */
    private float indicatorCornerRadius;
    /**
     * 底部指示器的颜色
     */
    private int indicatorColor;
    /**
     * TAB是否平分宽度
     */
    private boolean equalWidth;
    /**
     * 菜单的宽度
     */
    private int tabWidthPx;
    /**
     * TAB的容器
     */
    private LinearLayout tabsContainer;
    /**
     * 未选中状态下文字的颜色
     */
    private int textUnselectColor = Color.BLACK;
    /**
     * 选中状态下文字的颜色
     */
    private int textSelectColor = Color.RED;
    /**
     * 未选中状态下文字的大小
     */
    private float textSizeNormal;
    /**
     * 选中状态下文字的大小
     */
    private float textSizeSelected;
    /**
     * 当前TAB(随滑动偏移)的Rect
     */
    private Rect tabRect = new Rect();
    /**
     * 上次滚动到的X坐标
     */
    private int lastScrollX;
    /**
     * 指示器宽度是否与标题文字等宽
     */
    private boolean indicatorWidthEqualTitle;
    /**
     * 监听点击事件
     */
    private OnTabSelectedListener tabSelectedListener;
    /**
     * 内部的ViewPager
     */
    private ViewPager viewPager;

    public ChannelTabLayout(Context context) {
        this(context, null);
    }

    public ChannelTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport lets the LinearLayout stretch to this view's width, which the weight-based
        // equal-width tabs need. setWillNotDraw(false) is required for onDraw to paint the
        // indicator at all.
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);

        tabsContainer = new LinearLayout(context);
        addView(tabsContainer);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // 索引对应R.styleable.ChannelTabLayout中的属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChannelTabLayout);
        equalWidth = ta.getBoolean(R.styleable.ChannelTabLayout_ctl_tabEqualWidth, false);
        textUnselectColor =  ta.getColor(R.styleable.ChannelTabLayout_ctl_textUnselectColor, textUnselectColor);
        textSelectColor =  ta.getColor(R.styleable.ChannelTabLayout_ctl_textSelectColor, textSelectColor);
        indicatorCornerRadius = ta.getDimension(R.styleable.ChannelTabLayout_ctl_indicatorCornerRadius, dpToPx(4));
        indicatorWidthEqualTitle = ta.getBoolean(R.styleable.ChannelTabLayout_ctl_indicatorWidthEqualTitle, false);
        indicatorColor = ta.getColor(R.styleable.ChannelTabLayout_ctl_indicatorColor, Color.parseColor("#FFFFFF"));
        indicatorWidth = ta.getDimension(R.styleable.ChannelTabLayout_ctl_indicatorWidth, dpToPx(10));
        indicatorHeight = ta.getDimension(R.styleable.ChannelTabLayout_ctl_indicatorHeight, dpToPx(1));
        // Size 0 means not set: MenuItem only applies a text size that is above zero, so tabs keep
        // the size from their layout.
        textSizeNormal = ta.getDimensionPixelSize(R.styleable.ChannelTabLayout_ctl_textSizeNormal, 0);
        textSizeSelected = ta.getDimensionPixelSize(R.styleable.ChannelTabLayout_ctl_textSizeSelected, 0);
        ta.recycle();

    }

    /**
     * The width is read only in addTab, so it applies to tabs added by a later populateTabs and
     * not to tabs already shown.
     */
    public void setTabWidthPx(int tabWidth) {
        this.tabWidthPx = tabWidth;
        requestLayout();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The super state is wrapped in a Bundle next to the tab index; onRestoreInstanceState
        // unwraps it before calling super, which expects its own state object.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("mCurrentTab", currentTab);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            currentTab = bundle.getInt("mCurrentTab");
            state = bundle.getParcelable("instanceState");
            // Tab 0 is the default, so only another index is re-applied, and only once the tab
            // views exist.
            if (currentTab != 0 && tabsContainer.getChildCount() > 0) {
                updateTabSelection(currentTab);
                scrollToCurrentTab();
            }
        }
        super.onRestoreInstanceState(state);
    }

    public void setOnItemSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    /**
     * 关联ViewPager
     */
    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, null);
    }

    /**
     * 关联ViewPager
     */
    public void setViewPager(ViewPager viewPager, List<ItemInfo> titles) {
        if (viewPager == null) {
            throw new IllegalStateException("viewpager must not be null now.");
        }
        // The titles list is stored first, because loadTitlesFromAdapter only builds titles from
        // the adapter when this list is null. That path needs the pager to already have an
        // adapter.
        this.viewPager = viewPager;
        this.tabItems = titles;
        loadTitlesFromAdapter();
        // Removing first keeps a repeated setViewPager call from registering this listener twice.
        this.viewPager.removeOnPageChangeListener(this);
        this.viewPager.addOnPageChangeListener(this);
        populateTabs();
    }

    /**
     * 如果没有填充数据，则从ViewPager的adapter中加载
     */
    private void loadTitlesFromAdapter() {
        if (tabItems == null) {
            tabItems = new ArrayList<>();
            // A page with a null title gets an empty string, so every page still gets a tab and
            // tab indices match page indices.
            for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                CharSequence pageTitle = viewPager.getAdapter().getPageTitle(i);
                tabItems.add(ItemInfo.builder().setTitle(pageTitle != null ? pageTitle.toString() : "").build());
            }
        }
    }

    /**
     * Shows the given tabs, for a tab bar used without a ViewPager's titles.
     */
    public void setTabs(List<ItemInfo> tabs) {
        this.tabItems = tabs;
        populateTabs();
    }

    /**
     * 添加所有TAB
     */
    public void populateTabs() {
        // tabItems must have been set by setViewPager or setTabs before this runs, since the loop
        // reads its size.
        tabsContainer.removeAllViews();
        for (int i = 0; i < tabItems.size(); i++) {
            ItemInfo item = tabItems.get(i);
            addTab(item, i);
        }
    }

    /**
     * 添加单个TAB
     */
    private void addTab(ItemInfo tabInfo, int position) {
        // Colors and sizes are set before bind and updateSelectedState, because both of those read
        // them.
        MenuItem tabView = new MenuItem(getContext());
        tabView.setTextColors(textUnselectColor, textSelectColor);
        tabView.setTextSizes(textSizeNormal, textSizeSelected);
        // bind returns false for a null item; such a tab gets no selection styling and no click
        // handler, but it is still added so child indices stay aligned with tabItems.
        if (tabView.bind(tabInfo)) {
            tabView.updateSelectedState(position == (viewPager != null ? viewPager.getCurrentItem() : currentTab));
            tabView.setOnClickListener(new SafeClickListener(1000L) {
                @Override
                public void onSingleClick(View v) {
                    // The index is looked up at click time from the view's place in the container,
                    // not taken from the position the tab was built with.
                    int position = tabsContainer.indexOfChild(v);
                    if (position != -1) {
                        if ((viewPager != null ? viewPager.getCurrentItem() : currentTab) != position) {
                            // For a new tab, the order is: switch the pager or currentTab, notify
                            // the listener, then restyle the tabs. Clicking the tab that is
                            // already current only reports a reselect.
                            selectTab(position, false);
                            if (tabSelectedListener != null) {
                                tabSelectedListener.onTabSelected(position);
                            }
                            updateTabSelection(position);
                        } else {
                            if (tabSelectedListener != null) {
                                tabSelectedListener.onTabReselected(position);
                            }
                        }
                    }
                }
            });
        }
        LinearLayout.LayoutParams lp;
        // A fixed tab width wins over equal width. Equal width uses zero width with weight 1 so
        // the tabs share the container's width; otherwise each tab wraps its content.
        if (tabWidthPx > 0) {
            lp = new LinearLayout.LayoutParams(tabWidthPx, LinearLayout.LayoutParams.MATCH_PARENT);
        } else if (equalWidth) {
            lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        } else {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        tabsContainer.addView(tabView, position, lp);
    }

    public void setCurrentItem(int index) {
        selectTab(index, false);
    }

    public void selectTab(final int position, boolean smoothScroll) {
        this.currentTab = position;
        // Without a ViewPager (tabs given through setTabs) only the tab bar itself changes.
        if (viewPager != null) {
            // Switching pages here may call onPageScrolled on this view, which rewrites
            // currentTab.
            viewPager.setCurrentItem(position, smoothScroll);
        }

        // currentTab可能在setCurrentItem中经onPageScrolled被改变
        if (currentTab == position) {
            ViewLayoutUtil.runOnGlobalLayout(tabsContainer.getChildAt(position),
                    new Runnable() {
                        @Override
                        public void run() {
                            scrollToCurrentTab();
                        }
                    });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The guard also keeps updateIndicatorRect from reading a child that does not exist, for
        // example right after a restore that set an index beyond the tabs built.
        if (isInEditMode() || tabItems == null || tabItems.isEmpty()
                || currentTab >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        final int paddingLeft = getPaddingLeft();
            /* draw indicator line */
        updateIndicatorRect();

        if (indicatorHeight > 0) {
            indicatorDrawable.setColor(indicatorColor);
            // Child positions are relative to the container, which sits after the left padding.
            // The bar sits at the bottom edge: with a height of 48 and indicatorHeight 3, it spans
            // y from 45 to 48.
            indicatorDrawable.setBounds(indicatorRect.left + paddingLeft, height - (int) indicatorHeight,
                    indicatorRect.right + paddingLeft, height);
            indicatorDrawable.setCornerRadius(indicatorCornerRadius);
            indicatorDrawable.draw(canvas);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left of the pair being shown, and positionOffset goes from 0
        // toward 1 as the next page slides in. Every frame recenters the strip and redraws the
        // indicator.
        this.currentTab = position;
        this.positionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // Selection styling follows the settled page, while onPageScrolled only moves the scroll
        // and the indicator.
        updateTabSelection(position);
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 滚动使当前TAB居中
     */
    private void scrollToCurrentTab() {
        if (tabItems == null || tabItems.isEmpty() || currentTab >= tabItems.size()) {
            return;
        }
        View currentChild = tabsContainer.getChildAt(currentTab);
        if (currentChild == null) {
            return;
        }
        // The target scroll puts the center of the interpolated tab rect at the center of the
        // view. Example: a tab at left 300, 100 wide, offset 0, view 400 wide, no padding gives
        // 300 - 200 + 50 = 150. The tab's center, 350, then sits at 150 + 200.
        int offset = (int) (positionOffset * currentChild.getWidth());
        int newScrollX = currentChild.getLeft() + offset;
        // The first tab at rest scrolls to its own left edge, which keeps the strip at its start
        // instead of centering it.
        if (currentTab > 0 || offset > 0) {
            newScrollX -= getWidth() / 2 - getPaddingLeft();
            updateIndicatorRect();
            newScrollX += (tabRect.right - tabRect.left) / 2;
        }
        // lastScrollX skips scrollTo calls when the target has not changed between pager frames.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * 更新indicatorRect和TAB的Rect
     */
    private void updateIndicatorRect() {
        // The callers make sure the child at currentTab exists, because this method reads it with
        // no null check.
        View currentChild = tabsContainer.getChildAt(currentTab);
        float lineLeft = currentChild.getLeft();
        float lineRight = currentChild.getRight();

        float textBlockLeft = 0;
        if (indicatorWidthEqualTitle && currentChild instanceof MenuItem) {
            // textBlockLeft is the margin on each side of the centered title text. It is used to
            // shrink the indicator to the width of the text.
            textBlockLeft = (lineRight - lineLeft - ((MenuItem) currentChild).getTextWidth()) / 2.f;
        }

        if (currentTab < tabItems.size() - 1) {
            View nextTabChild = tabsContainer.getChildAt(currentTab + 1);
            float nextTabLeft = nextTabChild.getLeft();
            float nextTabRight = nextTabChild.getRight();
            float nextTabTextBlockLeft = 0;
            if (indicatorWidthEqualTitle && nextTabChild instanceof MenuItem) {
                nextTabTextBlockLeft = (nextTabRight - nextTabLeft - ((MenuItem) nextTabChild).getTextWidth()) / 2.f;
            }

            // Linear interpolation toward the next tab. Example: current 0 to 100, next 100 to
            // 180, offset 0.5 gives 50 to 140. The last tab has no next tab, so it never moves.
            lineLeft = lineLeft + positionOffset * (nextTabLeft - lineLeft);
            lineRight = lineRight + positionOffset * (nextTabRight - lineRight);
            if (indicatorWidthEqualTitle && nextTabChild instanceof MenuItem) {
                textBlockLeft = textBlockLeft + positionOffset * (nextTabTextBlockLeft - textBlockLeft);
            }
        }

        indicatorRect.left = (int) lineLeft;
        indicatorRect.right = (int) lineRight;
        if (indicatorWidthEqualTitle) {
            indicatorRect.left = (int) (lineLeft + textBlockLeft - 1);
            indicatorRect.right = (int) (lineRight - textBlockLeft - 1);
        }

        // tabRect keeps the whole interpolated tab, without the text inset; scrollToCurrentTab
        // centers on it.
        tabRect.left = (int) lineLeft;
        tabRect.right = (int) lineRight;

        // This fixed-width branch replaces the bounds above whenever the indicator is not
        // title-wide; indicatorWidth defaults to 10dp. It centers the bar on the tab and slides it
        // by half of each tab's width, which is the distance between the two centers. Example: tab
        // 0 to 100 with width 10 gives left 45; a next tab 80 wide at offset 0.5 gives 45 + 0.5 ×
        // (50 + 40) = 90.
        if (!indicatorWidthEqualTitle && indicatorWidth >= 0) {
            float indicatorLeft = currentChild.getLeft() + (currentChild.getWidth() - indicatorWidth) / 2.f;

            if (currentTab < tabItems.size() - 1) {
                View nextTab = tabsContainer.getChildAt(currentTab + 1);
                indicatorLeft = indicatorLeft + positionOffset * (currentChild.getWidth() / 2 + nextTab.getWidth() / 2);
            }

            indicatorRect.left = (int) indicatorLeft;
            indicatorRect.right = (int) (indicatorRect.left + indicatorWidth);
        }
    }

    private void updateTabSelection(int position) {
        int tabCount = tabsContainer.getChildCount();
        // An index past the built tabs is ignored, and the styling stays as it was.
        if (position < tabCount) {
            for (int i = 0; i < tabCount; i++) {
                View tabView = tabsContainer.getChildAt(i);
                if (tabView instanceof MenuItem) {
                    ((MenuItem) tabView).updateSelectedState(position == i);
                }
            }
        }
    }

    protected int dpToPx(float pixel) {
        Resources res = getContext().getResources();
        float density = res.getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: at density 1.5, 1dp gives 1.5 + 0.5 = 2.
        return (int) (pixel * density + 0.5f);
    }

    /**
     * Called only from tab clicks, not from pager swipes. A click on a new tab gives
     * onTabSelected; a click on the current tab gives onTabReselected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }
}
