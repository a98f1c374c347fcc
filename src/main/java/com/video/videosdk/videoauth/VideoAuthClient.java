package com.video.videosdk.videoauth;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the address a media file is played from: its url with the play's parameters appended.
 */
public class VideoAuthClient {

    /**
     * The url of the param with every parameter that is set appended to its query; an empty url
     * gives "".
     */
    public static String getAuthParamString(AuthParam param) {
        if (param == null || TextUtils.isEmpty(param.url)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(param.url);
        append(sb, "vid", param.vid);
        append(sb, "sver", param.sver);
        append(sb, "se", param.se);
        append(sb, "cat", param.cat);
        append(sb, "ptype", param.ptype);
        append(sb, "from", param.from);
        append(sb, "plantform", param.plantform);
        append(sb, "sourceType", param.sourceType);
        append(sb, "dt", param.dt);
        append(sb, "publishid", param.publishID);
        append(sb, "loginid", param.loginid);
        append(sb, "gid", param.gid);
        append(sb, "uid", param.uid);
        append(sb, "pver", param.pver);
        append(sb, "ext", param.ext);
        append(sb, "type", param.type);
        if (param.tm > 0) {
            append(sb, "tm", String.valueOf(param.tm));
        }
        if (param.duration > 0) {
            append(sb, "duration", String.valueOf(param.duration));
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(key).append('=');
        try {
            sb.append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append(value);
        }
    }
}
