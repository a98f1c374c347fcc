/*
 * Lists one kind of cached media download, audio or video, chosen by the "flag" argument, with a
 * disk-space bar and an edit mode for deleting entries. onCreateView builds the views first, then
 * initData asks DownloadManager for the list asynchronously and keeps only finished entries. The
 * load callback and a repeating Timer both post to uiHandler, which runs on the main thread and
 * either switches between the list and the empty view or redraws the storage readout. Edit mode
 * lives in the host CacheAVActivity's scrollLocked flag, and checkedMap records ticked rows until
 * deleteSelected cancels them. Row progress updates reach bindItem through the adapter's
 * updateHandler.
 */
package com.tortemex.news2.download;

import unnamed.ImageLoader2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.CacheAVActivity;
import com.tortemex.news2.activity.FMDetailActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.PlayVideoActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.DownloadProgress;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.zhizhi.ZhiZhiDetailActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.app.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DownloadChangeListener;
import unnamed.DownloadFileUtils;
import unnamed.DownloadManager;
import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.DialogUtil;
import unnamed.ImageUrlUtil;
import unnamed.ImageLoader;
import unnamed.NetworkUtils;

@NBSInstrumented
public class CacheAVFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Decides only the empty-view picture, text and click target; sourceFlag, read from the same
	 * "flag" argument, decides list loading, row placeholders and click routing.
	 */
	private String mediaType = "video";
	private RelativeLayout contentLayout;

	private ListView listView;
	private LoadableViewWrapper loadableWrapper;
	private RelativeLayout emptyView;
	private DownloadManager downloadManager;
	private DownloadAdapter adapter;
	private List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
	/**
	 * Ticked state per entry, filled only while editing; entries with no key count as unticked,
	 * which is why every read checks instanceof Boolean before unboxing.
	 */
	private HashMap<DownloadInfo, Boolean> checkedMap = new HashMap<DownloadInfo, Boolean>();
	/**
	 * Number shown in the delete label; toggleEditMode resets it to zero when edit mode ends.
	 */
	private int checkedCount = 0;
	private Timer refreshTimer;

	private String sourceFlag;

	private TextView diskCacheText;
	private DownloadProgress diskProgress;
	private View deleteButton;
	private TextView deleteCountText;
	/**
	 * Set whenever a disk refresh reports less than 50 free units; nothing in this class reads it.
	 */
	private boolean diskLow = false;
	private CacheAVActivity cacheActivity;

	/**
	 * Time of the last accepted list click in milliseconds, or 0 before the first click;
	 * onItemClick uses it to drop rapid repeat taps.
	 */
	private long lastClickTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// mediaType must be set before initView, because the empty view's picture and text are
		// chosen from it.
		mediaType = getArguments().getString("flag");

		Log.e("tag", "typeFlage ===" + mediaType);

		LinearLayout view = new LinearLayout(getActivity());
		LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(viewParam);
		// The night-mode check is made once here, so a mode change takes effect only when the view
		// is built again.
		view.setBackgroundResource(AppConfig.isNightMode ? R.color.main_night_bg_color : R.color.white);
		view.setOrientation(LinearLayout.VERTICAL);

		initView(view);

		initData(view);

		return view;
	}

	/**
	 * Inflates the list layout, wraps it in a LoadableViewWrapper and adds both the wrapper and a
	 * separate empty view to the vertical container; uiHandler later shows one and hides the
	 * other.
	 */
	private void initView(ViewGroup container) {
		contentLayout = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.video_list_layout, null);

		listView = (ListView) contentLayout.findViewById(R.id.video_list);
		listView.setOnItemClickListener(this);

		deleteButton = contentLayout.findViewById(R.id.delete_video);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelected();
			}
		});
		diskProgress = (DownloadProgress) contentLayout
				.findViewById(R.id.download_disk);
		diskCacheText = (TextView) contentLayout.findViewById(R.id.disk_cache);
		deleteCountText = (TextView) contentLayout
				.findViewById(R.id.delete_num);

		loadableWrapper = new LoadableViewWrapper(getActivity(), contentLayout);
		loadableWrapper.setBackgroundResource(AppConfig.isNightMode ? R.color.main_night_bg_color : R.color.topic_list_bg_color);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.top);
		container.addView(loadableWrapper, params);

		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setFooterDividersEnabled(true);
		adapter = new DownloadAdapter();
		listView.setAdapter(adapter);

		emptyView = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.download_video_empty_view, container, false);
		TypedValue attr = new TypedValue();
		// Any flag other than "video" gets the audio picture and text, and the click target
		// changes with it in emptyClickListener.
		if ("video".equals(mediaType)) {
			getActivity().getTheme().resolveAttribute(R.attr.mypage_cache_video, attr, true);
			((TextView) emptyView.findViewById(R.id.cache_empty_msg)).setText("去看更多精彩视频>");
		} else {
			getActivity().getTheme().resolveAttribute(R.attr.mypage_cache_audio, attr, true);
			((TextView) emptyView.findViewById(R.id.cache_empty_msg)).setText("去FM看看吧>");
		}
		((ImageView) emptyView.findViewById(R.id.cache_img)).setImageResource(attr.resourceId);
		emptyView.findViewById(R.id.cache_img).setOnClickListener(
				emptyClickListener);
		emptyView.findViewById(R.id.cache_empty_msg).setOnClickListener(
				emptyClickListener);
		// The empty view is added after the wrapper, so it sits below the list area in the
		// vertical container.
		container.addView(emptyView);
	}

	/**
	 * Sends the user to content of the missing kind: video switches the main activity's tab,
	 * anything else opens MallDetailActivity on the AppConfig.miniSiteVersion URL.
	 */
	private android.view.View.OnClickListener emptyClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if ("video".equals(mediaType)) {
				Intent intent = new Intent();
				intent.setAction("tab_ifeng_main_postion");
				intent.putExtra("tabType", "tabvideo");
				getActivity().sendBroadcast(intent);
				// The main activity is started 10 ms after the tab-switch broadcast rather than in
				// the same step.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(getActivity(),
								IfengTabMainActivity.class);
						startActivity(intent);
					}
				}, 10);

			} else {
				String url = AppConfig.miniSiteVersion;
				Intent intent = new Intent();
				intent.setClass(getActivity(), MallDetailActivity.class);
				intent.putExtra("URL", url);
				startActivity(intent);
			}
		}

	};

	/**
	 * Lets the host activity check whether this tab has anything to edit.
	 */
	public boolean hasDownloads() {
		return (downloadInfos != null && !downloadInfos.isEmpty());
	}

	/**
	 * Switches edit mode only when rows exist, so a tab with an empty list never enters edit mode
	 * through this call.
	 */
	public void refreshIfHasData() {
		if (downloadInfos != null && downloadInfos.size() != 0) {
			refreshView();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// cacheActivity and editLabel stay null in any other host, and toggleEditMode, isEditMode
		// and onItemClick dereference cacheActivity without a check, so this fragment expects a
		// CacheAVActivity.
		if (activity instanceof CacheAVActivity) {
			cacheActivity = (CacheAVActivity) activity;
			editLabel = cacheActivity.getRightText();
		}
	}

	private TextView editLabel;
	private void initData(ViewGroup container) {
		sourceFlag = getArguments().getString("flag");
		downloadManager = DownloadManager.getInstance();
		// The list arrives through a callback; until then downloadInfos is the initial empty list,
		// so the adapter reports zero rows.
		downloadManager.loadDownloads(sourceFlag, true, false, new DownloadManager.ListCallback() {

			// Drops every entry that is not finished, in place, so only completed downloads appear
			// here.
			private void removeUnfinished(List<DownloadInfo> files) {
				if (!files.isEmpty()) {
					Iterator<DownloadInfo> iterator = files.iterator();
					while (iterator.hasNext()) {
						if (!iterator.next().isFinished()) {
							iterator.remove();
						}
					}
				}
			}

			@Override
			public void onListLoaded(List<DownloadInfo> downloadFiles) {
				// The load can finish after the user has left; the guard stops the callback from
				// touching a dead activity.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				// A null result keeps the previous list, but message 1 is still sent so the empty
				// or content state is refreshed.
				if (downloadFiles != null) {
					removeUnfinished(downloadFiles);
					downloadInfos = downloadFiles;
				}
				// Adapter and view changes must happen on the main thread, so the callback posts
				// to uiHandler instead of touching views directly.
				uiHandler.sendEmptyMessage(1);
			}
		});

		// TimerTask runs on a background thread; it only posts message 0, and uiHandler reads disk
		// space and updates the views. First run after 100 ms, then every 5000 ms, until onDestroy
		// cancels it.
		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				uiHandler.sendEmptyMessage(0);
			}
		}, 100, 5000);
	}

	/**
	 * Each call switches edit mode on or off and then redraws rows so checkboxes appear or
	 * disappear.
	 */
	public void refreshView() {
		toggleEditMode();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the delete-style colour for the "finish" label while editing, and the normal text
	 * colour otherwise, with night variants for both.
	 */
	private int getTextColorRes(boolean highlight) {
		if (highlight) {
			// The night colour resources are used when AppConfig.isNightMode is set.
			return AppConfig.isNightMode ? R.color.delete_bt_bg_color_attr_night : R.color.red;
		} else {
			return AppConfig.isNightMode ? R.color.settings_text_color_night : R.color.black;
		}
	}

	/**
	 * Each call flips cacheActivity.scrollLocked. Tabs stay disabled while editing. checkedMap is
	 * non-null only in edit mode, and deleteSelected relies on that.
	 */
	private void toggleEditMode() {
		if (cacheActivity.scrollLocked) {
			cacheActivity.updateScrollState(false);
			// The edit label is hidden on leaving edit mode only if no rows remain, as after
			// deleting every entry.
			if (downloadInfos == null || downloadInfos.isEmpty()) {
				editLabel.setVisibility(View.GONE);
			}
			editLabel.setText(getResources().getString(
					R.string.collection_edit));
			editLabel.setTextColor(getResources().getColor(getTextColorRes(false)));
			deleteButton.setVisibility(View.INVISIBLE);
			checkedMap.clear();
			checkedMap = null;
			// Starting from -1, the updateDeleteCount(true) call below adds one, giving 0, so the
			// label shows the plain delete text with no count.
			checkedCount = -1;
			updateDeleteCount(true);
		} else {
			editLabel.setText(getResources().getString(
					R.string.collection_finish));
			editLabel.setTextColor(getResources().getColor(getTextColorRes(true)));
			checkedMap = new HashMap<DownloadInfo, Boolean>();
			deleteButton.setVisibility(View.VISIBLE);
			cacheActivity.updateScrollState(true);
		}
		cacheActivity.scrollLocked = !cacheActivity.scrollLocked;
	}

	/**
	 * Despite its name, a true argument increments the count; onItemClick passes true when a row
	 * becomes ticked. With a count of 3 the label reads the delete string followed by "(3)"; at 0
	 * or below no count is appended.
	 */
	private void updateDeleteCount(boolean isDecrease) {
		if (isDecrease) {
			checkedCount++;
		} else {
			checkedCount--;
		}

		String deleteMsg = getResources()
				.getString(R.string.collection_delete);
		if (checkedCount > 0) {
			deleteMsg += "(" + checkedCount + ")";
		}
		deleteCountText.setText(deleteMsg);
	}

	/**
	 * Does nothing outside edit mode, since checkedMap is null there.
	 */
	private void deleteSelected() {
		if (checkedMap != null) {
			Iterator<DownloadInfo> iterator = downloadInfos.iterator();
			StringBuilder builder = new StringBuilder();
			List<DownloadInfo> cancelInfos = new ArrayList<DownloadInfo>();
			while (iterator.hasNext()) {
				DownloadInfo info = iterator.next();
				// The instanceof check also rejects a missing key, so unticked and never-touched
				// rows are kept.
				if (checkedMap.get(info) instanceof Boolean && checkedMap.get(info)) {
					cancelInfos.add(info);
					// Removing through the iterator keeps downloadInfos consistent while it is
					// being walked.
					iterator.remove();
				}
			}

			// Cancelling is done for the whole batch after the walk, then edit mode is left and
			// message 1 shows the empty view if no rows remain.
			downloadManager.cancelDownloads(cancelInfos);
			toggleEditMode();
			adapter.notifyDataSetChanged();
			uiHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Edit state is read from the host activity, not from this fragment.
	 */
	public boolean isEditMode() {
		return cacheActivity.scrollLocked;
	}

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 follows a list change; an empty or null list shows the empty view and
			// hides the list wrapper.
			case 1:
				adapter.notifyDataSetChanged();
				if (downloadInfos == null || downloadInfos.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
					loadableWrapper.setVisibility(View.GONE);
					// The edit label is shared by the host's tabs, so it is hidden only when this
					// fragment's kind is the one the host currently shows.
					if (cacheActivity != null && !cacheActivity.isFinishing() && cacheActivity.currentType.equals(sourceFlag) && editLabel != null) {
						editLabel.setVisibility(View.GONE);
					}
				} else {
					loadableWrapper.showContent();
				}
				break;
			// Message 0 comes from the timer. Index 0 is total space and index 1 free space; each
			// is divided by 1024 for display. With 30720 total and 10240 free the text shows 30.0
			// and 10.0, and the bar is set to (30720 - 10240) / 30720, about 0.67.
			case 0:
				double[] diskSize = DownloadFileUtils.getStorageSpace();
				// A zero total is skipped, which also avoids dividing by zero in the progress
				// ratio.
				if (diskSize != null && diskCacheText != null && diskProgress != null && diskSize[0] != 0) {
					StringBuffer diskString = new StringBuffer("");
					diskString
							.append("总空间")
							.append(String.format("%.1f", diskSize[0] / 1024))
							.append("G/剩余")
							.append(String.format("%.1f", diskSize[1] / 1024))
							.append("G");
					diskCacheText.setText(diskString.toString());
					diskProgress
							.setProgress((diskSize[0] - diskSize[1])
									/ diskSize[0]);
					if (diskSize[1] < 50) {
						diskLow = true;
						diskProgress.setCurrentColor(getResources()
								.getColor(R.color.cancel_txt_default));
					} else {
						diskLow = false;
						diskProgress.resetColor();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// ignore clicks that follow the previous one within 250 ms
		final long currentTimeMillis = System.currentTimeMillis();
		// A click ignored by the window does not move lastClickTime, so the 250 ms is counted from
		// the last accepted click.
		if (lastClickTime == 0) {
			lastClickTime = currentTimeMillis;
		}else if((currentTimeMillis - lastClickTime) < 250){
			return;
		}else {
			lastClickTime = currentTimeMillis;
		}

		Log.e("cache_","CLICK"+position);
		final DownloadInfo info = downloadInfos.get(position);
		// In edit mode a tap only flips that row's tick, updates its checkbox directly and adjusts
		// the delete count; it never opens or changes the download.
		if (cacheActivity.scrollLocked) {
			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.video_check);
			boolean currentValue = checkedMap.get(info) instanceof Boolean ? checkedMap
					.get(info) : false;
			checkedMap.put(info, !currentValue);
			checkBox.setChecked(!currentValue);
			updateDeleteCount(!currentValue);
		} else {
			Log.e("cache_","onItemClick"+info.getState());
			// Paused or failed entries are resumed. On network types 2, 3 or 4 the resume waits
			// for the dialog's positive button; the negative button has no action, so nothing
			// happens.
			if (info.isPaused() || info.isException()) {
				if (NetworkUtils.getNetworkType() == 2
						|| NetworkUtils.getNetworkType() == 3
						|| NetworkUtils.getNetworkType() == 4) {
					DialogUtil
							.showUpdateDialog(
									getActivity(),
									getResources().getString(
											R.string.video_dialog_title_download),
									getResources()
											.getString(
													R.string.video_dialog_play_or_not_download),
									getResources().getString(
											R.string.video_dialog_positive),
									getResources().getString(
											R.string.video_dialog_negative),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											downloadManager
													.resumeDownload(info);
											Log.e("cache_","resume");
										}
									}, null);
				} else {
					downloadManager.resumeDownload(info);
					Log.e("cache_","resume");
				}
			} else if (info.isDownloading() || info.isInit()) {
				downloadManager.pauseDownload(info);
				Log.e("cache_","pause");
			} else if (info.isFinished()) {
				if ("audio".equals(sourceFlag)) {
					Intent intent = new Intent();
					String resourceId = info.getTempName();
					// A temp name of "1" routes audio to ZhiZhiDetailActivity, passing the video
					// URL as program id and the source tag as playing and resource id; any other
					// value opens FMDetailActivity with the entry's URL as playing id.
					if (!TextUtils.isEmpty(resourceId) && "1".equals(resourceId)) {
						intent.setClass(getActivity(), ZhiZhiDetailActivity.class);
						intent.putExtra("zz.detail.PROGRAM_ID", info.getVideoUrl());
						intent.putExtra("zz.detail.PLAYING_ID", info.getSourceTag());
						intent.putExtra("zz.detail.RESOURCE_ID", info.getSourceTag());
						intent.putExtra("zz.detail.DISC_CACHE", true);
						intent.putExtra("ifeng.page.attribute.src", info.getSourceTag());
					} else {
						intent.setClass(getActivity(), FMDetailActivity.class);
						intent.putExtra("fm.detail.PROGRAM_ID", "id_cache_audio");
						intent.putExtra("fm.detail.PLAYING_ID", info.getUrl());
						intent.putExtra("fm.detail.DISC_CACHE", true);
					}
					intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.noid.toString());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

				} else if ("video".equals(sourceFlag)) {
					// Video playback is started with the original URL and iscached set to true.
					Intent intent = new Intent(getActivity(),
							PlayVideoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_NO_ANIMATION);
					Bundle bundle = new Bundle();
					File file = new File(info.getFilePath(),
							info.getFileName());
					bundle.putString("normalUrl",info.getUrl());
					bundle.putBoolean("iscached", true);
					intent.putExtras(bundle);
					Log.e("cache_","play"+file.getAbsolutePath());
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the periodic disk refresh so the timer thread does not keep posting after the
		// fragment is gone.
		refreshTimer.cancel();
		refreshTimer = null;
	}

	/**
	 * Rows come straight from downloadInfos, so any change to that list must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	class DownloadAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return downloadInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the DownloadInfo; click handling reads
			// downloadInfos by position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.download_item, null);
			}
			final DownloadInfo info = downloadInfos.get(position);
			final ViewHolder holder = ViewHolder.bind(convertView);
			holder.title.setText(downloadInfos.get(position).getTitle());
			// Clearing first stops a recycled row from showing the thumbnail of the entry it held
			// before.
			ImageLoader2.getInstance().clear(holder.image);
			if (!TextUtils.isEmpty(info.getThumbnail())) {
				if (holder.imageWrapper.getVisibility() != View.VISIBLE) {
					holder.imageWrapper.setVisibility(View.VISIBLE);
				}
				// Thumbnails are fetched only when the photo mode is VISIBLE_PATTERN or the image
				// is already cached; otherwise a no-photo placeholder is shown.
				if (PhotoModeUtil.getPhotoMode(getActivity()) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN
						|| ImageUrlUtil.isCached(info.getThumbnail())) {
					IfengNewsApp.getNetManager().load(
							new ImageRequest(info.getThumbnail(), holder.image,
									Bitmap.class, 258,
									getActivity()));
				} else {
					holder.image
							.setImageResource(R.drawable.channel_list_new_default_normal_nophoto);
				}
			} else {
				if ("audio".equals(sourceFlag)) {
					holder.image.setImageResource(R.drawable.fm_download_default);
				} else {
					holder.image.setImageResource(R.drawable.channel_list_new_default_normal);
				}
			}
			// Checkbox state is restored from checkedMap on every bind, because row views are
			// reused while scrolling.
			if (isEditMode()) {
				holder.videoArea.setVisibility(View.VISIBLE);
				boolean isChecked = checkedMap.get(info) instanceof Boolean ? checkedMap
						.get(info) : false;
				holder.checkBox.setChecked(isChecked);
			} else {
				holder.videoArea.setVisibility(View.GONE);
			}
			bindItem(holder, info);
			// Each bind replaces the entry's listener; changes are forwarded only while the row is
			// on screen, and are posted to updateHandler so bindItem runs on the main thread.
			info.setListener(new DownloadChangeListener() {
				@Override
				public void onChange(DownloadInfo downloadInfo) {
					if (position >= listView.getFirstVisiblePosition()
							&& position <= listView.getLastVisiblePosition()) {
						Message message = Message.obtain();
						UpdatePayload updatePayload = new UpdatePayload();
						updatePayload.holder = holder;
						updatePayload.info = downloadInfo;
						message.obj = updatePayload;
						updateHandler.sendMessage(message);
					}
				}
			});
			return convertView;
		}

		/**
		 * Sizes are bytes shown as megabytes. Finished rows show only the total size; others show
		 * downloaded and total, such as 5242880 of 20971520 giving 5.0M/20.0M with the bar at
		 * 0.25. State icon and text are then set for paused, running or waiting entries.
		 */
		private void bindItem(ViewHolder holder, DownloadInfo info) {
			StringBuffer buffer = new StringBuffer("");
			if (info.isFinished()) {
				holder.shadeWrapper.setVisibility(View.GONE);
				holder.stateIcon.setVisibility(View.GONE);
				holder.stateText.setVisibility(View.GONE);
				buffer.append(
						String.format("%.1f",
								info.getSize() * 1d / 1024 / 1024)).append("M");
				holder.progressText.setText(buffer.toString());
				holder.progress.setVisibility(View.GONE);
				holder.progressText.setTextSize(10);
			}else if(info.isException()) {
				holder.shadeWrapper.setVisibility(View.VISIBLE);
				holder.progress.setVisibility(View.GONE);
				holder.progressText.setText("点击重新缓存");
				holder.progressText.setTextSize(13);
				holder.stateIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.cache_fail));
				holder.stateText.setText("缓存失败");
				holder.stateIcon.setVisibility(View.VISIBLE);
				holder.stateText.setVisibility(View.VISIBLE);
				
			}else {
				holder.shadeWrapper.setVisibility(View.VISIBLE);
				holder.stateIcon.setVisibility(View.VISIBLE);
				holder.stateText.setVisibility(View.VISIBLE);
				buffer.append(
						String.format("%.1f",
								info.getDownloadSize() * 1d / 1024 / 1024))
						.append("M/")
						.append(String.format("%.1f", info.getSize() * 1d
								/ 1024 / 1024)).append("M");

				holder.progressText.setText(buffer.toString());
				holder.progressText.setTextSize(10);
				holder.progress.setProgress(info.getDownloadSize() * 1d
						/ info.getSize());
				holder.progress.setVisibility(View.VISIBLE);
				if (info.isDownloading()) {
					holder.progress.setCurrentColor(getResources().getColor(
							R.color.cancel_txt_default));
				} else {
					holder.progress.resetColor();
				}
			}
			if (info.isPaused()) {
				holder.stateIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.cache_pause));
				holder.stateText.setText("暂停中");
			} else if (info.isDownloading()) {
				holder.stateIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.caching));
				holder.stateText.setText("缓存中");
			} else if (info.isInit()) {
				holder.stateIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.caching));
				holder.stateText.setText("等待中");
			}
		}

		/**
		 * Applies progress updates from DownloadChangeListener to the captured row holder, skipped
		 * once the activity is gone or finishing.
		 */
		private Handler updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				UpdatePayload updatePayload = (UpdatePayload) msg.obj;
				if (getActivity() != null && !getActivity().isFinishing()) {
					bindItem(updatePayload.holder, updatePayload.info);
				}
			}
		};
	}

	/**
	 * Caches a row's child views in the row's tag so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		public TextView title;
		public DownloadProgress progress;
		public RelativeLayout videoArea;
		public CheckBox checkBox;
		public TextView progressText;
		public TextView stateText;
		public ImageView stateIcon;
		public GalleryListRecyclingImageView image;
		public FrameLayout imageWrapper;

		public LinearLayout shadeWrapper;

		public static ViewHolder bind(View convertView) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.video_left_title);
				viewHolder.image = (GalleryListRecyclingImageView) convertView
						.findViewById(R.id.video_right_image);
				viewHolder.imageWrapper = (FrameLayout) convertView
						.findViewById(R.id.channel_right_image_wrapper);
				viewHolder.progress = (DownloadProgress) convertView
						.findViewById(R.id.video_progress);
				viewHolder.progressText = (TextView) convertView
						.findViewById(R.id.video_progress_text);
				viewHolder.stateIcon = (ImageView) convertView
						.findViewById(R.id.cache_state);
				viewHolder.stateText = (TextView) convertView
						.findViewById(R.id.cache_state_text);
				viewHolder.videoArea = (RelativeLayout) convertView
						.findViewById(R.id.video_area);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.video_check);
				viewHolder.shadeWrapper = (LinearLayout) convertView
						.findViewById(R.id.cache_shade_wrapper);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}
	}

	/**
	 * Carries a row holder and its changed entry from the download listener to updateHandler.
	 */
	class UpdatePayload {
		public ViewHolder holder;
		public DownloadInfo info;
	}
}
