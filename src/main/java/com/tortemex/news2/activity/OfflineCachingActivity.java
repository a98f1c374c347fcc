/*
 * Shows the offline-cache page: a list of cached articles grouped by channel, and a grid for
 * choosing which channels to download. On first attach it loads the existing cache if the offline
 * manager is available, and otherwise opens the grid. The title-bar button switches to the grid,
 * or from the grid starts a load. Each load builds an OffLineLoadContext with a callback that
 * rebuilds the shared items list, which the list adapter renders. The loadReady, isListMode and
 * showingTips flags coordinate the button, touch dispatch and the result banner, whose fade-out
 * runs on a main-looper Handler.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.OfflineChannelItemBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.jaltavia.loader.OffLineLoadContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import unnamed.DateUtil;
import unnamed.DialogUtil;
import unnamed.AppPrefs;
import unnamed.ReadTimingBridge;
import unnamed.ToastHelper;
import unnamed.OfflinePopupWindow;
import unnamed.NetworkUtils;
import unnamed.LoadCallback;
import unnamed.OfflineUtils;
import unnamed.SwipeGestureDetector;
import unnamed.FlingListener2;
import unnamed.AppConfig;
import unnamed.OfflineChannelAdapter;
import unnamed.OfflineListAdapter;

/**
 * 离线缓存
 */
public class OfflineCachingActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, FlingListener2 {
    private ListView channelList;
    private OfflineListAdapter channelAdapter;
    private OfflinePopupWindow loadingPopup;
    private LinearLayout tipsContainer;
    private View tipsView;
    private TextView recommendNumText;
    private View lightBackground;
    private TextView rightText;
    private RelativeLayout offlineGroup;
    private LinearLayout channelSelectLayout;
    private GridView channelGrid;
    private OfflineChannelAdapter channelGridAdapter;
    private String pageId;
    private String refSource;
    /**
     * Flattened rows for the list adapter. Each load callback clears it, and fillItemList appends
     * to it, so its order is the order on screen. onItemClick indexes it directly by list
     * position.
     */
    private List<OfflineChannelItemBean> items = new ArrayList<OfflineChannelItemBean>();
    private SwipeGestureDetector swipeDetector;
    /**
     * False from startLoading until a load ends, whether by a completion callback, an empty
     * callback or the dialog's negative button. The title-bar button only starts a new load while
     * this is true.
     */
    private boolean loadReady = true;
    /**
     * Ensures the initial load or selector in onAttachedToWindow runs only on the first attach,
     * not on every re-attach.
     */
    private boolean attachedLoaded = false;
    /**
     * Set from the launch extra. When true, startLoading only reads the cache. Pressing the
     * download button clears it before loading.
     */
    private boolean loadCacheOnly = false;
    private boolean flagUnused = false;
    /**
     * True while the article list is shown, false while the channel grid is shown. It decides what
     * the title-bar button does.
     */
    private boolean isListMode = true;
    /**
     * True while the result banner stays up with no timer because there was no network. The next
     * touch dismisses it in dispatchTouchEvent.
     */
    private boolean showingTips = false;
    /**
     * Runs the two-step banner dismissal on the main thread. Message 100 starts the fade-out and
     * queues message 300 after 300 ms, which hides the banner once the animation has run.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Skips banner work once the activity is finishing, because the delayed messages can
            // arrive after that.
            if (OfflineCachingActivity.this == null || OfflineCachingActivity.this.isFinishing()) return;
            switch (msg.what) {
                case 100:
                    Animation animation = AnimationUtils.loadAnimation(OfflineCachingActivity.this,
                            R.anim.fade_out_z);
                    tipsView.startAnimation(animation);
                    this.sendEmptyMessageDelayed(300, 300);
                    break;
                // The click listener is cleared and the view set to GONE only after the fade-out,
                // so the banner cannot be clicked while invisible.
                case 300:

                    tipsView.setOnClickListener(null);
                    tipsView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // would not pick it up.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_cache_layout);
        // Statistics and the cache flag are read from the launching intent before initViews,
        // because nothing loads until the window attaches.
        initStatistics();
        readCacheFlag();
        initViews();
    }

    /**
     * Opens the offline download page; loadCacheOnly reads the cached channels without downloading.
     */
    public static void launch(Context context, boolean loadCacheOnly, String ref) {
        Intent intent = new Intent(context, OfflineCachingActivity.class);
        intent.putExtra("load_cache", loadCacheOnly);
        intent.putExtra("ifeng.page.attribute.ref", ref);
        context.startActivity(intent);
    }

    // 初始化统计数据
    private void initStatistics() {
        // pageId is later passed as the ref extra when an article is opened from this page.
        pageId = StatisticUtil.StatisticPageType.newscache.toString();
        Intent intent = getIntent();
        if (intent != null) {
            refSource = intent.getStringExtra("ifeng.page.attribute.ref");
            final PageStatistic.Builder builder = new PageStatistic.Builder();
            // A page-view statistic is sent only when there is an intent, using the ref it
            // carries.
            builder.addID(StatisticUtil.StatisticPageType.newscache.toString()).addRef(refSource).addType(StatisticUtil.StatisticPageType.other).builder().runStatistics();
        }
    }

    // 读取缓存标记
    private void readCacheFlag() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false, which means a network download when connected.
            loadCacheOnly = intent.getBooleanExtra("load_cache", false);
        }
    }

    /**
     * 初始化界面功能
     */
    private void initViews() {
        swipeDetector = SwipeGestureDetector.newSwipeDetector(this);
        IfengTop top = (IfengTop) findViewById(R.id.top);
        lightBackground = findViewById(R.id.layot_light_background);
        lightBackground.setVisibility(View.VISIBLE);
        top.setTextContent(getResources().getString(R.string.offline_title));
        rightText = (TextView) top.findViewById(R.id.right_txt);
        rightText.setText(getResources().getString(R.string.offline_download_btn));
        rightText.setTextColor(getResources().getColor(AppConfig.isNightMode ? R.color.cancel_txt_default_night : R.color.cancel_txt_default));
        // In list mode this opens the grid. In grid mode it hides the grid and, if connected and
        // no load is running, starts a load. loadCacheOnly is forced to false so that startLoading
        // takes a network path.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isListMode) {
                    showChannelSelector();
                } else {
                    channelSelectLayout.setVisibility(View.GONE);
                    if (NetworkUtils.isNetworkConnected()) {
                        if (loadReady) {
                            loadCacheOnly = false;
                            startLoading();
                        }
                    } else {
                        ToastHelper.getInstance(OfflineCachingActivity.this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
                    }
                }
            }
        });

        // The list is created in code and added to offline_group. Its empty view, the cache image,
        // shows whenever items is empty.
        channelList = new ListView(this);
        channelAdapter = new OfflineListAdapter(this,
                items);
        channelList.setDivider(null);
        channelList.setAdapter(channelAdapter);
        channelList.setEmptyView(findViewById(R.id.cache_img));
        channelList.setOnItemClickListener(this);

        tipsContainer = (LinearLayout) findViewById(R.id.msg_content);
        offlineGroup = (RelativeLayout) findViewById(R.id.offline_group);
        offlineGroup.addView(channelList);

        channelSelectLayout = (LinearLayout) findViewById(R.id.offline_select_channel);
        channelGrid = (GridView) findViewById(R.id.cache_channel_GridView);
        // The grid is filled with the channels from OfflineUtils.getOfflineChannels(false).
        // showChannelSelector rebuilds this adapter every time it opens.
        channelGridAdapter = new OfflineChannelAdapter(this, OfflineUtils.getOfflineChannels(false));
        channelGrid.setAdapter(channelGridAdapter);

        // The banner is added after the list, so it draws above it in the RelativeLayout.
        addTipsView(offlineGroup);
    }

    /**
     * A fresh adapter is made each time, so the grid reflects the current channel list. Hiding the
     * list and clearing isListMode makes the next button press start a download.
     */
    private void showChannelSelector() {
        lightBackground.setVisibility(View.GONE);
        channelGridAdapter = new OfflineChannelAdapter(this, OfflineUtils.getOfflineChannels(false));
        channelGrid.setAdapter(channelGridAdapter);
        isListMode = false;
        channelSelectLayout.setVisibility(View.VISIBLE);
        channelList.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // The statistics globals are set before super.onResume, so they are in place before the
        // base class runs its resume logic.
        StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.newscache.toString();
        StatisticUtil.nextPage = StatisticUtil.StatisticPageType.article.toString();
        super.onResume();
    }

    @Override
    public void onAction(int level) {
        // Level 2 is treated as a back action. Other levels are ignored.
        if (level == 2) {
            this.onBackPressed();
        }
    }

    /**
     * The banner is inflated hidden and stays attached for the whole life of the activity.
     * showDownloadResult only changes its text and visibility.
     */
    public void addTipsView(RelativeLayout layout) {

        tipsView = LayoutInflater.from(this).inflate(R.layout.offline_tips_layout, null);
        recommendNumText = (TextView) tipsView.findViewById(R.id.recommend_num);
        tipsView.setVisibility(View.GONE);
        recommendNumText.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(tipsView, new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Chooses the banner text from the item count and the network state. Example: cachedNum 12
     * with a connected network that is not Wi-Fi and source 5 gives the mobile text formatted with
     * 12. With no connection it gives the no-network text. A count of 0 or less gives the fail
     * text.
     */
    private void showDownloadResult(int source, int cachedNum) {
        tipsView.setVisibility(View.VISIBLE);
        boolean isCurrentAP = OfflineUtils.isNetworkConnected(this);
        // This is true only when a network is connected and it is not Wi-Fi.
        boolean isCurrentNetWifi = isCurrentAP ? (!OfflineUtils.isWifiConnected(this)) : false;
        if (cachedNum > 0) {
            if (source == 5 && isCurrentNetWifi) {
                recommendNumText.setText(String.format(getResources().getString(R.string.offline_mobile_toast), cachedNum));
            } else if (!isCurrentAP) {
                recommendNumText.setText(String.format(getResources().getString(R.string.offline_no_net_toast), cachedNum));
            } else {
                recommendNumText.setText(String.format(getResources().getString(R.string.offline_success_toast), cachedNum));
            }
        } else {
            recommendNumText.setText(getResources().getString(R.string.offline_fail_toast));
        }
        // When connected, the banner fades out by itself after 3 s. When not connected it stays
        // until the next touch, which showingTips routes through dispatchTouchEvent.
        if (isCurrentAP) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.fade_in_z);
            tipsView.startAnimation(animation);
            handler.sendEmptyMessageDelayed(100, 3000);
            showingTips = false;
        } else {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.fade_in_z);
            tipsView.startAnimation(animation);
            showingTips = true;
        }
    }

    /**
     * This is the Wi-Fi path. It shows the progress popup at once, loads the existing cache, and
     * then starts the network download from either load callback, so the download always follows
     * the cache load.
     */
    private void loadOfflineData() {

        lightBackground.setVisibility(View.VISIBLE);
        // A new popup is made only if none is showing, so repeated calls do not stack popups.
        if (loadingPopup == null || !loadingPopup.isShowing()) {
            loadingPopup = new OfflinePopupWindow(OfflineCachingActivity.this);
            loadingPopup.showAtLocation(tipsContainer, Gravity.BOTTOM, 0, 0);
            loadingPopup.setOnCancelListener(new OfflinePopupWindow.OnCancelListener() {
                @Override
                public void onCancel(View v) {
                    // Canceling the popup only hides the dim background. It does not stop the load
                    // that is in progress.
                    if (lightBackground != null)
                        lightBackground.setVisibility(View.GONE);
                }
            });
        }
        OffLineLoadContext context = new OffLineLoadContext();
        // Counting is disabled for the cache read. Only downloadChannels enables it, so only a
        // download reports an item count.
        context.setCountDisabled(true);
        context.setCallback(new LoadCallback() {
            @Override
            public void onLoadComplete(OffLineLoadContext context) {
                if (!isFinishing()) {
                    items.clear();
                    fillItemList(context.getChannelItems());
                    isListMode = true;
                    channelList.setVisibility(View.VISIBLE);
                    downloadChannels(NetworkUtils.getNetworkType());
                }
            }


            @Override
            public void onLoadEmpty(OffLineLoadContext context) {
                if (!isFinishing()) {
                    items.clear();
                    channelAdapter.notifyDataSetChanged();
                    downloadChannels(NetworkUtils.getNetworkType());
                }
            }

            @Override
            public void onChannelLoaded(OffLineLoadContext context) {
            }

            @Override
            public void onChannelStart(OffLineLoadContext context) {
            }

        });

        // The load is asynchronous, and its results arrive only through the callback above.
        IfengNewsApp.getOfflineManager().load(context);
    }

    /**
     * This is the path for a network that is not Wi-Fi. The cache load and the confirmation dialog
     * start together. The download begins only if the user confirms, and declining just re-enables
     * the button.
     */
    private void loadWithDialog() {
        lightBackground.setVisibility(View.VISIBLE);
        OffLineLoadContext context = new OffLineLoadContext();
        context.setCountDisabled(true);
        context.setCallback(new LoadCallback() {
            @Override
            public void onLoadComplete(OffLineLoadContext context) {
                // This completion does not reset loadReady. The download started by the positive
                // button, or the negative button itself, does that.
                if (!isFinishing()) {
                    items.clear();
                    isListMode = true;
                    channelList.setVisibility(View.VISIBLE);
                    fillItemList(context.getChannelItems());
                }
            }


            @Override
            public void onLoadEmpty(OffLineLoadContext context) {
                if (!isFinishing()) {
                    items.clear();
                    channelAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onChannelLoaded(OffLineLoadContext context) {
            }

            @Override
            public void onChannelStart(OffLineLoadContext context) {
            }

        });

        IfengNewsApp.getOfflineManager().load(context);

        DialogUtil.showUpdateDialog(this,
                getResources().getString(R.string.app_load_dialog_title),
                getResources().getString(R.string.app_load_dialog_load_or_not),
                getResources().getString(R.string.app_load_dialog_positive),
                getResources().getString(R.string.app_load_dialog_negative),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The popup is created on confirmation rather than before the dialog, so
                        // it does not cover the dialog.
                        if (loadingPopup == null || !loadingPopup.isShowing()) {
                            loadingPopup = new OfflinePopupWindow(OfflineCachingActivity.this);
                            loadingPopup.showAtLocation(tipsContainer, Gravity.BOTTOM, 0, 0);
                            loadingPopup.setOnCancelListener(new OfflinePopupWindow.OnCancelListener() {
                                @Override
                                public void onCancel(View v) {
                                    if (lightBackground != null)
                                        lightBackground.setVisibility(View.GONE);
                                }
                            });
                        }
                        downloadChannels(NetworkUtils.getNetworkType());
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadReady = true;
                        lightBackground.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Reads only the cache. It is used on first attach and when offline or in cache-only mode, and
     * it ends every load by hiding the dim background and resetting loadReady.
     */
    private void loadWithoutDialog() {
        lightBackground.setVisibility(View.VISIBLE);
        OffLineLoadContext context = new OffLineLoadContext();
        context.setCountDisabled(true);
        context.setCallback(new LoadCallback() {
            @Override
            public void onLoadComplete(OffLineLoadContext context) {
                if (!isFinishing()) {
                    items.clear();
                    fillItemList(context.getChannelItems());
                    isListMode = true;
                    channelList.setVisibility(View.VISIBLE);
                    lightBackground.setVisibility(View.GONE);
                }
                // This is reset even when finishing, so the flag is never left stuck at false.
                loadReady = true;
            }


            @Override
            public void onLoadEmpty(OffLineLoadContext context) {
                if (!isFinishing()) {
                    items.clear();
                    channelAdapter.notifyDataSetChanged();
                }
                lightBackground.setVisibility(View.GONE);
                loadReady = true;
            }

            @Override
            public void onChannelLoaded(OffLineLoadContext context) {
            }

            @Override
            public void onChannelStart(OffLineLoadContext context) {
            }

        });

        IfengNewsApp.getOfflineManager().load(context);
    }

    /**
     * Downloads the selected channels with counting enabled. source is the network type at the
     * moment the download starts, and showDownloadResult later reads it. Progress callbacks update
     * the popup's channel name, progress and count, and completion rebuilds the list and dismisses
     * the popup.
     */
    private void downloadChannels(final int source) {
        OffLineLoadContext context = new OffLineLoadContext();
        context.setCountDisabled(false);
        context.setCallback(new LoadCallback() {
            @Override
            public void onLoadComplete(OffLineLoadContext context) {
                isListMode = true;
                channelList.setVisibility(View.VISIBLE);
                if (loadingPopup != null && loadingPopup.isShowing()) {
                    loadingPopup.dismiss();
                    loadingPopup = null;
                }
                items.clear();
                Map<Channel, List<ChannelItemBean>> articleList = context.getChannelItems();
                // A null or empty result clears the list and shows the "nothing cached" toast
                // instead of the result banner.
                if (articleList == null || articleList.isEmpty()) {
                    items.clear();
                    channelAdapter.notifyDataSetChanged();
                    ToastHelper.getInstance(OfflineCachingActivity.this)
                            .show(R.drawable.offline_unload, getResources().getString(R.string.offline_page_toast_title), getResources().getString(R.string.offline_page_toast_content));
                } else {
                    fillItemList(articleList);
                    // The banner appears only when items were counted. A download that returns
                    // channels but counts none shows no banner and reports "no" to statistics.
                    if (context.getItemCount() > 0) {
                        showDownloadResult(source, context.getItemCount());
                        if (!context.isCountDisabled()) {
                            // The current time in ms is saved under the offline toast preference
                            // key only when the context reports counting enabled.
                            AppPrefs.putLong(OfflineCachingActivity.this, "offline_toast_tim", System.currentTimeMillis());
                        }
                    }
                }
                lightBackground.setVisibility(View.GONE);
                sendDownloadStatistic(context.getItemCount() > 0);
                // This completion has no isFinishing guard, unlike the others. It always resets
                // loadReady.
                loadReady = true;
            }

            @Override
            public void onChannelLoaded(OffLineLoadContext context) {
                if (!isFinishing()) {
                    if (loadingPopup != null && loadingPopup.isShowing()) {
                        // Shows the running total from the context while the popup is visible.
                        loadingPopup.setDownloadNum(context.getTotalCount());
                    }
                }
            }

            @Override
            public void onLoadEmpty(OffLineLoadContext context) {
                if (!isFinishing()) {
                    if (loadingPopup != null && loadingPopup.isShowing()) {
                        loadingPopup.dismiss();
                        loadingPopup = null;
                    }
                    items.clear();
                    channelAdapter.notifyDataSetChanged();
                    ToastHelper.getInstance(OfflineCachingActivity.this)
                            .show(R.drawable.offline_unload, getResources().getString(R.string.offline_page_toast_title), getResources().getString(R.string.offline_page_toast_content));
                    lightBackground.setVisibility(View.GONE);
                    sendDownloadStatistic(false);
                    loadReady = true;
                }
            }

            @Override
            public void onChannelStart(OffLineLoadContext context) {
                Channel channel = context.getFirstChannel();
                if (loadingPopup != null && loadingPopup.isShowing() && channel != null) {
                    loadingPopup.setChannelName(channel.getName());
                    // Each new channel updates the popup's label and progress from the context's
                    // remaining percentage. This is skipped if there is no first channel.
                    loadingPopup.setProgress(context.getRemainingPercent());
                }
            }

        });
        lightBackground.setVisibility(View.VISIBLE);
        IfengNewsApp.getOfflineManager().load(context);

        // The download-action statistic is sent when the load starts. The result statistic is sent
        // separately from the callbacks.
        new com.tortemex.news2.bean.statistics.ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.newsdl).builder().runStatistics();
    }

    private void sendDownloadStatistic(boolean yn) {
        new com.tortemex.news2.bean.statistics.ActionStatistic.Builder().
                addType(StatisticUtil.StatisticRecordAction.dlresult).
                addYn(yn ? "yes" : "no").builder().
                runStatistics();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The initial load is done here rather than in onCreate, so the popup and banner have a
        // window to attach to.
        if (!attachedLoaded) {
            attachedLoaded = true;
            if (IfengNewsApp.getOfflineManager().isAvailable()) {
                loadWithoutDialog();
            } else {
                showChannelSelector();
            }
        }
    }

    /**
     * Picks the load path: cache-only or offline uses loadWithoutDialog, Wi-Fi uses
     * loadOfflineData, and any other connection uses loadWithDialog. loadReady is cleared first so
     * the button cannot start a second load.
     */
    private void startLoading() {
        loadReady = false;
        if (loadCacheOnly || !NetworkUtils.isNetworkConnected()) {
            loadWithoutDialog();
        } else if (NetworkUtils.isWifi()) {
            loadOfflineData();
        } else {
            loadWithDialog();
        }
    }

    /**
     * 组合article list
     */
    private void fillItemList(Map<Channel, List<ChannelItemBean>> articleList) {
        if (articleList != null) {
            for (Map.Entry<Channel, List<ChannelItemBean>> entry : articleList.entrySet()) {
                Channel channel = entry.getKey();
                List<ChannelItemBean> articles = entry.getValue();
                OfflineChannelItemBean offlineTitleNews = new OfflineChannelItemBean();
                offlineTitleNews.setOfflineFlag(1);
                offlineTitleNews.setOfflineText(channel.getName());
                offlineTitleNews.setOfflineTime(DateUtil.format(new Date(channel.getLastCacheTimeSecs())));
                items.add(offlineTitleNews);
                for (ChannelItemBean item : articles) {
                    OfflineChannelItemBean offlineItem = new OfflineChannelItemBean();
                    offlineItem.setTitle(item.getTitle());
                    offlineItem.setCommentsall(item.getCommentsall());
                    offlineItem.setDocumentId(item.getDocumentId());
                    items.add(offlineItem);
                }
                OfflineChannelItemBean offlineMoreBottomNews = new OfflineChannelItemBean();
                offlineMoreBottomNews.setOfflineFlag(2);
                offlineMoreBottomNews.setChannel(channel);
                // The footer text is the escaped string followed by the channel name, and clicking
                // the footer opens that channel.
                offlineMoreBottomNews.setOfflineText("\u66f4\u591a"
                        + channel.getName());
                items.add(offlineMoreBottomNews);
            }

        }
        // The adapter is notified even when the map is null, so a cleared list still refreshes.
        if (channelAdapter != null)
            channelAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // All touches are swallowed while the progress popup shows, so the page cannot be used
        // during a load.
        if (loadingPopup != null && loadingPopup.isShowing()) {
            return true;
        }
        // A banner left up because there was no network is dismissed by the first touch. That
        // touch is consumed, and the same fade-out message the timer uses is sent.
        if (showingTips) {
            showingTips = false;
            handler.sendEmptyMessage(100);
            return true;
        }
        try {
            boolean handled = false;
            // Swipe gestures take priority, and a swipe they handle never reaches the views.
            if (swipeDetector != null)
                handled = swipeDetector.onTouchEvent(ev);
            if (handled)
                return true;
            if (super.dispatchTouchEvent(ev))
                return true;
        } catch (IllegalArgumentException e) {
            // ignored
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible progress popup and only leaves the page when none is
        // showing.
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
            loadingPopup = null;
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        // The popup is dismissed before destruction so its window is not left attached to a dead
        // activity.
        if (loadingPopup != null) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Sets a global return flag by where the page was opened from: one flag for the yz ref,
        // another for any other non-empty ref.
        if (!TextUtils.isEmpty(refSource)) {
            if (StatisticUtil.StatisticPageType.yz.toString().equals(refSource)) {
                StatisticUtil.backFromYz = true;
            } else {
                StatisticUtil.backFromOther = true;
            }
        }
        super.finish();
        // The transition override comes after super.finish so it applies to this exit.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The row type is recognized by the clicked view's id. Only article rows and channel
        // footers react, and header rows do nothing.
        if (view.getId() == R.id.channel_list_new_item_wrapper) {
            String docId = items.get(position).getDocumentId();
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("isOfflineMode", true);
            intent.putExtra("extra.com.ifeng.news2.id", docId);
            intent.putExtra("ifeng.page.attribute.ref", pageId);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);

            // A document is marked read only on its first open. The title is recolored 100 ms
            // later from the row's bean, so the change shows after the detail page starts.
            if (!ReadTimingBridge.isReaded(docId)) {
                ReadTimingBridge.markReaded(docId);
                final TextView leftText = (TextView) view.findViewById(R.id.channel_left_text);
                if (leftText != null) {
                    leftText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            leftText.setTextColor(items.get(position).getTitleColor(leftText.getContext()));
                        }
                    }, 100);
                }
            }
        } else if (view.getId() == R.id.offline_bottom_layout) { //点击更多
            Intent intent = new Intent(this, OfflineCacheChannelActivity.class);
            // The footer row's Channel, set in fillItemList, is passed on so the next page opens
            // that channel.
            intent.putExtra("channel", items.get(position).getChannel());
            intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.noid.toString());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        }
    }

}
