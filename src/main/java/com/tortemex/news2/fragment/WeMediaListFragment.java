/*
 * Shows a paged list of WeMediaPageBean results through a ChannelItemAdapter, used for every nav
 * tag except "home". It saves cid in the instance state. When the arguments left cid empty, it
 * restores cid from that state and reports the channel show to the app data cache.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.WeMediaPageBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.PageListViewWithHeader;

import unnamed.ChannelItemAdapter;
import unnamed.ImageRequest;
import unnamed.RenderAdapter;
import unnamed.ApiUrls;
import unnamed.ScrollableFragment;

public class WeMediaListFragment extends WeMediaBaseFragment<WeMediaPageBean> implements ScrollableFragment,
        PageListViewWithHeader.ListViewListener {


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
    protected RenderAdapter<ChannelItemBean> createAdapter() {
        return new ChannelItemAdapter(getActivity(), createChannel(), createArgs());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the "id" key is in the saved state with the rest of the
        // fragment's state.
        outState.putString("id", cid);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores only when cid is still empty after onCreate read the arguments and a saved
        // state exists. The channel show is then sent for the restored id.
        if (TextUtils.isEmpty(cid) && savedInstanceState != null) {
            cid = savedInstanceState.getString("id");
            IfengNewsApp.getInstance().getDataCache().sendChannelShow(cid);
        }
    }

    @Override
    protected ImageRequest<?, ?, ?> createTask(int needPage) {
        return new ImageRequest<>(buildUrl(needPage), this,
                WeMediaPageBean.class, ApiUrls.weMediaPageParser(), firstLoad,
                258);
    }

    @Override
    public Class<WeMediaPageBean> getItemClass() {
        return WeMediaPageBean.class;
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
    public void onLoadFinish(ImageRequest<?, ?, WeMediaPageBean> task) {
        // When the result or its data is null, the result is cleared and the base onLoadFinish is
        // not called.
        if (task.getResult() != null && task.getResult().getData() != null) {
            super.onLoadFinish(task);
        } else {
            task.setResult((WeMediaPageBean) null);
        }
    }

}
