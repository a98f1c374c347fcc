/*
 * Wraps one of three player backends behind a single facade and, once per process, fetches a
 * remote configuration on a background thread. The static init stores the app identifiers and
 * context, then starts loadConfig. loadConfig requests the config URL and pushes the log settings.
 * For the native type it also loads a versioned library, sets up P2P, may preload, and downloads a
 * missing library after a delay, checking its MD5 and deleting other copies. The chosen type lands
 * in the static mPlayerType, which the boolean constructor reads. Instance methods forward to
 * mMediaPlayerNative and do nothing once it is released.
 */
package com.video.videosdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.video.videosdk.MediaPlayerCommon.MediaPlayerLogFlag;
import com.video.videosdk.MediaPlayerCommon.MediaPlayerStatus;
import com.video.videosdk.MediaPlayerCommon.MediaPlayerType;
import com.video.videosdk.player.AndroidMediaPlayer;
import com.video.videosdk.player.IMediaPlayer;
import com.video.videosdk.player.IjkMediaPlayer;
import com.video.videosdk.player.MediaPlayerNative;
import com.video.videosdk.utils.HTTPRequestConfig;
import com.video.videosdk.utils.Utils;
import com.video.videosdk.videoauth.AuthParam;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

@NBSInstrumented
public class MediaPlayerSDK
{
    /**
     * Shared by every instance and starts as ANDROID; only the config thread replaces it, and
     * volatile makes that write visible to threads constructing players later.
     */
    protected static volatile MediaPlayerType mPlayerType = MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
    /**
     * Backend owned by this instance; it is null after ifengPlayerRelease, so every forwarding
     * method checks it first.
     */
    protected IMediaPlayer mMediaPlayerNative = null;
    
    /**
     * Set only after a config response arrives; with mLoadingConfig it keeps a second load from
     * starting while one runs or after one has succeeded.
     */
    private static boolean mLoadConfigSuccess = false;

    /**
     * These static fields are filled by the static init and read by loadConfig and its thread.
     */
    private static String mConfigServerURL = null;
    private static String mChannelId = null;
    private static String mPhoneUUID = null;
    private static String mLogID = null;
    private static String mAppVersion = null;
    private static String mP2PGroup = null;
    private static String mCachePath = null;

    private static boolean mLoadingConfig = false;
    private static Context mContext = null;
    
    /**
     * Uses the type stored at this moment; the config load it may start runs asynchronously, so an
     * instance built before the response arrives gets the ANDROID default.
     */
    public MediaPlayerSDK(boolean is_mediacodec)
    {
        if (mLoadConfigSuccess == false && mLoadingConfig == false)
        {
            mLoadingConfig = true;
            
            loadConfig(mConfigServerURL, mChannelId);
        }
        
        createMediaPlayer(mPlayerType, is_mediacodec);
    }

    /**
     * Defaults is_mediacodec to true, unlike the type-only constructor, which passes false.
     */
    public MediaPlayerSDK()
    {
        this(true);
    }

    /**
     * Neither this constructor nor the two-argument one starts a config load; the caller picks the
     * backend.
     */
    public MediaPlayerSDK(MediaPlayerType player_type)
    {
        this(player_type, false);
    }

    public MediaPlayerSDK(MediaPlayerType player_type, boolean is_mediacodec)
    {
        createMediaPlayer(player_type, is_mediacodec);
    }
    
    /**
     * Maps the backend's class back to the enum; a released (null) backend falls through and
     * reports ANDROID.
     */
    public MediaPlayerType getMediaPlayerType()
    {
        MediaPlayerType ret = MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
        
        if (mMediaPlayerNative instanceof MediaPlayerNative)
        {
            ret = MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG;
        }
        else if (mMediaPlayerNative instanceof AndroidMediaPlayer)
        {
            ret = MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
        }
        else if (mMediaPlayerNative instanceof IjkMediaPlayer)
        {
            ret = MediaPlayerType.MEDIA_PLAYER_TYPE_IJK;
        }
        
        return ret;
    }
    
    /**
     * Releases any existing backend before building the new one, so a second call does not leave
     * the old player running.
     */
    private void createMediaPlayer(MediaPlayerType player_type, boolean is_mediacodec)
    {
        if (mMediaPlayerNative != null)
        {
            mMediaPlayerNative.release();
            mMediaPlayerNative = null;
        }
        
        switch (player_type)
        {
            case MEDIA_PLAYER_TYPE_ANDROID:
            {
                mMediaPlayerNative = AndroidMediaPlayer.createMeidaPlayer();
                Log.i("MediaPlayerSDK", "createMediaPlayer ANDROID");
                break;
            }
            case MEDIA_PLAYER_TYPE_IFENG:
            {
                mMediaPlayerNative = MediaPlayerNative.createMediaPlayerNative(is_mediacodec);
                Log.i("MediaPlayerSDK", "createMediaPlayer IFENG");
                break;
            }
            case MEDIA_PLAYER_TYPE_IJK:
            {
                mMediaPlayerNative = IjkMediaPlayer.createIjkMediaPlayer();
                Log.i("MediaPlayerSDK", "createMediaPlayer IJK");
                break;
            }
            default:
            {
                mMediaPlayerNative = MediaPlayerNative.createMediaPlayerNative(is_mediacodec);
                break;
            }
        }
        
        // Whatever the requested type, a factory that returns null leaves the instance with an
        // Android player.
        if (mMediaPlayerNative == null)
        {
            mMediaPlayerNative = AndroidMediaPlayer.createMeidaPlayer();
            Log.i("MediaPlayerSDK", "MediaPlayerSDK mMediaPlayerNative is null");
        }
    }
    
    /**
     * Stores every argument before starting the load, because loadConfig and its thread read these
     * static fields rather than parameters.
     */
    public static void init(final Context context, String strURL, String strChannelId, String strPhoneUUID, String strAppVersion
    , String strLogId, String p2pGroup, String cachePath)
    {
        mConfigServerURL = strURL;
        mChannelId = strChannelId;
        mPhoneUUID = strPhoneUUID;
        mLogID = strLogId;
        mAppVersion = strAppVersion;
        mP2PGroup = p2pGroup;
        mCachePath = cachePath;
        mContext = context;
        
        if (mLoadConfigSuccess == false && mLoadingConfig == false)
        {
            mLoadingConfig = true;
            
            loadConfig(mConfigServerURL, mChannelId);
        }
    }
    
    /**
     * A message matches if the backend claims it or if it equals this facade; with no backend the
     * answer is false.
     */
    public boolean isMyMessage(Object msg)
    {
        boolean ret = false;
        
        if (mMediaPlayerNative != null)
        {
            ret = mMediaPlayerNative.isMyMessage(msg);
            if (false == ret)
            {
                ret = msg.equals(this);
            }
        }

        return ret;
    }

    public static void loadLibrary(Context context, int version)
    {
        MediaPlayerNative.loadLibrary(context, version);
    }

    /**
     * Runs nothing when the URL is null or empty; otherwise all network, library and file work
     * happens on a new thread, so the caller never blocks.
     */
    private static void loadConfig(String strURL, String strChannelId)
    {
        // Phone UUID and context are captured when loadConfig is called, while the app version,
        // log id, P2P group and cache path are read from the static fields when the thread runs.
        final String strPhoneUUID = mPhoneUUID;
        final Context context = mContext;
        if (null != strURL && strURL.length() > 0)
        {
            new Thread(new Runnable() 
            { 
                public void run() 
                {
                    String response = HTTPRequestConfig.sendRequest(strURL);
                    if (response != null)
                    {
                        LibraryVersionInfo lvi = new LibraryVersionInfo();
                        lvi.setLibVersionInfo(response, strChannelId, strPhoneUUID);

                        // Log settings are pushed to every backend type, before any type-specific
                        // setup.
                        setLogInfo(lvi.mSendToLogUrl, mPhoneUUID, mAppVersion, mLogID, strChannelId);

                        MediaPlayerType player_type = lvi.getPlayerType();
                        // Only the native type loads a library, starts P2P and may preload; the
                        // other types skip straight to storing the type.
                        if (player_type == MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG)
                        {
                            MediaPlayerSDK.loadLibrary(context, lvi.getIfengPlayerVersion());

                            ifengPlayerP2PInit(lvi.mP2PServerUrl, lvi.mWebrtcStunServerURL, mP2PGroup, lvi.mP2PRate, lvi.mP2PFlag, lvi.mP2PLevel, mCachePath);
                            
                            // nextInt(100) yields 0 to 99, so with mPreloadSampleRate 30 the
                            // values 0 to 29 pass, about 30 in 100 clients; a rate of 0 or below
                            // never preloads.
                            Random random=new Random();

                            // preload only for the configured percentage of clients
                            if (lvi.mPreloadSampleRate > 0 && random.nextInt(100) < lvi.mPreloadSampleRate)
                            {
                                // An empty preload URL skips the preload even for a sampled
                                // client.
                                if (lvi.mPreloadUrl.length() > 0)
                                {
                                    new MediaPlayerPreload(context, lvi.mPreloadUrl).start();
                                }
                            }
                        }

                        // The configured type is stored and success is flagged for any type, so
                        // later boolean-constructor instances use it.
                        mPlayerType = player_type;
                        mLoadConfigSuccess =  true;
                        
                        // Compares the version reported by the loaded native library with the
                        // version named in the config, for the log line only.
                        final int usedVersion = ifengPlayerGetPlayerVersion();
                        Log.i("MediaPlayerSDK", "type:"+mPlayerType.name()+", current version:"+usedVersion+", net version:"+lvi.getIfengPlayerVersion());
                        
                        // For config version 5 this gives libmediaplayer_5.so inside
                        // MediaPlayerNative.library_dir_path.
                        final String fileName = "libmediaplayer_"+lvi.getIfengPlayerVersion()+".so";
                        boolean is_exists = true;  
                        File myFile = new File(MediaPlayerNative.library_dir_path+"/"+fileName);  
                        if(!myFile.exists())  
                        {
                            is_exists = false;
                        }
                        
                        // The library directory is created here so the download below has
                        // somewhere to write.
                        File path = new File(MediaPlayerNative.library_dir_path);
                        
                        if (!path.exists())
                        {
                            path.mkdirs();
                        }   
                        
                        // Downloads only when the versioned file is absent, the version is
                        // positive and a download URL is given.
                        if (!is_exists && lvi.getIfengPlayerVersion() > 0 && !"".equals(lvi.getIfengPlayerURL()))
                        {
                            // delay the library download
                            try {
                                // 30*1000 ms is a 30 second wait; an interrupt is printed and the
                                // download still goes ahead.
                                Thread.sleep(30*1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            
                            if (downloadLibFile(lvi.getIfengPlayerURL(), MediaPlayerNative.library_dir_path, fileName, lvi.getIfengPlayerMD5()))
                            {
                                // Runs only after a verified download; with fileName
                                // libmediaplayer_5.so it removes other files containing
                                // mediaplayer, such as libmediaplayer_4.so, and keeps the new one.
                                deleteLibFile("mediaplayer", fileName, MediaPlayerNative.library_dir_path);
                            }
                        }
                    }
                    // Cleared on the thread's last step whether or not a response arrived, so a
                    // failed request allows a later constructor or init call to try again.
                    mLoadingConfig = false;
                } 
            }).start();
        }
    }
    
    private static void setLogInfo(String url, String phone_uuid, String app_version, String log_id, String ch_id)
    {
        IMediaPlayer.setLogInfo(url, phone_uuid, app_version, log_id, ch_id);
    }
    
    /**
     * Asks the native library for its version; the type of this instance's backend plays no part.
     */
    public static int ifengPlayerGetPlayerVersion()
    {
        int ret = 0;
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerGetPlayerVersion");
        
        ret = MediaPlayerNative.getPlayerVersion();
        return ret;
    }
    
    public static int ifengPlayerGetFFMPegVersion()
    {
        int ret = 0;
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerGetFFMPegVersion");

        ret = MediaPlayerNative.getFFMPegVersion();
        return ret;
    }
    
    public static int ifengPlayerGetUtilsVersion()
    {
        int ret = 0;
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerGetUtilsVersion");

        ret = MediaPlayerNative.getUtilsVersion();
        return ret;
    }
    
    public static void ifengClearCache()
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengClearCache");
        MediaPlayerNative.clearCache();
    }
    
    /**
     * Passes the config's P2P server, STUN server, rate, flag and level together with the app's
     * group and cache path to the native library.
     */
    private static void ifengPlayerP2PInit(String psURL, String stURL, String group, double rate, boolean flag, int p2plevel, String path)
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerP2PInit");
        MediaPlayerNative.p2pInit(psURL, stURL, group, rate, flag, p2plevel, path);
    }
    
    /**
     * Instance overload, unrelated to the static init: it only forwards the log flag to this
     * instance's backend.
     */
    public void init(MediaPlayerLogFlag log_flag)
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK init");
        
        if (mMediaPlayerNative != null)
        {
            mMediaPlayerNative.init(log_flag);
        }
    }
    
    public void ifengPlayerStart()
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerStart");
        if (mMediaPlayerNative != null)
        {
            mMediaPlayerNative.start();
        }
    }

    public void ifengPlayerPause()
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerPause");
        if (mMediaPlayerNative != null)
        {
            mMediaPlayerNative.pause();
        }
    }

    public void ifengPlayerStop()
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerStop");
        if (mMediaPlayerNative != null)
        {
            mMediaPlayerNative.stop();
        }
    }

    public void ifengPlayerSeekTo(long time)
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSeekTo");
        if (mMediaPlayerNative != null)
        {
            mMediaPlayerNative.seekTo(time);
        }
    }
    
    public void ifengPlayerSeekToTime(long time)
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSeekToTime");
        if (mMediaPlayerNative != null)
        {
            mMediaPlayerNative.seekToTime(time);
        }
    }    

    public void ifengPlayersetVolume(float volume)
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayersetVolume");
        if (mMediaPlayerNative != null)
        {
            mMediaPlayerNative.setVolume(volume);
        }
    }

    /**
     * Returns 0 when the backend has been released.
     */
    public float ifengPlayergetVolume()
    {
        float ret = 0;
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayergetVolume");
        if (mMediaPlayerNative != null)
        {
            ret = mMediaPlayerNative.getVolume();
        }
        return ret;
    }

    /**
     * After this, every forwarding call is a no-op, getters return their defaults and
     * getMediaPlayerType reports ANDROID.
     */
    public void ifengPlayerRelease()
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerRelease");
        if (mMediaPlayerNative != null)
        {
            mMediaPlayerNative.release();
            mMediaPlayerNative = null;
        }
    }

    /**
     * The flag is inverted: passing true stops downloading by sending false. Backends other than
     * MediaPlayerNative ignore the call.
     */
    public void ifengPlayerStopDownloadData(boolean isStopDownload)
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerStopDownloadData");
        if (mMediaPlayerNative != null && mMediaPlayerNative instanceof MediaPlayerNative)
        {
            ((MediaPlayerNative)mMediaPlayerNative).ifengPlayerIsDownloadData(!isStopDownload);
        }
    }
    
    public void ifengPlayerIsP2P(boolean isp2p)
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerIsP2P");
        if (mMediaPlayerNative != null && mMediaPlayerNative instanceof MediaPlayerNative)
        {
            ((MediaPlayerNative)mMediaPlayerNative).ifengPlayerIsP2P(isp2p);
        }
    }

    public void ifengPlayerSetVideoSurface(Surface surface)
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSetVideoSurface");
        if (mMediaPlayerNative != null)
        {
            mMediaPlayerNative.setVideoSurface(surface);
        }
    }

    /**
     * A released instance reports STOP.
     */
    public MediaPlayerStatus getMeidaPlayStatus()
    {
        MediaPlayerStatus ret = MediaPlayerStatus.MEDIA_PLAYER_STATUS_STOP;
        Log.i("MediaPlayerSDK", "MediaPlayerSDK getMeidaPlayStatus");
        if (mMediaPlayerNative != null)
        {
            ret = mMediaPlayerNative.getMeidaPlayStatus();
        }
        return ret;
    }

    public long ifengPlayerGetVideoLength()
    {
        long ret = 0;
        if (mMediaPlayerNative != null)
        {
            ret = mMediaPlayerNative.getVideoLength();
        }
        return ret;
    }

    /**
     * Only MediaPlayerNative tracks a download percentage; other backends and a released instance
     * give 0.
     */
    public double ifengPlayerGetDownloadPercent()
    {
        double ret = 0;
        if (mMediaPlayerNative != null && mMediaPlayerNative instanceof MediaPlayerNative)
        {
            ret = ((MediaPlayerNative)mMediaPlayerNative).ifengPlayerGetDownloadPercent();
        }
        return ret;
    }

    public int ifengVideoWidth()
    {
        int ret = 0;
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengVideoWidth");
        if (mMediaPlayerNative != null)
        {
            ret = mMediaPlayerNative.videoWidth();
        }
        return ret;
    }

    public int ifengVideoHeight()
    {
        int ret = 0;
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengVideoHeight");
        if (mMediaPlayerNative != null)
        {
            ret = mMediaPlayerNative.videoHeight();
        }
        return ret;
    }

    public long ifengPlayerGetCurrentShowTime()
    {
        long ret = 0;
        if (mMediaPlayerNative != null)
        {
            ret = mMediaPlayerNative.getCurrentShowTime();
        }
        return ret;
    }

    public void ifengPlayerSetURLWithVideoAuth(AuthParam auth)
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSetURLWithVideoAuth");
        if (mMediaPlayerNative != null)
        {
            mMediaPlayerNative.setVideoAuthURL(auth);
        }
    }
    
    public void ifengPlayerSetURL(String strURL)
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSetURL");
        if (mMediaPlayerNative != null)
        {
            mMediaPlayerNative.setURL(strURL);
        }
    }

    /**
     * Returns null for non-native backends and after release.
     */
    public String ifengPlayerGetDownloadJsonString()
    {
        String ret = null;
        if (mMediaPlayerNative != null && mMediaPlayerNative instanceof MediaPlayerNative)
        {
            ret = ((MediaPlayerNative)mMediaPlayerNative).ifengPlayerGetDownloadJsonString();
        }
        return ret;
    }
    
    /**
     * Messages go to the backend's handler, so a handler set before createMediaPlayer runs again
     * is not carried over to the new backend.
     */
    public void setCallBackInfo(Handler handler)
    {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK callBackMsgHandler");
        if (mMediaPlayerNative != null)
        {
            mMediaPlayerNative.setCallBackInfo(handler);
        }
    }

    /**
     * Returns true only when the whole body was read, its MD5 matched and the file was written; on
     * a mismatch nothing is written.
     */
    private static boolean downloadLibFile(String strURL, String fileDir, String fileName, String MD5Value) {
        boolean ret = false;
        File file = new File(fileDir, fileName);  
        
        Log.d("MediaPlayerSDK", "before download load again path is "+file.getAbsolutePath());
        try {
            URL url = new URL(strURL);
            // The connection is opened through the instrumentation wrapper; the body itself is
            // then read from a separate url.openStream() call.
            URLConnection conn = NBSInstrumentation.openConnection(url.openConnection());
            conn.connect();
            // 获取文件大小
            int length = conn.getContentLength();
            // 创建输入流
            InputStream is = new BufferedInputStream(url.openStream(), 8192);
            // The whole body is buffered in memory first, because the MD5 must be checked before
            // any byte reaches the library file.
            byte[] buf = new byte[1024];
            int byteread = 0;
            long total = 0;
            ByteArrayOutputStream fileOut = new ByteArrayOutputStream();
            try {
                while ((byteread = is.read(buf)) != -1) {
                    total += byteread;
                    fileOut.write(buf, 0, byteread);
                }
            } finally {
                is.close();
            }
            fileOut.flush();
            buf = fileOut.toByteArray();
            fileOut.close();
            
            // The computed hash must equal MD5Value exactly as a string, so a different case or
            // format counts as a mismatch.
            String downlaodMD5Value = Utils.getMD5Value(buf);
            if (!downlaodMD5Value.equals(MD5Value))
            {
                Log.d("MediaPlayerSDK", "md5 is not equal");
                return ret;
            }
            
            if (!file.exists()) {
                file.createNewFile();
            }
            
            // FileOutputStream truncates an existing file, so a file already present is replaced
            // in full.
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.write(buf);
                out.flush();
            } finally {
                out.close();
            }
            
            Log.d("MediaPlayerSDK", "download success load again path is "+file.getAbsolutePath());
            ret = true;
        } catch (Exception e) {
            // Any I/O or URL failure is printed and leaves the result false, so the caller skips
            // deleting other libraries.
            e.printStackTrace();
        }
        
        return ret;
    }
    
    /**
     * Returns false only when dirPath is missing or not a directory; an empty directory gives true
     * and failed deletions do not change the result.
     */
    private static boolean deleteLibFile(String existStr, String notdelstr, String dirPath) {
        boolean ret = true;
        
        File dirFile = new File(dirPath); 
        
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if(!dirFile.exists()||(!dirFile.isDirectory())){
            ret = false;
            return ret;
        }  
        
        // 删除目录下名称包含existStr且不是notdelstr的文件(不包括子目录)
        File[] files = dirFile.listFiles(); 
        // listFiles returns null on an I/O error; that case is treated like an empty directory.
        if(files == null||files.length == 0){
            return ret;
        } 
        
        for (File file : files) {
            if (file.isFile()) {  
                String fileName = file.getName();
                // The match is by substring and exact name: with existStr mediaplayer,
                // libmediaplayer_4.so is deleted, libmediaplayer_5.so survives when it is
                // notdelstr, and subdirectories are never touched.
                if (fileName.contains(existStr) && !fileName.equals(notdelstr))
                {
                    file.delete();
                }
            }
        }
        
        return ret;
    }
}
