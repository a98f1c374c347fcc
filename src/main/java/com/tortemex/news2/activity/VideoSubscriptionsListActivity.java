/*
 * Shows a list of video columns fetched from a configured URL and opens a tapped column's videos.
 * onCreate picks the day or night theme, reports a page statistic, queues one HTTP request and
 * builds the list. The request's callbacks first turn an empty result into null in onLoadFinish.
 * Then onLoadSuccess copies the items into channelItems, the same list the adapter renders. A tap
 * passes a parameter map built from that row's item to ChannelList.startVideo, and an activity
 * result of 101/101 may request a login credit guarded by a stored time and a stored flag.
 */
package com.tortemex.news2.activity;

import unnamed.ChannelItemBinder;

import unnamed.DeviceUtils2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.ChannelItem;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.ChannelList;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.CreditHelper;
import unnamed.DataLoader;
import unnamed.ImageRequest;
import unnamed.DateUtil;
import unnamed.AppPrefs;
import unnamed.ImageUrlUtil;
import unnamed.ListBaseAdapter;
import unnamed.LoadNotifier;
import unnamed.RequestCallback;
import unnamed.ApiUrls;

public class VideoSubscriptionsListActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, RequestCallback<ArrayList<ChannelItem>>, LoadNotifier.Listener
{
	private String pageId;
	private String pageRef;
	private ListView listView;
	private ChannelListAdapter adapter;
	private int itemHeight;
	private boolean hasLoaded = false;
	/**
	 * Starts empty, so the list shows no rows until onLoadSuccess fills it.
	 */
	private ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme has to be set before super.onCreate so that the views inflated afterwards use
		// it.
		if(AppConfig.isNightMode)
			setTheme(R.style.nightTheme);
		else
			setTheme(R.style.dayTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_subscription_layout);
		// Relies on pageId and pageRef, which initExtras fills in.
		reportPageStatistic();
		// onLoadSuccess uses adapter, which initViews creates below, so no load result may be
		// delivered before initViews has run.
		loadData();
		initViews();
	}
	
	@Override
	public void initExtras()
	{
		super.initExtras();
		// pageId is always the tvpg page type. pageRef is whatever the launching intent carried
		// under the ref key.
		pageId = StatisticUtil.StatisticPageType.tvpg.toString();
		pageRef = (String) getIntentExtra("ifeng.page.attribute.ref");
	}
	
	private void loadData()
	{
		if (AppLogger2.devMode)
			AppLogger2.debug(this, "loadDatas:" + AppConfig.videoColumnsUrl);
		// The result is parsed by the channel-list parser into an ArrayList of ChannelItem, then
		// passed to onLoadFinish and onLoadSuccess.
		ImageRequest<?, ?, ArrayList<ChannelItem>> request = new ImageRequest(AppConfig.videoColumnsUrl, this, ArrayList.class, ApiUrls.channelItemListParser(), true, 259, true);
		IfengNewsApp.getHttpManager().addRequest(request);
	}
	
	private void reportPageStatistic()
	{
		new PageStatistic.Builder()
			.addID(pageId)
			.addRef(pageRef)
			.addType(StatisticUtil.StatisticPageType.video)
		.builder()
		.runStatistics();
	}
	
	private void initViews()
	{
		listView = (ListView) findViewById(R.id.video_subscribe_list);
		listView.setDivider(null);
		// itemHeight is applied as the fixed height of every row in bindView. No layout pass has run
		// yet, so the top bar is measured here for its height.
		View top = findViewById(R.id.top);
		// Passing 0 for both specs means UNSPECIFIED with size 0, so the measured height is the
		// top bar's natural height.
		top.measure(0, 0);
		// The value returned for the measured top-bar height becomes the fixed row height.
		itemHeight = DeviceUtils2.getPageItemCount(this, top.getMeasuredHeight());
		adapter = new ChannelListAdapter(this);
		// The adapter keeps this same list. onLoadSuccess refills it in place, so channelItems must
		// never be reassigned.
		adapter.setItems(channelItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume()
	{
		StatisticUtil.currentPageId = pageId;
		StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.video.toString();
		super.onResume();
	}
	
	@Override
	public void onLoaded()
	{
		hasLoaded = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A credit is attempted only when both the request code and the result code are 101. Every
		// result is still logged in dev mode.
		if (requestCode == 101 && resultCode == 101)
			addLoginScore();
		if (AppLogger2.devMode)
			AppLogger2.debug(this, "onActivityResult#requestCode=" + requestCode + " resultCode=" + resultCode);
	}
	
	private void addLoginScore()
	{
	    // A stored time of -1 (the default) means no credit time has been recorded yet.
	    long currentTime = AppPrefs.getLong(hostActivity, "loginScroeTimeKey", (long) -1);
	    boolean loginAdded = AppPrefs.getBoolean(hostActivity, "loginScroeAddedKey", false);
	    if(AppLogger2.devMode)
	        AppLogger2.debug(this, "addLoginScore:isloginAdded=" + loginAdded + " currentTime=" + currentTime);
	    // The request goes out only when no time is stored or the stored time is not today, and
	    // the added flag is still false. Either a time from today or a true flag skips it.
	    if (currentTime == -1 || !DateUtil.isToday(currentTime)) {
	        if(!loginAdded){
	            UserCreditManager.requestCredit(hostActivity, new CreditHelper.Callback<UserCreditMessage>() {

	                @Override
	                public void onSuccess(UserCreditMessage t) {
	                    // Success stores the current time and sets the flag, so later calls skip
	                    // the request.
	                    AppPrefs.putLong(hostActivity, "loginScroeTimeKey", System.currentTimeMillis());
	                    AppPrefs.putBooleanObject(hostActivity, "loginScroeAddedKey", true);
	                    if(AppLogger2.devMode)
	                        AppLogger2.debug(this, "addLoginScore#onSuccess=" );
	                }
	                
	                @Override
	                public void onFailure(UserCreditMessage t) {

	                }
	                
	                @Override
	                public void onIncomplete(UserCreditMessage t) {
	                    // An incomplete result sets the flag but stores no time. A failure changes
	                    // neither value, so a later qualifying result tries again.
	                    AppPrefs.putBooleanObject(hostActivity, "loginScroeAddedKey", true);
	                }
	            }, null, UserCreditManager.CreditType.addbyLogin);
	        } 
	    } 
	}
	
	@Override
	public void finish()
	{
		StatisticUtil.pageFinished = true;
		super.finish();
		// The closing animation is overridden after super.finish, which reverses the entry slide.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void onLoadFinish(ImageRequest<?, ?, ArrayList<ChannelItem>> request)
	{
		// Only an empty list is replaced with null here. A null result or a non-empty list passes
		// through unchanged.
		ArrayList<ChannelItem> arrayList = request.getResult();
		if(arrayList != null) 
		{
			if (arrayList.isEmpty())
			{
				request.setResult((ArrayList<ChannelItem>) null);
				return;
			}
		}
	}

	@Override
	public void onLoadSuccess(ImageRequest<?, ?, ArrayList<ChannelItem>> request)
	{
		if (AppLogger2.devMode)
			AppLogger2.debug(this, "loadComplete#" + request.getResult());
		channelItems.clear();
		// Relies on a non-null result, since addAll would throw on null.
		channelItems.addAll(request.getResult());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadFail(ImageRequest<?, ?, ArrayList<ChannelItem>> request)
	{
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id)
	{
		// The click index goes straight into channelItems. That works because no header rows are
		// added to this list view, so positions match list indexes.
		ChannelList.startVideo(this,
				buildColumnParams(channelItems.get(index)),
				null, "com.tortemex.news2.action.from_ifeng_video_column");
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		if (AppLogger2.devMode)
			AppLogger2.debug(this, "onItemClick#id=" + channelItems.get(index).getId());
	}
	
	private HashMap<String, Object> buildColumnParams(ChannelItem columnItem)
	{
		HashMap<String, Object> columnParams = new HashMap<String, Object>();
		// Example: an item with id 42 yields the ref "video_42". The column name and two fixed
		// markers, "column" and "columnlist", complete the map.
		columnParams.put("ifeng.page.attribute.ref", "video_" + columnItem.getId());
		columnParams.put("extra.com.ifeng.news2.video.column", columnItem.getName());
		columnParams.put("extra.com.ifeng.news2.video.id.type", "column");
		columnParams.put("extra.com.ifeng.news2.video.id.from", "columnlist");
		return columnParams;
	}
	
	class ChannelListAdapter extends ListBaseAdapter<ChannelItem>
	{

		public ChannelListAdapter(Context pContext)
		{
			super(pContext);
		}

		@Override
		protected int getLayoutId(int pIndex)
		{
			return R.layout.video_column_list_item;
		}
		
		@SuppressLint("NewApi")
        @Override
		protected void bindView(int index, View convertView)
		{
			// The view holder is kept in the row's tag, so recycled rows skip the five
			// findViewById lookups.
			ChannelViewHolder itemViewHolder = (ChannelViewHolder) convertView.getTag();
			if(itemViewHolder == null)
			{
				itemViewHolder = new ChannelViewHolder(convertView);
				convertView.setTag(itemViewHolder);
			}
			// Every bind resets the row to full width and itemHeight, whatever layout params a
			// recycled view carried.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
			if(getItem(index) != null)
			{
				ChannelItemBinder.loadImageWithMode(mContext, itemViewHolder.thumbnail);
				if (AppConfig.isNightMode)
				{
					// In night mode the thumbnail background is dimmed to 70% opacity.
					itemViewHolder.thumbnailBg.setAlpha(0.7f);
				}
				itemViewHolder.channelName.setText(((ChannelItem) getItem(index)).getName());
				itemViewHolder.channelDesc.setText(((ChannelItem) getItem(index)).getDesc());
				itemViewHolder.channelCheckbox.setBackgroundResource(R.drawable.mysub_arrow);
				itemViewHolder.thumbnailBg.setVisibility(View.VISIBLE);
				
				String imageURL = ((ChannelItem) getItem(index)).getLogo();
				// The logo is requested only when the photo mode is VISIBLE_PATTERN or the URL is
				// already cached. Otherwise the placeholder drawable is shown and no download
				// starts.
				if (PhotoModeUtil.getPhotoMode(mContext) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || ImageUrlUtil.isCached(imageURL))
					IfengNewsApp.getImageLoader().loadImage(new ImageRequest<String, ImageView, Bitmap>(imageURL, itemViewHolder.thumbnail, Bitmap.class, 258, VideoSubscriptionsListActivity.this));
				else
					itemViewHolder.thumbnail.setImageResource(R.drawable.channel_list_new_default_normal_nophoto_writer);
			}
		}
	}
	
	/**
	 * Holds the five row views, looked up once when a row view is first bound.
	 */
	class ChannelViewHolder
	{
		public TextView channelName;
		public TextView channelDesc;
		public ImageView channelCheckbox;
		public ImageView thumbnail;
		public ImageView thumbnailBg;
		public ChannelViewHolder(View convertView)
		{
			channelName = (TextView) convertView.findViewById(R.id.channel_name);
			channelDesc = (TextView) convertView.findViewById(R.id.channel_desc);
			thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			channelCheckbox = (ImageView) convertView.findViewById(R.id.channel_checkbox);
			thumbnailBg = (ImageView) convertView.findViewById(R.id.thumbnail_bg);
		}
	}
}
