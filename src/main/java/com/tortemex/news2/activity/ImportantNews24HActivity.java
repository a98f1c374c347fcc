/*
 * Shows a seven-day news digest in a list, one day at a time, with a date picker, pull-down,
 * pull-up and retry all changing which day is loaded. Each action moves dayIndex into the dates
 * array and sets loadType, then requestData queues a request whose callbacks are this activity.
 * onLoadFinish filters and sorts the parsed items, and onLoadSuccess inserts timeline header rows
 * and copies the result into the adapter-backed items list. The header positions are recorded so
 * the scroll listener can keep a floating section label pinned above the list. firstLoad marks the
 * first request, whose server time rebuilds the seven dates.
 */
package com.tortemex.news2.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.NewsTagBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.view.HeadScrollLayout;
import com.tortemex.news2.widget.ImportantNewsList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PullToRefreshLayout;
import com.jaltavia.loader.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.BaseChannelAdapter;
import unnamed.ResponseParser;
import unnamed.ImageRequest;
import unnamed.DateSelectDialog;
import unnamed.DateUtil;
import unnamed.ActivityLauncher;
import unnamed.UrlBuilder;
import unnamed.NetworkUtils;
import unnamed.RequestCallback;
import unnamed.RetryListener;
import unnamed.AppLogger2;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.ReadTimingBridge;
import unnamed.ViewLayoutUtil;

public class ImportantNews24HActivity extends AppBaseActivity implements DateSelectDialog.DateSelectListener,
        View.OnClickListener, AdapterView.OnItemClickListener, RequestCallback<ChannelListUnits>, RetryListener,
        HeadScrollLayout.OnAbandonEventListener {

    /**
     * Seven date strings built by fillDates from a start date with offsets 0 to 6; dayIndex
     * indexes it, and its length bounds loadMore, refreshData and hasMoreDays.
     */
    private final String[] dates = new String[7];

    /**
     * Runs parallel to dates: entry i is built from dates[i] with position i. The same list
     * instance is handed to the date picker, so fillDates clears and refills it in place instead
     * of replacing it.
     */
    private ArrayList<NewsTagBean> newsTags = new ArrayList<>();
    private DateSelectDialog datePicker;

    /**
     * Records which action started the current request so the load callbacks can finish the
     * matching gesture. FlipOver ends load-more and collapses the header; in onLoadSuccess
     * CheckDate finishes no pull state, and the refresh types end the pull-down refresh.
     */
    enum LoadType {
        FlipOver, RefreshTomorrow, RefreshToday, CheckDate
    }

    /**
     * Starts as RefreshTomorrow, so the first response takes the refresh branch; there firstLoad
     * stops refreshFinish from being called.
     */
    private LoadType loadType = LoadType.RefreshTomorrow;

    /**
     * True from initContentViews until the first success or failure. While it is set, onLoadFinish
     * rebuilds dates from the server time, onLoadSuccess skips refreshFinish, and an offline
     * failure shows the error screen.
     */
    private boolean firstLoad;
    /**
     * Index into dates of the day being shown; isToday treats 0 as the current day. loadMore and
     * refreshData only move it while it stays inside 0..dates.length-1.
     */
    private int dayIndex = 0;
    private ImageView backButton;
    private ImageView checkDateButton;
    private TextView titleView;
    private TextView titleDescView;
    private PullToRefreshLayout refreshLayout;
    private HeadScrollLayout headScrollLayout;

    private ImportantNewsList newsList;
    /**
     * Priority applied to every request built in requestData.
     */
    public Request.Priority loadPriority = Request.Priority.NORMAL;
    private View footerContent;
    private View listContainer;
    private LoadableViewWrapper loadableWrapper;
    private RelativeLayout wrapperLayout;
    private View retryView;

    private BaseChannelAdapter newsAdapter;
    private ArrayList<ChannelItemBean> items = new ArrayList<>();

    private View footerView;

    /**
     * Overwritten by both onLoadFinish and onLoadSuccess with the request's current result.
     */
    private ChannelListUnits listUnits = new ChannelListUnits();

    private View timelineView;
    private TextView timelineText;
    /**
     * Positions of the inserted timeline header rows inside items, in ascending order. It is
     * rebuilt on each successful load, and findTimelineIndex relies on that order.
     */
    private ArrayList<Integer> timelinePositions = new ArrayList<>();

    /**
     * Read from dimension resources in initContentViews; the collapsed header height is also
     * subtracted from the screen height when sizing the list.
     */
    private int headerMinHeight = 0;
    private int headerMaxHeight = 0;
    private int titleMinSize = 0;
    private int titleMaxSize = 0;
    /**
     * Posts the delayed offline error; its callbacks are removed before each new post and in
     * onDestroy, so a pending showError does not run after the wrapper is cleared.
     */
    private Handler handler = new Handler();
    /**
     * timelineBounds is the pinned label's screen rectangle, captured when the label is shown.
     * childBounds is reused for the next row during scrolling instead of allocating a new Rect per
     * event.
     */
    private Rect timelineBounds = new Rect();
    private Rect childBounds = new Rect();

    /**
     * pullingDown is set by the touch listener once a move goes downward and is cleared on up or
     * cancel. scrolling is true only while the list is flinging.
     */
    private boolean pullingDown = false;
    private float lastTouchY = 0;
    private boolean scrolling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and the later setContentView, so inflated
        // views pick up the day or night style.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        // Fills dates from the local clock so the title has a date before any response arrives;
        // the first response replaces them with the server date.
        fillDates(DateUtil.now());
        resetDayIndex();
        sendPageStatistic();
        initContentViews();
    }

    private void resetDayIndex() {
        dayIndex = 0;
    }

    private void sendPageStatistic() {
        // Reports a page view, passing the referrer taken from the launching intent's extra.
        new PageStatistic.Builder().addID(StatisticUtil.SpecialPageId.today.toString()).addRef(getIntent().getStringExtra("ifeng.page.attribute.ref")).addType(StatisticUtil.StatisticPageType.ch)
                .builder().runStatistics();
    }

    private void initContentViews() {
        setContentView(R.layout.activity_important_news24h);
        // The list is inflated first because LoadableViewWrapper wraps listContainer, which
        // initListView creates.
        initListView();
        loadableWrapper = new LoadableViewWrapper(this, listContainer);
        loadableWrapper.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View v) {
                // Retry shows loading again. When offline, the error replaces it after 500 ms;
                // earlier pending posts are removed first, so repeated taps produce a single
                // error.
                loadableWrapper.showLoading();
                if (NetworkUtils.isNetworkConnected()) {
                    loadNews();
                } else {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadableWrapper.showError();
                        }
                    }, 500);
                }
            }
        });
        ViewLayoutUtil.runOnPreDraw(loadableWrapper, false, new Runnable() {
            @Override
            public void run() {
                // Runs before the first draw so layout params exist. Height = screen height −
                // collapsed header height − 25 dp. For example, 1920 px on a density-3 screen with
                // a 150 px header gives 1920 − 150 − 75 = 1695 px, applied to both the wrapper and
                // the list.
                int height = (int) (getResources().getDisplayMetrics().heightPixels
                        - getResources().getDimensionPixelOffset(R.dimen.h24_title_layout_min_height)
                        - 25f * getResources().getDisplayMetrics().density);
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) loadableWrapper.getLayoutParams();
                param.height = height;
                loadableWrapper.setLayoutParams(param);

                ViewGroup.MarginLayoutParams listParam = (ViewGroup.MarginLayoutParams) newsList.getLayoutParams();
                listParam.height = height;
                newsList.setLayoutParams(listParam);
            }
        });
        wrapperLayout = (RelativeLayout) findViewById(R.id.layout_wrapper);
        RelativeLayout.LayoutParams wrapperLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        retryView = View.inflate(this, R.layout.layout_pull_retry, null);
        // The retry view is added before the wrapper, so the wrapper draws above it in the
        // RelativeLayout. The list shows the retry view as its empty view whenever the adapter has
        // no rows.
        wrapperLayout.addView(retryView, wrapperLayoutParams);
        wrapperLayout.addView(loadableWrapper, wrapperLayoutParams);
        newsList.setEmptyView(retryView);
        loadableWrapper.showLoading();

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        checkDateButton = (ImageView) findViewById(R.id.iv_check_date);
        checkDateButton.setOnClickListener(this);

        headerMinHeight = getResources().getDimensionPixelOffset(R.dimen.h24_title_layout_min_height);
        headerMaxHeight = getResources().getDimensionPixelOffset(R.dimen.h24_title_layout_max_height);

        titleMinSize = getResources().getDimensionPixelSize(R.dimen.h24_title_min_txtsize);
        titleMaxSize = getResources().getDimensionPixelSize(R.dimen.h24_title_max_txtsize);

        headScrollLayout = (HeadScrollLayout) findViewById(R.id.head_scroll_layout);
        // headScrollLayout calls back into isListAtTop, onScrollStart, onScrollEnd and onClose
        // below.
        headScrollLayout.setOnAbandonEventListener(this);
        headScrollLayout.setmHeaderCollapsedHeight(headerMinHeight);
        headScrollLayout.initHeader();

        datePicker = new DateSelectDialog(this);
        // The picker shares newsTags and reports the chosen entry through onDateSelected.
        datePicker.setData(this, newsTags);

        titleView = (TextView) findViewById(R.id.tv_h24_title);
        titleDescView = (TextView) findViewById(R.id.tv_title_desc);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnPullable(newsList);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down moves to dayIndex − 1, or reloads the same day at index 0.
                refreshData();
            }

            /**
             * 当前是今天不能下拉刷新，否则可以下拉刷新
             */
            @Override
            public boolean isRefreshEnabled() {
                // Pull-down is disabled at index 0, which keeps refreshData from pushing dayIndex
                // below 0.
                return !isToday();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMore();
            }

            @Override
            public String getPullDownLabel() {
                return !isToday() ? getString(R.string.tag_important_news_pull_down_content)
                        : getString(R.string.tag_important_news_without_pull_down_content);
            }

            @Override
            public String getReleaseLabel() {
                // Shows the date a pull-down would load, dates[dayIndex − 1]. At index 0 it reuses
                // the current date rather than reading index −1.
                return DateUtil.formatPullDate(isToday() ? dates[dayIndex] : dates[dayIndex - 1]);
            }

            @Override
            public String getPullUpLabel() {
                // Shows the date that loadMore would request next. At the last index it passes
                // null to formatPullDate.
                return DateUtil.formatPullDate(dayIndex >= 0 && dayIndex < dates.length - 1 ? dates[dayIndex + 1] : null);
            }

        });

        titleView.setOnClickListener(new View.OnClickListener() {

            // A second click within 500 ms scrolls the list to the top. lastClickTime only moves
            // on a non-matching click, so clicks at 1000, 1300 and 1450 ms all jump, because each
            // is measured against 1000.
            private long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                long clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime <= 500) {
                    if (newsList != null) {
                        newsList.setSelection(0);
                    }
                } else {
                    lastClickTime = clickTime;
                }

            }
        });

        // Sets the description from dates[0] before the first response arrives.
        updateTitle();
        firstLoad = true;
        loadNews();
    }

    private void loadNews() {
        if (NetworkUtils.isNetworkConnected()) {
            // Passes an empty date and request code 257 when connected, or 256 when offline. The
            // code goes unchanged into ImageRequest and comes back through the callbacks.
            requestData("", 257);
        } else {
            requestData("", 256);
        }
    }

    private void initListView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; it is attached later through LoadableViewWrapper.
        listContainer = inflater.inflate(R.layout.important_24_list_layout, null);
        newsList = (ImportantNewsList) listContainer.findViewById(R.id.important_24_list);
        timelineView = listContainer.findViewById(R.id.important_24_time_line);
        // The pinned label stays hidden until onScroll finds a section to show.
        timelineView.setVisibility(View.GONE);
        timelineText = (TextView) listContainer.findViewById(R.id.txt_timeline);

        newsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only a fling counts as scrolling; touch scrolling and idle both clear the
                    // flag.
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                        scrolling = true;
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                        scrolling = false;
                        break;
                    }
                    default: {
                        scrolling = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty adapter has no rows to measure, so nothing is pinned.
                if (totalItemCount == 0) {
                    return;
                }

                // Here the row right after the first visible one is a header, so the incoming
                // header pushes the pinned label up. When the finger moves down, the label text is
                // refreshed first, because the previous section is coming back into view.
                if (timelinePositions.contains(firstVisibleItem + 1)) {
                    // 当前的firstVisibleItem下一个位置为标题栏了
                    if (pullingDown) {
                        updateTimelineHeader(firstVisibleItem);
                    }

                    // Child 1 is the row at firstVisibleItem + 1, the incoming header. If the
                    // label's bottom plus its current shift lies below that row's top, the label
                    // is moved up by the difference. For example, bottom 300 and top 280 give a
                    // shift of −20 px.
                    View firstChildView = newsList.getChildAt(1);
                    childBounds.setEmpty();
                    firstChildView.getGlobalVisibleRect(childBounds);
                    if (timelineBounds.bottom + timelineView.getTranslationY() > childBounds.top) {
                        int offset = childBounds.top - timelineBounds.bottom;
                        timelineView.setTranslationY(offset);
                    }
                } else {
                    // Otherwise the label shows the section containing firstVisibleItem.
                    // updateTimelineHeader resets its shift, and the bounds are captured for the
                    // push-up case above.
                    timelineView.setVisibility(View.VISIBLE);
                    updateTimelineHeader(firstVisibleItem);
                    timelineView.getGlobalVisibleRect(timelineBounds);
                }

            }
        });
        newsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only tracks direction and returns false, so the list still handles every event
                // itself. pullingDown stays true from the first downward move until up or cancel.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float moveY = event.getY();
                        if (lastTouchY < moveY) {
                            pullingDown = true;
                        }
                        lastTouchY = moveY;
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        pullingDown = false;
                        lastTouchY = 0;
                        break;
                    }
                }
                return false;
            }
        });

        newsList.setSelector(R.drawable.subscriptiob_item_transparent_background);
        // The adapter is bound to the items list instance. Later code changes items in place and
        // calls notifyDataSetChanged rather than handing over a new list.
        newsAdapter = new BaseChannelAdapter(this, null);
        newsAdapter.reset();
        newsAdapter.setItems(items);
        // The footer is added before setAdapter, which ListView required on older platform
        // versions. It starts hidden and is shown only when the last day is reached.
        footerView = LayoutInflater.from(this).inflate(R.layout.news24h_footer_layout, null);
        footerContent = footerView.findViewById(R.id.footer_content);
        footerView.setClickable(false);
        newsList.addFooterView(footerView);
        hideFooter();
        newsList.setAdapter(newsAdapter);
        newsList.setOnItemClickListener(this);
        newsList.setDivider(null);
        newsList.setFooterDividersEnabled(false);
    }

    private void fillDates(Date startDate) {
        // A null start date keeps the previous dates and tags as they are.
        if (startDate != null) {
            if (!newsTags.isEmpty()) {
                newsTags.clear();
            }
            for (int i = 0; i < dates.length; i++) {
                String d = DateUtil.getDateString(startDate, i);
                dates[i] = d;
                // Each tag gets the display name and weekday for its date, and its read flag from
                // ReadTimingBridge keyed by that date string.
                newsTags.add(new NewsTagBean.Builder().addShowingName(DateUtil.getShowingName(d)).addWeekName(DateUtil.getWeekName(d))
                        .addPostion(i).addIsReaded(ReadTimingBridge.isReaded(d)).builder());
            }
        }
    }

    private boolean isToday() {
        return dayIndex == 0;
    }

    private void showDatePicker() {
        if (datePicker != null) {
            datePicker.show();
        }
    }

    @Override
    public void onDateSelected(int position) {
        if (newsTags != null && !newsTags.isEmpty()) {
            // Maps the picker row to the tag's stored position, which fillDates set equal to its
            // index in dates.
            dayIndex = newsTags.get(position).getPosition();
            loadType = LoadType.CheckDate;
            // Returns the list to the top, shows loading and resets pull state before requesting
            // the chosen date. The pinned label is hidden because the old sections no longer
            // apply.
            newsList.setSelection(0);
            if (loadableWrapper != null) {
                loadableWrapper.showLoading();
            }
            refreshLayout.resetState();
            requestData(dates[dayIndex], 259);
            timelineView.setVisibility(View.GONE);
            // Records the tap as a statistics action, using the picker row as its id.
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.knock).addId(position + "").builder().runStatistics();
        }

    }

    @Override
    protected void onResume() {
        // Sets the global current page id and type before super.onResume, so statistics raised
        // from here on are attributed to this page.
        StatisticUtil.currentPageId = StatisticUtil.SpecialPageId.today.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.ch.toString();
        super.onResume();
    }

    @Override
    public void onRetry(View view) {
        // The activity's own retry callback loads the next day rather than reloading the current
        // one.
        loadMore();
    }

    /**
     * 刷新当前
     */
    public void refreshData() {
        // Away from index 0 it steps back one day; for example, index 3 requests dates[2]. At
        // index 0 it reloads the same date as RefreshToday.
        if (!isToday()) {
            dayIndex--;
            loadType = LoadType.RefreshTomorrow;
        } else {
            loadType = LoadType.RefreshToday;
        }
        if (dayIndex >= 0 && dayIndex < dates.length) {
            requestData(dates[dayIndex], 259);
        }
    }

    private String getParams(String date) {
        // Formats the date into the configured URL template, then lets UrlBuilder complete the
        // request URL.
        return UrlBuilder.build(this, String.format(AppConfig.importantNewsUrl, date));
    }

    private ResponseParser<ChannelListUnits> createParser() {
        return ApiUrls.channelListParser();
    }

    private void requestData(String content, int code) {
        String data = getParams(content);
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "loadOnline#getParams(1)=" + data);
        }
        // Re-enables pull-up while later dates remain, and hides the footer before every request.
        // onLoadSuccess or onLoadFail shows the footer again when the last day is reached.
        if (hasMoreDays()) {
            newsList.setCouldPullUp(true);
        }
        hideFooter();

        // This activity is the callback, so onLoadFinish, onLoadSuccess and onLoadFail receive
        // this request. The code argument is passed through unchanged.
        ImageRequest request = new ImageRequest<>(data,
                this, ChannelListUnits.class, createParser(), false, code, true);
        request.setPriority(loadPriority);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    public boolean loadMore() {
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "load#loadMore");
        }
        // loadType is set even at the last index, where no request is made. The method always
        // returns false.
        loadType = LoadType.FlipOver;
        // Only steps forward while a later date exists; at index 6 nothing is requested.
        if (dayIndex >= 0 && dayIndex < dates.length - 1) {
            dayIndex++;
            requestData(dates[dayIndex], 259);
            if (getDayIndex() == 0) {
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.hisnews).builder().runStatistics();
            } else {
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.hisnews).addId(getDayIndex() + "").builder().runStatistics();
            }
        }
        return false;
    }

    private int getDayIndex() {
        return dayIndex;
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, ChannelListUnits> request) {
        // Post-processes the parsed result. Setting the result to null marks an empty outcome, and
        // onLoadSuccess does nothing when the result is null.
        listUnits = request.getResult();
        if (firstLoad) {
            if (listUnits != null) {
                fillDates(listUnits.getServerTimeDate());
            }
        }
        // For state 513 the item list is cleaned in place; other states only null out a missing or
        // empty result.
        if (request.getState() == 513) {
            if (listUnits == null || listUnits.isEmpty()) {
                request.setResult((ChannelListUnits) null);
            } else {
                List<ChannelItemBean> list = listUnits.getData();
                if (list == null || list.isEmpty()) {
                    request.setResult((ChannelListUnits) null);
                } else {
                    Iterator<ChannelItemBean> itemIt = list.iterator();
                    String currentDate = "";
                    // currentDate is the requested day, and items whose timeline time resolves to
                    // a different date are dropped. For example, while showing day X, an item
                    // dated Y is removed. Items without a title are removed as well, and items
                    // with no resolvable date are kept.
                    if (dayIndex >= 0 && dayIndex < dates.length) {
                        currentDate = dates[dayIndex];
                    }
                    while (itemIt.hasNext()) {
                        // 没有标题的新闻去掉
                        ChannelItemBean item = itemIt.next();
                        if (item == null || TextUtils.isEmpty(item.getTitle())) {
                            itemIt.remove();
                        } else if (!TextUtils.isEmpty(currentDate)) {
                            // 同一天的新闻保留
                            String timelineDate = DateUtil.getDateFromTime(item.getTimelineTime());
                            if (!TextUtils.isEmpty(timelineDate) && !currentDate.equals(timelineDate)) {
                                itemIt.remove();
                            }
                        }
                    }
                    if (list == null || list.isEmpty()) {
                        request.setResult((ChannelListUnits) null);
                    } else {
                        // Sorts the remaining items newest first with timeComparator.
                        Collections.sort(list, timeComparator);
                    }
                }
            }
        } else if (listUnits == null || !(listUnits instanceof ChannelListUnits)) {
            request.setResult((ChannelListUnits) null);
        } else {
            if (listUnits == null || listUnits.isEmpty()) {
                request.setResult((ChannelListUnits) null);
            }
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, ChannelListUnits> request) {
        // Ignores responses that arrive once the activity is finishing.
        if (!isFinishing()) {
            listUnits = request.getResult();
            AppLogger2.debug(this, "loadComplete#ChannelListUnits=" + listUnits);
            if (listUnits != null) {
                if (loadableWrapper != null) {
                    loadableWrapper.showContent();
                }

                // Marks the day read only when it has items. Timeline headers are inserted into
                // the response list before it is copied, so items holds the header rows and
                // timelinePositions indexes into it.
                setTotalPages(listUnits);
                List<ChannelItemBean> list = listUnits.getData();
                if (list != null && !list.isEmpty()) {
                    markCurrentDateRead();
                }
                timelinePositions.clear();
                addTimelineHeaders(list);
                // Pull gestures are finished before the empty check below, so they end even when
                // the day has no items. In that case items keeps its previous rows.
                if (loadType == LoadType.FlipOver) {
                    refreshLayout.loadMoreFinish(0);
                    finishHeaderRefresh();
                } else if (loadType != LoadType.CheckDate) {
                    if (!firstLoad) {
                        refreshLayout.refreshFinish(0);
                    }
                }
                if (list == null || list.isEmpty()) {
                    return;
                }
                items.clear();
                items.addAll(list);
                // On the last day, pull-up is turned off and the end-of-list footer is shown.
                if (!hasMoreDays()) {
                    newsList.setCouldPullUp(false);
                    showFooter();
                }
                updateTitle();

                if (newsAdapter != null) {
                    newsAdapter.notifyDataSetChanged();
                    if (newsList != null) {
                        // New content always starts from the top of the list.
                        newsList.setSelection(0);
                    }
                }
                if (firstLoad) {
                    firstLoad = false;
                }
            }
        }
    }

    private void markCurrentDateRead() {
        // Records the day as read both in ReadTimingBridge and on the picker's tag, so the picker
        // shows it as read without rebuilding newsTags.
        String currentDate = dates[getDayIndex()];
        NewsTagBean bean = newsTags.get(getDayIndex());
        ReadTimingBridge.markReaded(currentDate);
        if (bean != null) {
            bean.markReaded();
        }
    }

    private void setTotalPages(ChannelListUnits listUnits) {
        // Sets a total page count of 7 on the first unit typed "list" and stops there.
        Iterator<ChannelListUnit> it = listUnits.iterator();
        while (it.hasNext()) {
            ChannelListUnit unit = it.next();
            if ("list".equals(unit.getType())) {
                unit.setTotalPage(7);
                break;
            }
        }
    }

    // 判断是否还有请求用到的日期数据
    private boolean hasMoreDays() {
        // True while dayIndex is below 6, the last index of dates.
        return dayIndex < dates.length - 1;
    }

    /**
     * Walks the list and inserts a "timeline" row before each item whose timeline time differs
     * from the previous one, then steps past the original item. For example, times [A, A, B]
     * become [hA, A, A, hB, B] with positions [0, 3].
     */
    private void addTimelineHeaders(List<ChannelItemBean> channelItemBeans) {
        if (channelItemBeans != null && !channelItemBeans.isEmpty()) {
            String lastTimelineTime = null;
            // Hides the pinned label because the header positions are about to change.
            timelineView.setVisibility(View.GONE);
            for (int i = 0; i < channelItemBeans.size(); i++) {
                ChannelItemBean bean = channelItemBeans.get(i);
                if (bean != null) {
                    String timelineTime = bean.initTimelineTime();
                    if (!TextUtils.isEmpty(timelineTime) && (TextUtils.isEmpty(lastTimelineTime) || !lastTimelineTime.equals(timelineTime))) {
                        ChannelItemBean headerBean = new ChannelItemBean();
                        headerBean.setUpdateTime(timelineTime);
                        headerBean.setType("timeline");
                        channelItemBeans.add(i, headerBean);
                        timelinePositions.add(i);
                        Log.d("addTimeline", "i : " + i);
                        i++;
                        lastTimelineTime = timelineTime;
                    }
                }
            }
        }
    }

    private void updateTitle() {
        // headScrollLayout is assigned in initContentViews before the first call, so this guard
        // only skips calls made before that point.
        if (headScrollLayout != null) {
            titleDescView.setText(DateUtil.getTitleDesc(dates[dayIndex]));
            headScrollLayout.updateHeader();
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, ChannelListUnits> request) {
        if (!isFinishing()) {
            // After the first load, a failure on the last day still ends the list with the footer.
            if (!firstLoad && !hasMoreDays()) {
                newsList.setCouldPullUp(false);
                showFooter();
            }

            if (AppLogger2.devMode) {
                AppLogger2.debug(this, "loadFail:" + request.getError());
            }

            // When connected, the gesture is finished with result code 1. items is then cleared,
            // so the list's empty view, the retry view, appears in place of the old day's rows.
            if (NetworkUtils.isNetworkConnected()) {
                if (loadType == LoadType.FlipOver) {
                    refreshLayout.loadMoreFinish(1);
                    finishHeaderRefresh();
                } else {
                    refreshLayout.refreshFinish(1);
                }

                updateTitle();
                if (!items.isEmpty()) {
                    items.clear();
                    newsAdapter.notifyDataSetChanged();
                }
                if (loadableWrapper != null) {
                    loadableWrapper.showContent();
                }
            } else {
                // When offline, only the first load or a date pick switches to the error screen;
                // other failed pulls keep the current rows.
                if (firstLoad || loadType == LoadType.CheckDate) {
                    if (loadableWrapper != null) {
                        loadableWrapper.showError();
                    }
                }
            }

            if (firstLoad) {
                firstLoad = false;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_check_date:
                showDatePicker();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        HashMap<String, String> m = new HashMap<>();
        m.put("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.today.toString());
        // The item is read through the adapter, so timeline header rows reach this method too.
        final ChannelItemBean clickedItem = (ChannelItemBean) parent.getItemAtPosition(position);
        if (clickedItem != null) {
            // The first open of an unread document marks it read, and its title colour is
            // re-applied 100 ms later from getTitleColor.
            if (!ReadTimingBridge.isReaded(clickedItem.getDocumentId())) {
                ReadTimingBridge.markReaded(clickedItem.getDocumentId());
                final TextView titleText = (TextView) view.findViewById(R.id.channel_left_text);
                if (titleText != null) {
                    titleText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            titleText.setTextColor(clickedItem.getTitleColor(ImportantNews24HActivity.this));
                        }
                    }, 100);
                }
            }
            // Video items open the video detail screen only when they have a link URL; other items
            // open their link, and an item without a link does nothing.
            if ("phvideo".equals(clickedItem.getType())) {
                String videoUrl = clickedItem.getLink() != null ? clickedItem.getLink().getUrl() : null;
                if (!TextUtils.isEmpty(videoUrl)) { // 视频
                    m.put("extra.com.ifeng.news2.video.id", clickedItem.getLink().getUrl());
                    m.put("extra.com.ifeng.news2.video.title", clickedItem.getTitle());
                    m.put("extra.com.ifeng.news2.video.column", "columnName");
                    m.put("extra.com.ifeng.news2.video.id.type", "video");
                    m.put("extra.com.ifeng.news2.video.id.from", "channellist");
                    ActivityLauncher.startVideoDetail(this, m, null, Channel.NULL, "action.com.ifeng.news2.form_24_hour", null);
                }
            } else { // 非视频新闻的点击逻辑
                if (clickedItem.getLink() != null) {
                    ActivityLauncher.startExtension(this, clickedItem.getLink(), 14, Channel.NULL, m);
                }
            }
        }
    }

    @Override
    public void finish() {
        StatisticUtil.pageFinished = true;
        super.finish();
        // The transition runs after super.finish, so this exit uses the left-to-right animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public boolean isListAtTop(MotionEvent e) {
        // Reports the top when the first row is visible and sits at most 2 px above the list's
        // top. For example, a top of −1 gives true and −3 gives false.
        if (newsList.getFirstVisiblePosition() == 0) {
            View firstChild = newsList.getChildAt(0);
            if (firstChild != null && firstChild.getTop() >= -2) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollEnd() {
    }

    @Override
    public void onClose() {
        // Closing the header layout finishes the activity.
        finish();
    }

    /**
     * 上拉刷新收起
     */
    private void finishHeaderRefresh() {
        // Called after a load-more gesture ends, in both success and failure.
        headScrollLayout.collapseHeader();
    }

    private void showFooter() {
        if (footerView != null) {
            // Restores the footer content to full width and its own height; hideFooter shrinks it
            // to 0×0, so the hidden footer takes no space.
            LinearLayout.LayoutParams footerContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            footerContent.setLayoutParams(footerContentParams);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private void hideFooter() {
        if (footerView != null && footerContent != null) {
            LinearLayout.LayoutParams footerContentParams = new LinearLayout.LayoutParams(0, 0);
            footerContent.setLayoutParams(footerContentParams);
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Pending delayed errors are removed first, so none of them runs against the cleared
        // wrapper.
        handler.removeCallbacksAndMessages(null);
        if (loadableWrapper != null) {
            loadableWrapper.setOnRetryListener((RetryListener) null);
            loadableWrapper.getRetryWrapper().setOnClickListener(null);
            loadableWrapper.removeAllViews();
            loadableWrapper = null;
        }
        if (newsList != null) {
            newsList.setOnItemClickListener(null);
            if (footerView != null) {
                newsList.removeFooterView(footerView);
            }
            newsList = null;
        }
        // Listeners and the footer are detached and the references dropped before the base class
        // is destroyed.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The picker is dismissed after the default back handling has run.
        if (datePicker != null) {
            datePicker.dismiss();
        }
    }

    private int findTimelineIndex(int firstVisibleItem) {
        // Returns the last header position not greater than firstVisibleItem, relying on ascending
        // order. For example, positions [0, 3, 9] with first visible row 5 give 3; the result is
        // −1 before the first header.
        if (timelinePositions.isEmpty() || firstVisibleItem < timelinePositions.get(0)) {
            return -1;
        }

        String log1 = "frist : " + firstVisibleItem + " - " + String.valueOf(timelinePositions.get(0)) + " - " + timelinePositions.size();
        Log.d("getTimeLineIndex", log1);
        int result = -1;
        for (Integer position : timelinePositions) {
            if (position <= firstVisibleItem) {
                result = position;
            }
        }
        log1 = "frist : " + firstVisibleItem + " - result : " + result;
        Log.d("getTimeLineIndex", log1);
        return result;
    }

    private void updateTimelineHeader(int firstVisibleItem) {
        int timelineHeaderIndex = findTimelineIndex(firstVisibleItem);
        // Resets the push-up shift, then shows the header row's timeline text, or hides the label
        // when there is no header or no text.
        timelineView.setTranslationY(0);
        if (timelineHeaderIndex == -1) {
            timelineView.setVisibility(View.GONE);
        } else if (items == null || items.size() == 0) {
            timelineView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(items.get(timelineHeaderIndex).getTimelineTime())) {
                timelineText.setText(items.get(timelineHeaderIndex).getTimelineTime());
                timelineView.setVisibility(View.VISIBLE);
            } else {
                timelineView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sorts newest first: d2 - d1 is positive when b2 is later, so b2 goes ahead. Items whose
     * time fails to parse go after the others.
     */
    private Comparator<ChannelItemBean> timeComparator = new Comparator<ChannelItemBean>() {
        @Override
        public int compare(ChannelItemBean lhs, ChannelItemBean rhs) {
            return compareTime(lhs, rhs);
        }

        // A new format is created on each comparison, and a time that fails to parse leaves its
        // date null. If only b1 is null the result is 1, so b1 goes after; if only b2 is null the
        // result is −1.
        public int compareTime(ChannelItemBean b1, ChannelItemBean b2) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = sdf.parse(b1.getTimelineTime());
            } catch (Exception e) {
            }
            try {
                d2 = sdf.parse(b2.getTimelineTime());
            } catch (Exception e) {
            }
            if (d1 == null || d2 == null) {
                return d1 == null ? (d2 == null ? 0 : 1) : -1;
            }
            return Long.compare(d2.getTime(), d1.getTime());
        }
    };

}
