/*
 * Shows a two-pane subscription browser: categories on the left, the subscriptions of the selected
 * category on the right, and a keyword search that swaps in a result list. onCreate requests the
 * category list with the activity itself as callback. onLoadSuccess puts a "my" entry (id "-1") at
 * the head of that list, builds the list views and loads page 1 of the user's own subscriptions.
 * Categories, the "my" list and search results each load in pages of 20, and page, subPage and
 * searchPage hold each one's progress. A ViewFlipper switches between the content, an empty-search
 * view and search results, and the changed flag goes back to the caller on finish.
 */
package com.tortemex.news2.activity;

import unnamed.DeviceUtils2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.tortemex.news2.IfengLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.MySubscriptionBean;
import com.tortemex.news2.bean.SearchSubList;
import com.tortemex.news2.bean.SearchSubscriptionItemBean;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.SubscriptionItem;
import com.tortemex.news2.bean.SubscriptionList;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.AppBadgeManager;
import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.LoadableView;
import unnamed.RequestCallback;
import unnamed.RetryListener;
import unnamed.SearchResultAdapter;
import unnamed.SubscriptionAdapter;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;

/**
 * Serves as the callback for the category-list request, as the scroll listener behind category
 * paging, and as the listener the subscription adapter reports to through updateMyCategory and
 * onSubscriptionChanged.
 */
public class SubscriptionsListActivity extends IfengLoadableActivity<SubscriptionList> implements AbsListView.OnScrollListener,
        SubscriptionAdapter.OnSubscriptionStateListener, SubscriptionAdapter.OnSubscriptionChangedListener {

    private InputMethodManager inputMethodManager;
    /**
     * Current search text, updated on every edit by the TextWatcher and set to null by the back
     * and clear buttons.
     */
    private String searchKeyword;
    private EditText searchEdit;
    private ImageView dividerImage;

    private LinearLayout rootLayout, loadingWrapper;
    private ViewSwitcher searchSwitcher;
    private ListView categoryList, subscriptionList, searchResultList;
    private SubscriptionsListActivity.CategoryAdapter categoryAdapter;
    private SubscriptionAdapter subscriptionAdapter;
    private SearchResultAdapter searchAdapter;
    /**
     * Category list from the first request. After onLoadSuccess, index 0 holds the "my" entry with
     * id "-1" until it is removed. selectedIndex and every category lookup index into this list.
     */
    private SubscriptionList subscriptionData = null;
    private LoadableViewWrapper loadableWrapper;
    private ViewFlipper viewFlipper;
    /**
     * Position of the highlighted category in subscriptionData; updateMyCategory shifts it when
     * the "my" entry is added or removed.
     */
    private int selectedIndex = 0;
    private SubscriptionsListActivity.SearchClickListener searchClickListener;
    /**
     * changed is returned to the caller in finish. listScrolled and searchListScrolled hold back
     * the end footer until the user has scrolled. subLoading blocks a second "my" request while
     * one is pending.
     */
    private boolean changed = false, listScrolled = false, searchListScrolled = false, hasMore = true, subLoading = false;
    private String refPage, pageId;
    /**
     * page/totalPages track a category, searchPage/searchTotalPages track search results, and
     * subPage/subTotalPages track the "my" list. subTotalPages starts at 1 so that page 1 passes
     * the bound check in loadSubscriptionPage before any total is known.
     */
    private int page = 1, totalPages = 0, itemCount = 0, searchPage = 1, searchTotalPages = 0, searchCount = 0, itemHeight, subPage=1,subTotalPages=1;
    /**
     * A single end-of-list footer view, added to either the subscription list or the search result
     * list.
     */
    private LinearLayout emptyFooter;

    private IfengTop topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and before any inflation, so the inflated views
        // take the day or night styling.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ifeng_subscription_channel_layout, null);
        // The content layout is wrapped in a LoadableViewWrapper. getLoadCallback returns it as
        // the load view, and initSearchViews adds it to the flipper as child 0.
        loadableWrapper = new LoadableViewWrapper(this, LayoutInflater.from(context).inflate(R.layout.ifeng_subscription_channel_layout_content, null));
        loadableWrapper.setOnRetryListener(this);

        setContentView(rootLayout);

        // initSearchBar must run first, because it assigns viewFlipper and initSearchViews adds
        // children to it.
        initSearchBar();
        initSearchViews();

        // The list views are built only after this request succeeds, in onLoadSuccess.
        loadSubscriptions();
    }

    /**
     * Builds both list views once category data exists. It is called from onLoadSuccess, so every
     * successful category-list load (the first, a retry, or a reload from onActivityResult) runs
     * it again with the selection reset to the first entry.
     */
    private void initListViews() {
        selectedIndex=0;
        topBar = (IfengTop) findViewById(R.id.top);
        topBar.setAllContentClickListener(new IfengTop.AllContentClickListener() {
            @Override
            public void onTitleClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onBackClick() {
                // finish is overridden to attach the changed flag, so the back arrow returns it as
                // well.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
        emptyFooter = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_have_no_more, null);
        categoryList = (ListView) findViewById(R.id.list1);
        categoryList.setDivider(null);
        subscriptionList = (ListView) findViewById(R.id.list2);
        subscriptionList.setDivider(null);
        categoryAdapter = new SubscriptionsListActivity.CategoryAdapter();
        // Row height comes from the screen and the top bar's height, measured: the page may not be laid out yet.
        View top = findViewById(R.id.top);
        top.measure(0, 0);
        itemHeight = DeviceUtils2.getPageItemCount(this, top.getMeasuredHeight());

        categoryList.setAdapter(categoryAdapter);
        categoryList.setVerticalScrollBarEnabled(false);

        // The "my" entry starts selected, so the badge is shown. It is hidden again whenever
        // another category is chosen or the "my" entry is dropped.
        AppBadgeManager.setVisible(true);

        // Starts with an empty list; it is attached to the subscription list only when a page of
        // data arrives.
        subscriptionAdapter = new SubscriptionAdapter(context, itemHeight, pageId, this, this);
        subscriptionAdapter.setItems(new ArrayList<SubscriptionCategoryInfo>());

        subscriptionList.setItemsCanFocus(false);
        subscriptionList.setOnScrollListener(this);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adpterView, View view, int position, long id) {
                // Only a change of position repaints the highlight, but a click on the current
                // entry still falls through and reloads its content.
                if (selectedIndex != position) {
                    highlightSelected(adpterView, view);
                    selectedIndex = position;
                }

                // Reset so the end footer waits until the user scrolls the new list; the old
                // footer is removed before the new content loads.
                listScrolled = false;
                if (subscriptionList != null && subscriptionList.getFooterViewsCount() > 0) {
                    subscriptionList.removeFooterView(emptyFooter);
                }

                SubscriptionCategoryInfo info = (SubscriptionCategoryInfo) adpterView.getItemAtPosition(position);
                // A null id is handled like "my": both load page 1 of the user's subscriptions
                // with a full refresh. Any other id restarts at page 1, which buildCategoryUrl
                // reads from the page field.
                if (info.getId() == null || info.getId().equals("-1")) {
                    AppBadgeManager.setVisible(true);
                    loadSubscriptionPage(true, 1);
                } else {
                    AppBadgeManager.setVisible(false);
                    page = 1;
                    loadCategory(info.getId());
                }
            }

            // Resets only the rows now on screen, then marks the tapped row red with the arrow.
            // Rows that are off screen get their look from CategoryAdapter.getView through
            // selectedIndex.
            private void highlightSelected(AdapterView<?> adpterView, View view) {
                if (view != null) {
                    for (int i = 0; i < adpterView.getChildCount(); i++) {
                        if(AppConfig.isNightMode){
                            ((TextView) adpterView.getChildAt(i).findViewById(R.id.channel_name)).setTextColor(getResources().getColor(R.color.channel_list_title_night_color));
                        }else {
                            ((TextView) adpterView.getChildAt(i).findViewById(R.id.channel_name)).setTextColor(getResources().getColor(R.color.channel_list_title_color));
                        }
                        adpterView.getChildAt(i).findViewById(R.id.subscription_arror).setBackgroundDrawable(null);
                    }
                    ((TextView) view.findViewById(R.id.channel_name)).setTextColor(getResources().getColor(R.color.red));
                    if(AppConfig.isNightMode){
                        view.findViewById(R.id.subscription_arror).setBackgroundResource(R.drawable.subscription_arror_night);
                    }
                    else {
                        view.findViewById(R.id.subscription_arror).setBackgroundResource(R.drawable.subscription_arror);
                    }
                }
            }
        });
        subscriptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubscriptionCategoryInfo subItem = (SubscriptionCategoryInfo) parent.getItemAtPosition(position);
                if (subItem != null) {
                    Intent i = null;
                    // The item type picks the target. "fm" opens an album by pid, "user" opens the
                    // user page, and "zhibo" opens MallDetailActivity with the follow URL and
                    // expects no result. Any other type opens SubscriptionDetailNewActivity with
                    // the item's fields as extras.
                    if ("fm".equals(subItem.getType())) {
                        i = new Intent(SubscriptionsListActivity.this, FmAlbumActivity.class);
                        i.putExtra("pid", subItem.getId());
                    } else if("user".equals(subItem.getType())){
                        UserMainActivity.startUserMain(SubscriptionsListActivity.this,subItem.getId(), pageId);
                        return;
                    }else if ("zhibo".equals(subItem.getType())) {
                        i = new Intent(SubscriptionsListActivity.this, MallDetailActivity.class);
                        i.putExtra("URL", subItem.getFollow_url());
                        i.putExtra("is_show_toolbar", "false");
                        startActivity(i);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        return;
                    } else{
                        i = new Intent(context, SubscriptionDetailNewActivity.class);
                        i.putExtra("ifeng.we.media.cid", subItem.getId());
                        i.putExtra("ifeng.we.media.type", subItem.getType());
                        i.putExtra("bannerIndex", selectedIndex);
                        i.putExtra("ifeng.we.media.name", subItem.getName());
                        i.putExtra("push", subItem.getPush());
                        i.putExtra("ifeng.we.media.desc", subItem.getDesc());
                        i.putExtra("ifeng.page.attribute.src", subItem.getId());
                        i.putExtra("ifeng.page.attribute.ref", pageId);
                        i.setAction("ifeng.news.action.ifenghot");
                    }
                    // Request code 102 lets onActivityResult pick up subscription changes made on
                    // the detail page.
                    startActivityForResult(i, 102);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);

                }
            }
        });
        // replaces the activity as scroll listener: pages "my" subscriptions near the list end, and
        // hands the scroll on to the activity, which pages a category at its end
        subscriptionList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Category paging is handed to the activity only when a real category is selected;
                // the "my" list pages in onScroll below.
                if (!"-1".equals(subscriptionData.getList().get(selectedIndex).getId())) {
                    SubscriptionsListActivity.this.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                SubscriptionsListActivity.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Nothing is paged until category data exists for the selected position.
                if(subscriptionData==null ||subscriptionData.getList()==null||
                        subscriptionData.getList().get(selectedIndex)==null){
                    return;
                }
                if (visibleItemCount != 0 && totalItemCount != 0) {
                    // margin is the number of rows below the visible window. For example, total
                    // 20, first 14, visible 5 gives margin 1, so the next page is requested. This
                    // happens only while the "my" entry (id "-1") is selected and no page of it is
                    // on its way.
                    int margin = totalItemCount - firstVisibleItem - visibleItemCount;
                    if (margin < 3 && !subLoading && subscriptionData.getList().get(selectedIndex).getId()
                            .equals("-1")) {
                        loadSubscriptionPage(false, subPage+1);
                    }
                }
            }

        });

        // Runs after loadSubscriptions has filled pageId and refPage.
        reportPageView();

    }

    /**
     * Fills the flipper and wires up the search result list. It relies on viewFlipper, which
     * initSearchBar assigns.
     */
    private void initSearchViews() {
        // Flipper child indexes are fixed here: 0 is the category/subscription content, 1 is the
        // empty-search view, 2 is the search results. Every setDisplayedChild call in this class
        // uses these numbers. The first child is appended without an index: on an empty flipper
        // an index of 0 moves the displayed child past it and leaves every child hidden.
        viewFlipper.addView(loadableWrapper);
        dividerImage = (ImageView) findViewById(R.id.subscription_item_divider);
        dividerImage.setVisibility(View.VISIBLE);
        View searchEmptyView = LayoutInflater.from(context).inflate(R.layout.wm_layout_empty, null);
        viewFlipper.addView(searchEmptyView, 1);
        View searchResultView = LayoutInflater.from(context).inflate(R.layout.wm_search_result, null);
        viewFlipper.addView(searchResultView, 2);

        searchResultList = (ListView) searchResultView.findViewById(R.id.list_search_result);
        searchResultList.setDivider(null);
        // Uses the same end-of-list paging as the category list. When the last row is visible and
        // pages remain, searchPage is advanced before loadMoreSearchResults reads it into the URL.
        // For example, searchTotalPages 3 and searchPage 1 lead to a request for page 2.
        searchResultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    if (searchPage < searchTotalPages) {
                        searchPage++;
                        loadMoreSearchResults(searchKeyword);
                    } else {
                        // On the last page, the footer is added once, and only after the user has
                        // scrolled past the first row.
                        if (searchResultList.getFooterViewsCount() == 0 && searchListScrolled) {
                            searchResultList.addFooterView(emptyFooter);
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll past the first row enables the footer logic above.
                if (firstVisibleItem > 0) {
                    searchListScrolled = true;
                }

            }
        });
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Search items supply cateid, catename, notification and description where
                // category items supply id, name, push and desc; the intent extras use the same
                // keys in both cases.
                SearchSubscriptionItemBean subItem = (SearchSubscriptionItemBean) parent.getItemAtPosition(position);
                if (subItem != null) {
                    Intent i = null;
                    if ("fm".equals(subItem.getType())) {
                        i = new Intent(SubscriptionsListActivity.this, FmAlbumActivity.class);
                        i.putExtra("pid", subItem.getCateid());
                    } else {
                        i = new Intent(context, SubscriptionDetailNewActivity.class);
                        i.putExtra("ifeng.we.media.cid", subItem.getCateid());
                        i.putExtra("ifeng.we.media.type", subItem.getType());
                        i.putExtra("bannerIndex", selectedIndex);
                        i.putExtra("ifeng.we.media.name", subItem.getCatename());
                        i.putExtra("push", subItem.getNotification());
                        i.putExtra("ifeng.we.media.desc", subItem.getDescription());
                        i.putExtra("ifeng.page.attribute.src", subItem.getCateid());
                        i.putExtra("ifeng.page.attribute.ref", pageId);

                        i.setAction("ifeng.news.action.ifenghot");
                    }
                    startActivityForResult(i, 102);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);

                }
            }
        });

        // Shown in place of the result list while a new search is loading.
        loadingWrapper = (LinearLayout) findViewById(R.id.wm_loading_wrapper);
        // No layout pass has run yet in onCreate, so the top bar is measured here for its height.
        View top = findViewById(R.id.top);
        top.measure(0, 0);
        itemHeight = DeviceUtils2.getPageItemCount(this, top.getMeasuredHeight());
        // Attached to the result list only when the first page of a search succeeds.
        searchAdapter = new SearchResultAdapter(context, itemHeight, pageId, this);

    }

    public void initSearchBar() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        searchEdit = (EditText) findViewById(R.id.wm_search_edit);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        final ImageView clearView = (ImageView) findViewById(R.id.wm_clear_action);

        searchSwitcher = (ViewSwitcher) findViewById(R.id.wm_action_swich);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Reads searchKeyword rather than the view's text; the TextWatcher keeps the two
                // in step. An empty keyword on the search key returns to the content view.
                boolean emptyText = TextUtils.isEmpty(searchKeyword);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!emptyText) {
                        searchSubscriptions(searchKeyword);
                    } else {
                        viewFlipper.setDisplayedChild(0);
                    }
                }

                // Returning false leaves the action unconsumed, so the system's default handling
                // still runs.
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The keyword is stored first because searchSubscriptions and search paging read
                // it later. Every non-empty edit starts a new search from page 1; an empty field
                // returns to child 0.
                searchKeyword = s.toString();

                boolean emptyText = TextUtils.isEmpty(s);
                int visibility = emptyText ? View.GONE : View.VISIBLE;
                // The clear icon's visibility is changed only when it differs from the wanted
                // state.
                if (clearView.getVisibility() != visibility) {
                    clearView.setVisibility(visibility);
                }
                if (!emptyText) {
                    searchSubscriptions(searchKeyword);
                } else {
                    viewFlipper.setDisplayedChild(0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchClickListener = new SubscriptionsListActivity.SearchClickListener();
        // One listener serves the back, search and clear buttons and chooses its action by view
        // id.
        findViewById(R.id.wm_back_search).setOnClickListener(searchClickListener);
        findViewById(R.id.wm_search_action).setOnClickListener(searchClickListener);
        clearView.setOnClickListener(searchClickListener);

        viewFlipper = (ViewFlipper) this.findViewById(R.id.wm_viewFlipper);
    }

    /**
     * Builds a "$"-separated identifier, for example id=<pageId>$ref=<refPage>$type=sub, and
     * records it as a page action.
     */
    private void reportPageView() {
        StringBuilder identifier = new StringBuilder();
        identifier.append("id=").append(pageId);
        identifier.append("$ref=").append(refPage);
        identifier.append("$type=").append(StatisticUtil.StatisticPageType.sub);

        StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticUtil.StatisticRecordAction.page, identifier.toString());
    }

    @Override
    protected void onResume() {

        // The shared statistic page fields are set before super.onResume runs.
        StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.dl.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.sub.toString();

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any cached responses are flushed whenever the page leaves the foreground.
        IfengNewsApp.getInstance().getDataManager().getCacheManager().flush();
    }

    /**
     * Requests the category list for pid "0", using the current page field, with the activity as
     * callback, so onLoadFinish, onLoadSuccess and onLoadFail below handle the reply. It also
     * fills refPage from the starting intent and sets pageId, which reportPageView and the
     * subscription adapter use.
     */
    private void loadSubscriptions() {
        String category = "0";
        String url = buildCategoryUrl(category);
        ImageRequest<?, ?, SubscriptionList> effectiveRequest = new ImageRequest<>(
                url, this, SubscriptionList.class, ApiUrls.subscriptionListParser(),
                259);
        IfengNewsApp.getHttpManager().addRequest(effectiveRequest);
        refPage = getIntent().getStringExtra("ifeng.page.attribute.ref");
        pageId = StatisticUtil.StatisticPageType.dl.toString();

    }

    /**
     * Loads one page of a category and replaces the right-hand list with it. The request mode
     * depends on whether the cache manager already holds this exact URL, which includes the page
     * number.
     */
    private void loadCategory(String category) {
        String url = buildCategoryUrl(category);
        boolean issaveurl = IfengNewsApp.getInstance().getDataManager().getCacheManager().hasKey(url);
        int mode = issaveurl ? 259 : 258;
        ImageRequest<?, ?, SubscriptionList> effectiveRequest = new ImageRequest<>(
                url, new RequestCallback<SubscriptionList>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, SubscriptionList> request) {
                SubscriptionList list = request.getResult();
                // Only a reply with status "1" and at least one item is kept; any other reply has
                // its result cleared to null.
                if (list == null || !"1".equals(list.getStatus()) || list.getList() == null || list.getList().size() == 0) {
                    request.setResult((SubscriptionList) null);
                }
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, SubscriptionList> request) {
                itemCount = request.getResult().getCount();
                // Ceiling division by the page size of 20. A count of 45 gives (45+19)/20 = 3
                // pages, 40 gives 2, and 0 gives 0.
                totalPages = ((itemCount + 20) - 1) / 20;

                subscriptionAdapter.setItems(request.getResult().getList());
                // The shared footer is added only when the list has none yet.
                if (subscriptionList.getFooterViewsCount() == 0) {
                    subscriptionList.addFooterView(emptyFooter);
                }
                // Reattaching the adapter shows the new category from its first row.
                subscriptionList.setAdapter(subscriptionAdapter);
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, SubscriptionList> request) {
            }
        }, SubscriptionList.class, ApiUrls.subscriptionListParser(),
                mode);
        IfengNewsApp.getHttpManager().addRequest(effectiveRequest);
    }

    /**
     * Fetches the next page of a category, using the page field that onScrollStateChanged has just
     * advanced, and appends it to the adapter's items.
     */
    private void loadMoreCategory(String category) {
        String url = buildCategoryUrl(category);
        boolean issaveurl = IfengNewsApp.getInstance().getDataManager().getCacheManager().hasKey(url);
        int mode = issaveurl ? 259 : 258;
        ImageRequest<?, ?, SubscriptionList> dataRequest = new ImageRequest<>(
                url, new RequestCallback<SubscriptionList>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, SubscriptionList> request) {
                SubscriptionList list = request.getResult();
                if (list == null || !"1".equals(list.getStatus()) || list.getList() == null || list.getList().size() == 0) {
                    request.setResult((SubscriptionList) null);
                }
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, SubscriptionList> request) {
                // A page is appended only to a list that already has items; if the adapter is
                // empty, the page is dropped.
                if (subscriptionAdapter != null && !subscriptionAdapter.isEmpty()) {
                    subscriptionAdapter.getItems().addAll(request.getResult().getList());
                    subscriptionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, SubscriptionList> request) {
            }
        }, SubscriptionList.class, ApiUrls.subscriptionListParser(),
                mode);
        IfengNewsApp.getHttpManager().addRequest(dataRequest);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 from request 101 syncs the credit and re-fetches the category list, which
        // rebuilds the lists through onLoadSuccess.
        if (requestCode == 101 && resultCode == 101) {
            // 获取用户积分
            UserCreditManager.syncCredit(context);
            loadSubscriptions();
        }
        if(requestCode == 102 && resultCode == RESULT_OK){
            //将修改后的订阅结果反馈到订阅页面
            if(data!=null && data.getBooleanExtra("changed", true)){
                changed = true;
                if (subscriptionAdapter != null)
                    subscriptionAdapter.notifyDataSetChanged();

            }
            // When "my" is selected, page 1 is reloaded so that changes made on the detail page
            // appear. Because isRefresh is false, the adapter is not reattached.
            if(subscriptionData != null && subscriptionData.getList()!=null && subscriptionData.getList().size()>0
                    && subscriptionData.getList().get(selectedIndex).getId().equals("-1")){
                AppBadgeManager.setVisible(true);
                loadSubscriptionPage(false,1);
            }


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the retry hooks and child views from the wrapper when the activity is torn
        // down.
        loadableWrapper.setOnRetryListener((RetryListener) null);
        loadableWrapper.getRetryWrapper().setOnClickListener(null);
        loadableWrapper.removeAllViews();
    }


    @Override
    public LoadableView getLoadCallback() {
        return loadableWrapper;
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, SubscriptionList> request) {
        // The "my" entry is inserted at index 0 before super.onLoadSuccess and initListViews run,
        // so the category adapter and selectedIndex 0 refer to it from the first draw.
        // refreshSubscriptions needs the adapters that initListViews creates, so it comes last.
        subscriptionData = request.getResult();
        SubscriptionCategoryInfo myCategory = new SubscriptionCategoryInfo();
        myCategory.setId("-1");
        myCategory.setName("我的");
        subscriptionData.getList().add(0, myCategory);
        super.onLoadSuccess(request);
        initListViews();
        refreshSubscriptions();
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, SubscriptionList> request) {
        super.onLoadFail(request);
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, SubscriptionList> request) {
        // Only a reply with status "1" reaches the base handling; any other reply has its result
        // cleared to null.
        if (request.getResult() != null && "1".equals(request.getResult().getStatus())) {
            super.onLoadFinish(request);
        } else {
            request.setResult((SubscriptionList) null);
        }
    }

    @Override
    public void onRetry(View v) {
        // Shows the loading state again and repeats the first category-list request.
        loadableWrapper.showLoading();
        loadSubscriptions();
    }

    @Override
    public void finish() {
        // The changed flag goes back with RESULT_OK on every finish, including the back arrow.
        Intent intent = new Intent();
        intent.putExtra("changed", changed);
        setResult(RESULT_OK, intent);
        StatisticUtil.pageFinished = true;
        StatisticUtil.subscriptionFinished = true;
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onSubscriptionChanged() {
        changed = true;
    }

    /**
     * Starts a search from page 1. It resets paging and scroll state, hides the result list behind
     * the loading view, and on success replaces the adapter's items.
     */
    private void searchSubscriptions(String key) {
        searchPage = 1;
        searchTotalPages = 0;
        searchCount = 0;
        searchListScrolled = false;
        loadingWrapper.setVisibility(View.VISIBLE);
        searchResultList.setVisibility(View.GONE);
        String url = buildSearchUrl(key);
        ImageRequest<?, ?, SearchSubList> dataRequest = new ImageRequest<>(
                url, new RequestCallback<SearchSubList>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, SearchSubList> request) {
                // A reply whose data is missing or empty has its result cleared to null.
                SearchSubList list = request.getResult();
                if (list == null
                        || list.getData() == null || list.getData().size() == 0) {
                    request.setResult((SearchSubList) null);
                }
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, SearchSubList> request) {
                String keyword = "";
                try {
                    // The statistics keyword is read back from the "k" query parameter of the
                    // request URL, so it matches the search that answered even if the field has
                    // changed since.
                    keyword = extractKeyword(request.getUrl().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reportSearchStatistic(request.getResult() == null ? false : true, keyword);
                loadingWrapper.setVisibility(View.GONE);
                searchResultList.setVisibility(View.VISIBLE);
                // The total page count arrives as text and sets the bound for search paging.
                searchTotalPages = Integer.parseInt(request.getResult().getTotalpage());
                searchAdapter.setItems(request.getResult().getData());
                loadingWrapper.setVisibility(View.GONE);
                if (searchResultList != null && searchAdapter != null) {
                    searchResultList.setVisibility(View.VISIBLE);
                    searchResultList.setAdapter(searchAdapter);
                    // Any footer left from an earlier search is removed, and the flipper moves to
                    // the results child only if that child is not already showing.
                    if (searchResultList.getFooterViewsCount() > 0) {
                        searchResultList.removeFooterView(emptyFooter);
                    }
                    if (viewFlipper.getDisplayedChild() != 2) {
                        viewFlipper.setDisplayedChild(2);
                    }
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, SearchSubList> request) {
                // A failed search shows the empty-search child and records a "no" result.
                if (viewFlipper.getDisplayedChild() != 1) {
                    viewFlipper.setDisplayedChild(1);
                }
                String keyword = "";
                try {
                    keyword = extractKeyword(request.getUrl().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reportSearchStatistic(false, keyword);
            }
        }, SearchSubList.class, ApiUrls.searchSubListParser(),
                257);
        IfengNewsApp.getHttpManager().addRequest(dataRequest);
    }

    /**
     * Fetches the next page of results for the key, using searchPage as already advanced by the
     * scroll listener.
     */
    private void loadMoreSearchResults(String key) {
        String url = buildSearchUrl(key);
        ImageRequest<?, ?, SearchSubList> dataRequest = new ImageRequest<>(
                url, new RequestCallback<SearchSubList>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, SearchSubList> request) {
                SearchSubList list = request.getResult();
                if (list == null
                        || list.getData() == null || list.getData().size() == 0) {
                    request.setResult((SearchSubList) null);
                }
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, SearchSubList> request) {
                // Results are appended only to a list that already has items.
                if (searchAdapter != null && !searchAdapter.isEmpty()) {
                    searchAdapter.getItems().addAll(request.getResult().getData());
                    searchAdapter.notifyDataSetChanged();
                }
                if (viewFlipper.getDisplayedChild() != 2) {
                    viewFlipper.setDisplayedChild(2);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, SearchSubList> request) {
            }
        }, SearchSubList.class, ApiUrls.searchSubListParser(),
                257);
        IfengNewsApp.getHttpManager().addRequest(dataRequest);
    }


    /**
     * Serves the entries of subscriptionData as the left-hand rows. Count and items are read
     * straight from that list, so adding or removing the "my" entry appears after
     * notifyDataSetChanged.
     */
    public class CategoryAdapter extends BaseAdapter {
        ArrayList<SubscriptionCategoryInfo> categories = new ArrayList<SubscriptionCategoryInfo>();

        @Override
        public int getCount() {
            categories = getCategories();
            return categories != null ? subscriptionData.getList().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            categories = getCategories();
            return categories != null ? subscriptionData.getList().get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private ArrayList<SubscriptionCategoryInfo> getCategories() {
            return subscriptionData.getList() != null ? subscriptionData.getList() : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.ifeng_subscription_detail_name_item, null);

                // Rows are itemHeight minus 40 pixels tall; for example, an itemHeight of 160
                // gives 120.
                int h = itemHeight - 40;
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, h);
                view.setLayoutParams(lp);
            }

            if (getItem(position) != null) {
                ((TextView) view.findViewById(R.id.channel_name)).setText(((SubscriptionCategoryInfo) (getItem(position))).getName());
            }
            // Recycled rows are repainted in both branches, so a view reused from the selected
            // position loses its red text and arrow.
            if (selectedIndex == position) {
                ((TextView) view.findViewById(R.id.channel_name)).setTextColor(getResources().getColor(R.color.red));
                if(AppConfig.isNightMode){
                    view.findViewById(R.id.subscription_arror).setBackgroundResource(R.drawable.subscription_arror_night);
                }
                else {
                    view.findViewById(R.id.subscription_arror).setBackgroundResource(R.drawable.subscription_arror);
                }
            } else {
                if(AppConfig.isNightMode){
                    ((TextView) view.findViewById(R.id.channel_name)).setTextColor(getResources().getColor(R.color.channel_list_title_night_color));
                }else {
                    ((TextView) view.findViewById(R.id.channel_name)).setTextColor(getResources().getColor(R.color.channel_list_title_color));
                }
                view.findViewById(R.id.subscription_arror).setBackgroundDrawable(null);
            }

            return view;
        }

    }

    /**
     * Handles the back, clear and search buttons next to the search field.
     */
    class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wm_back_search:
                    searchKeyword = null;
                    // Setting the text to null also fires onTextChanged with empty text, which
                    // hides the clear icon and shows child 0. The explicit switch below leads to
                    // the same result.
                    searchEdit.setText(null);

                    if (viewFlipper.getDisplayedChild() != 0) {
                        viewFlipper.setDisplayedChild(0);
                    }
                    break;
                case R.id.wm_clear_action:

                    searchKeyword = null;
                    searchEdit.setText(null);

                    if (viewFlipper.getDisplayedChild() != 0) {
                        viewFlipper.setDisplayedChild(0);
                    }
                    break;
                case R.id.wm_search_action:
                    // Searches the current keyword from page 1.
                    searchSubscriptions(searchKeyword);
                    break;
                default:
                    break;
            }

        }

    }

    private void refreshSubscriptions() {
        loadSubscriptionPage(true, 1);
    }

    /**
     * Loads one page of the user's own subscriptions into the right-hand list. A page beyond
     * subTotalPages is ignored: with subTotalPages 2, a call for page 3 returns at once. subPage
     * and subLoading are set before the request so the scroll listener does not request again
     * while it is pending.
     */
    private void loadSubscriptionPage(final boolean isRefresh, final int num) {
        String url = buildSubscriptionPageUrl(num);
        if(num > subTotalPages) return;
        subPage = num;
        subLoading = true;
        // An empty URL drops the "my" entry, hides the badge and loads the category that then
        // comes first.
        if (TextUtils.isEmpty(url)) {
            subscriptionData.getList().remove(0);
            AppBadgeManager.setVisible(false);
            categoryAdapter.notifyDataSetChanged();
            loadCategory(subscriptionData.getList().get(0).getId());
        } else {
            ImageRequest<?, ?, MySubscriptionBean> request = new ImageRequest<>(url,
                    new RequestCallback<MySubscriptionBean>() {
                        @Override
                        public void onLoadFinish(ImageRequest<?, ?, MySubscriptionBean> request) {
                            MySubscriptionBean list = request.getResult();
                            if (list == null
                                    || list.getData() == null || list.getData().size() == 0) {
                                request.setResult((MySubscriptionBean) null);
                            }
                        }

                        @Override
                        public void onLoadSuccess(ImageRequest<?, ?, MySubscriptionBean> request) {
                            subLoading = false;
                            ArrayList<SubscriptionCategoryInfo> items = request.getResult().getData();
                            // Page 1 replaces the items; later pages are appended.
                            if(num == 1){
                                subscriptionAdapter.setItems(items);
                            }else{
                                subscriptionAdapter.appendItems(items);
                            }
                            // Each reply sets the total page count, which bounds the next call.
                            subTotalPages = request.getResult().getRecSubchannelInfoDate().getTotalPage();
                            // Once the last page is reached, the footer is added and hasMore is
                            // cleared.
                            if (subscriptionList.getFooterViewsCount() == 0 && subPage >= subTotalPages) {
                                subscriptionList.addFooterView(emptyFooter);
                                hasMore = false;
                            }else{
                                hasMore = true;
                            }
                            // A refresh reattaches the adapter, which shows the list from its top;
                            // otherwise only the data change is signalled.
                            if (isRefresh) {
                                subscriptionList.setAdapter(subscriptionAdapter);
                            }else{
                                subscriptionAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onLoadFail(ImageRequest<?, ?, MySubscriptionBean> request) {
                            subLoading = false;
                            // If page 1 fails, the "my" entry is removed entirely and the new
                            // first category is loaded in its place. A failure on a later page
                            // only ends the list with the footer.
                            if(subPage == 1) {
                                subscriptionData.getList().remove(0);
                                AppBadgeManager.setVisible(false);
                                categoryAdapter.notifyDataSetChanged();
                                loadCategory(subscriptionData.getList().get(0).getId());
                                return;
                            }

                            if (subscriptionList.getFooterViewsCount() == 0) {
                                subscriptionList.addFooterView(emptyFooter);
                                hasMore = false;
                            }
                        }
                    }, MySubscriptionBean.class,
                    ApiUrls.mySubscriptionParser(), false, 257);

            getRequestManager().addRequest(request);
        }
    }

    /**
     * Reads the page field, so callers set page before calling. The page size of 20 matches the
     * division in loadCategory.
     */
    private String buildCategoryUrl(String category) {

        String url = AppConfig.subscriptionListBaseUrl + "pid=" + category + "&page=" + page
                + "&pagesize=20";

        url = UrlBuilder.build(url);

        return url;
    }

    /**
     * Returns the "k" query parameter of the given URL, or whatever Uri gives when it is absent.
     */
    private String extractKeyword(String url) throws Exception {
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("k");
    }

    private void reportSearchStatistic(boolean hasresult, String keyword) {

        // Keywords longer than 40 characters are cut to their first 40; a 55-character keyword is
        // sent as 40.
        if(!TextUtils.isEmpty(keyword) && keyword.length() > 40){
            keyword = keyword.substring(0,40);
        }

        // Records a searchzmt action with the keyword and a yes or no flag for whether results
        // came back.
        if (!hasresult) {

            new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.searchzmt)
                    .addSw(keyword)
                    .addYn("no")
                    .builder()
                    .runStatistics();
        } else {

            new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.searchzmt)
                    .addSw(keyword)
                    .addYn("yes")
                    .builder()
                    .runStatistics();
        }

    }

    /**
     * Fills AppConfig.searchUrlFormat with the key URL-encoded as UTF-8, searchPage as text and a
     * page size of 20. If formatting or encoding throws, the empty string is returned.
     */
    private String buildSearchUrl(String key) {
        String url = "";
        try {
            url = String.format(AppConfig.searchUrlFormat, URLEncoder.encode(key, "UTF-8"), searchPage + "", Integer.valueOf(20));
            url = UrlBuilder.build(url);
        } catch (Exception e) {

        }
        return url;
    }

    /**
     * Builds the "my" subscriptions URL with the page number and a page size of 20 appended after
     * UrlBuilder runs.
     */
    private String buildSubscriptionPageUrl(int pageNumber) {
        return UrlBuilder.build(AppConfig.subscriptionCategoryUrl) + "&page=" + pageNumber + "&pagesize=20";
    }

    @Override
    public void updateMyCategory(boolean unSubscribe) {
        // When the flag is true and the "my" entry is missing, it is put back at index 0 and
        // selectedIndex moves up by one to keep the same category highlighted, for example 2
        // becomes 3.
        if(unSubscribe) {
            if (!subscriptionData.getList().get(0).getId().equals("-1")) {
                SubscriptionCategoryInfo myCategory = new SubscriptionCategoryInfo();
                myCategory.setId("-1");
                myCategory.setName("我的");
                subscriptionData.getList().add(0, myCategory);
                selectedIndex ++;
                categoryAdapter.notifyDataSetChanged();
            }
        }
        if(!unSubscribe){
            if (subscriptionData.getList().get(0).getId().equals("-1")) {
                int count = 0;
                // Counts subscribed items of type weMedia, source or fm; other types do not keep
                // the "my" entry.
                for (SubscriptionItem item : AppConfig.subscribedItems) {
                    if (item.isSubscribe()) {
                        if(TextUtils.equals(item.getType(), "weMedia") || TextUtils.equals(item.getType(), "source") ||
                                TextUtils.equals(item.getType(),"fm")){
                            count++;
                        }
                    }
                }
                // With none left, the "my" entry is removed and selectedIndex steps back one but
                // never below 0, so 3 becomes 2 and 0 stays 0. The category at the new index is
                // then loaded.
                if (count == 0) {
                    subscriptionData.getList().remove(0);
                    selectedIndex = selectedIndex-1 >= 0?selectedIndex-1:0;
                    categoryAdapter.notifyDataSetChanged();
                    loadCategory(subscriptionData.getList().get(selectedIndex).getId());
                }
            }
        }
    }

    /**
     * Reached through the forwarding listener only when a real category is selected. When the last
     * row is visible and pages remain, page is advanced before loadMoreCategory builds its URL
     * from it: totalPages 3 and page 2 lead to a request for page 3. On the last page, the footer
     * is added once the user has scrolled.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
            if (page < totalPages) {
                page++;
                loadMoreCategory(subscriptionData.getList().get(selectedIndex).getId());
            } else {
                if (subscriptionList.getFooterViewsCount() == 0 && listScrolled) {
                    subscriptionList.addFooterView(emptyFooter);
                }
            }
        }
    }

    /**
     * Any scroll past the first row sets listScrolled, which allows the footer in
     * onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > 0) {
            listScrolled = true;
        }
    }
}
