/*
 * Shared definitions for the video SDK: integer codes for ifeng player events, plus enums for
 * playback status, log sending, errors, the player implementation in use and the outcome of
 * checking a URL.
 */
package com.video.videosdk;

//公共属性
public class MediaPlayerCommon {

    /**
     * Event codes run from 1 to 9, and none of them uses zero.
     */
    public static final int IFENG_PLAYER_PLAYING = 1;
    public static final int IFENG_PLAYER_START = 2;
    public static final int IFENG_PLAYER_PAUSE = 3;
    public static final int IFENG_PLAYER_SEEK = 4;
    public static final int IFENG_PLAYER_END = 5;
    public static final int IFENG_PLAYER_BUFFER_FULL = 6;
    public static final int IFENG_PLAYER_BUFFER_EMPTY = 7;
    public static final int IFENG_PLAYER_ERROR = 8;
    public static final int IFENG_PLAYER_CHECK_URL = 9;

    public enum MediaPlayerStatus
    {
        MEDIA_PLAYER_STATUS_STOP ,
        MEDIA_PLAYER_STATUS_START
    };
    public enum MediaPlayerLogFlag
    {
        MEDIA_PLAYER_LOG_FLAG_UNKNOW ,
        MEDIA_PLAYER_LOG_FLAG_NO_LOG,
        MEDIA_PLAYER_LOG_FLAG_SEND_LOG
    };
    public enum MediaPlayerError
    {
        UNKNOW_ERROR ,
        ANALYSIS_HEAD_ERROR,
        DATA_CTRL_ERROR_RES_NOT_FOUND
    };
    /**
     * LibraryVersionInfo chooses among these values and starts with the Android player.
     */
    public enum MediaPlayerType
    {
        MEDIA_PLAYER_TYPE_ANDROID,
        MEDIA_PLAYER_TYPE_IFENG,
        MEDIA_PLAYER_TYPE_IJK,
    };
    public enum MediaPlayerCheckURL{
        MEDIA_PLAYER_CHECK_URL_SUCCESS,
        MEDIA_PLAYER_CHECK_URL_FAILED,
        MEDIA_PLAYER_CHECK_URL_LIST_NULL,
        MEDIA_PLAYER_CHECK_VISIT_SERVER_FAILDE
    };
}
