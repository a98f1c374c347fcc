/*
 * Shows a paged list of sport-live news for the channel URL held by its SportLiveNewActivity host.
 * resetState builds the list, adapter and loadable wrapper; the view is created once and reused.
 * Requests carry their page number in the URL query, and the callbacks read it back. onLoadFinish
 * drops untitled items and empty results, onLoadSuccess resets or deduplicates the shared items
 * list, and onLoadFail chooses between an empty view, a retry and base handling. Refresh, retry
 * and pull-down paths end in loadOnline or loadPage, with integer flags tagging each request.
 */
package com.tortemex.news2.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.sport_live_new.SportLiveNewActivity;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.ChannelItemAdapter;
import unnamed.ImageRequest;
import unnamed.LoadableView;
import unnamed.NetworkUtils;
import unnamed.ResponseParser;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;
import unnamed.AppConfig;

@NBSInstrumented
public class SportLiveNewsFragment extends IfengListLoadableFragment<ChannelListUnits> implements View.OnClickListener,
                          AdapterView.OnItemClickListener, PageListViewWithHeader.ListViewListener{

    private LoadableViewWrapper loadableView;
    private ChannelList channelList;
    private ChannelItemAdapter adapter;
    /**
     * Holds the last parsed response; onLoadSuccess and onLoadFinish overwrite it.
     */
    private ChannelListUnits channelListUnits = new ChannelListUnits();
    /**
     * Shared with the adapter through setItems. It is cleared on a page-1 success and passed to
     * the duplicate check for later pages.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<ChannelItemBean>();
	/**
	 * Created on the main thread; its delayed refresh runnables are cleared in onDestroy.
	 */
	private Handler handler = new Handler();
    private String channelUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Builds the views in onCreate, so the host activity must already be a
		// SportLiveNewActivity.
		resetState();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        // The wrapper outlives view recreation, so it is detached from any previous parent before
        // being returned again.
        if (loadableView.getParent()!=null){
			((ViewGroup)loadableView.getParent()).removeView(loadableView);
		}
		
		return loadableView;
    }
	@Override
	public void resetState(){
	    super.resetState();
	    // This cast throws ClassCastException if the fragment is hosted by any other activity.
	    channelUrl = ((SportLiveNewActivity)getActivity()).channelUrl;
	    channelList = new ChannelList(getActivity(), null, 0);
	    
	    initViews();
	}
    
	private void initViews() {
	     loadableView = new LoadableViewWrapper(getActivity(), channelList);
		adapter = new ChannelItemAdapter(getActivity(), null);
		adapter.setItems(items);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.have_no_data_layout,
		        null);
        // The empty-data view is added to the list's parent only when the list already has a
        // ViewGroup parent; setEmptyView still records it either way.
        if (channelList.getParent() instanceof ViewGroup){
            ((ViewGroup) channelList.getParent()).addView(view);
        }
        channelList.setEmptyView(view);
        channelList.setAdapter(adapter);
        channelList.bindPageLoader(getPageLoader());
        channelList.setTriggerMode(0);
        channelList.setListViewListener(this);
        channelList.setOnItemClickListener(this);

		loadableView.setOnRetryListener(this);
	}
	
	private String buildUrl(int pageNo){
	    // For page 2 the formatted channel URL gets "&page=2" appended before UrlBuilder finishes
	    // it; parsePageNumber reads the same parameter back.
	    String url = String.format(AppConfig.sportLiveNewsUrl,channelUrl)+"&page=" + pageNo;
	    url = UrlBuilder.build(getActivity(), url);
	    return url;
	}
	
	private int parsePageNumber(String url) throws Exception{
	    Uri uri = Uri.parse(url);
	    // A missing or non-numeric page parameter throws; each caller catches this and falls back
	    // to page 1.
	    return Integer.parseInt(uri.getQueryParameter("page"));
	}
	
	private ResponseParser<ChannelListUnits> createLoader(){
	    return ApiUrls.channelListParser();
	}

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public Class<ChannelListUnits> getItemClass() {
        return ChannelListUnits.class;
    }
    
    /**
     * 在线加载第一页
     */
    public void loadOnline() {
        refresh();
        String url = buildUrl(1);
        if (AppLogger2.devMode) {
            AppLogger2.debug(this,"loadOnline#getParams(1)=" + url);
        }
        // Page 1 is requested with flag 257 and firstLoad false, unlike loadPage, which passes the
        // current firstLoad.
        getRequestManager().addRequest(new ImageRequest(url, this,
                ChannelListUnits.class, createLoader(), false, 257).setPriority(priority));
    }
    
    /**
	 * 刷新
	 */
	@Override
    public void onRefresh() {
        String param = buildUrl(1);
        if (AppLogger2.devMode) {
            AppLogger2.debug(this,"onRefresh#param=" + param);
        }
        // If the cached page 1 is younger than shortDelay, no request is made: the pull indicator
        // is cancelled and the list redrawn 500 ms later. Otherwise page 1 is fetched online.
        if (!IfengNewsApp.getInstance().getDataManager().getCacheManager().isExpired(param, AppConfig.shortDelay)) {
            channelList.cancelRefresh();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 500);
        } else {
            loadOnline();
        }
	}

    private void loadPage(int pageNo,int loadFlag){
        String param = buildUrl(pageNo);
        if (AppLogger2.devMode) {
            AppLogger2.debug(this,"doLoading#getParams(pageNo)=" + param + " flag=" + loadFlag);
        }
        getRequestManager().addRequest(new ImageRequest(param, this,
                ChannelListUnits.class, createLoader(), firstLoad, loadFlag).setPriority(priority));
    }

	/**
	 * 分页加载
	 */
	@Override
    public boolean loadMore(int page, int state) {
		super.loadMore(page, state);
		refreshing = true;
		// Flag 256 is used only for page 1 during the first load, and 259 for all other pages;
		// onLoadFail treats 256 specially.
		int loadFlag =  (page == 1 && firstLoad) ? 256 : 259;
		loadPage(page, loadFlag);
		// The request completes asynchronously, so the immediate result is always false.
		return false;
	}
    
	/**
     * 加载成功
     */
    @Override
    public void onLoadSuccess(ImageRequest<?, ?, ChannelListUnits> response) {
		if (isAdded() && getActivity() != null) {
		    int pageNo = 1;
            
        try {
            // The page number comes from the request URL, not the response, and defaults to 1 if
            // parsing fails.
            pageNo = parsePageNumber(response.getUrl().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		channelListUnits = response.getResult();
        if (AppLogger2.devMode) {
            AppLogger2.debug(this,"loadComplete#ChannelListUnits=" + channelListUnits);
        }

        if (pageNo > 1) {
			// For pages after the first, the new unit's items and the current list go to
			// removeDuplicatesInList before the base success handling runs; this reads the first
			// unit, so a page with no units would throw here.
			removeDuplicatesInList(channelListUnits.get(0).getItem() , items);
        }
        // A page-1 success starts over: footer height from pageSum, items cleared, refresh time
        // stamped, pull indicator stopped.
        if (pageNo == 1) {
            
            channelList.setFooterHeight(pageSum);
            items.clear();
            channelList.setRefreshTime(AppConfig.formatCurrentTime());
            channelList.stopRefresh();
			refresh();
        }
            
		super.onLoadSuccess(response);
		}
    }
   
    @Override
    public void onLoadFail(ImageRequest<?, ?, ChannelListUnits> response) {
	if(isAdded()){
            if(AppLogger2.devMode)AppLogger2.debug(this,"loadFail:"+response.getUrl());
            int pageNo = 1;
            try {
                pageNo = parsePageNumber(response.getUrl().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A page-1 failure while online shows the content view with an emptied adapter, so the
            // empty-data view appears instead of the error view.
            if(pageNo == 1 && NetworkUtils.isNetworkConnected()){
                getLoadCallback().showContent();
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
            }else{
                // A failed first-load request (flag 256) retries through onVisibilityChanged;
                // every other failure gets base handling and stops the pull indicator.
                if (response.getType() == 256) {
                    refreshing = true;
                    onVisibilityChanged(true);
                } else {
                    super.onLoadFail(response);
                    channelList.stopRefresh();
                }
            }
        }
    }
    
    @Override
    public LoadableView getLoadCallback() {
        return loadableView;
    }
    
    /**
     * 用于下拉显示框
     */
    @Override
    public void onVisibilityChanged(final boolean pullDown) {
        if (AppLogger2.devMode)
            AppLogger2.debug(this,"pullDownRefresh:" + pullDown);
        
        // Only a pull-down shows the indicator and scrolls to the top; other calls go straight to
        // the delayed check.
        if (pullDown) {
            channelList.setRefreshing(pullDown);
            channelList.setSelection(0);
        }
        // After 300 ms a load runs only when online or refreshing, and only for a pull-down or an
        // already cached page 1. Online, first load uses loadPage(1, 259) and later loads use
        // loadOnline; offline uses loadPage(1, 258). Exceptions are swallowed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (NetworkUtils.isNetworkConnected() || refreshing) {
                        String url = buildUrl(1);
                        if (pullDown || IfengNewsApp.getInstance().getDataManager().getCacheManager().isCached(url)) {
                            if (NetworkUtils.isNetworkConnected()) {
                                if (firstLoad) {
                                    loadPage(1, 259);
                                } else {
                                    channelList.showRefreshing();
                                    loadOnline();
                                }
                            } else {
                                loadPage(1, 258);
                            }
                        }
                    } 
                } catch (Exception e) {
                }
            }
        }, 300);
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, ChannelListUnits> response) {
        // On state 513 the result is nulled when there are no units, or when the first unit has no
        // titled items left. Both halves of the condition reduce to an empty list, so this holds
        // on any page, and only a non-empty result reaches the base onLoadFinish.
        if (response.getState() == 513) {
            int pageNo = 1;
            try {
                pageNo = parsePageNumber(response.getUrl().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            channelListUnits = response.getResult();
            
            if (channelListUnits == null || channelListUnits.size()<1) {
                response.setResult((ChannelListUnits) null);
            } else {
                removeEmptyItems(channelListUnits.get(0).getItem());
                if (((channelListUnits.get(0).getItem().size() == 0) && pageNo != 1)
                        || channelListUnits.get(0).getItem().size()< 1) {
                    response.setResult((ChannelListUnits) null);
                } else {
                    super.onLoadFinish(response);
                }
            }
        } else {
            // On other states an empty or non-ChannelListUnits result becomes null, and the base
            // onLoadFinish is not called.
            if (response.getResult() != null && (response.getResult() instanceof ChannelListUnits)) {
                channelListUnits = response.getResult();
                if (channelListUnits != null && channelListUnits.isEmpty()) {
                      response.setResult((ChannelListUnits) null);
                }
            } else {
                response.setResult((ChannelListUnits) null);
            }
        }
    }
	
	private void removeEmptyItems(List<ChannelItemBean> items) {
		// An explicit iterator allows removal during traversal without
		// ConcurrentModificationException; a null or empty title drops the item.
		for(Iterator<ChannelItemBean> i = items.iterator(); i.hasNext();) {
			ChannelItemBean item = i.next();
			if (TextUtils.isEmpty(item.getTitle())) {
				i.remove();
			}
		}
	}

    @Override
    public void onRetry(View v) {
        // Setting refreshing lets the delayed check in onVisibilityChanged load even when the
        // connectivity test fails.
        refreshing = true;
        getLoadCallback().showLoading();
        onVisibilityChanged(true);
    }

    @Override
    public void onDestroy() {
        // Removes any pending delayed runnables so none touches the list after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    
	@Override
    public void onItemClick(AdapterView< ?> parent, View view, int position, long id) {
        // Only instrumentation enter and exit run; an item tap has no other effect here.
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        NBSActionInstrumentation.onItemClickExit();
	}
}
