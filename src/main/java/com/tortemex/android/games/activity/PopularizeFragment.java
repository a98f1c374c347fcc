package com.tortemex.android.games.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tortemex.android.games.bean.GamesSection;

import java.util.Arrays;

import unnamed.AppConfig;
import unnamed.BitmapCache3;
import unnamed.DownloadHandler;
import unnamed.SectionAdapter;
import unnamed.TaskFactory;

/**
 * The recommended games of the games corner: the sections of the games center
 * (AppConfig.gameCenterUrl), each a grid of games; "more" opens the section's category.
 */
public class PopularizeFragment extends Fragment {

    private ListView listView;
    private SectionAdapter adapter;
    private DownloadHandler downloadHandler;
    private BitmapCache3<String> bitmapCache;
    private GameFragment.IconHandler imageHandler;
    private Handler requestHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadHandler = new DownloadHandler(getActivity());
        bitmapCache = new BitmapCache3<String>();
        requestHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = (Bundle) msg.obj;
                if (data != null) {
                    showSections(data.getString("JSON"));
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        adapter = new SectionAdapter((TabMainActivity) getActivity(), this);
        imageHandler = new GameFragment.IconHandler(getActivity(), adapter);
        listView.setAdapter(adapter);
        if (!TextUtils.isEmpty(AppConfig.gameCenterUrl)) {
            Bundle data = new Bundle();
            data.putString("http_request_url", AppConfig.gameCenterUrl);
            TaskFactory.startBundleTask(requestHandler, data);
        }
        return listView;
    }

    private void showSections(String json) {
        if (!isAdded() || TextUtils.isEmpty(json)) {
            return;
        }
        try {
            GamesSection[] sections = new Gson().fromJson(json, GamesSection[].class);
            if (sections != null) {
                adapter.setSections(Arrays.asList(sections));
                downloadHandler.bind(listView, adapter.getPopularizeIdSets());
            }
        } catch (Exception e) {
            // an unreadable answer leaves the list empty
        }
    }

    public DownloadHandler getDownloadHandler() {
        return downloadHandler;
    }

    public BitmapCache3<String> getBitmapCache() {
        return bitmapCache;
    }

    public Handler getImageHandler() {
        return imageHandler;
    }
}
