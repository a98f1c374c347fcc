package com.tortemex.news2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.fragment.PayChannelFragment;
import com.tortemex.news2.util.StatisticUtil;

/**
 * The page of the left menu's channels: PayChannelFragment, which reads the extras "headLeftMenu"
 * (the channels) and "selectedChannelID" from this activity's intent. The fragment is told when
 * the page pauses and resumes.
 */
public class PayChannelActivity extends AppBaseActivity {

    /** Told of the page's state by PayChannelActivity. */
    public interface OnChannelEventListener {
        void onRefreshRequested();

        void onRecordAction(StatisticUtil.StatisticRecordAction action);

        void onFragmentPaused();

        void onFragmentResumed();
    }

    /** Set when the user or welcome request failed, so the channels may show offline tips. */
    public static boolean hasUserOrWelcomeError = false;

    private OnChannelEventListener channelEventListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_fragment_page);
        findViewById(R.id.screens_page_title).setVisibility(View.GONE);
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, PayChannelFragment.class.getName());
            getSupportFragmentManager().beginTransaction().add(R.id.screens_page_content, fragment).commit();
        }
    }

    public void setOnChannelEventListener(OnChannelEventListener listener) {
        this.channelEventListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (channelEventListener != null) {
            channelEventListener.onFragmentResumed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (channelEventListener != null) {
            channelEventListener.onFragmentPaused();
        }
    }
}
