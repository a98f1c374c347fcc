/*
 * Base fragment for paged channel lists. loadMore shows the loading view on the first load, and
 * subclasses fetch. Each success advances page and dispatches the page's data to a lazily built
 * PageLoader. Before data is shown, processChannelUnits and processItems stamp each non-top item's
 * time display mode from AppConfig. On the first load of the default list, items that have no show
 * time get an invented one. resetState drops the loader and counters; refresh and resetPage only
 * rewind them.
 */
package com.jaltavia.loader;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.jaltavia.form.PageEntity;

import java.util.ArrayList;
import java.util.Random;

import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.PageLoader;
import unnamed.RangeCheck;
import unnamed.RelativeTimeUtils;

public abstract class ListLoadableFragment<T extends PageEntity> extends LoadableFragment<T> implements RangeCheck<T> {
    public int pageSum;
    public boolean firstLoad = true;
    public int page;

    /**
     * Set only by refresh(); onLoadSuccess clears the inherited refreshing field instead.
     */
    public boolean refreshing2 = false;
    protected int pageSize = 20;
    /**
     * Set through setScrollListener and dropped in onDestroy.
     */
    protected RecyclerView.RecycledViewPool scrollListener;
    protected String listType = "default";

    public PageLoader pageLoader;

    @Override public void onLoadStart() {
        throw new UnsupportedOperationException();
    }

    public void setScrollListener(RecyclerView.RecycledViewPool l) {
        this.scrollListener = l;
    }

    public void onEmptyData() {
    }

    /**
     * 列表模式下，是否显示时间
     */
    protected boolean isTimeShowEnabled() {
        // True only when a config is loaded and its time show type is exactly "2"; null config,
        // empty, "1" or any other value give false.
        boolean result = false;
        ConfigurationInfo configInfo = AppConfig.configInfo;
        if (configInfo != null) {
            String timeShowType = configInfo.getTimeShowType();
            if (!TextUtils.isEmpty(timeShowType) && !"1".equals(timeShowType) && "2".equals(timeShowType)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 对于置顶的列表需要单独处理，下面是默认处理
     */
    protected <T> T processChannelUnits(T channelUnits) {
        // Anything that is not a ChannelListUnits comes back untouched; units typed "top" (any
        // case) keep their items as they are.
        if (channelUnits != null && channelUnits instanceof ChannelListUnits) {
            for (int i = 0; i < ((ChannelListUnits) channelUnits).size(); i++) {
                ChannelListUnit channelListUnit = ((ChannelListUnits) channelUnits).get(i);
                if (channelListUnit != null) {
                    String type = channelListUnit.getType();
                    if (TextUtils.isEmpty(type) || !"top".equalsIgnoreCase(type)) {
                        ArrayList<ChannelItemBean> item = channelListUnit.getItem();
                        channelListUnit.setItem(processItems(item));
                    }
                }
            }
        }
        return channelUnits;
    }

    protected <T extends ArrayList<ChannelItemBean>> T processItems(T items) {
        if (items != null) {
            // isTimeShowEnabled is read again for every item, so the current AppConfig applies to
            // each one.
            Random random = new Random();
            for (int i = 0; i < items.size(); i++) {
                ChannelItemBean channelItemBean = items.get(i);
                if (isTimeShowEnabled()) {
                    channelItemBean.setTimeShowType("2");
                    String displayTime = RelativeTimeUtils.getDisplayTime(channelItemBean);
                    if (firstLoad && "default".equals(listType)) {
                        long showTime = channelItemBean.getShowTime();
                        if (!TextUtils.isEmpty(displayTime) && showTime == 0) {
                            long time = System.currentTimeMillis();
                            // nextInt(60) yields 0 to 59; with 15, 15 * 60 * 1000 = 900000 ms, so
                            // the item shows as 15 minutes old.
                            long newShowTime = time - random.nextInt(60) * 60 * 1000;
                            channelItemBean.setShowTime(newShowTime);
                        }
                    } else {
                        // Outside the first load of the default list, any item with a display time
                        // is stamped with the current time.
                        if (!TextUtils.isEmpty(displayTime)) {
                            channelItemBean.setShowTime(System.currentTimeMillis());
                        }
                    }
                } else {
                    channelItemBean.setTimeShowType("1");
                }
            }
        }
        return items;
    }

    /**
     * Drops the loader, so the next getPageLoader builds a new one with pageSize 20; firstLoad
     * true brings back the loading view.
     */
    public void resetState() {
        pageSum = 0;
        firstLoad = true;
        pageLoader = null;
        page = 0;
        pageSize = 20;
    }

    /** Counts the pages from the first again; the loader, and the list bound to it, stay. */
    public void resetPage() {
        page = 0;
        getPageLoader().reset();
    }

    public void refresh() {
        pageSize = 20;
        page = 0;
        getPageLoader().reset();
        refreshing2 = true;
    }

    /**
     * Always returns false.
     */
    @Override public boolean loadMore(int page, int pageSize) {
        if (firstLoad) {
            getLoadCallback().showLoading();
        }
        return false;
    }

    @Override public void onLoadSuccess(ImageRequest<?, ?, T> task) {
        if (firstLoad) {
            firstLoad = false;
            getLoadCallback().showContent();
            // Clears the inherited refreshing flag, not refreshing2.
            refreshing = false;
        }

        T model = task.getResult();
        pageSum = model.getPageSum();
        // With page at 0, the data is dispatched as page 1.
        getPageLoader().dispatch(256, ++page, pageSum, model.getData());
    }

    @Override public void onLoadFail(ImageRequest<?, ?, T> task) {
        if (firstLoad && getLoadCallback() != null) {
            getLoadCallback().showError();
        }
        // page is left as is, so a later load asks for the same page.
        getPageLoader().dispatch(4096, page, pageSum, task.getResult());
    }

    @Override public void onLoadFinish(ImageRequest<?, ?, T> task) {
        super.onLoadFinish(task);
    }

    @Override public void onRetry(View v) {
        // Uses the inherited refreshing flag, then asks for page 1 regardless of the page reached.
        refreshing = true;
        loadMore(1, pageSize);
    }

    public PageLoader getPageLoader() {
        if (pageLoader == null) {
            pageLoader = new PageLoader<>(this, pageSize);
        }
        return pageLoader;
    }

    @Override public void onDestroy() {
        scrollListener = null;
        super.onDestroy();
    }

}
