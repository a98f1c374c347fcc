package com.video.videosdk.player;

import android.os.Handler;
import android.view.Surface;

import com.video.videosdk.MediaPlayerCommon;
import com.video.videosdk.videoauth.AuthParam;

/**
 * The IJK backend of the player SDK. Its native library is not part of this build, so it plays
 * through the Android MediaPlayer backend it hands every call on to, under its own player id.
 */
public class IjkMediaPlayer extends IMediaPlayer {

    private final AndroidMediaPlayer mPlayer = AndroidMediaPlayer.createMeidaPlayer();

    private IjkMediaPlayer() {
        super();
    }

    public static IjkMediaPlayer createIjkMediaPlayer() {
        return new IjkMediaPlayer();
    }

    @Override
    public void init(MediaPlayerCommon.MediaPlayerLogFlag logFlag) {
        mPlayer.init(logFlag);
    }

    @Override
    public void release() {
        mPlayer.release();
        super.release();
    }

    @Override
    public void setVideoAuthURL(AuthParam authPara) {
        mPlayer.setVideoAuthURL(authPara);
    }

    @Override
    public void setURL(String URLString) {
        mURL = URLString;
        mPlayer.setURL(URLString);
    }

    @Override
    public boolean isMyMessage(Object object) {
        return object.equals(this) || mPlayer.isMyMessage(object);
    }

    @Override
    public void setCallBackInfo(Handler handler) {
        super.setCallBackInfo(handler);
        mPlayer.setCallBackInfo(handler);
    }

    @Override
    public void setVolume(float vol) {
        mPlayer.setVolume(vol);
    }

    @Override
    public float getVolume() {
        return mPlayer.getVolume();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public void seekTo(long pos) {
        mPlayer.seekTo(pos);
    }

    @Override
    public void seekToTime(long seekpos) {
        mPlayer.seekToTime(seekpos);
    }

    @Override
    public void setVideoSurface(Surface hwnd) {
        mPlayer.setVideoSurface(hwnd);
    }

    @Override
    public long getVideoLength() {
        return mPlayer.getVideoLength();
    }

    @Override
    public int videoWidth() {
        return mPlayer.videoWidth();
    }

    @Override
    public int videoHeight() {
        return mPlayer.videoHeight();
    }

    @Override
    public long getCurrentShowTime() {
        return mPlayer.getCurrentShowTime();
    }

    @Override
    public String getPlayerIDString() {
        return "ijk_v1.0.0";
    }

    @Override
    public MediaPlayerCommon.MediaPlayerStatus getMeidaPlayStatus() {
        return mPlayer.getMeidaPlayStatus();
    }
}
