/*
 * Hosts two offline-download lists in a pager, video at page 0 and audio at page 1, with a tab for
 * each and a right-hand text action in the header. Selecting a page recolors the tabs and records
 * currentType. It also shows the right text only when the selected fragment reports downloads, and
 * clicking that text calls refreshView on the current fragment. updateScrollState locks or unlocks
 * paging, while tab clicks are gated separately by the public scrollLocked flag. The theme and the
 * color helpers all follow AppConfig.isNightMode.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.download.CacheAVFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.OfflineViewPager;
import com.jaltavia.app.BaseFragmentActivity;

import unnamed.AppConfig;
import unnamed.DocIdChecker;

/**
 * 离线缓存的音视频列表页
 * 
 */
public class CacheAVActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView rightText;
	private RelativeLayout videoWrapper;
	private TextView videoSelect;
	private RelativeLayout audioWrapper;
	private TextView audioSelect;
	private OfflineViewPager viewPager;
	/**
	 * Index 0 holds the video fragment and index 1 the audio fragment. A slot is filled when
	 * the adapter's instantiateItem creates or restores that fragment.
	 */
	private CacheAVFragment[] fragments = new CacheAVFragment[2];
	/**
	 * Read only by the tab click handlers. updateScrollState does not change it, so callers that
	 * lock the pager set it separately.
	 */
	public boolean scrollLocked = false;
	/**
	 * Set to video or audio on each page selection; it starts as video to match the initial page
	 * 0.
	 */
	public String currentType = "video";

	private String pageRef;
	private String pageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView so the inflated views
		// take the day or night attributes.
		if (AppConfig.isNightMode)
			setTheme(R.style.nightTheme);
		else
			setTheme(R.style.dayTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.av_cache_layout);
		initViews();
		initStatistics();
	}

	private void initViews() {
		IfengTop header = (IfengTop) findViewById(R.id.top);
		header.setTextContent(R.string.screens_me_download);
		rightText = (TextView) header.findViewById(R.id.right_txt);
		videoWrapper = (RelativeLayout) findViewById(R.id.video_wrapper);
		videoSelect = (TextView) findViewById(R.id.video_select);
		audioWrapper = (RelativeLayout) findViewById(R.id.audio_wrapper);
		audioSelect = (TextView) findViewById(R.id.audio_select);
		// the page opens on page 0: its tab is marked as onPageSelected marks it
		videoSelect.setTextColor(getResources().getColor(getSelectedTextColor()));
		videoSelect.setBackgroundResource(getSelectedBackground());
		videoWrapper.setOnClickListener(this);
		audioWrapper.setOnClickListener(this);
		rightText.setOnClickListener(this);
		viewPager = (OfflineViewPager) findViewById(R.id.cache_view_pager);
		viewPager.setAdapter(new CacheAVPagerAdapter(CacheAVActivity.this, this.getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pos) {
				if (CacheAVActivity.this.rightText != null) {
					// Reads the slot for pos, which relies on instantiateItem having already filled it.
					if (fragments[pos].hasDownloads()) {
						CacheAVActivity.this.rightText.setVisibility(View.VISIBLE);
					} else {
						CacheAVActivity.this.rightText.setVisibility(View.GONE);
					}
				}
				if (pos == 0) {
					currentType = "video";
					videoSelect.setTextColor(getResources().getColor(getSelectedTextColor()));
					videoSelect.setBackgroundResource(getSelectedBackground());
					audioSelect.setTextColor(getResources().getColor(getUnselectedTextColor()));
					audioSelect.setBackgroundResource(0);
				} else {
					currentType = "audio";
					videoSelect.setTextColor(getResources().getColor(getUnselectedTextColor()));
					videoSelect.setBackgroundResource(0);
					audioSelect.setTextColor(getResources().getColor(getSelectedTextColor()));
					audioSelect.setBackgroundResource(getSelectedBackground());
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private int getSelectedBackground() {
		return AppConfig.isNightMode ? R.drawable.cache_title_bottom_line_night : R.drawable.cache_title_bottom_line;
	}

	private int getUnselectedTextColor() {
		return AppConfig.isNightMode ? R.color.direct_seeding_title_default_night : R.color.direct_seeding_title_default;
	}

	/**
	 * The selected text color does not depend on night mode; only the unselected color and the
	 * underline do.
	 */
	private int getSelectedTextColor() {
		return R.color.cancel_txt_default;
	}

	public TextView getRightText() {
		return rightText;
	}

	/**
	 * The page statistic is sent only when an intent exists, and its ref is null when the extra is
	 * absent.
	 */
	private void initStatistics(){
	    pageId = StatisticUtil.StatisticPageType.noid.toString();
	    Intent intent = getIntent();
	    if (intent != null) {
	    	pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
	    	
		    new PageStatistic.Builder()
		    .addID(pageId)
		    .addRef(pageRef)
		    .addType(StatisticUtil.StatisticPageType.other)
		    .builder()
		    .runStatistics();
	    }
	}

	/**
	 * Locks or unlocks swiping and recolors only the tab that is not showing: the audio tab on
	 * page 0, otherwise the video tab. The showing tab keeps the color onPageSelected gave it.
	 */
	public void updateScrollState(boolean lock) {
		viewPager.setNoScroll(lock);
		int topicTextColor = getTextColorRes(lock);
		// 获取当前界面
		int pos = viewPager.getCurrentItem();
		if (pos == 0) {
			audioSelect.setTextColor(getResources().getColor(topicTextColor));
		} else {
			videoSelect.setTextColor(getResources().getColor(topicTextColor));
		}
	}

	/**
	 * Example: locked in night mode gives cancel_txt_default_night, and locked in day mode gives
	 * direct_seeding_title_default. Unlocked gives topic_text_color in either mode.
	 */
	private int getTextColorRes(boolean lock) {
		int topicTextColor = R.color.topic_text_color;
		if (AppConfig.isNightMode) {
			if (lock) {
				topicTextColor = R.color.cancel_txt_default_night;
			}
		} else {
			if (lock) {
				topicTextColor = R.color.direct_seeding_title_default;
			}
		}
		return topicTextColor;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			// Uses the current page as the index into fragments, so the adapter must already have
			// filled that page's slot.
			fragments[viewPager.getCurrentItem()].refreshView();
			break;
		case R.id.video_wrapper:
			if (!scrollLocked) {
				viewPager.setCurrentItem(0);
			}
			break;
		case R.id.audio_wrapper:
			if (!scrollLocked) {
				viewPager.setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// The current page id and type are recorded before super.onResume runs.
		StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.noid.toString();
		StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
		super.onResume();
	}

	@Override
	public void finish() {
	    // Raises two static flags before closing; back reaches this too, through the default back
	    // handling.
	    StatisticUtil.isBackFromCache = true;
        DocIdChecker.refreshNeeded = true;
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	class CacheAVPagerAdapter extends FragmentPagerAdapter {

		private Context context;
		private FragmentManager fragmentManager;

		public CacheAVPagerAdapter(Context context, FragmentManager fm) {
			super(fm);
			this.context = context;
			this.fragmentManager = fm;
		}

		/**
		 * Creates a new CacheAVFragment whose flag argument is video for position 0 and audio
		 * otherwise.
		 */
		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			String tag = "flag";
			bundle.putString(tag, position == 0 ? "video" : "audio");
			Fragment fragment = Fragment.instantiate(context, CacheAVFragment.class.getName(), bundle);
			fragments[position] = (CacheAVFragment) fragment;
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			fragments[position] = (CacheAVFragment) item;
			return item;
		}

		@Override
		public int getCount() {
			// Fixed at two pages, matching the two-slot fragments array and the two tabs.
			return 2;
		}
	}
}
