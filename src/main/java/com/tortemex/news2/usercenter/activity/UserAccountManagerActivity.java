package com.tortemex.news2.usercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.fragment.WebFragment;
import com.tortemex.news2.usercenter.bean.UserInfo;

import unnamed.AppConfig;
import unnamed.UserSessionUtils;

/**
 * The account management page (nickname, avatar, phone binding): the account page of the
 * configuration ("account_tab_url") with the user's login parameters, in a WebFragment.
 * Extras: "user_info" (UserInfo), "state" ("binding" opens it for binding a phone).
 */
public class UserAccountManagerActivity extends AppBaseActivity {

    public static void start(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, UserAccountManagerActivity.class);
        intent.putExtra("user_info", userInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_fragment_page);
        findViewById(R.id.screens_page_title).setVisibility(android.view.View.GONE);
        if (TextUtils.isEmpty(AppConfig.locationAddress)) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            String url = UserSessionUtils.appendLoginParams(AppConfig.locationAddress);
            if ("binding".equals(getIntent().getStringExtra("state"))) {
                url += (url.contains("?") ? "&" : "?") + "state=binding";
            }
            Bundle args = new Bundle();
            args.putString("com.tortemex.news.web_fragment.WEB_URL", url);
            args.putBoolean("com.tortemex.news.web_fragment.SHOW_TOP_BAR", true);
            Fragment fragment = Fragment.instantiate(this, WebFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().add(R.id.screens_page_content, fragment).commit();
        }
    }
}
