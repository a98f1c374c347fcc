/*
 * Shows a paged list of a program's audio items, each row with title, listen count, formatted
 * duration and creation date. The program id comes from the fm.program.id extra, and the list view
 * is bound to the inherited page loader and to an adapter over auditionList. loadMore turns a page
 * number into an audio detail request for that program, with login parameters when a user is
 * signed in, and the load callbacks defer to the base class. Touch events go through a swipe
 * detector before normal dispatch.
 */
package com.tortemex.news2.activity;

import unnamed.TimeFormatUtil;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.jaltavia.view.PageListView;

import java.util.ArrayList;

import unnamed.FlingListener2;
import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.DateUtil;
import unnamed.SwipeGestureDetector;
import unnamed.ListBaseAdapter;
import unnamed.LoadableView;
import unnamed.UserAccountStore;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;

public class FmCheckMoreActivity extends IfengListLoadableActivity<AudioDetailItem> implements FlingListener2 {

    private String programId;

    private PageListView albumListView;

    private LoadableViewWrapper loadStateView;
    private SwipeGestureDetector gestureDetector;

    private AuditionAdapter albumAdapter;
    private ArrayList<AudioRsource> auditionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_check_more);
        initViews();

    }

    @Override
    public void initExtras() {
        super.initExtras();
        // The program id placed into every page URL.
        programId = (String) getIntentExtra("fm.program.id");
    }

    private void initViews() {
        loadStateView = (LoadableViewWrapper) findViewById(R.id.load_state_view);
        //albumListView为PageListView
        albumListView = (PageListView) findViewById(R.id.fm_album_listview);
        albumListView.setDivider(null);
        albumAdapter = new AuditionAdapter(this);
        albumAdapter.setItems(auditionList);
        albumListView.setAdapter(albumAdapter);
        albumListView.bindPageLoader(getPageLoader());
        // Used in dispatchTouchEvent; while it is null, that method dispatches every event
        // normally.
        gestureDetector = SwipeGestureDetector.newSwipeDetector(this);
    }

    @Override
    public LoadableView getLoadCallback() {
        return loadStateView;
    }

    @Override
    public void onRetry(View view) {
        // Retry restarts from page 1; loadMore ignores the second argument.
        loadMore(1, 20);
    }

    public Class<AudioDetailItem> getDataClass() {
        return AudioDetailItem.class;
    }

    /**
     * Queues one audio detail request for the page with the audio detail parser and the given
     * request type.
     */
    private void requestPage(int page, int reqType) {
        String query = buildRequestUrl(page);
        ImageRequest request = new ImageRequest<>(UrlBuilder.build(query), this, getDataClass(),
                ApiUrls.audioDetailParser(), reqType, true);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private String buildRequestUrl(int pages) {
        // Fills the audio detail template with program id and page number, and appends loginid and
        // token when a user is logged in, the same way FmAlbumActivity builds its page 1 request.
        String audioDetailUrl = String.format(AppConfig.fmAudioDetailUrl, programId, pages);
        if (UserAccountStore.getInstance().isLoggedIn()) {
            audioDetailUrl += "&loginid=" + UserAccountStore.getInstance().getString("uid") + "&token=" + UserAccountStore.getInstance().getString("token");
        }
        return UrlBuilder.build(audioDetailUrl);
    }

    @Override
    public boolean loadMore(int first, int last) {
        // Only page 1 during the first load uses type 258, other pages use 259; the last index is
        // ignored and false is returned.
        requestPage(first, first == 1 && firstLoad ? 258 : 259);
        return false;
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, AudioDetailItem> request) {
        super.onLoadFinish(request);
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, AudioDetailItem> request) {
        super.onLoadSuccess(request);
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, AudioDetailItem> request) {
        super.onLoadFail(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        try {
            // 手势已处理时不再向下分发
            if ((gestureDetector != null ? !gestureDetector.onTouchEvent(event) : true) && !super.dispatchTouchEvent(event)) {
                return handled;
            }
            handled = true;
        } catch (IllegalArgumentException e) {

        }
        return handled;
    }

    @Override
    public void onAction(int direction) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (albumListView != null) {
            albumListView.release();
            albumListView = null;
        }
        super.onDestroy();
    }

    class AuditionAdapter extends ListBaseAdapter<AudioRsource> {

        public AuditionAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId(int i) {
            return R.layout.item_album_auditions;
        }

        @Override
        protected void bindView(int position, View view) {
            // Views are looked up once per row view and kept in a holder stored as its tag; later
            // binds of a recycled view reuse that holder.
            AuditionViewHolder holder = (AuditionViewHolder) view.getTag();
            if (holder == null) {
                holder = new AuditionViewHolder();
                view.setTag(holder);
                initHolder(holder, view);
            }
            AudioRsource item = (AudioRsource) getItem(position);

            holder.titleView.setText(item.getResourceTitle());
            holder.listenNumView.setText(item.getListenNumShow());
            // The duration is formatted by TimeFormatUtil, while title, listen count and creation
            // date are shown as the item gives them.
            String lengthStr = TimeFormatUtil.formatDuration(item.getAudioDuration());
            holder.lengthView.setText(lengthStr);
            holder.updateDateView.setText(item.getAudioCreateTime());
        }

        void initHolder(AuditionViewHolder holder, View view) {
            holder.titleView = ((TextView) view.findViewById(R.id.txt_fm_title));
            holder.listenNumView = ((TextView) view.findViewById(R.id.txt_play_num));
            holder.lengthView = ((TextView) view.findViewById(R.id.txt_fm_length));
            holder.updateDateView = ((TextView) view.findViewById(R.id.txt_update_date));
        }
    }

    static class AuditionViewHolder {
        TextView titleView;
        TextView listenNumView;
        TextView lengthView;
        TextView updateDateView;
    }
}
