/*
 * Drives one tab of search results as a paged list for a keyword, with a search type from 0 to 3
 * that selects both the adapter and the request. The host calls setParams before the fragment is
 * created, so onCreate and initAdapter see the type and channel id. The list's load config calls
 * loadMore, which sends a request with this fragment as callback; onLoadFinish then filters the
 * result or blanks it. onLoadSuccess and onLoadFail use the inherited page counters to close the
 * list tail once no page remains. onResume rebinds subscription-related rows so they show state
 * changed on other screens.
 */
package com.tortemex.news2.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SearchSubscriptionNewList;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.search.adapter.SearchSubscriptionAdapter;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.jaltavia.form.CommenRecyclerAdapter;
import com.jaltavia.form.PageEntity;
import com.jaltavia.loader.Request;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.RequestCallback;
import unnamed.RequestManager;
import unnamed.ImageRequest;
import unnamed.PageLoader;
import unnamed.LoadStateView;
import unnamed.LoadableView;
import unnamed.RangeCheck;
import unnamed.TitleUtil;
import unnamed.UrlConstants;
import unnamed.UrlBuilder;

/**
 * Besides its own fields, this class reads the inherited page, pageSum, pageSize and firstLoad
 * counters.
 */
public class SearchClassificationFragment extends IfengListLoadableFragment<PageEntity> implements RangeCheck<PageEntity>, PullRefreshRecyclerView.RefreshListener {
    /**
     * Null until initAdapter runs, and it stays null for any search type outside 0 to 3.
     */
    private CommenRecyclerAdapter adapter;
    private String channelId;
    private String keyword;
    protected PullRefreshRecyclerView resultList;
    private int searchType = 0;
    private String refPage;
    private String tagName;
    /**
     * Created lazily by getPageLoader, so the list and the base class share one loader.
     */
    public PageLoader pageHelper;
    private LoadableViewWrapper loadStateView;
    /**
     * Kept per instance, so a recreated fragment reports its page view again.
     */
    private boolean statisticsSent = false;

    /**
     * Must run before onCreate: sendStatistics reads channelId there and initAdapter reads
     * searchType. A fragment that never gets this call keeps type 0 and a null channel id.
     */
    public void setParams(int type, String channelId, String keyword) {
        this.searchType = type;
        this.keyword = keyword;
        this.channelId = channelId;
        // The channel id, which is a page id built by the host, becomes the app's current page.
        IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(channelId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
        sendStatistics();
    }

    private void readArguments(Bundle args) {
        if (args != null) {
            this.refPage = args.getString("ifeng.page.attribute.ref");
            this.tagName = args.getString("ifeng.page.attribute.tag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result_classification, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        int i = 0;
        if (this.adapter != null) {
            int i2 = this.searchType;
            if (i2 == 0) {
                // Refresh items whose subscription state may have changed elsewhere
                List list = this.adapter.getItems();
                while (i < list.size()) {
                    // Only the "channel", "zmtlist" and "singlezmt" view styles are rebound; rows
                    // of every other style keep their bound views. The cast assumes a type 0
                    // adapter holds ChannelItemBean rows.
                    if (TextUtils.equals("channel", ((ChannelItemBean) list.get(i)).getViewFromStyle()) || TextUtils.equals("zmtlist", ((ChannelItemBean) list.get(i)).getViewFromStyle()) || TextUtils.equals("singlezmt", ((ChannelItemBean) list.get(i)).getViewFromStyle())) {
                        this.adapter.notifyItemChanged(i);
                    }
                    i++;
                }
            } else if (i2 == 3) {
                ((SearchSubscriptionAdapter) this.adapter).refreshState();
            }
        }
    }

    protected void initViews(View view) {
        this.loadStateView = (LoadableViewWrapper) view.findViewById(R.id.load_state_view);
        this.loadStateView.setOnRetryListener(this);
        this.loadStateView.setEmptyImg(getContext().getResources().getDrawable(R.drawable.image_no_result_icon));
        this.resultList = (PullRefreshRecyclerView) view.findViewById(R.id.lv_search_result_list);
        // Must run before the adapter is handed to the list below, because setAdapter reads the
        // field.
        initAdapter();
        PageLoader pageHelperConfig = getPageLoader();
        pageHelperConfig.setEnabled(true);
        // Pull-to-refresh is disabled and onRefresh is empty, so pages only arrive through footer
        // load-more via the load config. setTailState(2) is applied further down once no page
        // remains.
        this.resultList.setTailState(3);
        this.resultList.setAdapter(this.adapter);
        this.resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.resultList.setListViewListener(this);
        this.resultList.setLoadConfig(pageHelperConfig);
        // With no item animator, the notifyItemChanged calls from onResume rebind rows without a
        // change animation.
        this.resultList.setItemAnimator(null);
        this.resultList.prepare();
        this.resultList.setPullRefreshEnable(false);
    }

    private void initAdapter() {
        if (this.adapter == null) {
            int i = this.searchType;
            // The three channel-list types share one adapter bound to a fresh Channel with
            // negative feedback turned off.
            if (i == 0 || i == 1 || i == 2) {
                this.adapter = new ChannelRecyclerAdapter(getContext(), createChannel());
                this.adapter.setItems(new ArrayList());
            } else if (i == 3) {
                this.adapter = new SearchSubscriptionAdapter(getContext(), this.channelId);
                this.adapter.setItems(new ArrayList());
            }
        }
    }

    private Channel createChannel() {
        Channel channel = new Channel();
        channel.setShowNegativeFeedback(false);
        channel.setId(this.channelId);
        return channel;
    }

    @Override
    public PageLoader getPageLoader() {
        if (this.pageHelper == null) {
            // The loader is built with this fragment as its owner and the inherited page size.
            this.pageHelper = new PageLoader(this, pageSize);
        }
        return this.pageHelper;
    }

    @Override
    public Class<PageEntity> getItemClass() {
        return PageEntity.class;
    }

    @Override
    public LoadableView getLoadCallback() {
        return this.loadStateView;
    }

    @Override
    public RequestManager getRequestManager() {
        return IfengNewsApp.getHttpManager();
    }

    @Override
    public void onRetry(View retryView) {
        // Once the page counter has gone past the last page, retry does nothing. For example, with
        // pageSum 3, a retry at page 4 is ignored.
        if (page > pageSum) {
            return;
        }
        super.onRetry(retryView);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean loadMore(int page, int pageSize) {
        // The view is not built yet, so there is no list to fill; returning false reports that no
        // load started.
        if (this.resultList == null) {
            return false;
        }
        // An empty keyword sends no request, but the base loader's result is still returned.
        if (!TextUtils.isEmpty(this.keyword)) {
            requestData(this.keyword, page, pageSize, this);
        }
        return super.loadMore(page, pageSize);
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, PageEntity> request) {
        super.onLoadFinish(request);
        PageEntity result = request.getResult();
        if (result != null) {
            // An empty ChannelListUnits skips both branches and falls through to the null result.
            // So does a result of any other type.
            if (result instanceof ChannelListUnits && !((ChannelListUnits) result).isEmpty()) {
                filterItems((List) ((ChannelListUnits) result).getData());
                // The filter removes items in place, so this check sees what is left. A page whose
                // items all lacked titles becomes no data.
                if (result.getData() != null && !result.getData().isEmpty()) {
                    return;
                }
            } else if (result instanceof SearchSubscriptionNewList) {
                SearchSubscriptionNewList list = (SearchSubscriptionNewList) result;
                if (list.getData() != null && !list.getData().isEmpty()) {
                    return;
                }
            }
        }
        // Empty or unusable results are reported as no data
        request.setResult(null);
    }

    // Drops items without a title (except channel entries) and tags the rest with the query
    private void filterItems(List<ChannelItemBean> items) {
        if (items != null && items.size() > 0) {
            Iterator<ChannelItemBean> iterator = items.iterator();
            while (iterator.hasNext()) {
                ChannelItemBean item = iterator.next();
                // Example: of [null, an empty title with style "channel", an empty title with
                // style "video"], only the second item stays.
                if (item == null || (TextUtils.isEmpty(item.getTitle()) && !TextUtils.equals("channel", item.getViewFromStyle()))) {
                    iterator.remove();
                } else {
                    // Each kept item gets a formatted title and the current keyword as its query.
                    item.setTitle(TitleUtil.formatTitle(item.getTitle()));
                    item.setQuery(this.keyword);
                }
            }
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, PageEntity> request) {
        // Results that arrive after the host activity is gone or finishing are dropped before the
        // base class touches any views.
        if (getActivity() == null || getActivity().isFinishing() || getContext() == null) {
            return;
        }
        super.onLoadSuccess(request);
        // Reaching exactly the last page shows the end-of-list tail. For example, page 3 of
        // pageSum 3 does this, while page 2 keeps the load-more footer.
        if (page == pageSum) {
            this.resultList.setTailState(2);
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, PageEntity> request) {
        super.onLoadFail(request);
        // A failed first load, or a failure at or past the last page, also closes the tail, so the
        // footer stops offering more pages.
        if (firstLoad || page >= pageSum) {
            this.resultList.setTailState(2);
        }
    }

    @Override
    public void onDestroy() {
        PullRefreshRecyclerView pullRefreshRecyclerView = this.resultList;
        if (pullRefreshRecyclerView != null) {
            // The list is released and unhooked from this fragment before the base class tears
            // down.
            pullRefreshRecyclerView.release();
            this.resultList.setListViewListener(null);
        }
        super.onDestroy();
    }

    /**
     * Every type loads through the same RequestManager. Type 0 alone runs at HIGH priority with false
     * as the last constructor argument. pageSize only reaches the type 3 URL.
     */
    private void requestData(String keyword, int page, int pageSize, RequestCallback cb) {
        int i = this.searchType;
        // The nested checks dispatch on searchType: 1 builds the video URL, 2 the slide URL and 3
        // the subscription URL. Any other value sends nothing.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(buildSubscriptionUrl(keyword, page, pageSize), cb, SearchSubscriptionNewList.class, ApiUrls.searchSubscriptionNewParser(), false, 259, true));
                        return;
                    }
                    return;
                }
                IfengNewsApp.getHttpManager().addRequest(new ImageRequest(buildSlideUrl(keyword, page), cb, ChannelListUnits.class, ApiUrls.channelListParser(), false, 259, true));
                return;
            }
            IfengNewsApp.getHttpManager().addRequest(new ImageRequest(buildVideoUrl(keyword, page), cb, ChannelListUnits.class, ApiUrls.channelListParser(), false, 259, true));
            return;
        }
        ImageRequest request = new ImageRequest(buildListUrl(keyword, page), cb, ChannelListUnits.class, ApiUrls.channelListParser(), false, 259, false).setPriority(Request.Priority.HIGH);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private String buildListUrl(String key, int page) {
        try {
            // The keyword is URL-encoded as UTF-8 into the format string, and the page is
            // appended. For example, "a b" on page 2 becomes "a+b" and then "&page=2".
            String urlBuilder = String.format(UrlConstants.SEARCH_URL, URLEncoder.encode(key, "UTF-8")) + "&page=" + page;
            return UrlBuilder.build(urlBuilder);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String buildSlideUrl(String key, int page) {
        try {
            // The same type URL as the video search, but tagged "&type=slide".
            String urlBuilder = String.format(UrlConstants.SEARCH_TYPE_URL, URLEncoder.encode(key, "UTF-8")) + "&page=" + page + "&type=slide";
            return UrlBuilder.build(urlBuilder);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String buildVideoUrl(String key, int page) {
        try {
            String urlBuilder = String.format(UrlConstants.SEARCH_TYPE_URL, URLEncoder.encode(key, "UTF-8")) + "&page=" + page + "&type=video";
            return UrlBuilder.build(urlBuilder);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String buildSubscriptionUrl(String key, int page, int numOnPage) {
        try {
            // The keyword, page and page size fill the subscription format string's three
            // placeholders in that order.
            return UrlBuilder.build(String.format(UrlConstants.SEARCH_SUBSCRIPTION_URL, URLEncoder.encode(key, "UTF-8"), Integer.valueOf(page), Integer.valueOf(numOnPage)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void sendStatistics() {
        // The flag makes repeated calls on this instance send the page view once.
        if (this.statisticsSent) {
            return;
        }
        new PageStatistic.Builder().addID(this.channelId).addRef(this.refPage).addTag(this.tagName).addType(StatisticUtil.StatisticPageType.other).builder().runStatistics();
        this.statisticsSent = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoadableViewWrapper loadableViewWrapper = this.loadStateView;
        if (loadableViewWrapper != null) {
            // Dropping the retry listener stops the wrapper from holding this fragment after its
            // view is gone.
            loadableViewWrapper.setOnRetryListener(null);
        }
    }
}
