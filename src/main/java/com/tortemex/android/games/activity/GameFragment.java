package com.tortemex.android.games.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tortemex.android.games.bean.GameDetail;
import com.tortemex.android.games.bean.GamePopularize;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppConfig;
import unnamed.BitmapCache3;
import unnamed.DownloadHandler;
import unnamed.GameDetailAdapter;
import unnamed.TaskFactory;

/**
 * A list of games of the games corner: the games of the category of the argument "GamesCategory"
 * (read from the games center, AppConfig.gameCenterUrl), or the one game of the argument
 * "GameDetail". Rows download their game through the download handler and their icons through
 * the image handler; the gift rows ask for gift codes through requestHandler.
 */
public class GameFragment extends Fragment {

    /** Sends the gift code requests (message 127, bundle "http_request_url"). */
    public Handler requestHandler;

    protected ListView listView;
    protected GameDetailAdapter adapter;
    private DownloadHandler downloadHandler;
    private BitmapCache3<String> imageCache;
    private IconHandler imageHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadHandler = new DownloadHandler(getActivity());
        imageCache = new BitmapCache3<String>();
        requestHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = (Bundle) msg.obj;
                if (msg.what == 127 && data != null) {
                    data.putBoolean("gift_request", true);
                    TaskFactory.startBundleTask(requestHandler, data);
                } else if (data != null && data.getBoolean("gift_request")) {
                    onGiftAnswer(data.getString("JSON"));
                } else if (data != null) {
                    onListAnswer(data.getString("JSON"));
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        adapter = createAdapter();
        imageHandler = new IconHandler(getActivity(), adapter);
        listView.setAdapter(adapter);
        if (getArguments() == null || getArguments().getParcelable("GameDetail") == null) {
            // a game of the list opens its detail, as the main games list (SectionAdapter) does
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                    intent.putExtra("GameDetail", (Parcelable) parent.getItemAtPosition(position));
                    startActivity(intent);
                }
            });
        }
        downloadHandler.bind(listView, null);
        loadGames();
        return listView;
    }

    protected GameDetailAdapter createAdapter() {
        return new GameDetailAdapter(getActivity(), this);
    }

    /** The url of the list, or null when the list is in the arguments. */
    protected String getListUrl() {
        String category = getArguments() != null ? getArguments().getString("GamesCategory") : null;
        if (TextUtils.isEmpty(AppConfig.gameCenterUrl) || TextUtils.isEmpty(category)) {
            return null;
        }
        try {
            category = URLEncoder.encode(category, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
        }
        return AppConfig.gameCenterUrl + (AppConfig.gameCenterUrl.contains("?") ? "&" : "?") + "category=" + category;
    }

    private void loadGames() {
        GameDetail detail = getArguments() != null ? (GameDetail) getArguments().getParcelable("GameDetail") : null;
        if (detail != null) {
            List<GameDetail> items = new ArrayList<GameDetail>();
            items.add(detail);
            adapter.setItems(items);
            return;
        }
        String url = getListUrl();
        if (url != null) {
            Bundle data = new Bundle();
            data.putString("http_request_url", url);
            TaskFactory.startBundleTask(requestHandler, data);
        }
    }

    private void onListAnswer(String json) {
        if (!isAdded() || TextUtils.isEmpty(json)) {
            return;
        }
        try {
            GameDetail[] games = new Gson().fromJson(json, GameDetail[].class);
            if (games != null) {
                adapter.setItems(Arrays.asList(games));
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "游戏列表加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** The answer of a gift request: {"code":..} or {"msg":..}. */
    private void onGiftAnswer(String json) {
        if (!isAdded()) {
            return;
        }
        String text = "领取失败";
        try {
            JSONObject root = new JSONObject(json);
            if (!TextUtils.isEmpty(root.optString("code"))) {
                text = "礼包码：" + root.optString("code");
            } else if (!TextUtils.isEmpty(root.optString("msg"))) {
                text = root.optString("msg");
            }
        } catch (Exception e) {
            // an unreadable answer counts as failed
        }
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    public DownloadHandler getDownloadHandler() {
        return downloadHandler;
    }

    public BitmapCache3<String> getImageCache() {
        return imageCache;
    }

    public Handler getImageHandler() {
        return imageHandler;
    }

    /**
     * Loads the icons the rows ask for (message 140: "http_request_url" and the row's item as
     * "tag_id") into the cache folder, then keeps the file on the item (message 141) and redraws.
     */
    public static class IconHandler extends Handler {
        private final Context context;
        private final BaseAdapter adapter;

        public IconHandler(Context context, BaseAdapter adapter) {
            this.context = context;
            this.adapter = adapter;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = (Bundle) msg.obj;
            if (data == null) {
                return;
            }
            if (msg.what == 140) {
                TaskFactory.startCachedTask(context, this, data);
            } else if (msg.what == 141) {
                String path = data.getString("data_cache_path");
                Object tag = data.getParcelable("tag_id");
                if (tag instanceof GamePopularize && ((GamePopularize) tag).detail != null) {
                    ((GamePopularize) tag).detail.iconPath = path;
                } else if (tag instanceof GameDetail) {
                    ((GameDetail) tag).iconCacheKey = path;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
