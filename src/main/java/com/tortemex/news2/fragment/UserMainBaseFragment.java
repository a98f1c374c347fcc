/*
 * Base class for the tabs of one user's page. Each tab is a ChannelList inside a WeMediaWrapper
 * that shows loading, empty and retry states. newInstance packs the tab index, user guid, ref
 * attribute and token into the arguments, and onCreate unpacks them and registers the tab with a
 * host activity that implements FragmentRegistry. Loading goes from onRetry or the list's loadMore
 * through loadPage, which asks the subclass's createRequest for a request. buildUrl, createArgs
 * and createChannel give subclasses the tab-specific URL type, args and channel id.
 */
package com.tortemex.news2.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsBean;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.WeMediaWrapper;
import com.jaltavia.form.PageEntity;

import java.util.ArrayList;

import unnamed.ImageRequest;
import unnamed.LoadableView;
import unnamed.RenderAdapter;
import unnamed.TouchHelper;
import unnamed.UrlBuilder;
import unnamed.UserAccountStore;
import unnamed.FragmentRegistry;
import unnamed.ScrollableFragment;
import unnamed.AppConfig;

/**
 * Base for the tabs of a user's page. fragmentIndex selects the tab: 0 comments, 1 shares, 2
 * posts. Subclasses supply the request and the adapter.
 */
public abstract class UserMainBaseFragment<T extends PageEntity>
		extends IfengListLoadableFragment<T>
        implements ScrollableFragment, PageListViewWithHeader.ListViewListener {
    /**
     * Not read anywhere in this class; it is available to subclasses.
     */
    public int defaultRequestType = 259;
    protected int fragmentIndex;
    protected int currentPage;
    /**
     * Used by isScrolledToTop to decide from touch events whether channelList is at its top.
     */
    protected TouchHelper touchHelper = new TouchHelper();
    protected String userGuid;
    protected String refAttr;
    protected String xToken;
    protected ChannelList channelList;
    /**
     * Set in onAttach only when the host activity implements FragmentRegistry, and cleared in
     * onDetach.
     */
    protected FragmentRegistry listener;
    protected WeMediaWrapper wrapper;
	/**
	 * The list handed to the adapter in onViewCreated.
	 */
	private ArrayList dataList = new ArrayList<>();

    public static UserMainBaseFragment newInstance(int index,
            String userGuid, String refAttr, String xToken) {
		// Whatever the index, the instance is a UserMainOriginalFragment. The index only travels
		// in the arguments, where it selects the tab's behavior.
		UserMainBaseFragment<FreshNewsBean> fragment = new UserMainOriginalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("UserMainBaseFragment.BUNDLE_FRAGMENT_INDEX", index);
        bundle.putString("ifeng.user.main.guid", userGuid);
        bundle.putString("ifeng.page.attribute.ref", refAttr);
        bundle.putString("extra.com.ifeng.news2.xtoken", xToken);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing index falls back to 0, which makes this the comment tab.
            fragmentIndex = arguments.getInt("UserMainBaseFragment.BUNDLE_FRAGMENT_INDEX",
                    0);
            userGuid = arguments.getString("ifeng.user.main.guid");
            refAttr = arguments.getString("ifeng.page.attribute.ref");
            xToken = arguments.getString("extra.com.ifeng.news2.xtoken");
        }
        // onAttach runs before onCreate, so listener is already set when the activity implements
        // FragmentRegistry. The matching unregister is in onDetach.
        if (listener != null) {
            listener.registerFragment(this, fragmentIndex);
        }
	}

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        channelList = new ChannelList(getActivity());
        wrapper = new WeMediaWrapper(getActivity(), channelList);
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.setOnRetryListener(this);
        int drawableId = R.attr.mypage_comment_blank;
        // Indexes 1 and 2 use the mypage_origin_blank theme attribute. Index 0 and any other value
        // keep mypage_comment_blank.
        switch (fragmentIndex) {
        case 1:
			drawableId = R.attr.mypage_origin_blank;
            break;
        case 2:
            drawableId = R.attr.mypage_origin_blank;
            break;
        default:
            break;
        }
        // These are theme attributes, not drawables; getEmptyDrawable resolves them against the
        // activity theme.
        wrapper.setEmptyImg(getEmptyDrawable(drawableId));
        wrapper.setWrapperPadding(0, 0, 0, getActivity().getResources()
                .getDimensionPixelSize(R.dimen.user_main_retry_view_padding_bottom));
        wrapper.adjustSpaceHeight();
        return wrapper;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        channelList.init(this.getActivity(), IfengNewsApp.getInstance().getImageLoader());
		// Pull-to-refresh is turned off, so onRefresh, which is empty, is not reached from a pull
		// gesture.
		channelList.setPullRefreshEnable(false);
        channelList.setBackgroundColor(getResources().getColor(R.color.transparent));
        RenderAdapter adapter = this.createAdapter();
        adapter.setItems(dataList);
        channelList.setAdapter(adapter);
        channelList.bindPageLoader(getPageLoader());
        channelList.setTriggerMode(0);
        channelList.setListViewListener(this);
        channelList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {
                // Each scroll tells video players to react, for example to update playback for
                // views scrolled away.
                IVideoPlayer.notifyScrollListeners();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // userGuid is saved under "userId" so it survives recreation even when the arguments do
        // not provide it.
        outState.putString("userId", userGuid);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The saved value is used only if the arguments did not already give a userGuid.
        if (TextUtils.isEmpty(userGuid) && savedInstanceState != null) {
            userGuid = savedInstanceState.getString("userId");
        }
    }

    @Override
    public void onRetry(final View loadableView) {
        // Sets the empty message before loading, so an empty first page shows it.
        wrapper.setEmptyMsg(getString(R.string.we_media_empty_msg));
        wrapper.showLoading();
        loadPage(1);
    }

    public void loadPage(int page) {
        // currentPage changes even when no request is sent, for example when userGuid is empty.
        currentPage = page;
        // Without a user guid there is nothing to load, so no request is queued and the wrapper
        // keeps its current state.
        if (!TextUtils.isEmpty(userGuid)) {
            ImageRequest<?, ?, ?> request = createRequest(page);
            IfengNewsApp.getHttpManager().addRequest(request);
        }
    }

    public String buildUrl(int page) {
        String uid = UserAccountStore.getInstance().getString("uid");
        String token = UserAccountStore.getInstance().getString("token");
        // userGuid, the page number, and the signed-in account's uid and token are passed to
        // AppConfig.userMainUrl as format arguments, in that order.
        String url = String.format(AppConfig.userMainUrl,
                userGuid, Integer.valueOf(page), uid, token);
        // Adds a type parameter for the tab. For example, fragmentIndex 1 appends "&type=103". An
        // index outside 0 to 2 appends nothing.
        if (isPostTab()) {
            url += "&type=106";
        } else if (isCommentTab()) {
            url += "&type=1";
        } else if (isShareTab()) {
            url += "&type=103";
        }
        return UrlBuilder.build(url);
    }

    protected boolean isPostTab() {
        return fragmentIndex == 2;
    }

    protected boolean isCommentTab() {
        return fragmentIndex == 0;
    }

    protected boolean isShareTab() {
        return fragmentIndex == 1;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement FragmentRegistry, listener stays null and
            // registration is skipped.
            listener = (FragmentRegistry) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onDetach() {
        if (listener != null) {
            // Unregisters under the same index used in onCreate, before the base class detaches,
            // and only then drops the reference.
            listener.unregisterFragment(this, fragmentIndex);
        }
        super.onDetach();
        listener = null;
    }

    @Override
    public boolean isScrolledToTop(final MotionEvent event) {
        return touchHelper.handleTouchEvent(event, channelList);
    }

    @Override
    public LoadableView getLoadCallback() {
        return wrapper;
    }

    protected abstract ImageRequest<?, ?, ?> createRequest(int page);
    protected abstract RenderAdapter createAdapter();

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean loadMore(final int target, final int targetPage) {
        // The list's target page is loaded directly. Returning false leaves completion to the
        // request callbacks.
        loadPage(target);
        return false;
    }

    protected Drawable getEmptyDrawable(int drawableId) {
        TypedValue typedValue = new TypedValue();
        // The attribute is resolved through references, so typedValue.resourceId is the drawable
        // resource that getDrawable loads.
        getActivity().getTheme().resolveAttribute(drawableId, typedValue, true);
        return getResources().getDrawable(typedValue.resourceId);
    }

    protected Args createArgs() {
        // Only the token is set on the args; nothing else about the tab is included.
        Args args = new Args();
        args.setXToken(xToken);
        return args;
    }

    protected Channel createChannel() {
        Channel channel = new Channel();
        // The id depends on the tab. For userGuid "abc", the post tab gives "ph_abc", the comment
        // tab "ph_abc_cmt" and the share tab "ph_abc_sr". Any other index leaves the id unset.
        if (isPostTab()) {
            channel.setId("ph_" + userGuid);
        } else if (isCommentTab()) {
            channel.setId("ph_" + userGuid + "_cmt");
		} else if (isShareTab()) {
			channel.setId("ph_" + userGuid + "_sr");
		}
		// Every tab uses the same statistics page name and turns off negative feedback.
		channel.setName(StatisticUtil.StatisticPageType.sub.toString());
        channel.setShowNegativeFeedback(false);
        return channel;
    }

}
