/*
 * Shows the search landing page: a history block and a list of recommended words, both added to
 * one root layout. On creation it reads the referrer, records its page id with the app and the
 * host SearchActivity, and reports a page view. Building the view fills the history and requests
 * words for action "default". The shared callback shows the words only when the request URL
 * carries that action. A click on a history or recommended word is passed to the activity's
 * startSearch.
 */
package com.tortemex.news2.search;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.SearchHistoryLayout;
import com.jaltavia.app.BaseFragment;
import com.jaltavia.loader.Request;

import unnamed.ApiUrls;
import unnamed.RequestCallback;
import unnamed.ImageRequest;
import unnamed.RecommendListView;
import unnamed.SearchWordClickListener;
import unnamed.UrlConstants;
import unnamed.UrlBuilder;

public class SearchPageFragment extends BaseFragment implements SearchWordClickListener {
    private SearchHistoryLayout historyLayout;
    private RecommendListView resultView;
    private LinearLayout rootLayout;
    /**
     * Sent as pullNum in the words URL and increased after each successful load, so a later load
     * would ask for the next batch.
     */
    private int pageIndex = 1;
    private String refPage;
    private String pageId = StatisticUtil.SpecialPageId.srh.toString();
    /**
     * Only onLoadSuccess acts. Success and failure hooks are left empty on purpose of this
     * callback's use.
     */
    RequestCallback<ChannelListUnits> dataCallback = new RequestCallback<ChannelListUnits>() {
        @Override
        public void onLoadFinish(ImageRequest<?, ?, ChannelListUnits> request) {
        }

        @Override
        public void onLoadFail(ImageRequest<?, ?, ChannelListUnits> request) {
        }

        @Override
        public void onLoadSuccess(ImageRequest<?, ?, ChannelListUnits> request) {
            // A response that arrives after the activity is gone or finishing is ignored and does
            // not advance pageIndex.
            if (SearchPageFragment.this.getActivity() == null || SearchPageFragment.this.getActivity().isFinishing()) {
                return;
            }
            ChannelListUnits units = request.getResult();
            // The action is read back from the request URL, so the one callback can tell which
            // request this response answers.
            String action = SearchPageFragment.this.getAction(request.getUrl().toString());
            if ("default".equals(action)) {
                SearchPageFragment.this.showUnits(units);
            }
            // Increases on every success, whatever the action and whether or not anything was
            // shown.
            SearchPageFragment.this.pageIndex++;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
        IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(this.pageId);
        // Assumes the host is a SearchActivity, which receives the same page id for its own use.
        if (getActivity() != null) {
            ((SearchActivity) getActivity()).setPageId(this.pageId);
        }
        sendStatistics();
    }

    private void readArguments(Bundle args) {
        if (args != null) {
            this.refPage = args.getString("ifeng.page.attribute.ref");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SearchHistoryLayout searchHistoryLayout = this.historyLayout;
        if (searchHistoryLayout != null) {
            // Reloads the history each time the page comes back into view, so it shows searches
            // added elsewhere.
            searchHistoryLayout.refresh();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void sendStatistics() {
        new PageStatistic.Builder().addID(this.pageId).addRef(this.refPage).addType(StatisticUtil.StatisticPageType.other).builder().runStatistics();
    }

    private void initViews(View view) {
        this.rootLayout = (LinearLayout) view.findViewById(R.id.search_linear_root);
        initHistory();
        loadWords("default");
    }

    private void initHistory() {
        // The history view is built once per fragment view; later calls only refresh it.
        if (this.historyLayout == null || this.historyLayout.getParent() != this.rootLayout) {
            this.historyLayout = new SearchHistoryLayout(getContext());
            this.rootLayout.addView(this.historyLayout);
            this.historyLayout.setOnSearchWordItemClickListener(this);
            this.historyLayout.setPageId(this.pageId);
        }
        this.historyLayout.refresh();
    }

    private void loadWords(@NonNull String action) {
        // The words load runs at HIGH priority with the shared dataCallback.
        ImageRequest request = new ImageRequest(buildWordsUrl(action), this.dataCallback, ChannelListUnits.class, ApiUrls.channelListParser(), false, 259, false).setPriority(Request.Priority.HIGH);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private String buildWordsUrl(@NonNull String action) {
        // An empty base URL gives an empty request URL instead of a malformed one.
        if (TextUtils.isEmpty(UrlConstants.SEARCH_WORDS_URL)) {
            return "";
        }
        StringBuilder url = new StringBuilder(UrlConstants.SEARCH_WORDS_URL);
        // The separator depends on whether the base already has a query. A base without '?' gets
        // "?action=default&pullNum=1" on the first load; one with '?' gets "&action=...".
        if (UrlConstants.SEARCH_WORDS_URL.contains("?")) {
            url.append("&");
        } else {
            url.append("?");
        }
        return UrlBuilder.build(url.append("action=").append(action).append("&pullNum=").append(this.pageIndex).toString());
    }

    private String getAction(String url) {
        // Returns null when the URL has no action parameter, and the callback's equals check then
        // shows nothing.
        return Uri.parse(url).getQueryParameter("action");
    }

    private void showUnits(ChannelListUnits units) {
        // Each call builds a new view and appends it below the history, so every successful
        // "default" load adds one more list.
        this.resultView = new RecommendListView(getContext());
        this.resultView.setOnSearchWordClickListener(this);
        this.rootLayout.addView(this.resultView.getView());
        this.resultView.setData(units);
    }

    @Override
    public void onDestroy() {
        SearchHistoryLayout searchHistoryLayout = this.historyLayout;
        if (searchHistoryLayout != null) {
            searchHistoryLayout.setOnSearchWordItemClickListener(null);
        }
        RecommendListView recommendListView = this.resultView;
        if (recommendListView != null) {
            recommendListView.setOnSearchWordClickListener((SearchWordClickListener) null);
        }
        super.onDestroy();
    }

    @Override
    public void onSearchWordClick(String keyword, String recommend) {
        // Empty words are ignored, as are clicks made while the activity is finishing.
        if (TextUtils.isEmpty(keyword) || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ((SearchActivity) getActivity()).startSearch(keyword, recommend);
    }
}
