package com.tortemex.news2.activity;

public class OppoPushFakeActivity extends BasePushFakeActivity {
    private static final String TAG = "OppoPushFakeActivity";

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected int getPushSource() {
        // Constant source value handed to BasePushFakeActivity for this entry.
        return 5;
    }
}
