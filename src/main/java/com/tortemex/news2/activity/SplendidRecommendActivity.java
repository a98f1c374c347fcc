package com.tortemex.news2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.fragment.NormalChannelFragment;

/**
 * The feature page ("featureIndex"): the list of "extension_url", shown as NormalChannelFragment
 * shows a channel. Extra "extra.com.ifeng.news2.channel": the channel it was opened from.
 */
public class SplendidRecommendActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_fragment_page);
        String url = getIntent().getStringExtra("extension_url");
        Channel from = getIntent().getParcelableExtra("extra.com.ifeng.news2.channel");
        if (from != null) {
            ((TextView) findViewById(R.id.screens_page_title)).setText(from.getName());
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putParcelable("extra.com.ifeng.news2.channel",
                    new Channel(from != null ? from.getName() : "", url, from != null ? from.getId() : ""));
            Fragment fragment = Fragment.instantiate(this, NormalChannelFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().add(R.id.screens_page_content, fragment).commit();
        }
    }
}
