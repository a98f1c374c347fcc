/*
 * Shows the channel subscription editor as a four-column grid, filled from a ChannelManager, whose
 * items can be dragged through an ItemTouchHelper. onCreate takes a snapshot of the default
 * channel list and registers for key events from the tab activity. onCreateView builds the grid
 * and reports a page view, and onDestroy saves the state and unregisters. The close button, a back
 * key press and adding a channel all close the editor: each tells the news fragment tagged
 * "tabnews" which channel to show and then pops the back stack. At destroy, the snapshot from
 * onCreate is compared with the current channel list to record what the user changed.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.app.BaseFragment;

import java.util.ArrayList;

import unnamed.ChannelEditListener;
import unnamed.ChannelItemTouchCallback;
import unnamed.ChannelListAdapter;
import unnamed.ChannelManager;
import unnamed.DeviceUtils2;
import android.support.v7.widget.helper.ItemTouchHelper;
import unnamed.KeyEventHandler;
import unnamed.ImmersiveUtil;

@NBSInstrumented
public class SubscriptionChannelFragment extends BaseFragment
		implements ChannelEditListener, View.OnClickListener, KeyEventHandler {
	private final String TAG = SubscriptionChannelFragment.class.getSimpleName();

	private View rootView;
	private RecyclerView recyclerView;
	private ChannelListAdapter channelAdapter;
	private ChannelManager channelStore;
	/**
	 * Column count of the grid. getSpanSize returns the literal 4 for full-width items, so that
	 * value has to match this one.
	 */
	private final int spanCount = 4;

	private View closeView;
	private View statusPlaceBgView;
	private String refAttr;
	/**
	 * Snapshot of the default channels taken in onCreate, kept unchanged so saveAndFinish can
	 * compare it with the list after editing.
	 */
	private ArrayList<Channel> channels = new ArrayList<Channel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is dereferenced without a check, so this fragment must be created with an
		// arguments bundle.
		refAttr = (String) getArguments().get("ifeng.page.attribute.ref");
		channelStore = new ChannelManager();
		channels = channelStore.getDefaultChannels();
		FragmentActivity activity = getActivity();
		// Only the tab activity dispatches key events to this fragment. With any other host, the
		// back key never reaches onKey.
		if (activity instanceof IfengTabMainActivity) {
			((IfengTabMainActivity) activity).addDispatchKeyEventListener(this);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Inflated without a parent, so the root layout's own layout params are not applied here.
		rootView = inflater.inflate(R.layout.subscription_channel_layout, null);
		initViews();
		// Runs on every view creation, so recreating the view reports the page again.
		reportPageStatistic();
		return rootView;
	}

	private void reportPageStatistic() {
		new PageStatistic.Builder()
		.addID(StatisticUtil.StatisticPageType.cmg.toString())
		.addRef(refAttr)
		.addType(StatisticUtil.StatisticPageType.set).builder().runStatistics();
	}

	private void notifyDataChanged() {
		Log.d(TAG, "notifyData");
		if (channelAdapter != null) {
			// Reloads from the ChannelManager so the grid reflects changes made while the fragment
			// was paused.
			channelAdapter.reload();
		}
	}

	private void initViews() {
		statusPlaceBgView = rootView
				.findViewById(R.id.view_subscribe_status_place_bg);
		updateStatusBar();
		closeView = rootView.findViewById(R.id.close);
		closeView.setOnClickListener(this);
		recyclerView = (RecyclerView) rootView
				.findViewById(R.id.recyclerview);

		// A layout pass that hits an out-of-range index is only logged here instead of crashing.
		// Such a pass can happen while drags or reloads change the item count.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount) {
			@Override
			public void onLayoutChildren(final RecyclerView.Recycler recycler,
					final RecyclerView.State state) {
				try {
					super.onLayoutChildren(recycler, state);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		};
		recyclerView.setLayoutManager(gridLayoutManager);

		final ChannelItemTouchCallback callback = new ChannelItemTouchCallback();
		ItemTouchHelper dragHelper = new ItemTouchHelper(callback);
		dragHelper.attachToRecyclerView(recyclerView);
		// The adapter gets the drag helper so its items can start drags, and the store so it can
		// read and write channels. Edits come back through the listener set on the next line.
		channelAdapter = new ChannelListAdapter(getActivity(),
				dragHelper, channelStore);
		channelAdapter.setListener(this);
		recyclerView.setAdapter(channelAdapter);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int viewtype = channelAdapter.getItemViewType(position);
				// header view types take a single span, everything else fills the row
				if (viewtype == 1
						|| viewtype == 3
						|| viewtype == 5) {
					return 1;
				}
				return 4;
			}
		});
	}

	private void updateStatusBar() {
		// When the status bar is translucent, content is drawn under it. The placeholder is then
		// sized to the status bar height so the header starts below it.
		if (shouldShowStatusBar()) {
			statusPlaceBgView.setVisibility(View.VISIBLE);
			int statusBarHeight = DeviceUtils2.getStatusBarHeight(getActivity());
			ViewGroup.LayoutParams params = statusPlaceBgView.getLayoutParams();
			params.height = statusBarHeight;
			statusPlaceBgView.setLayoutParams(params);
		} else {
			statusPlaceBgView.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否显示statusbar(透明)
	 */
	public boolean shouldShowStatusBar() {
		// The tab activity decides for itself, other activities are checked through
		// ImmersiveUtil, and a detached fragment reports false.
		if (getActivity() instanceof IfengTabMainActivity) {
			return ((IfengTabMainActivity)getActivity()).isStatusBarTranslucent();
		}
		if (getActivity() != null) {
			return ImmersiveUtil.isImmersive(getActivity());
		}
		return false;
	}

	@Override
	public void onClick(final View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.close:
			closeSelf();
			break;
		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void onEditClick(final boolean editMode) {
		// Only entering edit mode is recorded; leaving it records nothing.
		if (editMode) {
			new ActionStatistic.Builder()
				.addType(StatisticUtil.StatisticRecordAction.editch)
				.builder()
				.runStatistics();
		}
	}

	@Override
	public void onChannelAdd(final Channel channel) {
		// Order matters. closeSelf first reselects the news tab's current channel, then
		// applyChannelToNews selects the added channel, so the added one is what stays selected.
		closeSelf();
		applyChannelToNews(channel);
	}

	private void applyChannelToNews(final Channel channel) {
		// The fragment can be detached by the time a callback arrives, and getActivity() would
		// then be null.
		if (isActive()) {
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			IfengNewsFragment fragment = (IfengNewsFragment) fragmentManager
					.findFragmentByTag("tabnews");
			if (fragment != null) {
				fragment.selectChannel(channel.getId());
			}
		}
	}

	@Override
	public void onChannelAddAt(final Channel channel, final int position) {

	}

	@Override
	public void onChannelRemove(final Channel channel) {

	}

	private boolean isActive() {
		return (getActivity() != null && isAdded());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isActive()) {
			notifyDataChanged();
		}
	}

	@Override
	public boolean onKey(final KeyEvent event) {
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			closeSelf();
			handled = true;
		}
		return handled;
	}

	public void closeSelf() {
		if (!isActive()) {
			return;
		}
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		IfengNewsFragment fragment = (IfengNewsFragment) fragmentManager
				.findFragmentByTag("tabnews");
		if (fragment != null) {
			// Reselecting the current channel makes the news tab show its channel again before
			// this editor leaves the back stack.
			fragment.selectChannel(fragment.getCurrentChannel());
		}
		fragmentManager.popBackStack();
	}

	@Override
	public void onDestroy() {
		// Runs before unregistering and before super.onDestroy, while channelStore and the adapter
		// still exist.
		saveAndFinish();
		FragmentActivity activity = getActivity();
		if (activity instanceof IfengTabMainActivity) {
			((IfengTabMainActivity) activity).removeDispatchKeyEventListener(this);
		}
		super.onDestroy();
	}

	private void saveAndFinish() {
		Log.d(TAG, "finish");
		if (channelAdapter != null) {
			channelAdapter.clearAll();
		}
		// Every channel's "is_new" attribute goes back to 0 when the editor closes, so new markers
		// show only until the editor has been seen once.
		channelStore.resetAllChannelsAttribute("is_new", 0);
		// Passes the snapshot from onCreate and a fresh read of the default channels, so the
		// recorded change covers the whole editing session.
		StatisticUtil.recordChannelChanges(channels, channelStore.getDefaultChannels());
		
	}
}
