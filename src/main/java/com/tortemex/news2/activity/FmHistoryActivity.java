/*
 * Shows the audio play history as a list read from AudioRecordDao, lets the user clear it after a
 * confirm dialog, and opens FMDetailActivity at the program, audio and position where listening
 * stopped. onCreate builds the views, wires the listeners, creates the swipe detector and then
 * reports the page view. onResume reloads the records each time the page comes back to the front,
 * then shows or hides the clear text and the empty view. The history field is shared by the clear
 * dialog, onResume and updateEmptyState, so each one replaces or empties it and hands it back to
 * the adapter. dispatchTouchEvent offers each touch to the swipe detector before normal handling.
 */
package com.tortemex.news2.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioRecordItem;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.videoview.FmLoadableViewWrapper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.FlingListener2;
import unnamed.AudioHistoryAdapter;
import unnamed.AudioRecordDao;
import unnamed.DialogUtil;
import unnamed.SwipeGestureDetector;
import unnamed.RetryListener;

/**
 * @category 音频播放历史记录
 */
public class FmHistoryActivity extends AppBaseActivity implements FlingListener2,PageListViewWithHeader.SwipeEndListener {
    /**
     * 播放历史列表View
     */
    private ListView historyList;
    /**
     * Wraps historyList and switches between showing the list and showing an empty view.
     */
    private LoadableViewWrapper loadableWrapper;
    /**
     * Created in onCreate after the views exist; dispatchTouchEvent offers it every touch first.
     */
    private SwipeGestureDetector gestureHelper;
    /**
     * 清空message
     */
    private TextView rightText;
    /**
     * Current records on screen; replaced on every onResume and emptied by the clear action.
     */
    private List<AudioRecordItem> history;
    private AudioHistoryAdapter historyAdapter;
    /**
     * Read from the launching intent at the end of setupListeners and sent as the referrer in
     * reportPageStatistic.
     */
    private String refSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and buildContent so the inflated views pick up
        // the day or night styles.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        buildContent();
        // setupListeners uses rightText and historyList, so it must run after buildContent; it
        // also sets refSource, which reportPageStatistic needs two lines later.
        setupListeners();
        gestureHelper = SwipeGestureDetector.newSwipeDetector(this);
        reportPageStatistic();
    }

    private void setupListeners() {
        //清空播放历史
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the store is already empty the click does nothing and no dialog appears.
                if(!AudioRecordDao.getInstance().isEmpty()){
                    Log.d("fm_history","clear button clicked");
                    DialogUtil.showUpdateDialog( FmHistoryActivity.this,"清空播放历史", "", "清空", "取消", new DialogInterface.OnClickListener() {
                        @Override
                         public void onClick(DialogInterface dialog, int which) {
                            // Clears the store first, then the in-memory list, and resets the
                            // adapter so the list redraws with no rows before the empty view shows
                            // and the clear text is hidden.
                            AudioRecordDao.getInstance().clearRecords();
                            history.clear();
                            historyAdapter.setItems(history);
                            historyList.setAdapter(historyAdapter);
                            loadableWrapper.showEmpty();
                            rightText.setVisibility( View.INVISIBLE );
                        }
                    }, null);
                }
            }
        });
        // Starts with an empty list, so updateEmptyState shows the empty view until onResume loads
        // the records.
        history =new ArrayList<>();
        historyAdapter =new AudioHistoryAdapter( this );
        historyAdapter.setItems( history );
        historyList.setAdapter(historyAdapter);
        updateEmptyState();
        historyList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item means there is no row to open, so the tap is ignored.
                AudioRecordItem item = (AudioRecordItem)parent.getItemAtPosition( position );
                if (null != item) {
                    String programId =item.getProgramId();
                    String audioid = item.getLastListenedAudioId();
                    long position2 = item.getLastListenPosition();
                    Intent intent =new Intent(FmHistoryActivity.this, FMDetailActivity.class);
                    intent.putExtra( "fm.detail.PROGRAM_ID", programId );
                    intent.putExtra("fm.detail.PLAYING_ID", audioid );
                    // The detail page gets the program, the audio last played and its saved
                    // position, plus this page's id as the referrer.
                    intent.putExtra("fm.detail.START_POSITION", position2);
                    intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.fmhis.toString());
                    startActivity( intent );
                    // The slide-in pairs with the reversed slide used in finish.
                    overridePendingTransition( R.anim.in_from_right, R.anim.out_to_left );
                }
            }
        });
        refSource = getIntent().getStringExtra("ifeng.page.attribute.ref");
    }

    private void buildContent() {
        LayoutInflater layoutInflater = LayoutInflater.from( this );
        LinearLayout container = (LinearLayout)layoutInflater.inflate(R.layout.fm_history_activity_layout,null);
        rightText = (TextView) container.findViewById( R.id.right_txt);
        if (AppConfig.isNightMode) {
            rightText.setTextColor( Color.GRAY);
        } else {
            rightText.setTextColor(Color.BLACK);
        }
        // The list is built in code with no divider, placed inside the wrapper, and the wrapper is
        // added to the layout at full width and height.
        historyList =new ListView(this);
        historyList.setDivider(null);
        loadableWrapper =new FmLoadableViewWrapper(this, historyList);
        loadableWrapper.setOnRetryListener( new RetryListener() {
            @Override
            public void onRetry(View retryView) {
                loadableWrapper.showEmpty();
                history = AudioRecordDao.getInstance().getRecentRecords();
            }
        } );
        LinearLayout layout = (LinearLayout)container.findViewById( R.id.fm_history_linearlayout );
        layout.addView(loadableWrapper, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(container);
    }

    @Override
    protected void onResume() {
        // The page id and type are set before super.onResume runs.
        StatisticUtil.currentPageId = StatisticUtil.SpecialPageId.fmhis.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.fmpg.toString();
        super.onResume();
        // Empties the list object the adapter still holds, then points the field at a fresh list
        // from the store.
        history.clear();
        history= AudioRecordDao.getInstance().getRecentRecords();
        historyAdapter.setItems( history );
        historyList.setAdapter(historyAdapter);
        // The clear text shows only when there is at least one record; GONE also frees its space.
        if(history.size() > 0){
            rightText.setVisibility( View.VISIBLE );
        }else{
            rightText.setVisibility( View.GONE );
        }
        updateEmptyState();
    }

    @Override
    public void onAction(int direction) {
        // Only direction value 2 leads back; any other value is ignored.
        if (direction == 2) {
            onBackPressed();
        }
    }

    @Override
    public void onSwipeEnd() {

    }

    private void updateEmptyState() {
        if (history.size() == 0) {
            loadableWrapper.showEmpty();
            loadableWrapper.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadableWrapper.showEmpty();
                }
            } );
        } else {
            loadableWrapper.showContent();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish and before the exit animation, so every path that finishes this
        // page marks the return from history.
        StatisticUtil.backFromFmHistory = true;
        overridePendingTransition( R.anim.in_from_left, R.anim.out_to_right );
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // When the detector consumes the event, true is returned and normal dispatch is
            // skipped. Otherwise the event goes to the views. An IllegalArgumentException is
            // swallowed and the event is reported as not handled.
            if(!gestureHelper.onTouchEvent( event )){
                return super.dispatchTouchEvent( event );
            }
            return true;
        } catch (IllegalArgumentException e){
            return false;
        }
    }

    /**
     * Sends one page-view record with the history page id, the referrer and the other page type.
     */
    protected void reportPageStatistic() {
        new PageStatistic.Builder()
                        .addID(StatisticUtil.SpecialPageId.fmhis.toString())
                        .addRef(refSource)
                        .addType(StatisticUtil.StatisticPageType.other)
                        .builder()
                        .runStatistics();
    }
}
