package com.video.videosdk.videoauth;

/**
 * What a video or audio play is authorised with: the media url and the play's statistics
 * (video id, channel, page, platform, user, player and app versions, ...).
 */
public class AuthParam {

    public String url;
    public String vid;
    public String sver;
    public String se;
    public String cat;
    public String ptype;
    public String from;
    public String plantform;
    public String sourceType;
    public String dt;
    public String publishID;
    public String loginid;
    public String gid;
    public String uid;
    public String pver;
    public String ext;
    public String type;
    public long tm;
    public long duration;
}
