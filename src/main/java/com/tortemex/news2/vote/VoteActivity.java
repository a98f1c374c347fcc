package com.tortemex.news2.vote;

import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.news2.advertise.MallDetailActivity;

import unnamed.AppConfig;

/**
 * A vote ("vote"): the vote's web page (the configuration's "voteShareUrl" for the extra "id"),
 * shown as MallDetailActivity shows a web page, where it is voted.
 */
public class VoteActivity extends MallDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(getIntent().getStringExtra("URL")) && !TextUtils.isEmpty(id)
                && !TextUtils.isEmpty(AppConfig.cityNameByGps)) {
            getIntent().putExtra("URL", AppConfig.cityNameByGps.contains("%s")
                    ? String.format(AppConfig.cityNameByGps, id) : AppConfig.cityNameByGps + id);
        }
        super.onCreate(savedInstanceState);
    }
}
