/*
 * Shows a paged list of WeMediaPageBean results in the shared list screen from
 * WeMediaBaseFragment, using a WeMediaListAdapter. Each page is requested through createTask with
 * the URL from buildUrl. onLoadFinish passes a result on to the base class only when the parsed
 * page has data.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.bean.WeMediaPageBean;
import com.tortemex.news2.widget.PageListViewWithHeader;

import unnamed.ImageRequest;
import unnamed.RenderAdapter;
import unnamed.ApiUrls;
import unnamed.ScrollableFragment;
import unnamed.WeMediaListAdapter;

public class WeMediaArticleFragment extends WeMediaBaseFragment<WeMediaPageBean> implements ScrollableFragment,
        PageListViewWithHeader.ListViewListener {

    @Override
    public Class<WeMediaPageBean> getItemClass() {
        return WeMediaPageBean.class;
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
        // The adapter gets the statistics channel and the xToken args that the base class builds
        // from the fragment's arguments.
        return new WeMediaListAdapter(getActivity(), createChannel(), createArgs());
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, WeMediaPageBean> task) {
        // If the result or its data list is null, the result is cleared and the base onLoadFinish
        // is not called, so an empty page never reaches the shared handling.
        if (task.getResult() != null && task.getResult().getData() != null) {
            super.onLoadFinish(task);
        } else {
            task.setResult((WeMediaPageBean) null);
        }
    }


    @Override
    public void onLoadSuccess(ImageRequest<?, ?, WeMediaPageBean> task) {
        super.onLoadSuccess(task);
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, WeMediaPageBean> task) {
        super.onLoadFail(task);
    }
    
    @Override
    protected ImageRequest<?, ?, ?> createTask(int needPage) {
        // The URL already holds the nav URL, followid and page number; firstLoad is an inherited
        // field.
        return new ImageRequest<>(buildUrl(needPage), this,
                WeMediaPageBean.class, ApiUrls.weMediaPageParser(), firstLoad,
                258);
    }
}
