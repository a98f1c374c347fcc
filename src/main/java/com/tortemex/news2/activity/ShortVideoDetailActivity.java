package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.fragment.HeadChannelFragment;
import com.tortemex.news2.short_video.ShortVideoStartBean;

/**
 * The short video page: the short videos of the channel (or of the list url) the
 * "small_video_start_bean" names, played one after another in HeadChannelFragment's short
 * video list.
 */
public class ShortVideoDetailActivity extends AppBaseActivity {

    public static void start(Context context, View itemView, ShortVideoStartBean startBean) {
        Intent intent = new Intent(context, ShortVideoDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("small_video_start_bean", startBean);
        intent.putExtras(extras);
        context.startActivity(intent);
        if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).overridePendingTransition(R.anim.fade_in, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_fragment_page);
        findViewById(R.id.screens_page_title).setVisibility(View.GONE);
        Object extra = getIntent().getExtras() != null ? getIntent().getExtras().get("small_video_start_bean") : null;
        if (!(extra instanceof ShortVideoStartBean)) {
            finish();
            return;
        }
        ShortVideoStartBean startBean = (ShortVideoStartBean) extra;
        Channel from = startBean.getChannel();
        String api = !TextUtils.isEmpty(startBean.getUrl()) ? startBean.getUrl() : (from != null ? from.getApi() : null);
        if (TextUtils.isEmpty(api)) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Channel channel = new Channel(from != null ? from.getName() : "", api, from != null ? from.getId() : "");
            channel.setType("shortvideo");
            Bundle args = new Bundle();
            args.putParcelable("extra.com.ifeng.news2.channel", channel);
            Fragment fragment = Fragment.instantiate(this, HeadChannelFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().add(R.id.screens_page_content, fragment).commit();
        }
    }
}
