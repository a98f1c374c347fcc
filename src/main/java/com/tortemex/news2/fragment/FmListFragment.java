/*
 * Shows a paged list of FM channel items and opens an album screen when one is tapped. Arguments
 * are read and all views are built once in onCreate, and onCreateView hands back that same wrapper
 * each time. The page loader bound to the list calls loadMore, which sends a request for that page
 * through the app's HTTP manager. The response then goes through onLoadFinish, where bad or empty
 * data has its result nulled, and then through onLoadSuccess or onLoadFail. On success, a page-1
 * reply replaces the items already shown.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.bean.FmChannelDataListBean;
import com.tortemex.news2.bean.FmChannelListBean;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.FmListFragAdapter;
import unnamed.ImageRequest;
import unnamed.LoadableView;
import unnamed.ApiUrls;
import unnamed.UrlBuilder;

@NBSInstrumented
public class FmListFragment extends IfengListLoadableFragment<FmChannelListBean> implements AdapterView.OnItemClickListener {
    private ChannelList channelList;
    private LoadableViewWrapper loadableWrapper;
    /**
     * The same list object is handed to the adapter in initViews and is cleared in onLoadSuccess
     * when page 1 reloads.
     */
    private ArrayList<FmChannelDataListBean> dataList = new ArrayList<FmChannelDataListBean>();
    private FmListFragAdapter adapter;
    private String noteId;
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Views are built here rather than in onCreateView, so they outlive a destroyed view and
        // are reused by onCreateView.
        initViews();
    }

    private void readArguments() {
        if (getArguments() != null) {
            noteId = getArguments().getString("noteId");
            type = getArguments().getString("type");
        }
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fm_list_frag_layout, null);
        channelList = (ChannelList) rootView.findViewById(R.id.fm_frag_list);
        loadableWrapper = new LoadableViewWrapper(getActivity(), rootView);
        adapter = new FmListFragAdapter(getActivity());
        adapter.setItems(dataList);
        channelList.setOnItemClickListener(this);
        channelList.setAdapter(adapter);
        channelList.bindPageLoader(getPageLoader());
        loadableWrapper.setOnRetryListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The same wrapper is returned on every view recreation, and Android throws
        // IllegalStateException when adding a view that still has a parent, so it is detached
        // first.
        if(loadableWrapper.getParent() != null) {
            ((ViewGroup)loadableWrapper.getParent()).removeView(loadableWrapper);
        }
        return loadableWrapper;
    }

    @Override
    public boolean loadMore(int pageNum, int pageSize) {
        super.loadMore(pageNum, pageSize);
        loadPage(pageNum);
        return false;
    }

    private void loadPage(int pageNum) {
        String url = buildUrl(pageNum);
        ImageRequest request = new ImageRequest(url, this, FmChannelListBean.class, ApiUrls.fmChannelListParser(),false,259,true);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private String buildUrl(int pageNum) {
        // The format string takes noteId, type and the page number in that order, so page 2 puts 2
        // in the third placeholder before UrlBuilder finishes the URL.
        String baseUrl = String.format(AppConfig.adIconUrl,noteId,type,pageNum);
        return UrlBuilder.build(baseUrl);
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, FmChannelListBean> request) {
        super.onLoadFinish(request);
        FmChannelListBean responseBean = request.getResult();
        // A missing body or any code other than 200 nulls the result and stops, so the data check
        // below is skipped.
        if(null == responseBean || responseBean.getCode() != 200) {
            request.setResult(null);
            return;
        }
        ArrayList<FmChannelDataListBean> dataListBeans = responseBean.getData();
        // A reply with code 200 but a null or empty data list is also nulled.
        if(null == dataListBeans || dataListBeans.isEmpty()) {
            request.setResult(null);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, FmChannelListBean> request) {
        if (isAdded()) {
            channelList.stopLoading();
            int pageIndex = getPageNumber(request);
            // A page-1 reply while items are already shown is a refresh, so the old items are
            // cleared before super handles the new page.
            if (pageIndex == 1 && dataList != null && !dataList.isEmpty()) {
                //如果是刷新,清除adapter里面数据
                dataList.clear();
                channelList.setPageSum(pageSum);
                refresh();
            }
            super.onLoadSuccess(request);
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, FmChannelListBean> request) {
        if (isAdded()) {
            channelList.stopLoading();
            super.onLoadFail(request);
        }
    }

    private int getPageNumber(ImageRequest request) {
        int pageIndex;
        try {
            // The page comes from the request URL's "page" query parameter. For example
            // "...&page=3" gives 3, while a URL without it makes getQueryParameter return null,
            // parseInt throws, and 1 is used.
            pageIndex = Integer.parseInt(Uri.parse(request.getUrl().toString()).getQueryParameter("page"));
        } catch (Exception e) {
            e.printStackTrace();
            pageIndex = 1;
        }
        return pageIndex;
    }

    @Override
    public LoadableView getLoadCallback() {
        return loadableWrapper;
    }

    @Override
    public Class<FmChannelListBean> getItemClass() {
        return FmChannelListBean.class;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        Object object = parent.getItemAtPosition(position);
        // Only rows whose item is an FmChannelDataListBean open FmAlbumActivity, with the item id
        // as "pid". Any other row does nothing between the paired instrumentation calls.
        if(null != object && object instanceof FmChannelDataListBean) {
            Intent intent = new Intent(getActivity(), FmAlbumActivity.class);
            intent.putExtra("pid",((FmChannelDataListBean)object).getId());
            startActivity(intent);
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
