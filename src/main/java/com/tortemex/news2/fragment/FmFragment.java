package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.IfengLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FmChannelUnits;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;

import unnamed.ApiUrls;
import unnamed.ChannelManager;
import unnamed.FmPayChannelAdapter;
import unnamed.ImageRequest;
import unnamed.UrlBuilder;

/**
 * The FM channel: the programme cards of the fm channel, or of the paid selection (buysift) when
 * the argument "is_pay_type_key" is true. The channel comes from "extra.com.ifeng.news2.channel"
 * (or "extra.com.ifeng.news.channel"); without one it is looked up by its id.
 */
public class FmFragment extends IfengLoadableFragment<FmChannelUnits> {

    /** Offline downloads started from the FM lists since the app started. */
    public static int downloadCount = 0;

    private Channel channel;
    private boolean payType;
    private ChannelList channelList;
    private FmPayChannelAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            payType = args.getBoolean("is_pay_type_key", false);
            channel = args.getParcelable("extra.com.ifeng.news2.channel");
            if (channel == null) {
                channel = args.getParcelable("extra.com.ifeng.news.channel");
            }
        }
        if (channel == null) {
            channel = new ChannelManager().getChannelById(payType ? ChannelId.buysift.toString() : ChannelId.fm.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fm_list_frag_layout, container, false);
        channelList = (ChannelList) rootView.findViewById(R.id.fm_frag_list);
        adapter = new FmPayChannelAdapter(getActivity(), channel, payType);
        adapter.setItems(new ArrayList<>());
        channelList.setAdapter(adapter);
        loadableView = new LoadableViewWrapper(getActivity(), rootView);
        loadableView.setOnRetryListener(this);
        onLoadStart();
        return loadableView;
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
        if (channel == null || TextUtils.isEmpty(channel.getApi())) {
            loadableView.showError();
            return;
        }
        ImageRequest<String, FmFragment, FmChannelUnits> request = new ImageRequest<String, FmFragment, FmChannelUnits>(
                UrlBuilder.build(channel.getApi()), this, FmChannelUnits.class, ApiUrls.fmChannelUnitsParser(), 258);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, FmChannelUnits> request) {
        super.onLoadFinish(request);
        FmChannelUnits units = request.getResult();
        if (units == null || units.getData() == null || units.getData().isEmpty()) {
            request.setResult(null);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, FmChannelUnits> request) {
        if (!isAdded()) {
            return;
        }
        super.onLoadSuccess(request);
        adapter.setItems(request.getResult().getData());
        adapter.notifyDataSetChanged();
    }

    @Override
    public Class<FmChannelUnits> getItemClass() {
        return FmChannelUnits.class;
    }
}
