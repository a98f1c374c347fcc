/*
 * Shows one news channel as a pull-to-refresh RecyclerView whose header views (slide carousel,
 * finance or local placeholder, live trailer, horizontal navigation, second navigation, fast
 * messages, short news) are rebuilt from each first-page response, and fills the list's rows with
 * ads and a weather card. The views are built in onCreateView through initViews, initList and
 * initHeaders. Loads start from refresh, loadMore, onVisibilityChanged or onRetry, get their URL
 * from getParams, and pass this fragment as the request callback. onLoadFinish filters and checks
 * the parsed ChannelListUnits, then onLoadSuccess binds the headers and lets the base class append
 * the rows. channelItems is the one row list shared with the adapter, VideoAdController2 and the
 * ad inserters, and itemMap holds ads keyed by position. Inline video plays when scrolling stops
 * on Wi-Fi and stops once its row leaves the screen.
 */
package com.tortemex.news2.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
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
import com.tortemex.news2.activity.LivingTrailerActivity;
import com.tortemex.news2.activity.ProvinceSwitchActivity;
import com.tortemex.news2.activity.SplashActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.LiveChannelItem;
import com.tortemex.news2.bean.LivetHeaderBean;
import com.tortemex.news2.bean.LowerRightAdDataBean;
import com.tortemex.news2.bean.SportMatchInfo;
import com.tortemex.news2.bean.Stock;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.WeatherBean;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.VStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.SportsLiveExt;
import com.tortemex.news2.channel.header.FastMessageHeader;
import com.tortemex.news2.channel.header.IfengPlaceholderView;
import com.tortemex.news2.channel.header.NormalHeadView;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.plutus.view.VideoAdController;
import com.tortemex.news2.plutus.view.VideoAdPlayer;
import com.tortemex.news2.usercenter.utils.UserTokenPacket;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;
import com.tortemex.news2.widget.AutoScrollTextView;
import com.tortemex.news2.widget.BaseMediaController;
import com.tortemex.news2.widget.ChannelRecyclerList;
import com.tortemex.news2.widget.HeaderView;
import com.tortemex.news2.widget.IfengAdsLayout;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.NetWorkImageView;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.TopBarHidePlaceHolder;
import com.tortemex.news2.widget.parallax_viewpager.IfengSlideView;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.ChannelItemRecyclerAdapter;
import unnamed.ChannelListDelegate;
import unnamed.HeaderAdapter;
import unnamed.LocalAdHeaderAdapter;
import unnamed.ChannelSportsAdapter;
import unnamed.ChannelStockAdapter;
import unnamed.ViewHolderListener;
import unnamed.VideoTargetHolder;
import unnamed.ChannelItemBinder;
import unnamed.ChannelListFilter;
import unnamed.EventRecorder;
import unnamed.VideoPlayerView;
import unnamed.VideoUtils;
import unnamed.PageLifecycleListener;
import unnamed.AdvertManager;
import unnamed.AdMaterialCache;
import unnamed.RedPacketManager;
import unnamed.VideoAdController2;
import unnamed.ChannelFragmentFactory;
import unnamed.DeviceUtils2;
import unnamed.DialogUtil;
import unnamed.ImageUrlUtil;
import unnamed.InfoFlowUtils;
import unnamed.DeepLinkRouter;
import unnamed.UrlBuilder;
import unnamed.AppPrefs;
import unnamed.RedEnvelopState;
import unnamed.SubscribeManager;
import unnamed.OlympicConfig;
import unnamed.UserReadRecord;
import unnamed.AdListBase;
import unnamed.UrlEncoder;
import unnamed.CarouselListAds;
import unnamed.FocusSlideAds;
import unnamed.CarouselAdInserter;
import unnamed.ChannelListAdsLoader;
import unnamed.DisplayUtil;
import unnamed.SpacingDecoration;
import unnamed.ZhizhiAlbumChecker;
import unnamed.NetworkUtils;
import unnamed.ImageLoader2;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.RetryListener;
import unnamed.LoadableView;
import unnamed.ResponseParser;
import unnamed.AppLogger2;
import unnamed.DeviceInfo;
import unnamed.RecyclerItemClickListener;
import unnamed.AppConfig;
import unnamed.LocalChannelUtil;
import unnamed.EmojiRainManager;
import unnamed.ApiUrls;
import unnamed.LiveChannelAdapter;
import unnamed.ChannelListAdapter2;
import unnamed.BlockChainLoader;
import unnamed.FinanceStockLoader;
import unnamed.AdMaterialLoader;

/**
 * Implements the list, ad, click and pull-refresh callbacks itself, so this instance is what the
 * ad helpers (CarouselAdInserter, CarouselListAds, FocusSlideAds), the RecyclerItemClickListener
 * and the list's refresh listener call back into.
 */
public class NormalChannelFragment extends IfengListLoadableFragment<ChannelListUnits> implements ViewHolderListener, AdListBase.Listener, CarouselAdInserter.Listener, RecyclerItemClickListener.OnItemClickListener,
        BaseChannelListAds.OnAdsChangedListener, PullRefreshRecyclerView.RefreshListener {
    private static final String TAG = NormalChannelFragment.class.getSimpleName();

    public static int sourceType = 1;

    public static int sourceKind = 1;

    /**
     * Root view returned by onCreateView: it wraps the layout built in initViews, shows the
     * loading and retry states, and is the LoadableView given to the base class through
     * getLoadCallback. onDestroy sets it to null.
     */
    private LoadableViewWrapper loadableWrapper;

    /**
     * Main list adapter. initList gives it channelItems itself, so any change to that list shows
     * up after a notify call.
     */
    private ChannelItemRecyclerAdapter adapter;
    /**
     * Horizontal list inside the live or the twoses header. initHeaders takes only one of those
     * branches, so one field serves both.
     */
    private RecyclerView horizontalRecyclerView;
    private LiveChannelAdapter liveTrailerAdapter;
    private ChannelListAdapter2 twosesAdapter;
    private LinearLayout trailerContainer;
    private AutoScrollTextView autoScrollText;
    private TextView livingCountText;
    private View liveHeaderView;
    /**
     * Carousel header that shows focusUnit's items and the weather card. It is added as the first
     * header in initList and is removed and re-added by onLoadSuccess as the response's head-view
     * flag changes.
     */
    private IfengSlideView slideView;
    private NetWorkImageView redEnvelopIcon;
    private RelativeLayout redEnvelopEntry;
    private RelativeLayout twosesHeader;
    private ImageView redEnvelopNew,redEnvelopClose;
    /**
     * Created in initList for every channel, but initHeaders adds it as a header only for finance,
     * block and flag-1 channels. onLoadSuccess removes and re-adds it after slideView whenever the
     * slide header comes back.
     */
    private IfengPlaceholderView placeholderView;
    /**
     * Set by initHeaders to a LocalAdHeaderAdapter for flag-1 channels and to a
     * ChannelStockAdapter for finance and block, and left null for the rest. The loaders in
     * loadHeaderData receive it, and onLoadSuccess feeds it the sports unit when it is a
     * ChannelSportsAdapter.
     */
    private HeaderAdapter financialAdapter;
    private PageLifecycleListener lifecycleListener;
    /** The news tab holding this channel: its top bar shows a shadow once the list leaves the top. */
    private IfengNewsFragment topBarController;
    /**
     * Header of the olym channel: onLoadSuccess loads its ad image from the first unit's ad_msg
     * list.
     */
    private LinearLayout olympicHeader;

    /**
     * Empty FrameLayouts added as the last two headers in initHeaders. The second-navigation and
     * short-news views go into headerContainer, and the fast-message header goes into
     * fastMessageContainer, so these can show up after any page-1 load without changing the list's
     * header views.
     */
    private FrameLayout headerContainer;
    private FrameLayout fastMessageContainer;

    private LinearLayout loadingAdView;

    private View shortNewsView;
    private NormalHeadView secondNavHead;

    private FastMessageHeader fastMessageHeader;

    /**
     * Makes the first refresh, or the first load past page 1, set IfengNewsFragment.loadingChannel
     * to true exactly once.
     */
    private boolean hasRefreshed = false;
    /**
     * Whether slideView is at present a list header, so onLoadSuccess neither adds it twice nor
     * removes it when it is absent.
     */
    private boolean headerAdded = false;

    private LinearLayout adsContainer;
    /**
     * Layout holding the lower-right ad. The scroll listener slides it half its width aside on a
     * downward scroll and back after the list has been idle; it is hidden once the list scrolls a
     * quarter screen.
     */
    private IfengAdsLayout headLineAds;
    /**
     * Emergency banner header for finance, block and flag-1 channels, filled from the third unit
     * by showFinancialEmergency.
     */
    private RelativeLayout financialHeader;
    private TextView financialTitle = null;
    private ImageView adImageView;
    private ChannelRecyclerList recyclerList;

    /**
     * Built in initViews around the same channelItems list. onResume starts its videos and onPause
     * pauses them.
     */
    private VideoAdController2 videoAdController;
    private Channel channel;
    private Args args;
    /**
     * Value from the arguments, copied onto a clicked video-ad item before it opens.
     */
    private String chVideo;

    /**
     * Most recent parsed response, replaced in onLoadFinish and again in onLoadSuccess. The code
     * treats unit 0 as the main list, unit 1 as the focus unit and, when there are exactly three
     * units, unit 2 as the finance emergency.
     */
    private ChannelListUnits channelUnits = new ChannelListUnits();
    private ChannelListUnit financialUnit;
    /**
     * Unit shown by slideView. The weather card is inserted into its items and focus ads go there
     * too; on page 1 it becomes unit 1, or null when there is only one unit.
     */
    private ChannelListUnit focusUnit = new ChannelListUnit();
    private ChannelListUnit tyLiveUnit = new ChannelListUnit();
    /**
     * Rows of the main list, shared with the adapter and VideoAdController2. Item clicks and
     * deletes use indexes into this list.
     */
    private ArrayList<ChannelItemBean> channelItems = new ArrayList<ChannelItemBean>();
    /**
     * Ads keyed by position, rebuilt from unit 0's slides on each page-1 onLoadFinish and handed
     * to the ad inserters. LinkedHashMap keeps the order in which they were added.
     */
    private Map<Object, ChannelItemBean> itemMap = new LinkedHashMap<Object, ChannelItemBean>();
    /**
     * The same list objects are given to LocalAdHeaderAdapter and ChannelStockAdapter in
     * initHeaders.
     */
    private List<AdMaterial> financeAdMaterials = new ArrayList<AdMaterial>();
    private ArrayList<Stock> stockList = new ArrayList<Stock>();
    /**
     * Created on first use by insertCarouselAds or buildSlideMap. Only insertCarouselAds registers
     * this fragment as its listener.
     */
    private CarouselAdInserter adsCacheHelper;
    /**
     * Created on the first listAdsCallback result, with this fragment as its listener.
     */
    private BaseChannelListAds<ChannelItemBean> channelListAds;
    private ChannelListAdsLoader listAdsLoader;
    private AdListBase<ChannelItemBean> focusAds;

    /**
     * Main-thread handler for the delayed refresh checks and the ad slide-back animation.
     * onDestroy drops all its callbacks and sets it to null.
     */
    private Handler uiHandler2 = new Handler(Looper.getMainLooper());

    /**
     * Read once in onCreate. The left container, the loading view and the retry view get this
     * width, and the right gap container gets half of it.
     */
    private int screenWidth;
    /**
     * showAdvert of the last "list" unit, set by readShowAdvert. A value of 1 turns off list ads
     * in insertListAds and loadListAds.
     */
    private int carouselAdsCount = 0;
    /**
     * showAdvert of the last "focus" unit. A value of 1 turns off loadFocusAds.
     */
    private int cachedAdsCount = 0;
    private boolean firstLoadDone = false;
    /**
     * Pull-to-refresh header ad, taken from unit 0's down-ad data in onLoadFinish. A later
     * response with no such data leaves the old bean in place.
     */
    private ChannelItemBean downAdBean;

    /**
     * Keyed by adapter position, it holds the ItemOffset last seen while that row was the first
     * visible child. getScrollDistance sums these values.
     */
    private SparseArray scrollStates = new SparseArray<>(0);
    private int firstVisiblePosition = 0;

    /**
     * Chooses which LoadableViewWrapper constructor initList uses.
     */
    private boolean fromVideoTab = false;

    // 刚创建视图后为 true，首次 onResume 时跳过比分刷新
    private boolean justCreated;

    // video section:
    /**
     * 当前播放的列表项
     */
    private View playingView;

    /**
     * Set when the played item changes or after onReset. autoPlayVideo scans the list only while
     * this is true and nothing is playing.
     */
    private boolean needsPlayCheck = false;

    /**
     * Duration that stopPlayingItem passes to recordPlayedTime, which sets it back to zero after
     * reporting.
     */
    private long playedTime = 0L;
    private long playStartTime = 0L;
    /**
     * Video whose play is reported by recordPlayedTime; the statistics read its type, guid and
     * tokens.
     */
    private VideoInfo currentVideo = new VideoInfo();
    private long lastPlayTime = 0L;

    /**
     * Row of the clicked video ad. hideVideoAd stops its player and clears it; the scroll listener
     * compares videoAdPosition with the visible range.
     */
    private View videoAdView;
    private int videoAdPosition;
    private String adType = "";
    private String adPtype = "";
    /**
     * Bound to playingView's item view; its videoTarget is paused and reset by stopPlayingItem.
     */
    private VideoTargetHolder videoPlayerHolder = new VideoTargetHolder();

    /**
     * When true, a page-1 loadMore uses action 256 and records the auto statistic. The value is
     * also passed into each doLoading request.
     */
    public boolean firstLoad2 = true;

    /**
     * Match id mapped to the time in milliseconds of its last successful score load, so
     * refreshSportsScores skips a match for 10 seconds.
     */
    private HashMap<String, Long> sportsTimes = new HashMap<String, Long>();
    /**
     * Rebuilt by each refreshSportsScores call from the visible rows; updateSportScore looks
     * results up here by match id.
     */
    private HashMap<String, ChannelItemBean> sportsLiveItems = new HashMap<String, ChannelItemBean>();

    /**
     * getArguments() must be non-null. The channel argument must be present as well, because
     * initViews and getParams dereference it; the other arguments may be absent and read as false
     * or null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromVideoTab = getArguments().getBoolean("from.video.tab",false);
        channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
        args = (Args) getArguments().getParcelable("extra.com.ifeng.news.args");
        chVideo = getArguments().getString("extra.com.ifeng.news2.video.play.chvideo");
        screenWidth = DeviceUtils2.getScreenWidth(getActivity());
        resetState();
        // topBarController stays null outside the news tab, and the scroll listener checks for
        // that before touching the shadow.
        if (getParentFragment() instanceof IfengNewsFragment) {
            topBarController = (IfengNewsFragment) getParentFragment();
        }
    }

    /**
     * Finds the first unit whose type is "list" (any case) and passes its lower-right ad data to
     * headLineAds. Nothing happens without such a unit or before headLineAds exists. onLoadSuccess
     * calls it after every page-1 load.
     */
    public void initLowerRightAds(){
        ChannelListUnit adUnit = null;
        for (int i = 0; i < channelUnits.size(); i++) {
            ChannelListUnit temp = channelUnits.get(i);
            if(temp != null && "list".equalsIgnoreCase(temp.getType())){
                adUnit = temp;
                break;
            }
        }

        if (adUnit != null && headLineAds != null) {
            LowerRightAdDataBean data = adUnit.getLowerRightAdData();
            headLineAds.showLowerRightAd(data, channel);
            headLineAds.setOnContentClickListener(new IfengAdsLayout.OnAdClickListener() {
                @Override
                public void onLowerRightAdClick(LowerRightAdDataBean data) {
                    // Only a link with a non-empty URL opens. The click then also records the ad
                    // statistic and adds credit.
                    if(data!=null && data.getLink()!=null && !TextUtils.isEmpty(data.getLink().getUrl())){
                        Extension extension = data.getLink();
                        String ref = channel!=null?channel.getId():"";
                        Bundle bundle = new Bundle();
                        bundle.putString("extra.com.ifeng.news2.page.ref",ref);
                        DeepLinkRouter.startExtension(getActivity(), extension, 9,channel, bundle);
                        // 统计
                        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.ad).start();
                        UserCreditManager.addCredit(getActivity(), UserCreditManager.CreditType.addByOpenAD);
                    }
                }

                @Override
                public void onChannelAdClick(ChannelItemBean data) {
                }
            });

        }
    }

    /**
     * A tap on the entry opens the packet page with the channel id as ref and hides the "new"
     * mark. Confirming the close dialog stores the red_envelop_entery preference, which
     * showRedEnvelop checks so the entry stays hidden later.
     */
    private void initRedEnvelopEntry() {
        redEnvelopEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ref = channel!=null?channel.getId():"";
                UserTokenPacket.openRedPacketPage(getActivity(), UserTokenPacket.OPenSrc.mainpage, ref);

                if(redEnvelopNew != null){
                    redEnvelopNew.setVisibility(View.GONE);
                }
            }
        });
        redEnvelopClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button has a null listener, so cancelling only dismisses the
                // dialog.
                DialogUtil.showUpdateDialog(getActivity(),"",getString(R.string.close_activities_entrance_dialog_title),"确认", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.clrpack).start();
                        AppPrefs.putBooleanObject(getContext(), "red_envelop_entery", Boolean.valueOf(true));
                        redEnvelopEntry.setVisibility(View.GONE);
                    }
                }, null);
            }
        });
    }

    /**
     * The icon loads from RedEnvelopState.redEnvelopTitle and falls back to the bundled drawable
     * when that is empty or fails. onLoadSuccess and onLoadFail call it for the sy channel.
     */
    private void showRedEnvelop() {
        if (!TextUtils.isEmpty(RedEnvelopState.redEnvelopTitle)) {
            redEnvelopIcon.loadUrl(RedEnvelopState.redEnvelopTitle, new ImageLoader2.FadeImageTarget() {
                @Override
                public void showFailed(ImageView imageView) {
                    super.showFailed(imageView);
                    imageView.setImageResource(R.drawable.red_envelops_icon);
                }
            });
        } else {
            redEnvelopIcon.setImageResource(R.drawable.red_envelops_icon);
        }
        if (RedEnvelopState.isRedEnvelopOpened) {
            RedPacketManager.Callback2 callback2 = null;
            // The entry is made visible only from this callback. The callback exists only while
            // the head-line ads are hidden and the user has not closed the entry; otherwise the
            // packet is still requested, but with a null callback.
            if (!headLineAds.isAdsLayoutVisible()
                    && !AppPrefs.getBoolean(getContext(), "red_envelop_entery", false)) {
                callback2 = new RedPacketManager.Callback2() {
                    @Override
                    public void onComplete() {
                        redEnvelopEntry.setVisibility(View.VISIBLE);
                        if (RedPacketManager.getInstance().hasPacket()) {
                            redEnvelopNew.setVisibility(View.VISIBLE);
                        }
                    }
                };
            }
            RedPacketManager.getInstance().requestRedPacket(callback2);
        }
    }

    /**
     * Views are rebuilt on every call. The wrapper is taken off any old parent first, because
     * Android throws when a view that already has a parent is attached again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initViews();
        if (loadableWrapper.getParent() != null) {
            ((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
        }
        // The casts assume the loading view sits in a LinearLayout and the retry view in a
        // RelativeLayout.
        View loadingView = loadableWrapper.getLoadingWrapper();
        if (loadingView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loadingView.getLayoutParams();
            params.width = screenWidth;
            loadingView.setLayoutParams(params);
        }
        View retry = loadableWrapper.getRetryWrapper();
        if (retry != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) retry.getLayoutParams();
            params.width = screenWidth;
            retry.setLayoutParams(params);
        }
        return loadableWrapper;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.ch.toString();

        // initViews sets justCreated, so the first resume after the views are built skips the
        // score refresh; it is cleared just after this call.
        refreshSportsScores();

        justCreated = false;
        videoAdController.startVideos();

        super.onResume();
        // back from the city screen with a new city: the local channel lists that city's news
        if (ChannelFragmentFactory.isRegionRequired(channel) && LocalChannelUtil.isNeedRefresh(getActivity())) {
            LocalChannelUtil.setNeedRefresh(getActivity(), false);
            // Choice type and name are set before onRefresh because getParams reads them for
            // region channels.
            channel.setChoicetype(LocalChannelUtil.getCityType(getActivity()));
            channel.setChoicename(LocalChannelUtil.getCityName(getActivity()));
            onRefresh();
        }
        if (lifecycleListener != null) {
            lifecycleListener.onPageResume();
        }
        if (autoScrollText != null) {
            autoScrollText.startScrolling();
        }
        if(adapter != null){
            // Rebinds every row, so changes made while paused, such as updated scores, show up.
            adapter.notifyDataSetChanged();
        }
    }

    public HashMap<String, Long> getSportsTimes() {
        return sportsTimes;
    }

    /**
     * Scans only the visible rows. Example: 3 headers, visible positions 2 to 9 and 20 items give
     * start = max(0, -1) = 0 and end = min(6, 19) = 6, so items 0 to 6 are checked. With no items,
     * end is -1 and the loop does not run.
     */
    public void refreshSportsScores() {
        if (!justCreated) {
            int headerCount = recyclerList.getHeaderViewsCount();
            int start = Math.max(0, recyclerList.getFirstVisiblePosition() - headerCount);
            int end = Math.min(Math.max(0, recyclerList.getLastVisiblePosition() - headerCount), adapter.getItemCount() - 1);
            sportsLiveItems.clear();
            for (int i = start; i < end + 1; i++) {
                ChannelItemBean item = (ChannelItemBean) adapter.getItemAt(i);
                // Only sports_live rows whose ext sets showScore to "1" are tracked. If two rows
                // share a match id, the later row is kept.
                if ("sports_live".equals(item.getType()) && item.getSportsLiveExt() != null
                        && "1".equals(item.getSportsLiveExt().getShowScore())) {
                    sportsLiveItems.put(item.getSportsLiveExt().getMatchid(), item);
                }
            }
            Iterator<String> sportsItemsIter = sportsLiveItems.keySet().iterator();
            long now = System.currentTimeMillis();
            while (sportsItemsIter.hasNext()) {
                String matchId = sportsItemsIter.next();
                // 10 秒内已刷新过的比赛不再请求
                if (sportsTimes.get(matchId) == null || now - sportsTimes.get(matchId) > 10000L) {
                    loadSportScore(matchId);
                }
            }
        }


    }

    /**
     * The URL is AppConfig.adPlacement formatted with the match id. A failed load records no time,
     * so the next refreshSportsScores call tries it again.
     */
    private void loadSportScore(String matchId) {
        String url = String.format(AppConfig.adPlacement, matchId);
        ImageRequest req = new ImageRequest<>(url, new RequestCallback<SportMatchInfo>() {

            @Override
            public void onLoadFinish(ImageRequest<?, ?, SportMatchInfo> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, SportMatchInfo> request) {
                // The time is stored only on success while the fragment is attached.
                if (isAdded() && request.getResult() != null) {
                    sportsTimes.put(matchId, System.currentTimeMillis());
                    SportMatchInfo sportMatchInfo = request.getResult();
                    updateSportScore(matchId, sportMatchInfo);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, SportMatchInfo> request) {

            }
        }, SportMatchInfo.class, ApiUrls.sportMatchInfoParser(), 257);
        IfengNewsApp.getHttpManager().addRequest(req);
    }

    /**
     * The item comes from the current sportsLiveItems. A result for a match that a later scan
     * dropped finds no item and is ignored.
     */
    private void updateSportScore(String matchId, SportMatchInfo sportMatchInfo) {
        ChannelItemBean item = sportsLiveItems.get(matchId);
        SportsLiveExt sportsLiveExt = null;
        if (item != null) {
            sportsLiveExt = item.getSportsLiveExt();
        }
        // Both scores must be non-empty before either one is written, and then the whole adapter
        // is rebound.
        if (sportsLiveExt!=null&&!TextUtils.isEmpty(sportMatchInfo.getLeftScore()) && !TextUtils.isEmpty(sportMatchInfo.getRightScore())) {
            sportsLiveExt.setLeftScore(sportMatchInfo.getLeftScore());
            sportsLiveExt.setRightScore(sportMatchInfo.getRightScore());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Videos pause before super.onPause. After that the clicked video ad is stopped, and the
     * lifecycle listener and scrolling text are paused.
     */
    @Override
    public void onPause() {
        videoAdController.pauseVideos();

        super.onPause();
        hideVideoAd();
        if (lifecycleListener != null) {
            lifecycleListener.onPagePause();
        }
        if (autoScrollText != null) {
            autoScrollText.stopScrolling();
        }
    }

    /**
     * 隐藏广告视图
     */
    public void hideVideoAd() {
        // videoAdView is cleared before the stop. The player is looked up by id and must be in
        // that row.
        if (videoAdView != null) {
            VideoAdPlayer videoAdPlayer = (VideoAdPlayer) videoAdView.findViewById(R.id.video_ad_player);
            videoAdView = null;
            VideoAdController controller = videoAdPlayer.getController();
            if (controller != null) {
                controller.stop();
            }
        }
    }

    /**
     * True only when there are exactly three units and the first item of the third one has a title
     * and a link URL. Example: units [list, focus, emergency] with such an item give true; two or
     * four units give false.
     */
    private boolean hasFinancialEmergency() {
        return financialHeader != null & financialTitle != null && channelUnits.size() == 3 && channelUnits.get(2) != null && channelUnits.get(2).getItem() != null &&
                channelUnits.get(2).getItem().get(0) != null &&
                !TextUtils.isEmpty(channelUnits.get(2).getItem().get(0).getTitle())
                && !TextUtils.isEmpty(channelUnits.get(2).getItem().get(0).getLink().getUrl());
    }


    /**
     * The click listener reads the financialUnit field when the click happens, so a later call
     * that replaces the field changes what a click opens.
     */
    private void showFinancialEmergency() {
        financialUnit = channelUnits.get(2);
        financialHeader.setVisibility(View.VISIBLE);
        financialTitle.setText(financialUnit.getItem().get(0).getTitle());
        // A TextView marquee scrolls only while the view is selected.
        financialTitle.setSelected(true);
        financialHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                intent.putExtra("URL", financialUnit.getItem().get(0).getLink().getUrl());
                intent.putExtra("extra.com.ifeng.news2.channel", channel);
                intent.setAction("com.tortemex.news2.action.from_finance");
                intent.putExtra("ifeng.page.attribute.ref", channel.getId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    /**
     * The header is hidden but stays in the list's header views, so showFinancialEmergency can
     * show it again.
     */
    private void removeFinancialHeader() {
        if (financialHeader != null && financialTitle != null) {
            financialHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the adapter's exposure record when hosted by IfengTabMainActivity, then unregisters
     * from the data manager.
     */
    @Override
    public void onDestroy() {
        if (adapter != null && getActivity() instanceof IfengTabMainActivity) {
            IfengTabMainActivity.saveChannelRecord(getActivity(), adapter.getExposureRecord());
        }

        IfengNewsApp.getInstance().getDataManager().unregister(this);

        // Cuts the references that the list, adapter, ads layout and wrapper hold back to this
        // fragment.
        if (recyclerList != null) {
            recyclerList.release();
            recyclerList.setListViewListener(null);
            recyclerList.setListProgress(null);
            recyclerList = null;
        }

        if (adapter != null) {
            adapter.setItemListener((ChannelListDelegate.ActionListener) null);
            adapter.setEventListener((ViewHolderListener) null);
            adapter.setMediaListener((BaseMediaController.OnVideoControllerListener) null);
            adapter.setVideoListener((VideoPlayerView.PlayerCallback) null);
        }

        if(headLineAds!=null){
            headLineAds.destroy();
        }

        if (loadableWrapper != null) {
            loadableWrapper.setOnRetryListener((RetryListener) null);
            loadableWrapper.setOnClickListener((View.OnClickListener) null);
            loadableWrapper.removeAllViews();
            loadableWrapper = null;
        }

        // Removes every pending runnable, such as delayed refresh checks and ad slide-back
        // animations, so none runs after destruction.
        if (uiHandler2 != null) {
            uiHandler2.removeCallbacksAndMessages(null);
            uiHandler2 = null;
        }

        if (fastMessageHeader != null) {
            fastMessageHeader.stopAutoScroll();
        }

        super.onDestroy();
    }

    /**
     * Builds one of three URL forms. Example: api "/list?id=5", page 2, plain channel gives
     * "/list?id=5&page=2" before UrlBuilder.build; api "/list" gives "/list?page=2". Region
     * channels add the encoded choicename and the choicetype, and the jump channel adds
     * newShowType=1 and a location query.
     */
    private String getParams(int page) {
        String url;
        if (AppConfig.jumpChannel != null && AppConfig.jumpChannel.getId().equals(channel.getId())) {
            // The jump URL is used once, as is, for page 1 or lower, and both statics are cleared.
            // After that the jump branch no longer matches, so later loads take one of the other
            // branches.
            if (page <= 1 && !TextUtils.isEmpty(AppConfig.jumpChannelUrl)) {
                url = AppConfig.jumpChannelUrl;
                AppConfig.jumpChannelUrl = null;
                AppConfig.jumpChannel = null;
            } else {
                // Reached while jumpChannel still names this channel, but for page 2 or more or
                // when jumpChannelUrl is empty.
                StringBuilder builder = new StringBuilder(channel.getApi());
                if (channel.getApi().contains("?")) {
                    builder.append("&");
                } else {
                    builder.append("?");
                }
                builder.append("page=" + page + "&newShowType=1");
                String params = ChannelFragmentFactory.buildLocationQuery(getActivity());
                if (!TextUtils.isEmpty(params)) {
                    builder.append("&" + params);
                }
                url = UrlBuilder.build(builder.toString());
            }
        } else if (ChannelFragmentFactory.isRegionRequired(channel)) {
            StringBuilder builder = new StringBuilder(channel.getApi());
            if (channel.getApi().contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            builder.append("page=" + page);
            // URLEncoder.encode throws on a null choicename; the catch then leaves the choicename
            // parameter out while choicetype is still added.
            try {
                builder.append("&choicename=" + URLEncoder.encode(channel.getChoicename(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.append("&choicetype=" + channel.getChoicetype());
            url = UrlBuilder.build(builder.toString());
        } else {
            StringBuilder builder = new StringBuilder(channel.getApi());
            if (channel.getApi().contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            builder.append("page=" + page);
            url = UrlBuilder.build(builder.toString());
        }
        Log.d(TAG, "current channel load url: " + url);
        return url;
    }

    /**
     * Integer.parseInt throws when the page parameter is absent or not a number. Every caller
     * catches this and uses page 1, so a jump URL with no page parameter counts as a first page.
     */
    private int getPageNo(String url) throws Exception {
        Uri uri = Uri.parse(url);
        String page = uri.getQueryParameter("page");
        return Integer.parseInt(page);
    }

    /**
     * Reads the argument key "video_list_from_video_module", which is a different key from the one
     * isFromVideoModule reads.
     */
    private ResponseParser<ChannelListUnits> getParser() {
        Boolean isFromVideoModule = (Boolean) (getArguments().get("video_list_from_video_module"));
        if (isFromVideoModule != null && isFromVideoModule) {
            return ApiUrls.videoListChannelParser();
        }
        return ApiUrls.channelListParser();
    }

    /**
     * Needs an item with a thumbnail. The item goes to the pull header, an ImageView is inflated
     * into the header on first use, and the thumbnail loads into it.
     */
    private void showRefreshAd(ChannelItemBean item) {
        if (item != null && !TextUtils.isEmpty(item.getThumbnail())) {
            if (recyclerList.getHeaderView() != null) {
                ((HeaderView) recyclerList.getHeaderView()).setRefreshAd(item, channel.getId());
            }
            HeaderView headerView = (HeaderView) recyclerList.getHeaderView();
            ImageView adView = (ImageView) headerView.getAdView();
            if (adView == null) {
                adView = (ImageView) LayoutInflater.from(getActivity())
                        .inflate(R.layout.refresh_ad_imageview, headerView, false);
                headerView.setAdView(adView);
            }
            IfengNewsApp.getImageLoader().loadImage(new ImageRequest(item.getThumbnail(), adView, Drawable.class, 258, getActivity()));
        }
    }

    @Override
    public Class<ChannelListUnits> getItemClass() {
        return ChannelListUnits.class;
    }


    /**
     * Requests page 1 again, after resetPage restarts the base class paging. The flag that
     * doLoading takes from firstLoad2 is always false here.
     */
    public void onRefresh() {
        resetPage();
        String url = getParams(1);
        AppLogger2.debug(this, "loadOnline#getParams(1)=" + url);
        // This fragment is the callback, so the result reaches onLoadFinish, then onLoadSuccess or
        // onLoadFail.
        ImageRequest req = new ImageRequest<>(url, this, ChannelListUnits.class, getParser(), false, 257).setPriority(priority);
        req.setCacheable(true);
        req.setHeaders(buildStatisticParams(getActivity(), UserReadRecord.getInstance().getChannelParams(channel)));
        getRequestManager().addRequest(req);

    }


    /**
     * Pull-down handler. The emoji rain plays on the pull header when there is one, otherwise on
     * the list.
     */
    @Override
    public void refresh() {
        EmojiRainManager.startEmojiRain(getContext(),
                recyclerList.getHeaderView() != null ? recyclerList.getHeaderView() : recyclerList, channel);

        // onPreloadChanged(false) records the 'active' channel statistic.
        if (dataSource != null) {
            dataSource.reset();
        }
        checkPermissionRequest();
        onPreloadChanged(false);

        setLoadState(2);

        if (headLineAds != null) {
            headLineAds.hideAds();
        }
        // Only the first refresh or later-page load sets the shared loading flag.
        if (!hasRefreshed) {
            hasRefreshed = true;
            IfengNewsFragment.loadingChannel = true;
        }
        String url = getParams(1);
        AppLogger2.debug(this, "onRefresh#param=" + url);
        // While the cached page-1 response is newer than refreshInterval, nothing is requested:
        // the header closes, and 500 ms later the carousel restarts (only if visible) and the rows
        // are rebound.
        if (!IfengNewsApp.getInstance().getDataManager().getCacheManager().isExpired(url, AppConfig.refreshInterval)) {
            recyclerList.hideHeader();
            uiHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getUserVisibleHint()) {
                        slideView.startAutoScroll();
                    }
                    adapter.notifyDataSetChanged();
                    slideView.resetScroll();
                }
            }, 500L);

        } else {
            // Ads are preloaded before the page-1 request; the pull is then recorded as
            // "channelDown".
            preloadCarouselAds();
            onRefresh();
            if (channel != null) {
                String id = channel.getId();
                EventRecorder.record(new EventTempBean("channel_" + id, "channelDown"));
            }
        }
    }

    /**
     * Page 1 scrolls to the top, and pages above 1 run the permission check. Example: with
     * firstLoad2 true, page 1 uses action 256 and records the auto statistic; page 2 uses 259 and
     * records "channelUp". Always returns false.
     */
    @Override
    public boolean loadMore(int pageNo, int action) {
        super.loadMore(pageNo, action);
        if (pageNo > 1) {
            checkPermissionRequest();
        }
        refreshing = true;
        AppLogger2.debug(this, "loadPage#pageNo=" + pageNo);
        if (pageNo > 1) {
            if (!hasRefreshed) {
                hasRefreshed = true;
                IfengNewsFragment.loadingChannel = true;
            }
        } else {
            if (recyclerList != null) {
                recyclerList.scrollToPosition(0);
            }
        }
        int loadAction;
        if (pageNo == 1 && firstLoad2) {
            loadAction = 256;
        } else {
            loadAction = 259;
        }
        doLoading(pageNo, loadAction);
        if (channel != null && ChannelId.sy.toString().equals(channel.getId()) && pageNo == 1 && firstLoad2) {
            onPreloadChanged(true);
        }
        if ((!firstLoad2 || pageNo != 1) && channel != null) {
            String id = channel.getId();
            EventRecorder.record(new EventTempBean("channel_" + id, "channelUp"));
        }
        return false;
    }

    /**
     * Same request as onRefresh, but with the given page and action, and with firstLoad2 as the
     * request flag.
     */
    private void doLoading(int pageNo, int action) {
        String url = getParams(pageNo);
        AppLogger2.debug(this, "doLoading#getParams(pageNo)=" + url + " flag=" + action);
        ImageRequest req = new ImageRequest<>(url, this, ChannelListUnits.class, getParser(), firstLoad2, action).setPriority(priority);
        req.setCacheable(true);
        req.setHeaders(buildStatisticParams(getActivity(), UserReadRecord.getInstance().getChannelParams(channel)));
        getRequestManager().addRequest(req);
    }

    /**
     * Runs after onLoadFinish has prepared channelUnits.
     */
    @Override
    public void onLoadSuccess(ImageRequest<?, ?, ChannelListUnits> req) {
        System.out.println("loaddata==normalchannel = loadComplete = firstLoad = " + firstLoad2 + "===mAction = " + listType);
        // Does nothing once the fragment is detached.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        loadHeaderData();
        int pageNo;
        // The page number comes from the request URL; an unreadable one counts as page 1.
        try {
            pageNo = getPageNo(req.getUrl().toString());
        } catch (Exception e) {
            e.printStackTrace();
            pageNo = 1;
        }
        channelUnits = req.getResult();

        processChannelUnits((Object) channelUnits);

        // Page 1 with image cache enabled uses list ads when the channel has them. Page 1 with the
        // cache disabled uses carousel ads. Page 1 with the cache enabled but no list ads inserts
        // none here.
        if (pageNo == 1 && AppConfig.isImageCacheEnabled && UrlEncoder.hasListAds(channel.getId())) {
            insertListAds(channelUnits.get(0).getItem(), itemMap);
        } else if(pageNo == 1 && !AppConfig.isImageCacheEnabled){
            insertCarouselAds(channelUnits.get(0).getItem(), itemMap);
        }

        AppLogger2.debug(this, "loadComplete#ChannelListUnits=" + channelUnits);

        if (pageNo > 1) {
            // Later pages drop the items channelItems already holds. Page 1 instead resets the page state at
            // the end of this block.
            removeDuplicates(channel, channelUnits.get(0).getItem(), channelItems);
        }

        // Rebuilds every header from the new units. The live trailer, twoses navigation, second
        // navigation, fast messages and short news each look for their own unit type.
        if (pageNo == 1) {
            if (AppConfig.isImageCacheEnabled && UrlEncoder.hasListAds(channel.getId())) {
                loadListAds();
            }
            guideHeadView.bind(channelUnits.get(0).getPromptMsg(), channel, args);
            initLiveTrailer(channelUnits);

            initTwoses(channelUnits);

            initSecondNav(channelUnits);

            initFastMessage(channelUnits);

            initShortNews(channelUnits, getActivity());
            // checkData runs before the isHasHeadView, isHasFinancialEmergency and isHasTyLive
            // flags are read below.
            channelUnits.checkData();
            if (channelUnits.isHasHeadView()) {

                // slideView is added back only on API 14 and above. The placeholder and twoses
                // headers are removed and added again so they sit after slideView.
                if (!headerAdded) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        recyclerList.addHeaderView(slideView);
                    }
                    if (placeholderView != null) {
                        recyclerList.removeHeaderView(placeholderView);
                        recyclerList.addHeaderView(placeholderView);
                    }
                    if (twosesHeader != null) {
                        recyclerList.removeHeaderView(twosesHeader);
                        recyclerList.addHeaderView(twosesHeader);
                    }
                }
                headerAdded = true;
                // The focus unit is the second unit, or null when only one unit came back.
                focusUnit = channelUnits.size() > 1 ? channelUnits.get(1) : null;
                slideView.setData(focusUnit, channel, false);


                loadWeather();

                // A channel with an ad site does not auto-scroll here. The focus-ad callbacks
                // start the scroll once ads are placed or fail.
                if (!hasAdSite() && getUserVisibleHint()) {
                    slideView.startAutoScroll();
                }

                if (channelUnits.isHasFinancialEmergency() && hasFinancialEmergency()) {
                    showFinancialEmergency();
                } else {
                    removeFinancialHeader();
                }

                // The refresh ad, focus ads and gap ad are set up only while the image cache is
                // enabled.
                if(AppConfig.isImageCacheEnabled){
                    showRefreshAd(downAdBean);
                    loadFocusAds();
                    loadGapAd();
                    showGapAdImage();
                }
            } else {
                // The slide header is removed only if it was added, and headerAdded tracks that.
                if (headerAdded) {
                    recyclerList.removeHeaderView(slideView);
                }
                headerAdded = false;
            }
            // Example of the switch below: 2 units take the sports unit from index 1; 3 or 4 units
            // take it from index 2; any other count sets it to null.
            if (channelUnits.isHasTyLive() && financialAdapter != null) {
                if (financialAdapter instanceof ChannelSportsAdapter) {
                    int unitSize = channelUnits.size();

                    // 体育直播单元的位置随单元数量变化
                    switch (unitSize) {
                        case 2:
                            tyLiveUnit = channelUnits.get(1);
                            break;
                        case 3:
                            tyLiveUnit = channelUnits.get(2);
                            break;
                        case 4:
                            tyLiveUnit = channelUnits.get(2);
                            break;
                        default:
                            tyLiveUnit = null;
                            break;
                    }

                    ChannelSportsAdapter ta = (ChannelSportsAdapter) financialAdapter;
                    ta.setChannelListUnit(tyLiveUnit);
                    financialAdapter.notifyDataChanged();
                }

            }
            // A first page replaces the refresh state: the page total, refresh time and paging are
            // reset, and the rows are cleared.
            recyclerList.setPageSum(channelUnits.getPageSum());
            // a first page replaces the rows shown: super.onLoadSuccess adds its items
            adapter.clearItems();
            adapter.onRefreshed();
            recyclerList.setRefreshTime(AppConfig.formatCurrentTime());
            recyclerList.finishRefresh();
            resetPage();
        }

        super.onLoadSuccess(req);

        // For later pages, ads held in itemMap are placed into the grown channelItems; the list is
        // rebound only when insertAdsFromMap reports a change.
        if (pageNo > 1 && AppConfig.isImageCacheEnabled && channelListAds != null
                && UrlEncoder.hasListAds(channel.getId()) && channelListAds.insertAdsFromMap(channelItems, itemMap)) {
            adapter.notifyDataSetChanged();
        }
        // One automatic refresh after start-up: when this channel is the selected one and the
        // response state is not 513, the flag is set and onVisibilityChanged(true) runs the
        // refresh.
        if (!SplashActivity.hasAutoRefreshed) {
            Channel channel = IfengNewsFragment.getCurrentChannel();
            if (channel != null && channel.getId().equals(this.channel.getId())
                    && !SplashActivity.hasAutoRefreshed && req.getState() != 513) {
                SplashActivity.hasAutoRefreshed = true;
                onVisibilityChanged(true);
            }
        }

        // The olym ad image loads in VISIBLE_PATTERN photo mode or when it is already cached. Any
        // exception, such as an empty ad list, clears the image instead.
        if (ChannelId.olym.equals(channel.getId())) {
            ImageView olympicAdView = (ImageView) olympicHeader.findViewById(R.id.olympic_header_ad);
            try {
                if (PhotoModeUtil.PhotoMode.VISIBLE_PATTERN == PhotoModeUtil.getPhotoMode(getActivity())
                        || ImageUrlUtil.isCached(channelUnits.get(0).getAd_msg().get(0))) {
                    IfengNewsApp.getImageLoader().loadImage(new ImageRequest(channelUnits.get(0).getAd_msg().get(0), olympicAdView, Drawable.class, 258, getActivity()));
                } else {
                    olympicAdView.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                olympicAdView.setImageDrawable(null);
            }
        }
        if (ChannelId.olym.equals(channel.getId())) {
            String start_time = null;
            if (channelUnits.get(0) != null) {
                start_time = channelUnits.get(0).getStart_time();
            }
            if (start_time != null) {
                int startTime = Integer.parseInt(start_time);
                // Only a positive start time replaces OlympicConfig.startTime; zero or negative
                // values keep the old one.
                if (startTime > 0) {
                    OlympicConfig.startTime = startTime;
                }
            }
            // The first ad URL of unit 0 is copied into AppConfig.urlAvatar.
            if (channelUnits.get(0).getAd_url() != null) {
                AppConfig.urlAvatar = channelUnits.get(0).getAd_url().get(0);
            }
        }

        // A response whose state is 512 never triggers the automatic channel switch.
        if (req.getState() != 512) {
            autoJumpChannel(channelUnits.get(0));
        }

        if (pageNo == 1) {
            initLowerRightAds();
        }

        if(ChannelId.sy.toString().equals(channel.getId())){
            showRedEnvelop();
        }
    }

    /**
     * Switches the news tab to unit.getAutoJumpChannelID(), but only inside IfengTabMainActivity
     * while its current fragment is IfengNewsFragment.
     */
    private void autoJumpChannel(ChannelListUnit unit) {
        if (getActivity() instanceof IfengTabMainActivity) {
            if (unit != null && !TextUtils.isEmpty(unit.getAutoJumpChannelID())) {
                IfengTabMainActivity activity = (IfengTabMainActivity) getActivity();
                if (activity.getCurrentFragment() instanceof IfengNewsFragment) {
                    ((IfengNewsFragment) activity.getCurrentFragment()).selectChannel(unit.getAutoJumpChannelID());
                }
            }
        }
    }

    /**
     * Only flag-1 channels load weather. The city is the URL-encoded choicename, or empty when
     * there is none or encoding fails.
     */
    private void loadWeather() {
        if (1 == channel.getFlag()) {
            String cityValue = "";
            if (!TextUtils.isEmpty(channel.getChoicename())) {
                try {
                    cityValue = URLEncoder.encode(channel.getChoicename(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String weatherUrl = UrlBuilder.build(String.format(AppConfig.adPosition, cityValue));

            IfengNewsApp.getHttpManager().addRequest(new ImageRequest(weatherUrl, new RequestCallback<WeatherBean>() {

                @Override
                public void onLoadFinish(ImageRequest<?, ?, WeatherBean> request) {

                }

                @Override
                public void onLoadSuccess(ImageRequest<?, ?, WeatherBean> request) {
                    if (isAdded()) {
                        WeatherBean weatherBean = request.getResult();
                        showWeather(weatherBean);
                    }
                }

                // A failure still calls showWeather with null, so the weather card is inserted
                // without a background.
                @Override
                public void onLoadFail(ImageRequest<?, ?, WeatherBean> request) {
                    if (isAdded()) {
                        showWeather((WeatherBean) null);
                    }
                }
            }, WeatherBean.class, ApiUrls.weatherParser(), 257).setPriority(priority));
        }
    }

    /**
     * Builds a weather-tagged card, removes old ones, and inserts it at index 0 when the focus
     * list is empty and at index 1 otherwise. Example: [A, B] becomes [A, W, B]; [] becomes [W].
     */
    private void showWeather(WeatherBean bean) {
        ChannelItemBean weatherItem = new ChannelItemBean();
        if (bean != null && !TextUtils.isEmpty(bean.getWeatherBg())) {
            weatherItem.setThumbnail(bean.getWeatherBg());
        }
        weatherItem.setWeatherTag(true);
        slideView.setWeather(bean, channel);
        if (focusUnit == null) {
            focusUnit = new ChannelListUnit();
            focusUnit.setType("focus");
        }
        // A focus unit created here may have a null item list. Then no card is added, but
        // slideView is still told to show weather.
        List lists = focusUnit.getItem();
        if (lists != null) {
            removeWeatherItems(lists);
            lists.add(lists.isEmpty() ? 0 : 1, weatherItem);
        }
        slideView.setShowWeather(true);
        slideView.setData(focusUnit, channel, false);

    }

    /**
     * Removes every weather-tagged item, so repeated loads do not stack cards.
     */
    private void removeWeatherItems(List<ChannelItemBean> lists) {
        if (lists != null && !lists.isEmpty()) {
            Iterator<ChannelItemBean> iterator = lists.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isWeatherTag()) {
                    iterator.remove();
                }
            }
        }
    }

    private boolean hasAdSite() {
        return channel != null && !TextUtils.isEmpty(channel.getAdSite());
    }

    /**
     * 直播trailer
     *
     * @param units
     */
    private void initLiveTrailer(ChannelListUnits units) {
        // Runs only on the live channel once its header exists. The horizontal list is filled from
        // a separate request each time page 1 loads.
        if (ChannelId.live.toString().equals(channel.getId()) && liveHeaderView != null) {
            String url = UrlBuilder.build(AppConfig.adNetwork);
            RequestCallback<LivetHeaderBean> requestCallback = new RequestCallback<LivetHeaderBean>() {

                // A result with a null or empty live list is turned into a null result.
                @Override
                public void onLoadFinish(ImageRequest<?, ?, LivetHeaderBean> request) {
                    if (request.getResult() != null && (request.getResult().getLiveChannelList() == null || request.getResult().getLiveChannelList().isEmpty())) {
                        request.setResult((LivetHeaderBean) null);
                    }
                }

                @Override
                public void onLoadSuccess(ImageRequest<?, ?, LivetHeaderBean> request) {
                    if (isAdded()) {
                        List<LiveChannelItem> list = request.getResult().getLiveChannelList();
                        liveTrailerAdapter.setItems(list);
                        horizontalRecyclerView.scrollToPosition(0);
                        liveTrailerAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onLoadFail(ImageRequest<?, ?, LivetHeaderBean> request) {

                }
            };
            ImageRequest req = new ImageRequest<>(url,
                    requestCallback, LivetHeaderBean.class, ApiUrls.livetHeaderParser(), 259, true);
            getRequestManager().addRequest(req);
            // The first unit of type "zbtrailer" drives the scrolling text and the count. Without
            // one, or with empty data, the container keeps its visibility, which initHeaders set
            // to GONE.
            ChannelListUnit trailerUnit = null;
            for (ChannelListUnit channelListUnit : units) {
                if ("zbtrailer".equals(channelListUnit.getType())) {
                    trailerUnit = channelListUnit;
                    break;
                }
            }
            if (trailerUnit != null && trailerUnit.getData() != null && !trailerUnit.getData().isEmpty()) {
                List data = trailerUnit.getData();
                int unitSize = data.size();
                autoScrollText.setItems(data);
                livingCountText.setText(String.valueOf(unitSize));
                if (unitSize > 0) {
                    trailerContainer.setVisibility(View.VISIBLE);
                } else {
                    trailerContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 两会频道横向导航
     *
     * @param units
     */
    private void initTwoses(ChannelListUnits units) {
        // No break in the loop, so the last unit with list id "NAVTWOSES" wins.
        if (ChannelId.twoses.toString().equals(channel.getId())) {
            ChannelListUnit twoseUnit = null;
            for (ChannelListUnit channelListUnit : units) {
                if (channelListUnit.getListId().equals("NAVTWOSES")) {
                    twoseUnit = channelListUnit;
                }
            }

            if (twoseUnit != null) {
                twosesAdapter.setItems(twoseUnit.getItem());
            }
        }
    }

    /**
     * The home channel tells its activity about every failure. For type-256 requests the base
     * class is not told; instead shouldRefresh may start a fresh load.
     */
    @Override
    public void onLoadFail(ImageRequest<?, ?, ChannelListUnits> req) {
        notifyLoadFailed();
        if (isAdded()) {
            AppLogger2.debug(this, "loadFail:" + req.getUrl() + "  network=" + NetworkUtils.isNetworkConnected());

            if (slideView != null) {
                slideView.resetScroll();
            }
            if (req.getType() == 256) {
                refreshing = true;
                boolean should = shouldRefresh(req.getState());
                if (should) {
                    onVisibilityChanged(true);
                }
            } else {
                // Other failures go to the base class, close the refresh header and lay the
                // carousel out again.
                super.onLoadFail(req);
                recyclerList.finishRefresh();
                slideView.requestLayout();
                if(ChannelId.sy.toString().equals(channel.getId())){
                    showRedEnvelop();
                }
            }
        }
    }

    /**
     * True when this channel is the selected tab, the start-up refresh has not run or a forced
     * refresh is set, and the state is not 513. It is also true whenever the fragment came from
     * the video module.
     */
    private boolean shouldRefresh(int result) {
        boolean isChache = false;
        Channel selectTab = IfengNewsFragment.getCurrentChannel();
        if (channel != null && selectTab != null && selectTab.getId().equals(channel.getId()) && (!SplashActivity.hasAutoRefreshed || IfengTabMainActivity.forceRefresh) && result != 513) {
            isChache = true;
        }
        return isChache || isFromVideoModule();
    }

    /**
     * Reads "KEY_IS_FROM_VIDEO_MODULE"; a missing argument reads as false.
     */
    private boolean isFromVideoModule() {
        Boolean isFromVideoModule = (Boolean) (getArguments().get("KEY_IS_FROM_VIDEO_MODULE"));
        return isFromVideoModule != null && isFromVideoModule;
    }

    @Override
    public LoadableView getLoadCallback() {
        return loadableWrapper;
    }

    /**
     * With autoRefresh, the refresh header opens and the list jumps to the top at once; the
     * decision on loading waits 300 ms.
     */
    @Override
    public void onVisibilityChanged(boolean autoRefresh) {
        AppLogger2.debug(this, "pullDownRefresh network=" + NetworkUtils.isNetworkConnected());
        if (getActivity() == null) {
            return;
        }

        if (autoRefresh && recyclerList != null) {
            recyclerList.startRefresh(false);
            recyclerList.scrollToPosition(0);
        }

        uiHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Offline checks stop here unless a retry or failure set refreshing.
                if (!NetworkUtils.isNetworkConnected() && !refreshing) {
                    return;
                }
                if (!isAdded() || channel == null) {
                    return;
                }
                // An empty list loads page 1 with action 259 when the URL is cached and 258
                // otherwise.
                boolean refreshData = channelItems.isEmpty();
                String url = getParams(1);
                // expired holds isCached, so with rows on screen a cached page-1 URL also triggers
                // onRefresh.
                boolean expired = IfengNewsApp.getInstance().getDataManager().getCacheManager().isCached(url);
                boolean ignoreExpired = IfengNewsApp.getInstance().getDataManager().getCacheManager().isExpired(url, AppConfig.pullRefreshInterval);
                if (refreshData) {
                    doLoading(1, expired ? 259 : 258);
                } else {
                    // Example: rows shown, autoRefresh false, URL not cached and not past
                    // pullRefreshInterval, so nothing loads.
                    if (ignoreExpired || autoRefresh || expired) {
                        recyclerList.startRefresh(false);
                        onRefresh();
                    }
                }
            }
        }, 300L);
    }

    /**
     * Prepares the parsed response before onLoadSuccess; clearing the result is how a response is
     * rejected here.
     */
    @Override
    public void onLoadFinish(ImageRequest<?, ?, ChannelListUnits> req) {
        int pageNo;
        try {
            pageNo = getPageNo(req.getUrl().toString());
        } catch (Exception e) {
            e.printStackTrace();
            pageNo = 1;
        }
        // Only state 513 runs the filtering below and then the base onLoadFinish.
        if (req.getState() == 513) {
            channelUnits = req.getResult();
            if (channelUnits == null || channelUnits.isEmpty()) {
                req.setResult((ChannelListUnits) null);
                return;
            }
            // On page 1 with at least two units, focus items without a thumbnail are dropped.
            boolean hasFollow = pageNo == 1 && channelUnits.size() >= 2;
            // Ad switches are read before any filtering, so insertListAds and loadFocusAds see
            // this response's values.
            readShowAdvert(channelUnits);
            if (hasFollow) {
                removeNoThumbnailItems((List) channelUnits.get(1).getItem());
            }
            if(pageNo == 1){
                EmojiRainManager.preloadImages(channel,channelUnits.get(0).getDownParticleAdData(), getActivity());
            }

            if (channelUnits.get(0).getDownAdData() != null && !TextUtils.isEmpty(channelUnits.get(0).getDownAdData().getThumbnail())) {
                downAdBean = channelUnits.get(0).getDownAdData();
                downAdBean.copyAdsLink();
            }

            // Main-list filtering, top-ad replacement, marquee removal and link copying run in
            // this order, all before the size check.
            filterItems(channelUnits.get(0).getItem());
            replaceVideoTopAds(channelUnits);
            ChannelListFilter.removeMarqueeDocuments(channelUnits);
            copyAdsLinks(channelUnits);

            List<?> data = channelUnits.getData();
            // Page 1 needs at least 2 data entries and later pages need at least 1. Example: page
            // 1 with one entry is rejected.
            boolean success = (pageNo == 1 ? (!data.isEmpty() && data.size() >= 2) : !data.isEmpty());
            if (!success) {
                req.setResult((ChannelListUnits) null);
                return;
            }
            super.onLoadFinish(req);
        } else if (req.getResult() != null && req.getResult() instanceof ChannelListUnits) {
            channelUnits = req.getResult();
            if (channelUnits != null && channelUnits.isEmpty()) {
                req.setResult((ChannelListUnits) null);
                return;
            }
        } else {
            req.setResult((ChannelListUnits) null);
            return;
        }

        // itemMap is rebuilt only for page 1, from unit 0's slides.
        processChannelUnits(channelUnits);
        if (pageNo == 1) {
            itemMap = buildSlideMap(channelUnits.get(0).getSlides());
        }

        ChannelListUnits units = req.getResult();
        // The backward scan has no break, so refPosition ends at the lowest index of a "list"
        // unit. Example: types [focus, list, list] give 1.
        int i = units.size() - 1;
        int refPosition = -1;
        while (i >= 0) {
            ChannelListUnit unit = units.get(i);
            if (unit != null && "list".equalsIgnoreCase(unit.getType())) {
                refPosition = i;
            }
            i--;
        }

        // Only pages above 1 with items send the page-up statistic, carrying the item count.
        if (refPosition != -1) {
            ArrayList<ChannelItemBean> nextData = units.get(refPosition).getItem();
            if (pageNo > 1 && nextData != null && nextData.size() > 0) {
                sendPageStatistic("up", nextData.size());
            }
        }
    }

    /**
     * Only "up" sets the action and pty; any other value leaves both null.
     */
    private void sendPageStatistic(String actionPty, int rfNum) {
        StatisticUtil.StatisticRecordAction action = null;
        String pty = null, chty = "";
        if ("up".equals(actionPty)) {
            action = StatisticUtil.StatisticRecordAction.pnp;
            pty = StatisticUtil.ActionPty.ch.toString();
        }
        String nextId = "";
        if (channel != null) {
            nextId = channel.getId();
        }

        // Example: flag 2, name "a b" gives id "srhkey_a+b" and tag t31, because URLEncoder writes
        // a space as "+". Theme channels get "htkey_" and t30. If encoding fails, the channel id
        // stays but the prefix is still added.
        if (channel != null) {
            if (channel.getFlag() == 2) {//搜索词
                if (!TextUtils.isEmpty(channel.getName())) {
                    try {
                        nextId = URLEncoder.encode(channel.getName(), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    nextId = "srhkey_" + nextId;
                    chty = StatisticUtil.TagId.t31.toString();
                }
            } else {
                String type = channel.getType();
                if (!TextUtils.isEmpty(type)) {
                    if ("theme".equals(type) && !TextUtils.isEmpty(channel.getName())) {//专题名称
                        try {
                            nextId = URLEncoder.encode(channel.getName(), "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        nextId = "htkey_" + nextId;
                        chty = StatisticUtil.TagId.t30.toString();
                    }
                }
            }
        }
        new ActionStatistic.Builder().addType(action).addId(nextId).addPty(pty).addTag(chty).addRfnum(rfNum).addXToken(args == null ? "" : args.getXToken()).builder().runStatistics();

    }


    /**
     * Both counts are reset to 0 first, so a response without those units turns the ads back on.
     * The last matching unit of each type wins.
     */
    private void readShowAdvert(ChannelListUnits units) {
        carouselAdsCount = 0;
        cachedAdsCount = 0;
        for (ChannelListUnit unit : units) {
            if (unit != null && "list".equalsIgnoreCase(unit.getType())) {
                carouselAdsCount = unit.getShowAdvert();
            }
            if (unit != null && "focus".equalsIgnoreCase(unit.getType())) {
                cachedAdsCount = unit.getShowAdvert();
            }
        }
    }

    /**
     * Null items are removed too.
     */
    private void removeNoThumbnailItems(List<ChannelItemBean> lists) {
        if (lists != null) {
            Iterator<ChannelItemBean> iter = lists.iterator();
            while (iter.hasNext()) {
                ChannelItemBean item = iter.next();
                if (item == null || TextUtils.isEmpty(item.getThumbnail())) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Untitled items are removed unless they are adverts or album types. Adverts without a pid and
     * without a third pid are removed.
     */
    private void filterItems(List<ChannelItemBean> lists) {
        Iterator<ChannelItemBean> iterable = lists.iterator();
        while (iterable.hasNext()) {
            ChannelItemBean item = iterable.next();
            if (TextUtils.isEmpty(item.getTitle())
                    && !StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(item.getType()) && !ZhizhiAlbumChecker.isZhizhiAlbum(item.getType())) {
                iterable.remove();
            }
            if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(item.getType())) {
                if (TextUtils.isEmpty(item.getPid()) && TextUtils.isEmpty(item.getThirdPid()) && TextUtils.isEmpty(item.getPid())) {
                    iterable.remove();
                }
            }
        }
    }

    /**
     * Skips units with a null or empty item list, and null items.
     */
    private void copyAdsLinks(ChannelListUnits units) {
        for (ChannelListUnit unit : units) {
            ArrayList<ChannelItemBean> lists = unit.getItem();
            if (lists != null && !lists.isEmpty()) {
                for (ChannelItemBean item : lists) {
                    if (item != null) {
                        item.copyAdsLink();
                    }
                }
            }
        }
    }

    /**
     * Works on units.getData(), changing entries in place by index.
     */
    private void replaceVideoTopAds(ChannelListUnits units) {
        List src = (ArrayList) units.getData();
        if (src != null && !src.isEmpty()) {
            // 删除标记
            int deleteTimeDay = AppPrefs.getInt(getActivity(), "key_video_top_adv_delete_time_millis_" + channel.getId(), 0);
            // recordAdDeleted writes the day of year under the same per-channel key when a large
            // video ad is deleted.
            Calendar calendar = Calendar.getInstance();

            // Returns early unless today's day of year is the stored day. With no stored value
            // the default is 0, so that happens every day. Example: stored 120, today 120 → the
            // replacement runs; today 121 → it returns. Across a year boundary, stored 360 and
            // today 5 returns too.
            boolean deleteToday = calendar.get(Calendar.DAY_OF_YEAR) != deleteTimeDay;
            if (deleteToday) {
                return;
            }
            int size = src.size();
            // 替换
            for (int i = 0; i < size; i++) {
                ChannelItemBean item = (ChannelItemBean) src.get(i);
                if (item != null && !TextUtils.isEmpty(item.getPid())) {
                    // Only entries with a pid and TYPE_VIDEO_ADV_NEW_LARGE are swapped, each for the
                    // placeholder built from its own pid. The list is changed in place by index,
                    // so its size and order stay the same.
                    if (item.getAdapterType() == ChannelItemBean.TYPE_VIDEO_ADV_NEW_LARGE) {
                        src.set(i, UrlEncoder.getPlaceholderAd(item.getPid()));
                    }
                }
            }
        }
    }

    /**
     * Records the day only for ads of TYPE_VIDEO_ADV_NEW_LARGE.
     */
    private void recordAdDeleted(ChannelItemBean item) {
        if (item.isAd() && item.getAdapterType() == ChannelItemBean.TYPE_VIDEO_ADV_NEW_LARGE) {
            AppPrefs.putInt(getActivity(), "key_video_top_adv_delete_time_millis_" + channel.getId(), Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        }
    }

    /**
     * refreshing lets onVisibilityChanged's delayed check load even while offline; the loading
     * view shows at once.
     */
    @Override
    public void onRetry(View view) {
        refreshing = true;
        getLoadCallback().showLoading();
        onVisibilityChanged(true);
    }

    /**
     * position is used directly as an index into channelItems, and positions past its end are
     * ignored. Timeline items do nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position < channelItems.size()) {
            ChannelItemBean item = channelItems.get(position);
            if (item != null && "timeline".equals(item.getType())) {
                return;
            }
            // Only clicks on a video-ad layout act here. A different ad that was already open is
            // stopped before the new one is recorded and opened.
            if (view.getId() == R.id.layout_video_ad) {
                if (videoAdView != null && position != videoAdPosition) {
                    hideVideoAd();
                }
                videoAdView = view;
                videoAdPosition = position;
                item.setChVideo(chVideo);
                TextView leftText = (TextView) view.findViewById(R.id.channel_left_text);
                ChannelItemBinder.openItem(getActivity(), item, leftText, channel, view, position);
            }


        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * @return scrolled distance of the list
     */
    private int getScrollDistance() {
        // Adds the recorded heights of the rows above the first visible one and subtracts that
        // row's top. Example: heights 300 and 200, then row 2 with top -50, give 550. Rows never
        // recorded count as 0.
        int offset = 0;
        for (int i = 0; i < firstVisiblePosition; i++) {
            ItemOffset temp = (ItemOffset) scrollStates.get(i);
            if (temp != null) {
                offset += temp.height;
            }
        }
        ItemOffset temp = (ItemOffset) scrollStates.get(firstVisiblePosition);
        if (temp == null) {
            temp = new ItemOffset();
        }
        offset -= temp.top;

        return offset;

    }

    /**
     * Rebinds only when the helper reports the change as visible.
     */
    @Override
    public void onAdsChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Skipped when the list unit's showAdvert is 1. The position checked is the first tech or sy
     * list ad id.
     */
    private void insertListAds(ArrayList<ChannelItemBean> channelItems, Map<Object, ChannelItemBean> itemMap) {
        if (carouselAdsCount == 1) {
            return;
        }
        String adsPosition = ChannelId.tech.toString().equals(channel.getId()) ? BaseChannelListAds.techAdIds[0] : BaseChannelListAds.syAdIds[0];
        // With no cached materials, a preload is started and carousel ads fill in for now.
        // Otherwise the loader inserts its ads and preloads again if the cache has run empty.
        if (!AdMaterialCache.getInstance().hasMaterials(adsPosition)) {
            preloadCarouselAds();
            insertCarouselAds(channelItems, itemMap);
        } else {
            if (listAdsLoader == null) {
                listAdsLoader = new ChannelListAdsLoader(channel != null ? channel.getId() : null);
            }
            listAdsLoader.loadMaterials(channel.getId());
            listAdsLoader.insertAds(channelItems, itemMap);
            if (!AdMaterialCache.getInstance().hasMaterials(adsPosition)) {
                preloadCarouselAds();
            }
        }
    }

    /**
     * The inserter is created once, with this fragment as listener; it inserts using the itemMap
     * field.
     */
    private void insertCarouselAds(ArrayList<ChannelItemBean> channelItems, Map<Object, ChannelItemBean> itemMap) {
        if (adsCacheHelper == null) {
            adsCacheHelper = new CarouselAdInserter(channel != null ? channel.getId() : null);
            adsCacheHelper.setListener(this);
        }
        adsCacheHelper.insertAds(channelItems, this.itemMap);
    }

    /**
     * An inserter created here has no listener until insertCarouselAds is called.
     */
    private Map<Object, ChannelItemBean> buildSlideMap(ArrayList<ChannelItemBean> channelItems) {
        if (adsCacheHelper == null) {
            adsCacheHelper = new CarouselAdInserter(channel != null ? channel.getId() : null);
        }

        return adsCacheHelper.mapAdsByPosition(channelItems);
    }



    @Override
    public void onAdsInserted(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A visible change resets the carousel data, auto-scrolling only while this page is visible.
     * Otherwise the carousel just resumes scrolling if the page is visible.
     */
    @Override
    public void onFocusAdsChanged(boolean isVisibleToUser) {
        if (slideView != null) {
            if (isVisibleToUser) {
                slideView.setData(focusUnit, channel, getUserVisibleHint());
            } else if (getUserVisibleHint()) {
                slideView.startAutoScroll();
            }
        }
    }

    /**
     * Hiding the fragment stops any inline video.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopPlayingItem();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Falls back to the base class once recyclerList is cleared in onDestroy.
     */
    @Override
    public TopBarHidePlaceHolder getTopBarHidePlaceHolder() {
        return recyclerList != null ? recyclerList.getPlaceHolderHeaderView() : super.getTopBarHidePlaceHolder();
    }

    @Override
    public void onEmptyData() {
        super.onEmptyData();
        if (recyclerList != null && scrollListener != null) {
            recyclerList.setRecycledViewPool(scrollListener);
        }
    }

    /**
     * Column widths come from the app's display metrics.
     */
    protected void applyListTheme() {
        recyclerList.computeColumnWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
    }

    /**
     * Root layout: the left container at screen width and the right gap group at half width to its
     * right. Example: 1080 gives 1080 + 540. The list sits in the left container.
     */
    private void initViews() {
        RelativeLayout rootView = new RelativeLayout(getActivity());
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout leftContainer = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.recommand_fragment_content, null);
        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        leftContainer.setId(R.id.head_channel_fgmt_left_group_id);

        RelativeLayout gapRightView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.head_channel_right_group, null);
        RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.head_channel_fgmt_left_group_id);

        rootView.addView(leftContainer, leftLayoutParams);
        rootView.addView(gapRightView, rightLayoutParams);

        recyclerList = (ChannelRecyclerList) leftContainer.findViewById(R.id.channel_list);
        recyclerList.setTag("TAG_CHANNELLIST");

        // The video ad controller shares channelItems and must exist before onResume calls
        // startVideos.
        videoAdController = new VideoAdController2(recyclerList, channelItems, channel);

        // shortvideo channels use a two-column grid that lays out one extra screen height of rows
        // beyond the visible area; other channels use a vertical list.
        if ("shortvideo".equals(channel.getType())) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2) {
                @Override
                protected int getExtraLayoutSpace(RecyclerView.State state) {
                    return DisplayUtil.getScreenHeight(getActivity());
                }
            };
            gridLayoutManager.setRecycleChildrenOnDetach(true);
            recyclerList.addItemDecoration(new SpacingDecoration());
            recyclerList.setLayoutManager(gridLayoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setRecycleChildrenOnDetach(true);
            recyclerList.setLayoutManager(layoutManager);
        }
        // Keeps 17 off-screen rows bound, in addition to the recycled pool.
        recyclerList.setItemViewCacheSize(17);

        headLineAds = (IfengAdsLayout) leftContainer.findViewById(R.id.layout_head_line_ads);
        redEnvelopEntry = (RelativeLayout) leftContainer.findViewById(R.id.red_envelops_entry);
        redEnvelopIcon = (NetWorkImageView) leftContainer.findViewById(R.id.red_envelops_icon);
        redEnvelopNew = (ImageView) leftContainer.findViewById(R.id.red_envelops_new);
        redEnvelopClose = (ImageView) leftContainer.findViewById(R.id.red_envelops_close);
        initRedEnvelopEntry();
        if(ChannelId.sy.toString().equals(channel.getId())) {
            showRedEnvelop();
        }
        // Header data loads before initList, and initList is where initHeaders creates
        // financialAdapter.
        loadHeaderData();
        initList(rootView);
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "reset:channel=" + channel);
        }
        // Makes the first onResume skip the score refresh.
        justCreated = true;
    }

    /**
     * Finance and block are checked before the flag, so a flag-1 finance channel loads finance
     * data.
     */
    private void loadHeaderData() {
        if (ChannelId.finance.toString().equals(channel.getId())) {
            loadFinanceData();
        } else if (ChannelId.block.toString().equals(channel.getId())) {
            loadBlockData();
        } else if (1 == channel.getFlag()) {
            loadLocalData();
        }
    }

    private void loadFinanceData() {
        FinanceStockLoader.load(this, channel.getId(), financialAdapter);
    }

    private void loadBlockData() {
        BlockChainLoader.load(this, channel.getId(), financialAdapter);
    }

    private void loadLocalData() {
        AdMaterialLoader.load(this, channel, financialAdapter);
    }

    /**
     * The wrapper wraps the whole root layout. Headers go on in order: guide head, slideView, the
     * channel's own headers, and the two containers.
     */
    private void initList(final RelativeLayout rightView) {
        if (!fromVideoTab) {
            loadableWrapper = new LoadableViewWrapper(getActivity(), rightView == null ? recyclerList : rightView, 1, true);
        } else {
            loadableWrapper = new LoadableViewWrapper(getActivity(), rightView == null ? recyclerList : rightView);
        }
        // Adapter rows are channelItems itself.
        adapter = new ChannelItemRecyclerAdapter(getActivity(), channel);
        adapter.setStatKey(channel.getId());
        adapter.setItemListener(itemClickListener);
        adapter.setItems(channelItems);

        initGuideHead(recyclerList, channel);
        slideView = new IfengSlideView(getActivity());

        initChangeCity();
        recyclerList.addHeaderView(slideView);
        Log.d("devlog", "initList addheader");
        placeholderView = new IfengPlaceholderView(getActivity());
        headerAdded = true;
        initHeaders();

        // Outside the news tab the list starts its first page here.
        if (!(getParentFragment() instanceof IfengNewsFragment)) {
            recyclerList.loadNextPage();
        }
        recyclerList.setAdapter(adapter);
        // With no item animator, notify calls redraw rows at once, without change animations.
        recyclerList.setItemAnimator(null);

        if (getActivity() instanceof PullRefreshRecyclerView.ProgressListener) {
            recyclerList.setListProgress((PullRefreshRecyclerView.ProgressListener) getActivity());
        }

        recyclerList.setPageLoader(getPageLoader());
        recyclerList.setTriggerMode(0);

        recyclerList.setListViewListener(this);
        recyclerList.addOnScrollListener(scrollListener2);
        recyclerList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerList, this));
        onEmptyData();
        applyListTheme();

        loadableWrapper.setOnRetryListener(this);
    }

    /**
     * When a different row becomes the target, the current video stops and the holder is bound to
     * the new row's view.
     */
    @Override
    public void onViewAttached(RecyclerView.ViewHolder holder) {
        Log.d(TAG, "setPlayingItem");
        if (playingView != holder.itemView) {
            stopPlayingItem();
            playingView = holder.itemView;
            videoPlayerHolder.clear();
            videoPlayerHolder.bindVideoTarget(holder.itemView);
            needsPlayCheck = true;
        }
    }

    /**
     * Starts playback in the given row's view.
     */
    @Override
    public void onViewDetached(RecyclerView.ViewHolder holder) {
        Log.d(TAG, "onVideoLayerClick");
        playVideoItem(holder.itemView);
    }

    /**
     * Stops playback and allows autoPlayVideo to scan again.
     */
    @Override
    public void onReset() {
        Log.d(TAG, "afterDetailBack");
        stopPlayingItem();
        needsPlayCheck = true;
    }



    /**
     * Only on Wi-Fi, and only while a check is pending and nothing is playing.
     */
    private boolean autoPlayVideo() {
        if (!NetworkUtils.isWifi()) {
            return false;
        }
        if (needsPlayCheck && playingView == null) {
            for (int i = 0; i < recyclerList.getChildCount(); i++) {
                View child = recyclerList.getChildAt(i);
                VideoTargetHolder videoPlayerHolderTemp = new VideoTargetHolder()
                        .bindVideoTarget(child);
                // Plays the first attached child from the top whose video is an auto-play adapter
                // type with a URL and whose top is at most 2 px above the list. Returns true when
                // it starts one.
                if (videoPlayerHolderTemp.videoTarget != null &&
                        videoPlayerHolderTemp.videoTarget.getOriginVideoInfo() != null &&
                        VideoUtils.isAutoPlayAdapterType(videoPlayerHolderTemp.videoTarget.getOriginVideoInfo().getAdapterType()) &&
                        !TextUtils.isEmpty(videoPlayerHolderTemp.videoTarget.getOriginVideoInfo().getUrl()) &&
                        child != null && child.getTop() >= -2) {
                    playVideoItem(child);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Nothing plays while the fragment is hidden. The current video is stopped before the new one
     * starts.
     */
    private void playVideoItem(View child) {
        if (child == null || isHidden()) {
            return;
        }
        Log.d("CustomMediaPlayer", "playVideoItem");
        VideoTargetHolder videoPlayerHolderTemp = new VideoTargetHolder();
        videoPlayerHolderTemp.bindVideoTarget(child);
        if (videoPlayerHolderTemp.videoTarget != null && videoPlayerHolderTemp.videoTarget.getOriginVideoInfo() != null) {
            stopPlayingItem();
            videoPlayerHolderTemp.videoTarget.startPlayer();
            VideoInfo videoInfo = videoPlayerHolderTemp.videoTarget.getOriginVideoInfo();
            Log.d("CustomMediaPlayer", "playVideoItem originVideoInfo:" + videoInfo.getTitle());
            // A video_ad_body video is also handed over as a one-item play list.
            if ("video_ad_body".equals(videoInfo.getVideoType())) {
                LinkedList<VideoInfo> list = new LinkedList<VideoInfo>();
                list.add(videoInfo);
                videoPlayerHolderTemp.videoTarget.playList(list);
            }
        }
    }

    /**
     * 如果有正在播放的视频，停止播放。
     */
    public void stopPlayingItem() {
        // Reports the played time first, then pauses, and resets the target only when playingView
        // is set.
        Log.d("CustomMediaPlayer", "stopPlayingItem");
        recordPlayedTime(playedTime);
        if (currentVideo != null) {
            Log.d("CustomMediaPlayer", "stop title:" + currentVideo.getTitle());
        }

        pausePlayer();
        if (playingView != null) {
            videoPlayerHolder.videoTarget.resetPlayer();
            videoPlayerHolder.clear();
            playingView = null;
        }
    }

    private void pausePlayer() {
        if (videoPlayerHolder.videoTarget != null) {
            videoPlayerHolder.videoTarget.pausePlayer();
        }
    }

    /**
     * @param playedTime 记录上一次播放的视频和已播放时长。
     */
    private void recordPlayedTime(long playedTime) {
        // Skips reports of zero or less. List videos add a read record in whole seconds (2500 ms
        // becomes "2") and a video statistic; the ad video types send an ad-play statistic.
        if (currentVideo == null || playedTime <= 0) {
            return;
        }
        if ("video_list_body".equals(currentVideo.getVideoType())) {
            String channelId = channel != null ? channel.getId() : "sy";
            UserReadRecord.getInstance().addRecord(
                    currentVideo.getSimId(),
                    currentVideo.getGuid(),
                    "video",
                    String.valueOf(playedTime / 1000),
                    null, channelId);
            sendVideoStatistic(true, playedTime);
        } else if ("video_pre_ad".equals(currentVideo.getVideoType()) || "video_after_ad".equals(currentVideo.getVideoType()) ||
                "video_ad_body".equals(currentVideo.getVideoType()) || "video_web_ad_body".equals(currentVideo.getVideoType()) ||
                "video_new_ad_body".equals(currentVideo.getVideoType()) || "video_ad_h5".equals(currentVideo.getVideoType())) {
            sendAdPlayStatistic(playedTime);
        }
        // Clears the field; the parameter of the same name is only read.
        this.playedTime = 0;

    }

    /**
     * Fire-and-forget GET with a null callback; the ids come from currentVideo.
     */
    protected void sendAdPlayStatistic(long playedTime) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://ad.example/ad/video.php?");
        builder.append("uid=").append(DeviceInfo.getDeviceId(getActivity()));
        builder.append("&adid=").append(currentVideo.getGuid());
        builder.append("&ptime=").append(StatisticUtil.formatDuration(playedTime));
        builder.append("&oid=").append(currentVideo.getOid());
        builder.append("&pid=").append(currentVideo.getPid());
        builder.append("&gv=").append(UrlBuilder.getVersion(getActivity()));
        builder.append("&proid=").append(UrlBuilder.getProductId());
        builder.append("&os=").append(UrlBuilder.getOs());
        String url = builder.toString();
        AppLogger2.debug("sdebug", url);
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(url, null, String.class, 257));
    }

    /**
     * Needs a guid. With no channel, the ref, page id and type are sent empty.
     */
    private void sendVideoStatistic(boolean b, long playedTime) {
        if (currentVideo == null || TextUtils.isEmpty(currentVideo.getGuid())) {
            return;
        }
        String id = "";
        String chVideo = "";
        if (channel != null) {
            id = channel.getId();
            chVideo = channel.getChVideo();
        }
        // b is sent as yn, "yes" or "no".
        VStatistic.newVStatistic().addVid("video_" + currentVideo.getGuid())
                .addPdur(StatisticUtil.formatDuration(playedTime))
                .addVdur(currentVideo.getLength())
                .addYn(b ? "yes" : "no")
                .addRef(id)
                .addPgid(id)
                .addType(chVideo)
                .addRtoken(currentVideo.getrToken())
                .addXtoken(currentVideo.getXtoken())
                .addSimid(currentVideo.getSimId())
                .addAType(adType)
                .addPtype(adPtype)
                .addShowType(currentVideo.getShowType())
                .addSrc(currentVideo.getPath())
                .start();

    }

    public void hideHeadLineAds() {
        if (headLineAds != null) {
            headLineAds.hideAds();
        }
    }

    /**
     * Only region channels get the city switch. onResume reloads when LocalChannelUtil reports
     * that a refresh is needed.
     */
    private void initChangeCity() {
        if (channel != null && ChannelFragmentFactory.isRegionRequired(channel)) {
            slideView.setChangeCityListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProvinceSwitchActivity.class);
                    intent.putExtra("extra.com.ifeng.news2.switched_city_action", ChannelFragmentFactory.getLocalSwitchLabel(channel));
                    intent.putExtra("extra.com.ifeng.news2.switched_city_name", channel.getChoicename());
                    intent.putExtra("ifeng.page.attribute.ref", channel.getId());
                    intent.putExtra("extra.com.ifeng.news2.channel", channel);
                    getActivity().startActivity(intent);
                    new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.swloc).addId(
                            ChannelFragmentFactory.getStatisticActionId(channel)).builder().runStatistics();
                }
            });
        }
    }

    /**
     * Adds the header set for the channel kind; at most one branch runs. The two empty containers
     * are always added last.
     */
    @SuppressLint("NewApi")
    private void initHeaders() {
        // Finance, block and flag-1 channels get the emergency banner and then the placeholder,
        // fed by financialAdapter.
        if (ChannelId.finance.toString().equals(channel.getId()) || ChannelId.block.toString().equals(channel.getId()) || 1 == channel.getFlag()) {
            financialHeader =
                    (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.financial_small_header, null);
            financialTitle = (TextView) financialHeader.findViewById(R.id.financial_small_header_title);
            recyclerList.addHeaderView(financialHeader);
            if (1 == channel.getFlag()) {
                financialAdapter = new LocalAdHeaderAdapter(getActivity());
                ((LocalAdHeaderAdapter) financialAdapter).setMaterials(financeAdMaterials);
            } else {
                financialAdapter = new ChannelStockAdapter(getActivity(), channel.getId());
                ((ChannelStockAdapter) financialAdapter).setStocks(stockList);

            }
            placeholderView.setAdapter(financialAdapter);
            // 12 dp converted to pixels, e.g. 36 px at density 3.
            placeholderView.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
            placeholderView.setDividerDrawable(new ColorDrawable(Color.LTGRAY));
            placeholderView.setDividerWidth(1);
            placeholderView.setOnItemClick(new IfengPlaceholderView.OnItemClickListener() {

                @Override
                public void onItemClick(int position, View view, ViewGroup parent) {
                    Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                    intent.putExtra("extra.com.ifeng.news2.channel", channel);
                    // Finance opens the entry URL. Block does nothing when its URL is empty. A
                    // flag-1 channel opens the detail page with no URL.
                    if (ChannelId.finance.toString().equals(channel.getId())) {
                        intent.putExtra("URL", AppConfig.financeEntryUrl);
                    } else if (ChannelId.block.toString().equals(channel.getId())) {
                        if (TextUtils.isEmpty(AppConfig.oaidValue)) {
                            return;
                        }
                        intent.putExtra("URL", AppConfig.oaidValue);
                    }
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    if (ChannelId.finance.toString().equals(channel.getId())) {
                        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.fnch).start();
                    } else if (ChannelId.block.toString().equals(channel.getId())) {
                        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.fic_entrance).start();
                    }
                }
            });
            recyclerList.addHeaderView(placeholderView);

        } else if (ChannelId.live.toString().equals(channel.getId())) {
            // The live trailer header starts with an empty list and a hidden container;
            // initLiveTrailer fills both.
            liveHeaderView = View.inflate(getActivity(), R.layout.item_list_header_live_trailer, null);
            horizontalRecyclerView = (RecyclerView) liveHeaderView.findViewById(R.id.horizontal_recycler_view);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            horizontalRecyclerView.setLayoutManager(mLayoutManager);
            liveTrailerAdapter = new LiveChannelAdapter(getActivity(), channel);
            liveTrailerAdapter.setItems(new ArrayList());
            horizontalRecyclerView.setAdapter(liveTrailerAdapter);
            trailerContainer = (LinearLayout) liveHeaderView.findViewById(R.id.layout_trailer_content);
            autoScrollText = (AutoScrollTextView) liveHeaderView.findViewById(R.id.auto_scroll_textview);
            livingCountText = (TextView) liveHeaderView.findViewById(R.id.text_living_count);
            trailerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.allorder).builder()
                            .runStatistics();
                    Intent intent = new Intent(getActivity(), LivingTrailerActivity.class);
                    if (channel != null) {
                        intent.putExtra("ifeng.page.attribute.ref", channel.getId());
                    }
                    intent.putExtra("URL", getParams(1));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
            trailerContainer.setVisibility(View.GONE);
            recyclerList.addHeaderView(liveHeaderView);
        } else if (ChannelId.twoses.toString().equals(channel.getId())) {
            // Horizontal navigation for the twoses channel, filled by initTwoses.
            twosesHeader = (RelativeLayout) View.inflate(getContext(), R.layout.item_list_header_twoses, null);
            horizontalRecyclerView = (RecyclerView) twosesHeader.findViewById(R.id.horizontal_recycler_view);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            horizontalRecyclerView.setLayoutManager(mLayoutManager);
            twosesAdapter = new ChannelListAdapter2(getActivity(), channel);
            twosesAdapter.setItems(new ArrayList());
            horizontalRecyclerView.setAdapter(twosesAdapter);
            recyclerList.addHeaderView(twosesHeader);
        }
        // Second navigation and short news go here, and fast messages go in the next container.
        headerContainer = new FrameLayout(getActivity());
        recyclerList.addHeaderView(headerContainer);
        fastMessageContainer = new FrameLayout(getActivity());
        recyclerList.addHeaderView(fastMessageContainer);
    }

    /**
     * Requests list ads for the channel's list position unless showAdvert is 1.
     */
    private void loadListAds() {
        if (carouselAdsCount != 1 && UrlEncoder.hasListAds(channel.getId())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("select", "adCarousel");
            params.put("position", UrlEncoder.getListAdPosition(channel.getId()));
            AdvertManager.request(params, listAdsCallback);
        }
    }

    /**
     * Created on first use with this fragment as listener. An empty reply fills every slot through
     * fillAllAds before inserting.
     */
    private AdvertManager.Callback2<List<PlutusBean>> listAdsCallback = new AdvertManager.Callback2<List<PlutusBean>>() {

        @Override
        public void onSuccess(List<PlutusBean> beans) {
            if (channelListAds == null) {
                channelListAds = new CarouselListAds(channel != null ? channel.getId() : null);
                channelListAds.setListener(NormalChannelFragment.this);
            }
            if (beans == null || beans.isEmpty()) {
                channelListAds.fillAllAds();
                channelListAds.insertAds(channelItems, itemMap);
                return;
            }
            channelListAds.setAdBeans(beans);
            channelListAds.loadAdsFromBeans();
            channelListAds.insertAds(channelItems, itemMap);
        }

        // On error, fallback ads are inserted and then carousel ads as well.
        @Override
        public void onError(Constants.ERROR error) {
            if (channelListAds == null) {
                channelListAds = new CarouselListAds(channel != null ? channel.getId() : null);
                channelListAds.setListener(NormalChannelFragment.this);
            }
            channelListAds.fillAllAds();
            channelListAds.insertAds(channelItems, itemMap);
            insertCarouselAds(channelItems, itemMap);
        }

        @Override
        public void onEmpty() {

        }
    };

    /**
     * sy and tech only; a null callback asks only that more ads be cached.
     */
    private void preloadCarouselAds() {
        if (ChannelId.sy.toString().equals(channel.getId()) || ChannelId.tech.toString().equals(channel.getId())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("select", "adPreloadCarousel");
            params.put("more_ad_be_cached", "true");
            params.put("position", UrlEncoder.getPreloadPosition(channel.getId()));
            AdvertManager.request(params, null);
        }
    }

    /**
     * Skipped when the focus unit's showAdvert is 1. A looked-up ad site is saved on the channel,
     * so hasAdSite is true on later loads.
     */
    private void loadFocusAds() {
        if (cachedAdsCount != 1) {
            String adSite = channel.getAdSite();
            if (TextUtils.isEmpty(adSite)) {
                adSite = UrlEncoder.getFocusAdSite(channel.getId());
                if (TextUtils.isEmpty(adSite)) {
                    return;
                }
                channel.setAdSite(adSite);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("select", "adCarousel");
            params.put("position", adSite);
            AdvertManager.request(params, focusAdsCallback);
        }
    }

    /**
     * Needs beans, an attached fragment and a focus unit. The FocusSlideAds helper is created once
     * and inserts into the focus items.
     */
    private AdvertManager.Callback2<ArrayList<PlutusBean>> focusAdsCallback = new AdvertManager.Callback2<ArrayList<PlutusBean>>() {

        @Override
        public void onSuccess(ArrayList<PlutusBean> beans) {
            if (beans == null || beans.size() <= 0 || !isAdded()) {
                return;
            }
            if (focusUnit != null) {
                if (beans != null && !beans.isEmpty()) {
                    if (focusAds == null) {
                        focusAds = new FocusSlideAds();
                        focusAds.setListener(NormalChannelFragment.this);
                    }
                    focusAds.setAdBeans(beans);
                    focusAds.setChannel(channel);
                    focusAds.insertAds(focusUnit != null ? focusUnit.getItem() : null);
                }
            }
        }

        // onLoadSuccess skips the scroll when there is an ad site, so the carousel starts here on
        // error.
        @Override
        public void onError(Constants.ERROR error) {
            if (isAdded() && slideView != null && getUserVisibleHint()) {
                slideView.startAutoScroll();
            }
        }

        @Override
        public void onEmpty() {

        }
    };

    /**
     * Uses the first material of the first bean. The loading view is hidden before any check.
     */
    private AdvertManager.Callback2<ArrayList<PlutusBean>> gapAdCallback = new AdvertManager.Callback2<ArrayList<PlutusBean>>() {

        @Override
        public void onSuccess(ArrayList<PlutusBean> beans) {
            onGapAdLoaded(false);
            if (beans != null && beans.size() > 0 && isAdded()) {
                if (adsContainer == null) {
                    return;
                }
                PlutusBean plutusBean = beans.get(0);
                if (plutusBean == null) {
                    return;
                }
                ArrayList<AdMaterial> mAdMaterialList = plutusBean.getAdMaterials();
                if (mAdMaterialList == null || mAdMaterialList.size() == 0) {
                    return;
                }
                final AdMaterial material = mAdMaterialList.get(0);
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click first fetches the async click URLs, then opens the ad URL.
                        ChannelItemBinder.downloadUrlsInBackground(material.getAdAction().getAsync_click());
                        Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                        intent.putExtra("extra.com.ifeng.news2.channel", channel);
                        intent.putExtra("URL", material.getAdAction().getUrl());
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
                IfengNewsApp.getImageLoader().loadImage(new ImageRequest(material.getImageURL(), adImageView, Drawable.class, 258, getActivity()), new ImageLoader2.FadeImageTarget() {
                    @Override
                    public void showResource(ImageView view, Drawable drawable, Context context) {
                        super.showResource(view, drawable, context);
                        onGapAdLoaded(true);
                    }
                });
                // Impression URLs are submitted as soon as the material is handled, before the
                // image shows.
                ArrayList<String> pvurls = material.getAdAction().getPvurl();
                StatisticUtil.submitDefault(material.getAdId(), material.getPid(), pvurls);
            }
        }

        @Override
        public void onError(Constants.ERROR error) {
            onGapAdLoaded(false);
        }

        @Override
        public void onEmpty() {

        }
    };

    /**
     * Handles the delete action. Example rows [A, G{x, y}, B]: deleting B removes row 2; deleting
     * x leaves G{y} and rebinds; deleting x from G{x} empties G, so row 1 is removed.
     */
    public ChannelListDelegate.ActionListener itemClickListener = new ChannelListDelegate.ActionListener() {
        @Override
        public void onAction(int viewId, int position, Object data) {
            if (viewId == R.id.del_click && data instanceof ChannelItemBean) {
                ChannelItemBean item = (ChannelItemBean) data;
                if (channelItems != null && !channelItems.isEmpty()) {
                    int index = 0;
                    int removedFromGroup = 0;
                    int emptiedIndex = -1;
                    // 查找被删除项所在的位置；若位于组合新闻中，则从组内移除
                    while (true) {
                        // A search that reaches the end uses emptiedIndex, which is -1 unless a
                        // group was emptied.
                        if (index >= channelItems.size()) {
                            index = emptiedIndex;
                            break;
                        }
                        if (item == channelItems.get(index)) {
                            break;
                        }
                        // The item is removed from a group by identity, and the scan goes on past
                        // that group.
                        List newsList = channelItems.get(index).getNewsList();
                        if (newsList != null && !newsList.isEmpty()) {
                            for (int i = 0; i < newsList.size(); i++) {
                                if (newsList.get(i) == item) {
                                    newsList.remove(item);
                                    if (newsList.isEmpty()) {
                                        emptiedIndex = index;
                                        break;
                                    }
                                    removedFromGroup = 1;
                                    break;
                                }
                            }
                        }
                        index++;
                    }
                    // Returns when the item was found neither as a row nor in any group.
                    if (index == -1 && removedFromGroup == 0) {
                        return;
                    }
                    // The inline video stops when its guid matches the deleted item's id.
                    VideoInfo info = getPlayingVideoInfo();
                    if (info != null && !TextUtils.isEmpty(info.getGuid()) && info.getGuid().equals(item.getId())) {
                        stopPlayingItem();
                    }
                    if (index != -1) {
                        adapter.removeItemAt(index);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // The ad day is recorded, then the document is blocked.
                    recordAdDeleted(item);
                    saveBlockedDocument(item.getDocumentId());
                }
            }
        }
    };

    public void setFirstLoadDone(boolean firstLoadDone) {
        this.firstLoadDone = firstLoadDone;
    }

    private VideoInfo getPlayingVideoInfo() {
        return videoPlayerHolder.videoTarget != null ? videoPlayerHolder.videoTarget.getOriginVideoInfo() : null;
    }

    /**
     * true records the 'auto' channel statistic and false the 'active' one.
     */
    @Override
    public void onPreloadChanged(boolean newValue) {
        if (newValue) {
            recordChannelStatistic(channel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.other);
        } else {
            recordChannelStatistic(channel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.other);
        }
    }

    /**
     * Either outcome hides loadingAdView when it exists.
     */
    private void onGapAdLoaded(boolean isLoadSuc) {
        if (loadingAdView != null) {
            if (isLoadSuc) {
                loadingAdView.setVisibility(View.GONE);
            } else {
                loadingAdView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Home channel only; requests one carousel ad at a fixed position.
     */
    private void loadGapAd() {
        if (ChannelId.sy.toString().equals(channel.getId())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("select", "adCarousel");
            params.put("position", "10014992");
            AdvertManager.request(params, gapAdCallback);
        }
    }

    private void showGapAdImage() {
        if (ChannelId.sy.toString().equals(channel.getId())) {
            // Shows nothing once gapAdShowCount reaches 2 or when no image URL is set.
            if (AppConfig.gapAdShowCount >= 2 || AppConfig.gapAdMaterial == null || TextUtils.isEmpty(AppConfig.gapAdMaterial.getImageURL())) {
                return;
            }
            ImageView gapImageView = (ImageView) ((RelativeLayout) loadableWrapper.findViewById(R.id.head_channel_fgmt_right_group_id)).findViewById(R.id.head_channel_gap_ad_img_id);
            ImageRequest request = new ImageRequest<>(AppConfig.gapAdMaterial.getImageURL(), gapImageView, String.class, 258);
            IfengNewsApp.getImageLoader().loadImage(request);
        }
    }

    /**
     * Home channel inside IfengTabMainActivity only.
     */
    private void checkPermissionRequest() {
        if (getActivity() != null && getActivity() instanceof IfengTabMainActivity && channel != null) {
            String id = channel.getId();
            if (!TextUtils.isEmpty(id) && ChannelId.sy.toString().equals(id)) {
                int count = AppPrefs.getInt(getActivity(), "request_permission_count", 0);
                // Asks only when the stored count is exactly 3 and the shown flag is false; counts
                // of 2 or 4 ask nothing.
                if (!AppPrefs.getBoolean(getActivity(), "request_permission_show", false) && count == 3) {
                    ((IfengTabMainActivity) getActivity()).requestPermissions();
                }
            }
        }
    }

    /**
     * Only the home channel tells the activity.
     */
    private void notifyLoadFailed() {
        if (channel != null && ChannelId.sy.toString().equals(channel.getId()) && getActivity() instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) getActivity()).onHomeChannelLoadFailed();
        }
    }

    /**
     * Scans from the last unit and stops at the first "secondnav" match, even if that unit is
     * empty.
     */
    private void initSecondNav(ChannelListUnits units) {
        int i = units.size() - 1;
        while (i >= 0) {
            ChannelListUnit unit = units.get(i);
            if (unit == null || !"secondnav".equalsIgnoreCase(unit.getType())) {
                i--;
                continue;
            }
            if (headerContainer != null && unit.getItem() != null && !unit.getItem().isEmpty()) {
                // The header is created once and added to headerContainer; later loads only rebind
                // it.
                if (secondNavHead == null) {
                    secondNavHead = new NormalHeadView(getActivity());
                    secondNavHead.setchannel(channel);
                    secondNavHead.setArgs(args);
                    secondNavHead.setUnit(unit);
                    secondNavHead.setOnItemClick(new NormalHeadView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view) {
                            ArrayList<ChannelItemBean> items = secondNavHead.getUnit().getItem();
                            if (items != null && items.size() != 0 && position < items.size()) {
                                ChannelItemBean item = items.get(position);
                                Bundle bundle = new Bundle();
                                bundle.putString("extra.com.ifeng.news2.ref_type", ChannelItemBinder.mapRecommendType(item.getReftype()));
                                bundle.putString("extra.com.ifeng.news2.recom_Token", item.getRecomToken());
                                bundle.putString("extra.com.ifeng.news2.xtoken", item.getXtoken());
                                bundle.putString("extra.com.ifeng.news.showtype", InfoFlowUtils.getImageStyle(item));
                                bundle.putString("ifeng.page.attribute.tag", StatisticUtil.TagId.t41.toString());
                                bundle.putString("ifeng.page.attribute.src", getSrc(item));
                                bundle.putString("extra.com.ifeng.news.position", "1_" + position);
                                if (!TextUtils.isEmpty(item.getPageRef())) {
                                    bundle.putString("ifeng.page.attribute.ref", item.getPageRef());
                                }
                                DeepLinkRouter.startExtension(getActivity(), item.getLink(), 1, channel, bundle);
                            }
                        }
                    });
                    headerContainer.addView(secondNavHead);
                } else {
                    secondNavHead.setchannel(channel);
                    secondNavHead.setArgs(args);
                    secondNavHead.setUnit(unit);
                }
            }
            break;
        }
    }

    /**
     * Same scan as initSecondNav for "fastmessage"; the header is created once and later only
     * rebound.
     */
    private void initFastMessage(ChannelListUnits units) {
        int i = units.size() - 1;
        while (i >= 0) {
            ChannelListUnit unit = units.get(i);
            if (unit == null || !"fastmessage".equalsIgnoreCase(unit.getType())) {
                i--;
                continue;
            }
            if (headerContainer != null && unit.getItem() != null && !unit.getItem().isEmpty()) {
                if (fastMessageHeader == null) {
                    fastMessageHeader = new FastMessageHeader(getActivity());
                    fastMessageHeader.setAutoScrollItemClickListener(new FastMessageHeader.AutoScrollItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            ArrayList<ChannelItemBean> data = (ArrayList) fastMessageHeader.getData();
                            if (data != null && !data.isEmpty()) {
                                ChannelItemBean item = data.get(position);
                                Bundle bundle = new Bundle();
                                bundle.putString("extra.com.ifeng.news2.ref_type", ChannelItemBinder.mapRecommendType(item.getReftype()));
                                bundle.putString("extra.com.ifeng.news2.recom_Token", item.getRecomToken());
                                bundle.putString("extra.com.ifeng.news2.xtoken", item.getXtoken());
                                bundle.putString("extra.com.ifeng.news.showtype", InfoFlowUtils.getImageStyle(item));
                                bundle.putString("ifeng.page.attribute.src", getSrc(item));
                                if (!TextUtils.isEmpty(item.getPageRef())) {
                                    bundle.putString("ifeng.page.attribute.ref", item.getPageRef());
                                }
                                DeepLinkRouter.startExtension(getActivity(), item.getLink(), 1, channel, bundle);
                            }
                        }
                    });
                    fastMessageContainer.addView(fastMessageHeader);
                    fastMessageHeader.bindUnit(unit);
                } else {
                    fastMessageHeader.bindUnit(unit);
                }
            }
            break;
        }
    }

    /**
     * The old view is removed first, so each page-1 load rebuilds it.
     */
    private void initShortNews(ChannelListUnits units, Context context) {
        if (shortNewsView != null) {
            headerContainer.removeView(shortNewsView);
        }
        // index ends on the last "shortnews" unit, or -1.
        int index = units.size() - 1;
        while (true) {
            if (index < 0) {
                index = -1;
                break;
            }
            ChannelListUnit unit = units.get(index);
            if (unit != null && "shortnews".equalsIgnoreCase(unit.getType())) {
                break;
            }
            index--;
        }
        if (index != -1) {
            ArrayList<ChannelItemBean> items = units.get(index).getItem();
            // Needs at least two items; only the first two are shown, as positions "1_0" and
            // "1_1".
            if (items != null && items.size() >= 2) {
                View view = LayoutInflater.from(context).inflate(R.layout.short_news_layout, headerContainer, false);
                ImageView leftImage = (ImageView) view.findViewById(R.id.short_news_left_img);
                ImageView rightImage = (ImageView) view.findViewById(R.id.short_news_right_img);
                TextView leftTopText = (TextView) view.findViewById(R.id.short_news_left_top_text);
                TextView leftBottomText = (TextView) view.findViewById(R.id.short_news_left_bottom_text);
                TextView rightTopText = (TextView) view.findViewById(R.id.short_news_right_top_text);
                TextView rightBottomText = (TextView) view.findViewById(R.id.short_news_right_bottom_text);
                RelativeLayout leftLayout = (RelativeLayout) view.findViewById(R.id.left_layout);
                RelativeLayout rightLayout = (RelativeLayout) view.findViewById(R.id.right_layout);
                ChannelItemBean leftItem = items.get(0);
                ChannelItemBean rightItem = items.get(1);
                if (TextUtils.isEmpty(leftItem.getThumbnail())) {
                    leftImage.setVisibility(View.GONE);
                } else {
                    IfengNewsApp.getImageLoader().loadImage(new ImageRequest(leftItem.getThumbnail(), leftImage, Bitmap.class, 258, context));
                    leftImage.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(rightItem.getThumbnail())) {
                    rightImage.setVisibility(View.GONE);
                } else {
                    IfengNewsApp.getImageLoader().loadImage(new ImageRequest(rightItem.getThumbnail(), rightImage, Bitmap.class, 258, context));
                    rightImage.setVisibility(View.VISIBLE);
                }
                leftBottomText.setText(leftItem.getTitle());
                rightBottomText.setText(rightItem.getTitle());
                leftTopText.setText(leftItem.getIntro());
                rightTopText.setText(rightItem.getIntro());
                leftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra.com.ifeng.news2.ref_type", ChannelItemBinder.mapRecommendType(leftItem.getReftype()));
                        bundle.putString("extra.com.ifeng.news2.recom_Token", leftItem.getRecomToken());
                        bundle.putString("extra.com.ifeng.news2.xtoken", leftItem.getXtoken());
                        bundle.putString("extra.com.ifeng.news.showtype", InfoFlowUtils.getImageStyle(leftItem));
                        bundle.putString("ifeng.page.attribute.tag", StatisticUtil.TagId.t41.toString());
                        bundle.putString("ifeng.page.attribute.src", getSrc(leftItem));
                        bundle.putString("extra.com.ifeng.news.position", "1_0");
                        if (!TextUtils.isEmpty(leftItem.getPageRef())) {
                            bundle.putString("ifeng.page.attribute.ref", leftItem.getPageRef());
                        }
                        DeepLinkRouter.startExtension(context, leftItem.getLink(), 1, channel, bundle);
                    }
                });
                rightLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra.com.ifeng.news2.ref_type", ChannelItemBinder.mapRecommendType(rightItem.getReftype()));
                        bundle.putString("extra.com.ifeng.news2.recom_Token", rightItem.getRecomToken());
                        bundle.putString("extra.com.ifeng.news.showtype", InfoFlowUtils.getImageStyle(rightItem));
                        bundle.putString("ifeng.page.attribute.tag", StatisticUtil.TagId.t41.toString());
                        bundle.putString("ifeng.page.attribute.src", getSrc(rightItem));
                        bundle.putString("extra.com.ifeng.news.position", "1_1");
                        if (!TextUtils.isEmpty(rightItem.getPageRef())) {
                            bundle.putString("ifeng.page.attribute.ref", rightItem.getPageRef());
                        }
                        DeepLinkRouter.startExtension(context, rightItem.getLink(), 1, channel, bundle);
                    }
                });
                shortNewsView = view;
                headerContainer.addView(shortNewsView);
                // Exposure is recorded when the view is built. The xtoken comes from args when
                // present, else from the item.
                NormalExposure.newNormalExposure().addDocID(leftItem.getStaticId()).addPosition("1_0")
                        .addChannelStatistic(channel.getId()).addEditorType(leftItem.getReftype()).addRecomToken(leftItem.getRecomToken())
                        .addXtoken(args == null ? leftItem.getXtoken() : args.getXToken()).addSimid(leftItem.getSimId())
                        .addBsId(leftItem.getBs()).addSrc(getSrc(leftItem)).addShowtype(InfoFlowUtils.getImageStyle(leftItem)).addPayload(leftItem.getPayload())
                        .addPagetype(InfoFlowUtils.getPageType(leftItem.getLink().getType())).start();
                NormalExposure.newNormalExposure().addDocID(rightItem.getStaticId()).addPosition("1_1")
                        .addChannelStatistic(channel.getId()).addEditorType(rightItem.getReftype())
                        .addRecomToken(rightItem.getRecomToken()).addXtoken(args == null ? rightItem.getXtoken() : args.getXToken())
                        .addSimid(rightItem.getSimId()).addBsId(rightItem.getBs()).addSrc(getSrc(rightItem)).addShowtype(InfoFlowUtils.getImageStyle(rightItem))
                        .addPayload(rightItem.getPayload()).addPagetype(InfoFlowUtils.getPageType(rightItem.getLink().getType())).start();
            } else {
                shortNewsView = null;
            }
        }
    }

    /**
     * A subscription with a category type gives its cateid. Any other subscription type gives ""
     * without checking the video. With no subscription, the video's column id is used.
     */
    private String getSrc(ChannelItemBean item) {
        String src = "";
        if (item.getSubscribe() != null && !TextUtils.isEmpty(item.getSubscribe().getType())) {
            if (SubscribeManager.isCategoryType(item.getSubscribe().getType()) && !TextUtils.isEmpty(item.getSubscribe().getCateid())) {
                src = item.getSubscribe().getCateid();
            }
        } else if (item.getPhvideo() != null) {
            String columnid = item.getPhvideo().getColumnid();
            if (!TextUtils.isEmpty(columnid)) {
                src = columnid;
            }
        }
        return src;
    }

    /**
     * Height and top of a row as last seen while it was the first visible child.
     */
    class ItemOffset {
        int height = 0;
        int top = 0;
    }

    /**
     * Also drives the top-bar shadow, inline video stop and autoplay, impression counting, and the
     * slide of the lower-right ad.
     */
    private RecyclerView.OnScrollListener scrollListener2 = new RecyclerView.OnScrollListener() {
        boolean canAnimate = true;
        long lastIdleTime;
        int idleDelayMs = 1800;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    AppLogger2.debug("onScrollStateChanged", "SCROLL_STATE_IDLE");
                    StatisticUtil.captureRefId(ChannelItemBean.class, recyclerList);
                    // The shadow hides only when the first child's top is exactly -2.
                    if (recyclerList.getChildAt(0).getTop() == -2) {
                        if (topBarController != null) {
                            topBarController.setShadowVisibility(View.GONE);
                        }
                    } else {
                        if (topBarController != null) {
                            topBarController.setShadowVisibility(View.VISIBLE);
                        }
                    }
                    Log.d("CustomMediaPlayer", "list.getHeaderState():" + recyclerList.getHeaderState() + ";mAction:" + listType);
                    autoPlayVideo();
                    lastIdleTime = System.currentTimeMillis();
                    // The ad slides back 1800 ms after scrolling stops.
                    uiHandler2.postDelayed(animateRunnable, idleDelayMs);
                    break;
                // A drag or fling within 1800 ms of going idle cancels the slide-back. Example:
                // idle at t and drag at t + 1000 cancels it; at t + 2000 it has already run.
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (System.currentTimeMillis() - lastIdleTime < idleDelayMs) {
                        uiHandler2.removeCallbacks(animateRunnable);
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    if (System.currentTimeMillis() - lastIdleTime < idleDelayMs) {
                        uiHandler2.removeCallbacks(animateRunnable);
                    }
                    break;
                default:
                    break;
            }
        }

        // 停止滚动一段时间后，将右下角广告移回原位
        private Runnable animateRunnable = new Runnable() {
            // Runs only after a slide-out, which set canAnimate to false. fillAfter keeps the ad
            // at its final spot.
            @Override
            public void run() {
                if (!canAnimate) {
                    canAnimate = true;
                    if (headLineAds.isAdsLayoutVisible() && headLineAds.getAdsLayout() != null) {
                        // Moves from half the ad's width back to 0 over 400 ms.
                        TranslateAnimation animation = new TranslateAnimation(headLineAds.getAdsWidth() / 2, 0.0F, 0.0F, 0.0F);
                        animation.setDuration(400L);
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.setFillAfter(true);
                        headLineAds.getAdsLayout().startAnimation(animation);
                    }
                }

            }
        };

        // Also hides the clicked video ad once its position leaves the visible range.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Log.d("CustomMediaPlayer", "onScrolled");
            // Only the first downward scroll slides the ad half its width aside; canAnimate blocks
            // repeats until the idle runnable resets it.
            if (dy > 0 && canAnimate) {
                canAnimate = false;
                if (headLineAds.isAdsLayoutVisible() && headLineAds.getAdsLayout() != null) {
                    TranslateAnimation animation = new TranslateAnimation(0.0F, headLineAds.getAdsWidth() / 2, 0.0F, 0.0F);
                    animation.setDuration(400L);
                    animation.setInterpolator(new AccelerateInterpolator());
                    animation.setFillAfter(true);
                    headLineAds.getAdsLayout().startAnimation(animation);
                }
            }

            //屏幕当前播放的视频滑出屏幕，停止播放
            if (playingView != null && videoPlayerHolder.videoTarget != null && !videoPlayerHolder.videoTarget.isPlayerActive())
                if (playingView.getBottom() <= playingView.getHeight() || recyclerView.getMeasuredHeight() - playingView.getTop() <= playingView.getHeight()) {
                    // Stops when the row is cut by the top edge or reaches the bottom edge.
                    // Example: height 400 in a list 1600 high, top -10 stops; top 1200 stops,
                    // since 1600 - 1200 = 400.
                    stopPlayingItem();
                }

            if (recyclerList.getHeaderView() != null) {
                ((HeaderView) recyclerList.getHeaderView()).updateOnScroll();
            }
            int firstVisibleItemPosition = recyclerList.getFirstVisiblePosition();
            int max = firstVisibleItemPosition + recyclerList.getVisibleItemCount() - 1;
            // The clicked video ad is stopped once its position falls outside the visible range.
            // That range runs from the first visible position to the last (max).
            if (videoAdView != null && (max < videoAdPosition || firstVisibleItemPosition > videoAdPosition)) {
                hideVideoAd();
            }

            // Records the first row's size so getScrollDistance can add it up.
            firstVisiblePosition = firstVisibleItemPosition;
            View firstVisibleChild = recyclerView.getChildAt(0);
            if (firstVisibleChild != null) {
                ItemOffset temp = (ItemOffset) scrollStates.get(firstVisibleItemPosition);
                if (temp == null) {
                    temp = new ItemOffset();
                }
                temp.height = firstVisibleChild.getHeight();
                temp.top = firstVisibleChild.getTop();
                scrollStates.append(firstVisibleItemPosition, temp);
                int distance = getScrollDistance();
                // Example: screen height 1920 hides the head-line ads after 480 px.
                if (distance >= DisplayUtil.getScreenHeight(getActivity()) / 4) {
                    hideHeadLineAds();
                }
            }

            // Positions 0 to 4 give 1, and 5 to 9 give 2, counted for recordUpScreen.
            loadCount = firstVisibleItemPosition / 5 + 1;

            recyclerList.getHeaderViewsCount();
            if (channel != null) {
                StatisticUtil.recordUpScreen(channel, channel.getId(), loadCount);
            }
        }
    };


}
