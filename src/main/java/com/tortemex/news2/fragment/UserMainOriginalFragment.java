/*
 * Drives the news list shown on a user's main page, with FreshNewsBean as the item type for the
 * shared base-fragment loading flow. The adapter and per-page request are built here, and the
 * three load callbacks filter each response before handing it to the base class. On the first
 * page, the user data inside the response is pushed up to the host activity. A page with user data
 * but no list items is routed to the failure path. After any success that is not turned into a
 * failure, later requests use a different request type.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.FreshNewsBean;
import com.tortemex.news2.widget.PageListViewWithHeader;

import unnamed.FreshNewsAdapter;
import unnamed.ImageRequest;
import unnamed.RenderAdapter;
import unnamed.ApiUrls;
import unnamed.ScrollableFragment;

public class UserMainOriginalFragment extends UserMainBaseFragment<FreshNewsBean> implements ScrollableFragment, PageListViewWithHeader.ListViewListener {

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
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected RenderAdapter createAdapter() {
        FreshNewsAdapter adapter = new FreshNewsAdapter(getActivity(), 1, createChannel());
        adapter.setStatKey("freshl");
        adapter.setArgs(createArgs());
        return adapter;
    }

    @Override
    protected ImageRequest<?, ?, ?> createRequest(int page) {
        // Each request takes the current firstLoad flag and defaultRequestType, so pages asked for
        // after a success carry the value set in onLoadSuccess.
        return new ImageRequest<>(buildUrl(page), this, FreshNewsBean.class, ApiUrls.freshNewsParser(), firstLoad, defaultRequestType);
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, FreshNewsBean> request) {
        // A response with no bean or no user data section is blanked and never reaches the base
        // class's onLoadFinish.
        if (request.getResult() == null || request.getResult().getFreshNewsData() == null) {
            request.setResult((FreshNewsBean) null);
        } else {
            super.onLoadFinish(request);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, FreshNewsBean> request) {
        if(request == null) {
            return;
        }

        FreshNewsBean bean = request.getResult();
        // Only page 1 updates the host's user data, and only when the host is a UserMainActivity.
        if(bean != null && bean.getFreshNewsData() != null && currentPage == 1) {
            if(getActivity() != null && getActivity() instanceof UserMainActivity) {
                ((UserMainActivity) getActivity()).onUserDataLoaded(bean.getFreshNewsData());
            }
            // On page 1, user data with an empty item list, such as a zero-size getData(), is
            // reported through onLoadFail instead of onLoadSuccess.
            if(bean.getData() == null || bean.getData().size() <= 0) {
                super.onLoadFail(request);
                return;
            }
        }
        // Set before super.onLoadSuccess so every later createRequest uses 258; the early-return
        // failure path above leaves it unchanged.
        defaultRequestType = 258;
        super.onLoadSuccess(request);
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, FreshNewsBean> request) {
        super.onLoadFail(request);
    }

}
