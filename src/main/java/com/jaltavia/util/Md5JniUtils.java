/*
 * Appends a timestamp, an adjustment value and a signature, computed by a native library from the
 * URL's file name, to a URL passed through UrlBuilder.
 */
package com.jaltavia.util;

import unnamed.UrlBuilder;

public class Md5JniUtils {

    static {
        // A failed load is swallowed; later native calls then throw, and signUrl catches that.
        try {
            System.loadLibrary("Md5JniUtils");
        } catch (Throwable t) {
        }
    }

    public static native String getMd5UrlStr(String urlStr) throws Throwable;

    public static String signUrl(String baseUrl, int ts, int adj) {
    	String fileName = baseUrl.substring(baseUrl.lastIndexOf("/") + 1); //得到url中的文件名
        String md5Str = "";
        try {
            md5Str = getMd5UrlStr(fileName + ts + adj);//获取失败时 au 值为空
        } catch (Throwable t) {
        }
        StringBuilder sb = new StringBuilder() ;
	    sb.append("&ts=").append(ts).append("&adj=").append(adj).append("&au=").append(md5Str) ;
    	// The signing parameters are added after UrlBuilder.build processes the base URL.
    	return UrlBuilder.build(baseUrl) + sb.toString() ;
    }
}
