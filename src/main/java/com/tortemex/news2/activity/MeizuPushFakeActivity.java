/*
 * Supplies its base push activity with a fixed log tag and the push resource value 4.
 */
package com.tortemex.news2.activity;

public class MeizuPushFakeActivity extends BasePushFakeActivity {
    @Override
    protected String getLogTag() {
        return "BasePushFakeActivity";
    }

    @Override
    protected int getPushResource() {
        return 4;
    }
}
