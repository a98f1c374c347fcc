/*
 * Shows four runtime values on a debug screen: the device id, the screen and OS strings from
 * UrlBuilder, and the configured environment name. bindViews sets the layout and finds the text
 * views, so it must run before loadValues writes into them.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tortemex.news2.R;

import unnamed.UrlBuilder;
import unnamed.DeviceInfo;
import unnamed.AppConfig;

/**
 * 用于简单调试，可以查看app运行时的相关变量信息。
 */
public class DebugActivity extends Activity{
    private TextView uidText;
    private TextView screenSizeText;
    private TextView osText;
    private TextView publishIdText;

    private String uidValue;
    private String screenSizeValue;
    private String osValue;
    private String publishIdValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        loadValues();
    }

    private void bindViews() {
        setContentView(R.layout.activity_debug);
        uidText = (TextView) findViewById(R.id.uid_txt_content);
        screenSizeText = (TextView) findViewById(R.id.screen_size_txt_content);
        osText = (TextView) findViewById(R.id.os_txt_content);
        publishIdText = (TextView) findViewById(R.id.publishid_txt_txt_content);
    }

    private void loadValues() {
        uidValue = DeviceInfo.getDeviceId(this);
        screenSizeValue = UrlBuilder.getScreen(this);
        osValue = UrlBuilder.getOs();
        publishIdValue = AppConfig.environmentName;
        // Any value that is null or empty is shown as the debug_fail_message string instead of
        // being left blank.
        String fail = getResources().getString(R.string.debug_fail_message);
        uidText.setText(TextUtils.isEmpty(uidValue)? fail : uidValue);
        screenSizeText.setText(TextUtils.isEmpty(screenSizeValue)? fail : screenSizeValue);
        osText.setText(TextUtils.isEmpty(osValue)? fail : osValue);
        publishIdText.setText(TextUtils.isEmpty(publishIdValue)? fail : publishIdValue);
    }
}
