/*
 * Shows a subscription's home feed of FreshNewsBean items through a FreshNewsAdapter2, and loads
 * it with the same URL and paging as the base fragment. On a successful load, the user info in the
 * response is passed to a SubscriptionDetailNewActivity host. That info is then stamped into each
 * feed item before the base class handles the result.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.bean.FreshNewsBean;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.UserMainInfo;
import com.tortemex.news2.widget.PageListViewWithHeader;

import unnamed.FreshNewsAdapter2;
import unnamed.ImageRequest;
import unnamed.RenderAdapter;
import unnamed.ApiUrls;
import unnamed.ScrollableFragment;

public class WeMediaHomeFragment extends WeMediaBaseFragment<FreshNewsBean> implements ScrollableFragment,
        PageListViewWithHeader.ListViewListener {

    @Override
    public Class<FreshNewsBean> getItemClass() {
        return FreshNewsBean.class;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container,
                savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected RenderAdapter createAdapter() {
        return new FreshNewsAdapter2(getActivity(), 4, createChannel(), createArgs());
    }

    @Override
    protected ImageRequest<?, ?, ?> createTask(int needPage) {
        // Same request shape as the list fragments, but parsed into FreshNewsBean by the
        // fresh-news parser.
        return new ImageRequest<>(buildUrl(needPage),
                this, FreshNewsBean.class, ApiUrls.freshNewsParser(), firstLoad,
                258);
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, FreshNewsBean> task) {
        // The check here is on getFreshNewsData rather than getData. When it is missing the result
        // is cleared and the base onLoadFinish is skipped.
        if (task.getResult() != null && task.getResult().getFreshNewsData() != null) {
            super.onLoadFinish(task);
        } else {
            task.setResult((FreshNewsBean) null);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, FreshNewsBean> task) {
        FreshNewsBean data = task.getResult();
        // Only a SubscriptionDetailNewActivity host receives the user info. In other hosts this
        // step is skipped, but the items are still updated below.
        if (getActivity() != null && getActivity() instanceof SubscriptionDetailNewActivity) {
            SubscriptionDetailNewActivity activity = (SubscriptionDetailNewActivity) getActivity();
            if(data.getFreshNewsData() != null){
                activity.bindUserInfo(data.getFreshNewsData().getUserInfo());
            }
        }
        // Runs before super.onLoadSuccess, so the items already carry the subscription fields when
        // the base class handles the result.
        applySubscriptionInfo(data);
        super.onLoadSuccess(task);
    }

    /**
     * 把订阅号信息填充到订阅号发的article中
     */
    private void applySubscriptionInfo(FreshNewsBean data) {
        // All of fresh-news data, its user info and the feed list must be non-null, or nothing
        // changes. Each feed with non-null data gets the same sub id, name and type.
        if (data.getFreshNewsData() != null && data.getFreshNewsData().getUserInfo() != null && data.getData() != null) {
            UserMainInfo userMainInfo = data.getFreshNewsData().getUserInfo();
            String id = userMainInfo.getSub_id();
            String name = userMainInfo.getSub_name();
            String type = userMainInfo.getSub_type();
            for (FreshNewsFeed feed : data.getData()) {
                if (feed.getData() != null) {
                    feed.getData().setSub_id(id);
                    feed.getData().setSub_name(name);
                    feed.getData().setSub_type(type);
                }
            }

        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, FreshNewsBean> task) {
        super.onLoadFail(task);
    }


}
