/*
 * Wraps a ChannelTabLayout inflated from widget_channel_menu and feeds it channel data. Each
 * non-null Channel becomes an ItemInfo with its name, image URL and a new or hot badge drawable,
 * and the whole list is bound to a ViewPager in one call. Selection and listener calls go straight
 * to the tab layout, and touch handling keeps parent views from taking over gestures inside the
 * menu.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ItemInfo;

/**
 * 栏目菜单
 */
public class ChannelMenu extends RelativeLayout {
    /**
     * 栏目菜单TabLayout
     */
    private ChannelTabLayout tabLayout;

    public ChannelMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChannelMenu(Context context) {
        super(context);
        initView();
    }

    public ChannelMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Inflates into this layout, so the tab view is found in its own tree; every other method
        // uses tabLayout and relies on this having run in the constructor.
        View.inflate(getContext(), R.layout.widget_channel_menu, this);
        tabLayout = (ChannelTabLayout) findViewById(R.id.channel_tab_menu);
    }

    /**
     * 设置栏目数据
     *
     * @param viewPager 栏目菜单相关ViewPager
     * @param channels  栏目菜单需要展示的资源数据
     */
    public void setChannels(ViewPager viewPager, List<Channel> channels) {
        // channels must be non-null; an empty list returns early and leaves the tabs from a
        // previous call in place, and null entries are skipped.
        if (channels.isEmpty()) {
            return;
        }
        List<ItemInfo> list = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel != null) {
                list.add(buildMenuItem(channel));
            }
        }
        tabLayout.setViewPager(viewPager, list);
    }

    /**
     * Same conversion as setChannels, for callers holding an ArrayList.
     */
    public void setChannelsList(ViewPager viewPager, ArrayList<Channel> channels) {
        if (channels.isEmpty()) {
            return;
        }
        List<ItemInfo> list = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel != null) {
                list.add(buildMenuItem(channel));
            }
        }
        tabLayout.setViewPager(viewPager, list);
    }

    /**
     * 设置ViewPager和栏目菜单联动滚动到指定Tab
     *
     * @param position tab索引
     */
    public void setCurrentItem(int position) {
        // Selects the tab without animation.
        selectItem(position, false);
    }

    /**
     * 选中菜单项
     *
     * @param position tab索引
     * @param smooth   选择tab时是否有过渡动画
     */
    public void selectItem(int position, boolean smooth) {
        tabLayout.selectTab(position, smooth);
    }

    /**
     * 根据栏目数据关联具体的ViewData，即栏目View具体展示所需数据实体
     *
     * @param channel 栏目数据
     * @return ItemInfo 栏目View具体展示所需数据实体
     */
    private ItemInfo buildMenuItem(Channel channel) {
        return ItemInfo.builder().setTitle(channel.getName())
                .setUrl(channel.getChImg())
                .setCode(menuIconRes(channel))
                .build();
    }

    /**
     * 菜单图标，是否是新栏目，是否热点栏目
     *
     * @param channel    栏目数据
     * @return R.drawable 菜单图标
     */
    private int menuIconRes(Channel channel) {
        // Returns -1 when neither flag is 1. isNew takes priority, so a channel with isNew=1 and
        // isHot=1 gets the new badge. Night mode is read when the item is built, so icons change
        // only when the channels are set again.
        int iconId = -1;
        if (channel.getIsNew() == 1) {
            // AppConfig.isNightMode selects the *_night drawable variants.
            iconId = AppConfig.isNightMode
                    ? R.drawable.menu_new_night : R.drawable.menu_new;
        } else if (channel.getIsHot() == 1) {
            iconId = AppConfig.isNightMode
                    ? R.drawable.menu_hot_night : R.drawable.menu_hot;
        }
        return iconId;
    }

    public void setOnItemSelectedListener(ChannelTabLayout.OnTabSelectedListener onItemSelectedListener) {
        tabLayout.setOnItemSelectedListener(onItemSelectedListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // On every event that passes through, asks the ancestors not to intercept this gesture, so
        // swipes along the tabs stay with the menu; the default interception result is still
        // returned.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(event);
    }
}
