package com.tortemex.news2.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FMDownLoadActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.bean.AudioData;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.view.PageListView;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.FmAlbumAdapter;
import unnamed.ImageRequest;
import unnamed.ApiUrls;
import unnamed.UrlBuilder;
import unnamed.UserAccountStore;

/**
 * 音频 专辑详情
 */
public class FmAlbumListFragment extends IfengListLoadableFragment<AudioDetailItem> implements
        ServiceConnection, FmAlbumAdapter.ItemClickListener{

    private ViewGroup contentView;
    private PageListView listView;
    private ViewGroup headerView;

    private String pid;
    private FmAlbumAdapter adapter;
    private ArrayList<AudioRsource> rsources = new ArrayList<>();
    private AudioDetailItem albumDetail;

    private AudioPlayService playService;
    private boolean serviceBound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pid is used for every page URL and for the batch download screen.
        pid = getArguments().getString("pid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        // Both the bind and the receiver registration are undone in onDestroy, but only while an
        // activity is still attached.
        bindPlayService();
        registerStatusReceiver();
        return contentView;
    }

    private void initViews() {
        contentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fm_album_list_frag_layout, null);
        listView = (PageListView) contentView.findViewById(R.id.fm_album_listview);
        listView.setDivider(null);
        this.adapter = new FmAlbumAdapter(getActivity());
        this.adapter.setItemClickListener(this);
        // rsources is the list the adapter shows; updatePlayingState sets the playing flags on its
        // entries.
        this.adapter.setItems(rsources);
        listView.setAdapter(adapter);
        headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                R.layout.fm_album_list_header, listView, false);
        headerView.findViewById(R.id.fm_album_batch_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                FMDownLoadActivity.start(getActivity(), pid, "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        listView.addHeaderView(headerView);
        listView.bindPageLoader(getPageLoader());
    }

    private void updatePlayingState(String id) {
        // Only the entry whose id equals the given one is marked playing. A null id, or entries
        // with an empty id, leave everything cleared.
        for(AudioRsource rsource : rsources) {
            if(!TextUtils.isEmpty(rsource.getId()) && rsource.getId().equals(id)) {
                rsource.setIsPlaying(true);
            } else {
                rsource.setIsPlaying(false);
            }
        }
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindPlayService() {
        Activity activity = getActivity();
        if(activity!=null) {
            activity.bindService(AudioPlayService.buildIntent(101), this, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AudioPlayService.PlayServiceBinder binder = (AudioPlayService.PlayServiceBinder) service;
        if (binder != null && binder.getService() != null) {
            // playService stays null until the connection arrives, so every use checks it first.
            playService = binder.getService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    private void registerStatusReceiver() {
        Activity activity = getActivity();
        if(activity!=null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_player_status_changed_ina");
            //音频信息回调
            filter.addAction("action_player_audio_info_ina");
            activity.registerReceiver(statusReceiver, filter);
        }
    }

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null
                    &&isAdded()) {
                // Status 2 marks the current audio as playing, and 3, 4 and 5 clear every flag. A
                // missing extra reads as 0 and is ignored.
                int action = intent.getIntExtra("key_play_status", 0);
                switch (action) {
                    case 2:
                        if(playService!=null
                                &&playService.getPlayer()!=null
                                &&playService.getPlayer().getCurrentResource()!=null) {
                            AudioRsource rsource = playService.getPlayer().getCurrentResource();
                            updatePlayingState(rsource.getId());
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                        updatePlayingState(null);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public boolean loadMore(int page, int status) {
        // Page 1 is not fetched. It reuses the album detail FmAlbumActivity already holds, wraps
        // it in a request and delivers it to onLoadSuccess after 200 ms. Nothing happens if the
        // host is another activity or the detail is null. Later pages are fetched from the
        // network.
        firstLoad = false;
        if(page>1) {
            loadPage(page);
        } else if(page<=1) {
            if(getActivity()!=null
                    &&getActivity() instanceof FmAlbumActivity) {
                FmAlbumActivity activity = (FmAlbumActivity) getActivity();
                AudioDetailItem item = activity.getAudioDetailItem();
                final ImageRequest request = new ImageRequest<>(buildUrl(1), this,
                        AudioDetailItem.class, ApiUrls.audioDetailParser(), false, 259, true);
                request.setResult(item);
                if(item!=null) {
                    new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onLoadSuccess(request);
                        }
                    }, 200);
                }
            }
        }
        return false;
    }

    private void loadPage(int page) {
        String url = buildUrl(page);
        ImageRequest request = new ImageRequest<>(url, this,
                AudioDetailItem.class, ApiUrls.audioDetailParser(), false, 259, true);
        // Later pages always bypass the cache.
        request.setCacheable(false);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private String buildUrl(int page) {
        // draftSignature is formatted with pid then page. Logged-in users get loginid and token
        // appended before UrlBuilder.
        String url = String.format(AppConfig.draftSignature, pid, page);
        if (UserAccountStore.getInstance().isLoggedIn()) {
            url += "&loginid=" + UserAccountStore.getInstance().getString("uid");
            url += "&token=" + UserAccountStore.getInstance().getString("token");
        }
        url = UrlBuilder.build(url);
        return url;
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, AudioDetailItem> request) {
        super.onLoadFinish(request);
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, AudioDetailItem> request) {
        if(getActivity()==null
                ||!isAdded()) {
            return;
        }
        albumDetail = request.getResult();
        adapter.setProgramDetail(albumDetail);

        TextView idView = (TextView) headerView.findViewById(R.id.fm_album_num);
        AudioData data = albumDetail.getAudioData();
        if(data!=null) {
            // The header count is updated only when audio data is present.
            idView.setText("节目数"+data.getResourceListCount());
        }
        super.onLoadSuccess(request);
        // After the list is bound, the playing flag is restored only if the player status is 2.
        if(playService!=null
                &&playService.getPlayer()!=null) {
            AudioRsource currentRsource = null;
            if(playService.getPlayer().getPlayStatus()==2) {
                currentRsource = playService.getPlayer().getCurrentResource();
            }
            if(currentRsource!=null) {
                updatePlayingState(currentRsource.getId());
            }
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, AudioDetailItem> request) {
        if(getActivity()==null
                ||!isAdded()) {
            return;
        }
        super.onLoadFail(request);
    }

    @Override
    public Class<AudioDetailItem> getItemClass() {
        return AudioDetailItem.class;
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if(activity!=null) {
            // The receiver is unregistered only while attached, and the service is unbound
            // whenever a bind was issued.
            activity.unregisterReceiver(statusReceiver);
            if(serviceBound) {
                activity.unbindService(this);
                serviceBound = false;
            }
        }
        if(listView!=null) {
            listView.release();
            listView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AudioRsource item) {
        if(albumDetail==null
                ||item==null) {
            return;
        }
        // Tapping the item already current sends command 103 instead of restarting it. Any other
        // item starts playback with the whole adapter list as the album's recommend list.
        if(isCurrentlyPlaying(item)) {
            sendPlayCommand();
        } else  {
            albumDetail.setRecommendAudioList((ArrayList) adapter.getItems());
            Intent intent = AudioPlayService.buildIntent(101, albumDetail);
            intent.putExtra("key_play_current_id", item.getId());
            intent.putExtra("key_page_ref", StatisticUtil.SpecialPageId.buysift);
            getActivity().startService(intent);
        }
    }

    private void sendPlayCommand() {
        Intent intent = AudioPlayService.buildIntent(103);
        getActivity().startService(intent);
    }

    private boolean isCurrentlyPlaying(AudioRsource item) {
        if(playService!=null
                &&playService.getPlayer()!=null) {
            AudioRsource currentRsource = playService.getPlayer().getCurrentResource();
            // An item with an empty id never counts as current.
            if(!TextUtils.isEmpty(item.getId())
                    &&currentRsource!=null
                    &&item.getId().equals(currentRsource.getId())) {
                return true;
            }
        }
        return false;
    }

}
