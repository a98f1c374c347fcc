package com.tortemex.news2.sport_live_new;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tortemex.news2.IfengLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForLiveItem;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForLiveItems;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.SportLiveNewForLiveAdapter;
import unnamed.UrlBuilder;

/**
 * The live page of a match in SportLiveNewActivity: the live text, events, reports and votes of
 * the match (the configuration's "sportLiveFactURL" for the activity's matchId).
 */
public class SportLiveNewForLiveFragment extends IfengLoadableFragment<SportLiveNewForLiveItems> {

    private ListView listView;
    private SportLiveNewForLiveAdapter adapter;

    private SportLiveNewActivity host() {
        return getActivity() instanceof SportLiveNewActivity ? (SportLiveNewActivity) getActivity() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setDivider(null);
        SportLiveNewActivity host = host();
        adapter = new SportLiveNewForLiveAdapter(getActivity(), host != null ? host.matchId : null);
        // ListAdapter2 counts its items without a null check: the list starts empty
        adapter.setItems(new ArrayList<SportLiveNewForLiveItem>());
        adapter.setCallback(new SportLiveNewForLiveAdapter.VideoCallback() {
            @Override
            public void onVideoClick(View view, String videoUrl, int position) {
                SportLiveNewActivity activity = host();
                if (activity != null) {
                    activity.onVideoItemClick(view, videoUrl, position);
                }
            }

            @Override
            public void onAudioStart() {
                SportLiveNewActivity activity = host();
                if (activity != null && activity.getVideoManager() != null && activity.getVideoManager().isPlaying()) {
                    activity.getVideoManager().minimize();
                }
            }
        });
        listView.setAdapter(adapter);
        loadableView = new LoadableViewWrapper(getActivity(), listView);
        loadableView.setOnRetryListener(this);
        if (host != null && host.titleBean != null) {
            reload(false);
        }
        return loadableView;
    }

    /** The match info has arrived: its live feed can be read now. */
    public void onTitleLoaded() {
        if (adapter != null) {
            adapter.titleShown = true;
            reload(false);
        }
    }

    public void reload(boolean force) {
        SportLiveNewActivity host = host();
        if (host == null || TextUtils.isEmpty(host.matchId) || TextUtils.isEmpty(AppConfig.urlUpdateApi)) {
            return;
        }
        String url = AppConfig.urlUpdateApi + (AppConfig.urlUpdateApi.contains("?") ? "&" : "?") + "matchid=" + host.matchId;
        ImageRequest<String, SportLiveNewForLiveFragment, SportLiveNewForLiveItems> request =
                new ImageRequest<String, SportLiveNewForLiveFragment, SportLiveNewForLiveItems>(UrlBuilder.build(url), this,
                        SportLiveNewForLiveItems.class, ApiUrls.sportLiveNewLiveParser(), force ? 259 : 258);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    @Override
    public void onRetry(View v) {
        reload(true);
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, SportLiveNewForLiveItems> request) {
        if (!isAdded()) {
            return;
        }
        super.onLoadSuccess(request);
        if (request.getResult() != null && request.getResult().getData() != null) {
            adapter.setItems(request.getResult().getData());
            adapter.notifyDataSetChanged();
        }
    }

    /** A live item was tapped: the match video window moves below it. */
    public void onItemClick(View convertView, SportLiveNewForLiveItem item, int offsetY) {
        SportLiveNewActivity host = host();
        if (host != null && host.getVideoManager() != null) {
            host.getVideoManager().setLayoutOffset(0, offsetY);
        }
    }

    /** Stops the players of the list rows before the match video plays. */
    public void stopVideo() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** In landscape the match video takes the screen and the list is hidden. */
    public void changeLayout(Configuration newConfig) {
        if (listView != null) {
            listView.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public Class<SportLiveNewForLiveItems> getItemClass() {
        return SportLiveNewForLiveItems.class;
    }
}
