/*
 * Plays a video ad inside the shared player and changes its overlay by state. Before playback it
 * shows the title, start button, thumbnail and duration; while preparing it shows only a loading
 * animation; while playing or paused it shows the skip, ad detail, volume and fullscreen controls.
 * On entering PLAYING, a one-second Timer posts to progressHandler, which writes the seconds left
 * into the skip button; the timer stops on completion or error. Clicks mute or restore the music
 * stream, open the ad's click URL, or skip by stopping all controllers and firing the completion
 * listener. playAd sets up the source, and showAd supplies the VideoAdData used for the start
 * report and the click-through.
 */
package com.tortemex.news2.ivideo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.widget.GifView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.view.RecyclingImageView;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ChannelItemBinder;
import unnamed.ControllerStack;
import unnamed.DialogUtil;
import unnamed.NetworkUtils;
import unnamed.PromptToast;
import unnamed.ToastHelper;
import unnamed.VideoPlayerManager;
import unnamed.VideoUtils;

@NBSInstrumented
public class IVideoPlayerAdv extends IVideoPlayer {

    public RecyclingImageView thumbImage;
    public TextView titleView;
    public TextView videoTimeView;
    public GifView loadingView;
    private ImageView volumeView;
    private TextView skipButton;
    private TextView adDetailButton;

    /**
     * Set by showAd, possibly to null. It is read for the click-through URL, the start report and
     * when copying to a full-screen player.
     */
    private VideoAdData adData;
    /**
     * Non-null only while the countdown runs. startProgressTimer checks it so that entering
     * PLAYING again adds no second timer. stopProgressTimer nulls it because a cancelled
     * java.util.Timer cannot be scheduled again.
     */
    private Timer timer;

    /**
     * Built with no Looper argument, so it runs on the thread that created the view. The Timer
     * thread posts here so the text update happens on that thread. Ticks outside PLAYING are
     * ignored.
     */
    public Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (state == CURRENT_STATE_PLAYING) {
                    // The cast to int applies to the difference, which is then divided by 1000.
                    // For example, 15000 and 3400 give 11600 / 1000 = 11, so the button reads the
                    // prefix plus "11s".
                    int diff = (int) (VideoPlayerManager.getInstance()
                            .player.ifengPlayerGetVideoLength() - VideoPlayerManager
                            .getInstance().player
                            .ifengPlayerGetCurrentShowTime()) / 1000;
                    // Only values from 1 to 999 are shown. At 0 or below, the previous text stays
                    // on the button.
                    if (diff < 1000 && diff > 0) {
                        showSkipCountdown(diff);
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    public IVideoPlayerAdv(Context context) {
        super(context);
    }

    public IVideoPlayerAdv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IVideoPlayerAdv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        // The parent setup runs first. The views below are then looked up by id, and their clicks
        // are routed to onClick in this class.
        super.initView(context);

        thumbImage = (RecyclingImageView) findViewById(R.id.thumb);
        thumbImage.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        videoTimeView = (TextView) findViewById(R.id.video_time);
        loadingView = (GifView) findViewById(R.id.loading);
        volumeView = (ImageView) findViewById(R.id.volume);
        skipButton = (TextView) findViewById(R.id.skip_button);
        adDetailButton = (TextView) findViewById(R.id.ad_detail_button);

        volumeView.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        adDetailButton.setOnClickListener(this);
        // The volume icon starts from the current music stream level when an AudioManager is
        // available.
        if (audioManager != null) {
            updateVolumeIcon(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        // The switch reads the field state, not the argument, so it acts on whatever state the
        // parent call left.
        switch (this.state) {
            case CURRENT_STATE_NORMAL:
                showNormalLayout();
                break;
            case CURRENT_STATE_PREPAREING:
                showLoadingLayout();
                // Reported every time PREPAREING is entered, not once per ad.
                reportAdStart(adData);
                break;
            case CURRENT_STATE_PLAYING:
                showControlsLayout();
                // PAUSE leaves the timer running. The handler ignores ticks outside PLAYING, so
                // the countdown text freezes until playback resumes.
                startProgressTimer();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                showNormalLayout();
                break;
            case CURRENT_STATE_PASUE:
                showControlsLayout();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                showNormalLayout();
                stopProgressTimer();
                break;
            case CURRENT_STATE_ERROR:
                showNormalLayout();
                stopProgressTimer();
                break;
            default:
                break;
        }
    }

    private void showNormalLayout() {
        applyLayout(VISIBLE, VISIBLE, GONE, VISIBLE, GONE);
    }

    private void showLoadingLayout() {
        applyLayout(GONE, GONE, VISIBLE, GONE, GONE);
    }

    private void showControlsLayout() {
        applyLayout(GONE, GONE, GONE, GONE, VISIBLE);
    }

    /**
     * The arguments are visibilities in the order title, start button, loading animation,
     * thumbnail, controls. The thumbnail value also drives the duration text, and the controls
     * value drives skip, detail, volume and fullscreen together.
     */
    private void applyLayout(int titleV, int startV, int loadingV, int thumbV, int controlsV) {
        titleView.setVisibility(titleV);

        // onRelease here only refreshes the volume icon, so every layout change resyncs the icon
        // with the current stream volume.
        onRelease();
        startButton.setVisibility(startV);

        if (thumbV == View.VISIBLE) {
            thumbImage.setVisibility(View.VISIBLE);
            videoTimeView.setVisibility(VISIBLE);
        } else {
            thumbImage.setVisibility(View.GONE);
            videoTimeView.setVisibility(GONE);
        }

        loadingView.setVisibility(loadingV);

        adDetailButton.setVisibility(controlsV);
        skipButton.setVisibility(controlsV);
        volumeView.setVisibility(controlsV);
        fullscreenButton.setVisibility(controlsV);
    }

    public void updateVolumeIcon(int volume) {
        // Any positive level shows the sound-on icon; 0 shows the muted icon.
        if (volume > 0) {
            volumeView.setImageResource(R.drawable.ad_sound_open);
        } else {
            volumeView.setImageResource(R.drawable.ad_sound_close);
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The parent handler runs for every click before the id checks below.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.volume) {
            if (audioManager != null) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Muting saves the current level in the private preferences file "volume" under
                // key "volume", then sets the stream to 0 with no UI flags. Unmuting reads that
                // level back.
                if (volume > 0) {
                    SharedPreferences.Editor editor = getContext().getSharedPreferences("volume", Context.MODE_PRIVATE).edit();
                    editor.putInt("volume", volume);
                    editor.apply();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    volume = getContext().getSharedPreferences("volume", Context.MODE_PRIVATE).getInt("volume", 1);
                    // The restored level is at least 1. A missing key defaults to 1 and any stored
                    // value at or below 1 becomes 1, while a stored 7 restores 7.
                    if (volume <= 1) {
                        volume = 1;
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                }
            }
        } else if (id == R.id.thumb) {
            clickStart();
        } else if (id == R.id.surface_container || id == R.id.ad_detail_button) {
            if (adData != null)
                openAdDetail(adData.getClick());
        } else if (id == R.id.skip_button) {
            // Skip stops every controller, then reports completion with true to the listener if
            // one is set.
            ControllerStack.stopAll(false);
            if(completionListener != null) {
                completionListener.onCompletion(true);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void openAdDetail(String url) {
        // A null or empty URL is ignored. Otherwise MallDetailActivity is started from the
        // activity found for this view's context, with the URL in the "URL" extra.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(VideoUtils.getActivity(getContext()), MallDetailActivity.class);
            intent.putExtra("URL", url);
            VideoUtils.getActivity(getContext()).startActivity(intent);
        }
    }

    @Override
    public void startPlay() {
        // URLs starting with "file" and Wi-Fi connections prepare at once. Other networks go
        // through the connection check and the confirmation dialog.
        if (url.startsWith("file") || NetworkUtils.isWifi()) {
            prepareVideo();
        } else {
            prepareAfterNetworkPrompt();
        }
    }

    @Override
    public void resumePlay() {
        // On Wi-Fi the shared player resumes directly. With no connection, only an error toast is
        // shown. On another network, playback resumes after a toast if ignoreNetworkPrompt is set;
        // otherwise it resumes after the user confirms the dialog, which sets that flag so later
        // calls skip the dialog. The negative button has no listener, so declining leaves playback
        // stopped.
        if (NetworkUtils.isWifi()) {
            VideoPlayerManager.getInstance().player.ifengPlayerStart();
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        } else if (!NetworkUtils.isNetworkConnected()) {
            PromptToast.getInstance(getContext()).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        } else if (ignoreNetworkPrompt) {
            new ToastHelper(getContext()).show(R.string.video_toast_allow_play);
            VideoPlayerManager.getInstance().player.ifengPlayerStart();
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        } else {
            DialogUtil.showUpdateDialog(getContext(),
                    getContext().getResources().getString(R.string.video_dialog_title),
                    getContext().getResources().getString(R.string.video_dialog_play_or_not),
                    getContext().getResources().getString(R.string.video_dialog_positive),
                    getContext().getResources().getString(R.string.video_dialog_negative),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            ignoreNetworkPrompt = true;
                            VideoPlayerManager.getInstance().player.ifengPlayerStart();
                            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
                        }
                    }, null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ivideo_layout_adv;
    }

    @Override
    public long getVideoDuration() {
        return VideoPlayerManager.getInstance().player.ifengPlayerGetVideoLength();
    }

    @Override
    public void onRelease() {
        // Nothing is released here; the method only refreshes the volume icon, and applyLayout
        // calls it on every layout change.
        if (audioManager != null) {
            updateVolumeIcon(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    public void setNextVideo(String nextUrl){
        // Queues the next URL with type 101, the same value playAd stores in playerType.
        super.setPendingUrl(nextUrl, null, 101);
    }

    public void prepareAfterNetworkPrompt() {
        // Follows the same steps as resumePlay but ends in prepareVideo instead of starting
        // playback. No connection shows an error toast, an earlier confirmation skips the dialog,
        // and otherwise the dialog's positive button sets ignoreNetworkPrompt and prepares.
        if (!NetworkUtils.isNetworkConnected()) {
            PromptToast.getInstance(getContext()).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        } else if (ignoreNetworkPrompt) {
            new ToastHelper(getContext()).show(R.string.video_toast_allow_play);
            prepareVideo();
        } else {
            DialogUtil.showUpdateDialog(getContext(),
                    getContext().getResources().getString(R.string.video_dialog_title),
                    getContext().getResources().getString(R.string.video_dialog_play_or_not),
                    getContext().getResources().getString(R.string.video_dialog_positive),
                    getContext().getResources().getString(R.string.video_dialog_negative),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            ignoreNetworkPrompt = true;
                            prepareVideo();
                        }
                    }, null);

        }
    }

    public void startProgressTimer() {
        if (timer == null) {
            timer = new Timer();
            // The first tick fires at once, then every 1000 ms. The Timer thread only posts
            // message 101, so the view is touched on the handler's thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    progressHandler.obtainMessage(101).sendToTarget();
                }
            }, 0, 1000);
        }
    }

    public void stopProgressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressHandler != null) {
            // Removing queued 101 messages stops a tick that was already posted from rewriting the
            // skip text after the timer stops.
            progressHandler.removeMessages(101);
        }
    }

    private void showSkipCountdown(int countdown) {
        // The number is padded to two digits, so 5 becomes "05" and the label ends "05s"; values
        // of 100 or more keep all their digits.
        String time = "跳过" + String.format("%02d", countdown) + "s";
        SpannableStringBuilder builder = new SpannableStringBuilder(time);
        // Only the first two characters, the text before the number, are coloured white.
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        skipButton.setText(builder);
    }

    private void reportAdStart(VideoAdData adInfo) {
        // Requests the ad's start event URL in the background. Nothing is sent when there is no ad
        // data or event log.
        if (adInfo != null && adInfo.getEventlog() != null) {
            ChannelItemBinder.downloadUrlInBackground(adInfo.getEventlog().getStart());
        }
    }

    @Override
    public void setFullWindowInfo(IVideoPlayer player) {
        // Copies this ad's data into a full-screen ad player through showAd with no image or
        // duration, which sets the default thumbnail. The thumbnail is then hidden again; players
        // of other types get nothing.
        if (player instanceof IVideoPlayerAdv) {
            IVideoPlayerAdv advVideo = (IVideoPlayerAdv) player;
            advVideo.showAd(null, null, adData);
            advVideo.thumbImage.setVisibility(View.GONE);
        }
    }

    public boolean playAd(String url, int screenType, String title) {
        // playerType is set to 101 before setUp. On failure, the title and fullscreen icon are
        // left unchanged and false is returned.
        playerType = 101;
        if (super.setUp(url, null, screenType, title)) {
            titleView.setText(title);
            // Only FULL_ORIENTATION and type 0 change the icon.
            if (screenType == FULL_ORIENTATION) {
                fullscreenButton.setImageResource(R.drawable.video_ad_landscape_screen);
            } else if (screenType == 0) {
                fullscreenButton.setImageResource(R.drawable.video_ad_portrait_screen);
            }
            return true;
        } else {
            return false;
        }
    }

    public void showAd(String imgUrl, String duration, VideoAdData adData) {
        // Shows the thumbnail, loading imgUrl or the default image when imgUrl is empty. The
        // duration text is only set and shown when non-empty, so a null duration leaves the old
        // text. adData is replaced on every call, including with null.
        thumbImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(imgUrl)) {
            thumbImage.setImageUrl(imgUrl);
        } else {
            thumbImage.setImageResource(R.drawable.video_list_item_default);
        }
        if (!TextUtils.isEmpty(duration)) {
            videoTimeView.setVisibility(View.VISIBLE);
            videoTimeView.setText(duration);
        }
        this.adData = adData;
    }
}
