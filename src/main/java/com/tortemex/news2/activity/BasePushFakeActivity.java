/*
 * Turns a push launch into an in-app broadcast: it reads the article id, page type, title,
 * content, source and return channel and tab from the launching intent. Only when both the id and
 * the type are present does it record the push access and send those values, under new keys, to
 * this app's notification-click receiver. Subclasses supply the log tag and the push source
 * number. The activity finishes in every case, so it never stays on screen.
 */
package com.tortemex.news2.activity;

import unnamed.NetworkUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

import unnamed.PushUtils;

/**
 * Description: 推送启动的fake activity的抽象类
 */
public abstract class BasePushFakeActivity extends Activity {

    /**
     * A null or empty tag turns off the start-up log line; nothing else here uses it.
     */
    protected abstract String getLogTag();

    /**
     * Called twice per forwarded launch: once for the access report and once for the
     * "push_resource" entry of the forwarded bundle.
     */
    protected abstract int getPushResource() ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = this.getLogTag();
        if (!TextUtils.isEmpty(tag)) {
            Log.d(tag, "application start PushFakeActivity");
        }
        setContentView(R.layout.fake);
        Bundle bundle = null;
        String aid = "", title = "", content = "";
        String action = "", pushtype = "";
        String backChannel = "", backTab = "";
        // A missing key makes getString return null, which the emptiness check below treats like
        // an empty string. An exception partway through leaves the later fields at their empty
        // defaults.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                bundle = intent.getExtras();
                if (bundle != null) {
                    // 标题
                    title = bundle.getString("title");
                    // 文章ID
                    aid = bundle.getString("aid");
                    // 内容
                    content = bundle.getString("content");
                    // 需要打开的页面
                    action = bundle.getString("newsType");
                    // 来源
                    pushtype = bundle.getString("pushtype");

                    backChannel = bundle.getString("ch");
                    backTab = bundle.getString("tab");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, a push with an aid but no newsType ends here without any report or
        // broadcast.
        if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(action)) {
            finish();
        } else {
            // The report gets the original extras, while the broadcast below carries the renamed
            // copy.
            reportPush(aid, getPushResource(), bundle);

            Bundle newBundle = new Bundle();
            newBundle.putString("title", title);
            newBundle.putString("message", content);
            newBundle.putString("aid", aid);
            newBundle.putString("sound", "notification_sound");
            newBundle.putString("type", action);
            newBundle.putSerializable("pushtype", pushtype);
            newBundle.putString("backChannel", backChannel);
            newBundle.putString("backTab", backTab);
            newBundle.putInt("push_message_type", 0);
            newBundle.putInt("push_resource", getPushResource());
            newBundle.putBoolean("run_access", false);
            Intent intent = new Intent("action.com.ifeng.news2.push.NOTIFICATIN_CLICKED");
            // Limiting the broadcast to this package keeps receivers in other apps from getting
            // it.
            intent.setPackage(getPackageName());
            intent.putExtra("extra.com.ifeng.news2.push.bundle", newBundle);
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Launches made while offline are not recorded, and nothing here retries them.
     */
    private void reportPush(String aid, int pushResource, Bundle bundle) {
        if (NetworkUtils.isNetworkAvailable(IfengNewsApp.getInstance())) {
            PushUtils.recordPushAccess(aid, pushResource, false, bundle);
        }
    }
}
