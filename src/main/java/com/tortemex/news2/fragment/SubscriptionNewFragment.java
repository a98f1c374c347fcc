/*
 * Shows the channel-subscription grid and lets the user reorder and edit channels, reading the
 * channel lists from the shared AppConfig subscription data. onCreateView binds the lists to a
 * SubscriptionGridAdapter, and the title text views are either its own or borrowed from the host's
 * "news" IfengNewsFragment. Edit mode is kept in step across the fragment, the grid and the
 * adapter. Leaving through the bottom bar or the back key runs handleBack, which prunes the
 * channel map, uploads the channels and pops the back stack. onDestroy then sends the page
 * statistic again and resets the shared page flags.
 */
package com.tortemex.news2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscriptionBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.SubscriptionGridView;
import com.jaltavia.app.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ChannelManager2;
import unnamed.FragmentCallbacks;
import unnamed.SubscriptionGridAdapter;

/**
 * 我的订阅碎片
 */
public class SubscriptionNewFragment extends BaseFragment implements FragmentCallbacks,
		View.OnClickListener, AppBaseActivity.GuideDismissListener, SubscriptionGridView.ItemListener {
	/** 频道显示顺序集合 */
	private ArrayList<String> orderMenuItems = new ArrayList<String>();
	/** 其他频道集合 */
	private ArrayList<String> otherChannelNames = new ArrayList<String>();
	/** 默认频道集合 */
	private ArrayList<String> defaultChannels;
	/** 订阅频道网格 */
	private SubscriptionGridView gridView;
	private LayoutInflater inflater;
	private SubscriptionGridAdapter adapter;
	/** 是否处于编辑状态 */
	private boolean editing = false;
	/** 订阅频道id集合 */
	private HashSet<String> checkedIds = new HashSet<String>();
	/** 订阅频道名称 */
	private HashSet<String> selectedNames;
	private TextView rightText;
	private TextView leftText;
	private View rootView;
	private RelativeLayout bottomLayout;
	private RelativeLayout tabLayout;
	private PopupWindow guidePopup = null;
	private boolean firstShow = true;
	private SubscriptionBean subscriptionBean;
	/**
	 * Static, so every instance shares one value; set in onAttach and cleared in onDetach, and
	 * handleBack acts only while it is true.
	 */
	private static boolean attached = false;
	private ActivityHandler handler = new ActivityHandler(getActivity());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The passed-in inflater is ignored; a new one is built from the activity.
		this.inflater = LayoutInflater.from(getActivity());
		rootView = this.inflater.inflate(R.layout.subscription_layout, null);
		initViews();
		bindViews();
		// Runs after bindViews so the statistic reports the loaded orderMenuItems rather than the
		// empty initial list.
		sendPageStatistic();
		return rootView;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	private void initViews() {

	}

	/**
	 * 发送频道统计
	 */
	private void sendPageStatistic() {
		new ActionStatistic.Builder()
				.addType(StatisticUtil.StatisticRecordAction.chmg)
				// 页面展现的频道
				.addChs(StatisticUtil.joinChannels(orderMenuItems)).builder()
				.runStatistics();
	}

	/**
	 * 绑定数据至页面
	 */
	private void bindViews() {
		// The lists must be read before the adapter is built in this method; if subscriptionBean
		// is null, the adapter gets the empty initial lists and a null default list.
		subscriptionBean = AppConfig.subscriptionBean;
		if (null != subscriptionBean) {
			orderMenuItems = AppConfig.subscriptionBean.getDefaultOrderMenuItems();
			otherChannelNames = AppConfig.subscriptionBean.getOtherChannelNames();
			defaultChannels = AppConfig.subscriptionBean.getDefaultChannel();
			selectedNames = AppConfig.selectedChannelNames;
			markSubscribed(AppConfig.subscribedStatistics);
			if (otherChannelNames != null) {
				// The extra "更多" entry is appended to the same list object that the adapter
				// receives.
				otherChannelNames.add("更多");
			}
		}
		bottomLayout = (RelativeLayout) rootView
				.findViewById(R.id.subscription_bottom);
		// When the host holds the "news" IfengNewsFragment, this page hides its own tab bar and
		// writes its edit label and tip into that fragment's header views instead.
		if (getActivity() instanceof FragmentActivity) {
			Fragment fragment = getActivity()
					.getSupportFragmentManager().findFragmentByTag("news");
			if (fragment instanceof IfengNewsFragment) {
				rootView.findViewById(R.id.subscription_tab).setVisibility(
						View.GONE);
				rightText = ((IfengNewsFragment) fragment).rightText;
				leftText = ((IfengNewsFragment) fragment).leftText;
				tabLayout = ((IfengNewsFragment) fragment).tabLayout;
			} else {
				rightText = (TextView) rootView.findViewById(R.id.right_txt);
				leftText = (TextView) rootView.findViewById(R.id.left_txt);
			}
		} else {
			rightText = (TextView) rootView.findViewById(R.id.right_txt);
			leftText = (TextView) rootView.findViewById(R.id.left_txt);
		}
		rightText.setText(getString(R.string.edit_channel));
		TypedValue typedValue = new TypedValue();
		getActivity().getTheme().resolveAttribute(R.attr.mysub_edit_attr,
				typedValue, true);
		// The theme attribute resolves to a color resource id, which getColor then turns into the
		// actual color.
		rightText.setTextColor(getResources().getColor(typedValue.resourceId));
		gridView = (SubscriptionGridView) rootView
				.findViewById(R.id.subscription_gridview);
		adapter = new SubscriptionGridAdapter(getActivity(), orderMenuItems,
				otherChannelNames, defaultChannels, selectedNames, checkedIds);
		gridView.setIsEdit(editing);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(gridView);
		gridView.setClickListener(this);
		bottomLayout.setOnClickListener(this);
		rightText.setOnClickListener(this);
		// The guide is keyed by "first_subscription"; dismissing it calls back onGuideDismissed,
		// which shows this page's popup guide.
		AppBaseActivity.showGuide(getActivity(), R.id.subscription_wrapper,
				R.drawable.guide_subs_img, "first_subscription");
	}

	/**
	 * 标记订阅频道
	 * 
	 * @param subscribeChannel
	 *            订阅的频道统计标识
	 */
	private void markSubscribed(List<String> subscribeChannel) {
		// Turns statistic ids into channel-map keys. For example, with subscribeChannel ["x"] and
		// an entry keyed "A" whose channel id is "x", "A" is added to checkedIds. Only the first
		// matching key is added for each id, and null or empty ids are skipped.
		HashMap<String, Channel> channelsTemp = AppConfig.subscriptionBean
				.getChannels();
		if (null != subscribeChannel && !subscribeChannel.isEmpty()) {
			for (String c : subscribeChannel) {
				if (!TextUtils.isEmpty(c))
					for (Map.Entry<String, Channel> entry : channelsTemp.entrySet()) {
						if (c.equals(entry.getValue().getId())) {
							checkedIds.add(entry.getKey());
							break;
						}
					}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive after the fragment is detached are ignored, because the handlers need
		// getActivity() and resources.
		if (!isAdded())
			return;

		switch (v.getId()) {
		case R.id.subscription_bottom:
			handleBack();
			break;
		case R.id.right_txt:
			toggleEdit();
			break;
		default:
			break;
		}
	}

	/**
	 * 编辑状态切换
	 */
	private void toggleEdit() {
		TypedValue typedValue = new TypedValue();
		// Both branches flip the label, the color and the tip, but only entering edit mode sends
		// the edit statistic.
		if (editing) { // 表示完成
			rightText.setText(R.string.edit_mysub);
			getActivity().getTheme().resolveAttribute(
					R.attr.channel_left_message_attr, typedValue, true);
			rightText.setTextColor(getResources().getColor(
					typedValue.resourceId));
			leftText.setText(R.string.sub_tip);
			editing = false;
		} else { // 点击是编辑状态
			rightText.setText(R.string.finish_mysub);
			getActivity().getTheme().resolveAttribute(
					R.attr.sub_item_text_red_attr, typedValue, true);
			rightText.setTextColor(getResources().getColor(
					typedValue.resourceId));
			leftText.setText(R.string.sub_tip_edit);
			editing = true;
			sendEditStatistic();
		}
		// Grid and adapter are updated together so dragging and item rendering agree on the mode.
		gridView.setIsEdit(editing);
		adapter.setEditMode(editing);
	}

	/**
	 * 进入编辑状态统计
	 */
	private void sendEditStatistic() {
		new ActionStatistic.Builder().addType(
				StatisticUtil.StatisticRecordAction.editch).builder()
				.runStatistics();
	}

	@Override
	public void onResume() {
		StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.cmg.toString();
		StatisticUtil.pageRefType = StatisticUtil.StatisticPageType.other.toString();
		// Clearing firstShow stops saveState from clearing AppConfig.selectedChannelNames when
		// this page closes.
		if (StatisticUtil.keepSubscriptionSelection) {
			firstShow = false;
		}
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Hides the tab activity's bottom menu and padding while this page is showing, and then
		// borrows the news fragment's header views again, switching its title flipper to child 1.
		// handleBack switches it back to 0.
		if (getActivity() instanceof IfengTabMainActivity
				&& ((IfengTabMainActivity) getActivity()).tabMenuLayout
				.getVisibility() == View.VISIBLE) {
			if (getActivity() instanceof IfengTabMainActivity) {
				((IfengTabMainActivity) getActivity()).tabContentView
						.setPadding(0, 0, 0, 0);
				((IfengTabMainActivity) getActivity()).tabMenuLayout
						.setVisibility(View.GONE);
			}
			if (getActivity() instanceof FragmentActivity) {
				Fragment fragment = getActivity()
						.getSupportFragmentManager().findFragmentByTag("news");
				if (fragment instanceof IfengNewsFragment) {
					rootView.findViewById(R.id.subscription_tab).setVisibility(
							View.GONE);
					rightText = ((IfengNewsFragment) fragment).rightText;
					leftText = ((IfengNewsFragment) fragment).leftText;
					tabLayout = ((IfengNewsFragment) fragment).tabLayout;
					((IfengNewsFragment) fragment).titleFlipper.setDisplayedChild(1);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// saveState runs before the adapter is released.
		saveState();
		if (null != adapter) {
			adapter.release();
			adapter = null;
		}
		super.onDestroy();
	}

	public void removeUnsubscribed() {
		// Removes from the shared channel map each channel named in otherChannelNames whose flag
		// equals 2. Names with no map entry, including the appended "更多" if it is not a key, are
		// skipped.
		if (otherChannelNames != null && !otherChannelNames.isEmpty()) {
			for (String c : otherChannelNames) {
				if (!TextUtils.isEmpty(c)) {
					Channel channel = AppConfig.subscriptionBean
							.getChannels().get(c);
					if (null != channel) {
						if (2 == channel.getFlag()) {
							AppConfig.subscriptionBean.getChannels()
									.remove(c);
						}
					}
				}
			}
		}
	}

	/**
	 * 退出时的清理
	 */
	private void saveState() {
		dismissGuide();
		sendPageStatistic();
		StatisticUtil.subscriptionPageClosed=true;
		// A page that was never re-shown with keepSubscriptionSelection set drops the global
		// selection on close.
		if (firstShow) {
			AppConfig.selectedChannelNames.clear();
		}
		AppConfig.subscriptionPageShowing = false;
	}

	@Override
	public void onDragStart() {
		// Entering edit mode by dragging changes the same labels as toggleEdit but sends no edit
		// statistic; the theme lookup is guarded by isAdded because it needs the activity.
		if (!editing) {
			rightText.setText(R.string.finish_mysub);
			if (isAdded()) {
				TypedValue typedValue = new TypedValue();
				getActivity().getTheme().resolveAttribute(
						R.attr.sub_item_text_red_attr, typedValue, true);
				rightText.setTextColor(getResources().getColor(
						typedValue.resourceId));
			}
			leftText.setText(R.string.sub_tip_edit);
			editing = true;
		}
		if (adapter != null) {
			adapter.setEditMode(editing);
		}
	}

	/**
	 * 显示蒙版
	 */
	private void showGuide() {
		// The popup is built only once per show. It is anchored under right_txt, with offsets
		// scaled by densityDpi/320: at 480 dpi, scale is 1.5, so offsetX is half the view width
		// minus 630 and offsetY is -18.
		if (guidePopup == null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			float widthdpi = dm.densityDpi;
			float scale = widthdpi / 320;
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.popup_newchannel_layout, null);
			ImageView imgGuid = (ImageView) v.findViewById(R.id.img_guide_detail);
			imgGuid.setImageResource(R.drawable.popup_subscription_guide);
			guidePopup = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			guidePopup.setContentView(v);
			guidePopup.setOutsideTouchable(true);
			guidePopup.setFocusable(false);
			guidePopup.setAnimationStyle(R.style.popwin_newchannel_anim_style);
			int offsetX = (rootView.findViewById(R.id.right_txt).getWidth()) / 2
					- (int) (420 * scale);
			int offsetY = -(int) (12 * scale);
			guidePopup.showAsDropDown(rootView.findViewById(R.id.right_txt),
					offsetX, offsetY);
		}
		// Each call schedules a dismissal 5000 ms later, even when the popup already existed.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissGuide();
			}
		}, 5000L);
	}

	/**
	 * 隐藏蒙版
	 */
	private void dismissGuide() {
		if (null != guidePopup) {
			if (guidePopup.isShowing()) {
				guidePopup.dismiss();
			}
			// Dropping the reference makes the next showGuide build and show a fresh popup.
			guidePopup = null;
		}
	}

	@Override
	public void onGuideDismissed() {
		showGuide();
	}

	@Override
	public void onItemSelected() {
		dismissGuide();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		attached = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
		
	}

	/**
	 * Activity的HandleClass
	 */
	@SuppressWarnings("unused")
	static class ActivityHandler extends Handler {
		private final WeakReference<Activity> mActivityReference;

		public ActivityHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final Activity activity = mActivityReference.get();
			if (activity == null) {

			}
		}
	}

	//模拟返回键点击事件
	public boolean handleBack() {
		// Returns true only when the back action was consumed; otherwise it returns false so the
		// caller can handle back itself.
		if (attached) {
			if (getActivity() instanceof FragmentActivity) {
				// Pruning runs before uploadChannels so the upload happens after flagged channels
				// are removed from the map.
				removeUnsubscribed();
				// the server keeps the channels in their new order (the next start's channel list)
				ChannelManager2.uploadChannels();
				FragmentManager fm = getActivity()
						.getSupportFragmentManager();
				// popBackStack is asynchronous, so the news fragment is still found by tag right
				// after it.
				fm.popBackStack();
				Fragment fragment = fm.findFragmentByTag("news");
				if (fragment instanceof IfengNewsFragment) {
					((IfengNewsFragment) fragment).titleFlipper
							.setDisplayedChild(0);
					((IfengNewsFragment) fragment).refreshChannels();
				}
				if (getActivity() instanceof IfengTabMainActivity) {
					// showFmPlayer runs 10 ms later on the main looper, on the activity this page
					// was in (by then the pop has detached this fragment).
					final IfengTabMainActivity tabActivity = (IfengTabMainActivity) getActivity();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							tabActivity.showFmPlayer();
						}
					}, 10L);
				}
				
				return true;
			}
		}
		return false;
	}

	@Override
	public void handleIntent(Intent intentParams) {
		
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		    // Acts on the non-up events of a back press, so the up event of the same press returns
		    // false and does not pop twice.
		    if (event.getAction() != KeyEvent.ACTION_UP) {
		        ret = handleBack();
		    }
		}
		return ret;
	}

	
	
	
}
