/*
 * Shows a paged list of moment items and opens a tapped item in SlideActivity. Pages are requested
 * through loadOnline with a page query parameter: onRefresh asks for page 1, and loadMore asks for
 * the page the list passes. Each response goes through onLoadFinish, which filters items and turns
 * unusable results into null. Then onLoadSuccess clears the shared items list when page 1 arrives
 * over existing data, before handing off to the base class. onDestroy releases and nulls
 * channelList and loadableView, and the success and fail callbacks do nothing once the activity is
 * finishing.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.WonderfulMomentItemBean;
import com.tortemex.news2.bean.WonderfulMomentListUnits;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.jaltavia.loader.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ActionListener;
import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.ResponseParser;
import unnamed.ImageRequest;
import unnamed.LoadableView;
import unnamed.RetryListener;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;
import unnamed.WonderfulMomentAdapter;

public class WonderfulMomentActivity extends IfengListLoadableActivity<WonderfulMomentListUnits> implements 
                                         View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RetryListener, PageListViewWithHeader.OnFlingListener{

    private ImageView backButton;
    private ChannelList channelList;
    private ArrayList<WonderfulMomentItemBean> items = new ArrayList<WonderfulMomentItemBean>();  
    private LoadableViewWrapper loadableView;
    private WonderfulMomentListUnits listUnits = null;
    /**
     * This priority is applied to every request built in loadOnline.
     */
    public Request.Priority requestPriority = Request.Priority.NORMAL;

    // 设置主题，设置布局
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AppConfig.isNightMode)
            setTheme(R.style.nightTheme);
        else
            setTheme(R.style.dayTheme);
        super.onCreate(savedInstanceState);

        initViews();
        reportStatistics();
    }
    
    private void initViews(){
        // The layout is inflated without a parent and wrapped in LoadableViewWrapper, which
        // becomes the content view. getLoadCallback returns this wrapper.
        View wonderView = LayoutInflater.from(context).inflate(R.layout.wonder_moment_layout, null);
        loadableView = new LoadableViewWrapper(this, wonderView);
        setContentView(loadableView);
        
        channelList = (ChannelList) wonderView.findViewById(R.id.wonder_list);
        backButton = (ImageView) wonderView.findViewById(R.id.back);
        WonderfulMomentAdapter mAdapter = new WonderfulMomentAdapter(this);
        // The adapter shares this items list, so onLoadSuccess clearing it also empties what the
        // adapter shows.
        mAdapter.setItems(items);
        channelList.setAdapter(mAdapter);
        // The list is reset against the page loader here, and again in onLoadSuccess when page 1
        // replaces existing items.
        channelList.resetList(getPageLoader());
        channelList.setTriggerMode(0);
        channelList.setListViewListener(this);
        channelList.setOnItemClickListener(this);
        channelList.setOnScrollListener(this);
        channelList.setDividerHeight(1);
        backButton.setOnClickListener(this);
        loadableView.setOnRetryListener((RetryListener) this);
        backButton.setOnClickListener(this);
    }

    /**
     * page becomes the URL's page parameter. nActionLoadData is passed to the request and comes
     * back as its action value.
     */
    private void loadOnline(int page, int nActionLoadData) {
        String url = buildPageUrl(page);	
        if (AppLogger2.devMode)
            AppLogger2.debug(this, "loadOnline#getParams(1)="+ url);
        IfengNewsApp.getHttpManager().addRequest(
                new ImageRequest<String, WonderfulMomentActivity, WonderfulMomentListUnits>(
                        url, this, WonderfulMomentListUnits.class,
                        createListParser(), false, nActionLoadData, true).setPriority(requestPriority));
    }

    // data is loaded successfully
    @Override
    public void onLoadSuccess(ImageRequest<?, ?, WonderfulMomentListUnits> request) {
        if (!isFinishing()) {
            channelList.stopLoading();
            // Page 1 arriving while items already exist is treated as a refresh. The old items are
            // dropped and the list reset before super.onLoadSuccess runs.
            if (getPageNumber(request) == 1 && items != null
                    && !items.isEmpty()) {
                items.clear();
                channelList.resetList(pageLoader);
                refresh();
            }
            super.onLoadSuccess(request);
        }
    }

    // load data failed
    @Override
    public void onLoadFail(ImageRequest<?, ?, WonderfulMomentListUnits> request) {
        if (!isFinishing()) {
            if (AppLogger2.devMode)
                AppLogger2.debug(this, "loadFail:" + request.getUrl());
            channelList.stopLoading();
            super.onLoadFail(request);
        }
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, WonderfulMomentListUnits> request) {
        // The page defaults to 1 when the URL has no parsable page parameter. The parse error is
        // printed and ignored.
        int pageNo = 1;
        try {
            pageNo = parsePageNumber(request.getUrl().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only results flagged 513 are filtered and passed on to super.onLoadFinish.
        if (request.getState() == 513) {
            listUnits = request.getResult();
            // A null or empty unit list becomes a null result, and processing stops here.
            if (listUnits == null || listUnits.size() < 1) {
                request.setResult((WonderfulMomentListUnits) null);
                return;
            }

            // Only page 1 with exactly two units has its second unit stripped of items lacking a
            // thumbnail. In this branch the first unit always loses items with an empty title.
            if (1 == pageNo && listUnits.size() == 2) {
                removeItemsWithoutThumbnail(listUnits.get(1).getItem());
            }
            removeItemsWithoutTitle(listUnits.get(0).getItem());

            // 第一项数据为空时显示无数据页面
            if ((listUnits.get(0).getItem().size() == 0 && pageNo == 1)
                    || (listUnits.get(0).getItem().size() < 1)) {
                request.setResult((WonderfulMomentListUnits) null);
                return;
            }

            super.onLoadFinish(request);
        } else if (request.getResult() != null && request.getResult() instanceof WonderfulMomentListUnits) {
            listUnits = request.getResult();
            if (listUnits != null && listUnits.isEmpty()) {
                request.setResult((WonderfulMomentListUnits) null);
                return;
            }
        } else {
            request.setResult((WonderfulMomentListUnits) null);
            return;
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException when the page parameter is missing or not
     * numeric. onLoadFinish catches it and keeps page 1.
     */
    private int parsePageNumber(String sURL) throws Exception {
        Uri uri = Uri.parse(sURL);
        String pageNo  = uri.getQueryParameter("page");
        return Integer.parseInt(pageNo);
    }

    private ResponseParser<WonderfulMomentListUnits> createListParser() {
        return ApiUrls.wonderfulMomentParser();
    }

    // 获取请求接口地址
    private String buildPageUrl(int page) {
        // Example: page 3 appends "&page=3" to the configured URL before UrlBuilder.build. The
        // page number is read back from this query parameter when the response arrives.
        return UrlBuilder.build(this, AppConfig.wonderfulMomentUrl + "&page=" + page);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean loadMore(int nActionLoadData, int nPageId) {
        super.loadMore(nActionLoadData, nPageId);
        if (AppLogger2.devMode) AppLogger2.debug(this, "loadPage#pageNo="+nActionLoadData);
        // nActionLoadData is used as the page number and 259 as the load action. nPageId only goes
        // to super. The method always returns false.
        loadOnline(nActionLoadData, 259);
        return false;
    }

    @Override
    public void onRefresh() {
        // A refresh always reloads page 1, with action value 257.
        loadOnline(1, 257);
    }
    
    /**
     * Same parsing as parsePageNumber, but errors are caught here, and 1 is returned as the
     * default.
     */
    private int getPageNumber(ImageRequest request) {
        int pageNo = 1;
        try {
            Uri uri = Uri.parse(request.getUrl().toString());
            String page = uri.getQueryParameter("page");
            pageNo = Integer.parseInt(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageNo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the parent rather than from items. Null rows and rows that are
        // not WonderfulMomentItemBean are ignored.
        Object object = parent.getItemAtPosition(position);
        if (object == null)
            return;
        if (object instanceof WonderfulMomentItemBean) {
            Intent intent = new Intent(this, SlideActivity.class);
            // The detail page receives the item's link URL and its commentsall value.
            intent.putExtra("extra.com.ifeng.news2.url", ((WonderfulMomentItemBean) object).getLink().getUrl());
            intent.putExtra("commentsall", ((WonderfulMomentItemBean) object).getCommentsall());
            this.startActivity(intent);     
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public LoadableView getLoadCallback() {
        return loadableView;
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
    }
    
    @Override
    public void onClick(View v) {
        onBackPressed();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
    
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
    
    @Override
    public void onAction(int direction) {
        // Only direction value 2 from the fling listener closes the page. Other values are
        // ignored.
        if (direction == 2) {
            finish();
        }
    }
    
    @Override
    public void onDestroy() {
        // Listeners are detached and list resources released before the fields are nulled. That is
        // why the load callbacks check isFinishing before touching channelList.
        if (loadableView != null) {
            loadableView.setOnRetryListener((RetryListener) null);
            loadableView.getRetryWrapper().setOnClickListener(null);
            loadableView.removeAllViews();
            loadableView = null;
        }
        if (channelList != null) {
            channelList.setOnItemClickListener(null);
            channelList.setListViewListener(null);
            channelList.setListProgress(null);
            channelList.setOnFlingListener(null);
            channelList.releaseResources();
            channelList = null;
        }
        super.onDestroy();
    }
    

    //去掉缩略图为空的item
    private  void removeItemsWithoutThumbnail(List<WonderfulMomentItemBean> items) {
        // A null list is ignored. Null items are removed along with those whose thumbnail is null
        // or empty, in place in the unit's own list.
        if (items == null)
            return;
        Iterator<WonderfulMomentItemBean> i = items.iterator();
        while (i.hasNext()) {
            WonderfulMomentItemBean itemBean = i.next();
            if (itemBean == null || TextUtils.isEmpty(itemBean.getThumbnail())) {
                i.remove();
            }
        }
    }

    //去掉标题为空的item
    private  void removeItemsWithoutTitle(List<WonderfulMomentItemBean> items) {
        // Items whose title is null or empty are removed in place. The caller passes the first
        // unit's item list.
        Iterator<WonderfulMomentItemBean> i = items.iterator();
        while (i.hasNext()) {
            WonderfulMomentItemBean itemBean = i.next();
            if (TextUtils.isEmpty(itemBean.getTitle())) {
                i.remove();
            }
        }
    }

    //上报页面统计
    private void reportStatistics() {
        // The page is reported under the olymoment special id, with the ref taken from the
        // launching intent.
        new PageStatistic.Builder()
                .addID(StatisticUtil.SpecialPageId.olymoment.toString())
                .addRef(getIntent().getStringExtra("ifeng.page.attribute.ref"))
                .addType(StatisticUtil.StatisticPageType.other)
                .builder()
                .runStatistics();
    }
}
