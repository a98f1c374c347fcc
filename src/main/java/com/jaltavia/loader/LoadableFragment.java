/*
 * Base fragment that maps request callbacks to loading, content and error views from
 * getLoadCallback. It also tracks a load state and a refreshing flag. It records channel
 * statistics, broadcasts a search redirect when a channel becomes active, and removes entries from
 * one item list that another list already has. The listener and data source references are cleared
 * in onDestroy.
 */
package com.jaltavia.loader;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.TopBarHidePlaceHolder;
import com.jaltavia.app.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.DataSource;
import unnamed.ImageRequest;
import unnamed.LoadableView;
import unnamed.RequestCallback;
import unnamed.RetryListener;

public abstract class LoadableFragment<T extends Serializable> extends BaseFragment implements RequestCallback<T>,
        RetryListener {
    public Request.Priority priority = Request.Priority.NORMAL;
    /**
     * Values 1 and 2 count as loading; success and failure both reset it to 0.
     */
    protected int loadState = 0;
    /**
     * Set by onRetry, cleared by onLoadSuccess.
     */
    public boolean refreshing = false;
    protected DataSource dataSource;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onLoadStart() {
        // Unlike the activity version, the loading view shows on every start, not just the first.
        LoadableView loadCallback = getLoadCallback();
        if (loadCallback != null) {
            loadCallback.showLoading();
        }
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public boolean isLoading() {
        return loadState == 1 || loadState == 2;
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, T> response) {
        refreshing = false;

        LoadableView callback = getLoadCallback();
        if (callback != null) {
            callback.showContent();
        }
        loadState = 0;
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, T> response) {
        // The error view appears only when the response reports an error; loadState is reset
        // either way.
        if (response.hasError()) {
            LoadableView loadCallback = getLoadCallback();
            if (loadCallback != null) {
                loadCallback.showError();
            }
        }

        loadState = 0;
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, T> response) {
    }

    public abstract Class<T> getItemClass();

    public abstract LoadableView getLoadCallback();

    @Override
    public void onRetry(View v) {
        refreshing = true;
        onLoadStart();
    }

    @Override public void onDetach() {
        super.onDetach();
    }

    public void onVisibilityChanged(boolean isVisibleToUser) {
    }

    public TopBarHidePlaceHolder getTopBarHidePlaceHolder() {
        return null;
    }

    public void onChannelChanged(String channelId, boolean check) {
    }

    protected PageListener pageListener;

    public static interface PageListener {
        public abstract void onPageChanged(int newPage);
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void onPreloadChanged(boolean preloadStep) {
    }

    @Override public void onDestroy() {
        super.onDestroy();
        pageListener = null;
        dataSource = null;
    }

    /**
     * 频道统计
     */
    protected void recordChannelStatistic(Channel channel, StatisticUtil.ActionPty pty, StatisticUtil.ActionChty chty) {
        // A null channel records nothing. chrcmd records the channel name, every other kind
        // records the id, and an active action also sends the search redirect.
        if (channel != null) {
            String content = "";
            if (chty == StatisticUtil.ActionChty.chrcmd) {
                content = channel.getName();
                recordStatistic(content, pty, chty);
            } else {
                content = channel.getId();
                recordStatistic(content, pty, chty);
            }

            if (pty == StatisticUtil.ActionPty.active) {
                sendSearchRedirect();
            }
        }
    }
    /**
     * 发送搜索框重定向广播
     */
    public void sendSearchRedirect() {
        Intent redirectIntent = new Intent("com.tortemex.news2.fragment.redirect.search");
        // A local broadcast, so it only reaches receivers registered in this app process.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(redirectIntent);
    }
    protected void recordStatistic(String id, StatisticUtil.ActionPty pty, StatisticUtil.ActionChty chty) {
        // Empty or null ids are skipped.
        if (!TextUtils.isEmpty(id)) {
            new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.cdr)
                    .addId(id)
                    .addPty(pty.toString())
                    .builder()
                    .runStatistics();
        }
    }

    /**
     * 删除list列表中的重复项
     */
    protected synchronized void removeDuplicatesInList(
            ArrayList<ChannelItemBean> channelItemBeens, ArrayList<ChannelItemBean> moreChannelItemBeens) {
        removeDuplicates(null, channelItemBeens, moreChannelItemBeens);
    }

    /**
     * Removes from the first list the items the second list already has. Returns at once if either
     * list is null or empty. An exception during the scan ends it, and removals made before it
     * stay in place.
     */
    protected synchronized void removeDuplicates(Channel channel,
                                                 ArrayList<ChannelItemBean> channelItemBeens, ArrayList<ChannelItemBean> moreChannelItemBeens) {

        if (channelItemBeens == null || moreChannelItemBeens == null || channelItemBeens.isEmpty()
                || moreChannelItemBeens.isEmpty()) {
            return;
        }

        // Document ids of the second list are gathered once, so each lookup is a set check.
        Set<String> moreDocId = new HashSet<>();
        for (ChannelItemBean channelItemBean : moreChannelItemBeens) {
            if (channelItemBean != null && !TextUtils.isEmpty(channelItemBean.getDocumentId())) {
                moreDocId.add(channelItemBean.getDocumentId());
            }
        }
        try {
            Iterator<ChannelItemBean> iterator = channelItemBeens.iterator();
            while (iterator.hasNext()) {
                ChannelItemBean next = iterator.next();
                boolean result = false;
                // Null items and non-advert items with a document id are matched by id. Adverts
                // and items without an id are matched by tag only when typed "tag"; other adverts
                // stay.
                if (onChannelAdClick(next)) {
                    result = containsDocument(moreDocId, next);
                } else {
                    if (isTagItem(next)) {
                        result = hasSameTag(moreChannelItemBeens, next);
                    }
                }
                if (result) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
        }
    }

    private boolean containsDocument(Set<String> moreDocId, ChannelItemBean next) {
        return next != null && moreDocId.contains(next.getDocumentId());
    }

    /**
     * ArrayList hashCode depends on the elements, so ["a","b"] in both items matches, while
     * ["b","a"] normally does not.
     */
    private boolean hasSameTag(ArrayList<ChannelItemBean> moreChannelItemBeens, ChannelItemBean next) {
        boolean result = false;
        for (ChannelItemBean tmp : moreChannelItemBeens) {
            ArrayList<String> firstTag = tmp == null ? null : tmp.getTag();
            ArrayList<String> secondTag = next.getTag();
            if (firstTag != null && secondTag != null && firstTag.hashCode() == secondTag.hashCode()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 非广告且有文档id的条目（空条目也算）
     */
    private boolean onChannelAdClick(ChannelItemBean channelItemBean) {
        boolean isChannelAd = true;
        if (channelItemBean != null) {
            String docId = channelItemBean.getDocumentId();
            String type = channelItemBean.getType();
            if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(type) || TextUtils.isEmpty(docId)) {
                isChannelAd = false;
            }
        }
        return isChannelAd;
    }

    private boolean isTagItem(ChannelItemBean channelItemBean) {
        // A null item counts as a tag item.
        return (channelItemBean == null) ? true : "tag".equals(channelItemBean.getType());
    }
}
