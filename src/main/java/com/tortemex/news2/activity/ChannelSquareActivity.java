/*
 * Shows a category list and a channel content list, where each channel can be subscribed or
 * dropped. Creation requests the categories with pid "0"; on success initViews fills both lists,
 * and the content list starts with the first category's contents. Tapping a category highlights
 * it, stores selectedIndex and requests pid position+1, and only a response matching the current
 * selection is shown. A row's toggle adds or removes the channel in AppConfig.subscriptionBean and
 * records statistics, while tapping the row itself opens a search channel for its name.
 */
package com.tortemex.news2.activity;

import unnamed.DeviceUtils2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.news2.IfengLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SubSquareCategory;
import com.tortemex.news2.bean.SubSquareContent;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelNames;
import unnamed.UrlBuilder;
import unnamed.ImageLoadUtil;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.LoadableView;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.ChannelManager;

public class ChannelSquareActivity extends IfengLoadableActivity<SubSquareCategory> {

	private LinearLayout rootLayout;
	private LoadableViewWrapper loadableWrapper;

	private IfengTop topBar;
	private ImageView dividerView;

	private ListView categoryList;
	private ListView contentList;

	/**
	 * Row height in pixels for both adapters, set in initViews from the top bar's height; it stays
	 * 0 until the categories have loaded.
	 */
	private int itemHeight;

	/**
	 * Statistics page id, set in initStatistics and passed on when a content row opens a search
	 * channel.
	 */
	private String pageId;
	private String refId;

	/**
	 * Category response; it stays null until onLoadSuccess, and initViews falls back to empty
	 * lists while it is null.
	 */
	private SubSquareCategory category;

	private CategoryAdapter categoryAdapter;
	private ContentAdapter contentAdapter;
	
	private int selectedIndex = 0;// 被选中的index

	/**
	 * The ref extra is stored under the key that initStatistics reads back into refId.
	 */
	public static void start(Context context, String ref) {
		Intent intent = new Intent(context, ChannelSquareActivity.class);
		intent.putExtra("ifeng.page.attribute.ref", ref);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and before inflation, or the views would not
		// pick it up.
		if (AppConfig.isNightMode) {
			setTheme(R.style.nightTheme);
		} else {
			setTheme(R.style.dayTheme);
		}
		super.onCreate(savedInstanceState);
		
		rootLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.activity_subscription_square, null);
		loadableWrapper = new LoadableViewWrapper(this, LayoutInflater.from(context).inflate(R.layout.subscription_square_content, null));
		// The content layout sits inside the wrapper, so loading, error and retry states cover
		// only that area, and retries come back to onRetry.
		rootLayout.addView(loadableWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loadableWrapper.setOnRetryListener(this);
		
		setContentView(rootLayout);
		
		//统计
		initStatistics();
		//加载分类
		loadCategories();
	}

	/**
     * 初始化统计
     */
    private void initStatistics() {
        Intent intent = getIntent();
        // ID
        pageId = StatisticUtil.SpecialPageId.chmall.toString();
        // REF
        refId = intent.getStringExtra("ifeng.page.attribute.ref");

        // Reports the page view once per creation, with the chmall id and the ref taken from the
        // launching intent.
        new PageStatistic.Builder().addID(pageId).addRef(refId).addType(StatisticUtil.StatisticPageType.other).builder().runStatistics();
    }

    /**
     * 加载分类
     */
    private void loadCategories() {
        // pid "0" asks for the category list. This activity is the callback, so results arrive in
        // its onLoadSuccess and onLoadFail below.
        String url = buildContentUrl("0");
        ImageRequest request = new ImageRequest<>(url, this, SubSquareCategory.class,
                ApiUrls.subSquareCategoryParser(), 259);
        IfengNewsApp.getHttpManager().addRequest(request);
    }
    
    /**
     * 加载分类内容
     * @param pid
     */
    private void loadContent(final String pid) {
    	String url = buildContentUrl(pid);
    	// The flag is 258 unless the cache manager already holds this url, in which case 259 is
    	// passed, the same value the category request always uses.
    	int flag = 258;
    	if (IfengNewsApp.getInstance().getDataManager().getCacheManager().hasKey(url)) {
			flag = 259;
    	}
    	RequestCallback<SubSquareContent> listener = new RequestCallback<SubSquareContent>() {

			@Override
			public void onLoadFinish(ImageRequest<?, ?, SubSquareContent> request) {
				// 空数据按无结果处理
				if (request.getResult() == null || request.getResult().isEmpty()) {
					// An empty result is replaced with null before the success callback reads it.
					request.setResult((SubSquareContent) null);
				}
			}

			@Override
			public void onLoadFail(ImageRequest<?, ?, SubSquareContent> request) {
				// Empties the adapter's current list in place rather than swapping it for a new
				// one.
				contentAdapter.clearContents();
				contentAdapter.notifyDataSetChanged();
			}

			@Override
			public void onLoadSuccess(ImageRequest<?, ?, SubSquareContent> request) {
				// Drops stale replies. For example, tapping position 2 requests pid "3"; if
				// position 0 is tapped before that reply arrives, selectedIndex+1 is 1, "3" does
				// not equal "1", and the reply is ignored.
				if (!pid.equals((selectedIndex + 1) + "")) {
					return;
				}
				contentAdapter.setContents(request.getResult());
				contentAdapter.notifyDataSetChanged();
			}
		};
		ImageRequest request2 = new ImageRequest<>(url, listener, SubSquareContent.class,
                ApiUrls.subSquareContentParser(), flag);
        IfengNewsApp.getHttpManager().addRequest(request2);
    }

    /**
     * 创建获取内容的Url
     * @param pid
     */
    private String buildContentUrl(String pid) {
    	String url = null;
    	// For pid "2" the string becomes urlPrefix + "pid=2" before UrlBuilder.build processes it.
    	url = AppConfig.urlPrefix + "pid=" + pid;
    	return UrlBuilder.build(url);
	}

	@Override
	public void onLoadFinish(ImageRequest<?, ?, SubSquareCategory> request) {
		super.onLoadFinish(request);

	}

	@Override
	public void onLoadSuccess(ImageRequest<?, ?, SubSquareCategory> request) {
		super.onLoadSuccess(request);
		// category must be stored before initViews, which reads it to fill both adapters.
		category = request.getResult();
		initViews();
	}

	@Override
	public void onLoadFail(ImageRequest<?, ?, SubSquareCategory> request) {
		super.onLoadFail(request);
	}

	private void initViews() {
		dividerView = (ImageView)findViewById(R.id.sub_square_item_divider);
		dividerView.setVisibility(View.VISIBLE);
		//topbar
		topBar = (IfengTop)findViewById(R.id.top);
		// Depends on the top bar having been laid out, which is why this runs only after the
		// category response and not in onCreate.
		itemHeight = DeviceUtils2.getPageItemCount(this, topBar.getHeight());
		topBar.setAllContentClickListener(new IfengTop.AllContentClickListener() {
			
			@Override
			public void onRightClick() {
			}
			
			@Override
			public void onTitleClick() {
			}
			
			@Override
			public void onBackClick() {
				// The transition override follows finish so the back animation replaces the
				// default one.
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		
		//category
		categoryList = (ListView)findViewById(R.id.list_sub_square_category);
		categoryList.setVerticalScrollBarEnabled(false);
		categoryList.setDivider(null);
		categoryList.setOnItemClickListener(categoryClickListener);
		categoryAdapter = new CategoryAdapter();
		categoryList.setAdapter(categoryAdapter);
		// Row 0 is highlighted by default because selectedIndex starts at 0, and the content list
		// starts with getFirstContentList to match it.
		if (category!=null) {
			categoryAdapter.setCategories(category.getCategoryList());
		} else {
			categoryAdapter.setCategories(new ArrayList<SubSquareCategory.SquareCategory>());
		}
		
		//content
		contentList = (ListView)findViewById(R.id.list_sub_square_content);
		contentList.setDivider(null);
		contentList.setItemsCanFocus(false);
		contentList.setOnItemClickListener(contentClickListener);
		contentAdapter = new ContentAdapter();
		contentList.setAdapter(contentAdapter);
		if (category!=null) {
			contentAdapter.setContents(category.getFirstContentList());
		} else {
			contentAdapter.setContents(new ArrayList<SubSquareContent.SquareContent>());
		}
	}

	@Override
	public void onRetry(View v) {
		// Shows the loading state again and repeats the same pid "0" category request.
		loadableWrapper.showLoading();
		loadCategories();
	}

	@Override
	public LoadableView getLoadCallback() {
		return loadableWrapper;
	}
	
    protected void onResume() {
    	// The static page id and type are set before super.onResume, so they already hold this
    	// page's values when the superclass runs.
    	StatisticUtil.currentPageId =StatisticUtil.SpecialPageId.chmall.toString();
    	StatisticUtil.currentPageType =StatisticUtil.StatisticPageType.other.toString();
        super.onResume();
        // contentAdapter exists only once the categories have loaded. Rebinding the visible rows
        // makes getView re-read subscription state from orderMenuItems.
        if(contentAdapter!=null)
        	contentAdapter.notifyDataSetChanged();
    }

    protected void onPause() {
        super.onPause();
        // Paired with onPause so the data manager stops calling this activity while it is in the
        // background.
        IfengNewsApp.getInstance().getDataManager().unregister(this);
    }

    protected void onStop() {
        super.onStop();
    }

    public void finish() {
    	// The static flag is raised before super.finish, whether finish comes from the back button
    	// or from elsewhere.
    	StatisticUtil.pageFinished = true;
        super.finish();
    }

    protected void onDestroy() {
        super.onDestroy();
    }
    
  //Listener
    private AdapterView.OnItemClickListener categoryClickListener = new AdapterView.OnItemClickListener() {//category

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only visible children can be restyled directly, so every visible row is reset and
			// the tapped row is made red with an arrow. Rows scrolled off screen are styled from
			// selectedIndex when CategoryAdapter.getView binds them again.
			if (selectedIndex!=position) {
				if (view != null) {
					//如果选中的栏目不是当前选中的则将选中项全部置为未选中
					for (int i = 0; i < parent.getChildCount(); i++) {
						ImageLoadUtil.applyTextColor(ChannelSquareActivity.this, R.attr.channel_square_text_color, (TextView)parent.getChildAt(i).findViewById(R.id.category_name));
						parent.getChildAt(i).findViewById(R.id.subscription_square_arror).setBackgroundDrawable(null);
					}
					
					((TextView)view.findViewById(R.id.category_name)).setTextColor(getResources().getColor(R.color.red));
					view.findViewById(R.id.subscription_square_arror).setBackgroundResource(R.drawable.subscription_arror);
				}
				selectedIndex = position;
			}
			// Runs even when the tapped category is already selected, so a second tap requests the
			// contents again.
			loadContent((position+1)+"");
		}
		
	};
	
	private AdapterView.OnItemClickListener contentClickListener = new AdapterView.OnItemClickListener() {//content

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 跳转
			SearchNewsActivity.startSearchChannel(ChannelSquareActivity.this, contentAdapter.getItemName(position), pageId, null);
		}
	};
    
	
	//Adapter
	class ContentAdapter extends BaseAdapter {
		private List<String> orderMenuItems;
		private List<SubSquareContent.SquareContent> contents;

		public ContentAdapter() {
			// 默认频道列表
			initOrderMenu();
		}

		/**
		 * 初始化频道列表
		 */
		private void initOrderMenu() {
			// Read once when the adapter is built. A null from subscriptionBean becomes an empty
			// list, so the contains checks in getView never see null.
			orderMenuItems = AppConfig.subscriptionBean.getDefaultOrderMenuItems();
			if (orderMenuItems == null) {
				orderMenuItems = new ArrayList<String>();
			}
		}

		public void setContents(List<SubSquareContent.SquareContent> contents) {
			this.contents = contents;
		}
		
		public void clearContents() {
			if (contents != null) {
				contents.clear();
			}
		}

		@Override
		public int getCount() {
			return contents != null ? contents.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return getItemName(position);
		}
		
		public String getItemName(int position) {
			// With contents set, position must be below contents.size(); the ListView keeps it
			// there through getCount.
			return contents != null ? contents.get(position).getItemName() : "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ContentHolder holder = null;
			if (convertView != null) {
				// Recycled rows carry their ContentHolder as a tag, set in bindViews, so the child
				// views are looked up only once per inflated row.
				holder = (ContentHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_subscription_square_content, null);
				// AbsListView layout params are needed so the ListView gives the row the computed
				// itemHeight.
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
				holder = new ContentHolder(convertView);
			}
			
			convertView.setBackgroundResource(R.drawable.subscription_item_selector);
			convertView.setClickable(false);
			holder.dividerView.setVisibility(View.VISIBLE);
			
			if (!TextUtils.isEmpty(getItemName(position))) {
				holder.titleView.setText(getItemName(position));
				setSubscribeIcon(holder.checkboxView, orderMenuItems.contains(getItemName(position)));
				final ContentHolder tempHolder = holder;
				// The listener is replaced on every bind, so on a recycled view the captured
				// position always matches the row now shown.
				holder.clickView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (orderMenuItems != null) {
							boolean isExist = orderMenuItems.contains(getItemName(position));

							// Adding is refused once the channel upper limit is reached, and
							// nothing else changes. Removing an existing channel is still allowed
							// at the limit.
							if (!isExist && AppConfig.subscriptionBean.isChannelUpperLimit()) {
								showMessage(getString(R.string.subscribe_add_fail));
							} else {
								Channel channel = new ChannelManager().createSearchChannel(getItemName(position));
								String mType = channel.getType();
								boolean isSpecial = ChannelNames.isSearchChannel(channel.getName());
								// the channel store hears of it too (taken in, or out), as the editor's moves: the upload and the next start read it
								new ChannelManager().subscribeChannel(channel, null);
								// The toggle works on isExist. For example, a channel not yet in
								// orderMenuItems is inserted, a toast is shown and both the
								// btnrecmd and chsub statistics are sent; an existing one is
								// removed and only chunsub is sent.
								if (!isExist) { // 不存在则添加，存在则删除
									// 添加到订阅列表
									AppConfig.subscriptionBean.insertOrderChannelFromSearch(channel);
									showMessage(String.format(getResources().getString(R.string.search_channel_added), getItemName(position)));
									new ActionStatistic.Builder()
										.addType(StatisticUtil.StatisticRecordAction.btnrecmd)
										.addId(getItemName(position))
										.addSrc(StringUtil.encodeGetParamsByUTF_8(getItemName(position)))
										.builder().runStatistics();
									// 订阅
									StatisticUtil.recordChannelAction(StatisticUtil.StatisticRecordAction.chsub, channel.getName(), isSpecial, "", mType);
								} else {
									// 从订阅列表中删除
									AppConfig.subscriptionBean.removeOrderByChannelName(getItemName(position));
									// 退订
									StatisticUtil.recordChannelAction(StatisticUtil.StatisticRecordAction.chunsub, channel.getName(), isSpecial, "", mType);
								}
								// The icon flips to the new state based on isExist from before the
								// click, with no rebind.
								setSubscribeIcon(tempHolder.checkboxView, !isExist);
							}
						}
					}
				});
			}
			return convertView;
		}
		
		/**
		 * true shows the cancel-subscribe drawable, meaning the channel is already subscribed;
		 * false shows the subscribe drawable.
		 */
		private void setSubscribeIcon(View subscribeIcon, boolean isExist) {
			if(isExist) {
				subscribeIcon.setBackgroundResource(R.drawable.tag_square_cancel_subscribe);
			} else {
				subscribeIcon.setBackgroundResource(R.drawable.tag_square_subscribe);
			}
		}
		
		class ContentHolder {
			private ImageView thumbnailView;
			private TextView titleView;
			private ImageView checkboxView;
			private ImageView dividerView;
			private View clickView;
			
			public ContentHolder(View convertView) {
				bindViews(convertView);
			}
			
			private void bindViews(View convertView) {
				// The tag is set only when a view is given, so a view without one would return a
				// null holder once recycled.
				if (convertView != null) {
					titleView = (TextView)convertView.findViewById(R.id.channel_name);
					thumbnailView = (ImageView)convertView.findViewById(R.id.thumbnail);
					checkboxView = (ImageView)convertView.findViewById(R.id.channel_checkbox);
					dividerView = (ImageView)convertView.findViewById(R.id.divider_line);
					clickView = convertView.findViewById(R.id.view_click);
					convertView.setTag(this);
				}
			}
		}
	}
	
	class CategoryAdapter extends BaseAdapter {
		private List<SubSquareCategory.SquareCategory> categories;

		private CategoryAdapter() {
			
		}
		
		@Override
		public Object getItem(int position) {
			return getItemName(position);
		}

		public void setCategories(List<SubSquareCategory.SquareCategory> categories) {
			this.categories = categories;
		}
		
		@Override
		public int getCount() {
			return categories != null ? categories.size() : 0;
		}
		
		public String getItemName(int position) {
			return categories != null ? categories.get(position).getItemName() : "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_subscription_square_category, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
			} 
			// Recycled views are not tagged, so the name view is found again on every bind.
			TextView categoryName = (TextView)convertView.findViewById(R.id.category_name);
			if (!TextUtils.isEmpty(getItemName(position))) {
				categoryName.setText(getItemName(position));
			}
			// Both branches reset the text colour and arrow, so a recycled row never keeps the
			// highlight of the row it showed before.
			if (selectedIndex==position) {
				categoryName.setTextColor(getResources().getColor(R.color.red));
				convertView.findViewById(R.id.subscription_square_arror).setBackgroundResource(R.drawable.subscription_arror);
			} else {
				ImageLoadUtil.applyTextColor(ChannelSquareActivity.this, R.attr.channel_square_text_color, categoryName);
				convertView.findViewById(R.id.subscription_square_arror).setBackgroundDrawable(null);
			}
			return convertView;
		}

	}
}
