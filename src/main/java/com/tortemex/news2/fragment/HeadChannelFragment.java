/*
 * Drives one news channel's feed list. It builds the list and its header rows, requests channel
 * pages by action ("default" for a full load, "down" for pull-to-refresh, "up" for the next page),
 * cleans the returned units and merges them into the list, and writes the merged list back to the
 * disk cache. A response first passes through onLoadFinish, which filters the units or nulls the
 * result, and then through onLoadSuccess, which merges rows into totalItems and the adapter,
 * updates headers, requests ads and may schedule a preload of the next page 800 ms later. A
 * preload is consumed at most once by the next down or up load through usePreloadData, or awaited
 * through schedulePreload while it is still in flight. Inline videos auto-play on Wi-Fi: a
 * PlayItemTask builds the play list on a serial executor and posts it back to the main thread,
 * play time accumulates between player callbacks and is reported whenever a clip stops, and
 * lifecycle callbacks pause, resume or release the player.
 */
package com.tortemex.news2.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.ProvinceSwitchActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.LowerRightAdDataBean;
import com.tortemex.news2.bean.SportMatchInfo;
import com.tortemex.news2.bean.Stock;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.VideoRelativeBean;
import com.tortemex.news2.bean.WeatherBean;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.VStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.SportsLiveExt;
import com.tortemex.news2.channel.header.FastMessageHeader;
import com.tortemex.news2.channel.header.IfengPlaceholderView;
import com.tortemex.news2.channel.header.NormalHeadView;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.plutus.view.VideoAdPlayer;
import com.tortemex.news2.usercenter.utils.UserTokenPacket;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;
import com.tortemex.news2.widget.BaseMediaController;
import com.tortemex.news2.widget.ChannelRecyclerList;
import com.tortemex.news2.widget.HeaderView;
import com.tortemex.news2.widget.IfengAdsLayout;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.NetWorkImageView;
import com.tortemex.news2.widget.TopBarHidePlaceHolder;
import com.tortemex.news2.widget.VerticalMarqueeView;
import com.tortemex.news2.widget.WidgetNoviceReadNewsTip;
import com.tortemex.news2.widget.WidgetNoviceTaskBar;
import com.tortemex.news2.widget.parallax_viewpager.IfengSlideView;
import com.jaltavia.app.BaseFragmentActivity;
import com.jaltavia.view.RecyclingImageView;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.ChannelItemBinder;
import unnamed.DeviceInfo;
import unnamed.KeyEventHandler;
import unnamed.AdListBase;
import unnamed.AdMaterialLoader;
import unnamed.AdvertManager;
import unnamed.ImageRequest;
import unnamed.ImageLoader2;
import unnamed.RequestCallback;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.DeepLinkRouter;
import unnamed.BlockChainLoader;
import unnamed.CarouselAdConverter;
import unnamed.CarouselAdInserter;
import unnamed.CarouselAdsHelper;
import unnamed.UrlEncoder;
import unnamed.ChannelListDelegate;
import unnamed.ChannelItemRecyclerAdapter;
import unnamed.ChannelListFilter;
import unnamed.ChannelListener;
import unnamed.ChannelSportsAdapter;
import unnamed.ChannelStockAdapter;
import unnamed.ChannelUtils;
import unnamed.ChannelFragmentFactory;
import unnamed.AppLogger2;
import unnamed.DebugTimingLogger;
import unnamed.DeviceUtils2;
import unnamed.DialogUtil;
import unnamed.EmojiRainManager;
import unnamed.EventRecorder;
import unnamed.FinanceStockLoader;
import unnamed.FocusSlideAds;
import unnamed.HeaderAdapter;
import unnamed.PageLoader;
import unnamed.ImageUrlUtil;
import unnamed.InfoFlowUtils;
import unnamed.IntentRouter;
import unnamed.PageLifecycleListener;
import unnamed.CarouselListAds;
import unnamed.LoadableView;
import unnamed.LocalAdHeaderAdapter;
import unnamed.NetworkListener;
import unnamed.NetworkUtils;
import unnamed.OlympicConfig;
import unnamed.ResponseParser;
import unnamed.ReadTaskConfig;
import unnamed.ReadRewardFeedback;
import unnamed.ReceiverManager;
import unnamed.RecyclerItemClickListener;
import unnamed.RedEnvelopState;
import unnamed.RedPacketManager;
import unnamed.RefreshSource;
import unnamed.RetryListener;
import unnamed.SafeClickListener;
import unnamed.SmallVideoUtil;
import unnamed.SpacingDecoration;
import unnamed.SubscribeManager;
import unnamed.UrlBuilder;
import unnamed.UserReadRecord;
import unnamed.VideoAdController2;
import unnamed.VideoPlayerView;
import unnamed.VideoTargetHolder;
import unnamed.VideoUtils;
import unnamed.ViewHolderListener;
import unnamed.WinDialogHelper;
import unnamed.ZhizhiAlbumChecker;

public class HeadChannelFragment extends IfengListLoadableFragment<ChannelListUnits> implements ViewHolderListener,
        KeyEventHandler, AdListBase.Listener, CarouselAdInserter.Listener, NetworkListener,
        RecyclerItemClickListener.OnItemClickListener, BaseChannelListAds.OnAdsChangedListener,
        IfengAdsLayout.OnAdClickListener, PullRefreshRecyclerView.RefreshListener {
    private static final String TAG = HeadChannelFragment.class.getSimpleName();
    /**
     * 广告之间至少间隔的新闻条数
     */
    private static int adMergeDistance = 3;
    /**
     * Static, so every instance of the fragment shares it. PlayItemTask passes it to the play-list
     * builder and, after the first list that was not cancelled, lowers it from 1 to 0; nothing in
     * this class raises it again, so only that first list receives 1.
     */
    public static int sPlayAction = 1;
    /**
     * Also static and shared by all instances. Each PlayItemTask that passes its first cancel
     * check hands the current value to the play-list builder and then adds one, so successive play
     * lists receive 1, 2, 3 and so on.
     */
    public static int sPlayIndex = 1;
    /**
     * Header row for finance, block and flag-1 channels, inflated in setupPlaceholderHeader; it
     * stays hidden until updateFinancialHeader finds an emergency flag and a valid first item in
     * the third unit.
     */
    private RelativeLayout financialHeader;
    /**
     * Third unit of the last response, kept so the financial header's click handler can open the
     * link of its first item.
     */
    private ChannelListUnit financialUnit;
    /**
     * Adapter created in setupListView, handed totalItems and this fragment's item, event, media
     * and player listeners; onDestroy sets those listeners back to null.
     */
    private ChannelItemRecyclerAdapter itemRecyclerAdapter;
    /**
     * Root view returned by onCreateView and by getLoadCallback; it wraps the content, shows
     * loading and retry states and is dismantled in onDestroy.
     */
    private LoadableViewWrapper loadableViewWrapper;
    /**
     * 二级头部部分区域的公用头部容器
     */
    private FrameLayout secondNavHeadContainer;
    /**
     * 二级头部部分区域的公用头部
     */
    private NormalHeadView secondNavHead;
    /**
     * 滚动公告头部容器
     */
    private FrameLayout fastMessageContainer;
    /**
     * 滚动公告头部
     */
    private FastMessageHeader fastMessageHeader;
    /**
     * Row of the video ad last opened from the list; releaseVideoAd stops its player and clears
     * this field.
     */
    private View videoAdView;
    /**
     * Data position of videoAdView, so tapping a video ad in another row first releases the one
     * opened before.
     */
    private int videoAdPosition;
    /**
     * Created on the first carouselCallback answer with this channel's id and this fragment as
     * listener; it inserts carousel ads into totalItems.
     */
    private BaseChannelListAds<ChannelItemBean> listAds;
    /**
     * City switch bar inside the check-news header; showSwitchCity shows it and loadOnlineBy hides
     * it on default loads.
     */
    private View switchCityLayout;
    /**
     * Holds a bitmap snapshot of the list during a check-important-news reload;
     * playRecommendAnimation fades it out and then clears its image.
     */
    private ImageView cacheImageView;
    /**
     * True from a check-important-news click until the reload's animation ends or the load fails.
     * While set, a second click is ignored and showRefreshResult keeps the top bar hidden.
     */
    private boolean checkingNews;
    /**
     * Screen width read in onCreate; the left content group and the loading and retry views take
     * this width and the right group half of it.
     */
    private int screenWidth;
    /**
     * Guid of the clip that played before the current one, kept when updatePlayingInfo swaps in
     * new info.
     */
    private String lastGuid;
    /**
     * List row whose player is currently bound, or null. findAndPlayFirstListItem looks for a row
     * only while this is null.
     */
    private View playingItemView;
    /**
     * Last task that builds a play list; playVideoItem, stopPlayingItem and releaseMediaPlayer
     * cancel it so a stale list does not start.
     */
    private PlayItemTask playItemTask;
    /**
     * Units fetched ahead by preloadTask. usePreloadData takes them and sets this back to null,
     * and a new preload is scheduled only while it is null.
     */
    private ChannelListUnits preloadUnits;
    /**
     * Recommend hint header, inflated once in stopTopRecommendAnim and added to the list as a
     * header.
     */
    private View recommendHintView;
    private View recommendHintRoot;
    /**
     * Inserts focus-slot ads into focusUnit's items; built on the first successful focus-ad answer
     * in plutusCallback.
     */
    private AdListBase<ChannelItemBean> focusAds;
    /**
     * Strip header that shows stocks or local ad materials through headerAdapter for finance,
     * block and flag-1 channels.
     */
    private IfengPlaceholderView placeholderView;
    private View entAdView;
    private View entAdWrapper;
    /**
     * Adapter behind placeholderView: a local-ad adapter for flag-1 channels or a stock adapter
     * for finance and block channels; stays null for all other channels.
     */
    private HeaderAdapter headerAdapter;
    /**
     * Optional page lifecycle hook; onResume and onPause forward to it only when it is set.
     */
    private PageLifecycleListener lifecycleHelper;
    /** The news tab holding this channel: its top bar shows a shadow once the list leaves the top. */
    private IfengNewsFragment topDivider;
    private LinearLayout olympicHeader;
    /**
     * Pull-refresh ad taken from the list unit in onLoadFinish; loadAds passes it to bindRefreshAd
     * on non-up loads.
     */
    private ChannelItemBean downAdData;
    private LinearLayout bannerLayout;
    private LinearLayout bannerWrapper;
    private ImageView bannerImage;
    private TextView recommendHintText;
    private RecyclingImageView recommendIcon;
    private RecyclingImageView redEnvelopIcon;
    /**
     * 频道精华屏下方广告位
     */
    private IfengAdsLayout lineAdsLayout;
    /**
     * Red envelope entry; updateRedEnvelopIcon's callback shows it, and it is hidden for good once
     * the user confirms the close dialog.
     */
    private RelativeLayout redEnvelopsEntry;
    private NetWorkImageView redEnvelopsIcon;
    private ImageView redEnvelopsClose;
    private ImageView redEnvelopsNew;
    private View topRecommendView;
    /**
     * Check-important-news button in the check-news header; its click starts a default reload with
     * reason=clickreload.
     */
    private View checkImportantNews;
    /**
     * Text row that tells how many items a pull brought; hideRefreshToast collapses it after 1.5
     * s.
     */
    private TextView refreshResultToast;
    /**
     * Number of list rows to scroll past after a pull, read from the list unit; 2.5 means two full
     * rows and half of the third, see scrollToHideNews.
     */
    private float downHideNews;
    /**
     * Parcel from the fragment arguments; its video id goes into every request URL built by
     * buildUrl and its x-token into refresh statistics.
     */
    private Args args;
    private TextView switchCityCurrent;
    /**
     * One-shot callback set by schedulePreload and fired, then cleared, by onPreloadFinished when
     * the running preload ends either way.
     */
    private PreloadCallback preloadCallback;
    /**
     * Set at the end of initViews and cleared in onResume right after updateAdDisplay runs, so the
     * resume that directly follows a view rebuild skips the score refresh and later resumes
     * perform it.
     */
    private boolean initDone;
    /**
     * Top offset of the first visible child, captured before an up load trims the list, so
     * restoreUpPosition can put the kept rows back at the same pixel offset.
     */
    private int paddingTop;
    /**
     * Index among the kept rows that the list returns to after an up load; computed in
     * collateListItems and shifted by the number of top rows inserted.
     */
    private int restoreIndex;
    /**
     * Item-touch listener created in setupListView; onDestroy removes it from the list so the list
     * no longer holds this fragment.
     */
    private RecyclerItemClickListener recyclerClickListener;
    /**
     * Starts and pauses the list's video ads in onResume and onPause; built over the list,
     * totalItems and the channel in setupListView.
     */
    VideoAdController2 videoAdController;
    /**
     * Channel from the fragment arguments; almost every request URL, statistic and branch in this
     * class keys on its id, type or flag.
     */
    private Channel channel;
    private ChannelRecyclerList recyclerList;
    private IfengSlideView slideView;
    private TextView financialTitle = null;
    /**
     * Units of the latest response, replaced in onLoadSuccess; saveListCache refills their data
     * from totalItems and writes them to disk.
     */
    private ChannelListUnits listUnits = new ChannelListUnits();
    /**
     * Focus slider unit, kept across loads so onLoadFinish can append it to a response without one
     * and so weather tags and focus ads have items to insert into.
     */
    private ChannelListUnit focusUnit = new ChannelListUnit();
    private ChannelListUnit sportsUnit = new ChannelListUnit();
    /**
     * Every row shown below the header rows, in list order; positions from getDataPosition and the
     * delete handler index into it.
     */
    private ArrayList<ChannelItemBean> totalItems = new ArrayList<>();
    /**
     * Ad materials handed to the local-ad header adapter for flag-1 channels.
     */
    private List<AdMaterial> financeMaterials = new ArrayList<>();
    /**
     * Stocks handed to the stock header adapter for finance and block channels.
     */
    private ArrayList<Stock> stocks = new ArrayList<>();
    /**
     * Pull-down count for recommend channels; -1 means it has not yet been seeded from the cached
     * list, see updateDownRefresh.
     */
    private int downRefreshTime = -1;
    /**
     * Last pull-refresh ad id for recommend channels; null means not yet seeded, and seeding turns
     * a missing value into an empty string so the seed runs once.
     */
    private String lastDownAdvId = null;
    /**
     * Main-thread handler for the refresh toast, preload scheduling, delayed use of preloaded
     * units and the ad-restore task; showRefreshResult and onLoadFail clear every callback on it.
     */
    private Handler mainHandler = new Handler();
    /**
     * Handler for playback timing: delayed auto-play, the next-row play and posting built play
     * lists. scheduleAutoPlay, releaseMediaPlayer and onDestroy clear it, which also drops a play
     * list that was about to start.
     */
    private Handler delayHandler = new Handler();
    /**
     * Value from the list unit; 1 turns off carousel ad marking and list ad requests for the
     * following steps of that load.
     */
    private int showAdvert = 0;
    /**
     * Same switch taken from the focus unit; 1 skips the focus ad request in loadFocusAds.
     */
    private int showAdvertFocus = 0;
    /**
     * 频道区分。是否是频道管理页进入
     */
    private boolean flagChannelList = false;
    /**
     * Gate for findAndPlayFirstListItem. Turned on for channels VideoUtils treats as home video
     * channels, for the sp channel opened from the guide on Wi-Fi, when a player row attaches and
     * in onReset; turned off by the pause button and releaseMediaPlayer.
     */
    private boolean autoPlayEnabled = false;
    /**
     * 暂停时视频是否在播放
     */
    private boolean onPauseHasPlaying = false;
    /**
     * 视频播放方式：0：自动播放；1：点击播放；2：顺序播放
     */
    private int playAction = 0;
    /**
     * "auto" when a play started with playAction 0, otherwise empty; sent with video and page-play
     * statistics.
     */
    private String autoType = "";
    /**
     * "order" when a play came from a sequential advance (playAction 2), otherwise empty; sent
     * with video statistics.
     */
    private String playType = "";
    /**
     * Info of the clip now playing, refreshed in onPrepared; the duration report, the page-play
     * statistic and the ad begin and end beacons all read it.
     */
    private VideoInfo playingVideoInfo = new VideoInfo();
    /**
     * 记录播放时长
     */
    private long playedMillis = 0L;
    /**
     * Time of the last onPrepared or onPlaying callback; onPlaying adds the gap since then to
     * playedMillis. Zero means no clip has been prepared yet, and onPlaying then adds nothing.
     */
    private long playStartMillis = 0L;
    /**
     * Time of the latest onPlaying callback, which then becomes the new start point for the next
     * gap.
     */
    private long playResumeMillis = 0L;
    /**
     * Sent as pullNum on down requests; a default load resets it to 1 and each successful down
     * load adds one.
     */
    private int downPullNum = 1;
    /**
     * Sent as pullNum on up requests; reset by default loads and raised after each successful up
     * load.
     */
    private int upPullNum = 1;
    /**
     * Height and top of the row that was first visible, keyed by adapter position;
     * computeScrollOffset sums them to estimate how far the list has scrolled.
     */
    private SparseArray itemOffsets = new SparseArray<>(0);
    /**
     * First visible adapter position seen by the last onScrolled call.
     */
    private int firstVisiblePos = 0;
    /**
     * Whether the last response asked for the check-important-news bar; showTopViews and the
     * city-bar close button show the bar only while this is set.
     */
    private boolean checkNewsShown = false;
    /**
     * Flag from the list unit; when true, scrollToHideNews scrolls even with downHideNews at zero.
     */
    private boolean hideFocusNav = false;
    /**
     * 从缓存中读取返回的保留数据条数
     */
    private int retainCount = 0;
    /**
     * 下拉刷新后返回的保留数据条数
     */
    private int downRetainNum = 0;
    /**
     * 上拉加载更多后返回的保留数据条数
     */
    private int upRetainNum = 0;
    /**
     * From the "from.video.tab" argument; selects which LoadableViewWrapper constructor
     * setupListView uses.
     */
    private boolean fromVideoTab = false;
    /**
     * Set when loadOnlineBy starts a load and cleared at the next scroll idle.
     */
    private boolean onlineLoading = false;
    /**
     * Binding to the player of playingItemView; the playback helpers check its target for null
     * before they use it.
     */
    private VideoTargetHolder videoHolder = new VideoTargetHolder();
    /**
     * Direction of the next preload: true after a down load, false after any other; read once when
     * preloadTask runs.
     */
    private boolean preloadDown = true;
    /**
     * Time of the last successful score fetch per match id, so updateAdDisplay asks for a match at
     * most once every 10 seconds.
     */
    private HashMap<String, Long> sportsLastFetch = new HashMap<>();
    /**
     * Visible live-score rows keyed by match id, rebuilt on each updateAdDisplay pass;
     * updateSportsScore writes fetched scores into these rows.
     */
    private HashMap<String, ChannelItemBean> sportsItems = new HashMap<>();
    /**
     * Focus-slot ad callback used by loadFocusAds.
     */
    private AdvertManager.Callback2<ArrayList<PlutusBean>> plutusCallback = new AdvertManager.Callback2<ArrayList<PlutusBean>>() {
        @Override
        public void onEmpty() {}

        @Override
        public void onError(Constants.ERROR error) {
            // Without ads the slider still needs to scroll: updateFocusSlide skips autoscroll for
            // channels with an ad site and leaves the start to this callback or to
            // onFocusAdsChanged.
            if (isAdded() && slideView != null && shouldShowFocusAds()) {
                slideView.startAutoScroll();
            }
        }

        @Override
        public void onSuccess(ArrayList<PlutusBean> list) {
            // FocusSlideAds is created once with this fragment as its listener, then gets the new
            // beans and the channel before inserting ads into focusUnit's items.
            if (isAdded() && focusUnit != null && list != null && !list.isEmpty()) {
                if (focusAds == null) {
                    focusAds = new FocusSlideAds();
                    focusAds.setListener(HeadChannelFragment.this);
                }
                focusAds.setAdBeans(list);
                focusAds.setChannel(channel);
                focusAds.insertAds(focusUnit != null ? focusUnit.getItem() : null);
            }
        }
    };
    /**
     * List ad callback used by loadListAds.
     */
    private AdvertManager.Callback2<List<PlutusBean>> carouselCallback = new AdvertManager.Callback2<List<PlutusBean>>() {
        @Override
        public void onEmpty() {}

        @Override
        public void onError(Constants.ERROR error) {
            // An error builds the list-ad object if needed and still runs fillAllAds and
            // refreshAds over totalItems, the same path an empty answer takes.
            if (listAds == null) {
                listAds = new CarouselListAds(channel != null ? channel.getId() : null);
                listAds.setListener(HeadChannelFragment.this);
            }
            listAds.fillAllAds();
            listAds.refreshAds(totalItems);
        }

        @Override
        public void onSuccess(List<PlutusBean> list) {
            if (listAds == null) {
                listAds = new CarouselListAds(channel != null ? channel.getId() : null);
                listAds.setListener(HeadChannelFragment.this);
            }
            // A non-empty answer loads the returned beans before refreshing totalItems; an empty
            // one takes the fillAllAds path instead.
            if (list != null && !list.isEmpty()) {
                listAds.setAdBeans(list);
                listAds.loadAdsFromBeans();
                listAds.refreshAds(totalItems);
            } else {
                listAds.fillAllAds();
                listAds.refreshAds(totalItems);
            }
        }
    };
    private AdvertManager.Callback2<ArrayList<PlutusBean>> bannerCallback = new AdvertManager.Callback2<ArrayList<PlutusBean>>() {
        @Override
        public void onEmpty() {}

        @Override
        public void onError(Constants.ERROR error) {
            setBannerVisible(false);
        }

        @Override
        public void onSuccess(ArrayList<PlutusBean> list) {
            // The banner starts hidden on every answer; showResource below calls
            // setBannerVisible(true) only after the image has loaded.
            setBannerVisible(false);
            if (list != null && list.size() > 0 && isAdded() && bannerLayout != null) {
                PlutusBean bean = list.get(0);
                if (bean != null) {
                    ArrayList<AdMaterial> adMaterials = bean.getAdMaterials();
                    if (adMaterials != null && adMaterials.size() != 0) {
                        final AdMaterial material = adMaterials.get(0);
                        // Only the first material of the first bean is used. A click fires its
                        // async click urls in the background and opens its url in the detail page
                        // together with this channel.
                        bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ChannelItemBinder.downloadUrlsInBackground(material.getAdAction().getAsync_click());
                                Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                                intent.putExtra("URL", material.getAdAction().getUrl());
                                intent.putExtra("extra.com.ifeng.news2.channel", channel);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        });
                        IfengNewsApp.getInstance().getImageLoader()
                                .loadImage(new ImageRequest(material.getImageURL(), bannerImage, Drawable.class, 258,
                                        getActivity()), new ImageLoader2.FadeImageTarget() {
                                    @Override
                                    public void showResource(ImageView view, Drawable drawable, Context context) {
                                        super.showResource(view, drawable, context);
                                        setBannerVisible(true);
                                    }
                                });
                        // Exposure is reported as soon as the material is bound, before the image
                        // has finished loading.
                        ArrayList<String> pvurl = material.getAdAction().getPvurl();
                        StatisticUtil.submitDefault(material.getAdId(), material.getPid(), pvurl);
                    }
                }
            }
        }
    };
    /**
     * True while preloadTask's request is in flight; loadOnlineBy then waits through
     * schedulePreload instead of sending a second request.
     */
    private boolean preloadRunning = false;
    /**
     * Posted 800 ms after a successful load by startPreload; it does nothing while preloaded units
     * are still waiting to be used.
     */
    private Runnable preloadTask = new Runnable() {
        @Override
        public void run() {
            if (preloadUnits == null) {
                final boolean down = preloadDown;
                // The preload URL carries sptype=1 and the current pull counters; the direction is
                // copied into a final local so the callback marks the units the same way even if
                // preloadDown changes meanwhile.
                String url = down ? buildUrlWithType("down", true) : buildUrlWithType("up", true);
                preloadUnits = null;
                ImageRequest request = new ImageRequest<>(url, new RequestCallback<ChannelListUnits>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, ChannelListUnits> apiRequest) {}

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, ChannelListUnits> apiRequest) {
                        // Units are marked as down or up preload data; onLoadFinish reads these
                        // marks to decide whether retain counts come from the config or from the
                        // unit.
                        preloadUnits = apiRequest.getResult();
                        if (down) {
                            preloadUnits.setIsDownPreloadData();
                        } else {
                            preloadUnits.setPreloadData(true);
                        }
                        preloadRunning = false;
                        onPreloadFinished();
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, ChannelListUnits> apiRequest) {
                        // A failed preload still fires the pending callback, which then sends the
                        // full request on its own.
                        preloadRunning = false;
                        onPreloadFinished();
                    }
                }, ChannelListUnits.class, createUnitsParser(), false, 257, false);
                request.setCacheable(true);
                // Down preloads send the statistics headers that a real down or default load
                // sends; up preloads send only the channel read-record params, as loadOnlineBy
                // does for up.
                if (down) {
                    request.setHeaders(IfengListLoadableFragment.buildStatisticParams(getActivity(),
                            UserReadRecord.getInstance().getChannelParams(channel)));
                } else {
                    request.setHeaders(UserReadRecord.getInstance().getChannelParams(channel));
                }
                getRequestManager().addRequest(request);
                // Marked running only after the request is queued; both the success and failure
                // callbacks clear the mark.
                preloadRunning = true;
            }
        }
    };
    /**
     * Player callback handed to the adapter in setupListView.
     */
    private VideoPlayerView.PlayerCallback playerCallback = new VideoPlayerView.PlayerCallback() {
        @Override
        public void onPrepared() {
            Log.d(TAG, "onPrepared");
            // Order matters: updatePlayingInfo switches playingVideoInfo to the new clip before
            // reportPagePlay and the begin beacons read it, and playStartMillis starts the clock
            // that onPlaying advances.
            setVideoComplete(false);
            relativeInserted = false;
            updatePlayingInfo();
            reportPagePlay();
            playStartMillis = System.currentTimeMillis();
            playVideo();
            if (playingItemView != null && videoHolder.videoTarget != null
                    && videoHolder.videoTarget.getOriginVideoInfo() != null) {
                // Seek time in milliseconds is cut to whole seconds, so a clip resumed at 800 ms
                // counts as second 0 and its begin beacons still fire.
                long seconds = videoHolder.videoTarget.getOriginVideoInfo().getSeekTime() / 1000L;
                reportVideoBegins(seconds);
            }
            if (playingVideoInfo != null && !"video_list_body".equals(playingVideoInfo.getVideoType())) {
                ChannelItemBinder.parseFloatOrZero(playingVideoInfo.getAdStart());
            }
            // Keep-screen-on is set while a video plays and cleared on pause, error and completion.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onPlaying() {
            // Play time accumulates between callbacks: prepared at 0 and playing at 5000 ms adds
            // 5000; a later onPlaying at 8000 ms adds 3000 more, for 8000 in total.
            setVideoComplete(false);
            if (playStartMillis != 0L) {
                playResumeMillis = System.currentTimeMillis();
                playedMillis = playedMillis + (playResumeMillis - playStartMillis);
                playStartMillis = playResumeMillis;
            }
            // Needs the global flag, a home video channel and a list-body clip;
            // insertRelativeVideo itself waits until playback is past half of the duration.
            if (AppConfig.insertRelativeVideo && VideoUtils.isHomeVideoChannel(getActivity(), channel)
                    && "video_list_body".equals(playingVideoInfo.getVideoType())) {
                insertRelativeVideo(getOriginVideoInfo());
            }
        }

        @Override
        public void onPaused() {
            AppLogger2.debug(TAG, "onPaused");
            // The position is saved first so the row can resume from the same point later.
            savePosition();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onError() {
            AppLogger2.debug(TAG, "onError");
            // An error reports the clip as not completed with zero play time.
            reportVideoStatistic(false, 0L);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onCompletion() {
            AppLogger2.debug("CustomMediaPlayer", "onCompletion");
            // completeVideo and onVideoCompletion run before the end beacons; onVideoCompletion
            // may already start the next clip or move on to the next row.
            setVideoComplete(true);
            completeVideo();
            onVideoCompletion();
            reportVideoEnds();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };
    /**
     * Limits insertRelativeVideo to one attempt per clip; cleared in onPrepared and when the
     * related-video request fails.
     */
    boolean relativeInserted = false;
    /**
     * Media controller callback handed to the adapter.
     */
    private BaseMediaController.OnVideoControllerListener mediaControllerCallback = new BaseMediaController.OnVideoControllerListener() {
        @Override
        public void onStartClick() {
            AppLogger2.debug(TAG, "onStartClick");
        }

        @Override
        public void onPauseClick() {
            AppLogger2.debug(TAG, "onPauseClick");
            // A user pause turns auto-play off, so the next scroll idle starts nothing; a later
            // row attach or onReset turns it back on.
            autoPlayEnabled = false;
        }

        @Override
        public void onRetryClick() {
            AppLogger2.debug(TAG, "onRetryClick");
            // Retry resumes the bound player only while a row is bound to it.
            if (playingItemView != null && videoHolder.videoTarget != null) {
                videoHolder.videoTarget.resumePlayer();
            }
        }

        @Override
        public void onReplayClick() {
            AppLogger2.debug(TAG, "onReplayClick");
            if (playingItemView != null && playingVideoInfo != null) {
                reportReplay(playingVideoInfo);
            }
        }

        // Replay statistic with the clip guid prefixed by video_, its column id, recommend token
        // and sim id.
        public void reportReplay(VideoInfo info) {
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.repeat)
                    .addId("video_" + info.getGuid()).addSrc(info.getColumnId()).addRecomToken(info.getrToken())
                    .addSimId(info.getSimId()).builder().runStatistics();
        }

        @Override
        public void onSeekBarClick(long millis) {
            AppLogger2.debug(TAG, "onSeekBarClick millis = " + millis);
        }

        @Override
        public void onDoubleClick() {
            AppLogger2.debug(TAG, "onDoubleClick");
        }

        @Override
        public void onAdDetailClick() {
            AppLogger2.debug(TAG, "onAdDetailClick");
            if (playingItemView != null && playingVideoInfo != null) {
                // Clips that are not ad bodies and whose adapter type is not 19 open their ad
                // click url in the detail page with the page monitor urls; the rest act as a click
                // on the playing row.
                if (!"video_ad_body".equals(playingVideoInfo.getVideoType())
                        && 19 != playingVideoInfo.getAdapterType()) {
                    if (!TextUtils.isEmpty(playingVideoInfo.getAdClick())) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MallDetailActivity.class);
                        intent.putExtra("URL", playingVideoInfo.getAdClick());
                        intent.putExtra("pagemonitoropen", playingVideoInfo.getPageMonitorOpen());
                        intent.putExtra("pagemonitorclose", playingVideoInfo.getPageMonitorClose());
                        getActivity().startActivity(intent);
                    }
                } else {
                    playingItemView.performClick();
                }
            }
        }

        @Override
        public void onAdSkipClick(boolean skipAllAd) {
            AppLogger2.debug(TAG, "onAdSkipClick skipAllAd=" + skipAllAd);
            // Skipping all ads drops the queued ads; the next clip plays if one is queued,
            // otherwise the clip is handled as completed.
            if (skipAllAd && videoHolder.videoTarget != null) {
                videoHolder.videoTarget.removeQueuedAds();
                if (videoHolder.videoTarget.hasNextVideo()) {
                    videoHolder.videoTarget.playNextVideo();
                } else {
                    onVideoCompletion();
                }
            }
        }
    };
    /**
     * 新闻列表条目点击事件处理
     */
    public ChannelListDelegate.ActionListener actionListener = new ChannelListDelegate.ActionListener() {
        @Override
        public void onAction(int viewId, int position, Object data) {
            // Only the delete control is handled. Ads are matched by ad id and other items by
            // document id; a non-ad item can also sit in a row's nested news list, where it is
            // matched by identity and removed from that list.
            if (viewId == R.id.del_click && (data == null || data instanceof ChannelItemBean)
                    && totalItems != null && !totalItems.isEmpty()) {
                ChannelItemBean bean = (ChannelItemBean) data;
                int index = 0;
                boolean removedFromNewsList = false;
                int emptyNewsListIndex = -1;
                // After the scan, index is the matched row, or the row whose nested list became
                // empty, or -1. Deleting the only nested item of row 4 gives 4 and removes that
                // whole row; deleting one of three nested items gives -1 and only redraws.
                while (true) {
                    if (index >= totalItems.size()) {
                        index = emptyNewsListIndex;
                        break;
                    }
                    if (bean.isAd()) {
                        if (!TextUtils.isEmpty(bean.getAdId()) && bean.getAdId().equals(totalItems.get(index).getAdId())) {
                            break;
                        }
                    } else {
                        if (!TextUtils.isEmpty(bean.getDocumentId())
                                && bean.getDocumentId().equals(totalItems.get(index).getDocumentId())) {
                            break;
                        }
                        if (totalItems.get(index).getNewsList() != null && !totalItems.get(index).getNewsList().isEmpty()) {
                            List newsList = totalItems.get(index).getNewsList();
                            for (int j = 0; j < newsList.size(); j++) {
                                if (newsList.get(j) == bean) {
                                    newsList.remove(bean);
                                    if (newsList.isEmpty()) {
                                        emptyNewsListIndex = index;
                                    }
                                    removedFromNewsList = true;
                                    break;
                                }
                            }
                        }
                    }
                    index++;
                }
                // A clip whose guid equals the deleted item's id is stopped before its row goes
                // away.
                VideoInfo info = getOriginVideoInfo();
                if (info != null && !TextUtils.isEmpty(info.getGuid()) && info.getGuid().equals(bean.getId())) {
                    stopPlayingItem();
                }
                if (index != -1) {
                    itemRecyclerAdapter.removeItemAt(index);
                } else if (removedFromNewsList) {
                    itemRecyclerAdapter.notifyDataSetChanged();
                }
                // For video ads the delete day is stored, so replaceVideoAds swaps them for
                // placeholders that day; the document id is saved as blocked.
                recordVideoAdDelete(bean);
                saveBlockedDocument(bean.getDocumentId());
                // The last unit whose type is list is found from the end, and the cache is
                // rewritten; flag -1 is not 512, so saveListCache writes here whenever there are
                // rows.
                if (listUnits != null && !listUnits.isEmpty()) {
                    int listIndex = listUnits.size() - 1;
                    while (true) {
                        if (listIndex < 0) {
                            listIndex = -1;
                            break;
                        }
                        ChannelListUnit unit = listUnits.get(listIndex);
                        if (unit != null && "list".equalsIgnoreCase(unit.getType())) {
                            break;
                        }
                        listIndex--;
                    }
                    if (listIndex >= 0) {
                        saveListCache("default", listIndex, -1);
                    }
                }
            }
        }
    };
    private RecyclerView.OnScrollListener listScrollListener = new RecyclerView.OnScrollListener() {
        // Time of the last idle state, used to decide whether a new drag still needs to cancel the
        // pending ad restore.
        long lastIdleTime;
        // Whether the lower-right ad is in its resting position; the first downward scroll slides
        // it out and the restore task brings it back.
        boolean adsShown = true;
        // Milliseconds of rest after scrolling stops before the ad slides back.
        int restoreDelay = 1800;
        /**
         * 停止滚动后恢复显示右下角广告
         */
        private Runnable showAdsTask = new Runnable() {
            @Override
            public void run() {
                if (!adsShown) {
                    adsShown = true;
                    if (lineAdsLayout.isAdsLayoutVisible() && lineAdsLayout.getAdsLayout() != null) {
                        // Slides from half the ad width back to 0 over 400 ms; fill-after keeps
                        // the end position once the animation stops.
                        TranslateAnimation animation = new TranslateAnimation(lineAdsLayout.getAdsWidth() / 2, 0.0F,
                                0.0F, 0.0F);
                        animation.setDuration(400L);
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.setFillAfter(true);
                        lineAdsLayout.getAdsLayout().startAnimation(animation);
                    }
                }
            }
        };

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    AppLogger2.debug(TAG + "--CustomMediaPlayer", "SCROLL_STATE_IDLE");
                    StatisticUtil.captureRefId(ChannelItemBean.class, recyclerList);
                    // A first child top of exactly -2 hides the parent tab's shadow; any other
                    // offset shows it.
                    if (recyclerList.getChildAt(0).getTop() == -2) {
                        if (topDivider != null) {
                            topDivider.setShadowVisibility(View.GONE);
                        }
                    } else if (topDivider != null) {
                        topDivider.setShadowVisibility(View.VISIBLE);
                    }
                    if (onlineLoading) {
                        onlineLoading = false;
                    }
                    AppLogger2.debug(TAG + "--CustomMediaPlayer",
                            "list.getHeaderState():" + recyclerList.getHeaderState() + ";mAction:" + listType);
                    // Unless the header state is 5, the fling is stopped and the first playable
                    // row on screen may start.
                    if (recyclerList.getHeaderState() != 5) {
                        view.stopScroll();
                        findAndPlayFirstListItem();
                    }
                    // The ad comes back 1800 ms after the list comes to rest.
                    lastIdleTime = System.currentTimeMillis();
                    mainHandler.postDelayed(showAdsTask, restoreDelay);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // A drag or fling within 1800 ms of the last idle cancels the pending restore;
                    // after that time the task has already run.
                    if (System.currentTimeMillis() - lastIdleTime < restoreDelay) {
                        mainHandler.removeCallbacks(showAdsTask);
                    }
                    // Dragging resets the shared auto-play counter, so a new chain of sequential
                    // plays may run again up to its limit.
                    IfengTabMainActivity.autoPlayCount = 0;
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    if (System.currentTimeMillis() - lastIdleTime < restoreDelay) {
                        mainHandler.removeCallbacks(showAdsTask);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            AppLogger2.debug(TAG + "--CustomMediaPlayer", "onScrolled");
            // Hides the ad by sliding it half its width to the right over 400 ms, once per scroll
            // until the restore task runs.
            if (dy > 0 && adsShown) {
                adsShown = false;
                if (lineAdsLayout.isAdsLayoutVisible() && lineAdsLayout.getAdsLayout() != null) {
                    TranslateAnimation animation = new TranslateAnimation(0.0F, lineAdsLayout.getAdsWidth() / 2,
                            0.0F, 0.0F);
                    animation.setDuration(400L);
                    animation.setInterpolator(new AccelerateInterpolator());
                    animation.setFillAfter(true);
                    lineAdsLayout.getAdsLayout().startAnimation(animation);
                }
            }
            // A bound row whose player is not active and that is cut off at either edge (top at or
            // above 0, or bottom at or past the list height) is stopped while scrolling;
            // sequential play (playAction 2) skips saving its position.
            if (playingItemView != null && videoHolder.videoTarget != null && !videoHolder.videoTarget.isPlayerActive() && dy != 0
                    && (playingItemView.getBottom() <= playingItemView.getHeight()
                    || view.getMeasuredHeight() - playingItemView.getTop() <= playingItemView.getHeight())) {
                if (playAction != 2) {
                    savePosition();
                }
                stopPlayingItem();
            }
            if (recyclerList.getHeaderView() != null) {
                ((HeaderView) recyclerList.getHeaderView()).updateOnScroll();
            }
            int firstVisiblePosition = recyclerList.getFirstVisiblePosition();
            // A video ad row cut off at either edge is released in the same way.
            if (videoAdView != null && (videoAdView.getBottom() <= videoAdView.getHeight()
                    || view.getMeasuredHeight() - videoAdView.getTop() <= videoAdView.getHeight())) {
                releaseVideoAd();
            }
            firstVisiblePos = firstVisiblePosition;
            View childAt = view.getChildAt(0);
            if (childAt != null) {
                // Records the first visible row's height and top under its position. With rows 0
                // and 1 at 300 and 200 px and row 2 at top -50, computeScrollOffset gives 550;
                // past a quarter of the screen, 480 on a 1920 px screen, the floating ads are
                // hidden.
                ItemOffset offset = (ItemOffset) itemOffsets.get(firstVisiblePosition);
                if (offset == null) {
                    offset = new ItemOffset();
                }
                offset.height = childAt.getHeight();
                offset.top = childAt.getTop();
                itemOffsets.append(firstVisiblePosition, offset);
                if (computeScrollOffset() >= DeviceUtils2.getScreenHeight(getActivity()) / 4) {
                    hideAdsLayer();
                }
            }
            // Screens are counted five rows at a time: first visible position 0 to 4 gives 1, 5 to
            // 9 gives 2 and 12 gives 3.
            loadCount = firstVisiblePosition / 5 + 1;
            recyclerList.getHeaderViewsCount();
            if (channel != null) {
                StatisticUtil.recordUpScreen(channel, channel.getId(), loadCount);
            }
            // If the recommend mark row is on screen, the tab icon switches to its in-progress
            // state.
            checkRecommendPosVisible();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retain count for cached lists comes from default shared preferences under
        // retain_old_data_count_default_ plus the channel id, and stays 0 if it was never stored.
        fromVideoTab = getArguments().getBoolean("from.video.tab", false);
        channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
        if (channel != null && !TextUtils.isEmpty(channel.getId())) {
            retainCount = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(getRetainKey("default"), 0);
        }
        args = (Args) getArguments().getParcelable("extra.com.ifeng.news.args");
        String chvideo = getArguments().getString("extra.com.ifeng.news2.video.play.chvideo");
        if (channel != null) {
            // The chvideo argument is stored on the channel and later sent as the type of video
            // statistics.
            channel.setChVideo(chvideo);
        }
        // Auto-play starts on for home video channels and for the sp channel opened from the guide
        // while on Wi-Fi; the same checks repeat in setUserVisibleHint and onHiddenChanged.
        if (VideoUtils.isHomeVideoChannel(getActivity(), channel)) {
            autoPlayEnabled = true;
        }
        if (NetworkUtils.isWifi() && channel != null && ChannelId.sp.equals(channel.getId())
                && "guide".equals(channel.getFrom())) {
            autoPlayEnabled = true;
        }
        flagChannelList = getArguments().getBoolean("com.tortemex.news.channel.flag_channel_list");
        screenWidth = DeviceUtils2.getScreenWidth(getActivity());
        // The parent tab is resolved before any view exists; the key listener registered below is
        // removed in onDestroy.
        initHelpers();
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).addDispatchKeyEventListener(this);
        }
    }

    @Override
    public void onEmptyData() {
        // After the base handling, the list gets its recycled view pool from the inherited
        // scrollListener when both exist.
        super.onEmptyData();
        if (recyclerList != null && scrollListener != null) {
            recyclerList.setRecycledViewPool(scrollListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are rebuilt on every call. A wrapper still attached to an earlier parent is
        // detached first, because a view can have only one parent.
        initViews();
        if (loadableViewWrapper.getParent() != null) {
            ((ViewGroup) loadableViewWrapper.getParent()).removeView(loadableViewWrapper);
        }
        // The content root holds a screen-wide left group and a half-width right group beside it;
        // the loading and retry views are pinned to one screen width to match the left group.
        View loadingWrapper = loadableViewWrapper.getLoadingWrapper();
        if (loadingWrapper != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loadingWrapper.getLayoutParams();
            params.width = screenWidth;
            loadingWrapper.setLayoutParams(params);
        }
        View retryWrapper = loadableViewWrapper.getRetryWrapper();
        if (retryWrapper != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) retryWrapper.getLayoutParams();
            params.width = screenWidth;
            retryWrapper.setLayoutParams(params);
        }
        return loadableViewWrapper;
    }

    /**
     * Reads how many news items must lie between list ads; setAdMergeDistance turns 0 or less into
     * 3.
     */
    private void applyAdNewsNum() {
        ConfigurationInfo info = AppConfig.configInfo;
        if (info != null) {
            setAdMergeDistance(info.getListAdvertInteNewsNum());
        }
    }

    @Override
    public void onDestroyView() {
        // The window and network listeners added for this view are removed before the base
        // teardown.
        WinDialogHelper.setWindowListener((WinDialogHelper.WindowListener) null);
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).removeNetworkListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // updateAdDisplay runs before initDone is cleared, so it is skipped on the resume that
        // directly follows initViews.
        StatisticUtil.lastSource = StatisticUtil.StatisticPageType.ch.toString();
        updateAdDisplay();
        initDone = false;
        // Video ads restart before the base resume runs.
        videoAdController.startVideos();
        super.onResume();
        AppLogger2.debug(TAG, "onResume");
        if (lifecycleHelper != null) {
            lifecycleHelper.onPageResume();
        }
        // On the sy channel a pending preload flag is consumed once: with auto-refresh it forces a
        // refresh, without it the flag is just cleared.
        if (ChannelId.sy.toString().equals(channel.getId())) {
            if (AppConfig.isAutoRefresh) {
                if (AppConfig.isPreloadEnabled) {
                    AppConfig.isPreloadEnabled = false;
                    onVisibilityChanged(true);
                }
            } else {
                AppConfig.isPreloadEnabled = false;
            }
        }
        // Playback resumes only if a clip was playing when onPause ran.
        if (onPauseHasPlaying) {
            playVideo();
            resumeVideo();
        }
        // Redraws rows to pick up changes made while the page was paused.
        if (itemRecyclerAdapter != null) {
            itemRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新可见区域内体育直播条目的比分
     */
    public void updateAdDisplay() {
        // Only live sports rows with showScore "1" are refreshed. Positions are shifted by the
        // header count and clamped: with 6 headers, visible positions 4 to 12 and 50 items, rows 0
        // to 6 are checked.
        if (!initDone) {
            int headerViewsCount = recyclerList.getHeaderViewsCount();
            int from = Math.max(0, recyclerList.getFirstVisiblePosition() - headerViewsCount);
            int to = Math.min(Math.max(0, recyclerList.getLastVisiblePosition() - headerViewsCount),
                    itemRecyclerAdapter.getItemCount() - 1);
            sportsItems.clear();
            for (; from < to + 1; from++) {
                ChannelItemBean item = (ChannelItemBean) itemRecyclerAdapter.getItemAt(from);
                if ("sports_live".equals(item.getType()) && item.getSportsLiveExt() != null
                        && "1".equals(item.getSportsLiveExt().getShowScore())) {
                    sportsItems.put(item.getSportsLiveExt().getMatchid(), item);
                }
            }
            // A match fetched within the last 10000 ms is skipped; only a successful fetch updates
            // its time, so a failed match is requested again on the next pass.
            Iterator<String> iterator = sportsItems.keySet().iterator();
            long curr = System.currentTimeMillis();
            while (iterator.hasNext()) {
                String matchId = iterator.next();
                if (sportsLastFetch.get(matchId) != null && curr - sportsLastFetch.get(matchId).longValue() <= 10000L) {
                    continue;
                }
                loadSportMatch(matchId);
            }
        }
    }

    private void loadSportMatch(final String matchId) {
        // The match id is formatted into the configured score URL; results that arrive after the
        // fragment is detached are dropped.
        String url = String.format(AppConfig.sportMatchUrl, matchId);
        ImageRequest request = new ImageRequest<>(url, new RequestCallback<SportMatchInfo>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, SportMatchInfo> apiRequest) {}

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, SportMatchInfo> apiRequest) {
                if (isAdded() && apiRequest.getResult() != null) {
                    sportsLastFetch.put(matchId, System.currentTimeMillis());
                    SportMatchInfo matchInfo = apiRequest.getResult();
                    updateSportsScore(matchId, matchInfo);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, SportMatchInfo> apiRequest) {}
        }, SportMatchInfo.class, ApiUrls.sportMatchInfoParser(), 257);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void updateSportsScore(String matchId, SportMatchInfo matchInfo) {
        ChannelItemBean item = sportsItems.get(matchId);
        SportsLiveExt ext = item != null ? item.getSportsLiveExt() : null;
        // Both scores must be present. The row is looked up in the map from the latest
        // updateAdDisplay pass, so a match no longer in it is ignored.
        if (ext != null && !TextUtils.isEmpty(matchInfo.getLeftScore()) && !TextUtils.isEmpty(matchInfo.getRightScore())) {
            ext.setLeftScore(matchInfo.getLeftScore());
            ext.setRightScore(matchInfo.getRightScore());
            itemRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        AppLogger2.debug(TAG, "onPause");
        // Recorded before the video ads and the player pause, so onResume knows whether to restart
        // playback.
        onPauseHasPlaying = isVideoPlaying();
        videoAdController.pauseVideos();
        super.onPause();
        // The video ad and the row player are both stopped on every pause.
        releaseVideoAd();
        stopVideoServices();
        if (lifecycleHelper != null) {
            lifecycleHelper.onPagePause();
        }
    }

    public void releaseVideoAd() {
        if (videoAdView != null) {
            // The field is cleared before the controller stops, so a later call does not stop the
            // same row again.
            VideoAdPlayer videoAdPlayer = (VideoAdPlayer) videoAdView.findViewById(R.id.video_ad_player);
            videoAdView = null;
            if (videoAdPlayer != null && videoAdPlayer.getController() != null) {
                videoAdPlayer.getController().stop();
            }
        }
    }

    private boolean isFinancialHeaderValid() {
        // Valid only when the response has exactly three units and the first item of the third has
        // a title and a link url.
        return (financialHeader != null & financialTitle != null) && listUnits.size() == 3 && listUnits.get(2) != null
                && listUnits.get(2).getItem() != null && listUnits.get(2).getItem().size() > 0
                && listUnits.get(2).getItem().get(0) != null
                && !TextUtils.isEmpty(listUnits.get(2).getItem().get(0).getTitle())
                && !TextUtils.isEmpty(listUnits.get(2).getItem().get(0).getLink().getUrl());
    }

    private void bindFinancialHeader() {
        financialUnit = listUnits.get(2);
        financialHeader.setVisibility(View.VISIBLE);
        financialTitle.setText(financialUnit.getItem().get(0).getTitle());
        financialTitle.setSelected(true);
        // A click opens that item's link in the detail page with the finance action, the channel
        // id as referrer and the channel itself.
        financialHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                intent.putExtra("URL", financialUnit.getItem().get(0).getLink().getUrl());
                intent.setAction("com.tortemex.news2.action.from_finance");
                intent.putExtra("ifeng.page.attribute.ref", channel.getId());
                intent.putExtra("extra.com.ifeng.news2.channel", channel);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    private void hideFinancialHeader() {
        if (financialHeader != null && financialTitle != null) {
            financialHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        AppLogger2.debug(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the data manager and destroys the ads layout before the player and the
        // list are released.
        IfengNewsApp.getInstance().getDataManager().unregister(this);
        if (lineAdsLayout != null) {
            lineAdsLayout.destroy();
        }
        releaseMediaPlayer();
        // The list is released and the listeners this fragment added are removed from it before
        // the reference is dropped.
        if (recyclerList != null) {
            recyclerList.release();
            recyclerList.setListViewListener(null);
            recyclerList.setListProgress(null);
            recyclerList.removeOnItemTouchListener(recyclerClickListener);
            recyclerList.removeOnScrollListener(listScrollListener);
            recyclerList = null;
        }
        if (itemRecyclerAdapter != null) {
            itemRecyclerAdapter.setItemListener((ChannelListDelegate.ActionListener) null);
            itemRecyclerAdapter.setEventListener((ViewHolderListener) null);
            itemRecyclerAdapter.setMediaListener((BaseMediaController.OnVideoControllerListener) null);
            itemRecyclerAdapter.setVideoListener((VideoPlayerView.PlayerCallback) null);
        }
        if (loadableViewWrapper != null) {
            loadableViewWrapper.setOnRetryListener((RetryListener) null);
            loadableViewWrapper.setOnClickListener((View.OnClickListener) null);
            loadableViewWrapper.removeAllViews();
            loadableViewWrapper = null;
        }
        // Pending posts on both handlers are dropped so no delayed task runs after the fragment is
        // destroyed.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        if (fastMessageHeader != null) {
            fastMessageHeader.stopAutoScroll();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).removeDispatchKeyEventListener(this);
        }
        super.onDestroy();
    }

    private String buildDefaultUrl(String type) {
        return buildUrl(type, false, null);
    }

    private String buildUrlWithParams(String type, HashMap<String, String> params) {
        return buildUrl(type, false, params);
    }

    private String buildUrlWithType(String type, boolean preload) {
        return buildUrl(type, preload, null);
    }

    private String buildUrl(String type, boolean preload, HashMap<String, String> params) {
        // The query starts with & or ? depending on whether the channel api already has one. An up
        // request on page 3 gives api?action=up&pullNum=3, then &timestamp= with the last row's
        // update time URL-encoded.
        StringBuilder builder = new StringBuilder(channel.getApi());
        if (channel.getApi().contains("?")) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        builder.append("action=").append(type);
        String videoId = args == null ? "" : args.getVideoId();
        if (!TextUtils.isEmpty(videoId)) {
            builder.append("&videoId=").append(videoId);
        }
        // Default requests carry no pullNum; up and down each send their own counter.
        if ("up".equals(type)) {
            builder.append("&pullNum=").append(upPullNum);
        } else if ("down".equals(type)) {
            builder.append("&pullNum=").append(downPullNum);
        }
        // Only up requests send the update time of the last row; a failed encoding only skips the
        // timestamp.
        if (totalItems != null && !totalItems.isEmpty() && "up".equals(type)) {
            int lastIndex = totalItems.size() - 1;
            ChannelItemBean bean = totalItems.get(lastIndex);
            if (bean != null && !TextUtils.isEmpty(bean.getUpdateTime())) {
                try {
                    String lastUpdateTime = URLEncoder.encode(bean.getUpdateTime(), "UTF-8");
                    builder.append("&timestamp=").append(lastUpdateTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //为本地频道添加频道定制变量
        if (ChannelFragmentFactory.isRegionRequired(channel)) {
            // Region channels send the chosen area name, URL-encoded, and its type; other channels
            // send the factory's location query when it has one.
            try {
                builder.append("&choicename=").append(URLEncoder.encode(channel.getChoicename(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.append("&choicetype=").append(channel.getChoicetype());
        } else {
            String cookieChoice = ChannelFragmentFactory.buildLocationQuery(getActivity());
            if (!TextUtils.isEmpty(cookieChoice)) {
                builder.append("&").append(cookieChoice);
            }
        }
        // Preload requests add sptype=1; otherwise they match the URL of the load they stand in
        // for.
        if (preload) {
            builder.append("&sptype=1");
        }
        // Extra params are appended without encoding, in the map's iteration order; the callers
        // here pass plain values such as reason=clickreload and openby=push.
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.append("&");
                builder.append(key);
                builder.append("=");
                builder.append(params.get(key));
            }
        }
        // The finished URL always passes through UrlBuilder.build before it is logged and
        // returned.
        String url = UrlBuilder.build(builder.toString());
        Log.d(TAG, "current channel load url: " + url);
        return url;
    }

    private String buildVideoAdListUrl(String url, String videoId) {
        // The video id fills the template's format slot; onlyVideo=true and size=1 ask for one
        // related video, with empty title and lastId.
        String origin = String.format(url, videoId);
        StringBuilder builder = new StringBuilder(origin);
        if (url.contains("?")) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        builder.append("onlyVideo=").append(true);
        builder.append("&size=").append(1);
        builder.append("&title=").append("");
        builder.append("&lastId=").append("");
        return UrlBuilder.build(builder.toString());
    }

    private ResponseParser<ChannelListUnits> createUnitsParser() {
        return ApiUrls.channelListParser();
    }

    protected void initListConfig() {
        recyclerList.computeColumnWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
    }

    private void initViews() {
        // The root holds a screen-wide left group with the list and a half-width right group
        // placed to its right, which loadGapAd later fills with the gap ad image.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout leftRoot = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.recommand_fragment_content, null);
        RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(screenWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        leftRoot.setId(R.id.head_channel_fgmt_left_group_id);
        RelativeLayout rightRoot = (RelativeLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.head_channel_right_group, null);
        RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(screenWidth / 2,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rightLp.addRule(RelativeLayout.RIGHT_OF, R.id.head_channel_fgmt_left_group_id);
        root.addView(leftRoot, leftLp);
        root.addView(rightRoot, rightLp);

        lineAdsLayout = (IfengAdsLayout) leftRoot.findViewById(R.id.layout_head_line_ads);
        lineAdsLayout.setOnContentClickListener(this);

        redEnvelopsEntry = (RelativeLayout) leftRoot.findViewById(R.id.red_envelops_entry);
        redEnvelopsIcon = (NetWorkImageView) leftRoot.findViewById(R.id.red_envelops_icon);
        redEnvelopsNew = (ImageView) leftRoot.findViewById(R.id.red_envelops_new);
        redEnvelopsClose = (ImageView) leftRoot.findViewById(R.id.red_envelops_close);
        initRedEnvelopListeners();

        // Only the sy channel reads the configured ad distance, but the field is static, so the
        // value also applies to fragments of other channels.
        if (channel != null && ChannelId.sy.toString().equals(channel.getId())) {
            applyAdNewsNum();
        }
        // Finance, block and flag-1 channels start loading their header data here; onLoadSuccess
        // calls the same loaders again after each successful load.
        initChannelSpecificHeader();

        cacheImageView = (ImageView) leftRoot.findViewById(R.id.img_list_cache);
        // The snapshot view stays hidden until captureListCache fills it.
        cacheImageView.setVisibility(View.GONE);

        recyclerList = (ChannelRecyclerList) leftRoot.findViewById(R.id.channel_list);
        recyclerList.setTag("TAG_CHANNELLIST");

        recyclerList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are swallowed while a check-important-news reload runs. The flag is
                // cleared at the end of playRecommendAnimation or in onLoadFail.
                return checkingNews;
            }
        });
        setupListView(root);
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "reset:channel=" + channel);
        }
        initDone = true;
    }

    private void initRedEnvelopListeners() {
        redEnvelopsEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the red packet page for this channel, or an empty channel id, and hides
                // the "new" badge.
                String channelId = channel != null ? channel.getId() : "";
                UserTokenPacket.openRedPacketPage(getActivity(), UserTokenPacket.OPenSrc.mainpage, channelId);
                if (redEnvelopsNew != null) {
                    redEnvelopsNew.setVisibility(View.GONE);
                }
            }
        });

        redEnvelopsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing asks for confirmation. On confirm a statistic is sent,
                // red_envelop_entery is stored as true and the entry is hidden;
                // updateRedEnvelopIcon reads that flag and stops showing it.
                DialogUtil.showUpdateDialog(getActivity(), "",
                        getString(R.string.close_activities_entrance_dialog_title), "\u786e\u8ba4", "\u53d6\u6d88",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.clrpack)
                                        .start();
                                AppPrefs.putBooleanObject(getContext(), "red_envelop_entery", Boolean.valueOf(true));
                                redEnvelopsEntry.setVisibility(View.GONE);
                            }
                        }, null);
            }
        });
    }

    private void updateRedEnvelopIcon() {
        // A configured icon url is loaded with the bundled icon as the failure fallback; without
        // one the bundled icon is used directly.
        if (!TextUtils.isEmpty(RedEnvelopState.redEnvelopTitle)) {
            redEnvelopsIcon.loadUrl(RedEnvelopState.redEnvelopTitle, new ImageLoader2.FadeImageTarget() {
                @Override
                public void showFailed(ImageView imageView) {
                    super.showFailed(imageView);
                    imageView.setImageResource(R.drawable.red_envelops_icon);
                }
            });
        } else {
            redEnvelopsIcon.setImageResource(R.drawable.red_envelops_icon);
        }

        // The packet request runs whenever the feature is on; the callback that shows the entry is
        // attached only while the lower-right ad is hidden and the user has not closed the entry.
        if (RedEnvelopState.isRedEnvelopEnabled) {
            RedPacketManager.Callback2 callback = null;
            if (!lineAdsLayout.isAdsLayoutVisible() && !AppPrefs.getBoolean(getContext(), "red_envelop_entery", false)) {
                callback = new RedPacketManager.Callback2() {
                    @Override
                    public void onComplete() {
                        // The entry stays hidden while the novice task bar is showing; the "new"
                        // badge also needs a pending packet.
                        if (!WidgetNoviceTaskBar.taskShowing) {
                            if (redEnvelopsEntry != null) {
                                redEnvelopsEntry.setVisibility(View.VISIBLE);
                            }
                            if (redEnvelopsNew != null && RedPacketManager.getInstance().hasPacket()) {
                                redEnvelopsNew.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                };
            }
            RedPacketManager.getInstance().requestRedPacket(callback);
        }
    }

    public void hideAdsLayer() {
        if (lineAdsLayout != null) {
            lineAdsLayout.hideAds();
        }
    }

    @Override
    public void onLowerRightAdClick(LowerRightAdDataBean adDataBean) {
        // Needs a link with a url. It is opened through the deep-link router with the channel id
        // as page ref, then an ad action is recorded and open-ad credit is added.
        if (adDataBean != null && adDataBean.getLink() != null && !TextUtils.isEmpty(adDataBean.getLink().getUrl())) {
            Extension extension = adDataBean.getLink();
            String ref = channel != null ? channel.getId() : "";
            Bundle extras = new Bundle();
            extras.putString("extra.com.ifeng.news2.page.ref", ref);
            DeepLinkRouter.startExtension(getActivity(), extension, 9, channel, extras);
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.ad).start();
            UserCreditManager.addCredit(getActivity(), UserCreditManager.CreditType.addByOpenAD);
        }
    }

    /**
     * 浮层广告
     */
    @Override
    public void onChannelAdClick(ChannelItemBean bean) {
        // Opens the floating ad's link, records a float-ad action and fires its async click urls.
        if (bean != null && bean.getLink() != null) {
            IntentRouter.newBuilder(getActivity()).setExtension(bean.getLink()).start();
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.floatad).start();
            ChannelItemBinder.downloadUrlsInBackground(bean.getLink().getAsync_click());
        }
    }

    private void initChannelSpecificHeader() {
        // Finance and block channels are matched by id and local channels by flag 1; at most one
        // loader runs.
        if (ChannelId.finance.toString().equals(channel.getId())) {
            initFinanceHeader();
        } else if (ChannelId.block.toString().equals(channel.getId())) {
            initBlockHeader();
        } else if (1 == channel.getFlag()) {
            initLocalHeader();
        }
    }

    private void initFinanceHeader() {
        FinanceStockLoader.load(this, channel.getId(), headerAdapter);
    }

    private void initBlockHeader() {
        BlockChainLoader.load(this, channel.getId(), headerAdapter);
    }

    private void initLocalHeader() {
        AdMaterialLoader.load(this, channel, headerAdapter);
    }

    private void setupListView(RelativeLayout root) {
        ViewGroup content = root;
        // The wrapper holds the whole root when one is given, otherwise just the list; the video
        // tab uses the shorter constructor.
        if (!fromVideoTab) {
            loadableViewWrapper = new LoadableViewWrapper(getActivity(), root == null ? recyclerList : content, 1, true);
        } else {
            loadableViewWrapper = new LoadableViewWrapper(getActivity(), root == null ? recyclerList : content);
        }
        // The adapter gets this fragment's listeners and the channel id as its statistics key, and
        // is handed totalItems.
        itemRecyclerAdapter = new ChannelItemRecyclerAdapter(getActivity(), channel);
        itemRecyclerAdapter.setEventListener(this);
        itemRecyclerAdapter.setMediaListener(mediaControllerCallback);
        itemRecyclerAdapter.setVideoListener(playerCallback);
        itemRecyclerAdapter.setItemListener(actionListener);
        itemRecyclerAdapter.setStatKey(channel.getId());
        itemRecyclerAdapter.setConfig(new ChannelListener() {
            @Override
            public void onChannelChanged(boolean isShow) {}
        });
        itemRecyclerAdapter.setItems(totalItems);
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).addNetworkListener(this);
        videoAdController = new VideoAdController2(recyclerList, totalItems, channel);
        // Header rows are added in this order, which fixes their positions: tips, check-news
        // header, guide header, focus slider, the channel's placeholder rows, the second-nav
        // container and the fast-message container.
        addTipsHeader(recyclerList);
        addHeaderViews();
        initGuideHead(recyclerList, channel);

        slideView = new IfengSlideView(getActivity());
        setupSlideChangeListener();
        slideView.setShow(false);
        recyclerList.addHeaderView(slideView);
        placeholderView = new IfengPlaceholderView(getActivity());
        setupPlaceholderHeader();
        // Short-video channels use a two-column grid with spacing, others a single column; both
        // recycle children on detach.
        if ("shortvideo".equals(channel.getType())) {
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 2) {};
            recyclerList.addItemDecoration(new SpacingDecoration());
            manager.setRecycleChildrenOnDetach(true);
            recyclerList.setLayoutManager(manager);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setRecycleChildrenOnDetach(true);
            recyclerList.setLayoutManager(manager);
        }
        recyclerList.setItemViewCacheSize(17);
        // Outside the news tab the list requests its first page itself.
        if (!(getParentFragment() instanceof IfengNewsFragment)) {
            recyclerList.loadNextPage();
        }
        recyclerList.setAdapter(itemRecyclerAdapter);
        recyclerList.setItemAnimator(null);
        if (getActivity() instanceof PullRefreshRecyclerView.ProgressListener) {
            recyclerList.setListProgress((PullRefreshRecyclerView.ProgressListener) getActivity());
        }
        // Paging starts with hasMore set, and this fragment is the list's listener for refreshing
        // and paging.
        PageLoader headerConfig = getPageLoader();
        headerConfig.setHasMore(true);
        recyclerList.setPageLoader(headerConfig);
        recyclerList.setTriggerMode(0);
        recyclerList.setListViewListener(this);
        recyclerList.addOnScrollListener(listScrollListener);
        recyclerClickListener = new RecyclerItemClickListener(getContext(), recyclerList, this);
        recyclerList.addOnItemTouchListener(recyclerClickListener);
        initListConfig();
        // onEmptyData runs once here to attach the recycled view pool.
        onEmptyData();
        loadableViewWrapper.setOnRetryListener(this);
    }

    @Override
    public TopBarHidePlaceHolder getTopBarHidePlaceHolder() {
        return recyclerList != null ? recyclerList.getPlaceHolderHeaderView() : super.getTopBarHidePlaceHolder();
    }

    private void setupSlideChangeListener() {
        // Only region channels get the change-city action on the slider.
        if (channel != null && ChannelFragmentFactory.isRegionRequired(channel)) {
            slideView.setChangeCityListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProvinceSwitch();
                }
            });
        }
    }

    private void openProvinceSwitch() {
        // Opens the province switch page with the channel's switch label, current area name, id as
        // referrer and the channel, then records a switch-location action.
        Intent switchIntent = new Intent(getActivity(), ProvinceSwitchActivity.class);
        switchIntent.putExtra("extra.com.ifeng.news2.switched_city_action", ChannelFragmentFactory.getLocalSwitchLabel(channel));
        switchIntent.putExtra("extra.com.ifeng.news2.switched_city_name", channel.getChoicename());
        switchIntent.putExtra("ifeng.page.attribute.ref", channel.getId());
        switchIntent.putExtra("extra.com.ifeng.news2.channel", channel);
        getActivity().startActivity(switchIntent);
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.swloc)
                .addId(ChannelFragmentFactory.getStatisticActionId(channel)).builder().runStatistics();
    }

    private void addHeaderViews() {
        // One header holds the check-news bar, the refresh result toast and the city switch bar;
        // loadOnlineBy, showRefreshResult and showTopViews toggle them after loads.
        View header = View.inflate(getActivity(), R.layout.item_check_important_news_header, null);
        topRecommendView = header.findViewById(R.id.layout_top_recommend);
        checkImportantNews = header.findViewById(R.id.check_important_news);
        refreshResultToast = (TextView) header.findViewById(R.id.refresh_result_toast);
        switchCityLayout = header.findViewById(R.id.layout_switch_city);
        switchCityCurrent = (TextView) header.findViewById(R.id.switch_city_current);
        View switchCityClose = header.findViewById(R.id.switch_city_close);
        recyclerList.addHeaderView(header);
        checkImportantNews.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A click while a check runs is ignored. Otherwise it records a statistic, stops
                // any video ad, clears the tab's in-progress icon and reloads the default page
                // with reason=clickreload.
                if (!checkingNews) {
                    checkingNews = true;
                    new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.inews)
                            .addId(channel != null ? channel.getId() : null).builder().runStatistics();
                    releaseVideoAd();
                    setDownInProgress(false);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("reason", "clickreload");
                    loadOnlineBy("default", params);
                }
            }
        });
        switchCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProvinceSwitch();
            }
        });
        switchCityClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the city bar marks the channel as seen, so showTopViews does not offer
                // the bar again, and brings back the check-news bar when the last response asked
                // for it.
                markChannelSeen(channel);
                switchCityLayout.setVisibility(View.GONE);
                if (checkNewsShown) {
                    topRecommendView.setVisibility(View.VISIBLE);
                    checkImportantNews.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void setupPlaceholderHeader() {
        // Channels other than finance, block and flag 1 get no strip; among them only the ent
        // channel gets a top advert header.
        if (!ChannelId.finance.toString().equals(channel.getId()) && !ChannelId.block.toString().equals(channel.getId())
                && 1 != channel.getFlag()) {
            if (ChannelId.ent.toString().equals(channel.getId())) {
                entAdView = View.inflate(getActivity(), R.layout.list_item_top_advert, null);
                entAdWrapper = entAdView.findViewById(R.id.layout_adv_wraper);
                recyclerList.addHeaderView(entAdView);
            }
        } else {
            // The financial header is added before the strip, so it sits above it in the list.
            financialHeader = (RelativeLayout) getActivity().getLayoutInflater()
                    .inflate(R.layout.financial_small_header, null);
            financialHeader.setVisibility(View.GONE);
            financialTitle = (TextView) financialHeader.findViewById(R.id.financial_small_header_title);
            recyclerList.addHeaderView(financialHeader);
            // Flag-1 channels show local ad materials from financeMaterials; finance and block
            // channels show stocks from the stocks list.
            if (1 == channel.getFlag()) {
                headerAdapter = new LocalAdHeaderAdapter(getActivity());
                ((LocalAdHeaderAdapter) headerAdapter).setMaterials(financeMaterials);
            } else {
                headerAdapter = new ChannelStockAdapter(getActivity(), channel.getId());
                ((ChannelStockAdapter) headerAdapter).setStocks(stocks);
            }
            placeholderView.setAdapter(headerAdapter);
            placeholderView.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F,
                    getResources().getDisplayMetrics()));
            placeholderView.setDividerDrawable(new ColorDrawable(0xffcccccc));
            placeholderView.setDividerWidth(1);
            placeholderView.setOnItemClick(new IfengPlaceholderView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view, ViewGroup viewGroup) {
                    // A local ad tap fires the material's async clicks, records an ad click
                    // exposure and opens its url in the detail page with location enabled; a
                    // position past the list end does nothing.
                    if (1 == channel.getFlag()) {
                        List<AdMaterial> materials = new ArrayList<>();
                        HeaderAdapter adapter = ((IfengPlaceholderView) viewGroup).getAdapter();
                        if (adapter instanceof LocalAdHeaderAdapter) {
                            materials = ((LocalAdHeaderAdapter) adapter).getMaterials();
                        }
                        if (materials != null && !materials.isEmpty() && materials.size() > position) {
                            AdMaterial material = materials.get(position);
                            ChannelItemBinder.downloadUrlsInBackground(material.getAdAction().getAsync_click());
                            AdClickExposure.newAdClickExposure().addDocID(material.getAdId())
                                    .addPosition(material.getPid())
                                    .addChannelStatistic(channel.getId()).start();
                            Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                            intent.setAction("com.tortemex.news2.action.from_local_header");
                            intent.putExtra("URL", materials.get(position).getAdAction().getUrl());
                            intent.putExtra("GEO_ENABLED", true);
                            intent.putExtra("ID_FROM", channel.getId());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    } else {
                        // Finance taps open the finance entry url; block taps open the block url
                        // and do nothing when it is empty. Each records its own action after the
                        // page opens.
                        Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                        intent.putExtra("extra.com.ifeng.news2.channel", channel);
                        if (ChannelId.finance.toString().equals(channel.getId())) {
                            intent.putExtra("URL", AppConfig.financeEntryUrl);
                        } else if (ChannelId.block.toString().equals(channel.getId())) {
                            if (TextUtils.isEmpty(AppConfig.blockUrl)) {
                                return;
                            }
                            intent.putExtra("URL", AppConfig.blockUrl);
                        }
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        if (ChannelId.finance.toString().equals(channel.getId())) {
                            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.fnch).start();
                        } else if (ChannelId.block.toString().equals(channel.getId())) {
                            ActionStatistic.newActionStatistic()
                                    .addType(StatisticUtil.StatisticRecordAction.fic_entrance).start();
                        }
                    }
                }
            });
            recyclerList.addHeaderView(placeholderView);
        }

        // These two containers are always added and start empty; onLoadSuccess puts the second-nav
        // and fast-message views into them on first use.
        secondNavHeadContainer = new FrameLayout(getActivity());
        recyclerList.addHeaderView(secondNavHeadContainer);

        fastMessageContainer = new FrameLayout(getActivity());
        recyclerList.addHeaderView(fastMessageContainer);
    }

    private void updateEntAdvert(ChannelListUnit unit) {
        if (entAdView != null) {
            // A null unit hides the advert; otherwise the first item's thumbnail is shown and each
            // item becomes one line of the vertical marquee.
            if (unit == null) {
                entAdWrapper.setVisibility(View.GONE);
            } else {
                ArrayList<ChannelItemBean> items = unit.getItem();
                if (items != null && items.size() > 0) {
                    ChannelItemBean bean = items.get(0);
                    ((NetWorkImageView) entAdView.findViewById(R.id.img_top_advert_thumbnail))
                            .setImageUrl(bean.getThumbnail());
                    VerticalMarqueeView titleMarquee = (VerticalMarqueeView) entAdView
                            .findViewById(R.id.marquee_top_advert_title);
                    ArrayList<View> views = new ArrayList<>();
                    for (ChannelItemBean tmp : items) {
                        views.add(createMarqueeText(tmp));
                    }
                    titleMarquee.setViews(views);
                }
            }
        }
    }

    private TextView createMarqueeText(final ChannelItemBean bean) {
        // Each line is a single 14sp text line, ellipsized at the end and centred vertically, that
        // opens its item's link in the detail page when tapped.
        TextView marqueeText = new TextView(getActivity());
        marqueeText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        marqueeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        marqueeText.setSingleLine();
        marqueeText.setEllipsize(TextUtils.TruncateAt.END);
        marqueeText.setTextColor(getResources().getColor(R.color.channel_list_title_color));
        marqueeText.setGravity(Gravity.CENTER_VERTICAL);
        marqueeText.setText(bean.getTitle()
                + "\u6d4b\u8bd5\u5e7f\u544a\u6d4b\u8bd5\u5e7f\u544a\u6d4b\u8bd5\u5e7f\u544a\u6d4b\u8bd5\u5e7f\u544a\u6d4b\u6d4b\u8bd5\u5e7f\u544a\u6d4b\u8bd5\u5e7f\u544a\u8bd5\u5e7f\u544a\u6d4b\u8bd5\u5e7f\u544a\u6d4b\u8bd5\u5e7f\u544a");
        marqueeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getLink() != null) {
                    Log.d(TAG, "TextView:" + bean.getLink().getUrl());
                    Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                    intent.putExtra("URL", bean.getLink().getUrl());
                    intent.putExtra("extra.com.ifeng.news2.channel", channel);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        return marqueeText;
    }

    @Override
    public Class<ChannelListUnits> getItemClass() {
        return ChannelListUnits.class;
    }

    @Override
    public void onRefresh() {
        // The emoji rain is anchored to the pull header when there is one, otherwise to the list.
        EmojiRainManager.startEmojiRain(getContext(),
                recyclerList.getHeaderView() != null ? recyclerList.getHeaderView() : recyclerList, channel);
        // Before the down request the data source is reset, the permission prompt may show, the
        // load state becomes 2 and the floating ads are hidden.
        if (dataSource != null) {
            dataSource.reset();
        }
        checkRequestPermission();
        setLoadState(2);
        hideAdsLayer();
        onPreloadChanged(false);
        // Reports the time of a clip still playing; loadOnline("down") then stops it.
        reportPlayDuration(playedMillis);
        loadOnline("down");
        if (AppConfig.isDebugMode) {
            AppLogger2.debug("joim", "onRefresh() - call load online by down.");
        }
        if (channel != null) {
            String channelId = channel.getId();
            EventRecorder.record(new EventTempBean("channel_" + channelId, "channelDown"));
        }
    }

    private String getRequestAction(String url) {
        // Every URL built by buildUrl carries action=, so the load type is always read back from
        // the request URL; a preloaded result is attached to the full request, so its action is
        // the one asked for.
        return Uri.parse(url).getQueryParameter("action");
    }

    private void loadCacheOrDefault() {
        // Within the channel refresh interval the handed-over or cached units are used; past it a
        // default load is sent.
        if (!isCacheExpired()) {
            if (AppConfig.isDebugMode) {
                AppLogger2.debug("joim", "loadCacheOrDefault - cache is valued, load only cache.");
            }
            loadFromCacheOrNetwork();
        } else {
            if (AppConfig.isDebugMode) {
                AppLogger2.debug("joim", "loadCacheOrDefault - cache is expired, load default.");
            }
            loadOnline("default");
        }
    }

    private boolean loadFromCacheOrNetwork() {
        boolean cacheLoad = false;
        listType = "default";
        String url = buildDefaultUrl("default");
        // The globally held units are used only on the first load, and only when they belong to
        // this channel. They are fed through onLoadFinish and onLoadSuccess synchronously instead of
        // being requested.
        if (firstLoad && AppConfig.currentChannel != null && AppConfig.currentChannel.getId().equals(channel.getId())
                && AppConfig.channelListUnits != null) {
            ImageRequest fromCache = new ImageRequest<>(url, this, ChannelListUnits.class, createUnitsParser(), false, 256,
                    false);
            fromCache.setCacheable(true);
            fromCache.setResult(AppConfig.channelListUnits);
            if (AppConfig.isFirstLaunch) {
                // First-launch units get state 513 and are also written to the cache; otherwise
                // state 512, which takes the trimming branch of onLoadFinish and is not written
                // back by saveListCache.
                fromCache.setState(513);
                IfengNewsApp.getInstance().getDataManager().getCacheManager().putSerializable(AppConfig.currentChannelId, AppConfig.channelListUnits);
            } else {
                fromCache.setState(512);
            }
            onLoadFinish(fromCache);
            if (fromCache.getResult() != null) {
                onLoadSuccess(fromCache);
            } else {
                onLoadFail(fromCache);
            }
            // The global handoff is cleared so it is used at most once.
            AppConfig.currentChannel = null;
            AppConfig.currentChannelId = null;
            AppConfig.channelListUnits = null;
            AppConfig.isFirstLaunch = false;
            cacheLoad = true;
        } else {
            // Without a handoff a type-256 request goes out; onLoadFail retries a failed type-256
            // request as a default load.
            ImageRequest online = new ImageRequest<>(url, this, ChannelListUnits.class, createUnitsParser(), false, 256,
                    false);
            IfengNewsApp.getHttpManager().addRequest(online);
        }
        return cacheLoad;
    }

    public void loadOnline(String type) {
        loadOnlineBy(type, (HashMap) null);
    }

    public void loadOnlineBy(String type, HashMap<String, String> params) {
        DebugTimingLogger.DEFAULT.addSplit("loadOnlineBy start");
        // listType and onlineLoading are set before anything below can return early.
        listType = type;
        onlineLoading = true;
        if ("default".equals(type)) {
            // A default load hides the top bars; a down load stops the playing clip and the
            // read-news tip.
            topRecommendView.setVisibility(View.GONE);
            switchCityLayout.setVisibility(View.GONE);
            Log.d(TAG, "mTopRecommendView gone");
        }
        if ("down".equals(type)) {
            stopPlayingItem();
            WidgetNoviceReadNewsTip.hideTip();
        }
        // 推送进入的app，请求时带上来源
        if ("down".equals(type) || "default".equals(type)) {
            try {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing() && activity instanceof IfengTabMainActivity) {
                    IfengTabMainActivity mainActivity = (IfengTabMainActivity) activity;
                    // The push flag is consumed by the first down or default load after a push
                    // open, which adds openby=push once.
                    if (mainActivity.isOpenByPush()) {
                        mainActivity.setOpenByPush(false);
                        if (params == null) {
                            params = new HashMap<>();
                        }
                        params.put("openby", "push");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String url = buildUrlWithParams(type, params);
        ImageRequest online = new ImageRequest<>(url, this, ChannelListUnits.class, createUnitsParser(), false, 257, false);
        online.setCacheable(true);
        // Up loads send only the channel read-record params; down and default loads wrap them in
        // statistics params.
        if (!"down".equals(type) && !"default".equals(type)) {
            online.setHeaders(UserReadRecord.getInstance().getChannelParams(channel));
        } else {
            online.setHeaders(buildStatisticParams(getActivity(), UserReadRecord.getInstance().getChannelParams(channel)));
        }
        if ("down".equals(type)) {
            // A down load restarts paging and clears the tab's in-progress icon.
            getPageLoader().setHasMore(true);
            setDownInProgress(false);
        }
        if ("down".equals(type) || "up".equals(type)) {
            // For down and up, a scheduled preload is cancelled, waiting preloaded units are used
            // if they survive filtering, and a preload in flight is awaited; only otherwise is the
            // request sent.
            mainHandler.removeCallbacks(preloadTask);
            if (hasPreloadedData(online)) {
                AppLogger2.debug("sylb", "up user");
                return;
            }
            if (preloadRunning) {
                schedulePreload(online);
                return;
            }
        }
        IfengNewsApp.getHttpManager().addRequest(online);
        DebugTimingLogger.DEFAULT.addSplit("HeadChannelFragment loadOnlineBy end");
    }

    /**
     * 预加载进行中时不再请求，等待预加载数据
     */
    public void schedulePreload(final ImageRequest<String, RequestCallback<ChannelListUnits>, ChannelListUnits> fullRequest) {
        // Only one wait can be pending; a later call replaces the earlier callback.
        final long beginWaiting = SystemClock.elapsedRealtime();
        preloadCallback = new PreloadCallback() {
            @Override
            public void onPreloaded() {
                if (preloadUnits != null) {
                    long duration = SystemClock.elapsedRealtime() - beginWaiting;
                    // The success is posted after a delay equal to the time already waited,
                    // dropping to 0 past 250 ms: 100 ms of waiting gives a 100 ms delay, 400 ms
                    // gives none.
                    long delay = duration > 250L ? 0L : duration;
                    DebugTimingLogger.DEFAULT.addSplit("\u9884\u52a0\u8f7d\u5b8c\u6210 \u4f5c\u4e3a\u6b63\u5f0f\u52a0\u8f7d\u663e\u793a");
                    usePreloadData(fullRequest, delay);
                } else {
                    // A failed preload leaves preloadUnits null, so the full request is sent at
                    // that point.
                    IfengNewsApp.getHttpManager().addRequest(fullRequest);
                }
            }
        };
        DebugTimingLogger.DEFAULT.addSplit("\u6b63\u5728\u8fdb\u884c\u9884\u52a0\u8f7d \u4e0d\u518d\u8fdb\u884c\u8bf7\u6c42 \u76f4\u63a5\u7b49\u5f85\u6570\u636e\u4f7f\u7528");
    }

    private boolean hasPreloadedData(ImageRequest<String, RequestCallback<ChannelListUnits>, ChannelListUnits> fullRequest) {
        return preloadUnits != null && usePreloadedUnits(fullRequest);
    }

    private boolean usePreloadedUnits(ImageRequest<String, RequestCallback<ChannelListUnits>, ChannelListUnits> fullRequest) {
        // Units that were already waiting are shown after a fixed 250 ms.
        return usePreloadData(fullRequest, 250L);
    }

    private boolean usePreloadData(final ImageRequest<String, RequestCallback<ChannelListUnits>, ChannelListUnits> fullRequest,
                                   long delay) {
        boolean cacheLoad = true;
        DebugTimingLogger.DEFAULT.addSplit("HeadChannelFragment \u4f7f\u7528\u9884\u52a0\u8f7d\u6570\u636e");
        // Preloaded units go through the same onLoadFinish filtering as a network result.
        // preloadUnits is cleared first, so each preload is used at most once.
        fullRequest.setState(513);
        fullRequest.setResult(preloadUnits);
        preloadUnits = null;
        onLoadFinish(fullRequest);
        boolean hasResult = fullRequest.getResult() != null;
        DebugTimingLogger.DEFAULT.addSplit("HeadChannelFragment usePreLoadData");
        // If onLoadFinish emptied the result, false is returned. loadOnlineBy then falls through to
        // the preload-in-flight check or a real request instead of showing nothing.
        if (hasResult) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadSuccess(fullRequest);
                }
            }, delay);
            DebugTimingLogger.DEFAULT.addSplit("HeadChannelFragment usePreLoadData end");
        } else {
            cacheLoad = false;
        }
        return cacheLoad;
    }

    @Override
    public void onVisibilityChanged(boolean ignoreExpired) {
        // Always asks for a down refresh; ignoreExpired forces it even within the pull interval.
        AppLogger2.debug("pullDownRefresh", "ignoreExpired = " + ignoreExpired);
        onChannelChanged("down", ignoreExpired);
    }

    @Override
    public void onChannelChanged(final String type, final boolean ignoreExpired) {
        if (getActivity() != null) {
            AppLogger2.debug(this, "pullDownRefresh network=" + NetworkUtils.isNetworkConnected());
            // With ignoreExpired the list jumps to the top at once; the decision itself runs 300
            // ms later.
            if (ignoreExpired && recyclerList != null) {
                recyclerList.scrollToPosition(0);
            }
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Empty list: cache or default load. Cache past the channel refresh interval:
                    // scroll up, show the refresh header and load default. Otherwise the load of
                    // the given type runs only if the pull interval lapsed or ignoreExpired is
                    // set.
                    if (isListEmpty()) {
                        loadCacheOrDefault();
                    } else if (isCacheExpired()) {
                        recyclerList.scrollToPosition(0);
                        recyclerList.startRefresh(false);
                        loadOnline("default");
                    } else {
                        String url = buildDefaultUrl("default");
                        if (IfengNewsApp.getInstance().getDataManager().getCacheManager().isExpired(url, getExpireIntervalRefresh())
                                || ignoreExpired) {
                            recyclerList.startRefresh(false);
                            loadOnline(type);
                        }
                    }
                }
            }, 300L);
        }
    }

    private boolean isListEmpty() {
        return totalItems == null || totalItems.isEmpty();
    }

    @Override
    public boolean loadMore(int pageNo, int pageSize) {
        boolean cacheLoad = false;
        // The base paging runs first; pages after the first may prompt for permissions.
        super.loadMore(pageNo, pageSize);
        AppLogger2.debug("loadPage", "pageNo = " + pageNo + " ; pageSize = " + pageSize);
        if (pageNo > 1) {
            checkRequestPermission();
        }
        // The first page of the first load uses the cache handoff or the network, and returns
        // whether the handoff supplied data.
        if (firstLoad && pageNo == 1) {
            if (recyclerList != null) {
                recyclerList.scrollToPosition(0);
            }
            cacheLoad = loadFromCacheOrNetwork();
        } else {
            if (AppConfig.isDebugMode) {
                AppLogger2.debug("joim", "continue load, pageNo = " + pageNo + " ; pageSize = " + pageSize);
            }
            // Later pages mark the tab as in progress and load up.
            setDownInProgress(true);
            loadOnline("up");
            if (channel != null) {
                String channelId = channel.getId();
                EventRecorder.record(new EventTempBean("channel_" + channelId, "channelUp"));
            }
        }
        return cacheLoad;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 with result 101 reloads the default page from the top; request 4369 handles
        // the short-video viewer's return; other codes do nothing.
        switch (requestCode) {
            case 1000:
                handleActivityResult(requestCode, resultCode, data);
                break;
            case 4369:
                handleSmallVideoResult(requestCode, resultCode, data);
                break;
            default:
                handleOtherResult(requestCode, resultCode, data);
                break;
        }
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 101) {
            recyclerList.scrollToPosition(0);
            recyclerList.startRefresh(false);
            loadOnline("default");
        }
    }

    private void handleOtherResult(int requestCode, int resultCode, Intent data) {}

    private void handleSmallVideoResult(int requestCode, int resultCode, Intent data) {
        // Needs result 4370 on a short-video channel. The list is replaced by the videos cached
        // under the default URL and scrolled to the returned position, shifted by the header
        // count, when that row is not visible.
        if (data != null && resultCode == 4370 && channel != null && "shortvideo".equals(channel.getType())) {
            int position = data.getIntExtra("small_video_position", -1);
            ArrayList<ChannelItemBean> totalList = SmallVideoUtil.loadCachedVideos(buildDefaultUrl("default"));
            totalItems.clear();
            totalItems.addAll(totalList);
            if (itemRecyclerAdapter != null) {
                itemRecyclerAdapter.notifyDataSetChanged();
                // 恢复之前的位置
                int first = recyclerList.findFirstVisibleItemPosition();
                int last = recyclerList.findLastVisibleItemPosition();
                final int pos = position + recyclerList.getHeaderViewsCount();
                if (pos < first || pos > last) {
                    // The scroll waits 200 ms so it runs after the redraw requested above.
                    recyclerList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToPositionWithOffset(pos, 0);
                        }
                    }, 200L);
                }
            }
        }
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, ChannelListUnits> apiRequest) {
        DebugTimingLogger.DEFAULT.addSplit("HeadChannelFragment postExecut \u7f51\u7edc\u8bf7\u6c42\u7ed3\u675f");
        ChannelListUnits units = apiRequest.getResult();
        // The load type is read from the request URL, not from listType.
        String type = getRequestAction(apiRequest.getUrl().toString());
        // Requests in state 513, set here by usePreloadData and the first-launch handoff, are
        // cleaned as fresh responses; any other state takes the cached-list branch below.
        if (apiRequest.getState() == 513) {
            if (units == null || units.isEmpty()) {
                apiRequest.setResult((ChannelListUnits) null);
                return;
            }
            // Cleaning order: invalid items, channel unit processing, video ad placeholders,
            // marquee documents, then ad link copies.
            removeInvalidItems(units);
            processChannelUnits(units);
            replaceVideoAds(units);
            ChannelListFilter.removeMarqueeDocuments(units);
            copyAdsLinks(units);
            int indexFocus = -1, indexList = -1, indexTop = -1;
            // Scanning from the end leaves each index at the first unit of its type.
            for (int i = units.size() - 1; i >= 0; i--) {
                ChannelListUnit unit = units.get(i);
                if (unit != null) {
                    if ("focus".equalsIgnoreCase(unit.getType())) {
                        indexFocus = i;
                    } else if ("list".equalsIgnoreCase(unit.getType())) {
                        indexList = i;
                    } else if ("top".equalsIgnoreCase(unit.getType())) {
                        indexTop = i;
                    }
                }
            }
            // A response without a focus unit gets the held focusUnit appended, so the slider
            // keeps its items.
            if (indexFocus == -1 && focusUnit != null) {
                units.add(focusUnit);
            }
            // A null result makes onLoadSuccess return immediately, so a response without a usable
            // list unit leaves the list on screen unchanged.
            if (indexList == -1) {
                apiRequest.setResult((ChannelListUnits) null);
                return;
            }
            ArrayList<ChannelItemBean> items = units.get(indexList).getItem();
            // The pull-refresh ad travels with the list unit and is bound later by loadAds.
            downAdData = units.get(indexList).getDownAdData();
            if ("default".equals(type) || "down".equals(type)) {
                EmojiRainManager.preloadImages(channel, units.get(indexList).getDownParticleAdData(), getActivity());
            }
            // Non-default loads drop items already in totalItems; if every item was a duplicate
            // the result is nulled and the screen stays as it is.
            if (!"default".equals(type)) {
                removeDuplicates(channel, items, totalItems);
            }
            if (items == null || items.isEmpty()) {
                apiRequest.setResult((ChannelListUnits) null);
                return;
            }
            if (apiRequest.getState() != 512) {
                reportRefresh(type, items.size());
            }
            // Top items lose their update time and get the top flag, which the top-row removal and
            // trimming helpers look for.
            if (indexTop != -1) {
                clearTopNewsFlags(units.get(indexTop).getItem());
            }
            // For a real down load the retain count comes from the config string once, while still
            // 0, and is written into the unit; for a preloaded one it is read from the unit. Up
            // loads take the unit's count unless the units were a down preload.
            if ("down".equals(type)) {
                if (!units.isPreloadData() && !units.isDownPreloadData()) {
                    if (downRetainNum == 0 && !TextUtils.isEmpty(AppConfig.retainNewsNum)) {
                        try {
                            downRetainNum = Integer.valueOf(AppConfig.retainNewsNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    units.get(indexList).setSyRetainOldNew(downRetainNum);
                } else {
                    downRetainNum = units.get(indexList).getSyRetainOldNew();
                }
            } else if ("up".equals(type) && !units.isDownPreloadData()) {
                upRetainNum = units.get(indexList).getSyRetainOldNew();
            }
        } else {
            if (units == null || !(units instanceof ChannelListUnits)) {
                apiRequest.setResult((ChannelListUnits) null);
                return;
            }
            if (units.isEmpty()) {
                apiRequest.setResult((ChannelListUnits) null);
                return;
            }
            // Saved lists still hold the top items merged in on an earlier load. They are dropped
            // here because onLoadSuccess merges the current top unit again.
            removeTopNewsItemsFrom((List) units.getData());
            List filteredItems = units.getData();
            AppLogger2.debug("postexecute", "channelId = " + channel.getId() + "; 2 action = " + type
                    + "; unit list items size = " + filteredItems.size() + "; mTotalListItems size = " + totalItems.size());
            // Cached lists are cut to the stored retain count, keeping the first items: with 20 of
            // 60 kept, 40 are dropped; 0 keeps all and -1 empties the list, which then nulls the
            // result.
            trimItems(filteredItems, "default", retainCount);
            if (units.getData() == null || units.getData().isEmpty()) {
                apiRequest.setResult((ChannelListUnits) null);
                return;
            }
        }
        // Base handling runs only for results that survived the filtering above.
        super.onLoadFinish(apiRequest);
        DebugTimingLogger.DEFAULT.addSplit("HeadChannelFragment postExecut end");
    }

    /**
     * 去除无标题、无效广告和图片数不符的新闻
     */
    private void removeInvalidItems(ChannelListUnits units) {
        // Per item: null items go; untitled items outside list units go unless the album checker
        // accepts their type; titled items and adverts stay, except adverts without a pid and
        // switchLarge items without exactly two images; untitled non-advert items in list units go
        // unless the album checker accepts them.
        for (ChannelListUnit unit : units) {
            ArrayList<ChannelItemBean> items = unit.getItem();
            if (items != null && !items.isEmpty()) {
                Iterator<ChannelItemBean> iter = items.iterator();
                while (iter.hasNext()) {
                    ChannelItemBean item = iter.next();
                    if (item == null || (TextUtils.isEmpty(item.getTitle()) && !"list".equalsIgnoreCase(unit.getType()))) {
                        if (item == null || !ZhizhiAlbumChecker.isZhizhiAlbum(item.getType())) {
                            iter.remove();
                        }
                        continue;
                    }
                    if (!TextUtils.isEmpty(item.getTitle())
                            || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(item.getType())) {
                        if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(item.getType())
                                && TextUtils.isEmpty(item.getPid())) {
                            iter.remove();
                            continue;
                        }
                        ChannelStyle style = item.getStyle();
                        // A switchLarge item needs exactly two images; one or three images remove
                        // it.
                        if (style != null && TextUtils.equals(style.getView(), "switchLarge")) {
                            ArrayList<String> images = style.getImages();
                            if (images != null && images.size() == 2) {
                                continue;
                            }
                            iter.remove();
                        }
                        continue;
                    }
                    if (!ZhizhiAlbumChecker.isZhizhiAlbum(item.getType())) {
                        iter.remove();
                    }
                }
            }
        }
    }

    private void copyAdsLinks(ChannelListUnits units) {
        // Every non-null item of every unit copies its ad link before the units are used.
        for (ChannelListUnit unit : units) {
            ArrayList<ChannelItemBean> items = unit.getItem();
            if (items != null && !items.isEmpty()) {
                for (ChannelItemBean item : items) {
                    if (item != null) {
                        item.copyAdsLink();
                    }
                }
            }
        }
    }

    private void clearTopNewsFlags(ArrayList<ChannelItemBean> topItems) {
        if (topItems != null && !topItems.isEmpty()) {
            for (ChannelItemBean item : topItems) {
                // 清空update time，起置顶作用
                item.setUpdateTime(null);
                item.setIsTopNews(true);
            }
        }
    }

    @Override
    public void onRetry(View view) {
        // Marks the fragment as refreshing, shows the loading view and forces a down refresh
        // through onVisibilityChanged(true).
        refreshing = true;
        getLoadCallback().showLoading();
        onVisibilityChanged(true);
    }

    private void stopTopRecommendAnim() {
        // The tip comes from the first unit whose type is exactly "list".
        Iterator<ChannelListUnit> iterator = listUnits.iterator();
        ChannelListUnit.Tip tip;
        while (true) {
            if (!iterator.hasNext()) {
                tip = null;
                break;
            }
            ChannelListUnit unit = iterator.next();
            String type = unit.getType();
            if (!TextUtils.isEmpty(type) && "list".equals(type)) {
                tip = unit.getTip();
                break;
            }
        }
        if (ChannelUtils.isRecommendChannel(channel)) {
            // The recommend hint header is inflated once; removing it before adding keeps it from
            // being added twice.
            if (recommendHintView == null) {
                recommendHintView = View.inflate(getActivity(), R.layout.text_item_recommend_hint, null);
                recommendHintRoot = recommendHintView.findViewById(R.id.ll_recom_hit_root);
                recommendHintText = (TextView) recommendHintView.findViewById(R.id.txt_recommend_hint);
                recommendIcon = (RecyclingImageView) recommendHintView.findViewById(R.id.icon_recommend_icon);
                redEnvelopIcon = (RecyclingImageView) recommendHintView.findViewById(R.id.icon_red_envelop);
                recyclerList.removeHeaderView(recommendHintView);
                recyclerList.addHeaderView(recommendHintView);
                recommendHintRoot.setVisibility(View.GONE);
            }
            // The hint changes only on default loads: the tip text or the drop-down message, and
            // the tip icon or the theme's hint image.
            if ("default".equals(listType)) {
                if (tip != null) {
                    recommendHintRoot.setVisibility(View.VISIBLE);
                    String current = getActivity().getResources().getString(R.string.drop_down_message);
                    recommendHintText.setText(!TextUtils.isEmpty(tip.getText()) ? tip.getText() : current);
                    if (!TextUtils.isEmpty(tip.getIcon())) {
                        recommendIcon.setImageUrl(tip.getIcon());
                    } else {
                        TypedValue typedValue = new TypedValue();
                        getActivity().getTheme().resolveAttribute(R.attr.img_recommend_hint_src, typedValue, true);
                        recommendIcon.setImageResource(typedValue.resourceId);
                    }
                } else {
                    recommendHintRoot.setVisibility(View.GONE);
                }
            }
        } else if (recommendHintRoot != null) {
            recommendHintRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, ChannelListUnits> apiRequest) {
        DebugTimingLogger.DEFAULT.addSplit("HeadChannelFragment loadComplete");
        if (getActivity() == null || apiRequest.getResult() == null) {
            return;
        }
        // the home list has loaded: the monitor records the screens from now on
        AppConfig.isHomeLoaded = true;
        // Header loaders run again after every successful load.
        initChannelSpecificHeader();
        String type = getRequestAction(apiRequest.getUrl().toString());
        // listUnits now points at this response; saveListCache refills its data from totalItems at
        // the end.
        listUnits = apiRequest.getResult();
        listUnits.checkData();
        stopTopRecommendAnim();
        // Blocked items are removed before the units are scanned.
        removeBlockedItems(listUnits);
        int indexFocus = -1, indexList = -1, indexTop = -1, tyLive = -1, tyTopic = -1;
        ChannelListUnit topAdvertUnit = null;
        ChannelListUnit listUnit = null;
        // Scanning from the end leaves each index at the first unit of its type; focus units count
        // only when they have items.
        for (int i = listUnits.size() - 1; i >= 0; i--) {
            final ChannelListUnit unit = listUnits.get(i);
            if (unit != null) {
                if ("focus".equalsIgnoreCase(unit.getType()) && unit.getItem() != null && !unit.getItem().isEmpty()) {
                    indexFocus = i;
                } else if ("list".equalsIgnoreCase(unit.getType())) {
                    indexList = i;
                    listUnit = unit;
                } else if ("top".equalsIgnoreCase(unit.getType())) {
                    indexTop = i;
                } else if ("tylive".equalsIgnoreCase(unit.getType())) {
                    tyLive = i;
                } else if ("tytopic".equalsIgnoreCase(unit.getType())) {
                    tyTopic = i;
                } else if ("topadvert".equalsIgnoreCase(unit.getType())) {
                    topAdvertUnit = unit;
                } else if ("secondnav".equalsIgnoreCase(unit.getType()) && secondNavHeadContainer != null
                        && unit.getItem() != null && !unit.getItem().isEmpty()) {
                    // The second-nav header is built once and rebound with the new unit on later
                    // loads. A tap opens the item with its recommend tokens, image style, tag t41,
                    // play source and position "1_" plus the index.
                    if (secondNavHead == null) {
                        secondNavHead = new NormalHeadView(getActivity());
                        secondNavHead.setchannel(channel);
                        secondNavHead.setArgs(args);
                        secondNavHead.setUnit(unit);
                        secondNavHead.setOnItemClick(new NormalHeadView.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, View view) {
                                ArrayList<ChannelItemBean> items = secondNavHead.getUnit().getItem();
                                if (items != null && !items.isEmpty() && position >= 0 && position < items.size()) {
                                    ChannelItemBean bean = items.get(position);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("extra.com.ifeng.news2.ref_type", ChannelItemBinder.mapRecommendType(bean.getReftype()));
                                    bundle.putString("extra.com.ifeng.news2.recom_Token", bean.getRecomToken());
                                    bundle.putString("extra.com.ifeng.news2.xtoken", bean.getXtoken());
                                    bundle.putString("extra.com.ifeng.news.showtype", InfoFlowUtils.getImageStyle(bean));
                                    bundle.putString("ifeng.page.attribute.tag", StatisticUtil.TagId.t41.toString());
                                    bundle.putString("ifeng.page.attribute.src", getPlayRefSource(bean));
                                    bundle.putString("extra.com.ifeng.news.position", "1_" + position);
                                    if (!TextUtils.isEmpty(bean.getPageRef())) {
                                        bundle.putString("ifeng.page.attribute.ref", bean.getPageRef());
                                    }
                                    DeepLinkRouter.startExtension(getActivity(), bean.getLink(), 1, channel, bundle);
                                }
                            }
                        });
                        secondNavHeadContainer.addView(secondNavHead);
                    } else {
                        secondNavHead.setchannel(channel);
                        secondNavHead.setArgs(args);
                        secondNavHead.setUnit(unit);
                    }
                } else if ("fastmessage".equalsIgnoreCase(unit.getType()) && fastMessageContainer != null) {
                    // The fast-message header is built once and each load binds the new unit. A
                    // tap opens the item with its recommend tokens, image style and play source.
                    if (fastMessageHeader == null) {
                        fastMessageHeader = new FastMessageHeader(getActivity());
                        fastMessageHeader.setAutoScrollItemClickListener(new FastMessageHeader.AutoScrollItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                ArrayList<ChannelItemBean> items = (ArrayList) fastMessageHeader.getData();
                                if (items != null && !items.isEmpty()) {
                                    ChannelItemBean bean = items.get(position);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("extra.com.ifeng.news2.ref_type", ChannelItemBinder.mapRecommendType(bean.getReftype()));
                                    bundle.putString("extra.com.ifeng.news2.recom_Token", bean.getRecomToken());
                                    bundle.putString("extra.com.ifeng.news2.xtoken", bean.getXtoken());
                                    bundle.putString("extra.com.ifeng.news.showtype", InfoFlowUtils.getImageStyle(bean));
                                    bundle.putString("ifeng.page.attribute.src", getPlayRefSource(bean));
                                    if (!TextUtils.isEmpty(bean.getPageRef())) {
                                        bundle.putString("ifeng.page.attribute.ref", bean.getPageRef());
                                    }
                                    DeepLinkRouter.startExtension(getActivity(), bean.getLink(), 1, channel, bundle);
                                }
                            }
                        });
                        fastMessageContainer.addView(fastMessageHeader);
                        fastMessageHeader.bindUnit(unit);
                    } else {
                        fastMessageHeader.bindUnit(unit);
                    }
                }
            }
        }
        // Only a fresh default load persists the server's retain count. The cached-list branch of
        // onLoadFinish trims to that count.
        if (listUnit != null && "default".equals(type) && apiRequest.getState() == 513) {
            saveRetainCount("default", listUnit.getSyRetainOldNew());
        }
        ChannelItemBean promptMsg;
        // Settings from the list unit; without one they fall back to 0, false, 0 and null.
        if (indexList >= 0) {
            showAdvert = listUnits.get(indexList).getShowAdvert();
            hideFocusNav = listUnits.get(indexList).hideFocusNav();
            downHideNews = listUnits.get(indexList).getDownHideNews();
            promptMsg = listUnits.get(indexList).getPromptMsg();
        } else {
            showAdvert = 0;
            hideFocusNav = false;
            downHideNews = 0.0F;
            promptMsg = null;
        }
        if (indexFocus >= 0) {
            showAdvertFocus = listUnits.get(indexFocus).getShowAdvert();
        } else {
            showAdvertFocus = 0;
        }
        // Order matters: pull counters, slider, pull count, refresh toast, hint, guide header,
        // top-item merge, carousel ad marking, and only then the merge into totalItems.
        updatePageIndex(type);
        updateFocusSlide(indexFocus, type);
        updateDownRefresh(type, apiRequest.getState());
        int size = listUnits.getData() != null ? listUnits.getData().size() : 0;
        showRefreshResult(type, apiRequest.getState(), size, listUnit);
        updateRecommendHintViews();
        guideHeadView.bind(promptMsg, channel, args);
        mergeTopItems(type, indexList, indexTop);
        markCarouselAds(type, apiRequest.getState());
        collateListItems(type, apiRequest.getState(), indexList, indexTop);
        // Non-up loads also stamp the refresh time, end the pull animation and reset the page
        // number.
        if (!"up".equals(type)) {
            // a first page starts the footer's paging again, as in the normal channels
            recyclerList.setPageSum(listUnits.getPageSum());
            recyclerList.setRefreshTime(AppConfig.formatCurrentTime());
            recyclerList.finishRefresh();
            resetPage();
        }
        captureListCache();
        // The response's data list is emptied here; saveListCache refills it from totalItems at
        // the end of this method.
        if (listUnits.getData() != null) {
            listUnits.getData().clear();
        }
        super.onLoadSuccess(apiRequest);
        playRecommendAnimation();
        // handleCachedLoad runs only while the global current channel still names this channel.
        if (AppConfig.currentChannel != null && AppConfig.currentChannel.getId().equals(channel.getId())) {
            handleCachedLoad(apiRequest.getState(), type);
        }
        loadAds(type, apiRequest.getState());
        if ("default".equals(type)) {
            bindLowerRightAd();
            if (ChannelId.sy.toString().equals(channel.getId())) {
                updateRedEnvelopIcon();
            }
        }
        updateSportsHeader(tyLive, tyTopic, type);
        updateFinancialHeader(type);
        updateOlympicHeader();
        afterLoadComplete(type);
        if (ChannelId.ent.toString().equals(channel.getId())) {
            if ("default".equals(type) && indexFocus >= 0 && topAdvertUnit != null) {
                updateEntAdvert(topAdvertUnit);
            } else {
                updateEntAdvert(null);
            }
        }
        if ("down".equals(type)) {
            UserCreditManager.addCredit(getContext(), UserCreditManager.CreditType.addBySlideDown);
        }
        // A preload follows unless preloading is off or the channel came from the guide.
        if (AppConfig.isPreloadEnabled && channel != null && !"guide".equals(channel.getFrom())) {
            startPreload(type, apiRequest.getState());
        }
        // Guide channels with a video id, and every down load, schedule auto-play two seconds
        // later.
        if (channel != null && "guide".equals(channel.getFrom()) && args != null
                && !TextUtils.isEmpty(args.getVideoId())) {
            scheduleAutoPlay();
        }
        Log.d("CustomMediaPlayerNotify", "loadComplete");
        if ("down".equals(type)) {
            scheduleAutoPlay();
        }
        // The response may switch tabs to another channel, but not for state-512 loads.
        if (apiRequest.getState() != 512) {
            autoJumpChannel(listUnit);
        }
        // The merged list is written back to the cache last; saveListCache skips state-512 loads.
        saveListCache(type, indexList, apiRequest.getState());
        DebugTimingLogger.DEFAULT.addSplit("HeadChannelFragment loadComplete end");
        DebugTimingLogger.DEFAULT.dumpToLog();
        DebugTimingLogger.DEFAULT.reset();
    }

    private void scheduleAutoPlay() {
        // Stops the current clip and drops every pending playback post before scheduling a fresh
        // search 2000 ms later.
        stopPlayingItem();
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findAndPlayFirstListItem();
            }
        }, 2000L);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger2.debug(TAG, "setUserVisibleHint,isVisibleToUser = " + isVisibleToUser);
        // Becoming visible re-enables auto-play where it applies and schedules it; becoming
        // invisible releases the player.
        if (isVisibleToUser) {
            // Before onCreate (a pager may show the page first) there is no channel yet.
            if (channel != null && VideoUtils.isHomeVideoChannel(IfengNewsApp.getInstance(), channel)) {
                autoPlayEnabled = true;
            }
            if (NetworkUtils.isWifi() && channel != null && ChannelId.sp.equals(channel.getId())
                    && "guide".equals(channel.getFrom())) {
                autoPlayEnabled = true;
            }
            scheduleAutoPlay();
        } else {
            releaseMediaPlayer();
        }
    }

    private void restoreUpPosition(String type) {
        if ("up".equals(type)) {
            if (upRetainNum == -1) {// 没有更多新闻，滚动至顶部
                recyclerList.scrollToPosition(0);
            } else if (upRetainNum != 0) {// 有更多新闻，定位到保留的最后一条
                // With 6 header rows, restoreIndex 3 and paddingTop -40, position 9 is placed 40
                // px above the top edge.
                int position = recyclerList.getHeaderViewsCount() + Math.max(0, restoreIndex);
                AppLogger2.debug("resetSelection", "position = " + position + "; paddingTop = " + paddingTop);
                scrollToPositionWithOffset(position, paddingTop);
            }
        }
    }

    private void scrollToPositionWithOffset(int position, int offset) {
        // A position past the last row falls back to the top.
        if (position > recyclerList.getItemCount() - 1) {
            position = 0;
        }
        if (isAdded() && recyclerList != null && recyclerList.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerList.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        } else if (recyclerList.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerList.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        }
    }

    private void autoJumpChannel(ChannelListUnit unit) {
        // Only inside the tab activity, with the news tab current and a non-empty jump channel id
        // in the list unit.
        if (getActivity() instanceof IfengTabMainActivity && unit != null
                && !TextUtils.isEmpty(unit.getAutoJumpChannelID())) {
            IfengTabMainActivity mainActivity = (IfengTabMainActivity) getActivity();
            if (mainActivity.getCurrentFragment() instanceof IfengNewsFragment) {
                ((IfengNewsFragment) mainActivity.getCurrentFragment()).selectChannel(unit.getAutoJumpChannelID());
            }
        }
    }

    protected boolean shouldShowFocusAds() {
        return !ChannelUtils.isRecommendChannel(channel) && getUserVisibleHint();
    }

    private void showRefreshResult(String type, int flag, int newsCount, ChannelListUnit listUnit) {
        // During a check-important-news reload the top bar stays hidden; a response asking to jump
        // channels shows nothing here.
        if (checkingNews) {
            topRecommendView.setVisibility(View.GONE);
        } else if (listUnit == null || TextUtils.isEmpty(listUnit.getAutoJumpChannelID())) {
            checkNewsShown = listUnits.showCheckNews();
            // && binds tighter than ||: state 513 with a down load, or state 513 with a default
            // load on a non-recommend channel. With 12 new items the toast reads the first string,
            // "12" and the second; with none, the no-refresh message.
            if (flag == 513 && ("down".equals(type) || "default".equals(type) && !ChannelUtils.isRecommendChannel(channel))) {
                String data = newsCount > 0
                        ? getString(R.string.tips_content_first_pull_down) + newsCount
                        + getString(R.string.tips_content_second_pull_down)
                        : getString(R.string.tips_content_no_refresh);
                topRecommendView.setVisibility(View.VISIBLE);
                refreshResultToast.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = refreshResultToast.getLayoutParams();
                params.height = getResources().getDimensionPixelOffset(R.dimen.list_top_toast_height);
                refreshResultToast.setLayoutParams(params);
                refreshResultToast.setText(data);
                Animation topShowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.recom_msg_in);
                refreshResultToast.startAnimation(topShowAnim);
                Log.d(TAG, "removeCallbacksAndMessages");
                // This clears every pending mainHandler task, not only an earlier toast hide,
                // including the ad-restore task and any delayed preload use. startPreload posts
                // after this point in onLoadSuccess, so the next preload still runs.
                mainHandler.removeCallbacksAndMessages(null);
                // After 1.5 s the toast collapses, the top bars come back and the list may scroll
                // past the hidden news.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideRefreshToast(true);
                        scrollToHideNews();
                    }
                }, 1500L);
            } else if (flag == 512) {
                // State 512 shows the top bars at once, without a toast.
                showTopViews();
            } else if (flag == 513 && "default".equals(type)) {
                topRecommendView.setVisibility(View.GONE);
                switchCityLayout.setVisibility(View.GONE);
            }
        }
    }

    private void scrollToHideNews() {
        // Runs when hideFocusNav is set or downHideNews is above 0. With 2.5 and 6 headers, child
        // 8 is taken; half its height plus its top, minus the placeholder header height, is
        // scrolled. The index counts laid-out children, not adapter positions.
        if (hideFocusNav || !(downHideNews <= 0.0F)) {
            int fullItemOffset = (int) Math.floor(downHideNews);
            float partOffset = downHideNews - fullItemOffset;
            int headerViewsCount = recyclerList.getHeaderViewsCount();
            View fullItemView = recyclerList.getChildAt(fullItemOffset + headerViewsCount);
            if (fullItemView != null) {
                float top = fullItemView.getTop();
                int totalOffset = (int) (fullItemView.getHeight() * partOffset + top);
                TopBarHidePlaceHolder placeHolder = recyclerList.getPlaceHolderHeaderView();
                int scrollOffset = totalOffset - (placeHolder != null ? placeHolder.getHeight() : 0);
                recyclerList.smoothScrollBy(0, scrollOffset);
            }
        }
    }

    private void updateRecommendHintViews() {
        // For recommend channels the hint text and icon follow the slider's visibility; the red
        // envelope icon is only hidden here.
        if (channel != null && ChannelUtils.isRecommendChannel(channel) && slideView != null && recommendHintText != null) {
            if (slideView.isShow()) {
                recommendHintText.setVisibility(View.VISIBLE);
                recommendIcon.setVisibility(View.VISIBLE);
            } else {
                recommendHintText.setVisibility(View.GONE);
                recommendIcon.setVisibility(View.GONE);
                redEnvelopIcon.setVisibility(View.GONE);
            }
        }
    }

    private void initHelpers() {
        if (getParentFragment() instanceof IfengNewsFragment) {
            topDivider = (IfengNewsFragment) getParentFragment();
        }
    }

    private void markPullDown() {
        // Static flag shared with the news tab class; removeTopAndRecommendItems clears it again.
        IfengNewsFragment.recommendPulled = true;
    }

    private void hidePullGuide() {
        // Only on the sy channel inside the tab activity.
        if (ChannelId.sy.toString().equals(channel.getId()) && isAdded() && getActivity() instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) getActivity()).hidePullGuide();
        }
    }

    private void removePullGuide() {
        if (channel != null && ChannelId.sy.toString().equals(channel.getId())
                && getActivity() instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) getActivity()).removePullGuide();
        }
    }

    private void mergeTopItems(String type, int indexList, int indexTop) {
        // Down and default loads put the top items in front of the list unit's items, so they
        // reach the adapter together; up loads add them separately in collateListItems.
        if (!"up".equals(type) && indexList >= 0 && indexTop >= 0) {
            ChannelListUnit topUnit = listUnits.get(indexTop);
            ChannelListUnit listUnit = listUnits.get(indexList);
            if (topUnit != null && topUnit.getItem() != null && !topUnit.getItem().isEmpty()) {
                listUnit.getItem().addAll(0, topUnit.getItem());
            }
        }
    }

    private void collateListItems(String type, int flag, int indexList, int indexTop) {
        ChannelListUnit listUnit = null;
        // Up loads keep the rows on screen and below. With 30 rows, 6 headers, visible 20 to 25
        // and a server retain of 10: center 5, below 11, upRetainNum becomes max(17, 10) = 17 and
        // restoreIndex 17 - 16 = 1.
        if ("up".equals(type)) {
            restoreIndex = 0;
            paddingTop = 0;
            if (upRetainNum > 0) {
                int firstVisiblePosition = recyclerList.getFirstVisiblePosition();
                int lastVisiblePosition = recyclerList.getLastVisiblePosition();
                AppLogger2.debug("collatingListItemsBy",
                        "total count = " + totalItems.size() + "; head count = " + recyclerList.getHeaderViewsCount()
                        + "\uff1b nFirstVisiblePosition = " + firstVisiblePosition + "; nLastVisiblePosition = "
                        + lastVisiblePosition);
                int centerVisibleCount = lastVisiblePosition - firstVisiblePosition;
                Math.max(0, firstVisiblePosition - 1 - recyclerList.getHeaderViewsCount());
                int belowVisibleCount = Math.max(0, totalItems.size() + recyclerList.getHeaderViewsCount()
                        - lastVisiblePosition);
                upRetainNum = Math.max(belowVisibleCount + centerVisibleCount + 1, upRetainNum);
                restoreIndex = Math.max(0, upRetainNum - (belowVisibleCount + centerVisibleCount));
                if (restoreIndex > 0) {
                    View view = recyclerList.getChildAt(0);
                    if (view != null) {
                        paddingTop = view.getTop();
                    }
                }
                // Old top rows and the recommend mark leave before the new top items are inserted
                // at 0; restoreIndex then shifts by their count.
                removeTopAndRecommendItems();
                ChannelListUnit topUnit;
                int topSize;
                if (indexTop >= 0 && (topUnit = listUnits.get(indexTop)) != null && topUnit.getItem() != null
                        && !topUnit.getItem().isEmpty()) {
                    topSize = topUnit.getItem().size();
                    itemRecyclerAdapter.insertItems(0, topUnit.getItem());
                } else {
                    topSize = 0;
                }
                restoreIndex = topSize + restoreIndex;
            }
        } else if ("down".equals(type)) {
            // Down loads drop the old top rows and mark; the new ones arrive with the list items.
            removeTopAndRecommendItems();
        }
        ArrayList<ChannelItemBean> items;
        if (indexList >= 0 && listUnits.get(indexList) != null) {
            listUnit = listUnits.get(indexList);
            items = listUnit.getItem();
        } else {
            items = null;
        }
        if (items == null || items.isEmpty()) {
            // Without list items the footer shows its no-more state.
            setFooterNoMore();
        } else {
            switch (type) {
                case "down": {
                    int size = totalItems.size();
                    // Down keeps the first downRetainNum rows: with 40 rows and 15 retained, 25 go
                    // and the adapter is told that rows from 15 on were removed.
                    int removed = trimItems(totalItems, "down", downRetainNum);
                    if (removed > 0) {
                        itemRecyclerAdapter.notifyItemRangeRemoved(downRetainNum, removed);
                    }
                    break;
                }
                case "up": {
                    // Up keeps the top rows plus the last upRetainNum others, tells the adapter
                    // the removed rows started at 0, then restores the scroll position.
                    int removed = trimItems(totalItems, "up", upRetainNum);
                    if (removed > 0) {
                        itemRecyclerAdapter.notifyItemRangeRemoved(0, removed);
                        restoreUpPosition(type);
                    }
                    break;
                }
                case "default":
                    // Default replaces the whole list.
                    itemRecyclerAdapter.clearItems();
                    break;
                default:
                    break;
            }
            processChannelUnits(listUnits);
            // Ads close to each other are thinned only for fresh state-513 data.
            if (flag == 513) {
                removeCloseAds(type, listUnits);
            }
            // 下拉刷新时在新数据末尾加入推荐位置标记
            if ("down".equals(type) && isRecommendMarkEnabled() && listUnit != null && listUnit.getSyRetainOldNew() >= 0) {
                // The mark needs a retain count of 0 or more; the row before it hides its divider,
                // while without a mark the last row shows its divider.
                ChannelItemBean recommendMark = new ChannelItemBean();
                recommendMark.markRecommendPos();
                if (items.size() > 0) {
                    items.get(items.size() - 1).setHideDivider(true);
                }
                items.add(recommendMark);
            } else if (items.size() > 0) {
                items.get(items.size() - 1).setHideDivider(false);
            }
            // Up rows go to the end; down and default rows go to the front.
            if ("up".equals(type)) {
                itemRecyclerAdapter.addItems(items);
            } else {
                itemRecyclerAdapter.insertItems(0, items);
            }
        }
    }

    private void markCarouselAds(String type, int flag) {
        // sy channel only, with ads on, state 513 and showAdvert not 1: down inserts refresh ads
        // into the units, up inserts carousel ads into totalItems, default inserts ads at
        // positions in the units.
        if (AppConfig.isAdEnabled && ChannelId.sy.toString().equals(channel.getId()) && flag == 513 && showAdvert != 1) {
            switch (type) {
                case "down":
                    CarouselAdsHelper.insertRefreshAds(listUnits);
                    break;
                case "up":
                    CarouselAdsHelper.insertCarouselAds(totalItems);
                    break;
                case "default":
                    CarouselAdsHelper.insertAdsAtPositions(listUnits);
                    break;
                default:
                    break;
            }
        }
    }

    private void captureListCache() {
        boolean hasHeader = true;
        int headerHeight = 0;
        // Only for a recommend channel during a check reload. A 1080x1800 cache with a 150 px
        // placeholder header becomes a 1080x1650 bitmap starting at y=150; without a header the
        // whole cache is shown.
        if (ChannelUtils.isRecommendChannel(channel) && checkingNews) {
            try {
                recyclerList.setDrawingCacheEnabled(true);
                recyclerList.buildDrawingCache();
                Bitmap drawingCache = recyclerList.getDrawingCache();
                int width = drawingCache.getWidth();
                int height = drawingCache.getHeight();
                if (recyclerList.getPlaceHolderHeaderView() != null) {
                    headerHeight = recyclerList.getPlaceHolderHeaderView().getHeight();
                    if (headerHeight <= 0) {
                        hasHeader = false;
                    }
                } else {
                    hasHeader = false;
                }
                Bitmap bitmap = hasHeader
                        ? Bitmap.createBitmap(drawingCache, 0, headerHeight, width, height - headerHeight)
                        : drawingCache;
                cacheImageView.setVisibility(View.VISIBLE);
                cacheImageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void playRecommendAnimation() {
        // The background follows the night mode. Over 500 ms the list slides up from its own
        // height while the snapshot fades; at the end the snapshot and button are cleared and the
        // drawing cache is turned off.
        if (ChannelUtils.isRecommendChannel(channel) && checkingNews) {
            if (loadableViewWrapper != null) {
                loadableViewWrapper.setBackgroundColor(AppConfig.isNightMode
                        ? getResources().getColor(R.color.rl_recommend_color_night)
                        : getResources().getColor(R.color.rl_recommend_color_normal));
            }
            AnimatorSet animatorSet = new AnimatorSet();
            int height = recyclerList.getMeasuredHeight();
            animatorSet.setDuration(500L);
            animatorSet.playTogether(ObjectAnimator.ofFloat(recyclerList, "translationY", new float[]{height, 0.0F}),
                    ObjectAnimator.ofFloat(cacheImageView, "alpha", new float[]{1.0F, 0.0F}));
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (recyclerList != null) {
                        recyclerList.clearAnimation();
                        cacheImageView.clearAnimation();
                        cacheImageView.setImageDrawable(null);
                        checkImportantNews.setVisibility(View.GONE);
                        checkingNews = false;
                        recyclerList.setDrawingCacheEnabled(false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
            animatorSet.start();
        }
    }

    private void afterLoadComplete(String type) {}

    private void handleCachedLoad(int flag, String type) {
        // Follows a stale cache handoff. Push-opened launches with auto-refresh force a pull-down;
        // an expired cache reloads default; otherwise onVisibilityChanged(false) refreshes only if the
        // refresh interval lapsed.
        if ("default".equals(type) && flag == 512) {
            if (AppConfig.isAutoRefresh) {
                try {
                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing() && ((IfengTabMainActivity) activity).isOpenByPush()) {
                        onVisibilityChanged(true);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isCacheExpired()) {
                if (AppConfig.isDebugMode) {
                    AppLogger2.debug("joim", "doExpiredThing - cache load complete, if cache is 3h expired, load default.");
                }
                loadOnline("default");
            } else {
                onVisibilityChanged(false);
            }
        }
    }

    private boolean isCacheExpired() {
        // Expiry is checked on the default URL's cache entry against the channel refresh interval.
        String url = buildDefaultUrl("default");
        return IfengNewsApp.getInstance().getDataManager().getCacheManager().isExpired(url, getExpireInterval());
    }

    /**
     * 频道缓存过期时间
     */
    private long getExpireInterval() {
        return AppConfig.refreshInterval;
    }

    /**
     * 下拉刷新的缓存有效期
     */
    private long getExpireIntervalRefresh() {
        return AppConfig.pullRefreshInterval;
    }

    private void updatePageIndex(String type) {
        // A default load, then two downs and one up, leaves downPullNum at 3 and upPullNum at 2
        // for the next requests.
        if ("default".equals(type)) {
            downPullNum = 1;
            upPullNum = 1;
        } else if ("up".equals(type)) {
            upPullNum++;
        } else if ("down".equals(type)) {
            downPullNum++;
        }
    }

    private void updateFocusSlide(int indexFocus, String type) {
        // Up loads never touch the slider.
        if (!"up".equals(type)) {
            // Recommend channels clear focus items on a down load, so the slider hides.
            if ("down".equals(type) && ChannelUtils.isRecommendChannel(channel)) {
                if (indexFocus >= 0) {
                    listUnits.get(indexFocus).getItem().clear();
                }
                indexFocus = -1;
            }
            // With focus items the slider shows them and flag-1 channels add weather; autoscroll
            // starts here only without an ad site, otherwise the focus ad callback starts it.
            if (indexFocus >= 0) {
                slideView.setShow(true);
                focusUnit = listUnits.get(indexFocus);
                slideView.setData(focusUnit, channel, false);
                if (1 == channel.getFlag()) {
                    requestWeather();
                }
                if (!hasAdSite() && shouldShowFocusAds()) {
                    slideView.startAutoScroll();
                }
            } else if ("default".equals(type) && 1 == channel.getFlag()) {
                slideView.setShow(true);
                requestWeather();
            } else {
                slideView.setShow(false);
            }
        }
    }

    private void updateDownRefresh(String type, int flag) {
        // Recommend channels only; a fresh state-513 default load restarts the count at 0.
        if (ChannelUtils.isRecommendChannel(channel)) {
            if ("default".equals(type) && flag == 513) {
                listUnits.resetDownRefreshTime();
                downRefreshTime = 0;
            } else {
                // The counter and last ad id are seeded once from the cached default list, or 0
                // and "" without a cache; each down adds one. Both are stored on the units that
                // saveListCache writes.
                if (downRefreshTime < 0 || lastDownAdvId == null) {
                    ChannelListUnits cachedUnits = (ChannelListUnits) IfengNewsApp.getInstance().getDataManager()
                            .getCacheManager().get(buildDefaultUrl("default"));
                    if (cachedUnits != null) {
                        downRefreshTime = cachedUnits.getDownRefreshTime();
                        lastDownAdvId = cachedUnits.getLastDownAdvId();
                        if (lastDownAdvId == null) {
                            lastDownAdvId = "";
                        }
                    } else {
                        downRefreshTime = 0;
                        lastDownAdvId = "";
                    }
                }
                if ("down".equals(type)) {
                    downRefreshTime++;
                }
                listUnits.initDownRefreshTime(downRefreshTime);
                listUnits.recordLastDownAdvId(lastDownAdvId);
            }
        }
    }

    private void requestWeather() {
        // The area name is URL-encoded, or left empty, and formatted into the weather URL; a
        // failure passes null, which still inserts a weather tag without a background.
        String choicename = "";
        if (!TextUtils.isEmpty(channel.getChoicename())) {
            try {
                choicename = URLEncoder.encode(channel.getChoicename(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String url = UrlBuilder.build(String.format(AppConfig.weatherUrl, choicename));
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(url, new RequestCallback<WeatherBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, WeatherBean> apiRequest) {}

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, WeatherBean> apiRequest) {
                if (isAdded()) {
                    WeatherBean bean = apiRequest.getResult();
                    updateWeatherTag(bean);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, WeatherBean> apiRequest) {
                if (isAdded()) {
                    updateWeatherTag((WeatherBean) null);
                }
            }
        }, WeatherBean.class, ApiUrls.weatherParser(), 257).setPriority(priority));
    }

    private void updateWeatherTag(WeatherBean bean) {
        ChannelItemBean weatherTag = new ChannelItemBean();
        if (bean != null && !TextUtils.isEmpty(bean.getWeatherBg())) {
            weatherTag.setThumbnail(bean.getWeatherBg());
        }
        weatherTag.setWeatherTag(true);
        slideView.setWeather(bean, channel);
        if (focusUnit == null) {
            focusUnit = new ChannelListUnit();
            focusUnit.setType("focus");
        }
        List items = focusUnit.getItem();
        if (items != null) {
            removeWeatherTags(items);
            // Old weather tags are removed, then the new one goes second, or first in an empty
            // list: focus items a, b, c become a, weather, b, c.
            items.add(items.isEmpty() ? 0 : 1, weatherTag);
        }
        slideView.setShow(true);
        slideView.setData(focusUnit, channel, false);
    }

    private void removeWeatherTags(List<ChannelItemBean> items) {
        if (items != null && !items.isEmpty()) {
            Iterator<ChannelItemBean> iter = items.iterator();
            while (iter.hasNext()) {
                if (iter.next().isWeatherTag()) {
                    iter.remove();
                }
            }
        }
    }

    private boolean hasAdSite() {
        return channel != null && !TextUtils.isEmpty(channel.getAdSite());
    }

    private void hideRefreshToast(final boolean showTopViewsAfter) {
        if (isAdded() && refreshResultToast != null) {
            ValueAnimator animator;
            // With the check-news bar flagged the animator only runs 250 ms without changing size;
            // otherwise the toast shrinks from its measured height to 0. Either way it ends
            // hidden, and the top bars return when asked.
            if (checkNewsShown) {
                animator = ValueAnimator.ofFloat(1.0F, 0.0F);
            } else {
                animator = ValueAnimator.ofFloat(refreshResultToast.getMeasuredHeight(), 0.0F);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int height = (int) ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        ViewGroup.LayoutParams params = refreshResultToast.getLayoutParams();
                        params.height = height;
                        refreshResultToast.setLayoutParams(params);
                    }
                });
            }
            animator.setTarget(refreshResultToast);
            animator.setDuration(250L);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    refreshResultToast.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    refreshResultToast.setVisibility(View.GONE);
                    refreshResultToast.clearAnimation();
                    if (showTopViewsAfter) {
                        showTopViews();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
            animator.start();
        }
    }

    private void showTopViews() {
        // All three bars are hidden first; they come back only when the slider is not shown.
        topRecommendView.setVisibility(View.GONE);
        refreshResultToast.setVisibility(View.GONE);
        switchCityLayout.setVisibility(View.GONE);
        if (!slideView.isShow()) {
            // A region channel seen for the first time with a switch mode shows the city bar: mode
            // "1" with the check-news bar when flagged, mode "2" without it.
            if (ChannelFragmentFactory.isRegionRequired(channel) && isChannelFirstSeen(channel)
                    && !TextUtils.isEmpty(AppConfig.switchCityMode)) {
                if ("1".equals(AppConfig.switchCityMode)) {
                    showSwitchCity();
                    if (checkNewsShown) {
                        topRecommendView.setVisibility(View.VISIBLE);
                        checkImportantNews.setVisibility(View.VISIBLE);
                    }
                } else if ("2".equals(AppConfig.switchCityMode)) {
                    showSwitchCity();
                    topRecommendView.setVisibility(View.GONE);
                    checkImportantNews.setVisibility(View.GONE);
                }
            } else {
                switchCityLayout.setVisibility(View.GONE);
                // Otherwise the check-news bar shows when flagged, and the pull guide is hidden.
                if (checkNewsShown) {
                    topRecommendView.setVisibility(View.VISIBLE);
                    checkImportantNews.setVisibility(View.VISIBLE);
                    hidePullGuide();
                }
            }
        }
    }

    private void showSwitchCity() {
        if (isAdded()) {
            switchCityLayout.setVisibility(View.VISIBLE);
            // Falls back to the default city string when the channel has no area name.
            if (TextUtils.isEmpty(channel.getChoicename())) {
                switchCityCurrent.setText(getResources().getString(R.string.city_default));
            } else {
                switchCityCurrent.setText(channel.getChoicename());
            }
        }
    }

    // 检查频道在之前是否被浏览过
    public boolean isChannelFirstSeen(Channel channel) {
        // All flag-1 channels share the "local" key, so seeing one local channel marks every local
        // channel as seen.
        if (channel != null) {
            String channelKey = 1 == channel.getFlag() ? ChannelId.local.toString() : channel.getId();
            return !AppConfig.recordedChannels.contains(channelKey);
        }
        return false;
    }

    public void markChannelSeen(Channel channel) {
        if (channel != null) {
            String channelKey = 1 == channel.getFlag() ? ChannelId.local.toString() : channel.getId();
            if (!AppConfig.recordedChannels.contains(channelKey)) {
                AppConfig.recordedChannels.add(channelKey);
            }
        }
    }

    private void setFooterNoMore() {
        // Tail state 2; onLoadFail sets tail state 1 in its other cases.
        recyclerList.setTailState(2);
    }

    private void saveListCache(String type, int indexList, int flag) {
        // Nothing is saved without rows or units.
        if (!totalItems.isEmpty() && listUnits != null && !listUnits.isEmpty()) {
            // With a list unit, the units' data is refilled with all of totalItems; without one, a
            // list unit with id channel id plus "_DOWN" holding all rows is appended.
            if (indexList >= 0) {
                List data = listUnits.getData();
                if (data == null) {
                    data = new ArrayList<>();
                } else if (!data.isEmpty()) {
                    data.clear();
                }
                data.addAll(totalItems);
            } else {
                ChannelListUnit listUnit = new ChannelListUnit();
                listUnit.setType("list");
                listUnit.setListId(channel.getId() + "_DOWN");
                listUnit.getItem().addAll(totalItems);
                listUnits.add(listUnit);
            }
            // State-512 loads are not written back; every other flag, including the -1 passed by
            // the delete and related-video paths, writes asynchronously under the default URL.
            if (flag != 512) {
                saveCacheAsync(buildDefaultUrl("default"), listUnits);
            }
        }
    }

    /**
     * 去除与前一条广告距离过近的广告
     */
    void removeCloseAds(String type, ChannelListUnits units) {
        // Default loads are never thinned. With a distance of 3 and ads at 2 and 5, a down load
        // removes the ad at 5 and an up load the one at 2; ads at 2 and 6 both stay.
        if (!"default".equals(type) && isAdDistanceEnabled()) {
            try {
                List data = (ArrayList) units.getData();
                boolean isDown = "down".equals(type);
                if (data != null && !data.isEmpty()) {
                    int adPos = -1;
                    for (int i = 0; i < data.size(); i++) {
                        ChannelItemBean bean = (ChannelItemBean) data.get(i);
                        if (bean != null && StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(bean.getType())) {
                            if (adPos != -1 && Math.abs(i - adPos) <= adMergeDistance) {
                                // Down keeps the earlier ad; stepping i back re-checks the item
                                // that moved into slot i.
                                if (isDown) {
                                    data.remove(i--);
                                } else {
                                    // Other loads keep the later ad: the earlier one is removed,
                                    // the current ad moves down one slot and becomes the new
                                    // reference.
                                    data.remove(adPos);
                                    adPos = --i;
                                }
                            } else {
                                adPos = i;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isAdDistanceEnabled() {
        return adMergeDistance > 0;
    }

    public static void setAdMergeDistance(int neighbourNewsNum) {
        // Static, so it applies to every instance; 0 or less restores the default of 3.
        if (neighbourNewsNum <= 0) {
            HeadChannelFragment.adMergeDistance = 3;
        } else {
            HeadChannelFragment.adMergeDistance = neighbourNewsNum;
        }
    }

    private void saveCacheAsync(final String key, final ChannelListUnits units) {
        // The serial executor keeps cache writes in order; a failed write is only logged.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    IfengNewsApp.getInstance().getDataManager().getCacheManager().putSerializable(key, units);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void removeTopNewsItemsFrom(List<ChannelItemBean> items) {
        if (items != null && !items.isEmpty() && items != null && !items.isEmpty()) {
            Iterator<ChannelItemBean> iter = items.iterator();
            while (iter.hasNext()) {
                if (iter.next().isTopNews()) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * 按保留条数裁剪列表，返回计数结果
     */
    private int trimItems(List<ChannelItemBean> items, String type, int retain) {
        int count = 0;
        // retain 0 leaves the list untouched and -1 empties it.
        if (items != null && !items.isEmpty() && retain != 0) {
            try {
                if (retain == -1) {
                    items.clear();
                } else if (items.size() > retain && items != null && !items.isEmpty()) {
                    // Up trimming removes from the front but skips top rows, stopping once the
                    // unvisited rows equal retain. With 10 rows, two of them top, and retain 5,
                    // rows 2 to 4 go and 3 is returned.
                    if ("up".equals(type)) {
                        Iterator<ChannelItemBean> iter = items.iterator();
                        int length = items.size();
                        count = 0;
                        while (iter.hasNext()) {
                            if (iter.next().isTopNews()) {
                                length--;
                                continue;
                            }
                            iter.remove();
                            length--;
                            count++;
                            if (length <= retain) {
                                return count;
                            }
                        }
                        return count;
                    }
                    // Other types keep the first retain rows: 20 rows with retain 8 lose 12.
                    Iterator<ChannelItemBean> iter = items.iterator();
                    int index = 0;
                    while (iter.hasNext()) {
                        iter.next();
                        if (index >= retain) {
                            iter.remove();
                            count++;
                        }
                        index++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    private void removeTopAndRecommendItems() {
        // Clears the pulled flag and removes top rows and the recommend mark from totalItems,
        // since each load brings fresh ones.
        IfengNewsFragment.recommendPulled = false;
        if (totalItems != null && !totalItems.isEmpty()) {
            Iterator<ChannelItemBean> iter = totalItems.iterator();
            while (iter.hasNext()) {
                ChannelItemBean item = iter.next();
                if (!item.isTopNews() && !item.isRecommendPos()) {
                    continue;
                }
                iter.remove();
            }
        }
    }

    private void loadAds(String type, int flag) {
        // Non-up loads: gap ad, refresh ad, focus ads except on sy down loads, list ads where
        // configured, and the float ad on default loads not in state 512. Up loads on other
        // channels with list ads only insert ads into the new rows.
        if (AppConfig.isAdEnabled) {
            if (!"up".equals(type)) {
                loadGapAd();
                bindRefreshAd(downAdData);
                if (!ChannelId.sy.toString().equals(channel.getId()) || !"down".equals(type)) {
                    loadFocusAds();
                }
                if (UrlEncoder.hasListAds(channel.getId())) {
                    loadListAds();
                }
                if ("default".equals(type) && flag != 512) {
                    bindFloatAd();
                }
            } else if (!ChannelId.sy.toString().equals(channel.getId()) && listAds != null
                    && UrlEncoder.hasListAds(channel.getId()) && listAds.insertFallbackAds(totalItems)) {
                itemRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void bindLowerRightAd() {
        // Uses the lower-right ad of the first list unit.
        if (listUnits != null && !listUnits.isEmpty()) {
            int i = 0;
            ChannelListUnit unit;
            while (true) {
                if (i >= listUnits.size()) {
                    unit = null;
                    break;
                }
                unit = listUnits.get(i);
                if (unit != null && "list".equalsIgnoreCase(unit.getType())) {
                    break;
                }
                i++;
            }
            if (unit != null && lineAdsLayout != null) {
                LowerRightAdDataBean lowerRightAdData = unit.getLowerRightAdData();
                lineAdsLayout.showLowerRightAd(lowerRightAdData, channel);
            }
        }
    }

    private void bindFloatAd() {
        // Uses the float ad of the first list unit.
        if (listUnits != null && !listUnits.isEmpty()) {
            int i = 0;
            ChannelListUnit unit;
            while (true) {
                if (i >= listUnits.size()) {
                    unit = null;
                    break;
                }
                unit = listUnits.get(i);
                if (unit != null && "list".equalsIgnoreCase(unit.getType())) {
                    break;
                }
                i++;
            }
            if (unit != null) {
                ChannelItemBean floatAdData = unit.getFloatAdData();
                lineAdsLayout.showWebAd(floatAdData, channel);
            }
        }
    }

    private void updateSportsHeader(int tyLive, int tyTopic, String type) {
        // Needs a non-up load on the sports channel, a tylive unit and a sports header adapter.
        if (!"up".equals(type) && channel != null && ChannelId.sports.toString().equals(channel.getId()) && tyLive >= 0
                && headerAdapter instanceof ChannelSportsAdapter) {
            sportsUnit = listUnits.get(tyLive);
            ((ChannelSportsAdapter) headerAdapter).setChannelListUnit(sportsUnit);
            headerAdapter.notifyDataChanged();
        }
    }

    private void updateFinancialHeader(String type) {
        if (!"up".equals(type)) {
            if (listUnits.isHasFinancialEmergency() && isFinancialHeaderValid()) {
                bindFinancialHeader();
            } else {
                hideFinancialHeader();
            }
        }
    }

    private void updateOlympicHeader() {
        // The ad image loads when photos are visible or it is already cached; otherwise, and on
        // any error, it is cleared.
        if (ChannelId.olym.equals(channel.getId())) {
            ImageView view = (ImageView) olympicHeader.findViewById(R.id.olympic_header_ad);
            try {
                if (PhotoModeUtil.PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(getActivity())
                        && !ImageUrlUtil.isCached(listUnits.get(0).getAd_msg().get(0))) {
                    view.setImageDrawable(null);
                } else {
                    IfengNewsApp.getInstance().getImageLoader()
                            .loadImage(new ImageRequest(listUnits.get(0).getAd_msg().get(0), view, Drawable.class, 258,
                                    getActivity()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                view.setImageDrawable(null);
            }
        }
        if (ChannelId.olym.equals(channel.getId())) {
            // The start time is parsed as an int and stored only if positive; the first ad url is
            // stored globally.
            String startTime;
            if (listUnits.get(0) != null) {
                startTime = listUnits.get(0).getStart_time();
            } else {
                startTime = null;
            }
            if (startTime != null) {
                int parseInt = Integer.parseInt(startTime);
                if (parseInt > 0) {
                    OlympicConfig.startTime = parseInt;
                }
            }
            if (listUnits.get(0).getAd_url() != null) {
                AppConfig.olympicAdUrl = listUnits.get(0).getAd_url().get(0);
            }
        }
    }

    private boolean isRecommendMarkEnabled() {
        return channel != null && ChannelFragmentFactory.isNotSpecialChannel(channel) && !"shortvideo".equals(channel.getType());
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, ChannelListUnits> apiRequest) {
        // The pull guide goes away on any failure.
        removePullGuide();
        if (getActivity() != null) {
            if (slideView != null) {
                slideView.onLoadFail();
            }
            // Type 256 comes from loadFromCacheOrNetwork; it is retried as a default load for the
            // default channel, or whenever the page was not opened from channel management.
            if (apiRequest.getType() == 256) {
                Channel firstChannel = ChannelFragmentFactory.getDefaultChannel();
                if (firstChannel != null && firstChannel.getId().equals(channel.getId())) {
                    loadOnline("default");
                } else if (!flagChannelList) {
                    loadOnline("default");
                }
            } else {
                String type = getRequestAction(apiRequest.getUrl().toString());
                // The sy channel's red envelope icon still refreshes after a failed default load.
                if ("default".equals(type) && ChannelId.sy.toString().equals(channel.getId())) {
                    updateRedEnvelopIcon();
                }
                if ("down".equals(type)) {
                    // With the top bar showing, the toast row reports no new items for 1.5 s;
                    // otherwise a tip does.
                    if (topRecommendView.getVisibility() == View.VISIBLE) {
                        refreshResultToast.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = refreshResultToast.getLayoutParams();
                        params.height = getResources().getDimensionPixelOffset(R.dimen.list_top_toast_height);
                        refreshResultToast.setLayoutParams(params);
                        refreshResultToast.setText(getString(R.string.tips_content_no_refresh));
                        Log.d(TAG, "removeCallbacksAndMessages");
                        mainHandler.removeCallbacksAndMessages(null);
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideRefreshToast(false);
                            }
                        }, 1500L);
                    } else {
                        showTips(getString(R.string.tips_content_no_refresh));
                    }
                }
                // a tail page with no new rows ends the list; a pull with none is no failed page: the tail is the pages'
                // as the first page set it (a failed pull's 加载失败 goes)
                boolean emptyPull = "down".equals(type) && NetworkUtils.isNetworkConnected();
                if (!emptyPull) {
                    super.onLoadFail(apiRequest);
                }
                // Footer: an up load with network and more pages shows no-more; a down load with
                // network restores the page sum; everything else shows tail state 1.
                if ("up".equals(type) && NetworkUtils.isNetworkConnected() && getPageLoader().hasMore()) {
                    setFooterNoMore();
                } else if (emptyPull) {
                    recyclerList.setPageSum(pageSum);
                } else {
                    recyclerList.setTailState(1);
                }
                recyclerList.finishRefresh();
                slideView.requestLayout();
                // Clears the check flag so the list takes touches again.
                if (checkingNews) {
                    checkingNews = false;
                }
            }
        }
    }

    @Override
    public LoadableView getLoadCallback() {
        return loadableViewWrapper;
    }

    @Override
    public void onItemClick(View view, int position) {
        // the list's position counts its header rows; totalItems holds the rows after them
        position = recyclerList.getDataPosition(position);
        if (position >= 0 && position < totalItems.size()) {
            ChannelItemBean bean = totalItems.get(position);
            // The recommend mark refreshes the channel and records a statistic; timeline rows are
            // ignored here.
            if (bean.isRecommendPos()) {
                onVisibilityChanged(true);
                ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.chamrk)
                        .addId(channel != null ? channel.getId() : null).start();
            } else if (!"timeline".equals(bean.getType())) {
                // Video ad rows, and carousel ads with video content converted into a fresh item,
                // are opened here and remembered, so opening another video ad row releases this
                // one first.
                if (view.getId() == R.id.layout_video_ad) {
                    if (videoAdView != null && position != videoAdPosition) {
                        releaseVideoAd();
                    }
                    videoAdView = view;
                    videoAdPosition = position;
                    ChannelItemBinder.openItem(getActivity(), bean, (TextView) view.findViewById(R.id.channel_left_text),
                            channel, view, position);
                } else if (StatisticUtil.ArticleType.LIST_CAROUSEL_ADV.getAbbreviation().equals(bean.getType())
                        && bean.getCarouselAdvContent() != null
                        && "video".equals(bean.getCarouselAdvContent().getAdvShowType())) {
                    if (videoAdView != null && position != videoAdPosition) {
                        releaseVideoAd();
                    }
                    ChannelItemBean adBean = new ChannelItemBean();
                    CarouselAdConverter.convert(adBean, bean.getCarouselAdvContent());
                    videoAdView = view;
                    videoAdPosition = position;
                    ChannelItemBinder.openItem(getActivity(), adBean, (TextView) view.findViewById(R.id.channel_left_text),
                            channel, view, position);
                }
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {}

    private void findAndPlayFirstListItem() {
        AppLogger2.debug(TAG, "findAndPlayFirstListItem,isAutoPlay=" + autoPlayEnabled + "---mPlayingListItem:"
                + playingItemView);
        // Scans laid-out children in order for the first with a clip of an auto-play adapter type,
        // a url, not the big-image body, and a top of -2 or more. It plays only on Wi-Fi and stops
        // at that first match either way.
        if (autoPlayEnabled && playingItemView == null) {
            for (int i = 0; i < recyclerList.getChildCount(); i++) {
                View childAt = recyclerList.getChildAt(i);
                VideoTargetHolder holder = new VideoTargetHolder().bindVideoTarget(childAt);
                if (holder.videoTarget != null && holder.videoTarget.getOriginVideoInfo() != null
                        && !"video_big_img_body".equals(holder.videoTarget.getOriginVideoInfo().getVideoType())
                        && VideoUtils.isAutoPlayAdapterType(holder.videoTarget.getOriginVideoInfo().getAdapterType())
                        && !TextUtils.isEmpty(holder.videoTarget.getOriginVideoInfo().getUrl()) && childAt != null
                        && childAt.getTop() >= -2) {
                    if (NetworkUtils.isWifi()) {
                        playVideoItem(childAt);
                    }
                    return;
                }
            }
        }
    }

    private void checkRecommendPosVisible() {
        boolean visible;
        // Walks the visible positions; any exception counts as not visible. A visible mark sets
        // the in-progress icon, and this method never clears it.
        try {
            int firstVisiblePosition = recyclerList.getFirstVisiblePosition();
            int visibleItemCount = recyclerList.getVisibleItemCount();
            int itemCount = recyclerList.getItemCount();
            int position = firstVisiblePosition;
            while (true) {
                if (position >= firstVisiblePosition + visibleItemCount || position >= itemCount) {
                    visible = false;
                    break;
                }
                int dataPosition = recyclerList.getDataPosition(position);
                ChannelItemBean bean = null;
                if (dataPosition >= 0 && dataPosition < totalItems.size()) {
                    bean = totalItems.get(dataPosition);
                }
                if (bean != null && bean.isRecommendPos()) {
                    visible = true;
                    break;
                }
                position++;
            }
        } catch (Exception e) {
            if (AppLogger2.devMode) {
                AppLogger2.debug(TAG, "while scroll, exception occurs: " + e);
            }
            visible = false;
        }
        if (visible) {
            setDownInProgress(true);
        }
    }

    private int computeScrollOffset() {
        // Rows never recorded add nothing, so the sum is an estimate built from what scrolling has
        // seen.
        int offset = 0;
        for (int i = 0; i < firstVisiblePos; i++) {
            ItemOffset itemOffset = (ItemOffset) itemOffsets.get(i);
            if (itemOffset != null) {
                offset += itemOffset.height;
            }
        }
        ItemOffset current = (ItemOffset) itemOffsets.get(firstVisiblePos);
        return offset - (current == null ? new ItemOffset() : current).top;
    }

    @Override
    public void onViewAttached(RecyclerView.ViewHolder holder) {
        Log.d(TAG, "setPlayingItem");
        // Attaching a different row stops the old clip, binds the new row and re-enables
        // auto-play.
        if (playingItemView != holder.itemView) {
            stopPlayingItem();
            playingItemView = holder.itemView;
            videoHolder.clear();
            videoHolder.bindVideoTarget(holder.itemView);
            autoPlayEnabled = true;
        }
    }

    @Override
    public void onViewDetached(RecyclerView.ViewHolder holder) {
        Log.d(TAG, "onVideoLayerClick");
        // A row reaching the list bottom is scrolled up by its top minus half its height, then
        // played as a tap (playAction 1).
        if (holder.itemView.getBottom() >= recyclerList.getBottom()) {
            recyclerList.smoothScrollBy(0, holder.itemView.getTop() - holder.itemView.getHeight() / 2);
        }
        playAction = 1;
        playVideoItem(holder.itemView);
    }

    @Override
    public void onReset() {
        Log.d(TAG, "afterDetailBack");
        // Releases the player and turns auto-play back on for the next search.
        releaseMediaPlayer();
        autoPlayEnabled = true;
    }

    private void playVideoItem(View view) {
        // Ignored while the fragment is hidden or when the row has no clip. playAction 1 and 2 are
        // put back to 0 after mapping, so only this play is tagged that way.
        if (view != null && !isHidden()) {
            Log.d("CustomMediaPlayer", "playVideoItem");
            VideoTargetHolder holder = new VideoTargetHolder();
            holder.bindVideoTarget(view);
            if (holder.videoTarget != null && holder.videoTarget.getOriginVideoInfo() != null) {
                stopPlayingItem();
                if (playAction == 1) {
                    autoType = "";
                    playType = "";
                    playAction = 0;
                } else if (playAction == 2) {
                    autoType = "";
                    playType = "order";
                    playAction = 0;
                } else if (playAction == 0) {
                    autoType = "auto";
                    playType = "";
                }
                AppLogger2.debug(TAG, "playAction = " + playAction + ",aType = " + autoType + ",pType = " + playType);
                // The row's player is reset and a new PlayItemTask replaces any earlier one on the
                // serial executor.
                holder.videoTarget.resetPlayer();
                VideoInfo originVideoInfo = holder.videoTarget.getOriginVideoInfo();
                if (originVideoInfo != null) {
                    if (playItemTask != null) {
                        playItemTask.setCancelled(true);
                    }
                    playItemTask = new PlayItemTask(originVideoInfo, holder);
                    AsyncTask.SERIAL_EXECUTOR.execute(playItemTask);
                }
            }
        }
    }

    public boolean isVideoPlaying() {
        return videoHolder.videoTarget != null ? videoHolder.videoTarget.isPlaying() : false;
    }

    public void resumeVideo() {
        if (videoHolder.videoTarget != null) {
            videoHolder.videoTarget.resumePlayer();
        }
    }

    public void playVideo() {
        if (videoHolder.videoTarget != null) {
            videoHolder.videoTarget.startPlayer();
        }
    }

    public void stopVideoServices() {
        if (videoHolder.videoTarget != null) {
            videoHolder.videoTarget.pausePlayer();
        }
    }

    public void stopPlayingItem() {
        Log.d("CustomMediaPlayer", "stopPlayingItem");
        // Play time is reported before anything is reset. With a bound row, its task is cancelled,
        // its player reset and the binding cleared.
        reportPlayDuration(playedMillis);
        if (playingVideoInfo != null) {
            Log.d("CustomMediaPlayer", "stop title:" + playingVideoInfo.getTitle());
        }
        if (playingItemView != null) {
            if (playItemTask != null) {
                playItemTask.setCancelled(true);
            }
            videoHolder.videoTarget.resetPlayer();
            videoHolder.clear();
            playingItemView = null;
        }
    }

    private void savePosition() {
        if (videoHolder.videoTarget != null) {
            videoHolder.videoTarget.saveProgress();
        }
    }

    private void completeVideo() {
        if (videoHolder.videoTarget != null) {
            videoHolder.videoTarget.saveVideoInfo();
        }
    }

    private void setVideoComplete(boolean complete) {
        if (videoHolder.videoTarget != null) {
            videoHolder.videoTarget.setComplete(complete);
        }
    }

    @Override
    public void onDisconnected(NetworkInfo info) {
        // Redraws rows so they can reflect the network change.
        if (itemRecyclerAdapter != null) {
            itemRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConnected(NetworkInfo info) {
        if (itemRecyclerAdapter != null) {
            itemRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChanged(NetworkInfo info) {}

    @Override
    public boolean onKey(KeyEvent event) {
        // A back key press while the player is active toggles playback and consumes the key;
        // anything else passes on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            Log.d(getClass().getSimpleName(), "dispatchKeyEvent");
            if (videoHolder.videoTarget != null && videoHolder.videoTarget.isPlayerActive()) {
                videoHolder.videoTarget.togglePlayback();
                return true;
            }
        }
        return false;
    }

    private void setDownInProgress(boolean inProgress) {
        // Only for channels that show the recommend mark, and only while the news tab is the
        // current fragment.
        if (isRecommendMarkEnabled()) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof IfengTabMainActivity) {
                IfengTabMainActivity mainActivity = (IfengTabMainActivity) activity;
                if (mainActivity.getCurrentFragment() instanceof IfengNewsFragment) {
                    mainActivity.updateNewsTabIcon(inProgress, true);
                }
            }
        }
    }

    @Override
    public void onAdsInserted(boolean changed) {
        // Only an actual change redraws the list.
        if (changed && itemRecyclerAdapter != null) {
            itemRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAdsChanged(boolean changed) {
        if (changed && itemRecyclerAdapter != null) {
            itemRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFocusAdsChanged(boolean success) {
        // New focus ads rebind the slider; on failure it only starts scrolling when focus ads may
        // show.
        if (slideView != null) {
            if (success) {
                slideView.setData(focusUnit, channel, shouldShowFocusAds());
            } else if (shouldShowFocusAds()) {
                slideView.startAutoScroll();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppLogger2.debug(TAG, channel == null ? "" : channel.getName() + "onHiddenChanged:" + hidden);
        // Showing re-enables auto-play where it applies, schedules it and redraws follow lists;
        // hiding releases the player.
        if (!hidden) {
            if (VideoUtils.isHomeVideoChannel(getActivity(), channel)) {
                autoPlayEnabled = true;
            }
            if (NetworkUtils.isWifi() && channel != null && ChannelId.sp.equals(channel.getId())
                    && "guide".equals(channel.getFrom())) {
                autoPlayEnabled = true;
            }
            scheduleAutoPlay();
            refreshFollowList();
        } else {
            releaseMediaPlayer();
        }
    }

    private void releaseMediaPlayer() {
        AppLogger2.debug(TAG + "--CustomMediaPlayer", "releaseMediaPlayer");
        // The position is saved before stopping so the clip can resume later; auto-play stays off
        // until something enables it again.
        savePosition();
        stopPlayingItem();
        delayHandler.removeCallbacksAndMessages(null);
        autoPlayEnabled = false;
        if (playItemTask != null) {
            playItemTask.setCancelled(true);
        }
    }

    private void refreshFollowList() {
        try {
            // Only follow-type channels redraw when shown again; errors are only logged.
            if ("follownew".equals(channel.getType()) && recyclerList != null && itemRecyclerAdapter != null
                    && itemRecyclerAdapter.getItems() != null) {
                AppLogger2.debug("onHiddenChanged", channel.getId() + " nodtify list");
                itemRecyclerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFocusAds() {
        // Skipped when showAdvertFocus is 1. The ad site comes from the channel or from the
        // focus-site lookup, which is stored on the channel; with neither, no request is sent.
        if (showAdvertFocus != 1) {
            String adSite = channel.getAdSite();
            if (TextUtils.isEmpty(adSite)) {
                adSite = UrlEncoder.getFocusAdSite(channel.getId());
                if (TextUtils.isEmpty(adSite)) {
                    return;
                }
                channel.setAdSite(adSite);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("select", "adCarousel");
            params.put("position", adSite);
            AdvertManager.request(params, plutusCallback);
        }
    }

    private void bindRefreshAd(ChannelItemBean bean) {
        if (bean != null) {
            // The ad link is copied and handed to the pull header, whose ad image view is inflated
            // on first use. Without a thumbnail only the exposure is tracked and the image is
            // hidden.
            bean.copyAdsLink();
            if (recyclerList.getHeaderView() != null) {
                ((HeaderView) recyclerList.getHeaderView()).setRefreshAd(bean, channel.getId());
            }
            HeaderView headerView = (HeaderView) recyclerList.getHeaderView();
            ImageView adView = (ImageView) headerView.getAdView();
            if (adView == null) {
                adView = (ImageView) LayoutInflater.from(getActivity())
                        .inflate(R.layout.refresh_ad_imageview, headerView, false);
                headerView.setAdView(adView);
            }
            if (TextUtils.isEmpty(bean.getThumbnail())) {
                StatisticUtil.trackAdExposureWithChannel(bean.getPid(), getActivity(), channel);
                adView.setVisibility(View.INVISIBLE);
            } else {
                adView.setVisibility(View.VISIBLE);
                IfengNewsApp.getInstance().getImageLoader()
                        .loadImage(new ImageRequest(bean.getThumbnail(), adView, Drawable.class, 258, getActivity()));
            }
        }
    }

    private void loadListAds() {
        // Channels other than sy with list ads and showAdvert not 1 request their list ad
        // position.
        if (!ChannelId.sy.toString().equals(channel.getId()) && showAdvert != 1
                && UrlEncoder.hasListAds(channel.getId())) {
            Map<String, String> params = new HashMap<>();
            params.put("select", "adCarousel");
            params.put("position", UrlEncoder.getListAdPosition(channel.getId()));
            AdvertManager.request(params, carouselCallback);
        }
    }

    private void setBannerVisible(boolean visible) {
        if (bannerWrapper != null) {
            if (visible) {
                bannerWrapper.setVisibility(View.GONE);
            } else {
                bannerWrapper.setVisibility(View.GONE);
            }
        }
    }

    private void loadGapAd() {
        // sy channel only, while the gap ad has been shown fewer than two times and has an image;
        // the image goes into the right-hand group.
        if (ChannelId.sy.toString().equals(channel.getId()) && AppConfig.gapAdShowCount < 2
                && AppConfig.gapAdMaterial != null && !TextUtils.isEmpty(AppConfig.gapAdMaterial.getImageURL())) {
            ImageView view = (ImageView) ((RelativeLayout) loadableViewWrapper
                    .findViewById(R.id.head_channel_fgmt_right_group_id))
                    .findViewById(R.id.head_channel_gap_ad_img_id);
            ImageRequest request = new ImageRequest<>(AppConfig.gapAdMaterial.getImageURL(), view, Drawable.class, 258);
            IfengNewsApp.getInstance().getImageLoader().loadImage(request);
        }
    }

    private void onPreloadFinished() {
        // The callback is cleared after a single call.
        if (preloadCallback != null) {
            preloadCallback.onPreloaded();
            preloadCallback = null;
        }
    }

    private void startPreload(String type, int flag) {
        // Skipped for state-512 loads and while preloaded units wait; otherwise the task is
        // reposted 800 ms later with this load's direction.
        if (flag != 512) {
            preloadDown = "down".equals(type);
            if (preloadUnits == null) {
                mainHandler.removeCallbacks(preloadTask);
                mainHandler.postDelayed(preloadTask, 800L);
            }
        }
    }

    /**
     * 当天删除过的视频置顶广告替换为占位广告
     */
    private void replaceVideoAds(ChannelListUnits units) {
        List data = (ArrayList) units.getData();
        if (data != null && !data.isEmpty()) {
            int deleteDay = AppPrefs.getInt(getActivity(), "key_video_top_adv_delete_time_millis_" + channel.getId(), 0);
            // The stored value is a day of the year. Video top ads are replaced by placeholders
            // only on that day. With nothing stored (0), nothing is replaced, because
            // DAY_OF_YEAR starts at 1.
            if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == deleteDay) {
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    ChannelItemBean bean = (ChannelItemBean) data.get(i);
                    if (bean != null && !TextUtils.isEmpty(bean.getPid()) && bean.getAdapterType() == ChannelItemBean.TYPE_VIDEO_ADV_NEW_LARGE) {
                        data.set(i, UrlEncoder.getPlaceholderAd(bean.getPid()));
                    }
                }
            }
        }
    }

    private void recordVideoAdDelete(ChannelItemBean bean) {
        // Stores today's day of the year for this channel; replaceVideoAds compares only that
        // number.
        if (bean.isAd() && bean.getAdapterType() == ChannelItemBean.TYPE_VIDEO_ADV_NEW_LARGE) {
            AppPrefs.putInt(getActivity(), "key_video_top_adv_delete_time_millis_" + channel.getId(),
                    Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        }
    }

    private void reportPlayDuration(long millis) {
        // Only positive time is reported. List clips add a read record in whole seconds (12500 ms
        // gives "12") and a video statistic; ad clips report through reportAdPlay. The counter
        // then goes back to 0.
        if (playingVideoInfo != null && millis > 0L) {
            if ("video_list_body".equals(playingVideoInfo.getVideoType())) {
                String channelId = channel != null ? channel.getId() : "sy";
                UserReadRecord.getInstance().addRecord(playingVideoInfo.getSimId(), playingVideoInfo.getGuid(),
                        "video", String.valueOf(millis / 1000L), null, channelId);
                reportVideoStatistic(true, millis);
            } else if ("video_pre_ad".equals(playingVideoInfo.getVideoType())
                    || "video_after_ad".equals(playingVideoInfo.getVideoType())
                    || "video_ad_body".equals(playingVideoInfo.getVideoType())
                    || "video_web_ad_body".equals(playingVideoInfo.getVideoType())
                    || "video_new_ad_body".equals(playingVideoInfo.getVideoType())
                    || "video_ad_h5".equals(playingVideoInfo.getVideoType())) {
                reportAdPlay(millis);
            }
            playedMillis = 0L;
        }
    }

    protected void reportAdPlay(long millis) {
        // Builds a GET with the device id, ad guid, play time in seconds, oid, pid, app version,
        // product id and OS, and sends it without a callback.
        StringBuilder builder = new StringBuilder("https://ads.example/ad/video.php?");
        builder.append("uid=").append(DeviceInfo.getDeviceId(getActivity()));
        builder.append("&adid=").append(playingVideoInfo.getGuid());
        builder.append("&ptime=").append(StatisticUtil.toSeconds(millis));
        builder.append("&oid=").append(playingVideoInfo.getOid());
        builder.append("&pid=").append(playingVideoInfo.getPid());
        builder.append("&gv=").append(UrlBuilder.getVersion(getActivity()));
        builder.append("&proid=").append(UrlBuilder.getProductId());
        builder.append("&os=").append(UrlBuilder.getOs());
        String url = builder.toString();
        AppLogger2.debug("sdebug", url);
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(url, null, String.class, 257));
    }

    private void reportVideoStatistic(boolean completed, long millis) {
        // Needs a guid. Sends play and video durations, completion yes or no, the channel as ref
        // and page, chvideo as type, tokens, sim id, autoType, playType, show type and path.
        if (playingVideoInfo != null && !TextUtils.isEmpty(playingVideoInfo.getGuid())) {
            String channelId = "";
            String chVideo = "";
            if (channel != null) {
                channelId = channel.getId();
                chVideo = channel.getChVideo();
            }
            VStatistic.newVStatistic().addVid("video_" + playingVideoInfo.getGuid())
                    .addPdur(StatisticUtil.toSeconds(millis)).addVdur(playingVideoInfo.getLength())
                    .addYn(completed ? "yes" : "no").addRef(channelId).addPgid(channelId).addType(chVideo)
                    .addRtoken(playingVideoInfo.getrToken()).addXtoken(playingVideoInfo.getXtoken())
                    .addSimid(playingVideoInfo.getSimId()).addAType(autoType).addPtype(playType)
                    .addShowType(playingVideoInfo.getShowType()).addSrc(playingVideoInfo.getPath()).start();
        }
    }

    private void reportPagePlay() {
        // Only list clips; the reported row number is the child index among laid-out rows, 0 when
        // no row is bound.
        if (playingVideoInfo != null && "video_list_body".equals(playingVideoInfo.getVideoType())) {
            String ref = channel != null ? channel.getId() : "";
            int index = recyclerList != null && playingItemView != null ? recyclerList.indexOfChild(playingItemView) : 0;
            PageStatistic.newPageStatistic().addID("video_" + playingVideoInfo.getGuid()).addRef(ref).addAtype(autoType)
                    .addType(StatisticUtil.StatisticPageType.pgplay).addRecomToken(playingVideoInfo.getrToken())
                    .addXtoken(playingVideoInfo.getXtoken()).addSimId(playingVideoInfo.getSimId())
                    .addRnum("" + index).addSrc(playingVideoInfo.getColumnId())
                    .addShowType(playingVideoInfo.getShowType()).addRefType(playingVideoInfo.getRefType()).start();
        }
    }

    private void reportVideoEnds() {
        // Web and new ad bodies fire each end beacon url once.
        if (playingVideoInfo != null
                && ("video_web_ad_body".equals(playingVideoInfo.getVideoType())
                || "video_new_ad_body".equals(playingVideoInfo.getVideoType()))
                && playingVideoInfo.getVideoEnds() != null && playingVideoInfo.getVideoEnds().size() > 0) {
            for (int i = 0; i < playingVideoInfo.getVideoEnds().size(); i++) {
                IfengNewsApp.getHttpManager()
                        .addRequest(new ImageRequest(playingVideoInfo.getVideoEnds().get(i), null, String.class, 257));
            }
        }
    }

    private void reportVideoBegins(long seconds) {
        AppLogger2.debug(TAG, "seconds=" + seconds);
        // The same ad types fire their begin beacons only when playback starts at second 0.
        if (playingItemView != null && videoHolder.videoTarget != null && seconds == 0L && playingVideoInfo != null
                && ("video_web_ad_body".equals(playingVideoInfo.getVideoType())
                || "video_new_ad_body".equals(playingVideoInfo.getVideoType()))
                && playingVideoInfo.getVideoBegins() != null && playingVideoInfo.getVideoBegins().size() > 0) {
            for (int i = 0; i < playingVideoInfo.getVideoBegins().size(); i++) {
                IfengNewsApp.getHttpManager()
                        .addRequest(new ImageRequest(playingVideoInfo.getVideoBegins().get(i), null, String.class, 257));
            }
        }
    }

    /**
     * 播放过半时在当前视频后插入一条相关视频
     */
    private void insertRelativeVideo(VideoInfo info) {
        ChannelItemBean current = null;
        // Runs once per clip and only past half the duration: a 60 s clip qualifies after 30 s.
        if (!relativeInserted && playingItemView != null && videoHolder.videoTarget != null
                && videoHolder.videoTarget.getCurrentPosition() > videoHolder.videoTarget.getDuration() / 2L) {
            relativeInserted = true;
            ChannelItemBean next;
            int nextIndex;
            search: {
                // Finds the playing item by guid and takes the row after it; without a next row no
                // request is sent.
                if (itemRecyclerAdapter != null && itemRecyclerAdapter.getItems() != null) {
                    for (int i = 0; i < itemRecyclerAdapter.getItems().size(); i++) {
                        if (info != null && info.getGuid() != null
                                && info.getGuid().equals(((ChannelItemBean) itemRecyclerAdapter.getItemAt(i)).getId())) {
                            current = (ChannelItemBean) itemRecyclerAdapter.getItemAt(i);
                            if (i + 1 < itemRecyclerAdapter.getItems().size()) {
                                nextIndex = i + 1;
                                next = (ChannelItemBean) itemRecyclerAdapter.getItemAt(nextIndex);
                                break search;
                            }
                            next = null;
                            nextIndex = 0;
                            break search;
                        }
                    }
                }
                next = null;
                nextIndex = 0;
            }
            if (current != null && next != null) {
                AppLogger2.debug(TAG, current.isInserted() + "," + next.isInsert());
                // Neither the current row nor the next may already be part of an insert, so each
                // pair gets one related clip.
                if (!current.isInserted() && !next.isInsert()) {
                    current.setInserted(true);
                    String url = buildVideoAdListUrl(AppConfig.relativeVideoUrl, info.getGuid());
                    final int insertIndex = nextIndex;
                    ImageRequest request = new ImageRequest<>(url, new RequestCallback<VideoRelativeBean>() {
                        @Override
                        public void onLoadFinish(ImageRequest<?, ?, VideoRelativeBean> apiRequest) {
                            AppLogger2.debug(TAG, "downInsertRelativeVideo postExecut");
                        }

                        @Override
                        public void onLoadSuccess(ImageRequest<?, ?, VideoRelativeBean> apiRequest) {
                            AppLogger2.debug(TAG, "downInsertRelativeVideo loadComplete");
                            if (isAdded() && apiRequest.getResult() != null) {
                                VideoRelativeBean relativeBean = apiRequest.getResult();
                                if (relativeBean != null && relativeBean.getRelativeVideoInfo() != null
                                        && relativeBean.getRelativeVideoInfo().size() > 0) {
                                    ChannelItemBean relative = relativeBean.getRelativeVideoInfo().get(0);
                                    relative.setInsert(true);
                                    // The first related clip goes into the next row's slot, and
                                    // the list is written to the cache again.
                                    itemRecyclerAdapter.insertItem(relative, insertIndex);
                                }
                                if (listUnits != null && !listUnits.isEmpty()) {
                                    int listIndex = listUnits.size() - 1;
                                    while (true) {
                                        if (listIndex < 0) {
                                            listIndex = -1;
                                            break;
                                        }
                                        ChannelListUnit unit = listUnits.get(listIndex);
                                        if (unit != null && "list".equalsIgnoreCase(unit.getType())) {
                                            break;
                                        }
                                        listIndex--;
                                    }
                                    if (listIndex >= 0) {
                                        saveListCache("default", listIndex, -1);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onLoadFail(ImageRequest<?, ?, VideoRelativeBean> apiRequest) {
                            AppLogger2.debug(TAG, "downInsertRelativeVideo loadFail");
                            // A failure allows another attempt on a later onPlaying.
                            relativeInserted = false;
                        }
                    }, VideoRelativeBean.class, new ApiUrls.VideoRelativeParser(), 257);
                    IfengNewsApp.getHttpManager().addRequest(request);
                }
            }
        }
    }

    private void onVideoCompletion() {
        // The reward check reads playedMillis before reportPlayDuration resets it; reward type 18
        // needs a document id and at least the configured play time.
        if (ReadTaskConfig.getInstance().isEnabled()) {
            int position = videoHolder.videoTarget.getPosition();
            if (position >= 0 && position < itemRecyclerAdapter.getItemCount()) {
                ChannelItemBean bean = (ChannelItemBean) itemRecyclerAdapter.getItemAt(position);
                if (bean != null && !TextUtils.isEmpty(bean.getDocumentId()) && playedMillis >= AppConfig.readTaskMinMillis) {
                    ReadRewardFeedback reporter = new ReadRewardFeedback(getActivity());
                    reporter.setRewardType(18);
                    reporter.requestFeedback(bean.getDocumentId());
                }
            }
        }
        reportPlayDuration(playedMillis);
        // Sequential play continues while the shared counter is below the configured limit: with a
        // limit of 3, three automatic continuations, until a drag resets it. The play list's next
        // clip wins over the next row.
        if (videoHolder.videoTarget != null && AppConfig.isNetworkAvailable && IfengTabMainActivity.autoPlayCount < AppConfig.lastPlaybackPosition) {
            MediaPlayerFrameLayout player = videoHolder.videoTarget;
            if (player.hasNextVideo()) {
                IfengTabMainActivity.autoPlayCount++;
                player.playNextVideo();
            } else if (VideoUtils.canAutoPlayOnStart(getActivity(), channel)) {
                IfengTabMainActivity.autoPlayCount++;
                final int index = recyclerList.indexOfChild(playingItemView);
                // An active player is toggled and stopped, then the next row is looked for after
                // 500 ms.
                if (videoHolder.videoTarget.isPlayerActive()) {
                    videoHolder.videoTarget.togglePlayback();
                    stopPlayingItem();
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToNextItem(index);
                        }
                    }, 500L);
                } else {
                    scrollToNextItem(index);
                }
            }
        }
    }

    private void scrollToNextItem(int index) {
        AppLogger2.debug(TAG + "--CustomMediaPlayer", "scrollToNextItem:" + index);
        // Takes the next laid-out child with a player, scrolls by its top minus half its height
        // and plays it 500 ms later as sequential play.
        for (int i = index + 1; i < recyclerList.getChildCount(); i++) {
            final View child = recyclerList.getChildAt(i);
            if (child != null) {
                VideoTargetHolder holder = new VideoTargetHolder();
                holder.bindVideoTarget(child);
                if (holder.videoTarget != null) {
                    recyclerList.smoothScrollBy(0, child.getTop() - child.getHeight() / 2);
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playAction = 2;
                            playVideoItem(child);
                        }
                    }, 500L);
                    return;
                }
            }
        }
    }

    private void updatePlayingInfo() {
        // The previous clip's guid is kept before the new info is read from the bound player.
        if (playingVideoInfo != null) {
            lastGuid = playingVideoInfo.getGuid();
        }
        playingVideoInfo = getPlayingVideoInfo();
    }

    private VideoInfo getPlayingVideoInfo() {
        return videoHolder.videoTarget != null ? videoHolder.videoTarget.getPlayingVideoInfo() : null;
    }

    private VideoInfo getOriginVideoInfo() {
        return videoHolder.videoTarget != null ? videoHolder.videoTarget.getOriginVideoInfo() : null;
    }

    @Override
    public void onPreloadChanged(boolean refreshing) {}

    private void reportRefresh(String type, int count) {
        // Down loads take and reset the pending source and tag, defaulting pty to active; default
        // loads report auto; up loads report the next-page action.
        String pty = null;
        String tag = "";
        StatisticUtil.StatisticRecordAction action;
        if ("down".equals(type)) {
            if (TextUtils.isEmpty(RefreshSource.pty)) {
                pty = StatisticUtil.ActionPty.active.toString();
            } else {
                pty = RefreshSource.pty;
                RefreshSource.pty = "";
            }
            action = StatisticUtil.StatisticRecordAction.cdr;
            tag = RefreshSource.tag;
            RefreshSource.tag = "";
            markPullDown();
        } else if ("default".equals(type)) {
            pty = StatisticUtil.ActionPty.auto.toString();
            action = StatisticUtil.StatisticRecordAction.cdr;
        } else if ("up".equals(type)) {
            action = StatisticUtil.StatisticRecordAction.pnp;
            pty = StatisticUtil.ActionPty.ch.toString();
        } else {
            action = null;
        }
        String id;
        if (channel != null) {
            id = channel.getId();
        } else {
            id = "";
        }
        // Flag-2 channels report srhkey_ plus the URL-encoded name with tag t31, theme channels
        // htkey_ with t30: a name "a b" becomes srhkey_a+b.
        if (channel != null) {
            if (channel.getFlag() == 2) {
                if (!TextUtils.isEmpty(channel.getName())) {
                    try {
                        id = URLEncoder.encode(channel.getName(), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    id = "srhkey_" + id;
                    tag = StatisticUtil.TagId.t31.toString();
                }
            } else {
                String channelType = channel.getType();
                if (!TextUtils.isEmpty(channelType) && "theme".equals(channelType) && !TextUtils.isEmpty(channel.getName())) {
                    try {
                        id = URLEncoder.encode(channel.getName(), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    id = "htkey_" + id;
                    tag = StatisticUtil.TagId.t30.toString();
                }
            }
        }
        new ActionStatistic.Builder().addType(action).addId(id).addPty(pty).addTag(tag).addRfnum(count)
                .addXToken(args == null ? "" : args.getXToken()).builder().runStatistics();
    }

    private void checkRequestPermission() {
        // sy channel inside the tab activity; the prompt is requested only when the stored count
        // is exactly 3 and it has not been shown.
        if (getActivity() != null && getActivity() instanceof IfengTabMainActivity && channel != null) {
            String id = channel.getId();
            if (!TextUtils.isEmpty(id) && ChannelId.sy.toString().equals(id)) {
                int requestCount = AppPrefs.getInt(getActivity(), "request_permission_count", 0);
                if (!AppPrefs.getBoolean(getActivity(), "request_permission_show", false) && requestCount == 3) {
                    ((IfengTabMainActivity) getActivity()).requestPermissions();
                }
            }
        }
    }

    private String getRetainKey(String type) {
        // Gives retain_old_data_count_ plus the type, an underscore and the channel id; null
        // without a channel id or type.
        return channel != null && !TextUtils.isEmpty(channel.getId()) && !TextUtils.isEmpty(type)
                ? "retain_old_data_count_" + type + "_" + channel.getId() : null;
    }

    private void saveRetainCount(String type, int count) {
        String key = getRetainKey(type);
        // Written with apply, and mirrored into retainCount for the default type.
        if (!TextUtils.isEmpty(key)) {
            AppLogger2.debug("loadcomplete", key + "; reatain count = " + count);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            editor.putInt(key, count);
            editor.apply();
            if ("default".equals(type)) {
                this.retainCount = count;
            }
        }
    }

    private String getPlayRefSource(ChannelItemBean bean) {
        // Category subscriptions give their category id; items without subscription info give
        // their video column id; otherwise the result is empty.
        String source = "";
        if (bean.getSubscribe() != null && !TextUtils.isEmpty(bean.getSubscribe().getType())) {
            if (SubscribeManager.isCategoryType(bean.getSubscribe().getType())
                    && !TextUtils.isEmpty(bean.getSubscribe().getCateid())) {
                source = bean.getSubscribe().getCateid();
            }
        } else if (bean.getPhvideo() != null) {
            String columnId = bean.getPhvideo().getColumnid();
            if (!TextUtils.isEmpty(columnId)) {
                source = columnId;
            }
        }
        return source;
    }

    /**
     * Size of a row as last seen at the top of the list, for computeScrollOffset.
     */
    class ItemOffset {
        int height = 0;
        int top = 0;
    }

    /**
     * Built in playVideoItem and run on the serial executor; the play list is assembled off the
     * main thread and posted back to it.
     */
    class PlayItemTask implements Runnable {
        private boolean cancelled = false;
        private VideoInfo videoInfo;
        private VideoTargetHolder holder;

        PlayItemTask(VideoInfo videoInfo, VideoTargetHolder holder) {
            this.videoInfo = videoInfo;
            this.holder = holder;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            // Cancellation is checked before and after building the list, since the list is built
            // between the two checks.
            if (cancelled) {
                Log.d("canceltask", "mPlayItemTask isCancelled:" + videoInfo.getTitle());
            } else {
                videoInfo.setAdFrom("vfeed");
                final LinkedList playList = VideoUtils.getVideoListWithAds(getContext(), videoInfo, channel.getId(), "",
                        HeadChannelFragment.sPlayAction, HeadChannelFragment.sPlayIndex++);
                if (cancelled) {
                    Log.d("canceltask", "mPlayItemTask isCancelled:" + videoInfo.getTitle());
                } else {
                    if (HeadChannelFragment.sPlayAction == 1) {
                        HeadChannelFragment.sPlayAction = 0;
                    }
                    delayHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Plays only while the fragment's binding still points at this player;
                            // a list for a row that lost its binding is dropped.
                            if (holder.videoTarget != null && holder.videoTarget == videoHolder.videoTarget) {
                                holder.videoTarget.playList(playList);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fired once by onPreloadFinished for the load waiting in schedulePreload.
     */
    interface PreloadCallback {
        void onPreloaded();
    }
}
