package com.tortemex.news2.channel.entity;

public interface ImageLoadable {
    /**
     * Url of the image shown in the view with the given id, or null.
     */
    String getThumbnailUrl(int resId);

    /**
     * Ids of the image views this item fills.
     */
    int[] getResIds();
}
