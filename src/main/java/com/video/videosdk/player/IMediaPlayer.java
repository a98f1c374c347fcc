/*
 * Base for player implementations: keeps a process-wide count of live players, gives each a random
 * gid, and reports playback events both as Handler messages (what codes 1 to 5) and as sampled
 * HTTP log requests. Log codes raised before a delay timer fires are queued in mLogList and
 * flushed by that timer; later ones go straight out, on a new thread when direct sending is asked
 * for. setURL records the URL and starts the log-delay and load-timeout timers, while subclasses
 * do the loading. Subclasses supply getPlayerIDString, getVideoLength and getCurrentShowTime,
 * which the log builder calls.
 */
package com.video.videosdk.player;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.video.videosdk.LibraryVersionInfo;
import com.video.videosdk.MediaPlayerCommon;
import com.video.videosdk.utils.HTTPRequestConfig;
import com.video.videosdk.utils.Utils;
import com.video.videosdk.videoauth.AuthParam;
import com.video.videosdk.videoauth.VideoAuthClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public abstract class IMediaPlayer {	
	public static final String TAG = IMediaPlayer.class.getName();
	protected boolean 			mHardwareDecode = true;
	protected String				mGID = "undefine";
	protected String				mURL = "unset";
	protected static final int 	BufferEmptyMaxCount = 3;
	protected int 				mBufferEmptyCount = 0;
	protected boolean			mSendLogFlag = false;
	protected Timer 				mLoadOverTimeTimer = new Timer();
	protected Timer 				mLogDelayTimer = new Timer();
	protected List<Integer>		mLogList = new ArrayList<Integer>();
	/**
	 * Volatile because the delay timer thread sets it while player threads read it outside the
	 * lock in sendLogRequest.
	 */
	protected volatile boolean 	mLogDelayExeced = false;
	private TimerTask			mLoadOverTimeTask = null;
	/**
	 * Set by subclasses once media is prepared; gates their queries and the interrupted-playback
	 * log in release.
	 */
	protected boolean 			mAnalysisHead = false;
	protected boolean 			mIsPlayCompletion = false;
	protected boolean			mIsSendBufferFullLog = false;
	/**
	 * These static log settings are shared by every player and set through setLogInfo.
	 */
	protected static String		mSendLogURL = "";
	protected static String 		mAppVersion = "0.0.0";
	protected static String		mLogID = "unknown";
	protected static String		mPhoneID = "unset";
	protected static String		mChannelID = "unset";
	
	protected static final String StringURLKey = "url";
	protected static final String StringLogIDKey = "from";
	protected static final String StringVIDKey = "vid";
	protected static final String StringUUIDKey = "uuid";
	protected static final String StringAppSessionIDKey = "appsid";
	private static final String StringAppVersionKey = "appv";
	protected static final String StringGIDKey = "gid";
	protected static final String StringTmKey = "tm";
	protected static final String StringChannelIDKey = "channelid";
	protected static final String StringSystemInfoKey = "systemInfo";
	protected static final String StringOSInfoKey = "os";
	protected static final String StringERRKey = "err";
	

	protected static final int Err100000 = 100000;		//load了一个播放器
	protected static final int Err208000 = 208000; 		//调用了setURL
	protected static final int Err209000 = 209000; 		//加载超时
	protected static final int Err301010 = 301010;
	protected static final int Err301020 = 301020;
	protected static final int Err301030_xxx_yyy_zzz = 301030;	//视频长度_已播放时间_剩余等待播放时间
	protected static final int Err301040 = 301040;
	protected static final int Err302000 = 302000;		//start playing
	protected static final int Err303000 = 303000;
	protected static final int Err304xxx = 304000;
	protected static final int Err305000 = 305000;			//play end
	protected static final int Err308xxx = 308000;
	protected static final int Err900001 = 900001;
	
	protected static final String StringOSInfo = new StringBuffer().append(StringOSInfoKey).append("=").append("android").toString();
	/**
	 * One session id per class load, sent with every log request and auth request.
	 */
	protected static final String StringAppSessionID = Utils.createUid();
	protected static final String StringAppSessionIDInfo = new StringBuffer().append(StringAppSessionIDKey).append("=").append(StringAppSessionID).toString();
	protected static final String StringSystemInfo = new StringBuffer().append("android_").append("api").append(String.valueOf(android.os.Build.VERSION.SDK_INT)).append("_").append(android.os.Build.VERSION.RELEASE).append("_").append(android.os.Build.MANUFACTURER).append("_").append(android.os.Build.BRAND).append("_").append(android.os.Build.MODEL).toString();	
	protected Handler   			mMsgHandle = null;
	
	
	/**
	 * Counts constructed players minus released ones, guarded by locking on TAG; releaseRef never
	 * takes it below zero.
	 */
	private static int 			mediaplayerRef = 0;
		
	private static void releaseRef(){
		synchronized (TAG) {
			if(mediaplayerRef > 0){
				mediaplayerRef--;
			}
		}
	}
	private static void newRef(){
		synchronized (TAG) {
			mediaplayerRef++;
		}
	}
	public static int getMediaplayerRef(){
		return mediaplayerRef;
	}
	
	/**
	 * Runs the no-arg constructor first, so the ref count, log sampling and gid are set before the
	 * decode flag.
	 */
	public IMediaPlayer(boolean hardwareDecode)
	{
		this();
		mHardwareDecode = hardwareDecode;
	}
	
	public IMediaPlayer()
	{
		newRef();
		Random random = new Random();
		
		// mLogSamplerate is a percent: with 20, nextInt(100) yields 0..99 and values 0..19 enable
		// logging, about one player in five. Zero or less leaves logging off, 100 or more always
		// enables it; init can override the result.
		if(LibraryVersionInfo.mLogSamplerate > 0)
		{
			int drawResult = random.nextInt(100);
			if(drawResult < LibraryVersionInfo.mLogSamplerate)
			{
				mSendLogFlag = true;
			}
		}
		
		mGID = Utils.createUid();
	}

	public static void setLogInfo(String logURL, String phoneID, String version, String from, String channelID)
	{
		mSendLogURL = logURL;
		mPhoneID = phoneID;
		mAppVersion = version;
		mLogID = from;
		mChannelID = channelID;
	}
	
	/**
	 * Builds a GET URL with uuid, appsid, gid, appv, from, vid, channelid, os and tm, then
	 * systemInfo for the load code 100000 or the URL-encoded play URL for any other code, then
	 * err.
	 */
	protected String getLogHttpRequestString(int errorCode)
	{
		StringBuffer requestURL = new StringBuffer();
		requestURL.append(mSendLogURL);
		// Adds the '?' separator unless the base already ends with one.
		if(mSendLogURL.endsWith("?") == false)
		{
			requestURL.append("?");
		}

		requestURL.append(StringUUIDKey).append("=").append(mPhoneID).append("&");
		requestURL.append(StringAppSessionIDInfo).append("&");
		requestURL.append(StringGIDKey).append("=").append(mGID).append("&");
		requestURL.append(StringAppVersionKey).append("=").append(mAppVersion).append("&");
		requestURL.append(StringLogIDKey).append("=").append(mLogID).append("&");
		requestURL.append(StringVIDKey).append("=").append(getPlayerIDString()).append("&");
		requestURL.append(StringChannelIDKey).append("=").append(mChannelID).append("&");
		requestURL.append(StringOSInfo).append("&");	
		requestURL.append(StringTmKey).append("=").append(System.currentTimeMillis());
		if(errorCode == Err100000)
		{
			requestURL.append("&").append(StringSystemInfoKey).append("=");
			try {
				requestURL.append(URLEncoder.encode(StringSystemInfo, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				requestURL.append(StringSystemInfo);
			}
		}
		else
		{
			requestURL.append("&").append(StringURLKey).append("=");
			try {
				requestURL.append(URLEncoder.encode(mURL, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				requestURL.append(mURL);
			}
		}
		// The interrupted-playback code carries whole seconds: length 125000 ms and position 45000
		// ms give err=301030_125_45_80.
		if(errorCode == Err301030_xxx_yyy_zzz)
		{
			long videoLen = getVideoLength()/1000;
			long curPos = getCurrentShowTime()/1000;
			long waitPlayTime = videoLen - curPos;
			requestURL.append("&").append(StringERRKey).append("=").append(String.valueOf(errorCode)).append("_").append(String.valueOf(videoLen)).append("_").append(String.valueOf(curPos)).append("_").append(String.valueOf(waitPlayTime));
		}
		else
		{
			requestURL.append("&").append(StringERRKey).append("=").append(String.valueOf(errorCode));
		}
			
		return requestURL.toString();
	}
	
	/**
	 * With fDirect true the request goes out on a new thread, otherwise on the caller's thread,
	 * which for flushed codes is the delay timer thread. Nothing happens while logging is off.
	 */
	protected void sendLogRequest(int errorCode, boolean fDirect)
	{
		if(mSendLogFlag == true)
		{
			if(mLogDelayExeced == true)
			{
				final String fRequestString = getLogHttpRequestString(errorCode);
				Log.i(TAG, "sendLogRequest:" + fRequestString);
				
				if(fDirect == true)
				{
					Thread	singleThread = new Thread(new Runnable() {				
						@Override
						public void run() {
							HTTPRequestConfig.sendRequest(fRequestString);					
						}
					});
					singleThread.start();;
				}
				else
				{
					HTTPRequestConfig.sendRequest(fRequestString);	
				}
			}
			else
			{
				// Re-checks under the lock the delay task uses to set the flag and drain the list,
				// so a code is either queued before the drain or, if the flag flipped meanwhile,
				// sent by the recursive call.
				synchronized (mLogList) {
					if(mLogDelayExeced == false)
					{
						mLogList.add(errorCode);
						return;
					}
				}
				sendLogRequest(errorCode, fDirect);
			}
		}
	}
	
	public void init(MediaPlayerCommon.MediaPlayerLogFlag logFlag)
	{
		// Explicit flags override the sampled choice; any other flag keeps it. Code 100000 is
		// queued unless the log delay has already passed.
		switch(logFlag)
		{
			case MEDIA_PLAYER_LOG_FLAG_NO_LOG:
				mSendLogFlag = false;;
				break;
			case MEDIA_PLAYER_LOG_FLAG_SEND_LOG:
				mSendLogFlag = true;
				break;
		}
		sendLogRequest(Err100000, true);	
	}
	
	public void release()
	{		
		releaseRef();
		
		// Logs interrupted playback only if media was prepared, playback had not completed and the
		// URL is not an .m3u8 playlist.
		if(mAnalysisHead == true && mIsPlayCompletion == false && mURL.indexOf(".m3u8") == -1)
		{
			sendLogRequest(Err301030_xxx_yyy_zzz, true);		
		}
		// Cancelling a Timer is permanent; a later setURL's schedule calls then throw
		// IllegalStateException, which its catch absorbs.
		mLogDelayTimer.cancel();
		mLoadOverTimeTimer.cancel();
	}
	
	public void setVideoAuthURL(AuthParam authPara)
	{
		// Fills the auth parameters from this player's ids and the static log settings, then plays
		// the URL VideoAuthClient builds from them.
		authPara.gid = mGID;
		authPara.uid = StringAppSessionID;
		authPara.pver = getPlayerIDString();
		authPara.sver = mAppVersion;
		authPara.publishID = mChannelID;
		authPara.sourceType = mLogID;	
		String URLString = VideoAuthClient.getAuthParamString(authPara);
		setURL(URLString);
	}
	
	//设置播放地址，必要时追加gid参数，并启动日志延迟发送与加载超时计时
	public void setURL(String URLString)
	{
		mURL = URLString;
		if(HTTPRequestConfig.isUrl(mURL) == true && mURL.indexOf("gid=") == -1)
		{			
			if(mURL.indexOf("?") != -1)
			{
				mURL += "&";
			}
			else
			{
				mURL += "?";
			}
			mURL += ("gid=" + mGID);
			
		}
		
		sendLogRequest(Err208000, true);

		// Fires once after mLogDelayTime seconds: opens the gate and sends each queued code in
		// order. Copying under the lock lets the sending happen outside it.
		TimerTask echoTask = new TimerTask() {	
			@Override
			public void run() {
				List<Integer> queuedCodes;
				synchronized (mLogList) {
					mLogDelayExeced = true;
					queuedCodes = new ArrayList<Integer>(mLogList);
					mLogList.clear();
				}
				Log.i(TAG, "taskDelay");
				for(Integer errorCode : queuedCodes)
				{
					sendLogRequest(errorCode, false);
				}
			}
		};	
		
		TimerTask overtimeTask = new TimerTask()
		{
			@Override
			public void run() {
				sendLogRequest(Err209000, true);				
			}		
		};
		
		// Only the latest load-timeout task may fire; one left from an earlier setURL is
		// cancelled.
		if(mLoadOverTimeTask != null)
		{
			mLoadOverTimeTask.cancel();
		}
		mLoadOverTimeTask = overtimeTask;
		
		try
		{
			// Both delays are configured in seconds and converted to ms here.
			mLogDelayTimer.schedule(echoTask,LibraryVersionInfo.mLogDelayTime*1000);     
			mLoadOverTimeTimer.schedule(overtimeTask, LibraryVersionInfo.mLoadOvertime*1000);  
		}catch(Exception e)
		{
			
		}
	}

	//设置播放器的音量，范围为0～1（从左边静音到右边最大音量）
	public abstract void setVolume(float vol);
	
	//获取当前播放器的音量，范围为0～1（从左边静音到右边最大音量）
	public abstract float getVolume();
		
	//播放开始
	public abstract void start();
	
	//播放暂停
	public abstract void pause();
	
	//播放停止
	public abstract void stop();

	//进行位置跳转，pos为总时长的百分比，例如30代表跳到总时间的30%（需要等到设置开启播放之后才能进行调用）
	public abstract void seekTo(long pos);
	
	//直接seek到播放的时间点，单位为毫秒
	public abstract void seekToTime(long seekpos);
	
	//设置播放窗口句柄，用于用户选择播放窗口
	public abstract void setVideoSurface(Surface hwnd);
	
	//获取视频时长，只有播放器拿到服务器返回的首包之后才能够拿到时长，否则返回为0，单位为毫秒
	public abstract long getVideoLength();
		
	//获取视频宽度,只有播放器拿到服务器返回的首包之后才能够拿到宽度，否则返回为0
	public abstract int videoWidth();
	
	//获取视频高度,只有播放器拿到服务器返回的首包之后才能够拿到高度，否则返回为0
	public abstract int videoHeight();
	
	//获取当前播放进度条的位置，单位为毫秒
	public abstract long getCurrentShowTime();
	
	//获取播放器标识字符串
	public abstract String getPlayerIDString();
	
	//获取播放器当前状态
	public abstract MediaPlayerCommon.MediaPlayerStatus getMeidaPlayStatus();
	
	/**
	 * Each message carries its sender in obj, so handler code can pass msg.obj here to tell which
	 * player sent it.
	 */
	public boolean isMyMessage(Object object)
	{
		return object.equals(this);
	}
	
    public void setCallBackInfo(Handler handler) {
       this.mMsgHandle = handler;
    }
       
    /**
     * Messages are dropped until setCallBackInfo supplies a Handler.
     */
    protected void sendMessage(Message message)
    {
    	if (mMsgHandle != null) {
			mMsgHandle.sendMessage(message);
		}
    }
	
	protected void sendPlayerStartMessage(Object object)
	{
		Message message = new Message();
		message.what = 2;
		message.obj = object;
		sendMessage(message);
	}
	
	protected void sendPlayerPauseMessage(Object object)
	{
		Message message = new Message();
		message.what = 3;
		message.obj = object;
		sendMessage(message);
	}
	
	protected void sendPlayerSeekMessage(Object object)
	{
		Message message = new Message();
		message.what = 4;
		message.obj = object;
		sendMessage(message);
	}
	
	protected void sendPlayerEndMessage(Object object)
	{
		Message message = new Message();
		message.what = 5;
		message.obj = object;
		sendMessage(message);
	}
	
	/**
	 * what=1 carries the playback position in ms in arg1.
	 */
	protected void sendPlayerPalyingMessage(Object object, int currentShowTime)
	{
		Message message = new Message();
		message.what = 1;
		message.arg1 = currentShowTime;
		message.obj = object;
		sendMessage(message);
	}
}
