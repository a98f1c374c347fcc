/*
 * Parses a remote JSON configuration into video SDK settings: which media player implementation to
 * use, where to download a native player library and its checksum, logging and P2P parameters, and
 * an optional WebRTC build. setLibVersionInfo is the entry point. It reads the "android" object
 * and passes it in turn to the log, P2P, player-type and WebRTC readers, then scans the so list.
 * The getters therefore reflect the config only after that call. The log settings are static and
 * shared by every instance, while the rest live per instance, and getCPUArch gates player
 * selection.
 */
package com.video.videosdk;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.video.videosdk.MediaPlayerCommon.MediaPlayerType;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LibraryVersionInfo {
    /**
     * Static and overwritten by getLogConfig on any instance, so the last parsed config applies to
     * all instances; the 3 and 5 below stay in effect until a config supplies delayTime or
     * loadOvertime.
     */
    public static int mLogSamplerate = 0;
    public static int mLogDelayTime = 3;
    public static int mLoadOvertime = 5;
	private String mIfengPlayerURL = "";
	private int mIfengPlayerVersion = 0;
	private String mIfengPlayerMD5 = "";
	private String mffmpegURL = "";
	private int mFFMPegVersion = 0;
	private String mFFMPegMD5 = "";
	private String mUtilURL = "";
	private int mUtilVersion = 0;
	private String mUtilMD5 = "";
	public String mSendToLogUrl = "";
    public String mP2PServerUrl = "";
    public int mP2PRate = 0;
    public boolean mP2PFlag = false;
    public int mP2PLevel = 0;
    public int mPreloadSampleRate = 0;
    public String mPreloadUrl = "";
    public int mWebrtcOriginVer =0;
    private String mWebrtcIfengPlayerURL = "";
    public String mWebrtcStunServerURL="";
    private int mWebrtcIfengPlayerVersion =0 ;
    private String mWebrtcIfengPlayerMD5 ="";
    /**
     * Set only by getWebrtcConfig and never cleared. When true and the WebRTC so version is newer,
     * the ifeng player getters return the WebRTC download instead of the soList one.
     */
    private boolean mWebrtcEnable = false;
    public enum CPU_TYPE{
        CPU_TYPE_ARMV5 ,
        CPU_TYPE_ARMV7
    }
    private final String FFMPeg_Version = "FFMPegVersion";
	private final String FFMPeg_URL = "FFMPegURL";
	private final String FFMPeg_MD5 = "FFMPegMD5";
	private final String IfengPlayer_Version = "IfengPlayerVersion";
	private final String IfengPlayer_URL = "IfengPlayerURL";
	private final String IfengPlayer_MD5 = "IfengPlayerMD5";
	private final String Util_Version = "UtilVersion";
	private final String Util_RUL = "UtilURL";
	private final String Util_MD5 = "UtilMD5";

	public LibraryVersionInfo() {
		// The Android player is the choice until setLibVersionInfo selects otherwise.
		mPlayerType = MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
	}

	private MediaPlayerType mPlayerType;

    /**
     * Returns ARMV7 if the device reports armeabi-v7a among its ABIs and ARMV5 otherwise,
     * including any device whose list lacks that entry. From Lollipop it scans SUPPORTED_ABIS and
     * stops at the first match; older releases only expose CPU_ABI and CPU_ABI2, which are checked
     * in that order.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static CPU_TYPE getCPUArch()
    {
        CPU_TYPE cpuType = CPU_TYPE.CPU_TYPE_ARMV5;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            for(int i=0; i<Build.SUPPORTED_ABIS.length; i++){
                 Log.d("LibraryVersionInfo", "SUPPORTED_ABIS :"+Build.SUPPORTED_ABIS[i]);
                if(Build.SUPPORTED_ABIS[i].equals("armeabi-v7a")){
                    cpuType = CPU_TYPE.CPU_TYPE_ARMV7;
                    break;
                }
            }
            return cpuType;
        }
        else{
            if(Build.CPU_ABI.equals("armeabi-v7a")){
                cpuType = CPU_TYPE.CPU_TYPE_ARMV7;
            }
            else if(Build.CPU_ABI2.equals("armeabi-v7a")){
                cpuType = CPU_TYPE.CPU_TYPE_ARMV7;
            }
            Log.d("LibraryVersionInfo", "SUPPORTED_ABIS :"+Build.CPU_ABI+", 2:"+Build.CPU_ABI2);
        }
        return cpuType;
    }

    /**
     * True when mChannelId equals one of the '#'-separated ids in the object's channelId, e.g.
     * "news#sports" matches "sports" but not "sport". A missing channelId key throws
     * JSONException, which the caller's handler catches.
     */
    private boolean findChannelId(JSONObject jsonObject, String mChannelId) throws JSONException {
		String str = jsonObject.getString("channelId");
		if(str != null){
			String[] channelIds = str.split("#");
			for(int i=0; i<channelIds.length; ++i){
				if(channelIds[i].equals(mChannelId)){
					return true;
				}
				
			}
		}
		return false;
	}

    private boolean findVersionCode(String soCodeString, String mVersionCode) {
        boolean find = false;
        // Uses the first character's byte value modulo 10 rather than the character itself. For
        // "7" the byte is 55, so lastNum is "5", and a soCode of "3#5" matches. Callers pass only
        // one-character codes, so index 0 exists.
        String lastNum = String.valueOf(mVersionCode.getBytes()[0]%10);
        if(soCodeString != null){
            String[] versionCodes = soCodeString.split("#");
            for(int i = 0; i < versionCodes.length; ++i){
                if(versionCodes[i].equals(lastNum)){
                    find = true;
                    break;
                }
            }
        }
        return find;
    }

    /**
     * Reads soCode, throwing if it is absent, and matches only one-character version codes; longer
     * or empty codes give false.
     */
    private boolean findVersionCode(JSONObject json, String mVersionCode) throws JSONException {
        String soCodeString = json.getString("soCode");
        if(mVersionCode.length() == 1) {
            return findVersionCode(soCodeString, mVersionCode);
        }
        return false;
    }

    /**
     * Each key is optional, and an absent key leaves the previous value. A value that cannot be
     * read as the expected type aborts the rest of the block and is only printed.
     */
    private void getLogConfig(JSONObject json){
        JSONObject configJson;
        try{
            if(json.has("logConfig")){
                configJson = json.getJSONObject("logConfig");
                if(configJson.has("logSampleRate")){
                    mLogSamplerate = configJson.getInt("logSampleRate");
                }
                if(configJson.has("sendToLogUrl")){
                    mSendToLogUrl = configJson.getString("sendToLogUrl");
                }
                if(configJson.has("delayTime")){
                    mLogDelayTime = configJson.getInt("delayTime");
                }
                if(configJson.has("loadOvertime")){
                    mLoadOvertime = configJson.getInt("loadOvertime");
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void getWebrtcConfig(JSONObject json, String versionCode){
        JSONObject configJson;
        String sTemp = "";
        try{
            if(json.has("webrtcConfig")){
                configJson = json.getJSONObject("webrtcConfig");
                if(configJson.has("preloadSampleRate")){
                    mPreloadSampleRate = configJson.getInt("preloadSampleRate");
                }
                if(configJson.has("requestUrl")){
                    mPreloadUrl = configJson.getString("requestUrl");
                }
                if(configJson.has("webrtcOriginVer")){
                    mWebrtcOriginVer = configJson.getInt("webrtcOriginVer");
                }
                if(configJson.has("stunServerList")){
                    JSONArray serServerArray = configJson.getJSONArray("stunServerList");
                    if(serServerArray.length() > 0){
                        Random rand = new Random();
                        // Picks a STUN server at random. The draw from 0..99 is reduced modulo the
                        // list size, so with 3 servers index 0 gets 34 of 100 draws and the others
                        // 33 each.
                        int rd = rand.nextInt(100) % serServerArray.length();
                        sTemp = serServerArray.getString(rd);
                        mWebrtcStunServerURL = sTemp;
                    }
                }
                if(configJson.has("soVersion")){
                    mWebrtcIfengPlayerVersion = configJson.getInt("soVersion");
                }
                if(configJson.has("soURL")){
                    mWebrtcIfengPlayerURL = configJson.getString("soURL");
                }
                if(configJson.has("soMD5")){
                    mWebrtcIfengPlayerMD5 = configJson.getString("soMD5");
                }
                if(configJson.has("soCode")){
                    sTemp = configJson.getString("soCode");
                    // WebRTC is enabled only for a one-character version code matching soCode, an
                    // origin version from 1 to 95 and a positive so version. The last two come
                    // from the keys read above, so this check must stay after them.
                    if(versionCode.length() == 1 && findVersionCode(sTemp,versionCode) && mWebrtcOriginVer > 0 && mWebrtcOriginVer <= 95 && mWebrtcIfengPlayerVersion > 0){
                        mWebrtcEnable = true;
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Follows the same optional-key pattern as getLogConfig, filling the per-instance P2P fields.
     */
    private void getP2PConfig(JSONObject json){
        JSONObject configJson;
        try{
            if(json.has("p2pConfig")){
                configJson = json.getJSONObject("p2pConfig");
                if(configJson.has("serverUrl")){
                    mP2PServerUrl = configJson.getString("serverUrl");
                }
                if(configJson.has("rate")){
                    mP2PRate = configJson.getInt("rate");
                }
                if(configJson.has("flag")){
                    mP2PFlag = configJson.getBoolean("flag");
                }
                if(configJson.has("level")){
                    mP2PLevel = configJson.getInt("level");
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses the player in up to three stages. Non-ARMv7 devices always get the Android player.
     * Otherwise defaultPlayer sets a baseline, with any unrecognised name meaning the ifeng
     * player. Then selectMode may override that choice by channel id or by random percentage. A
     * JSONException part way through keeps whatever type was set so far.
     */
    private void getMediaplayerType(JSONObject json, String mChannelId) throws JSONException {
		JSONObject configJson;
		JSONObject ifengPlayer = null;
		JSONObject ijkPlayer = null;
		JSONObject androidPlayer = null;
		String sTemp = "";
		try{
			CPU_TYPE cpuType = LibraryVersionInfo.getCPUArch();
			if(cpuType != CPU_TYPE.CPU_TYPE_ARMV7){
				mPlayerType = MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
			}
			else if(json.has("playerConfig")) {
				configJson = json.getJSONObject("playerConfig");
				if (configJson.has("defaultPlayer")) {
					sTemp = configJson.getString("defaultPlayer");
					if (sTemp != null) {
						if (sTemp.equals("androidPlayer")) {
							mPlayerType = MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
						} else if (sTemp.equals("ijkPlayer")) {
							mPlayerType = MediaPlayerType.MEDIA_PLAYER_TYPE_IJK;
						} else {
							mPlayerType = MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG;
						}
					}
				}
				if (configJson.has("selectMode")) {
					sTemp = configJson.getString("selectMode");
					if (configJson.has("ifengPlayer")) {
						ifengPlayer = configJson.getJSONObject("ifengPlayer");
					}
					if (configJson.has("ijkPlayer")) {
						ijkPlayer = configJson.getJSONObject("ijkPlayer");
					}
					if (configJson.has("androidPlayer")) {
						androidPlayer = configJson.getJSONObject("androidPlayer");
					}

					// Channel lists are checked in the priority order ifeng, ijk, Android; if none
					// lists the channel, the defaultPlayer choice stands.
					if (sTemp.equals("channelId")) {
						boolean find = false;
						if (ifengPlayer != null) {
							find = findChannelId(ifengPlayer, mChannelId);
						}
						if (find) {
							mPlayerType = MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG;
						} else {
							if (ijkPlayer != null) {
								find = findChannelId(ijkPlayer, mChannelId);
							}
							if (find) {
								mPlayerType = MediaPlayerType.MEDIA_PLAYER_TYPE_IJK;
							} else {
								if (androidPlayer != null) {
									find = findChannelId(androidPlayer, mChannelId);
								}
								if (find) {
									mPlayerType = MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
								}
							}
						}
					} else if (sTemp.equals("percent")) {
						// Percent mode needs all three player objects. If any object is missing,
						// or a percent key is absent, the default choice stands.
						if (ifengPlayer != null && ijkPlayer != null && androidPlayer != null) {
							int nIfengPlayer, nIjkPlayer, nAndroidPlayer;
							Random rand = new Random();
							nIfengPlayer = ifengPlayer.getInt("percent");
							nIjkPlayer = ijkPlayer.getInt("percent");
							nAndroidPlayer = androidPlayer.getInt("percent");
							// nextInt(100) returns 0..99, so the chance is n/100. A value of
							// 30 gives 30%.
							if (rand.nextInt(100) < nIfengPlayer) {
								mPlayerType = MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG;
							} else {
								// This is reached only when nIfengPlayer is at most 99, so the
								// bound is at least 1. With ifeng 30 and ijk 40, ijk wins 40 of
								// the remaining 70 draws. The Android percent is not consulted;
								// Android gets whatever is left.
								if (rand.nextInt(100 - nIfengPlayer) < nIjkPlayer) {
									mPlayerType = MediaPlayerType.MEDIA_PLAYER_TYPE_IJK;
								} else {
									mPlayerType = MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
								}
							}
						}
					}
				}
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	void setLibVersionInfo(String json, String mChannelId, String mVersionCode){
		JSONObject androidJson;
		JSONObject soNewConfig;
		JSONArray soListJson;
		String myVersionCode = "";

		try {
			// The init call builds the root JSONObject. A parse error or a missing android key
			// skips every later step, leaving all fields at their prior values.
			androidJson = NBSJSONObjectInstrumentation.init(json).getJSONObject("android");
			getLogConfig(androidJson);
			getP2PConfig(androidJson);
			getMediaplayerType(androidJson, mChannelId);
			// Only the last character of the version code is used, e.g. "6.2.3" becomes "3". A
			// null or empty code leaves "", which matches no soList entry and keeps WebRTC
			// disabled.
			if(mVersionCode != null && mVersionCode.length() > 0){
				myVersionCode = String.valueOf(mVersionCode.charAt(mVersionCode.length()-1));
			}
			getWebrtcConfig(androidJson,myVersionCode);
			if(androidJson.has("soNewConfig")) {
				soNewConfig = androidJson.getJSONObject("soNewConfig");
				if (soNewConfig != null && soNewConfig.has("soList")) {
					soListJson = soNewConfig.getJSONArray("soList");
					// The first entry whose soCode matches wins. A malformed entry is skipped by
					// the inner catch, so later entries are still tried.
					for (int i = 0; i < soListJson.length(); i++) {
						try {
							if (findVersionCode(soListJson.getJSONObject(i),myVersionCode)) {
								if (soListJson.getJSONObject(i).has("soVersion")) {
									mIfengPlayerVersion = soListJson.getJSONObject(i).getInt("soVersion");
								}
								if (soListJson.getJSONObject(i).has("soURL")) {
									mIfengPlayerURL = soListJson.getJSONObject(i).getString("soURL");
								}
								if (soListJson.getJSONObject(i).has("soMD5")) {
									mIfengPlayerMD5 = soListJson.getJSONObject(i).getString("soMD5");
								}
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    public MediaPlayerType getPlayerType(){
        return mPlayerType;
    }

    public int getIfengPlayerVersion(){
        // All three ifeng getters share this condition, so version, URL and MD5 always come from
        // the same source. The WebRTC build is served only when it is enabled and strictly newer.
        if(mWebrtcEnable && mIfengPlayerVersion < mWebrtcIfengPlayerVersion){
            return mWebrtcIfengPlayerVersion;
        }
        return  mIfengPlayerVersion;
    }
    public String getIfengPlayerURL(){
        if(mWebrtcEnable && mIfengPlayerVersion < mWebrtcIfengPlayerVersion){
            return mWebrtcIfengPlayerURL;
        }
        return mIfengPlayerURL;
    }
    public String getIfengPlayerMD5(){
        if(mWebrtcEnable && mIfengPlayerVersion < mWebrtcIfengPlayerVersion) {
            return mWebrtcIfengPlayerMD5;
        }
        return mIfengPlayerMD5;
    }

    public int getFFMPegVersion(){
        return mFFMPegVersion;
    }
    public String getFFMPegURL(){
        return mffmpegURL;
    }
    public String getFFMPegMD5(){
        return mFFMPegMD5;
    }

    public int getUtilVersion(){
        return mUtilVersion;
    }
    public String getUtilURL(){
        return mUtilURL;
    }
    public  String getUtilMD5() {
        return mUtilMD5;
    }

}
