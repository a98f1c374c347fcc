/*
 * Shows a paged list of FM programs for one channel and opens the album screen for a tapped entry.
 * Channel id and title come from the intent in initViews, and the list is bound to an adapter over
 * channelDataList and to the inherited page loader, which loadMore serves. Each page request is
 * built from the channel id and page number and checked in onLoadFinish; in onLoadSuccess a fresh
 * first page clears existing items. Pull-to-refresh and retry both request page 1 with different
 * request types, and a vertical fling or the back button closes the screen.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.FmChannelDataListBean;
import com.tortemex.news2.bean.FmChannelListBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.jaltavia.loader.Request;

import java.util.ArrayList;

import unnamed.FlingListener2;
import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.ResponseParser;
import unnamed.ImageRequest;
import unnamed.FmChannelListAdapter;
import unnamed.LoadableView;
import unnamed.RetryListener;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;

/**
 * FM列表页
 *
 */
public class FmChannelListActivity extends IfengListLoadableActivity<FmChannelListBean> implements View.OnClickListener, AdapterView.OnItemClickListener, FlingListener2, PageListViewWithHeader.ListViewListener {

    private IfengTop topBar;
    private ChannelList channelList;
    private ImageView backButton;
    private TextView titleView;
    private String channelId;
    private String channelTitle;

    private ArrayList<FmChannelDataListBean> channelDataList = new ArrayList<>();

    private LoadableViewWrapper loadStateView;
    /**
     * Priority applied to every page request in loadPageData; it starts as NORMAL.
     */
    public Request.Priority requestPriority = Request.Priority.NORMAL;

    private FmChannelListAdapter channelAdapter;
    private String refSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_channel_list);
        initViews();
        sendPageStatistics();
    }

    private void initViews() {

        Intent intent = getIntent();
        channelId = intent.getStringExtra("channel_id");
        channelTitle = intent.getStringExtra("channel_title");
        refSource = intent.getStringExtra("ifeng.page.attribute.ref");

        //加载动画
        loadStateView = (LoadableViewWrapper) findViewById(R.id.load_state_view);
        // The activity itself is the retry listener, so the wrapper's retry action calls onRetry
        // below.
        loadStateView.setOnRetryListener((RetryListener) this);
        topBar = (IfengTop) findViewById(R.id.font_size_title_bar);
        topBar.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.text);
        channelList = (ChannelList) findViewById(R.id.fm_channel_lv);

        titleView.setText(channelTitle);
        channelAdapter = new FmChannelListAdapter(FmChannelListActivity.this);
        channelAdapter.setItems(channelDataList);
        channelAdapter.setChannelId(channelId);
        channelAdapter.clearCache();
        channelList.setAdapter(channelAdapter);
        channelList.bindPageLoader(this.getPageLoader());
        channelList.setTriggerMode(0);
        channelList.setListViewListener(FmChannelListActivity.this);
        channelList.setOnFlingListener(FmChannelListActivity.this);
        channelList.setOnItemClickListener(this);
        channelList.setDividerHeight(1);
        backButton.setOnClickListener(this);
    }


    protected void sendPageStatistics() {
        //发送统计
        new PageStatistic.Builder().
                addID(StatisticUtil.SpecialPageId.fmmore.toString()).
                addRef(refSource).addType(StatisticUtil.StatisticPageType.fmpg).
                builder().
                runStatistics();
    }

    @Override
    protected void onResume() {
        // Marks this screen as the current statistics page on each resume, using the fmmore page
        // id and the fmpg type.
        StatisticUtil.currentPageId = StatisticUtil.SpecialPageId.fmmore.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.fmpg.toString();

        // Removes the divider on each resume; initViews had set a divider height of 1.
        channelList.setDivider(null);
        super.onResume();
    }

    /**
     * The type is passed through as given: 258 for page 1 of the first load or a retry, 257 for
     * pull-to-refresh, and 259 for other pages.
     */
    private void loadPageData(int pageIndex, int type) {
        String url = buildRequestUrl(pageIndex);
        if (AppLogger2.devMode) {
            AppLogger2.debug(FmChannelListActivity.this, "loadOnline#getParams(1)=" + url);
        }
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(url, FmChannelListActivity.this, FmChannelListBean.class, createLoader(), false, type, true).
                setPriority(requestPriority));

    }

    private String buildRequestUrl(int pageIndex) {
        // Fills the channel list URL template with the channel id, the fixed value default and the
        // page number, then lets UrlBuilder finish it.
        String query = String.format(AppConfig.fmChannelListUrl, channelId, "default", pageIndex);
        return UrlBuilder.build(query);
    }

    private ResponseParser<FmChannelListBean> createLoader() {
        return ApiUrls.fmChannelListParser();
    }

    @Override
    public boolean loadMore(int pages, int size) {
        super.loadMore(pages, size);
        int pageNo = pages;

        if (AppLogger2.devMode) {
            AppLogger2.debug(FmChannelListActivity.this, "loadPage#pageNo=" + pageNo);
        }
        // Page 1 during the first load is requested as type 258 and every other page as 259; the
        // method returns false in all cases.
        loadPageData(pageNo, pageNo == 1 && firstLoad ? 258 : 259);
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View selectedView, int position, long id) {
        Object o = adapterView.getItemAtPosition(position);
        // Only FmChannelDataListBean rows open FmAlbumActivity; the item id becomes its pid extra
        // and fmmore its referring page, both read in FmAlbumActivity.initExtras.
        if (o != null && o instanceof FmChannelDataListBean) {
            Intent intent = new Intent(FmChannelListActivity.this, FmAlbumActivity.class);
            intent.putExtra("pid", ((FmChannelDataListBean) o).getId());
            //来源页面为fmmore
            intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.fmmore.toString());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, FmChannelListBean> request) {
        FmChannelListBean bean = request.getResult();
        // A null bean, a code other than 200, or a null or empty data list nulls the result; a
        // null bean returns early because the data check would dereference it.
        if (bean == null || bean.getCode() != 200) {
            request.setResult(null);
            if (bean == null) {
                return;
            }
        }
        ArrayList<FmChannelDataListBean> data = bean.getData();
        if (data == null || data.isEmpty()) {
            request.setResult(null);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, FmChannelListBean> request) {
        //判断Activity是否结束
        if (isFinishing()) {
            return;
        }
        channelList.stopRefresh();

        // Reads the page number back out of the request URL.
        int pages = getPageNumber(request);

        // A fresh page 1 while items are already listed, as after pull-to-refresh, clears the
        // list, rebinds the page loader and calls refresh before the base class handles the new
        // data, so page 1 starts from an empty list.
        if (pages == 1 && channelDataList != null && !channelDataList.isEmpty()) {
            channelDataList.clear();
            channelList.bindPageLoader(pageLoader);
            refresh();
        }
        super.onLoadSuccess(request);
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, FmChannelListBean> request) {
        if (isFinishing()) {
            return;
        }
        if (AppLogger2.devMode) {
            AppLogger2.debug(FmChannelListActivity.this, "loadFail:" + request.getUrl());
        }
        channelList.stopRefresh();
        super.onLoadFail(request);
    }

    @Override
    public void onRetry(View v) {
        // Shows the loading state again and requests page 1 as type 258.
        getLoadCallback().showLoading();
        loadPageData(1, 258);
    }

    @Override
    public void onRefresh() {
        loadPageData(1, 257);
    }

    /**
     * Parses the page query parameter of the request URL, so page=3 gives 3; a missing or
     * non-numeric value makes parseInt throw, and any exception falls back to 1.
     */
    private int getPageNumber(ImageRequest request) {
        try {
            Uri uri = Uri.parse(request.getUrl().toString());
            String pages = uri.getQueryParameter("page");
            return Integer.parseInt(pages);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public LoadableView getLoadCallback() {
        return loadStateView;
    }

    @Override
    public void onClick(View arg0) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void finish() {
        // Sets the shared pageFinished flag before finishing, then plays the slide-out transition.
        StatisticUtil.pageFinished = true;
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onAction(int direction) {
        // Only a fling reported with the vertical-axis constant closes the screen.
        if (direction == View.SCROLL_AXIS_VERTICAL) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the retry listener, the list listeners and list resources before the base
        // onDestroy, and nulls both view fields.
        if (loadStateView != null) {
            loadStateView.setOnRetryListener((RetryListener) null);
            loadStateView.setOnRetryListener((RetryListener) null);
            loadStateView.removeAllViews();
            loadStateView = null;
        }
        if (channelList != null) {
            channelList.setOnItemClickListener(null);
            channelList.setListViewListener(null);
            channelList.setListProgress(null);
            channelList.setOnFlingListener(null);
            channelList.release();
            channelList = null;
        }
        super.onDestroy();
    }

}
