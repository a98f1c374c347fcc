package com.tortemex.news2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltavia.app.BaseFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.bean.MySubscriptionBean;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;

import java.util.ArrayList;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.SubscriptionAdapter;
import unnamed.UrlBuilder;

/**
 * The subscriptions page of MyRecSubscriptionActivity: the user's subscriptions and the
 * recommended ones, as the server lists them (rows of adapterType "mysub", "title", "recsubs"),
 * 20 a page, the next page loaded when the list is scrolled to its end. A row opens its account;
 * when the follow changed there, the list is loaded again.
 */
public class MyRecSubscripFragment extends BaseFragment implements AbsListView.OnScrollListener {

    private static final int REQUEST_ACCOUNT = 1;

    private SubscriptionAdapter adapter;
    private int page = 0;
    private int totalPages = 1;
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setDivider(null);
        adapter = new SubscriptionAdapter(getActivity());
        adapter.setItems(new ArrayList<SubscriptionCategoryInfo>());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSubscription((SubscriptionCategoryInfo) parent.getItemAtPosition(position));
            }
        });
        loadPage(1);
        return listView;
    }

    private void loadPage(final int num) {
        if (loading || num > totalPages) {
            return;
        }
        loading = true;
        String url = UrlBuilder.build(AppConfig.subscriptionCategoryUrl) + "&page=" + num + "&pagesize=20";
        ImageRequest<?, ?, MySubscriptionBean> request = new ImageRequest<>(url,
                new RequestCallback<MySubscriptionBean>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, MySubscriptionBean> request) {
                        MySubscriptionBean list = request.getResult();
                        if (list == null || list.getData() == null) {
                            request.setResult((MySubscriptionBean) null);
                        }
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, MySubscriptionBean> request) {
                        loading = false;
                        page = num;
                        if (request.getResult().getRecSubchannelInfoDate() != null) {
                            totalPages = request.getResult().getRecSubchannelInfoDate().getTotalPage();
                        }
                        if (num == 1) {
                            adapter.setItems(request.getResult().getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendItems(request.getResult().getData());
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, MySubscriptionBean> request) {
                        loading = false;
                    }
                }, MySubscriptionBean.class, ApiUrls.mySubscriptionParser(), false, 257);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void openSubscription(SubscriptionCategoryInfo item) {
        if (item == null || getActivity() == null) {
            return;
        }
        Intent i;
        if ("fm".equals(item.getType())) {
            i = new Intent(getActivity(), FmAlbumActivity.class);
            i.putExtra("pid", item.getId());
        } else {
            i = new Intent(getActivity(), SubscriptionDetailNewActivity.class);
            i.putExtra("ifeng.we.media.cid", item.getId());
            i.putExtra("ifeng.we.media.type", item.getType());
            i.putExtra("ifeng.we.media.name", item.getName());
            i.putExtra("ifeng.we.media.desc", item.getDesc());
        }
        // the account's page answers whether its follow state "changed" (unfollowed there)
        startActivityForResult(i, REQUEST_ACCOUNT);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a follow changed on the account's page: the list is loaded again from its first page
        if (requestCode == REQUEST_ACCOUNT && data != null && data.getBooleanExtra("changed", false)) {
            totalPages = 1;
            loadPage(1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (page > 0 && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage(page + 1);
        }
    }
}
