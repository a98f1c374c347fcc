package com.tortemex.android.games.bean;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapLruCache<K> extends LruCache<K, Bitmap> {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(K key, Bitmap value) {
        return value.getByteCount();
    }

    public Bitmap getBitmap(K key) {
        return get(key);
    }

    public void putBitmap(K key, Bitmap bitmap) {
        put(key, bitmap);
    }
}
