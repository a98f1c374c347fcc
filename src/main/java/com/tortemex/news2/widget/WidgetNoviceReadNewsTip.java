/*
 * Shows a one-off tip to a newly registered user above the first ordinary news item of the "推荐"
 * channel. When the class loads, tipShown is set from the stored time of the last showing, so the
 * tip comes back at most once per calendar day. Adapters call showTipIfNeeded for each bound item
 * view: it adds a freshly inflated tip view at the matching position and takes it out of every
 * other view. The ViewGroup holding the tip is kept only through a weak reference, so hideTip can
 * remove the tip later without keeping the view in memory.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppPrefs;
import unnamed.ChannelItemRecyclerAdapter;
import unnamed.UserAccountStore;

/**
 * 新用户阅读正文时的提示
 */
public class WidgetNoviceReadNewsTip extends RelativeLayout {

    // 标记是否需要显示这个提示
    public static boolean tipShown = false;

    /**
     * 标识主栏目中包含提示的ViewGroup，用于去掉提示的holder
     */
    public static WeakReference<ViewGroup> tipContainer;

    static {
        // 从未显示过，或上次显示不在今天时，显示该提示
        long showTime = AppPrefs.getLong(IfengNewsApp.getInstance(), "READNEWS_TIP_SHOW_TIME", 0L);
        // A stored time of 0 means the tip has never been shown. Otherwise both times are
        // formatted as local dates, and only a different day shows it again: shown yesterday at
        // 23:00 and checked today at 08:00 gives two different strings and so true.
        if (showTime > 0) {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String beforeDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(showTime));
            if (!TextUtils.isEmpty(today) && !TextUtils.isEmpty(beforeDate) && !today.equals(beforeDate)) {
                tipShown = true;
            } else {
                tipShown = false;
            }
        } else {
            tipShown = true;
        }
    }

    public WidgetNoviceReadNewsTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.widget_readnews_tip, this);
    }

    public static void showTipIfNeeded(View view, Channel channelBean, int position, ChannelItemRecyclerAdapter adapter) {

        // When the tip should not be shown at all, any tip already on screen is removed through
        // the stored container.
        if (tipShown && isNewUser()) {
            if (view instanceof ViewGroup) {
                ViewGroup tipView = (ViewGroup) view;
                if ("推荐".equals(channelBean.getName())) {
                    // 只在第一个非置顶doc的位置显示提示
                    int docPosition = findFirstDocIndex(adapter);
                    // findFirstDocIndex returns -1 when no item matches, and the greater-than-zero
                    // check turns that into removing the tip.
                    if (docPosition > 0 && docPosition == position) {
                        showTip(tipView);
                    } else {
                        removeTip(tipView);
                    }
                } else {
                    removeTip(tipView);
                }
            }
        } else {
            hideTip();
        }
    }

    /**
     * 查找主栏目中第一个doc item的下标
     *
     * @param adapter
     * @return
     */
    private static int findFirstDocIndex(ChannelItemRecyclerAdapter adapter) {
        int firstDocIndex = -1;
        // The returned index is one greater than the list index of the item: for items [pinned
        // doc, doc, ad], the doc at list index 1 makes this return 2. The loop stops at the first
        // match.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            if (adapter.getItemAt(i - 1) == null) {
                continue;
            }

            String type = ((ChannelItemBean) adapter.getItemAt(i - 1)).getType();
            // A "doc" item that is marked as top news is skipped, so a pinned story never gets the
            // tip.
            if (("doc".equals(type)) && !(((ChannelItemBean) adapter.getItemAt(i - 1)).isTopNews())) {
                firstDocIndex = i;
                break;
            }
        }
        return firstDocIndex;
    }

    public static void showTip(ViewGroup tipView) {
        if (null == tipView) {
            return;
        }

        // Any tip already in this view is removed first, so a view bound more than once holds only
        // one tip.
        removeTip(tipView);

        // Saving the time here makes the class's load-time check hide the tip for the rest of the
        // day the next time the class loads; tipShown itself does not change here.
        AppPrefs.putLong(IfengNewsApp.getInstance(), "READNEWS_TIP_SHOW_TIME", System.currentTimeMillis());

        // add view
        View inflateView = LayoutInflater.from(tipView.getContext()).inflate(R.layout.widget_readnews_tip, null);
        tipView.addView(inflateView);
        inflateView.setVisibility(View.VISIBLE);
        tipContainer = new WeakReference<ViewGroup>(tipView);
    }

    public static void hideTip() {
        // Does nothing unless a container was stored and has not been garbage collected; after a
        // removal the reference is cleared.
        if (null != tipContainer && null != tipContainer.get()) {
            View tipRoot = tipContainer.get().findViewById(R.id.rl_readnews_tip_rootview);
            if (null != tipRoot) {
                tipContainer.get().removeView(tipRoot);
            }
            tipContainer = null;
        }
    }

    public static synchronized void removeTip(ViewGroup tipView) {
        if (null == tipView) {
            return;
        }
        View tipRoot = tipView.findViewById(R.id.rl_readnews_tip_rootview);
        // The stored reference is cleared when it points to this view or its view has been
        // collected, so hideTip will not touch a view the tip has already been taken out of.
        if (tipContainer != null && (tipContainer.get() == null || tipContainer.get() == tipView)) {
            tipContainer = null;
        }
        if (tipRoot != null) {
            tipView.removeView(tipRoot);
        }
    }

    public static void resetTipShown() {
        tipShown = false;
    }

    /**
     * 用户中心-注册时间在3天内
     *
     * @return
     */
    private static boolean isNewUser() {
        boolean isNewUser = false;

        if (UserAccountStore.getInstance().isLoggedIn()) {
            try {
                long createTime = Long.valueOf(UserAccountStore.getInstance().getString("createtime"));
                String timeOfNow = String.valueOf(System.currentTimeMillis() / 1000);
                long activeCreateTime = Long.valueOf(timeOfNow) - createTime;
                if (activeCreateTime < 3 * 24 * 60 * 60) {
                    isNewUser = true;
                } else {
                    isNewUser = false;
                }
            } catch (Exception e) {
                isNewUser = false;
            }
        }
        return isNewUser;

    }

}
