/*
 * Wires Glide so that URL image requests go through the OkHttp client held by HttpClientManager,
 * and so that decoded images are stored in one disk cache under the app cache directory. Glide
 * calls registerComponents and applyOptions. The disk cache factory passed to Glide defers to
 * getDiskCache, which lazily creates one static DiskLruCacheWrapper. That wrapper is capped at
 * 262144000 bytes (250 MiB).
 */
package com.jaltavia.loader;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.bumptech.glide.load.DecodeFormat;

import java.io.File;
import java.io.InputStream;

import okhttp3.OkHttpClient;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.request.RequestOptions;
import unnamed.HttpClientManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

/**
 * Requests for GlideUrl are served as InputStreams through the shared OkHttp client, so image
 * loads use the same client as the rest of the app.
 */
public class GlideConfiguration extends OkHttpGlideModule {
    @Override public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace swaps out whatever loader was registered for GlideUrl to InputStream, so every
        // URL load uses this client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(createOkHttpClient()));
    }

    private OkHttpClient createOkHttpClient() {
        return HttpClientManager.getInstance().getClient();
    }

    @Override public void applyOptions(final Context context, GlideBuilder builder) {
        // The factory builds lazily through getDiskCache, so Glide and any other caller of
        // getDiskCache get the same static instance.
        builder.setDiskCache(new DiskCache.Factory() {
            @Override public DiskCache build() {
                return getDiskCache(context);
            }
        });

        // On API 23 and above, images decode as ARGB_8888 by default; below that, Glide's own
        // default format is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888));
        }
    }

    private static DiskCache diskCache = null;

    /**
     * Can return null when the cache folder cannot be made; diskCache then stays null, so the next
     * call tries to create it again.
     */
    public static synchronized DiskCache getDiskCache(Context context) {
        if (diskCache == null) {
            synchronized (GlideConfiguration.class) {
                if (diskCache == null) {
                    diskCache = createDiskCache(context, "image_manager_disk_cache", 262144000);
                }
            }
        }
        return diskCache;
    }

    /**
     * Returns null when the app has no cache dir or the folder can neither be created nor found as
     * a directory.
     */
    private static final synchronized DiskCache createDiskCache(Context context, String diskCacheFolder, int diskCacheSize) {
        DiskCache cache = null;

        File cacheDir = context.getCacheDir();

        if (cacheDir != null) {
            File dir = new File(cacheDir, diskCacheFolder);
            if (dir != null) {
                try {
                    // mkdirs also returns false when the folder already exists, so an existing
                    // directory is still accepted before giving up.
                    if (!dir.mkdirs()) {
                        if (!(dir.exists() && dir.isDirectory())) {
                            return cache;
                        }
                    }
                } catch (Exception e) {
                    return cache;
                }

                // The cap passed here is the literal 262144000 bytes.
                cache = DiskLruCacheWrapper.create(dir, 262144000);
            }
        }

        return cache;
    }
}
