/*
 * Shows a channel "square" page: a pull-to-refresh list of channel items under three header
 * layouts (channel, hot words, new hot words), with a search bar filled by a separate keyword
 * request. Every list load goes through loadSquareData, which adds an action query parameter to
 * the channel's API and uses this fragment as the request callback. The action is "default" for
 * refresh, retry and the first page, and "up" for later pages. onLoadSuccess reads the action back
 * from the request URL; on "default" it clears the adapter and rebinds the headers before the base
 * class handles the result. Deletions reported by item views go through itemEventListener.
 */
package com.tortemex.news2.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SearchKeyWord;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.SquareChannelLayout;
import com.tortemex.news2.widget.SquareHotWordLayout;
import com.tortemex.news2.widget.SquareNewHotWordLayout;
import com.tortemex.news2.widget.SquareSearchLayout;
import com.jaltavia.loader.Request;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.ItemActionListener;
import unnamed.AdapterEventHelper;
import unnamed.UrlBuilder;
import unnamed.AppPrefs;
import unnamed.PageLoader;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.LoadStateView;
import unnamed.LoadableView;
import unnamed.UrlConstants;
import unnamed.ApiUrls;

public final
class NewsSquareFragment extends IfengListLoadableFragment<ChannelListUnits> implements PullRefreshRecyclerView.RefreshListener
{
    private LoadableViewWrapper loadableView;

    /**
     * Read from the arguments in onCreate; initViews and buildSquareUrl dereference it, so a
     * channel must have been passed.
     */
    private Channel channel;

    /**
     * A cache used by getChannelId; only a non-empty id is reused, so an empty result is
     * recomputed on every call.
     */
    private String channelId;

    PullRefreshRecyclerView refreshRecyclerView;

    private ChannelRecyclerAdapter channelAdapter;

    private SquareSearchLayout searchLayout;

    /**
     * Holds the last keyword list whose first entry had a non-empty search key.
     */
    private ArrayList<SearchKeyWord> searchKeyWords;

    private SquareChannelLayout channelLayout;

    private SquareHotWordLayout hotWordLayout;

    private SquareNewHotWordLayout newHotWordLayout;

    /**
     * The deleted item is either a top-level adapter item or an entry nested in one item's list. A
     * top-level match is removed by position, then markAdDeleted and saveBlockedDocument run.
     */
    public AdapterEventHelper.ModuleListener itemEventListener = (id, position, data) -> {
        if (id == R.id.del_click && data instanceof ChannelItemBean) {
            int removedPosition = -1;
            boolean needNotify = false;
            ChannelItemBean item = (ChannelItemBean) data;
            // Items are matched by reference. The loop stops at the first top-level match or the
            // first nested list that actually loses the item.
            for (int i = 0; i < channelAdapter.getItemCount(); ++i) {
                if (item == channelAdapter.getItem(i)) {
                    removedPosition = i;
                    break;
                } else {
                    List<ChannelItemBean> list = null;
                    // Only one nested list is searched per item: newsList if it is non-empty,
                    // otherwise relation.
                    if (!channelAdapter.getItem(i).getNewsList().isEmpty()) {
                        list = channelAdapter.getItem(i).getNewsList();
                    } else if (!channelAdapter.getItem(i).getRelation().isEmpty()) {
                        list = channelAdapter.getItem(i).getRelation();
                    }
                    if (list != null && list.remove(item)) {
                        // When the nested list becomes empty, the parent item is removed. For
                        // example, a parent holding [a, b] keeps [b] after a is deleted and only
                        // refreshes; deleting b as well removes the parent at its position.
                        if (list.isEmpty()) {
                            removedPosition = i;
                            break;
                        }
                        needNotify = true;
                        break;
                    }
                }
            }
            // An item not found anywhere is neither recorded nor blocked.
            if (removedPosition == -1 && !needNotify) {
                return;
            }
            if (removedPosition != -1) {
                channelAdapter.removeItem(removedPosition);
            } else {
                channelAdapter.notifyDataSetChanged();
            }
            this.markAdDeleted(item);
            // Runs for both top-level and nested removals.
            saveBlockedDocument(item.getDocumentId());
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readChannelArgs(getArguments());
    }

    /**
     * 读取传入的频道信息
     */
    private void readChannelArgs(Bundle bundle) {
        if (bundle != null) {
            // A missing key leaves channel null; getChannelId then returns "", but initViews would
            // fail on channel.getId().
            channel = (Channel) bundle.get("extra.com.ifeng.news2.channel");
        }
    }

    /**
     * 获取频道ID
     */
    public String getChannelId() {
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }

        channelId = channel != null ? channel.getId() : "";
        return channelId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_news_square, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Keywords are requested only after initViews, because showing them uses searchLayout.
        loadSearchKeyWords();
    }

    private void initViews(@NonNull View fragmentRootView)
    {
        loadableView = (LoadableViewWrapper) fragmentRootView.findViewById(R.id.load_state_view);
        // A retry tap reaches onRetry, which reloads the default action.
        loadableView.setOnRetryListener(this);

        searchLayout = (SquareSearchLayout) fragmentRootView.findViewById(R.id.square_search_layout);
        searchLayout.setChannelId(getChannelId());

        refreshRecyclerView = (PullRefreshRecyclerView) fragmentRootView.findViewById(R.id.refresh_recycler_view);
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshRecyclerView.setListViewListener(this);
        PageLoader config = getPageLoader();
        // Enabling the page loader lets the list call loadMore as it pages.
        config.setEnabled(true);
        refreshRecyclerView.setLoadConfig(config);
        refreshRecyclerView.setTriggerMode(0);
        // item动画
        refreshRecyclerView.setItemAnimator(null);
        refreshRecyclerView.prepare();
        channelAdapter = new ChannelRecyclerAdapter(getContext(), channel);
        channelAdapter.setChannelId(channel.getId());
        channelAdapter.setModuleListener(itemEventListener);
        List<ChannelItemBean> channleList = new LinkedList<>();
        // The adapter starts with an empty list; the headers are added after the adapter is set.
        channelAdapter.setItems(channleList);

        refreshRecyclerView.setAdapter(channelAdapter);

        initSquareLayouts();
    }

    private void markAdDeleted(@NonNull ChannelItemBean itemBean)
    {
        // Only ads of TYPE_VIDEO_ADV_NEW_LARGE are recorded. The value is today's day of year (1–366) under
        // a per-channel key.
        if (itemBean.isAd() && itemBean.getAdapterType() == ChannelItemBean.TYPE_VIDEO_ADV_NEW_LARGE) {
            // The key includes the channel id, so each channel keeps its own record. The stored
            // value is a day of year, for example 32 on 1 February, not a timestamp.
            AppPrefs.putInt(getActivity(), "key_video_top_adv_delete_time_millis_" + channel.getId(), Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        }
    }

    private void loadSearchKeyWords() {
        // 请求搜索关键词
        String url = UrlBuilder.build(UrlConstants.SEARCH_KEY_WORDS_URL);
        RequestCallback<List<SearchKeyWord>> callback = new RequestCallback<List<SearchKeyWord>>() {
            @Override
            public void onLoadFail(ImageRequest<?, ?, List<SearchKeyWord>> request) {

            }

            @Override
            public void onLoadFinish(ImageRequest<?, ?, List<SearchKeyWord>> request) {
                // Keywords with an empty search key are dropped and the rest get search form 1. An
                // empty or null list becomes null, so onLoadSuccess shows nothing.
                List<SearchKeyWord> words = request.getResult();
                if (words != null && !words.isEmpty()) {
                    Iterator<SearchKeyWord> iterator = words.iterator();
                    while (iterator.hasNext()) {
                        SearchKeyWord keyWord = iterator.next();
                        if (TextUtils.isEmpty(keyWord.getSearchKey())) {
                            iterator.remove();
                            continue;
                        }
                        keyWord.setSearchForm(1);
                    }
                }
                if (words == null || words.isEmpty()) {
                    request.setResult((List<SearchKeyWord>) null);
                }
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, List<SearchKeyWord>> request) {
                if (getActivity() != null && isAdded()) {
                    // The list is shown only while the fragment is attached and its first entry
                    // has a non-empty search key.
                    if (request.getResult() != null && request.getResult().size() > 0 && request.getResult().get(0) != null && !TextUtils.isEmpty(request.getResult().get(0).getSearchKey())) {
                        // The cast requires the parser to return an ArrayList.
                        searchKeyWords = (ArrayList<SearchKeyWord>) request.getResult();
                        showSearchKeyWords(searchKeyWords);
                    }
                }
            }
        };
        ImageRequest<?, ?, List<SearchKeyWord>> request = new ImageRequest(url, callback, List.class, ApiUrls.searchKeyWordListParser(), false, 259, true);
        // Keyword requests go through the app-wide HTTP manager, while square data goes through
        // getRequestManager.
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void showSearchKeyWords(List<SearchKeyWord> keywords) {

        searchLayout.setSearchContent(keywords);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the search as started lets onResume restore the bar's state after the
                // user returns from search.
                searchLayout.setSearchActivityStarted(true);
                searchLayout.onSearchStateChanged(true,"", getChannelId());
            }
        });
    }

    public void refreshPage(boolean isRefreshable) {

        // Scrolls to the top at once and starts the refresh 300 ms later, skipping it if the
        // fragment is detached by then or a refresh is already running.
        if (getActivity() != null) {
            refreshRecyclerView.scrollToPosition(0);
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ((getActivity() == null) || refreshRecyclerView.isRefreshing()) {
                        return;
                    }
                    refreshRecyclerView.startRefresh(false);
                    // Both the list and the keywords are reloaded.
                    loadSquareData("default");
                    loadSearchKeyWords();
                }
            }, 300);
        }

    }

    @Override
    public void onRefresh() {
        loadSquareData("default");
    }

    @Override
    public void onRetry(View view)
    {
        loadSquareData("default");
    }

    private void initSquareLayouts() {
        channelLayout = new SquareChannelLayout(getContext());
        channelLayout.setChannelId(getChannelId());
        refreshRecyclerView.addHeaderView(channelLayout);

        hotWordLayout = new SquareHotWordLayout(getContext());
        hotWordLayout.setChannelId(getChannelId());
        refreshRecyclerView.addHeaderView(hotWordLayout);

        newHotWordLayout = new SquareNewHotWordLayout(getContext());
        newHotWordLayout.setChannelId(getChannelId());
        refreshRecyclerView.addHeaderView(newHotWordLayout);
    }

    @Override
    public Class<ChannelListUnits> getItemClass() {
        return ChannelListUnits.class;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the search bar only when the user is returning from a search it started.
        if (searchLayout != null && searchLayout.isSearchActivityStarted()) {
            searchLayout.setSearchActivityStarted(false);
            searchLayout.onSearchStateChanged(false,"", getChannelId());
        }
        searchLayout.resume();
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, ChannelListUnits> request) {
        super.onLoadFinish(request);
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, ChannelListUnits> request) {
        ChannelListUnits units = request.getResult();

        // For example, a URL ending "list?id=5&action=up" gives "up", so the items are kept and
        // only the base class handles the new page; "default" clears them first.
        String action = parseAction(request.getUrl().toString());
        if ("default".equals(action)) {
            channelAdapter.clearItems();
            bindChannelContent(units);
            bindHotWordContent(units);
        }

        // The clear above runs before super.onLoadSuccess handles the result.
        super.onLoadSuccess(request);
        // Ends the pull indicator after success, as onLoadFail does after failure.
        refreshRecyclerView.finishRefresh();
    }

    private String parseAction(String url) {
        String action = null;
        Uri uri = Uri.parse(url);
        // Returns null when there is no action parameter, so "default".equals is false and nothing
        // is cleared.
        action = uri.getQueryParameter("action");
        return action;
    }

    private void bindChannelContent(ChannelListUnits data) {
        ChannelListUnit channelUnit = data.getChannelUnit();
        // A missing channel unit passes null to the layout.
        channelLayout.setChannelContent(channelUnit != null ? channelUnit.getItem() : null);
    }

    private void bindHotWordContent(ChannelListUnits data) {
        hotWordLayout.setHotWordContent(data.getHotWordUnit());

        newHotWordLayout.setHotWordContent(data.getNewHotWordUnit());
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, ChannelListUnits> request) {
        super.onLoadFail(request);
        refreshRecyclerView.finishRefresh();
    }

    private void loadSquareData(@NonNull String action)
    {
        String url = buildSquareUrl(action);
        ImageRequest request = new ImageRequest<>(url,
                this, ChannelListUnits.class, ApiUrls.channelListParser(), false, 259, false).setPriority(Request.Priority.HIGH);
        getRequestManager().addRequest(request);
    }

    private String buildSquareUrl(@NonNull String action) {
        String api = channel.getApi();
        StringBuilder api2 = new StringBuilder(api);
        // The separator depends on whether the API already has a query. For example, "list?id=5"
        // becomes "list?id=5&action=default", and "list" becomes "list?action=up".
        boolean b = api.contains("?");
        if (b) {
            api2.append("&");
        } else {
            api2.append("?");
        }
        api2.append("action=").append(action);
        return UrlBuilder.build(api2.toString());
    }


    @Override
    public boolean loadMore(int currentPage, int pageSize) {
        // The request is issued before super.loadMore runs.
        String acitomn = actionForPage(currentPage);
        loadSquareData(acitomn);
        return super.loadMore(currentPage, pageSize);
    }

    private String actionForPage(int currentPage)
    {
        // Pages 0 and 1 map to "default"; page 2 and later map to "up".
        return currentPage <= 1 ? "default" : "up";
    }

    @Override
    public LoadableView getLoadCallback() {
        // The base class reports loading, empty and error states through this wrapper.
        return loadableView;
    }


    @Override
    public void onPause() {
        super.onPause();

        searchLayout.pause();
    }

    @Override
    public void onDestroy() {
        // Detaches listeners and releases the recycler view before the superclass tears down.
        if (loadableView != null) {
            loadableView.setOnRetryListener(null);
        }
        if (refreshRecyclerView != null) {
            refreshRecyclerView.release();
            refreshRecyclerView.setListViewListener(null);
        }
        searchLayout.pause();
        super.onDestroy();
    }

}
