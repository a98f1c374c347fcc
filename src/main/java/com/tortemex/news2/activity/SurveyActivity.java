package com.tortemex.news2.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.news2.advertise.MallDetailActivity;

import unnamed.AppConfig;

/**
 * A survey ("survey", or a survey in an article): the survey's web page (the configuration's
 * "surveyShareDetailUrl" for the extra "id"), shown as MallDetailActivity shows a web page, where
 * it is answered. Also carried: "extra.com.ifeng.news2.page.ref", "extra.com.ifeng.news2.xtoken".
 */
public class SurveyActivity extends MallDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(getIntent().getStringExtra("URL")) && !TextUtils.isEmpty(id)
                && !TextUtils.isEmpty(AppConfig.urlLogApi)) {
            getIntent().putExtra("URL", AppConfig.urlLogApi.contains("%s")
                    ? String.format(AppConfig.urlLogApi, id) : AppConfig.urlLogApi + id);
        }
        super.onCreate(savedInstanceState);
    }
}
