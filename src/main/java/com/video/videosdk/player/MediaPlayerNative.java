/*
 * Loads a native media player library and wraps it behind the IMediaPlayer API. Nothing native
 * runs until the static loadLibrary succeeds: until then createMediaPlayerNative returns null and
 * the static version, cache and P2P calls return 0 or do nothing. Each instance passes its control
 * calls (start, seek, volume, surface, URL) straight to native methods. init hands native code a
 * WeakReference to the player, and native code passes it back to the static callbacks, which turn
 * playback events into log requests and handler messages. p2pInit also starts a thread that polls
 * Wi-Fi state through the context stored by loadLibrary.
 */
package com.video.videosdk.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.video.videosdk.LibraryVersionInfo;
import com.video.videosdk.MediaPlayerCommon;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.NativeLibLoader;

/**
 * Each instance gets its id and ID string when it is built, so instances can only come from
 * createMediaPlayerNative, and only after the library has loaded.
 */
public class MediaPlayerNative extends IMediaPlayer {

	/**
	 * Version of the built-in mediaplayer library: loadLibrary loads "mediaplayer_95", and a
	 * library found in the app's libs directory is used only if its version is above this one.
	 */
	public static final int mLibMediaPlayerVer = 95;
	public static final String ffmpeg_p2p_library_name = "ijkffmpeg";
	public static final String utils_p2p_library_name = "utils_p2p";
	public static final String mediaplayer_library_name = "mediaplayer";
	
    /**
     * Set by loadLibrary and read by the Wi-Fi polling thread, which skips each check while this
     * is null.
     */
    static Context mContext = null;	
	/**
	 * Incremented under the class lock in createMediaPlayerNative, so ids are unique per process
	 * and the first id is 1.
	 */
	private static int mCurrentId = 0;
	private int mId;
	/**
	 * Gate checked by the factory and the static native wrappers; it is set to true only at the
	 * end of a load path that reached a mediaplayer library.
	 */
	private static boolean mIsLoadLibrary = false;
	private String mPlayerIDString = "";
	/**
	 * Failure trail: 1 means the CPU is not ARMv7, 2 means the built-in load failed with no
	 * context, and 7 means a dependency failed. Fallbacks append digits, for example a failed
	 * scan, then a failed NativeLibLoader and a failed System.loadLibrary give 4, then 45, then
	 * 456. A nonzero code can still end with the library loaded.
	 */
	public static int mIsLoadLibraryStateCode = 0;
	/**
	 * Absolute path of the app-private "libs" directory that loadLibrary scans; it stays empty
	 * when loading without a context.
	 */
	public static String library_dir_path = "";
	
	private MediaPlayerNative(int id, boolean isHardwareDecode) {
		super(isHardwareDecode);
		mId = id;
		mPlayerIDString = genPlayerIDString();
	}
	
	/**
	 * Callers must handle null, which is returned whenever the native library is not loaded.
	 */
	public static synchronized MediaPlayerNative createMediaPlayerNative(boolean isHardwareDecode) {
		if(!mIsLoadLibrary) return null;
		mCurrentId++;
		return new MediaPlayerNative(mCurrentId, isHardwareDecode);
	}	
	
	public static int getPlayerVersion() {
		if(!mIsLoadLibrary) return 0;
		return ifengPlayerGetPlayerVersion();
	}
	
	public static int getFFMPegVersion() {
		if(!mIsLoadLibrary) return 0;
		return ifengPlayerGetFFMPegVersion();
	}
	
	public static int getUtilsVersion() {
		if(!mIsLoadLibrary) return 0;
		return ifengPlayerGetUtilsVersion();
	}
	
	public static void clearCache() {
		if(!mIsLoadLibrary) return;
		ifengClearCache();
	}
	
	/**
	 * Returns true only when the Wi-Fi NetworkInfo state is CONNECTED; a null manager, null info
	 * or null state all give false.
	 */
	public static boolean getNetworkIsWIFI(Context context) {
		boolean isWifi = false;
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(null != connectivityManager) {
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(null != networkInfo) {
				NetworkInfo.State wifiState = networkInfo.getState(); 
				if(null != wifiState) {
				    if (NetworkInfo.State.CONNECTED == wifiState) {
				    	isWifi = true;	        	
				    }
				}
			}			
		}
		
		return isWifi;
	}
	
	/**
	 * Does nothing if the library is not loaded. Each call starts one more polling thread, and
	 * that thread's loop has no exit condition.
	 */
	public static void p2pInit(String p2pServer,String appId,String mediaId,double maxSharePercent,boolean usep2p,int p2pPort,String cacheDir) {
		if(!mIsLoadLibrary) return;
		ifengPlayerP2PInit(p2pServer,appId,mediaId,maxSharePercent,usep2p,p2pPort,cacheDir);
		
		Thread wifiThread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isWifi = false;
				boolean isFirst = true;
				while(true){
					try {
						if(mContext != null){
							boolean now_isWifi = getNetworkIsWIFI(mContext);
							
							// The first pass always reports the state, and later passes report
							// only changes. isWifi is updated only after the native call succeeds,
							// so a failed report of a change is retried on the next poll.
							if(isFirst || isWifi != now_isWifi){
								try {
									Log.i("MediaPlayerNative","ifengPlayerSetWiFIStatue try");
									ifengPlayerSetWiFIStatue(now_isWifi);
									isWifi = now_isWifi;
								} catch (Throwable e) {
									Log.i("MediaPlayerNative","ifengPlayerSetWiFIStatue catch");
								}	
								isFirst = false;
								
								Log.i("MediaPlayerNative","ifengPlayerSetWiFIStatue IsWifi："+isWifi);
							}
						}

						// Polls every 10 seconds; an interrupt only prints the trace and the loop
						// carries on.
						Thread.sleep(10*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		wifiThread.start();
	}
	
	/**
	 * 初始化播放器
	 * @param logFlag log开启标志
	 */
	public void init( MediaPlayerCommon.MediaPlayerLogFlag logFlag ) {
		super.init(logFlag);
		// Native code keeps only this weak reference and passes it back to the static callbacks
		// below, so init must run before any event can reach this player.
		ifengPlayerInit(new WeakReference<MediaPlayerNative>(this),mHardwareDecode);
	}
	
	public String getPlayerIDString() {
		return mPlayerIDString;
	}
	
	private String genPlayerIDString() {
		String idString = "";
		int version = getPlayerVersion();
		// Splits the native version into digits: 95 gives 0, 9 and 5, so "ifeng_v0.9.5"; 123 gives
		// "ifeng_v1.2.3".
		idString = "ifeng_v" + version/100 + "." + version/10%10 + "." + version%10;
		return idString;
	}
	
	/**
	 * 获取播放器状态
	 * @return
	 */
	public MediaPlayerCommon.MediaPlayerStatus getMeidaPlayStatus() {
		MediaPlayerCommon.MediaPlayerStatus mediaPlayerStatus = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_STOP;
		// Native code 1 maps to START; 0 and any other value map to STOP.
		int status = ifengPlayerGetStatus();
		switch(status){
		case 0:
			mediaPlayerStatus = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_STOP;
			break;
		case 1:
			mediaPlayerStatus = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START;
			break;
		}
		return mediaPlayerStatus;
	}
	
	/**
	 * 开始播放
	 */
	public void start() {
		ifengPlayerStart();
	}
	
	/**
	 * 暂停播放
	 */
	public void pause() {
		ifengPlayerPause();
	}
	
	/**
	 * 停止播放
	 */
	public void stop() {
		ifengPlayerStop();
	}
	
	/**
	 * 定位播放
	 * @param time ms,定位到的位置
	 */
	public void seekTo(long time) {
		ifengPlayerSeekTo(time);
	}
	
	/**
	 * 定位播放
	 * @param time ms,定位到的位置
	 */
	public void seekToTime(long time) {
		ifengPlayerSeekToTime(time);
	}	
	
	/**
	 * 设置音量
	 * @param volume
	 */
	public void setVolume(float volume){
		// Native errors are swallowed, so a failed set leaves the volume unchanged without telling
		// the caller.
		try {
			ifengPlayersetVolume(volume);
		}catch (Throwable e) {
			
		}
	}
	
	/**
	 * 获取音量
	 * @return
	 */
	public float getVolume(){
		float volume = 0.0f;
		try {
			// If the native call throws, the method returns 0.0f.
			volume = ifengPlayergetVolume();
		}catch (Throwable e) {
			
		}
		return volume;
	}	
	
	/**
	 * 释放播放器资源
	 */
	public void release() {
		// Clears the flags set by analysisHeadCallBack and ifeng_player_end so that stale header
		// and completion state does not carry over.
		super.release();
		ifengPlayerRelease();
		mAnalysisHead = false;
		mIsPlayCompletion = false;
	}
	
	/**
	 * 设置视频显示surface
	 * @param surface
	 */
	public void setVideoSurface(Surface surface) {
		ifengPlayerSetVideoSurface(surface);
	}
	
	/**
	 * 获取媒体总长度
	 * @return
	 */
	public long getVideoLength() {
		return ifengPlayerGetVideoLength();
	}
	
	/**
	 * 获取视频原始宽度
	 * @return
	 */
	public int videoWidth() {
		return ifengVideoWidth();
	}
	
	/**
	 * 获取视频原始高度
	 * @return
	 */
	public int videoHeight() {
		return ifengVideoHeight();
	}
		
	/**
	 * 获取当前播放位置
	 * @return
	 */
	public long getCurrentShowTime() {
		return ifengPlayerGetCurrentShowTime();
	}
	
	public void setURL(String url) {
		super.setURL(url);
		// Passes mURL, the value stored by super.setURL, rather than the raw argument.
		this.ifengPlayerSetURL(mURL);
	}
	
	//////////////////////////////////////////////////c++方法声明///////////////////////////////////////////////////////////////
	private native void ifengPlayerInit(Object player);
	private native void ifengPlayerInit(Object player,boolean isHardwareDecode);
	private static native int ifengPlayerGetPlayerVersion();
	private static native int ifengPlayerGetFFMPegVersion();
	private static native int ifengPlayerGetUtilsVersion();
	public native String ifengPlayerGetDownloadJsonString();
	private native int ifengPlayerGetStatus();	
	public native void ifengPlayerStart();
	public native void ifengPlayerPause();
	public native void ifengPlayerStop();
	public native void ifengPlayerSeekTo(long time);
	public native void ifengPlayerSeekToTime(long time);	
	public native void ifengPlayersetVolume(float volume);
	public native float ifengPlayergetVolume();	
	public native void ifengPlayerRelease();
	public native void ifengPlayerSetURL(String url);
	public native long ifengPlayerGetVideoLength();
	public native int ifengVideoWidth();
	public native int ifengVideoHeight();
	public native long ifengPlayerGetCurrentShowTime();		
	public native void ifengPlayerSetVideoSurface(Surface surface);
	public native void ifengPlayerIsP2P(boolean is);
	public native double ifengPlayerGetDownloadPercent();
	public native void ifengPlayerIsDownloadData(boolean is);
	private static native void ifengPlayerP2PInit(String p2pServer,String appId,String mediaId,double maxRatio,boolean usep2p,int p2pPort,String nosCachePath);
	public native void ifengPlayerCollectorReportAddress( String address );
	private static native void ifengPlayerSetWiFIStatue(boolean isWIFI);
	private static native void ifengClearCache();//清除缓存


	
	/////////////////////////////////////////////C++调用java方法////////////////////////////////////////////////////////////////////////
	public static void analysisHeadCallBack(Object weak_this){
		
		// Native code calls this once the stream header has been parsed: it cancels the load
		// timeout timer, logs 302000, posts the start message and marks the header as parsed.
		MediaPlayerNative mediaPlayerNative = ((WeakReference<MediaPlayerNative>) weak_this).get();
		Log.i("MediaPlayerNative","MediaPlayerNative analysisHeadCallBack");
		mediaPlayerNative.mLoadOverTimeTimer.cancel();
		mediaPlayerNative.sendLogRequest(302000,true);
		mediaPlayerNative.sendPlayerStartMessage(mediaPlayerNative);
		mediaPlayerNative.mAnalysisHead = true;
	}
	
	public static void ifeng_player_playing(Object weak_this, long time){
		
		MediaPlayerNative mediaPlayerNative = ((WeakReference<MediaPlayerNative>) weak_this).get();
		// The position is narrowed to int before it goes into the playing message.
		mediaPlayerNative.sendPlayerPalyingMessage(mediaPlayerNative,(int)time);
	}
	
	/**
	 * Start events from native code are received but ignored.
	 */
	public static void ifeng_player_start(Object weak_this){
	
	}
	
	public static void ifeng_player_pause(Object weak_this){
		
		MediaPlayerNative mediaPlayerNative = ((WeakReference<MediaPlayerNative>) weak_this).get();
		Log.i("MediaPlayerNative","MediaPlayerNative ifeng_player_pause");
		mediaPlayerNative.sendPlayerPauseMessage(mediaPlayerNative);
	}
	
	public static void ifeng_player_seek(Object weak_this){
		
		MediaPlayerNative mediaPlayerNative = ((WeakReference<MediaPlayerNative>) weak_this).get();
		Log.i("MediaPlayerNative","MediaPlayerNative ifeng_player_seek");
		mediaPlayerNative.sendPlayerSeekMessage(mediaPlayerNative);
		// Clearing the completion flag lets ifeng_player_end report the end again after a seek.
		mediaPlayerNative.mIsPlayCompletion = false;
	}
	
	public static void ifeng_player_end(Object weak_this){
		
		MediaPlayerNative mediaPlayerNative = ((WeakReference<MediaPlayerNative>) weak_this).get();
		Log.i("MediaPlayerNative","MediaPlayerNative ifeng_player_end");
		
		// The end is logged (305000) and posted once, until a seek or release clears
		// mIsPlayCompletion.
		if( !mediaPlayerNative.mIsPlayCompletion ) {
			mediaPlayerNative.sendLogRequest(305000,true);
			mediaPlayerNative.sendPlayerEndMessage(mediaPlayerNative);
			mediaPlayerNative.mIsPlayCompletion = true;
		}
	}
	
	public static void ifeng_player_buffer_full(Object weak_this){
		
		MediaPlayerNative mediaPlayerNative = ((WeakReference<MediaPlayerNative>) weak_this).get();
		Log.i("MediaPlayerNative","MediaPlayerNative ifeng_player_full");
		// Log 303000 goes out only while mIsSendBufferFullLog is false, which this method sets;
		// message 6 is posted on every buffer-full event.
		if( !mediaPlayerNative.mIsSendBufferFullLog ) {
			mediaPlayerNative.mIsSendBufferFullLog = true;
			mediaPlayerNative.sendLogRequest(303000,true);
		}
		Message message = new Message();
		message.what = 6;
		message.obj = mediaPlayerNative;
		mediaPlayerNative.sendMessage(message);
	}
	
	public static void ifeng_player_buffer_empty(Object weak_this){
		
		MediaPlayerNative mediaPlayerNative = ((WeakReference<MediaPlayerNative>) weak_this).get();
		Log.i("MediaPlayerNative","MediaPlayerNative ifeng_player_empty");		
		// The comparison uses the count before the increment and the log code uses it after. With
		// the count at 0, the first four events log 304001 to 304004, and later events only post
		// message 7.
		if( mediaPlayerNative.mBufferEmptyCount++ <= 3 ) 
			mediaPlayerNative.sendLogRequest((304000+mediaPlayerNative.mBufferEmptyCount),true);
	    Message message = new Message();
	    message.what = 7;
	    message.obj = mediaPlayerNative;
	    mediaPlayerNative.sendMessage(message);
	}
	
    /**
     * Ordinals must match the errorCode values that native code sends to ifeng_player_error.
     */
    enum ERROR_INFO { 
    	ERROR_INFO_ANALYSIS_UNKNOW, 
    	ERROR_INFO_ANALYSIS_HEAD_ERROR,//解析头错误
    	ERROR_DOWNLOAD_ERROR,//下载文件错误 
    	
    }
    
	public static void ifeng_player_error(Object weak_this,int errorCode,int errorDetailCode,int errorStatusCode){
		MediaPlayerNative mediaPlayerNative = ((WeakReference<MediaPlayerNative>) weak_this).get();
		Log.i("MediaPlayerNative","MediaPlayerNative ifeng_player_error");
		
		Message message = new Message();
		message.what = 8;
		// UNKNOW_ERROR is the default error reported when no case below replaces it.
		message.arg1 = MediaPlayerCommon.MediaPlayerError.UNKNOW_ERROR.ordinal();
		// errorCode must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException from
		// values().
		ERROR_INFO infoError = ERROR_INFO.values()[ errorCode ];
		
		switch(infoError){
		case ERROR_INFO_ANALYSIS_UNKNOW:
			message.obj = mediaPlayerNative;
			mediaPlayerNative.sendMessage(message);
			break;
		case ERROR_INFO_ANALYSIS_HEAD_ERROR:
			message.arg1 = MediaPlayerCommon.MediaPlayerError.ANALYSIS_HEAD_ERROR.ordinal();
			message.obj = mediaPlayerNative;
			mediaPlayerNative.sendMessage(message);
			break;
		case ERROR_DOWNLOAD_ERROR:
			// Download errors with detail 301010 or 301020 are only logged. 301040 also logs
			// 308000 plus the status, so status 404 logs 308404. Only 900001 posts an error
			// message, with RES_NOT_FOUND, and any other detail code does nothing.
			switch( errorDetailCode ) {
			case 301010:
				mediaPlayerNative.sendLogRequest(301010,true);
				break;
			case 301020:
				mediaPlayerNative.sendLogRequest(301020,true);
				break;
			case 301040:
				mediaPlayerNative.sendLogRequest(301040,true);
				mediaPlayerNative.sendLogRequest((308000+errorStatusCode),true);
			    break;
			case 900001://资源不存在
				message.arg1 = MediaPlayerCommon.MediaPlayerError.DATA_CTRL_ERROR_RES_NOT_FOUND.ordinal();
				message.obj = mediaPlayerNative;
				mediaPlayerNative.sendMessage(message);
				break;
			}
			break;
		}
	}
	
    public static void loadLibrary(Context context,int lastVersion) {
    	Log.i("loadLibrary","loadLibrary");   
    	mIsLoadLibraryStateCode =0;
    	mContext = context;
    	//CPU架构 只处理ARMv7
    	if( LibraryVersionInfo.getCPUArch() != LibraryVersionInfo.CPU_TYPE.CPU_TYPE_ARMV7 ) {
    		mIsLoadLibrary = false;
    		mIsLoadLibraryStateCode = 1;
    		return;
    	}
    	
		//1，无context时直接加载内置版本   2,有context时动态获取mediaplayer最新版本
    	if( context == null ) {
    		try{
    			System.loadLibrary(ffmpeg_p2p_library_name);
    			System.loadLibrary(utils_p2p_library_name);
    			System.loadLibrary(mediaplayer_library_name+"_"+mLibMediaPlayerVer);
    			mIsLoadLibrary = true;
    		}catch(Throwable e) {
    			mIsLoadLibrary = false;
    			mIsLoadLibraryStateCode = 2;
    			return;
    		}       		
    	}else {
    		// With a context, the app-private libs directory is scanned for downloaded mediaplayer
    		// libraries.
    		File dirFile = context.getDir("libs", Context.MODE_PRIVATE);
    		library_dir_path = dirFile.getAbsolutePath();
    		File[] files = dirFile.listFiles();   
    		
    		int updataVersionCode = 0;
    		boolean isFindLib = false;
    		boolean isLoadfile = false;
    		String mediaplayerlibrary = "";
    		/////////////////先加载依赖库/////////////////    		
    		try {
    			// The ffmpeg and utils libraries must load before any mediaplayer library is
    			// tried; if either fails, the code is 7 and the method gives up.
    			NativeLibLoader.load( context, ffmpeg_p2p_library_name );
    			NativeLibLoader.load( context, utils_p2p_library_name );
    		}catch(Throwable e){
    			mIsLoadLibraryStateCode = 7;
    			mIsLoadLibrary = false;;
    	   		return;
    		}
    		///////////////////////     		
    		try{
        		if(files != null&& files.length>0){ 		              
                    int len = files.length;
                    for (int i = 0; i < len; i++) {	
                    	File f = files[i];
                    	String filePathName = f.getName();
                    	if(filePathName.contains("mediaplayer")){ 	 
                    		///1.在libs目录中查找mediaplayer_<版本号>.so
                        	int startIndex = filePathName.indexOf(mediaplayer_library_name);
                        	if(startIndex >= 0){
                        		try{
                        			// Takes the text between "mediaplayer_" and ".so": in
                        			// "libmediaplayer_97.so" the start is 3+11+1=15, which gives
                        			// "97". Names that do not parse are skipped by the empty
                        			// catch.
                        			int value = Integer.parseInt(filePathName.substring(startIndex+mediaplayer_library_name.length()+1,filePathName.indexOf(".so")));
                                    Log.i("loadLibrary","loadLibrary v:"+value+", " + f.getAbsolutePath());
                        			// An exact match for lastVersion is used only when lastVersion
                        			// is above the built-in 95, and it ends the scan.
                        			if(lastVersion > mLibMediaPlayerVer &&  lastVersion > 0 && value == lastVersion ){ ///正好是指定的版本
                                         mediaplayerlibrary = f.getAbsolutePath();
                                         isFindLib = true;
                                         break;
                                     }

                        			// Otherwise the scan keeps the file with the highest version.
                        			if(value > updataVersionCode) {
                        				updataVersionCode = value;
                        				mediaplayerlibrary = f.getAbsolutePath();
                        			}          				
                        		}catch(Exception e){
                        			
                        		}           		
                            }
                    	}                    	
                    }
            		// Files 93 and 97 with lastVersion 0 load version 97; a lone 93 falls through
            		// to the built-in library.
            		if((isFindLib&&lastVersion>0)||updataVersionCode > mLibMediaPlayerVer){ ///1.找到指定版本 2.文件夹下有比内置更新的版本
            			System.load(mediaplayerlibrary);
            			isLoadfile = true;            			
            		}       		
        	    } 
        		
                ///2.加载内置版本
        		if(!isLoadfile){
        			try{
        				NativeLibLoader.load(context,mediaplayer_library_name+"_"+mLibMediaPlayerVer);
            	    	Log.i("loadLibrary","loadLibrary v:"+(mediaplayer_library_name+"_"+mLibMediaPlayerVer));
        			}catch(Throwable e){ ///直接用System.loadLibrary加载内置的版本
                	    mIsLoadLibraryStateCode = mIsLoadLibraryStateCode*10+3;
            			System.loadLibrary(mediaplayer_library_name+"_"+mLibMediaPlayerVer); 
        			}
        		}    		        		
    		}catch(Throwable e) {
    			// Reached when System.load or the fallback System.loadLibrary throws; the built-in
    			// library is then retried twice more, appending 4, 5 and finally 6 on total
    			// failure.
    			try{
    				//////////////////寻找加载内置的库，最后的依赖
    				mIsLoadLibraryStateCode = mIsLoadLibraryStateCode*10+4;
    				NativeLibLoader.load(context,mediaplayer_library_name+"_"+mLibMediaPlayerVer); 
        	    	Log.i("loadLibrary","loadLibrary v:"+(mediaplayer_library_name+"_"+mLibMediaPlayerVer));
    			}catch(Throwable ex){
    			    try{  
    			    	mIsLoadLibraryStateCode = mIsLoadLibraryStateCode*10+5;
    			    	System.loadLibrary(mediaplayer_library_name+"_"+mLibMediaPlayerVer);
    			    }catch(Throwable exx) {    
    			    	mIsLoadLibraryStateCode = mIsLoadLibraryStateCode*10+6;	    
    			    	mIsLoadLibrary = false;
    			    	return;
    			    }    					
    			}
    		}
    		
    		// Success is recorded even if fallback digits were added to the state code on the way.
    		mIsLoadLibrary = true;
    	}
    }	

}
