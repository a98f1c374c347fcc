package com.tortemex.news2.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.news2.advertise.MallDetailActivity;

import unnamed.AppConfig;

/**
 * A live TV channel: the live page of the configuration ("live_tab_url") for the channel of the
 * extra "extra.com.ifeng.channel_live_id", shown as MallDetailActivity shows a web page. Also
 * carried: "extra.com.ifeng.channel_live_data" (the channel list), "extra.com.ifeng.news2.channel",
 * "ifeng.page.attribute.ref".
 */
public class LiveVideoActivity extends MallDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(getIntent().getStringExtra("URL")) && !TextUtils.isEmpty(AppConfig.cityName)) {
            String liveId = getIntent().getStringExtra("extra.com.ifeng.channel_live_id");
            String url = AppConfig.cityName;
            if (!TextUtils.isEmpty(liveId)) {
                url += (url.contains("?") ? "&" : "?") + "channelid=" + liveId;
            }
            getIntent().putExtra("URL", url);
        }
        super.onCreate(savedInstanceState);
    }
}
