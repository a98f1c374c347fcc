package com.video.videosdk.utils;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Helpers of the player SDK: ids for sessions and plays, and MD5 digests of downloads.
 */
public class Utils {

    /** A new unique id: 32 hex digits. */
    public static String createUid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The MD5 digest of the bytes as 32 lower-case hex digits; "" if MD5 is not available. */
    public static String getMD5Value(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
