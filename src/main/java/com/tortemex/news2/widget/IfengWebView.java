/*
 * Hosts native video and audio players inside a detail-page WebView, placed at absolute
 * coordinates the caller supplies, and turns two-finger pinches into stored font-size steps.
 * updateVideo positions the video root and builds a play queue of pre-roll ads followed by the
 * document video, then hands it to the media player layout. Player callbacks accumulate watch
 * time, report statistics, advance the queue and, at the end, show up to three recommended videos
 * looked up by the document guid. Audio layouts are kept per id and share one lazily created audio
 * player view; starting audio stops video and starting video stops audio. Touch dispatch feeds
 * multi-pointer events to the scale detector only after setLoadSuccessful(true) and while
 * isVideoPlaying is false.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.VideoRelation;
import com.tortemex.news2.bean.statistics.VStatistic;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import unnamed.RenderHandlerCallback;
import unnamed.ChannelItemBinder;
import unnamed.VideoPlayerView;
import unnamed.VideoUtils;
import unnamed.TimeFormatUtil;
import unnamed.UserReadRecord;
import unnamed.PromptToast;
import unnamed.NetworkUtils;

/**
 * WebView of the detail page with embedded video and audio players.
 */
@NBSInstrumented
public class IfengWebView extends WebView implements RenderHandlerCallback, VideoPlayerView.PlayerCallback, View.OnClickListener,
        BaseMediaController.OnVideoControllerListener, SimpleAudioPlayer.OnAudioStateChangeListener, Serializable {

    private static final long serialVersionUID = 5938447365539494405L;
    /**
     * Document whose body font size the pinch gesture updates; while it is null, applyFontSize
     * changes nothing.
     */
    private DocUnit mUnit;// Content entity class
    /**
     * Notice user toast prompt box
     */
    protected PromptToast mWindowPrompt;
    /**
     * Static, so every instance shares it; onMeasure multiplies the measured height by it, so 1000
     * px becomes 800 px.
     */
    private static float heightRatio = 0.8f;// Custom the width and height ratio of WebView

    private ScaleGestureDetector mScaleDetector;// Zoom Gesture Detector
    private SharedPreferences mSharedPreferences;// preferences stored in the system

    /**
     * Smallest font size passed to setFontSize after the first call; it drops to a smaller size
     * but never rises.
     */
    private FontSize mSize = null;// font size
    /**
     * Set by every non-null setFontSize call after the first one, and cleared by a shrinking
     * onMeasure pass once isMeasure is already true.
     */
    private boolean isSizeChanged = false;// whether the change of font size
    /**
     * Turned on by the first shrinking measure pass and turned off by setFontSize when a smaller
     * size arrives.
     */
    private boolean isMeasure = false;
    /**
     * Measured height recorded before the last normal measure pass; -1 means no pass has run yet,
     * so the first pass can never count as unchanged.
     */
    private int mLastHeight = -1;
    // Video related
    private MediaPlayerFrameLayout mPlayerLayout;
    /**
     * Entry for the main video; updateVideo replaces it, playRecommendVideo overwrites its URL and
     * guid, and replayVideo plays it again, so a replay after choosing a recommendation plays that
     * recommendation.
     */
    private VideoInfo mInfo = new VideoInfo();
    /**
     * Queue item the player reports as current at onPrepared, which may be a pre-roll ad; it
     * decides whether play time is reported and supplies the ad click target.
     */
    private VideoInfo mPlayingInfo = new VideoInfo();

    private RelativeLayout mVideoRoot;
    /**
     * Queue rebuilt by each playVideo call, with the ads first and the main video last; two ads
     * give [ad1, ad2, main].
     */
    private LinkedList<VideoInfo> mAllVideos = new LinkedList<VideoInfo>();

    /**
     * Built by updateVideo and reused by replays and recommended videos, so those are preceded by
     * the same ads.
     */
    private LinkedList<VideoInfo> mPreAdList = new LinkedList<>();

    //背景音频相关
    private SimpleAudioPlayer mAudioPlayer;
    /**
     * Maps an audio id to its inflated layout so that a repeated id is only moved; clearAudio
     * empties it only when a player exists.
     */
    private HashMap<String, View> mAudioViewsMap = new HashMap<String, View>();

    private RelativeLayout mVideoRecommendLayout;
    private LinearLayout mVideoRecomVideo1;
    private LinearLayout mVideoRecomVideo2;
    private LinearLayout mVideoRecomVideo3;
    private GalleryListRecyclingImageView mVideoImg1;
    private GalleryListRecyclingImageView mVideoImg2;
    private GalleryListRecyclingImageView mVideoImg3;
    private TextView mVideoTitle1;
    private TextView mVideoTitle2;
    private TextView mVideoTitle3;

    private ArrayList<VideoAdData> mAdData;

    /**
     * Filled by showVideoRecommend from mVideoRelationMap using mGuid; playRecommendVideo reads
     * entries 0 to 2 by 1-based slot.
     */
    private ArrayList<VideoRelation> mRelationList; // video recommend list
    private String mGuid; // document unique identification
    private Map<String, ArrayList<VideoRelation>> mVideoRelationMap; // key——>guid,value——>recommend list
    private String mUri; // video link
    /**
     * Pinch-to-resize is ignored until this is set true through setLoadSuccessful.
     */
    private boolean isLoadSuccessful = false;
    /**
     * Set from outside through isvideoPlaying and cleared when no recommendation can be shown;
     * while true, pinches are not passed to the scale detector.
     */
    private boolean isVideoPlaying = false;
    private String mDocumentId;
    private String mPageRef;
    /**
     * Starts as the document guid and becomes the recommended video's static id when one is
     * picked; if null or empty, no statistic is sent.
     */
    private String mVideoStatisticId;
    /**
     * Milliseconds watched since the last report; onPlaying adds to it and reportPlayTime resets
     * it to 0 after any positive amount.
     */
    private long playingTotalTime = 0;
    /**
     * Start of the current timing slice in wall-clock milliseconds; it stays 0 until onPrepared,
     * so onPlaying adds nothing before then.
     */
    private long beginPlayTime = 0;
    private long currentPlayTime = 0;
    /**
     * Duration read from the player in onPrepared and sent unchanged as the vdur field.
     */
    private long videoDuration = 0; // Video duration
    private String mSimId;
    private String mXToken;
    private boolean isFirstShowRecommend;// whether the video recommend items still have to be filled in and reported

    public IfengWebView(Context context) {
        this(context, null);
    }

    public IfengWebView(Context context, AttributeSet attrs) {
        // The context must be an Activity, because initVideo casts it when inflating; the video
        // views are built before the preferences and scale detector.
        super(context, attrs);
        initVideo();
        initFromContext(context);
    }

    /**
     * Initialization view
     */
    public void initVideo() {
        // Inflating against this parent without attaching makes the inflater generate this view's
        // own AbsoluteLayout params, which updateVideo later casts and edits; addView then
        // attaches the layout.
        mVideoRoot = ((RelativeLayout) (LayoutInflater.from(((Activity) getContext())).inflate(R.layout.detail_video_layout, this, false)));
        addView(mVideoRoot);

        // findViewById searches the children added just above, so this lookup must come after
        // addView.
        mPlayerLayout = (MediaPlayerFrameLayout) findViewById(R.id.video_target);
        mPlayerLayout.setOnControllerListener(this);
        mPlayerLayout.setOnStateChangedListener(this);
        mPlayerLayout.setMediaPlayerRenderHandlerCallback(this);

        initVideoRecommend();
    }

    /**
     * Stops the video when audio starts playing.
     */
    @Override
    public void audioStateChange(boolean isPlaying, String name) {
        // Only the start of audio matters here; audio stopping leaves the video alone.
        if (isPlaying) {
            stopVideo();
        }
    }

    private void initAudioPlayer() {
        // One player serves every audio layout; it is created on first use and reused until
        // clearAudio releases it.
        if (mAudioPlayer == null) {
            mAudioPlayer = new SimpleAudioPlayer(getContext());
            // Listen for audio state changes
            mAudioPlayer.setOnAudioStateChangeListener(this);
        }
    }

    /**
     * Adds an audio layout at the given position, or moves the existing one with the same id.
     */
    public void initAudioLayout(final String audioUrl, final String id, final int y, final int x, final int w, final int h, final String title, final String desc, final String timetempo) {
        // For a known id only the position changes; the title, text and URL captured on the first
        // call stay in use.
        if (mAudioViewsMap != null && mAudioViewsMap.containsKey(id)) {
            layoutAudioView(y, x, w, h, mAudioViewsMap.get(id));
        } else {
            //Initialize player
            initAudioPlayer();

            // Same inflate-then-add pattern as the video root, so the layout receives
            // AbsoluteLayout params that layoutAudioView can cast.
            final RelativeLayout audioLayout = (RelativeLayout) (LayoutInflater.from((Activity) getContext()).inflate(R.layout.detail_audio_layout, this, false));
            addView(audioLayout);
            if (audioLayout.getVisibility() != VISIBLE) {
                audioLayout.setVisibility(VISIBLE);
            }
            layoutAudioView(y, x, w, h, audioLayout);

            //play
            ImageView playIv = (ImageView) audioLayout.findViewById(R.id.detail_audio_play);
            TextView titleV = (TextView) audioLayout.findViewById(R.id.detail_audio_title);
            TextView descV = (TextView) audioLayout.findViewById(R.id.detail_audio_desc);
            TextView timetempoV = (TextView) audioLayout.findViewById(R.id.detail_audio_time);

            titleV.setText(title);
            descV.setText(desc);
            timetempoV.setText(timetempo);

            if (mAudioViewsMap != null) {
                mAudioViewsMap.put(id, audioLayout);
                playIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        //Remove existing view
                        removeAudioViews();

                        audioLayout.addView(mAudioPlayer);
                        // Uses the values captured when this id's layout was first created.
                        mAudioPlayer.setAudioInfo(audioUrl, id, y, x, w, h, title, desc, timetempo);
                        mAudioPlayer.play(id);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
    }

    private void layoutAudioView(int y, int x, int w, int h, View audioView) {
        if (audioView != null) {
            // The cast holds because both the audio and the video layouts were inflated with this
            // view as parent.
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) audioView.getLayoutParams();
            params.width = w;
            // The height gets 5 extra pixels over h; the width and position are used as given.
            params.height = h + 5;
            params.x = x;
            params.y = y;
            audioView.setLayoutParams(params);
        }
    }

    /**
     * The audio layouts stay on screen; only the player is stopped and detached, and the player
     * instance is kept for later clicks.
     */
    public void stopAudio() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
        removeAudioViews();
    }

    private void removeAudioViews() {
        // Every layout is visited; removeView ignores the ones that don't hold the player.
        if (mAudioViewsMap != null && mAudioViewsMap.size() >= 1) {
            for (Map.Entry<String, View> entry : mAudioViewsMap.entrySet()) {
                ((ViewGroup) entry.getValue()).removeView(mAudioPlayer);
            }
        }
    }

    /**
     * Init view of Video recommend list.
     */
    public void initVideoRecommend() {
        mVideoRecommendLayout = (RelativeLayout) findViewById(R.id.layout_video_recommend);
        // Consuming every touch on the recommendation panel keeps taps from reaching the page
        // underneath.
        mVideoRecommendLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mVideoRecomVideo1 = (LinearLayout) findViewById(R.id.recom_video_1);
        mVideoRecomVideo2 = (LinearLayout) findViewById(R.id.recom_video_2);
        mVideoRecomVideo3 = (LinearLayout) findViewById(R.id.recom_video_3);
        mVideoImg1 = (GalleryListRecyclingImageView) findViewById(R.id.video_img_1);
        mVideoImg2 = (GalleryListRecyclingImageView) findViewById(R.id.video_img_2);
        mVideoImg3 = (GalleryListRecyclingImageView) findViewById(R.id.video_img_3);
        mVideoImg1.setOnClickListener(this);
        mVideoImg2.setOnClickListener(this);
        mVideoImg3.setOnClickListener(this);
        mVideoTitle1 = (TextView) findViewById(R.id.video_title_1);
        mVideoTitle2 = (TextView) findViewById(R.id.video_title_2);
        mVideoTitle3 = (TextView) findViewById(R.id.video_title_3);
        findViewById(R.id.replay).setOnClickListener(this);
    }

    /**
     * Update Video
     */
    public void updateVideo(String guid, String videoUrl, String videoDuration, int x, int y, int w, int h, ArrayList<VideoAdData> adData, String token) {
        // Audio is stopped first so that the two players never run together.
        stopAudio();

        mAdData = adData;
        if (mVideoRoot.getVisibility() != VISIBLE) {
            mVideoRoot.setVisibility(VISIBLE);
        }
        mXToken = token;
        // Places the video root at the caller's x, y, width and height; the cast relies on the
        // params created by initVideo.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mVideoRoot.getLayoutParams();
        params.width = w;
        params.height = h;
        params.x = x;
        params.y = y;
        mVideoRoot.setLayoutParams(params);
        // A new document starts with the panel hidden, and the first-show flag is set again so its
        // recommendations get filled in and reported.
        hideVideoRecommend();
        isFirstShowRecommend=true;
        mGuid = guid;
        // Statistics are filed under the document guid until a recommended video is picked.
        mVideoStatisticId = guid;
        
        // Cleared and rebuilt so that the previous document's ads don't carry over; entries that
        // are null or have an empty URL are skipped, so three ads with one missing URL give two
        // pre-rolls.
        mPreAdList.clear();
        if (mAdData != null && mAdData.size() > 0) {
            for (VideoAdData adV : mAdData) {
                if (adV != null && !TextUtils.isEmpty(adV.getUrl())) {
                    VideoInfo info = new VideoInfo();
                    // When the ad unit id is missing, the entry keeps no guid.
                    if (adV.getADUNITID() != null) {
                        info.setGuid(adV.getADUNITID().toString());
                    }
                    info.setUrl(adV.getUrl());
                    info.setLength(adV.getLength());
                    info.setVideoType("video_pre_ad");
                    info.setAdClick(adV.getClick());
                    if (adV.getEventlog() != null) {
                        info.setAdStart(adV.getEventlog().getStart());
                    }
                    mPreAdList.add(info);
                }
            }
        }

        VideoUtils.setVideoHeightByWidth(getContext(), mPlayerLayout);

        // A fresh object, so URL and guid changes made earlier by playRecommendVideo don't leak
        // into this document.
        mInfo = new VideoInfo();

        mInfo.setGuid(mGuid);
        mInfo.setVideoType("video_doc_h5");
        // The caller's duration text is parsed by TimeFormatUtil and stored back as a string.
        mInfo.setLength(String.valueOf(TimeFormatUtil.parseDuration(videoDuration)));
        mInfo.setUrl(videoUrl);
        // Start playing video
        playVideo(mInfo);
    }

    /**
     * Start the video
     */
    private boolean playVideo(VideoInfo info) {
        // Returns true when a queue was handed to the player; a non-null info with an empty URL is
        // refused and returns false.
        boolean state = false;
        if (info == null || !TextUtils.isEmpty(info.getUrl())) {
            // The mobile-network prompt is shown only when no saved position above 0 exists, so
            // resumed videos skip it.
            boolean showToast = NetworkUtils.isMobileNetwork() && getSavedSeekTime(info) <= 0;

            if (!mAllVideos.isEmpty()) {
                mAllVideos.clear();
            }
            mAllVideos.add(info);
            if (mPreAdList != null && !mPreAdList.isEmpty()) {
                // Ads are inserted at index 0, ahead of the main video, in their original order.
                mAllVideos.addAll(0, mPreAdList);
            }
            if (mPlayerLayout != null) {
                //停止后台音频
                stopAudio();
                mPlayerLayout.setVisibility(VISIBLE);

                // The original info is passed separately from the queue, whose first item may be
                // an ad.
                mPlayerLayout.setOriginVideoInfo(info);
                mPlayerLayout.setShowToast(showToast);
                mPlayerLayout.setShowReplay(true);

                mPlayerLayout.playList(mAllVideos);
            }
            state = true;
        }
        return state;
    }

    /**
     * Looks up the recent-video record by guid and returns its seek time, or 0 when no record
     * exists.
     */
    private long getSavedSeekTime(VideoInfo info) {
        VideoInfo saveInfo = VideoUtils.findRecentVideo(info.getGuid());
        return (saveInfo != null) ? saveInfo.getSeekTime() : 0;
    }

    /**
     * Set video recommend data.
     */
    public void setVideoRecommendData(Map<String, ArrayList<VideoRelation>> videoRelationMap) {
        mVideoRelationMap = videoRelationMap;
    }

    /**
     * Once the WebView is no longer shown, the video is stopped; the root is hidden too unless the
     * recommendation panel is showing.
     */
    public void onScroll(int scrollY) {
        if (!isShown()) {
            stopVideo();
            if (mVideoRecommendLayout.getVisibility() == GONE) {
                mVideoRoot.setVisibility(GONE);
            }
        }
    }

    /**
     * Called on completion so that the finished video's info is stored before the next item or the
     * panel.
     */
    private void releasePlayer() {
        if (mPlayerLayout != null) {
            mPlayerLayout.saveVideoInfo();
        }
    }

    public void pause() {
        if (mPlayerLayout != null) {
            // Progress is saved so that a later playVideo finds a seek time and can resume.
            mPlayerLayout.pausePlayer();
            mPlayerLayout.saveProgress();
        }
    }

    public void start() {
        if (mPlayerLayout != null) {
            mPlayerLayout.startPlayer();
        }
    }

    public void stopVideo() {
        if (mPlayerLayout != null) {
            // Progress is saved before the reset.
            mPlayerLayout.saveProgress();
            mPlayerLayout.resetPlayer();
        }
    }

    public boolean isPlaying() {
        return (mPlayerLayout != null) ? mPlayerLayout.isPlaying() : false;
    }

    /**
     * Detaches the player before releasing it; the map is emptied only when a player existed, so
     * later initAudioLayout calls inflate new layouts.
     */
    public void clearAudio() {
        //停止后台音频
        removeAudioViews();

        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
            mAudioViewsMap.clear();
        }
    }

    public void clear() {
        stopVideo();
        clearAudio();
    }

    /**
     * Returns true when the back press was used to call togglePlayback on an active player, false
     * when there was nothing to toggle.
     */
    public boolean backPress() {
        boolean textZoomFlag = false;
        if (mPlayerLayout != null && mPlayerLayout.isPlayerActive()) {
            mPlayerLayout.togglePlayback();
            textZoomFlag = true;
        }
        return textZoomFlag;
    }

    public boolean isFullScreen() {
        return mPlayerLayout != null && mPlayerLayout.isPlayerActive();
    }

    @Override
    public void destroy() {
        // Players and audio views are torn down before the WebView itself is destroyed.
        clear();
        super.destroy();
    }


    /**
     * set fontsize
     *
     * @param size fontsize
     */
    public void setFontSize(FontSize size) {
        // The first non-null size is stored with isSizeChanged cleared. Later calls set
        // isSizeChanged, and a smaller size, say size() 2 against a stored 3, replaces mSize and
        // clears isMeasure so that shrinking restarts. A larger size leaves mSize as it was.
        if (size != null) {
            isSizeChanged = true;
            if (mSize == null) {
                mSize = size;
                isSizeChanged = false;
            }
            if (mSize.size() > size.size()) {
                //Roll back startup refresh.
                isMeasure = false;
                mSize = size;
            }
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean needScale;
        // The height adjustment runs only below Lollipop; newer versions always measure normally.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //Dynamically set WebView width and height ratio
            needScale = isSizeChanged && mLastHeight == getMeasuredHeight();
        } else {
            needScale = false;
        }

        // A scaling pass skips super.onMeasure and shrinks the current height; the first such pass
        // sets isMeasure, and a later one finds it set and clears isSizeChanged, which ends the
        // scaling.
        if (needScale) {
            if (isMeasure) {
                isSizeChanged = false;
            }
            isMeasure = true;
            setMeasuredDimension(getMeasuredWidth(), (int) (heightRatio * getMeasuredHeight()));
        } else {
            // The height from the previous measure is recorded before super.onMeasure replaces it.
            mLastHeight = getMeasuredHeight();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.video_img_1:
                // Each thumbnail id maps to a 1-based slot that playRecommendVideo turns into a
                // list index.
                playRecommendVideo(1);
                break;
            case R.id.video_img_2:
                playRecommendVideo(2);
                break;
            case R.id.video_img_3:
                playRecommendVideo(3);
                break;
            case R.id.replay:
                replayVideo();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Play again.
     */
    private void replayVideo() {
        // The panel is hidden and the listener told before playing mInfo, which may hold a
        // recommended video by now.
        hideVideoRecommend();
        if (mVideoRecommendListener != null) {
            mVideoRecommendListener.onReplay();
        }

        playVideo(mInfo);
    }

    /**
     * Play recommended video.
     */
    private void playRecommendVideo(int position) {
        // position is 1-based, so slot 1 reads index 0.
        if (mRelationList != null && mRelationList.get(position - 1) != null) {
            mUri = mRelationList.get(position - 1).getMp4Url();
            // Changes mInfo in place, so a replay plays this video; mGuid stays the same, so the
            // same recommendation list appears when it ends.
            mInfo.setUrl(mUri);
            mInfo.setGuid(mRelationList.get(position - 1).getGuid());
            mVideoStatisticId = mRelationList.get(position - 1).getStaticId();
            hideVideoRecommend();

            // Start playing video
            playVideo(mInfo);
        }
    }

    /**
     * Hide video recommend.
     */
    private void hideVideoRecommend() {
        // The black background behind the player comes back; showVideoRecommend makes it
        // transparent.
        mVideoRecommendLayout.setVisibility(GONE);
        mVideoRoot.setBackgroundResource(R.color.black);
    }

    /**
     * Show video recommend.
     */
    private void showVideoRecommend() {
        if (mVideoRelationMap != null && !mVideoRelationMap.isEmpty()) {
            // Recommendations are keyed by the document guid, not by the video that just played.
            mRelationList = mVideoRelationMap.get(mGuid);
            if (mRelationList != null && !mRelationList.isEmpty()) {
                // The player is hidden and the panel shown over a transparent root.
                mPlayerLayout.setVisibility(GONE);
                mVideoRecommendLayout.setVisibility(VISIBLE);
                mVideoRoot.setBackgroundResource(R.color.transparent);
                
                // Slots are filled only while the flag is set. Only the first three entries get a
                // slot, but every non-null entry is reported with its 1-based position. The flag
                // is cleared only when a listener exists, so without one the slots are filled
                // again on each show.
                if (isFirstShowRecommend) {
                    for (int i = 0; i < mRelationList.size(); i++) {
                        VideoRelation relation = mRelationList.get(i);
                        if (relation != null) {
                            if (i == 0) {
                                mVideoRecomVideo1.setVisibility(VISIBLE);
                                mVideoImg1.setImageUrl(relation.getThumbnail());
                                mVideoTitle1.setText(relation.getTitle());
                            } else if (i == 1) {
                                mVideoRecomVideo2.setVisibility(VISIBLE);
                                mVideoImg2.setImageUrl(relation.getThumbnail());
                                mVideoTitle2.setText(relation.getTitle());
                            } else if (i == 2) {
                                mVideoRecomVideo3.setVisibility(VISIBLE);
                                mVideoImg3.setImageUrl(relation.getThumbnail());
                                mVideoTitle3.setText(relation.getTitle());
                            }
                            if (mVideoRecommendListener != null) {
                                mVideoRecommendListener.onRecommendShown(relation.getStaticId(), i + 1);
                                //after show video recommend,modify the videoRecommend's show rule.
                                isFirstShowRecommend=false;
                            }
                        }
                    }
                }
            } else {
                // With no list for this guid, the whole video area is hidden and the playing flag
                // is cleared.
                mVideoRoot.setVisibility(GONE);
                isVideoPlaying = false;
            }
        } else {
            mVideoRoot.setVisibility(GONE);
            isVideoPlaying = false;
        }
    }

    private VideoRecommendListener mVideoRecommendListener;

    /**
     * onReplay fires when the replay button is tapped; onRecommendShown fires once for each
     * non-null recommendation entry on its first show.
     */
    public interface VideoRecommendListener {
        void onReplay();

        void onRecommendShown(String staticId, int position);
    }

    public void setOnVideoRecommendListener(VideoRecommendListener listener) {
        mVideoRecommendListener = listener;
    }

    public void setDocumentId(String id) {
        mDocumentId = id;
    }

    public void setPageRef(String pageRef) {
        mPageRef = pageRef;
    }

    public void setLoadSuccessful(boolean loadSuccessful) {
        isLoadSuccessful = loadSuccessful;
    }

    @Override
    public void onPrepared() {
        // Starts the first timing slice, then takes the current queue item, which may be an ad,
        // resumes from the saved position and reads the duration.
        beginPlayTime = System.currentTimeMillis();
        if (mPlayerLayout != null) {
            mPlayingInfo = mPlayerLayout.getPlayingVideoInfo();
            mPlayerLayout.seekToSavedPosition();
            videoDuration = mPlayerLayout.getDuration();
        }
        if (mPlayingInfo != null && !"video_doc_h5".equals(mPlayingInfo.getVideoType())) {
            ChannelItemBinder.parseFloatOrZero(mPlayingInfo.getAdStart());
        }
    }

    @Override
    public void onPlaying() {
        // Adds the time since the last slice and starts a new one; with begin 10000 and now 12500,
        // 2500 ms are added and begin moves to 12500.
        if (beginPlayTime != 0) {
            currentPlayTime = System.currentTimeMillis();
            playingTotalTime = playingTotalTime + (currentPlayTime - beginPlayTime);
            beginPlayTime = currentPlayTime;
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onError() {
        // Errors are reported as unfinished, with zero play time.
        reportVideoStatistic(false, 0);
    }

    @Override
    public void onCompletion() {
        // Stores the video info and reports the time; the second report inside onPlaybackFinished
        // then sees 0 after any positive report and does nothing.
        releasePlayer();
        reportPlayTime(playingTotalTime);

        onPlaybackFinished();
    }

    /**
     * Shared by completion and ad skip: it plays the next queued item, or, at the end of the
     * queue, toggles an active player and shows the recommendations.
     */
    private void onPlaybackFinished() {
        reportPlayTime(playingTotalTime);

        if (mPlayerLayout != null && mPlayerLayout.hasNextVideo()) {
            mPlayerLayout.playNextVideo();

        } else {
            if (mPlayerLayout != null && mPlayerLayout.isPlayerActive()) {
                mPlayerLayout.togglePlayback();
            }
            showVideoRecommend();
        }
    }

    /**
     * Reports the play time of the document video.
     */
    private void reportPlayTime(long playTime) {
        // Only a positive time is handled. A record and a statistic are sent only when the current
        // item is the main video, but the counter resets either way, so time spent on ads is
        // dropped. 65432 ms is recorded as "65" seconds.
        if (mInfo != null && playTime > 0) {
            if (mPlayingInfo != null && "video_doc_h5".equals(mPlayingInfo.getVideoType())) {
                String pageRef = "";
                // The page reference falls back to mPageRef, and to "sy" when that is empty too.
                if (TextUtils.isEmpty(pageRef)) {
                    pageRef = mPageRef;
                }
                if (TextUtils.isEmpty(pageRef)) {
                    pageRef = "sy";
                }
                UserReadRecord.getInstance().addRecord(mSimId, mInfo.getGuid(), "video", String.valueOf(playTime / 1000), null, pageRef);

                reportVideoStatistic(true, playTime);
            }
            playingTotalTime = 0;
        }
    }

    /**
     * 视频统计性信息上报
     *
     * @param isViewFinished 是否播放结束
     * @param mVideoPlayTime 播放时间
     */
    private void reportVideoStatistic(boolean isViewFinished, long mVideoPlayTime) {
        // The video id is prefixed with "video_", the play time is converted to seconds by
        // StatisticUtil, and the document id is sent as both page and ref.
        if (!TextUtils.isEmpty(mVideoStatisticId)) {
            VStatistic.newVStatistic()
                    .addVid("video_" + mVideoStatisticId)//视频编号
                    .addPdur(StatisticUtil.toSeconds(mVideoPlayTime))//播放时长
                    .addVdur(String.valueOf(videoDuration))//视频时长
                    .addYn(isViewFinished ? "yes" : "no")
                    .addPgid(mDocumentId)
                    .addXtoken(mXToken)
                    .addRef(mDocumentId)
                    .addTag(StatisticUtil.TagId.t29.toString())
                    .start();
        }
    }

    @Override
    public void startAndUpdateRenderHandler() {
        // The player layout drives the visibility of the whole video area through these two
        // callbacks.
        mVideoRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetAndUpdateRenderHandler() {
        mVideoRoot.setVisibility(View.GONE);
    }

    @Override
    public void onStartClick() {

    }

    @Override
    public void onPauseClick() {

    }

    @Override
    public void onRetryClick() {
        if (mPlayerLayout != null) {
            // Retry resumes the current player instead of rebuilding the queue.
            mPlayerLayout.resumePlayer();
        }
    }

    @Override
    public void onReplayClick() {

    }

    @Override
    public void onSeekBarClick(long newPosition) {

    }

    @Override
    public void onDoubleClick() {

    }

    @Override
    public void onAdDetailClick() {
        // Uses the click URL of the item captured at onPrepared, so it works only while an ad
        // entry is current.
        if (!TextUtils.isEmpty(mPlayingInfo.getAdClick())) {
            Intent intent = new Intent();
            intent.setClass(getContext(), MallDetailActivity.class);
            intent.putExtra("URL", mPlayingInfo.getAdClick());
            VideoUtils.getActivity(getContext()).startActivity(intent);
        }
    }

    @Override
    public void onAdSkipClick(boolean isSequenceAd) {
        // Skipping a sequence of ads drops the remaining queued ads, then continues as if playback
        // had finished, which moves on to the next item or the panel.
        if (isSequenceAd && mPlayerLayout != null) {
            mPlayerLayout.removeQueuedAds();
        }
        onPlaybackFinished();
    }

    /**
     * 各栏目id
     */
    public void setSimId(String id) {
        this.mSimId = id;
    }


    /**
     * Init from the context
     */
    private void initFromContext(Context context) {
        // The prompt displays the new font name after a pinch.
        mWindowPrompt = PromptToast.getInstance(context);
        // 完全使用默认的SharedPreferences
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Built after the preferences, since onScale reads the stored font size.
        initScaleDetector();
    }

    /**
     * 初始化缩放手势
     */
    private void initScaleDetector() {
        // Zoom Gesture Detector
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Allows one size step per gesture; onScaleEnd sets it back.
            private boolean canScale = true;
            // Zooming the initial screen distance
            private int initialSpan;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Span at the start of the gesture, the baseline the threshold is measured from.
                initialSpan = (int) detector.getCurrentSpan();
                return super.onScaleBegin(detector);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Set canScale to allow only a two-finger scaling procedure for the trigger when the
                // spacing exceeds the set value
                if (canScale && Math.abs(detector.getCurrentSpan() - initialSpan) > getContext().getResources()
                        .getDisplayMetrics().widthPixels / 10) {
                    // The step starts from the stored preference, not from mSize; on a 1080 px
                    // wide screen the fingers must move more than 108 px, spreading for larger and
                    // pinching for smaller.
                    FontSize size = getPreferenceFontSize();
                    if (detector.getCurrentSpan() - initialSpan > 0) {
                        size = size.getLarger();
                    } else {
                        size = size.getSmaller();
                    }

                    // A null or unavailable size is ignored, so pinching past either end changes
                    // nothing.
                    if (size != null && size.isAvailable()) {
                        applyFontSize(size);
                    }
                    // Set even when the size was rejected, so the rest of the gesture does
                    // nothing.
                    canScale = false;
                }
                return super.onScale(detector);
            }

            /**
             * 应用字体大小
             *
             * @param fontSize 字体大小
             */
            private void applyFontSize(FontSize fontSize) {
                // In order, the document body, the stored preference, the page via its JavaScript
                // setFontSize, and the measure state are updated; the toast is skipped when the
                // activity is finishing.
                if (mUnit != null) {
                    mUnit.getBody().setFontSize(fontSize.toString());
                    // 存储FontSize
                    saveFont(fontSize.toString());
                    //刷新WebView
                    loadUrl("javascript:setFontSize('" + fontSize.toString() + "')");
                    //setFontSize.
                    IfengWebView.this.setFontSize(fontSize);
                    // 显示Toast
                    if (mWindowPrompt != null && !VideoUtils.getThemedActivity(getContext()).isFinishing()) {
                        mWindowPrompt.show((Drawable) null, fontSize.getName());
                    }
                }
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                canScale = true;
                super.onScaleEnd(detector);
            }
        });
    }

    /**
     * 获取用户设置的字体大小
     *
     * @return the preference font size
     */
    public FontSize getPreferenceFontSize() {
        // Reads the key "fontSize", the same one saveFont writes, with "mid" when nothing is
        // stored.
        return FontSize.valueOf(mSharedPreferences.getString("fontSize", "mid"));
    }


    public void setmUnit(DocUnit mUnit) {
        this.mUnit = mUnit;
    }

    public void saveFont(String fontSize) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("fontSize", fontSize);
        // apply writes to disk in the background, so the call returns before the value is
        // persisted.
        editor.apply();
    }

    public void setScaleDetector(ScaleGestureDetector mScaleDetector) {
        // A null detector turns pinch handling off, since dispatchTouchEvent checks for it.
        this.mScaleDetector = mScaleDetector;
    }

    public void isvideoPlaying(boolean isVideoPlaying) {
        // true stops pinch gestures from reaching the scale detector.
        this.isVideoPlaying = isVideoPlaying;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {

            // Only touches with two or more pointers reach the detector, and only after load
            // succeeded, while a detector exists and no video is flagged as playing.
            if (ev.getPointerCount() >= 2 && isLoadSuccessful && mScaleDetector != null && !isVideoPlaying) {
                // Stops the parent from intercepting the pinch partway through the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                mScaleDetector.onTouchEvent(ev);
            }

            // The event always goes on to the WebView as well, so the page still gets normal
            // touches.
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException during dispatch ends in false, so the event counts as
            // unhandled instead of crashing.
            return false;
        }
    }

}
