package com.tortemex.news2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.jaltavia.loader.LoadableFragment;

/**
 * The aggregated news list ("gregnewslist"): the list of "extra.com.ifeng.news2.url", shown as
 * NormalChannelFragment shows a channel. Extras: "ifeng.page.attribute.ref",
 * "extra.com.ifeng.news2.channelId" (the channel it was opened from).
 */
public class AggregateContentActivity extends AppBaseActivity {

    /** The id of the channel the page was opened from, for the list's statistics. */
    public String channelId;
    private String pageRef;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_fragment_page);
        titleView = (TextView) findViewById(R.id.screens_page_title);
        String url = getIntent().getStringExtra("extra.com.ifeng.news2.url");
        pageRef = getIntent().getStringExtra("ifeng.page.attribute.ref");
        Channel from = getIntent().getParcelableExtra("extra.com.ifeng.news2.channelId");
        if (from != null) {
            channelId = from.getId();
            titleView.setText(from.getName());
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putParcelable("extra.com.ifeng.news2.channel",
                    new Channel(from != null ? from.getName() : "", url, channelId != null ? channelId : ""));
            final Fragment fragment = Fragment.instantiate(this, NormalChannelFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().add(R.id.screens_page_content, fragment).commit();
            // the list loads once it is shown, after the commit has attached it
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ((LoadableFragment) fragment).onVisibilityChanged(true);
                }
            });
        }
    }

    public String getPageRef() {
        return pageRef;
    }

    /** The bar shown under a list shared as an image. */
    public View getFootView() {
        return titleView;
    }
}
