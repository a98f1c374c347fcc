/*
 * Shows the articles cached offline for the one channel passed in the intent. It loads them
 * through the app's offline manager and flattens them into a list of titles. Tapping a row opens
 * that article in offline detail mode and marks it as read. Touch events go to a swipe detector
 * first, and its back action closes the activity. Every way of closing sets a shared flag that
 * marks an offline exit.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.OfflineChannelItemBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.jaltavia.loader.OffLineLoadContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.FlingListener2;
import unnamed.AppConfig;
import unnamed.SwipeGestureDetector;
import unnamed.OfflineListAdapter;
import unnamed.LoadCallback;
import unnamed.ReadTimingBridge;
import unnamed.ToastHelper;

/**
 * 栏目离线
 *
 */
public class OfflineCacheChannelActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, FlingListener2 {

    private ListView listView;

    private RelativeLayout groupLayout;

    private LinearLayout loadingLayout;

    /**
     * Read from the "channel" parcelable extra; it stays null when the activity is started without
     * an intent carrying it.
     */
    private Channel channel;

    /**
     * Rows built from the offline load; the adapter and the click handler both index into this
     * list.
     */
    private List<OfflineChannelItemBean> items = new ArrayList<OfflineChannelItemBean>();

    private OfflineListAdapter adapter;
    
    private SwipeGestureDetector swipeBackHelper;

    private String pageId;

    private String refPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(AppConfig.isNightMode){
                setTheme(R.style.nightTheme);
        } else {
                setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_cache_layout);
        // The channel has to be read before the views are set up and before loading, since both
        // use it.
        readChannel();
        initViews();
        loadOfflineData();
        initStatistics();
    }

    private void initStatistics() {
        pageId = StatisticUtil.StatisticPageType.noid.toString();
        Intent intent = getIntent();
        // Page statistics are recorded only when there is an intent to read the ref from.
        if (intent != null) {
            refPage = intent.getStringExtra("ifeng.page.attribute.ref");

            new PageStatistic.Builder()
                    .addID(pageId)
                    .addRef(refPage)
                    .addType(StatisticUtil.StatisticPageType.other)
                    .builder()
                    .runStatistics();
        }
    }

    private void readChannel() {
        Intent intent = getIntent();
        if (intent != null) {
            channel = intent.getParcelableExtra("channel");
        }

    }

    private void initViews() {
    	// Created before any touch arrives, because dispatchTouchEvent hands every event to it
    	// first.
    	swipeBackHelper = SwipeGestureDetector.newSwipeDetector(this);
        IfengTop top = (IfengTop) findViewById(R.id.top);
        if (channel != null) {
            top.setTextContent(channel.getName());
        } else {
            top.setTextContent(getResources().getString(R.string.offline_channel_fail));
        }
        top.findViewById(R.id.right_txt).setVisibility(View.GONE);
        // The list is built in code and added to the group layout, with the loading layout shown
        // until a load callback hides it.
        listView = new ListView(this);
        adapter = new OfflineListAdapter(this, items);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        groupLayout = (RelativeLayout) findViewById(R.id.offline_group);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        groupLayout.addView(listView);

    }

    private void loadOfflineData() {
        List<Channel> list = new ArrayList<Channel>();
        // The offline loader takes a list, so the single channel is wrapped in a one-element list.
        list.add(channel);
        OffLineLoadContext context = new OffLineLoadContext(list);
        context.setCallback(new LoadCallback() {

            @Override
            public void onChannelStart(OffLineLoadContext context) {

            }

            @Override
            public void onChannelLoaded(OffLineLoadContext context) {

            }

            @Override
            public void onLoadComplete(OffLineLoadContext context) {
            	// Every channel's items are flattened into rows that copy the title, comment count
            	// and document id; one channel with five cached items gives five rows.
            	Map<Channel, List<ChannelItemBean>> map = context.getChannelItems();
            	// A null or empty map shows the "not downloaded" toast instead of rows; the
            	// loading layout is hidden on both paths.
            	if (map != null && !map.isEmpty()) {
                    if (map != null) {
                        Iterator<Map.Entry<Channel, List<ChannelItemBean>>> iter = map.entrySet().iterator();
                        while (iter.hasNext()) {
                            for (ChannelItemBean item : iter.next().getValue()) {
                                OfflineChannelItemBean itemBean = new OfflineChannelItemBean();
                                itemBean.setTitle(item.getTitle());
                                itemBean.setCommentsall(item.getCommentsall());
                                itemBean.setDocumentId(item.getDocumentId());
                                items.add(itemBean);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    loadingLayout.setVisibility(View.GONE);
            	} else {
            		ToastHelper.getInstance(OfflineCacheChannelActivity.this).show(R.drawable.offline_unload,
                            OfflineCacheChannelActivity.this.getResources().getString(R.string.offline_page_toast_title),
                            OfflineCacheChannelActivity.this.getResources().getString(R.string.offline_page_toast_content));
            		loadingLayout.setVisibility(View.GONE);
            	}

            }

            @Override
            public void onLoadEmpty(OffLineLoadContext context) {
                ToastHelper.getInstance(OfflineCacheChannelActivity.this).show(R.drawable.offline_unload,
                        getResources().getString(R.string.offline_page_toast_title),
                        getResources().getString(R.string.offline_page_toast_content));
                loadingLayout.setVisibility(View.GONE);
            }
        });
        IfengNewsApp.getOfflineManager().load(context);
    }

    @Override
    protected void onResume() {
        StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.noid.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            // When the swipe detector consumes the event, normal dispatch to the views is skipped.
            ret = (swipeBackHelper != null) && swipeBackHelper.onTouchEvent(ev);
            if (!ret) {
                ret = super.dispatchTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
			// An IllegalArgumentException raised during dispatch is swallowed and the event is
			// reported as not consumed.
			return false;
		}
        return ret;
    }

   	@Override
	public void onAction(int actionId) {
   		// Only action 2 from the swipe detector is acted on, and it goes through onBackPressed,
   		// which ends up in finish.
   		if (actionId == 2) {
    		onBackPressed();
   		}
	}
    
    @Override
    public void finish() {
        // Every exit path, whether back, swipe or a direct finish, sets the offline-back flag
        // before the activity finishes.
        StatisticUtil.isOfflineBack = true;
        super.finish();
        // The exit animation has to be overridden right after finish for it to take effect.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The document id is used both to open the detail page and as the read-state key.
        String docId = items.get(position).getDocumentId();
        Intent intent = new Intent(this, DetailActivity.class);
        // The offline flag tells the detail page to show the cached copy of the article.
        intent.putExtra("isOfflineMode", true);
        intent.putExtra("extra.com.ifeng.news2.id", docId);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        // An article is marked read only once, and only then is its title recolored.
        if (!ReadTimingBridge.isReaded(docId)) {
            ReadTimingBridge.markReaded(docId);
            final TextView titleView = (TextView) view.findViewById(R.id.channel_left_text);
            if (null != titleView) {
                // The recolor is delayed by 100 ms, and position is final so the runnable can look
                // up the row's title color.
                titleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setTextColor(items.get(position).getTitleColor(titleView.getContext()));
                    }
                }, 100);
            }

        }
    }
}
