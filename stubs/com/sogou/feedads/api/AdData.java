// Stand-in for the Sogou feed-ads SDK: a loaded ad; the stand-in never makes one.
package com.sogou.feedads.api;

import android.content.Context;

public class AdData {

    private String title;
    private int templateid;
    private String[] imglist;
    private String client;

    public String getTitle() {
        return title;
    }

    public int getTemplateid() {
        return templateid;
    }

    public String[] getImglist() {
        return imglist;
    }

    public String getClient() {
        return client;
    }

    public void onAdClick(Context context) {
    }

    public void onAdImpression(Context context) {
    }
}
