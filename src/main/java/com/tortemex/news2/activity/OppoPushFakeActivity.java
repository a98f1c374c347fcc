/*
 * Configures its base push activity with a fixed log tag and the push resource code 5.
 */
package com.tortemex.news2.activity;

public class OppoPushFakeActivity extends BasePushFakeActivity {
    private static final String TAG = "OppoPushFakeActivity";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected int getPushResource() {
        return 5;
    }
}
