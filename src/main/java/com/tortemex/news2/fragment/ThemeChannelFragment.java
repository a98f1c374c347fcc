/*
 * Shows one theme channel: a header with the theme's name and stats, followed by a paged list of
 * theme items loaded over HTTP. The Channel comes from the fragment arguments and provides
 * themeId, which buildUrl puts into every request URL. Requests are built by createRequest and
 * parsed by ThemeBeanParser. Results come back through onLoadFinish, which drops responses that
 * are not "200"/"OK", and then onLoadSuccess, which fills the header on the first load and
 * restarts the list on page 1. Loads start from onVisibilityChanged after a 300 ms delay, from
 * pull-to-refresh, and from the list's page loader through loadMore.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ThemeBean;
import com.tortemex.news2.bean.ThemeDataListItem;
import com.tortemex.news2.bean.ThemeInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.ParseException;
import java.util.ArrayList;

import com.google.gson.Gson;
import unnamed.LoadableView;
import unnamed.NetworkUtils;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.ResponseParser;
import unnamed.ThemeChannelAdapter;
import unnamed.UrlUtils;
import unnamed.UserAccountStore;
import unnamed.AppConfig;

@NBSInstrumented
public class ThemeChannelFragment extends
        IfengListLoadableFragment<ThemeBean> implements
        View.OnClickListener, AbsListView.OnScrollListener, PageListViewWithHeader.ListViewListener {
    private static final String TAG = ThemeChannelFragment.class.getSimpleName();

    private String themeId;
    private ChannelList themeList;
    private ThemeChannelAdapter themeAdapter;
    private Channel channel;
    private LoadableViewWrapper loadableWrapper;
    private View headerView;
    /**
     * The same list object is passed to themeAdapter.setItems, and onLoadSuccess clears it when
     * page 1 arrives.
     */
    private ArrayList<ThemeDataListItem> themeItems = new ArrayList<ThemeDataListItem>();
    /**
     * True only during a finger-driven scroll. A fling or idle state sets it back to false.
     */
    private boolean isScrolling = false;
    private Object headerTag = new Object();
    /**
     * Delays the reload in onVisibilityChanged. onDestroy removes all its callbacks so a pending
     * reload cannot run after the fragment is gone.
     */
    private Handler handler = new Handler();

    /**
     * 装载ThemeBean的解析器
     */
    @NBSInstrumented
    static class ThemeBeanParser implements ResponseParser {

        private ThemeBeanParser() {}

        @Override
        public Object parse(String response) throws ParseException {
            return parseBean(response);
        }

        /**
         * 解析获取ThemeBean对象
         *
         * @return 对象实例
         */
        public ThemeBean parseBean(String response) throws ParseException {
            Gson parser = new Gson();
            try {
                // A null response returns null without parsing. Since parser is always a Gson, the
                // instrumented fromJson call is the path taken.
                return response != null
                        ? (!(parser instanceof Gson) ? parser.fromJson(response, ThemeBean.class)
                        : NBSGsonInstrumentation.fromJson(parser, response, ThemeBean.class))
                        : null;
            } catch (Exception e) {
                e.printStackTrace();
                // Any parsing failure, including malformed JSON, is rethrown as a ParseException
                // with error offset 0 and the original message.
                throw new ParseException(e.getMessage(), 0);
            }
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        if (getArguments() != null) {
            // Without arguments or a channel, themeId stays null and the header name is not set.
            // The delayed reload in onVisibilityChanged also requires a channel.
            channel = (Channel) getArguments().getParcelable("extra.com.ifeng.news2.channel");
            if (channel != null) {
                themeId = channel.getId();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_theme_channel,
                container, false);
        themeList = (ChannelList) root.findViewById(R.id.list_view_themes);
        // The list is taken out of the inflated layout so it can be wrapped. The
        // LoadableViewWrapper then goes back into the root in its place.
        root.removeView(themeList);
        // Loading, error and retry states for the list are shown by this wrapper. getLoadCallback
        // returns it to the base class.
        loadableWrapper = new LoadableViewWrapper(getActivity(), themeList, 1);
        loadableWrapper.getRetryWrapper().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                loadableWrapper.showLoading();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        root.addView(loadableWrapper);
        // The params object created by addView is changed in place so the wrapper fills the root.
        ViewGroup.LayoutParams params = loadableWrapper.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        themeAdapter = new ThemeChannelAdapter(getActivity(),
                6, channel);
        themeAdapter.setItems(themeItems);
        // The page loader calls back into loadMore(int, int) when the list needs more items.
        themeList.bindPageLoader(getPageLoader());
        themeList.setTriggerMode(0);
        themeList.setListViewListener(this);
        themeList.setOnScrollListener(this);
        themeList.setAdapter(themeAdapter);
        headerView = createHeaderView(themeList);
        // The header gets its own tag object so it can be told apart from item views.
        headerView.setTag(headerTag);
        themeList.addHeaderView(headerView);
        if (channel != null) {
            ((TextView) headerView.findViewById(R.id.tv_theme_name)).setText(channel.getName());
        }
        return root;
    }

    private View createHeaderView(final ViewGroup parent) {
        return getActivity().getLayoutInflater().inflate(
                R.layout.layout_theme_channel_header, parent, false);
    }

    @Override
    public LoadableView getLoadCallback() {
        return loadableWrapper;
    }

    @Override
    public void onRetry(final View loadableView) {
        Log.d(TAG, "onRetry");
        super.onRetry(loadableView);
    }

    @Override
    public void onClick(final View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.issue:
            // Publishing requires a signed-in user. Otherwise the login screen opens with request
            // code 1.
            if (UserAccountStore.getInstance().isLoggedIn()) {
                startIssue();
            } else {
                startLoginForResult(1);
            }
            break;
        default:
            break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            isScrolling = false;
            onScrollIdle();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            isScrolling = true;
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            isScrolling = false;
            break;
        default:
            break;
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
        // Converts the first visible position into a screen count. For example, firstVisibleItem 5
        // gives 5 / 2 + 1 = 3, and that value is recorded for the channel.
        loadCount = firstVisibleItem / 2 + 1;
        if (channel != null) {
            StatisticUtil.recordUpScreen(channel, channel.getId(), loadCount);
        }
        // Because isScrolling is only true during a touch scroll, a fling does not reach this
        // call.
        if (isScrolling) {
            loadMore();
        }
    }

    private void loadMore() {

    }

    private void onScrollIdle() {

    }

    @Override
    public Class<ThemeBean> getItemClass() {
        return ThemeBean.class;
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        // Clears paging state in the data source before the refresh, so the new page-1 request
        // starts a new list.
        if (dataSource != null) {
            dataSource.reset();
        }
        refresh();
        // Requests page 1 with request type 259, the same type loadMore uses.
        IfengNewsApp.getHttpManager().addRequest(
                createRequest(buildUrl(1), 259));
    }

    @Override
    public void onVisibilityChanged(final boolean persist) {
        if (themeList != null) {
            // When persist is true, the header is reset and the list jumps to the top before the
            // delayed reload.
            if (persist) {
                themeList.resetHeader(persist);
                themeList.setSelection(0);
            }
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A reload needs a channel and either a network connection or a refresh in
                        // progress. It then runs only if persist is set or the cached page-1
                        // response is older than AppConfig.shortDelay.
                        if ((NetworkUtils.isNetworkConnected() || refreshing)
                                && channel != null) {
                            String baseUrl = buildUrl(1);
                            if (persist
                                    || (IfengNewsApp.getInstance()
                                            .getDataManager().getCacheManager()
                                            .isExpired(baseUrl, AppConfig.shortDelay))) {
                                // With a connection, the refresh indicator is shown and type 257
                                // is used. Without one, which can only happen here while
                                // refreshing is true, type 258 is used and no indicator is shown.
                                if (NetworkUtils.isNetworkConnected()) {
                                    themeList.showRefreshing();
                                    IfengNewsApp.getHttpManager().addRequest(
                                            createRequest(
                                                    buildUrl(1),
                                                    257));
                                } else {
                                    IfengNewsApp.getHttpManager()
                                            .addRequest(createRequest(
                                                    buildUrl(1),
                                                    258));
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
        }
    }

    @Override
    public boolean loadMore(final int target, final int targetPage) {
        super.loadMore(target, targetPage);
        // The URL uses target as its page number. The request type is always 259, and returning
        // false leaves the outcome to the request callbacks.
        IfengNewsApp.getHttpManager().addRequest(createRequest(buildUrl(target), 259));
        return false;
    }

    @Override
    public void onLoadFail(final ImageRequest<?, ?, ThemeBean> request) {
        super.onLoadFail(request);
    }

    @Override
    public void onLoadFinish(final ImageRequest<?, ?, ThemeBean> request) {
        super.onLoadFinish(request);
        ThemeBean themeBean = request.getResult();
        // A result is kept only when code is "200" and msg is "OK". Otherwise it is set to null,
        // which onLoadSuccess treats as nothing to show.
        if (themeBean == null
                || !"200".equals(themeBean.getCode())
                || !"OK".equals(themeBean.getMsg())) {
            request.setResult((ThemeBean) null);
        }
    }

    @Override
    public void onLoadSuccess(final ImageRequest<?, ?, ThemeBean> request) {
        // Results that arrive after the fragment is detached are dropped, since the header and
        // list views are no longer in use.
        if (isAdded()) {
            ThemeBean bean = request.getResult();
            if (bean != null && bean.geThemeData() != null) {
                Log.d(TAG,
                        "getCurrent_page:"
                                + bean.geThemeData()
                                        .getCurrent_page());
                // Header text comes only from the first successful load. Later pages leave the
                // description and counts unchanged.
                if (firstLoad) {
                    ThemeInfo themeinfo = bean.geThemeData()
                            .getThemeinfo();
                    if (themeinfo != null) {
                        ((TextView) headerView.findViewById(R.id.tv_theme_title)).setText(themeinfo
                                .getDesc());
                        ((TextView) headerView
                                .findViewById(R.id.tv_theme_comment_total))
                                .setText(themeinfo.getDiscussNum()
                                        + " 讨论");
                        ((TextView) headerView
                                .findViewById(R.id.tv_theme_subject_total))
                                .setText(themeinfo.getOrderNum()
                                        + " 订阅");
                    }
                }
                // Page 1 empties the list and counts the pages from it again before the base class
                // handles the result, so a first page never mixes with older items.
                if (bean.geThemeData().getCurrent_page() == 1) {
                    themeItems.clear();
                    resetPage();
                }
                super.onLoadSuccess(request);
                // Stops the pull-to-refresh indicator only after the base class has handled the
                // result.
                themeList.stopRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters this fragment from the data manager before the base class destroys it.
        IfengNewsApp.getInstance().getDataManager().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private ImageRequest<String, RequestCallback<ThemeBean>, ThemeBean> createRequest(
            final String baseUrl, final int requestType) {
        // Each request carries this fragment as its callback, ThemeBean as the result class, a new
        // parser, and the caller's request type (257, 258 or 259 in this file).
        return new ImageRequest<String, RequestCallback<ThemeBean>, ThemeBean>(
                baseUrl, this, ThemeBean.class, new ThemeBeanParser(), requestType);
    }

    private String buildUrl(final int targetPage) {
        // themeId and the page number are the format arguments, in that order. The page number
        // fills the "%s" appended as the page parameter.
        return String.format(AppConfig.themeListUrl + "&page=%s", themeId, Integer.valueOf(targetPage));
    }

    private void startIssue() {
        Intent intent = new Intent(getActivity(), MallDetailActivity.class);
        intent.setAction("com.tortemex.news2.action.publish_theme");
        intent.putExtra("URL", AppConfig.publishThemeUrl);
        if (channel != null) {
            // The theme id extra is only added when a channel exists. The statistic below still
            // reads channel.getName().
            intent.putExtra("extra.com.ifeng.news2.themeid", channel.getId());
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        new ActionStatistic.Builder()
            .addId(UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#"))
            .addType(StatisticUtil.StatisticRecordAction.newth_po)
            .addTag(StatisticUtil.TagId.t30.toString())
            .builder()
            .runStatistics();
    }

    /**
     * 开启登录窗口
     *
     * @param requestCode
     *            请求Code
     */
    private void startLoginForResult(final int requestCode) {
        Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
        intent.setClass(getActivity(), AccountLoginActivity.class);
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

}
