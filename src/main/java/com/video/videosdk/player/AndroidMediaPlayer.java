/*
 * Wraps Android's MediaPlayer behind IMediaPlayer: setURL sets the data source and calls
 * prepareAsync, and onPrepared marks the media ready through mAnalysisHead, starts playback if
 * start() already asked for it, and begins a 500 ms timer that reports the position. Most control
 * and query methods act only while mAnalysisHead is true and otherwise do nothing or return 0.
 * Listener callbacks turn completion, errors, seeks and preparation into Handler messages and log
 * requests through the base class. stop() clears readiness so the next start() prepares again, and
 * release() tears everything down.
 */
package com.video.videosdk.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.Surface;

import com.video.videosdk.MediaPlayerCommon;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AndroidMediaPlayer extends IMediaPlayer implements MediaPlayer.OnCompletionListener,  MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener{
	private MediaPlayer 	mMediaPlayer = null;
	private boolean 			mStart = false;
	protected Timer				mShowCurrentTime = new Timer();
	private boolean 			mEchoScheduled = false;
	private boolean 			mStopped = false;

	private AndroidMediaPlayer()
	{
		super();
		if(mMediaPlayer != null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}	
		mMediaPlayer = new MediaPlayer();
	}
	
	static public AndroidMediaPlayer createMeidaPlayer()
	{
		return new AndroidMediaPlayer();
	}
	
	/**
	 * Registers this object for completion, error, prepared and seek-complete callbacks after the
	 * base class has settled the logging flag.
	 */
	@Override
	public void init(MediaPlayerCommon.MediaPlayerLogFlag logFlag) {
		super.init(logFlag);
		if(mMediaPlayer != null)
		{
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			//添加Seek完成通知，参考Android Sdk文档
			mMediaPlayer.setOnSeekCompleteListener(this);
		}
	}
	
	public String getPlayerIDString()
	{	
		return "android_v1.0.0";
	}

	public MediaPlayerCommon.MediaPlayerStatus getMeidaPlayStatus() {
		boolean playerValue = false;
		if (null != mMediaPlayer) {
			playerValue = mMediaPlayer.isPlaying();
		}

		MediaPlayerCommon.MediaPlayerStatus status = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_STOP;
		status = playerValue == true ? MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START
				: MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_STOP;

		return status;
	}
	//实现OnPrepared接口，当播放内容准熟完成时的回调函数
	public void onPrepared(MediaPlayer arg0) {
		// Cancels the whole load-timeout Timer once preparation succeeds, so the timeout log
		// 209000 is not sent for this player afterwards.
		mLoadOverTimeTimer.cancel();
		sendLogRequest(Err302000, true);
		sendPlayerStartMessage(AndroidMediaPlayer.this);
		mAnalysisHead = true;
		// Honours a start() call that arrived before preparation finished.
		if(mStart == true)
		{
			if(mMediaPlayer != null)
			{
				mMediaPlayer.start();
			}
		}
		
		final IMediaPlayer fThis = this;
		
		// Every 500 ms, while prepared and started, posts the position in ms as a what=1 message;
		// exceptions are swallowed so the timer thread keeps running.
		TimerTask echoTask = new TimerTask() {	
			@Override
			public void run() {
				try {					
					if(mMediaPlayer != null)
					{
						if(mAnalysisHead == true)
						{
							if(mStart == true)
							{
								sendPlayerPalyingMessage(fThis, mMediaPlayer.getCurrentPosition());
							}
						}
					}
				
				} catch (Exception e) {
				}
			}
		};
		// Keeps a second reporter from being scheduled when the player is prepared again after
		// stop().
		if(mEchoScheduled == false)
		{
			mEchoScheduled = true;
			mShowCurrentTime.schedule(echoTask, 0, 500);
		}
	}
	
	//实现OnCompletion接口，当内容播放完毕时的回调函数
	public void onCompletion(MediaPlayer arg0) {
		sendLogRequest(Err305000, true);
		sendPlayerEndMessage(this);
		mIsPlayCompletion = true;
	}
	
	//实现OnError接口
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		// Posts what=8 with UNKNOW_ERROR's ordinal, dropping the native codes. Returning false
		// makes MediaPlayer call onCompletion as well.
		Message message = new Message();	
		message.what = 8;
		message.arg1 = MediaPlayerCommon.MediaPlayerError.UNKNOW_ERROR.ordinal();
		message.obj = this;
		sendMessage(message);
		
		return false;
	}

	//实现OnSeekComplete接口
	public void onSeekComplete(MediaPlayer mp) {
		sendPlayerSeekMessage(this);
	}
	
	public void start() {
		if(mMediaPlayer != null)
		{
			mStart = true;
			// Before preparation only mStart is recorded; onPrepared then starts playback.
			if(mAnalysisHead == true)
			{
				mMediaPlayer.start();
			}
			else if(mStopped == true)
			{
				// A stopped player must be prepared again; onPrepared then starts it.
				mStopped = false;
				mMediaPlayer.prepareAsync();
			}
		}
	}

	public void pause() {
		if(mMediaPlayer != null)
		{
			mStart = false;
			if(mAnalysisHead == true)
			{
				mMediaPlayer.pause();
			}
			sendPlayerPauseMessage(this);
		}
	}

	public void stop() {
		if(mMediaPlayer != null)
		{
			mStart = false;
			if(mAnalysisHead == true)
			{
				// A stopped MediaPlayer needs preparing again, so readiness is cleared and
				// mStopped lets start() call prepareAsync.
				mMediaPlayer.stop();
				mAnalysisHead = false;
				mStopped = true;
			}
		}
	}

	//该函数作为seek函数保留
	public void seekTo(long pos) {

		if(mMediaPlayer != null && mAnalysisHead == true)
		{
			// pos is a percentage of duration: for a 200000 ms clip, pos 30 gives 200000 * 30 /
			// 100.0 = 60000 ms.
			int seekInt = (int)((long)mMediaPlayer.getDuration() * pos / 100.0);
			mMediaPlayer.seekTo(seekInt);
		}
	}
	
	//直接seek到播放的时间点，单位为毫秒
	public void seekToTime(long seekpos)
	{
		if(mMediaPlayer != null && mAnalysisHead == true)
		{
			mMediaPlayer.seekTo((int)seekpos);
		}
	}
		
	//用于设置音量
	public void setVolume(float vol) {
		// Negative volumes clamp to 0; no upper clamp is applied here.
		if(vol < 0)
		{
			vol = 0;
		}
		
		if(mMediaPlayer != null && mAnalysisHead == true)
		{
			mMediaPlayer.setVolume(vol, vol);
		}
	}

	public float getVolume()
	{
		return 0;
	}
	
	public void release() {
		super.release();
		
		if(null == mMediaPlayer)
		{
			return;
		}
		
		// Stops the position reporter; a cancelled Timer cannot be rescheduled, so this instance
		// is not reusable after release.
		mShowCurrentTime.cancel();
		if(mAnalysisHead == true)
		{
			mMediaPlayer.stop();
		}
		mMediaPlayer.release();
		
		mMediaPlayer = null;
		
		mAnalysisHead = false;
		mIsPlayCompletion = false;
		
		mStart = false;
		
	}
	
	public void setVideoSurface(Surface holder) {
		if(mMediaPlayer != null)
		{
			mMediaPlayer.setSurface(holder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnPreparedListener(this);
		}
	}
	
	public long getVideoLength() {
		if(mMediaPlayer != null && mAnalysisHead == true)
		{
			return mMediaPlayer.getDuration();
		}
		
		return 0;
	}
	
	public int videoWidth() {
		if(mMediaPlayer != null && mAnalysisHead == true)
		{
			return mMediaPlayer.getVideoWidth();
		}
		return 0;
	}
	
	public int videoHeight() {
		if(mMediaPlayer != null && mAnalysisHead == true)
		{
			return mMediaPlayer.getVideoHeight();
		}
		
		return 0;
	}
	
	public long getCurrentShowTime()
	{
		if(mMediaPlayer != null && mAnalysisHead == true)
		{
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}
	
	// 如要播放的文件为在线地址，请在AndroidManifest.xml中添加网络权限
	public void setURL(String uri) {
		super.setURL(uri);
		try {
			if(mMediaPlayer != null)
			{
				// Uses mURL, which the base setURL may have extended with a gid parameter.
				// Preparation finishes in onPrepared; exceptions are only printed, leaving the
				// player unprepared.
				mMediaPlayer.setDataSource(mURL);
				mMediaPlayer.prepareAsync();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
