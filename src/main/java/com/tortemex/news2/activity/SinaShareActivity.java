package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ShareManager;

/**
 * The short-lived page a Weibo share runs through (action "share"): the chosen Weibo channel of
 * ShareManager posts the content, without a fresh authorisation it posts with the stored user
 * token; the Weibo results come back here and go to ShareManager.
 */
public class SinaShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("share".equals(getIntent().getAction())) {
            ShareManager.getInstance().handleAuthResult(null);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
