/*
 * Shows one user's follow list or fans list, paged. The tab is picked by the fragment index passed
 * to newInstance: 0 is the follow list and anything else is the fans list. onCreate reads the
 * arguments, onCreateView builds the list inside a loadable wrapper and sets its empty state, and
 * onViewCreated wires the adapter and page loader. Pages are requested through loadMore or onRetry
 * via loadPage, createRequest and buildUrl. onLoadFinish drops replies without data, and
 * onLoadSuccess tags each item as "follow" or "fans" before the base class adds it. Taps open a
 * screen chosen by the item's type.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AddFriendsActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.activity.SubscriptionsListActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.FollowAndFansChannelInfo;
import com.tortemex.news2.bean.FollowItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.FollowListAdapter;
import unnamed.ImageRequest;
import unnamed.LoadableView;
import unnamed.ApiUrls;
import unnamed.UrlBuilder;
import unnamed.UserAccountStore;

@NBSInstrumented
public class FollowListFragment extends IfengListLoadableFragment<FollowAndFansChannelInfo> implements AdapterView.OnItemClickListener,PageListViewWithHeader.ListViewListener{

    private LoadableViewWrapper loadableWrapper;
    private ChannelList channelList;
    private FollowListAdapter adapter;
    /**
     * This list is shared with the adapter through setItems in onViewCreated.
     */
    private ArrayList<FollowItemBean> items = new ArrayList<FollowItemBean>();
    /**
     * Every startActivityForResult call in onItemClick uses this code.
     */
    private int requestCode = 1;
    /**
     * 用户主页的loginId
     */
    private String authorLoginId;
    /**
     * 粉丝列表请求用的followId
     */
    private String followId;

    /**
     * Stays -1 when there are no arguments, which isFollowTab treats as the fans tab. If arguments
     * exist but lack the key, it becomes 0, the follow tab.
     */
    private int fragmentIndex = -1;

    /**
     * page becomes the fragment index read back in onCreate, so 0 opens the follow tab and any
     * other value opens the fans tab.
     */
    public static Fragment newInstance(int page,String loginId, String followId) {
        Fragment fragment = new FollowListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("author_login_id", loginId);
        bundle.putString("follow_id", followId);
        bundle.putInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            authorLoginId = bundle.getString("author_login_id");
            followId = bundle.getString("follow_id");
            fragmentIndex = bundle.getInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        channelList = new ChannelList(getActivity());
        loadableWrapper = new LoadableViewWrapper(getActivity(), channelList);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadableWrapper.setLayoutParams(params);
        loadableWrapper.setOnRetryListener(this);
        int attr;
        // On the signed-in user's own page, the empty state shows a message and the own-page
        // image. On anyone else's page it shows the other-user image and no message.
        if(isOwnPage(authorLoginId)) {
            attr = isFollowTab() ? R.attr.icon_user_follow_empty_attr : R.attr.icon_user_fans_empty_attr;
            loadableWrapper.setEmptyMsg(getEmptyMessage());
        } else {
            attr = isFollowTab() ? R.attr.icon_user_follow_empty_other_attr : R.attr.icon_user_fans_empty_other_attr;
        }
        loadableWrapper.setEmptyImg(getThemeDrawable(attr));
        return loadableWrapper;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        channelList.setBackgroundColor(getResources().getColor(R.color.transparent));
        adapter = new FollowListAdapter(getActivity());
        adapter.setItems(items);
        channelList.setAdapter(adapter);
        channelList.setOnItemClickListener(this);
        // Pull-to-refresh is off, and onRefresh does nothing, so new pages come only from the page
        // loader or a retry.
        channelList.setPullRefreshEnable(false);
        channelList.bindPageLoader(getPageLoader());
        channelList.setTriggerMode(0);
        channelList.setListViewListener(this);
    }

    private String buildUrl(int pageNum) {
        String url;
        if(isFollowTab()) {
            // Example: on the follow tab with authorLoginId "a b" and page 2, the URL is draftVote
            // + "a+b&page=2&pagesize=20", since URLEncoder turns a space into "+". The page size
            // is always 20.
            url = AppConfig.draftVote + encode(authorLoginId) + "&page=" + pageNum + "&pagesize=20";
        } else {
            url = AppConfig.draftPoll + encode(followId) + "&page=" + pageNum + "&pagesize=20";
        }
        return UrlBuilder.build(url);
    }

    /**
     * If UTF-8 encoding throws UnsupportedEncodingException, the input is returned unchanged.
     */
    private String encode(String str){
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return str;
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, FollowAndFansChannelInfo> request) {
        // Only a reply with both a result and a data list reaches super. onLoadSuccess later reads
        // getData() with no null check of its own.
        if(request.getResult() == null || request.getResult().getData() == null) {
            request.setResult(null);
        } else {
            super.onLoadFinish(request);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, FollowAndFansChannelInfo> request) {
        ArrayList<FollowItemBean> mlist = request.getResult().getData();
        // Items are tagged before super.onLoadSuccess, so the adapter already sees their type when
        // they are added.
        if(isFollowTab()) {
            setAdapterTypes(mlist, "follow");
        } else {
            setAdapterTypes(mlist, "fans");
        }
        super.onLoadSuccess(request);
        // This check runs after the base class has added the page, so it only shows the empty
        // state when nothing at all is listed.
        if (adapter.isEmpty()) {
            loadableWrapper.showEmpty();
        }
    }

    private void setAdapterTypes(ArrayList<FollowItemBean> mlist, String type) {
        for (FollowItemBean bean : mlist) {
            bean.setAdapterType(type);
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, FollowAndFansChannelInfo> request) {
        super.onLoadFail(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // The item comes from the adapter and is then handled by its type: "source", "fm",
        // "weMedia" or "user". Any other type, and a null item, starts no screen.
        FollowItemBean bean = (FollowItemBean) parent.getAdapter().getItem(position);
        if(null == bean) {
            // The exit call comes before the early return so every enter call stays paired with an
            // exit call.
            NBSActionInstrumentation.onItemClickExit();
            return;
        } else if("source".equals(bean.getType())) {
            Intent intent = new Intent(getActivity(), SubscriptionDetailNewActivity.class);
            intent.putExtra("ifeng.we.media.type", bean.getType());
            intent.putExtra("ifeng.we.media.cid", bean.getId());
            intent.putExtra("ifeng.we.media.name", bean.getName());
            intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.other.toString());
            startActivityForResult(intent, requestCode);
            getActivity().overridePendingTransition(
                    R.anim.in_from_right,
                    R.anim.out_to_left);
        } else if("fm".equals(bean.getType())) {
            Intent intent = new Intent(getActivity(), FmAlbumActivity.class);
            intent.putExtra("pid",bean.getId());
            startActivityForResult(intent, requestCode);
            getActivity().overridePendingTransition(
                    R.anim.in_from_right,
                    R.anim.out_to_left);
        } else if("weMedia".equals(bean.getType())) {
            Intent intent = new Intent(getActivity(), SubscriptionDetailNewActivity.class);
            intent.putExtra("ifeng.we.media.cid", bean.getId());
            intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.other.toString());
            intent.putExtra("ifeng.page.attribute.src", bean.getId());
            intent.putExtra("bannerName", bean.getName());
            intent.putExtra("ifeng.we.media.name", bean.getName());
            intent.putExtra("ifeng.we.media.desc", bean.getDesc());
            intent.setAction("ifeng.news.action.ifenghot");
            startActivityForResult(intent, requestCode);
            getActivity().overridePendingTransition(
                    R.anim.in_from_right,
                    R.anim.out_to_left);
        } else if("user".equals(bean.getType())) {
            // Users open through a helper, with no request code and no custom transition.
            UserMainActivity.startUserMain(getActivity(), bean.getId(),StatisticUtil.StatisticPageType.other.toString());
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void onRetry(View v) {
        // The empty state is read before showLoading replaces it. A retry from the empty view on
        // the user's own page then reloads page 1 and also opens the subscriptions screen or the
        // add-friends screen.
        boolean emptyShown = loadableWrapper.isEmptyShown(getActivity());
        if(isOwnPage(authorLoginId)) {
            loadableWrapper.setEmptyMsg(getEmptyMessage());
        }
        loadableWrapper.showLoading();
        loadPage(1);
        if(emptyShown && isOwnPage(authorLoginId)) {
            if(isFollowTab()) {
                startActivity(new Intent(getActivity(),SubscriptionsListActivity.class));
            } else {
                Intent intent = new Intent(getActivity(), AddFriendsActivity.class);
                intent.putExtra("isShowPermissinDialog", true);
                startActivity(intent);
            }
        }
    }

    private void loadPage(int pageNum) {
        IfengNewsApp.getHttpManager().addRequest(createRequest(pageNum));
    }

    private ImageRequest<?, ?, ?> createRequest(int pageNum) {
        // firstLoad is inherited and is passed through as it is when the request is built.
        return new ImageRequest(buildUrl(pageNum), this, FollowAndFansChannelInfo.class, ApiUrls.followAndFansChannelParser(), firstLoad, 258);
    }

    private boolean isFollowTab() {
        // Index 0 is the follow tab. Every other index, including the unset -1, is the fans tab.
        return fragmentIndex == 0;
    }
    @Override
    public void onRefresh() {}

    @Override
    public boolean loadMore(int pageNum, int pageSize) {
        loadPage(pageNum);
        return false;
    }

    @Override
    public Class<FollowAndFansChannelInfo> getItemClass() {
        return FollowAndFansChannelInfo.class;
    }

    @Override
    public LoadableView getLoadCallback() {
        return loadableWrapper;
    }

    public void refreshAdapter(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    protected Drawable getThemeDrawable(int attrId) {
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(attrId, typedValue, true);
        // With true, theme attribute references are followed to the final drawable resource id.
        return getResources().getDrawable(typedValue.resourceId);
    }

    private String getEmptyMessage() {
        return isFollowTab() ? "立即关注>" : "同步通讯录,添加好友>";
    }

    private boolean isOwnPage(String loginId) {
        // A match needs a stored uid equal to the text after the last "_" in loginId. Example:
        // "abc_123" with uid "123" is true, and "123" with no underscore is compared as a whole.
        // The input "_" splits to an empty array, which leaves strUid null and gives false.
        String uid = UserAccountStore.getInstance().getString("uid");
        //uid或loginId为空时不算自己的主页
        if(uid == null || loginId == null) {
            return false;
        }
        String[] str = loginId.split("_");
        String strUid = null;
        if(str != null && str.length > 0) {
            strUid = str[str.length - 1];
        }
        return strUid != null && strUid.equals(uid);
    }
}
