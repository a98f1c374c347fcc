package com.tortemex.news2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.TextView;

import com.jaltavia.loader.LoadableFragment;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.hotsell.HotSellFragment;

/**
 * A special list of goods (a goods tag): HotSellFragment for the list of "channelUrl", titled
 * "channelName" ("specialFlag" also carried).
 */
public class HotSellSpecialActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_fragment_page);
        String name = getIntent().getStringExtra("channelName");
        String url = getIntent().getStringExtra("channelUrl");
        ((TextView) findViewById(R.id.screens_page_title)).setText(name);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putParcelable("extra.com.ifeng.news2.channel", new Channel(name, url, ""));
            final Fragment fragment = Fragment.instantiate(this, HotSellFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().add(R.id.screens_page_content, fragment).commit();
            // posted: the list loads once the committed fragment has its views, as in ChannelItemListActivity
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ((LoadableFragment) fragment).onVisibilityChanged(true);
                }
            });
        }
    }
}
