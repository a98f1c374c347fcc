/*
 * Shows one channel on its own screen, keyed by a channel id passed in the intent. start()
 * substitutes the id "discover_more", with a default title, when no id is given. onCreate reads
 * the extras, sets the top-bar title and calls loadChannel. loadChannel looks the id up in
 * AppConfig.channelList and then in the subscription channel map, then builds either a
 * NormalChannelFragment, an FmFragment or a ChannelUtils fragment and swaps it into the content
 * container. For channels that qualify, it also triggers the fragment's first load.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.FmFragment;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.jaltavia.loader.LoadableFragment;

import java.util.Iterator;
import java.util.Map;

import unnamed.AppConfig;

public class TopLeftActivity extends AppBaseActivity {
    private Fragment contentFragment;
    private IfengTop topBar;
    private String key;
    private String uri;
    private String title;

    /**
     * The default title applies only when the id is also empty. For example, start(ctx, null,
     * null, u) opens "discover_more" with the discover_more string as its title, while a non-empty
     * id passes the title through unchanged, even if it is null.
     */
    public static void start(Context context, String channelId, String title, String uri) {
        if (TextUtils.isEmpty(channelId)) {
            channelId = "discover_more";
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.discover_more);
            }
        }
        Intent intent = new Intent(context, TopLeftActivity.class);
        intent.putExtra("key", channelId);
        intent.putExtra("title", title);
        intent.putExtra("uri", uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_left_activity_layout);
        key = getIntent().getStringExtra("key");
        title = getIntent().getStringExtra("title");
        topBar = (IfengTop) findViewById(R.id.top);
        // The uri is kept only for "discover_more". For every other key it stays null, and only
        // the discover_more branch reads it.
        if ("discover_more".equals(key)) {
            uri = getIntent().getStringExtra("uri");
        }
        // A non-empty title from the intent wins. An empty one falls back to the channel name in
        // loadChannel.
        if (!TextUtils.isEmpty(title)) {
            topBar.setTextContent(title);
        }
        loadChannel(key);

        PageStatistic.newPageStatistic().addID(key).addType(StatisticUtil.StatisticPageType.ch).start();
    }

    private void loadChannel(String key) {
        // With an empty key no fragment is added, and the screen shows only the top bar.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        Channel channel = null;

        // The first match in channelList wins. The subscription map is searched only if nothing
        // matched.
        for (Channel ch : AppConfig.channelList) {
            if (key.equals(ch.getId()) || key.equals(ch.getId())) {
                channel = ch;
                break;
            }
        }

        if (channel == null) {
            Iterator<Map.Entry<String, Channel>> iterator = AppConfig.subscriptionBean.getChannels().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Channel> next = iterator.next();
                Channel value = next.getValue();
                // Null map values are skipped before their id is compared.
                if (value != null) {
                    if (value.getId().equals(key)) {
                        channel = value;
                        break;
                    }
                }
            }
        }
        if (channel != null && TextUtils.isEmpty(title)) {
            title = channel.getName();
            topBar.setTextContent(title);
        }

        // These two keys get a freshly built Channel after any title was taken from a matched one.
        // They therefore load even when neither list contains them.
        if ("discover_more".equals(key)) {
            channel = new Channel(key, uri, key);
        } else if ("fm".equals(key)) {
            channel = new Channel();
        }

        if (channel != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if ("discover_more".equals(key)) {
                Bundle args = new Bundle();
                // The same channel is stored under both extra keys.
                args.putParcelable("extra.com.ifeng.news.channel", channel);
                // NormalChannelFragment reads the channel under the news2 name
                args.putParcelable("extra.com.ifeng.news2.channel", channel);
                args.putBoolean("com.tortemex.news.channel.flag_channel_list", false);
                contentFragment = Fragment.instantiate(this, NormalChannelFragment.class.getName(), args);
            } else if ("fm".equals(key)) {
                Bundle args = new Bundle();
                args.putBoolean("is_pay_type_key", false);
                contentFragment = Fragment.instantiate(this, FmFragment.class.getName(), args);

                // Records "fm" as the current page in the app's page recorder.
                IfengNewsApp
                .getInstance()
                .getPageRecorder()
                .setCurrentPage("fm");
            } else {
                contentFragment = ChannelUtils.createChannelFragment(this, channel);
            }
            transaction.replace(R.id.top_left_content, contentFragment);
            // Unlike commit(), this does not throw if the activity state has already been saved.
            transaction.commitAllowingStateLoss();

            // Auto-load applies only when the channel is neither addable nor up/down-supported
            // according to ChannelUtils. "discover_more" always auto-loads.
            boolean shouldAutoLoad = !ChannelUtils.isChannelAddable(channel.getName(), channel.getFlag())
                    && !ChannelUtils.isUpdownSupportedChannel(channel.getName(), channel.getId());

            if ("discover_more".equals(key)) {
                shouldAutoLoad = true;
            }

            // Only fragments that are LoadableFragment instances get the visibility call that
            // starts their load.
            if (contentFragment instanceof LoadableFragment && shouldAutoLoad) {

                // Posted so that onVisibilityChanged runs on a later message-loop pass, after the
                // committed transaction has had a chance to attach the fragment.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        ((LoadableFragment) contentFragment).onVisibilityChanged(true);
                    }
                });
            }
        }
    }
}
