/*
 * Runs a keyword search screen: the launching intent supplies the query, search type and
 * subscription mode, and initList builds a result list fed by a SearchDataSource adapter and paged
 * through a PageLoader. A search starts at creation when the intent carries a query, and later
 * from the keyboard search key or the search action view. search() resets paging and calls
 * loadMore(1, 20), which asks the data source for a page with this activity as callback.
 * onLoadSuccess and onLoadFail hide the loading view, clear old rows on the first answer to a new
 * search, and hand the outcome to the PageLoader. Taps on rows, subscription items or the channel
 * header open detail screens or subscribe to a channel.
 */
package com.tortemex.news2.activity;

import unnamed.ChannelItemBinder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DetailSearchVideo;
import com.tortemex.news2.bean.SearchSubscriptionItemBean;
import com.tortemex.news2.bean.SearchSubscriptionItemNewBean;
import com.tortemex.news2.bean.SearchSubscriptionList;
import com.tortemex.news2.bean.SearchSubscriptionNewList;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;

import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.FlingListener2;
import unnamed.ChannelNames;
import unnamed.ImageRequest;
import unnamed.SwipeGestureDetector;
import unnamed.PageLoader;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import unnamed.RangeCheck;
import unnamed.RequestCallback;
import unnamed.AbstractListAdapter;
import unnamed.SearchDataSource;
import unnamed.SearchResultAdapter;
import unnamed.SubscriptionListView;
import unnamed.ToastHelper;

/**
 * PageEntity is the type of result each request delivers to the callbacks. The activity serves as
 * its own click listener, paging callback, fling listener and subscription item listener.
 */
public class SearchDetailActivity<PageEntity> extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        RangeCheck<PageEntity>, RequestCallback<PageEntity>, FlingListener2, SubscriptionListView.SubscriptionItemClickListener {

    protected EditText searchEdit;
    private ViewSwitcher switcher;
    protected AbstractListAdapter adapter;
    private SearchDataSource dataSource;
    protected ChannelList resultList;
    private View emptyView;
    public PageLoader resultController;
    /**
     * Starts at Integer.MAX_VALUE until the first successful response replaces it with the
     * result's page sum; it is passed to the PageLoader on both success and failure.
     */
    public int pageCount = Integer.MAX_VALUE;
    /**
     * Counts pages delivered successfully since the last resetPaging; onLoadSuccess pre-increments
     * it and onLoadFail copies it back into currentPage.
     */
    public int pageIndex;
    protected String query;
    private String searchTitle;
    /**
     * Set by search() and cleared by whichever callback answers first, so the old rows are cleared
     * only once per new search and not on every later page.
     */
    private boolean searchPending = false;
    private View clearButton;
    protected InputMethodManager inputMethodManager;
    private SwipeGestureDetector gestureHelper;
    /**
     * Keeps the page statistic to at most one successful send per activity instance, whatever the
     * number of later results.
     */
    private boolean statSent = false;
    /**
     * Read from the intent; it picks pageId, the data source type when not in subscription mode,
     * and whether the channel header offers subscription (value 2).
     */
    private int searchType;
    protected String pageId;
    protected String pageRef;

    /**
     * Shown while a search request is in flight; hidden by search() when no request is made and by
     * both load callbacks.
     */
    private LinearLayout loadingWrapper;
    /**
     * 分页参数
     */
    protected int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // up the day or night styles.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_search_layout);

        // Intent extras must be read first because initList depends on subscribeMode, searchType
        // and pageId, and search() needs loadingWrapper and the data source from initList.
        readIntentExtras();
        initViews();
        initList();

        // With a query in the intent the field is restored into the edit box and the search runs
        // at once; otherwise the screen waits for input.
        if (!TextUtils.isEmpty(query)) {
            searchEdit.setText(query);
            clearButton.setVisibility(View.VISIBLE);
            search(query);
        }
    }

    /**
     * Missing extras leave the strings null, searchType 0 and subscribeMode false; pageId is
     * derived from searchType, so it follows the chosen search kind.
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
        searchType = intent.getIntExtra("search_type", 0);
        pageId = StatisticUtil.getSearchPageId(searchType);
        query = intent.getStringExtra("query");
        searchTitle = intent.getStringExtra("title");
        subscribeMode = intent.getBooleanExtra("search_new_subscribe", false);
    }

    /**
     * yn is "yes" from onLoadSuccess and "no" from onLoadFail. If building or running the
     * statistic throws, statSent stays false, so the next result tries again.
     */
    private void sendPageStatistic(String yn) {
        if (!statSent) {
            try {
                final Intent intent = getIntent();
                final String tag = intent.getStringExtra("ifeng.page.attribute.tag");
                final PageStatistic ps = new PageStatistic.Builder()
                        .addID(pageId)
                        .addRef(pageRef)
                        .addType(StatisticUtil.StatisticPageType.other)
                        .addTag(tag)
                        .addSw(query)
                        .addYn(yn)
                        .builder();
                ps.runStatistics();
                statSent = true;
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        // Single-line mode together with IME_ACTION_SEARCH makes the keyboard show a search key
        // that the editor listener below reacts to.
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearButton = findViewById(R.id.clear_action);
        switcher = (ViewSwitcher) findViewById(R.id.vs_action_swich);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the default editor handling continue after the search
                // starts.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    final String s = searchEdit.getText().toString();
                    search(s);
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button appears only while there is text; the switcher shows child 1
                // for empty text and child 0 otherwise. Typing the first character thus moves it
                // from 1 to 0, and each view is only touched when its state changes.
                int visibility = TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE;
                if (clearButton.getVisibility() != visibility) {
                    clearButton.setVisibility(visibility);
                }
                visibility = TextUtils.isEmpty(s) ? 1 : 0;
                if (visibility != switcher.getDisplayedChild()) {
                    switcher.setDisplayedChild(visibility);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.tx_back_search).setOnClickListener(this);
        findViewById(R.id.tv_search_action).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // The same back handling is wired to both tx_back_search and back; both end in finish().
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * In subscription mode the data source is built with type 10 instead of searchType, and the
     * current page recorded for statistics differs between the two modes.
     */
    public void initList() {
        resultList = (ChannelList) findViewById(R.id.lv_search_result_list);
        resultList.setEmptyView(findViewById(R.id.empty_wrapper));

        if (subscribeMode) {
            IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(StatisticUtil.SpecialPageId.srhtab_sub.toString());
            dataSource = new SearchDataSource(this, 10, pageId);
        } else {
            IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(StatisticUtil.SpecialPageId.srhtab_v.toString());
            dataSource = new SearchDataSource(this, searchType, pageId);
        }
        // The header is inflated without a parent and added to the list; updateChannelHeader later
        // shows or hides it per search.
        channelHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_head_layout, null);
        channelText = (TextView) channelHeader.findViewById(R.id.search_channel);
        channelButton = (ImageView) channelHeader.findViewById(R.id.channel_btn);
        resultList.addHeaderView(channelHeader);
        adapter = dataSource.createAdapter();
        resultList.setAdapter(adapter);
        // getResultController creates the shared PageLoader here if needed, so list paging and the
        // load callbacks use the same instance.
        resultList.bindPageLoader(getResultController());
        resultList.setTriggerMode(0);
        resultList.setOnItemClickListener(this);
        // Pull-to-refresh is off; results only change through a new search or paging.
        resultList.setPullRefreshEnable(false);
        emptyView = findViewById(R.id.iv_empty_data);
        gestureHelper = SwipeGestureDetector.newSwipeDetector(this);

        loadingWrapper = (LinearLayout) findViewById(R.id.loading_wrapper);
    }

    private LinearLayout channelHeader;
    private TextView channelText;
    private ImageView channelButton;
    private View backButton;
    private boolean subscribeMode = false;

    /**
     * onLoadSuccess passes searchTitle first and query second, and search() sets both to the same
     * keyword. An empty second argument hides the header; for searchType 2 it becomes a subscribe
     * control for that keyword, otherwise the first argument is shown as HTML.
     */
    private void updateChannelHeader(String title, String searchTitle) {
        if (TextUtils.isEmpty(searchTitle)) {
            channelHeader.setVisibility(View.GONE);
        } else {
            channelHeader.setVisibility(View.VISIBLE);
            if (searchType == 2) {
                bindChannelButton(this, channelText, channelButton, searchTitle);
                searchEdit.setHint(getResources().getString(R.string.search_result_channel_title));
            } else {
                channelText.setText(Html.fromHtml(title));
            }
        }
    }

    /**
     * Static, so all state travels in the arguments. A channel already in the subscription list
     * shows the "added" text and hides the button; otherwise one listener is put on both the text
     * and the button.
     */
    private static void bindChannelButton(final Context context, final TextView textView, final ImageView button,
            final String title) {

        if (!TextUtils.isEmpty(title)) {
            if (AppConfig.subscriptionBean.isOrderChannel(title)) {
                // 频道已经订阅啦
                textView.setText(String.format(context.getResources().getString(R.string.search_channel_added_title), title));
                textView.setTextColor(context.getResources().getColor(R.color.sport_title_color));
                button.setVisibility(View.GONE);
            } else {
                // 频道尚未订阅
                textView.setText(String.format(context.getResources().getString(R.string.search_channel_add), title));
                textView.setTextColor(context.getResources().getColor(R.color.cancel_txt_default));
                button.setVisibility(View.VISIBLE);

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Subscription works with the upper-cased title, and the toast on success
                        // shows the same upper-cased form.
                        final String channelName = TextUtils.isEmpty(title) ? "" : title.toUpperCase();
                        ChannelUtils.loadProvinceAndSubscribe(context, channelName, new ChannelUtils.ChannelCallback() {
                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onFailed() {
                                Toast.makeText(context, R.string.subscribe_os_fail, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAdded() {
                                // On success the header switches to the same look as an already
                                // subscribed channel, so the screen matches what a fresh bind
                                // would show.
                                textView.setText(String.format(context.getResources().getString(R.string.search_channel_added_title), title));
                                textView.setTextColor(context.getResources().getColor(R.color.sport_title_color));
                                button.setVisibility(View.GONE);
                                Toast.makeText(context, String.format(context.getString(R.string.search_channel_added), TextUtils.isEmpty(title) ? "" : title.toUpperCase()), Toast.LENGTH_SHORT).show();
                                //统计 收藏频道的行为
                                new ActionStatistic.Builder()
                                        .addType(StatisticUtil.StatisticRecordAction.btnrecmd)
                                        .addId(title)
                                        .addSrc(StringUtil.encodeGetParamsByUTF_8(title))
                                        .builder()
                                        .runStatistics();
                                // The result of isSearchChannel is passed into the channel
                                // statistic as a flag, alongside the "search" source label.
                                boolean isBuildChannel = ChannelNames.isSearchChannel(title);
                                StatisticUtil.recordChannelAction(StatisticUtil.StatisticRecordAction.chsub, title, isBuildChannel, "search", "");

                                // Listeners are removed after success so further taps on the
                                // header don't request the same subscription again.
                                textView.setOnClickListener(null);
                                button.setOnClickListener(null);
                            }

                            @Override
                            public void onLimitReached() {
                                Toast.makeText(context, context.getResources().getString(R.string.subscribe_add_fail), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onRemoved() {
                            }
                        });
                    }
                };

                textView.setOnClickListener(listener);
                button.setOnClickListener(listener);
            }
        }
    }

    /**
     * An empty keyword hides loading and the keyboard without touching query; with no network a
     * toast is shown and state is left as it was. Only the third branch changes state and requests
     * page 1 with page size 20.
     */
    private void search(String s) {
        if (TextUtils.isEmpty(s)) {
            loadingWrapper.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(searchEdit
                    .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper
                    .getInstance(SearchDetailActivity.this)
                    .show(R.drawable.toast_slice_wrong, R.string.network_err_title,
                            R.string.network_err_message);
            loadingWrapper.setVisibility(View.GONE);
        } else {
            searchTitle = s;
            query = s;
            searchPending = true;
            dataSource.setKeyword(s);
            loadingWrapper.setVisibility(View.VISIBLE);
            resetPaging();
            loadMore(1, 20);
        }
    }

    /**
     * 重置分页信息
     */
    public void resetPaging() {
        // currentPage 0 differs from the page 1 that search() asks for next, so that request isn't
        // dropped by loadMore; pageIndex 0 makes the first success dispatch page 1.
        pageIndex = 0;
        currentPage = 0;
        getResultController().reset();
    }

    @Override
    public boolean loadMore(int page, int pageSize) {
        // A request goes out only when the page differs from currentPage. resetPaging sets
        // currentPage to 0, so the loadMore(1, 20) after every new search always fires, while a
        // repeated call for the same page is dropped. currentPage is updated even when query is
        // empty and nothing is requested.
        if (!TextUtils.isEmpty(query) && page != currentPage) {
            dataSource.requestPage(query, page, pageSize, this);
        }
        currentPage = page;
        return false;
    }

    /**
     * Created lazily with page size 20, which equals the size search() requests.
     */
    public PageLoader getResultController() {
        if (resultController == null) {
            this.resultController = new PageLoader<>(this, 20);
        }
        return resultController;
    }

    @Override
    public void finish() {
        // The keyboard is hidden while the window token is still valid, before the activity goes
        // away.
        inputMethodManager.hideSoftInputFromWindow(searchEdit
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        StatisticUtil.pageClosed = true;
        super.finish();
        // The exit animation is set right after super.finish(), the point where Android applies a
        // pending transition for a finishing activity.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_action: {
                final String s = searchEdit.getText().toString();
                search(s);
            }
            break;
            case R.id.tx_back_search: {
                finish();
            }
            break;
            case R.id.clear_action: {
                // Nulling query makes loadMore ignore paging requests until a new search; clearing
                // the text triggers the watcher, which hides the clear button and shows switcher
                // child 1.
                query = null;
                searchEdit.setText(null);
                searchEdit.requestFocus();
                inputMethodManager.showSoftInput(searchEdit,
                        InputMethodManager.SHOW_FORCED);
            }
            break;
            case R.id.back: {
                finish();
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, long id) {
        // Only ChannelItemBean rows with a document id open anything; other objects, including a
        // null item, are ignored.
        final Object it = parent.getItemAtPosition(position);
        if (null != it && it instanceof ChannelItemBean
                && !TextUtils.isEmpty(((ChannelItemBean) it).getDocumentId())) {
            final ChannelItemBean cb = (ChannelItemBean) it;
            // The item is tagged with this screen's page id before it is opened, so the opened
            // page is attributed to this search screen.
            cb.setPageid(pageId);
            inputMethodManager.hideSoftInputFromWindow(searchEdit
                    .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            final TextView text = (TextView) view.findViewById(R.id.channel_left_text);
            ChannelItemBinder.openItem(this, cb, text, Channel.NULL, view, position);
        }
    }

    /**
     * Rows with an empty or null title are dropped from ChannelListUnits and ChannelListUnit
     * results in place, changing the same list later read from request.getResult().
     */
    @Override
    public void onLoadFinish(ImageRequest<?, ?, PageEntity> request) {
        PageEntity ce = request.getResult();
        if (ce != null) {
            // ChannelListUnits is checked through its own size, ChannelListUnit through its data
            // list, so an empty or null list leaves the result untouched.
            if (ce instanceof ChannelListUnits && ((ChannelListUnits) ce).size() > 0) {
                removeBlankTitles((List) ((ChannelListUnits) ce).getData());
            }
            if (ce instanceof ChannelListUnit && ((ChannelListUnit) ce).getData() != null && ((ChannelListUnit) ce).getData().size() > 0) {
                removeBlankTitles((List) ((ChannelListUnit) ce).getData());
            }
        }
        //无data的时候重置dataCallback
        if (!hasData(ce)) {
            request.setTarget(null);
        }
    }

    /**
     * Only four result types are recognized; any other type, or null, counts as having no data.
     * ChannelListUnits needs both a non-empty container and a non-empty data list.
     */
    private boolean hasData(PageEntity ce) {
        boolean isHaveData = false;
        if (ce != null) {
            if (ce instanceof ChannelListUnits) {
                ChannelListUnits lists = (ChannelListUnits) ce;
                List data = lists.getData();
                if (!lists.isEmpty() && data != null && !data.isEmpty()) {
                    isHaveData = true;
                }
            } else if (ce instanceof SearchSubscriptionList) {
                List<SearchSubscriptionItemBean> data = ((SearchSubscriptionList) ce).getData();
                if (data != null && !data.isEmpty()) {
                    isHaveData = true;
                }
            } else if (ce instanceof SearchSubscriptionNewList) {
                List<SearchSubscriptionItemNewBean> data = ((SearchSubscriptionNewList) ce).getData();
                if (data != null && !data.isEmpty()) {
                    isHaveData = true;
                }
            } else if (ce instanceof DetailSearchVideo) {
                List data = ((DetailSearchVideo) ce).getData();
                if (data != null && !data.isEmpty()) {
                    isHaveData = true;
                }
            }
        }
        return isHaveData;
    }

    /**
     * Uses the iterator's remove so entries can be dropped during the loop without a
     * ConcurrentModificationException. TextUtils.isEmpty counts null as empty, so titles "A", ""
     * and null leave only "A".
     */
    private void removeBlankTitles(List<ChannelItemBean> data) {
        if (data != null && data.size() > 0) {
            Iterator<ChannelItemBean> itemIterator = data.iterator();
            while (itemIterator.hasNext()) {
                if (TextUtils.isEmpty(itemIterator.next().getTitle())) {
                    itemIterator.remove();
                }
            }
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, PageEntity> request) {
        // Results that arrive after the activity started finishing are ignored.
        if (!isFinishing()) {
            loadingWrapper.setVisibility(View.GONE);
            // On the first page of a new search the previous rows are cleared before the
            // PageLoader adds the new data.
            if (searchPending) {
                adapter.clear();
                searchPending = false;
                switcher.setDisplayedChild(1);
                // 重置频道Header
                updateChannelHeader(searchTitle, query);
            }

            // The result must be a non-null com.jaltavia.form.PageEntity. Any other type or null stops
            // this callback before the list is updated.
            final com.jaltavia.form.PageEntity data = (com.jaltavia.form.PageEntity) request.getResult();
            pageCount = data.getPageSum();
            // pageIndex is pre-incremented, so after resetPaging the first result reports page 1,
            // the next page 2, and so on. 256 marks success. The page size 20 given to
            // PageLoader matches the size passed to loadPage.
            getResultController().dispatch(256, ++pageIndex, pageCount,
                    data.getData());
            // The keyboard and empty view are hidden only when the adapter holds rows after
            // dispatch; an empty first page leaves both as they were.
            if (adapter != null && !adapter.isEmpty()) {
                inputMethodManager.hideSoftInputFromWindow(searchEdit
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                emptyView.setVisibility(View.GONE);
            }

            sendPageStatistic("yes");
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, PageEntity> request) {
        if (!isFinishing()) {
            loadingWrapper.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(searchEdit
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // A failed first page of a new search clears the list and shows the empty view, so old
            // results aren't left under the new keyword.
            if (searchPending) {
                adapter.clear();
                emptyView.setVisibility(View.VISIBLE);
                switcher.setDisplayedChild(1);
                searchPending = false;
            }

            if (!NetworkUtils.isNetworkConnected()) {
                ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title,
                        R.string.network_err_message);
            }
            // currentPage falls back to the last delivered page so the failed page can be
            // requested again. With pages 1 and 2 delivered, pageIndex is 2; if page 3 fails,
            // currentPage becomes 2 and loadMore(3, 20) passes the page != currentPage test again.
            currentPage = pageIndex;
            // 4096 marks failure; pageIndex is passed unchanged because no page was added.
            getResultController().dispatch(4096, pageIndex,
                    pageCount, request.getResult());
            sendPageStatistic("no");
        }
    }

    /**
     * Two item kinds are handled. The older bean opens media detail for type "source" and the
     * subscription detail otherwise. The newer bean opens detail for type "sub" and the user page
     * for "user" with a non-empty id; any other type does nothing. The 1-based position is sent as
     * the rank.
     */
    @Override
    public void onSubscriptionItemClick(SubscriptionListView.SubscriptionItem item, int position) {
        if (item instanceof SearchSubscriptionItemBean) {
            SearchSubscriptionItemBean s = (SearchSubscriptionItemBean) item;
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            if (s.getType() != null && "source".equals(s.getType())) {
                openMediaDetail(s.getType(), s.getCateid(), s.getCatename(), pageId);
            } else {
                openSubscriptionDetail(s.getCateid(), s.getCatename(), s.getDescription(),
                        pageId, position + 1);
            }
        } else if (item instanceof SearchSubscriptionItemNewBean) {
            String type = ((SearchSubscriptionItemNewBean) item).getType();
            if ("sub".equals(type)) {
                SearchSubscriptionItemNewBean s = (SearchSubscriptionItemNewBean) item;
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (s.getType() != null && "source".equals(s.getType())) {
                    openMediaDetail(s.getType(), s.getId(), s.getName(), pageId);
                } else {
                    openSubscriptionDetail(s.getId(), s.getName(), s.getDesc(),
                            pageId, position + 1);
                }
            } else if ("user".equals(type)) {
                String uid = ((SearchSubscriptionItemNewBean) item).getId();
                if (!TextUtils.isEmpty(uid)) {
                    UserMainActivity.startUserMainWithRnum(this, uid, pageId, position + 1);
                }
            }
        }
    }

    /**
     * Passes the referring page id under a different extra key than openSubscriptionDetail, and
     * sends no rank or description.
     */
    private void openMediaDetail(String type, String cid, String name, String ref) {
        Intent intent = new Intent(this, SubscriptionDetailNewActivity.class);
        intent.putExtra("ifeng.we.media.type", type);
        intent.putExtra("ifeng.we.media.cid", cid);
        intent.putExtra("ifeng.we.media.name", name);
        intent.putExtra("extra.com.ifeng.news2.page.ref", ref);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void openSubscriptionDetail(String cid, String name, String desc, String ref, int rnum) {
        Intent intent = new Intent(hostActivity, SubscriptionDetailNewActivity.class);
        intent.putExtra("ifeng.we.media.cid", cid);
        intent.putExtra("ifeng.we.media.name", name);
        intent.putExtra("ifeng.we.media.desc", desc);
        intent.putExtra("ifeng.page.attribute.ref", ref);
        // The rank is put in as a String, not an int extra.
        intent.putExtra("ifeng.page.attribute.rnum", "" + rnum);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onResume() {
        // The global current page id and type are set before super.onResume so statistics made
        // while resuming see this screen.
        StatisticUtil.currentPageId = pageId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        super.onResume();
        // The adapter is told about the resume; it is built in initList, so onCreate must have
        // completed first.
        adapter.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe detector sees every touch first; events it consumes never reach the views
        // below.
        if (gestureHelper != null && gestureHelper.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAction(int action) {
        // Only action code 2 is handled, and it goes through onBackPressed, which ends in the
        // overridden finish().
        if (action == 2) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the referring page read from the intent; it is null when the launcher gave none.
     */
    public String getPageRef() {
        return pageRef;
    }
}
