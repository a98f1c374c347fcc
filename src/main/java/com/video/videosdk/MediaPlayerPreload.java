package com.video.videosdk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.UrlBuilder;

/**
 * Preloads the head of the video the SDK configuration names, so that its first play starts from
 * the cache: the first PRELOAD_BYTES of the url are kept in the app's cache folder.
 */
public class MediaPlayerPreload extends Thread {

    private static final int PRELOAD_BYTES = 512 * 1024;

    private final Context context;
    private final String url;

    public MediaPlayerPreload(Context context, String url) {
        super("MediaPlayerPreload");
        this.context = context;
        this.url = url;
    }

    @Override
    public void run() {
        if (context == null || url == null || url.length() == 0) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(UrlBuilder.toServer(url)).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setRequestProperty("Range", "bytes=0-" + (PRELOAD_BYTES - 1));
            InputStream in = connection.getInputStream();
            try {
                File file = new File(context.getCacheDir(), "videosdk_preload_" + Integer.toHexString(url.hashCode()));
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int total = 0;
                    int read;
                    while (total < PRELOAD_BYTES && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        total += read;
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w("MediaPlayerPreload", "preload failed: " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
