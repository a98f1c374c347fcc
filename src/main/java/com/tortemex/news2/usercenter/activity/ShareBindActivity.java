package com.tortemex.news2.usercenter.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;

import unnamed.ShareChannel;
import unnamed.ShareDispatcher2;
import unnamed.ShareInfo;
import unnamed.ShareResultListener;

/**
 * The share accounts (settings): the Weibo and QQ accounts the app shares through, each bound or
 * not; tapping a bound one unbinds it, tapping another authorises it.
 */
public class ShareBindActivity extends AppBaseActivity {

    private static final String[] PLATFORMS = {"sina", "tenqq"};
    private static final int[] NAMES = {R.string.share_bind_sina, R.string.share_bind_qq};

    private LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_module);
        ((TextView) findViewById(R.id.topic_module_title)).setText(R.string.share_bind_title);
        findViewById(R.id.topic_module_state).setVisibility(View.GONE);
        container = (LinearLayout) findViewById(R.id.topic_module_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        showAccounts();
    }

    private void showAccounts() {
        container.removeAllViews();
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < PLATFORMS.length; i++) {
            final ShareChannel channel = new ShareDispatcher2().createShareTarget(PLATFORMS[i], this);
            if (channel == null) {
                continue;
            }
            final boolean bound = Boolean.TRUE.equals(channel.isAvailable());
            TextView row = new TextView(this);
            row.setPadding(padding, padding, padding, padding);
            row.setText(getString(NAMES[i]) + "    "
                    + getString(bound ? R.string.share_bind_bound : R.string.share_bind_unbound));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bound) {
                        channel.dispatchResult(new RefreshTask());
                        showAccounts();
                    } else {
                        channel.shareTo(new RefreshTask(), true);
                    }
                }
            });
            container.addView(row);
        }
    }

    /**
     * Shows the accounts again once an authorisation or unbinding ends. A ShareResultListener, as the
     * channels' authorisation (QQShare.shareTo) takes one.
     */
    private class RefreshTask extends ShareResultListener {
        RefreshTask() {
            super(ShareBindActivity.this, null);
        }

        @Override
        public void prepare(Context context) {
        }

        @Override
        public void execute(Context context) {
        }

        @Override
        public void start() {
            refresh();
        }

        @Override
        public void finish() {
            refresh();
        }

        @Override
        public void cancel() {
            refresh();
        }

        @Override
        public void setContent(ShareInfo params) {
            refresh();
        }

        private void refresh() {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAccounts();
                    }
                });
            }
        }
    }
}
