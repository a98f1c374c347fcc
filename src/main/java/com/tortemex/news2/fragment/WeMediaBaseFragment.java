/*
 * Provides the shared base for the we-media list fragments. newInstance picks a concrete subclass
 * from the nav tag and packs every setting into arguments, and onCreate reads them back into
 * fields. onCreateView builds a ChannelList inside a WeMediaWrapper that shows status.
 * onViewCreated then attaches the subclass adapter and the page loader. Page requests flow from
 * onRetry or loadMore through loadPage, which asks the subclass for a request built on buildUrl.
 * The host activity, when it is a FragmentRegistry, is told about the fragment from onCreate until
 * onDetach, under fragmentIndex.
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

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WeMediaMainPageNav;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.WeMediaWrapper;
import com.jaltavia.form.PageEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ImageRequest;
import unnamed.LoadableView;
import unnamed.RenderAdapter;
import unnamed.TouchHelper;
import unnamed.UrlBuilder;
import unnamed.FragmentRegistry;
import unnamed.ScrollableFragment;

public abstract class WeMediaBaseFragment<T extends PageEntity> extends IfengListLoadableFragment<T> implements
        ScrollableFragment, PageListViewWithHeader.ListViewListener {

    /**
     * The list view. It is created in onCreateView and configured in onViewCreated, so it is null
     * before the view exists.
     */
    protected ChannelList channelList;
    /**
     * The root view returned from onCreateView. It wraps channelList and serves as the load
     * callback and the retry source.
     */
    protected WeMediaWrapper statusWrapper;
    protected int fragmentIndex;
    protected String cid;
    protected String type;
    protected String ref;
    protected String xToken;

    private String navName;
    private String navTag;
    private String navUrl;

    protected FragmentRegistry listener;

    protected TouchHelper touchHelper = new TouchHelper();
    /**
     * This single list is handed to each adapter created in onViewCreated.
     */
    private ArrayList items = new ArrayList<>();


    /**
     * Returns null when nav is null or has an empty tag. A "home" tag gives a WeMediaHomeFragment
     * and any other tag gives a WeMediaListFragment. The bundle keys written here must match the
     * ones onCreate reads.
     */
    public static WeMediaBaseFragment newInstance(int position, String id, String type, WeMediaMainPageNav nav, String ref,
                                                  String xToken) {
        WeMediaBaseFragment fragment = null;
        if (nav != null && !TextUtils.isEmpty(nav.getTag())) {
            if ("home".equals(nav.getTag())) {
                fragment = new WeMediaHomeFragment();
            } else {
                fragment = new WeMediaListFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("ifeng.we.media.nav_name", nav.getName());
            bundle.putString("ifeng.we.media.nav_tag", nav.getTag());
            bundle.putString("ifeng.we.media.nav_url", nav.getUrl());
            bundle.putInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", position);
            bundle.putString("ifeng.we.media.cid", id);
            bundle.putString("ifeng.page.attribute.ref", ref);
            bundle.putString("ifeng.we.media.type", type);
            bundle.putString("extra.com.ifeng.news2.xtoken", xToken);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to index 0 when the argument is absent. The same index is used to register
            // and to unregister.
            fragmentIndex = bundle.getInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", 0);
            cid = bundle.getString("ifeng.we.media.cid");
            type = bundle.getString("ifeng.we.media.type");
            ref = bundle.getString("ifeng.page.attribute.ref");
            xToken = bundle.getString("extra.com.ifeng.news2.xtoken");
            navName = bundle.getString("ifeng.we.media.nav_name");
            navTag = bundle.getString("ifeng.we.media.nav_tag");
            navUrl = bundle.getString("ifeng.we.media.nav_url");
        }

        // onAttach runs before onCreate, so listener is already set here when the activity
        // implements FragmentRegistry.
        if (listener != null) {
            listener.registerFragment(this, fragmentIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        channelList = new ChannelList(getActivity());
        statusWrapper = new WeMediaWrapper(getActivity(), channelList);
        statusWrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        statusWrapper.setOnRetryListener(this);
        // Uses the drawable the current theme maps to the attribute, through resolveDrawable.
        statusWrapper.setEmptyImg(resolveDrawable(R.attr.mypage_origin_blank));
        statusWrapper.setWrapperPadding(0, 0, 0, getActivity().getResources()
                .getDimensionPixelSize(R.dimen.user_main_retry_view_padding_bottom));
        statusWrapper.adjustSpaceHeight();
        // resetState is inherited and runs before the wrapper is returned as the fragment's root
        // view.
        resetState();
        return statusWrapper;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        channelList.computeColumnWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
        // Pull-to-refresh is switched off, which matches the empty onRefresh below.
        channelList.setPullRefreshEnable(false);
        channelList.setBackgroundColor(getResources().getColor(R.color.transparent));
        RenderAdapter adapter = createAdapter();
        // The adapter is given the fragment's own items list before it is set on channelList.
        adapter.setItems(items);
        channelList.setAdapter(adapter);
        channelList.bindPageLoader(getPageLoader());
        channelList.setTriggerMode(0);
        // This fragment receives the list callbacks, so scrolling to the end reaches loadMore.
        channelList.setListViewListener(this);
    }

    @Override
    public void onRetry(View view) {
        // Resets the empty message and shows loading, then requests page 1 from the start.
        statusWrapper.setEmptyMsg(getString(R.string.we_media_empty_msg));
        statusWrapper.showLoading();
        loadPage(1);
    }

    protected void loadPage(int p) {
        // Nothing is queued when cid or navUrl is empty. The wrapper is then left in whatever
        // state the caller set.
        if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(navUrl)) {
            IfengNewsApp.getHttpManager().addRequest(createTask(p));
        }
    }

    public String buildUrl(int p) {
        // The query from buildQuery is appended to navUrl, and the whole string then goes through
        // UrlBuilder.build.
        return UrlBuilder.build(new StringBuilder().append(navUrl).append(buildQuery(p)).toString());
    }

    private String buildQuery(int p) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(navUrl)) {
            // The separator depends on whether navUrl already has a query. A URL without '?', with
            // cid 123 and page 2 (not source type), gives "?followid=weMedia_123&page=2".
            if (navUrl.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            if (isSourceType()) {
                try {
                    // For source type the cid is URL-encoded as UTF-8, so a cid of "a b" becomes
                    // "followid=source_a+b". If encoding throws, only the separator stays in the
                    // query.
                    sb.append("followid=source_" + URLEncoder.encode(cid, "UTF-8") + "&page=" + p);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // In this branch cid is appended without encoding.
                sb.append("followid=weMedia_" + cid + "&page=" + p);
            }
        }
        return sb.toString();
    }

    protected boolean isSourceType() {
        // True only when type is exactly "source". Any other value, null included, uses the
        // weMedia_ followid form.
        return !TextUtils.isEmpty(this.type) && TextUtils.equals("source", type);
    }

    protected abstract ImageRequest<?, ?, ?> createTask(int needPage);

    protected abstract RenderAdapter createAdapter();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement FragmentRegistry leaves listener null, and the
        // created and detached callbacks are then skipped.
        try {
            listener = (FragmentRegistry) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onDetach() {
        if (listener != null) {
            // Unregisters with the index used at registration, then drops the reference after
            // super.onDetach.
            listener.unregisterFragment(this, fragmentIndex);
        }
        super.onDetach();
        listener = null;
    }

    @Override
    public boolean isScrolledToTop(MotionEvent event) {
        // The result comes from touchHelper, which reads the event against channelList.
        return touchHelper.handleTouchEvent(event, channelList);
    }

    @Override
    public LoadableView getLoadCallback() {
        return statusWrapper;
    }

    protected Drawable resolveDrawable(int attrId) {
        TypedValue typedvalueattr = new TypedValue();
        // Resolves the theme attribute with reference resolving on, so resourceId points at the
        // final drawable.
        getActivity().getTheme().resolveAttribute(attrId, typedvalueattr, true);
        return getResources().getDrawable(typedvalueattr.resourceId);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public boolean loadMore(int needPage, int finishState) {
        // Only queues the requested page through loadPage; finishState is not used here.
        loadPage(needPage);
        return false;
    }

    protected Args createArgs() {
        Args args = new Args();
        args.setXToken(xToken);
        return args;
    }


    protected Channel createChannel() {
        Channel channel = new Channel();
        // The channel id depends on navTag. With cid 42, "article" gives "42_doc", "video" gives
        // "42v" and any other tag gives "42", each passed through StatisticUtil.encodeUtf8.
        if ("article".equals(navTag)) {
            channel.setId(StatisticUtil.encodeUtf8(cid + "_doc"));
        } else if ("video".equals(navTag)) {
            channel.setId(StatisticUtil.encodeUtf8(cid + "v"));
        } else {
            channel.setId(StatisticUtil.encodeUtf8(cid));
        }
        channel.setName(StatisticUtil.StatisticPageType.sub.toString());
        channel.setShowNegativeFeedback(false);
        return channel;
    }
}
