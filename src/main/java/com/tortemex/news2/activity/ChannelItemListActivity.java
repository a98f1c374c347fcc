/*
 * Shows a full-screen list with a title bar and fills its container with a channel fragment built
 * from the type and URL passed to start. Only the type normal produces a fragment; for any other
 * type the title is still set but the container stays empty. A page statistic is sent once on
 * creation when both an id and a ref were supplied.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.loader.LoadableFragment;

/**
 * 可显示普通条目列表的全屏页面
 * 
 */
public class ChannelItemListActivity extends AppBaseActivity {
	private String channelType;
	private String channelUrl;
	private String channelTitle;
	private String pageRef;
	private String pageId;
	private TextView titleView;

	public static void start(Context context, String type, String url, String title, String id, String ref) {
		Intent intent = new Intent(context, ChannelItemListActivity.class);
		intent.putExtra("channel_item_list_type", type);
		intent.putExtra("channel_item_list_url", url);
		intent.putExtra("channel_item_list_title", title);
		// The id and ref extras are added only when non-empty. Otherwise reportStatistics reads
		// null for them and skips the report.
		if (!TextUtils.isEmpty(id)) intent.putExtra("ifeng.page.attribute.id", id);
		if (!TextUtils.isEmpty(ref)) intent.putExtra("ifeng.page.attribute.ref", ref);
		context.startActivity(intent);

		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_item_list_layout);
		readIntentExtras();
		initTitleAndFragment();
		reportStatistics();
	}

	private void readIntentExtras() {
		channelType = getIntent().getStringExtra("channel_item_list_type");
		channelUrl = getIntent().getStringExtra("channel_item_list_url");
		channelTitle = getIntent().getStringExtra("channel_item_list_title");
		pageId = getIntent().getStringExtra("ifeng.page.attribute.id");
		pageRef = getIntent().getStringExtra("ifeng.page.attribute.ref");
	}

	private void initTitleAndFragment() {
		titleView = (TextView) findViewById(R.id.text);
		titleView.setText(channelTitle);
		Fragment fragment = createFragment();
		if (null != fragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.frag_container, fragment);
			transaction.commit();

			if (fragment instanceof LoadableFragment) {
				// onVisibilityChanged is posted because commit runs asynchronously, so it runs after the
				// fragment is attached.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						((LoadableFragment) fragment).onVisibilityChanged(true);
					}
				});
			}
		}
	}

	private Fragment createFragment() {
		Fragment fragment = null;
		Bundle bundle = new Bundle();
		if ("normal".equals(channelType)) {
			// The channel carries the passed URL as its second constructor argument, with empty
			// strings for the other two.
			bundle.putParcelable("extra.com.ifeng.news2.channel", new Channel("", channelUrl, ""));
			fragment = Fragment.instantiate(this, NormalChannelFragment.class.getName(), bundle);
		}
		return fragment;
	}
	
	private void reportStatistics(){
		// Both id and ref must be present; a page opened with only one of them reports nothing.
		if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(pageRef)) {
			new PageStatistic.Builder()
		    .addID(pageId)
		    .addRef(pageRef)
		    .addType(StatisticUtil.StatisticPageType.other)
		    .builder()
		    .runStatistics();
		}
	}
}
