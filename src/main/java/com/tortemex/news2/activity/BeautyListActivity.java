/*
 * Lists the items of one beauty category in a paged list with pull-to-refresh turned off, and
 * opens a tapped item through ChannelItemBinder. The category id, title and link type come from
 * the start extras or the saved state. They set the top bar text, the request URL and the link
 * type stamped on each loaded item. loadMore builds a URL keyed on the last shown item's creation
 * time and queues an ImageRequest. onLoadSuccess drops invalid items and passes only non-empty
 * pages to the base class.
 */
package com.tortemex.news2.activity;

import unnamed.ChannelItemBinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.BeautyListBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.jaltavia.loader.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.FlingListener2;
import unnamed.AppConfig;
import unnamed.BeautyItemAdapter;
import unnamed.ImageRequest;
import unnamed.SwipeGestureDetector;
import unnamed.LoadableView;
import unnamed.RetryListener;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;

/**
 * 美女频道栏目列表页面
 * 
 */
public class BeautyListActivity extends IfengListLoadableActivity<BeautyListBean>
		implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RetryListener, FlingListener2 {

	private LinearLayout rootLayout;
	private IfengTop topBar;
	private ChannelList channelList;
	private LoadableViewWrapper loadableWrapper;
	private BeautyItemAdapter adapter;

	private String typeId, typeName, showType;

	private SwipeGestureDetector gestureHelper;

	private ArrayList<BeautyItemBean> beautyItems = new ArrayList<BeautyItemBean>();

	public static void start(Context context, String typeId, String typeName, String linkType) {
		Intent intent = new Intent(context, BeautyListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type_id_key", typeId);
		bundle.putString("type_name_key", typeName);
		bundle.putString("show_type_key", linkType);
		intent.putExtras(bundle);
		context.startActivity(intent);

		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved values are read first, but readIntentExtras then overwrites all three whenever the
		// intent has extras, even with null for a missing key. The saved copies therefore only
		// survive when the intent carries no extras.
		if (null != savedInstanceState) {
			typeId = savedInstanceState.getString("type_id_key");
			typeName = savedInstanceState.getString("type_name_key");
			showType = savedInstanceState.getString("show_type_key");
		}
		readIntentExtras();
		initLayout();
	}

	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			typeId = bundle.getString("type_id_key");
			typeName = bundle.getString("type_name_key");
			showType = bundle.getString("show_type_key");
		}
	}

	private void initLayout() {
		// The list is not in the inflated layout: it is wrapped in a LoadableViewWrapper and
		// appended to the root. initChannelList must run before the wrapper is built, because the
		// wrapper takes channelList.
		rootLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.beauty_list_act_layout, null);
		topBar = (IfengTop) rootLayout.findViewById(R.id.beauty_top);
		topBar.setTextContent(typeName);
		initChannelList();
		loadableWrapper = new LoadableViewWrapper(this, channelList);
		loadableWrapper.setOnRetryListener(this);
		rootLayout.addView(loadableWrapper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		gestureHelper = SwipeGestureDetector.newSwipeDetector(this);
		setContentView(rootLayout);
	}

	private void initChannelList() {
		channelList = new ChannelList(this);
		// The adapter is bound to a channel with id lady, and onItemClick builds the same kind of
		// channel when opening an item.
		Channel channel = new Channel();
		channel.setId("lady");
		adapter = new BeautyItemAdapter(this, channel);
		adapter.setItems(beautyItems);
		channelList.setAdapter(adapter);
		channelList.setPullRefreshEnable(false);
		channelList.setOnItemClickListener(this);
		channelList.setOnScrollListener(this);
		channelList.bindPageLoader(getPageLoader());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("type_id_key", typeId);
		outState.putString("type_name_key", typeName);
		outState.putString("show_type_key", showType);
	}

	/**
	 * Runs the base bookkeeping first, then queues the page request at normal priority with this
	 * activity as the listener for its result.
	 */
	@Override
	public boolean loadMore(int currentCount, int pullType){
		super.loadMore(currentCount, pullType);
		String url = buildListUrl(currentCount);
		getRequestManager().addRequest(new ImageRequest(url, this, BeautyListBean.class,
				ApiUrls.beautyListParser(), firstLoad3, 259).setPriority(Request.Priority.NORMAL));
		return false;
	}

	/**
	 * 列表数据的url通过最后一条的createTimeSecs来构建
	 */
	private String buildListUrl(int current) {
		// Example: for page 1 the time stays 0. For page 3 whose last shown item has
		// createTimeSecs 1500, the URL is formatted with typeId, 3 and 1500. An empty adapter or a
		// null last item also leaves 0.
		long lastTime = 0l;
		if (null != adapter && 1 != current) {
			int count = adapter.getCount();
			if (count > 0) {
				BeautyItemBean item = adapter.getItem(count - 1);
				if (null != item) {
					lastTime = item.getCreateTimeSecs();
				}
			}
		}
		String url = String.format(AppConfig.beautyListUrl, typeId, current, lastTime);
		return UrlBuilder.build(url);
	}

	@Override
	public void onLoadSuccess(ImageRequest<?, ?, BeautyListBean> request){
		// A null body, or a page whose items are all invalid, becomes a null result and
		// super.onLoadSuccess is skipped. Only a page with at least one valid item reaches the
		// base class.
		BeautyListBean data = request.getResult();
		if (null == data) {
			request.setResult((BeautyListBean) null);
		} else {
			List<BeautyItemBean> list = data.getBeautyListItems();
			// Filtering edits the parsed list in place, so the base class receives the page
			// without the removed items.
			filterValidItems(list);
			if (null == list || list.isEmpty()) {
				request.setResult((BeautyListBean) null);
			} else {
				super.onLoadSuccess(request);
			}
		}
	}

	/**
	 * 移除不合法的条目，并为其余条目设置链接类型
	 */
	private void filterValidItems(List<BeautyItemBean> list) {
		if (null != list && !list.isEmpty()) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				BeautyItemBean item = (BeautyItemBean) iterator.next();
				if (!item.isBeanValue()) {
					iterator.remove();
					// Clearing the local skips the link-type step for the removed item. When
					// showType is empty, kept items keep the link type they were parsed with.
					item = null;
				}
				if (null != item && !TextUtils.isEmpty(showType)) {
					item.setLinkType(showType);
				}
			}
		}
	}

	@Override
	public void onLoadFail(ImageRequest<?, ?, BeautyListBean> request){
		super.onLoadFail(request);
	}

	@Override
	public void onLoadFinish(ImageRequest<?, ?, BeautyListBean> request){
		super.onLoadFinish(request);
	}

	@Override
	public void onRetry(View retryView) {
		super.onRetry(retryView);
	}

	@Override
	public LoadableView getLoadCallback() {
		return loadableWrapper;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		Channel channel = new Channel();
		channel.setId("lady");
		ChannelItemBinder.openItem(this, parent.getItemAtPosition(pos), null, channel, v, pos);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * There is no null check here: gestureHelper is always set by initLayout during onCreate.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return gestureHelper.onTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
	}

	@Override
	public void onAction(int code) {
		switch (code) {
		case 2:
			finish();
			break;
		}
	}

	/**
	 * Raises the isBackFromList statistics flag before closing, so back, action code 2 and any
	 * other finish call all set it.
	 */
	@Override
	public void finish() {
		StatisticUtil.isBackFromList = true;
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
