package com.tortemex.news2.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.WeMediaWrapper;
import com.jaltavia.form.CommenRecyclerAdapter;
import com.jaltavia.form.PageEntity;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.FragmentRegistry;
import unnamed.ImageRequest;
import unnamed.LoadableView;
import unnamed.ScrollableFragment;
import unnamed.UrlBuilder;
import unnamed.UserAccountStore;

/**
 * Base for the tabs of a user's page whose list is a PullRefreshRecyclerView: the same arguments,
 * request urls and channel ids as UserMainBaseFragment, with a recycler adapter. fragmentIndex
 * selects the tab: 0 comments, 1 shares, 2 posts. Subclasses supply the request and the
 * adapter.
 */
public abstract class UserMainRecyclerFragment<T extends PageEntity> extends IfengListLoadableFragment<T>
        implements ScrollableFragment, PullRefreshRecyclerView.RefreshListener {
    public int defaultRequestType = 258;
    protected int fragmentIndex;
    protected int currentPage;
    protected String userGuid;
    protected String refAttr;
    protected String xToken;
    protected PullRefreshRecyclerView recyclerView;
    protected WeMediaWrapper wrapper;
    protected FragmentRegistry listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            fragmentIndex = arguments.getInt("UserMainBaseFragment.BUNDLE_FRAGMENT_INDEX", 0);
            userGuid = arguments.getString("ifeng.user.main.guid");
            refAttr = arguments.getString("ifeng.page.attribute.ref");
            xToken = arguments.getString("extra.com.ifeng.news2.xtoken");
        }
        if (listener != null) {
            listener.registerFragment(this, fragmentIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new PullRefreshRecyclerView(getActivity());
        wrapper = new WeMediaWrapper(getActivity(), recyclerView);
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.setOnRetryListener(this);
        wrapper.setEmptyImg(getEmptyDrawable(fragmentIndex == 1 || fragmentIndex == 2
                ? R.attr.mypage_origin_blank : R.attr.mypage_comment_blank));
        wrapper.setWrapperPadding(0, 0, 0, getActivity().getResources()
                .getDimensionPixelSize(R.dimen.user_main_retry_view_padding_bottom));
        wrapper.adjustSpaceHeight();
        return wrapper;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommenRecyclerAdapter adapter = createAdapter();
        adapter.setItems(new ArrayList());
        recyclerView.setTailState(3);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setListViewListener(this);
        recyclerView.setLoadConfig(getPageLoader());
        recyclerView.setPullRefreshEnable(false);
        recyclerView.prepare();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("userId", userGuid);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (TextUtils.isEmpty(userGuid) && savedInstanceState != null) {
            userGuid = savedInstanceState.getString("userId");
        }
    }

    @Override
    public void onRetry(View loadableView) {
        wrapper.setEmptyMsg(getString(R.string.we_media_empty_msg));
        wrapper.showLoading();
        loadPage(1);
    }

    public void loadPage(int page) {
        currentPage = page;
        if (!TextUtils.isEmpty(userGuid)) {
            IfengNewsApp.getHttpManager().addRequest(createRequest(page));
        }
    }

    /**
     * The user page url for that page, with the type of this tab: 106 posts, 1 comments, 103
     * shares.
     */
    public String buildUrl(int page) {
        String uid = UserAccountStore.getInstance().getString("uid");
        String token = UserAccountStore.getInstance().getString("token");
        String url = String.format(AppConfig.userMainUrl, userGuid, Integer.valueOf(page), uid, token);
        if (fragmentIndex == 2) {
            url += "&type=106";
        } else if (fragmentIndex == 0) {
            url += "&type=1";
        } else if (fragmentIndex == 1) {
            url += "&type=103";
        }
        return UrlBuilder.build(url);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentRegistry) {
            listener = (FragmentRegistry) activity;
        }
    }

    @Override
    public void onDetach() {
        if (listener != null) {
            listener.unregisterFragment(this, fragmentIndex);
        }
        super.onDetach();
        listener = null;
    }

    /**
     * At the top when the list cannot scroll further up.
     */
    @Override
    public boolean isScrolledToTop(MotionEvent event) {
        return recyclerView == null || !recyclerView.canScrollVertically(-1);
    }

    @Override
    public LoadableView getLoadCallback() {
        return wrapper;
    }

    protected abstract ImageRequest<?, ?, ?> createRequest(int page);

    protected abstract CommenRecyclerAdapter createAdapter();

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean loadMore(int target, int targetPage) {
        loadPage(target);
        return false;
    }

    protected Drawable getEmptyDrawable(int attrId) {
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(attrId, typedValue, true);
        return getResources().getDrawable(typedValue.resourceId);
    }

    protected Args createArgs() {
        Args args = new Args();
        args.setXToken(xToken);
        return args;
    }

    /**
     * For guid "abc": posts "ph_abc", comments "ph_abc_cmt", shares "ph_abc_sr".
     */
    protected Channel createChannel() {
        Channel channel = new Channel();
        if (fragmentIndex == 2) {
            channel.setId("ph_" + userGuid);
        } else if (fragmentIndex == 0) {
            channel.setId("ph_" + userGuid + "_cmt");
        } else if (fragmentIndex == 1) {
            channel.setId("ph_" + userGuid + "_sr");
        }
        channel.setName(StatisticUtil.StatisticPageType.sub.toString());
        channel.setShowNegativeFeedback(false);
        return channel;
    }
}
