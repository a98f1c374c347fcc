package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;

/**
 * The web tab of IfengTabMainActivity: WebFragment's page for the url the channel of the argument
 * "extra.com.ifeng.news.channel" carries as its api.
 */
public class IfengWebFragment extends WebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            Channel channel = args.getParcelable("extra.com.ifeng.news.channel");
            if (channel != null) {
                if (!args.containsKey("extra.com.ifeng.news2.channel")) {
                    args.putParcelable("extra.com.ifeng.news2.channel", channel);
                }
                if (TextUtils.isEmpty(args.getString("com.tortemex.news.web_fragment.WEB_URL"))) {
                    args.putString("com.tortemex.news.web_fragment.WEB_URL", channel.getApi());
                }
            }
        }
        super.onCreate(savedInstanceState);
    }

    /** Picking the tab again loads the page anew. */
    public void onTabSelected() {
        if (getView() != null) {
            reload();
        }
    }
}
