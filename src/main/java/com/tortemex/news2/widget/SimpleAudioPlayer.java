package com.tortemex.news2.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

import unnamed.UrlBuilder;

/**
 * The player of an audio an article page embeds: a play / pause button over the audio's layout.
 * One player serves all audios of a page; setAudioInfo says which one it plays next. The
 * listener hears when playing starts or stops.
 */
public class SimpleAudioPlayer extends FrameLayout implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface OnAudioStateChangeListener {
        void audioStateChange(boolean isPlaying, String name);
    }

    private final ImageView button;
    private MediaPlayer mediaPlayer;
    private OnAudioStateChangeListener listener;
    private String audioUrl;
    private String audioId;
    private String title;
    private String preparedId;
    private boolean preparing;

    public SimpleAudioPlayer(Context context) {
        this(context, null);
    }

    public SimpleAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new ImageView(context);
        button.setImageResource(android.R.drawable.ic_media_play);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL));
        button.setOnClickListener(this);
    }

    public void setOnAudioStateChangeListener(OnAudioStateChangeListener listener) {
        this.listener = listener;
    }

    /** Which audio plays next, and where and how its layout shows it (position given for the page). */
    public void setAudioInfo(String url, String id, int y, int x, int w, int h, String title, String desc,
            String timetempo) {
        if (!TextUtils.equals(this.audioId, id)) {
            stop();
        }
        this.audioUrl = url;
        this.audioId = id;
        this.title = title;
    }

    /** Plays the audio set for this id, from where it was paused. */
    public void play(String id) {
        if (TextUtils.isEmpty(audioUrl) || !TextUtils.equals(id, audioId)) {
            return;
        }
        if (mediaPlayer != null && TextUtils.equals(preparedId, id) && !preparing) {
            mediaPlayer.start();
            onStateChanged(true);
            return;
        }
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(UrlBuilder.toServer(audioUrl));
            preparedId = id;
            preparing = true;
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    public void pause() {
        if (mediaPlayer != null && !preparing && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            onStateChanged(false);
        }
    }

    public void stop() {
        boolean wasPlaying = mediaPlayer != null && (preparing || mediaPlayer.isPlaying());
        releasePlayer();
        if (wasPlaying) {
            onStateChanged(false);
        }
    }

    public void release() {
        stop();
        listener = null;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        preparedId = null;
        preparing = false;
        button.setImageResource(android.R.drawable.ic_media_play);
    }

    private void onStateChanged(boolean playing) {
        button.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (listener != null) {
            listener.audioStateChange(playing, title);
        }
    }

    @Override
    public void onClick(View v) {
        if (mediaPlayer != null && !preparing && mediaPlayer.isPlaying()) {
            pause();
        } else {
            play(audioId);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        mp.start();
        onStateChanged(true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onStateChanged(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        onStateChanged(false);
        return true;
    }
}
