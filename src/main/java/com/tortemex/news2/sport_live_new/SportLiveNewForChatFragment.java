package com.tortemex.news2.sport_live_new;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tortemex.news2.IfengLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForChatItem;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForChatItems;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.SportLiveChatAdapter;
import unnamed.UrlBuilder;

/**
 * The chat page of a match in SportLiveNewActivity: the fans' messages about the match (the
 * configuration's "sportLiveCommentURL" for the activity's matchId). The activity sends messages
 * and calls reload(true).
 */
public class SportLiveNewForChatFragment extends IfengLoadableFragment<SportLiveNewForChatItems> {

    private SportLiveChatAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setDivider(null);
        adapter = new SportLiveChatAdapter(getActivity());
        // ListAdapter2 counts its items without a null check: the list starts empty
        adapter.setItems(new ArrayList<SportLiveNewForChatItem>());
        listView.setAdapter(adapter);
        loadableView = new LoadableViewWrapper(getActivity(), listView);
        loadableView.setOnRetryListener(this);
        reload(false);
        return loadableView;
    }

    public void reload(boolean force) {
        String matchId = getActivity() instanceof SportLiveNewActivity ? ((SportLiveNewActivity) getActivity()).matchId : null;
        if (TextUtils.isEmpty(matchId) || TextUtils.isEmpty(AppConfig.urlFeedbackApi)) {
            return;
        }
        String url = AppConfig.urlFeedbackApi + (AppConfig.urlFeedbackApi.contains("?") ? "&" : "?") + "matchid=" + matchId;
        ImageRequest<String, SportLiveNewForChatFragment, SportLiveNewForChatItems> request =
                new ImageRequest<String, SportLiveNewForChatFragment, SportLiveNewForChatItems>(UrlBuilder.build(url), this,
                        SportLiveNewForChatItems.class, ApiUrls.sportLiveNewChatParser(), force ? 259 : 258);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    @Override
    public void onRetry(View v) {
        reload(true);
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, SportLiveNewForChatItems> request) {
        if (!isAdded()) {
            return;
        }
        super.onLoadSuccess(request);
        if (request.getResult() != null && request.getResult().getData() != null) {
            adapter.setItems(request.getResult().getData());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Class<SportLiveNewForChatItems> getItemClass() {
        return SportLiveNewForChatItems.class;
    }
}
