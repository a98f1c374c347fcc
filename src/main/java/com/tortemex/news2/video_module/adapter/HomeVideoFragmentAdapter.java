/*
 * Turns the video module's channel list into pager pages by picking a fragment type for each
 * channel. The constructor copies the list, and getItem hands each channel to createFragment,
 * which sends it down the first branch whose VideoChannelBean check on the channel type matches.
 * setPrimaryItem records the page the pager treats as current, which the host reads through
 * getCurrentFragment.
 */
package com.tortemex.news2.video_module.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.fragment.HeadChannelFragment;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.tortemex.news2.fragment.VideoChannelFragment;
import com.tortemex.news2.util.BaseChannelFragmentPagerAdapter;
import com.tortemex.news2.video_module.domain.VideoChannelBean;
import com.tortemex.news2.video_module.fragment.TVFragment;
import com.tortemex.news2.video_module.fragment.VideoModuleChannelFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;

/**
 * 首页视频页面的适配器
 */
public class HomeVideoFragmentAdapter extends BaseChannelFragmentPagerAdapter {
    /**
     * Holds a copy of the caller's list, so later changes to that list do not change the page
     * count; a null argument leaves it empty.
     */
    private List<Channel> channels = new ArrayList<>();
    private Context context;
    /**
     * Stays null until the pager first calls setPrimaryItem.
     */
    private Fragment currentFragment;

    public HomeVideoFragmentAdapter(Context context, FragmentManager fm, List<Channel> channels) {
        super(fm);
        if (channels != null) {
            this.channels.addAll(channels);
        }
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // With no channels, getCount is 0; the blank Fragment only covers a getItem call made
        // anyway.
        return channels.isEmpty() ? new Fragment() : createFragment(context, channels.get(position));
    }

    /**
     * 用来统一管理栏目与栏目 Fragment 一一对应的关系
     *
     * @param context Context
     * @param channel Channel
     * @return Fragment
     */
    public static Fragment createFragment(Context context, Channel channel) {
        Fragment fragment;
        // The branches are checked in order and the first match wins, so a type that passes two
        // checks takes the earlier branch.
        String id = channel.getType();
        if (VideoChannelBean.isShortVideo(id)) {
            Bundle bundle = new Bundle();
            // A fresh Channel is built from name, api and id so the caller's channel is not
            // changed by the type and chvideo markers set below.
            Channel videoTabChannel = new Channel(channel.getName(), channel.getApi(), channel.getId());
            videoTabChannel.setType("shortvideo");
            videoTabChannel.setChVideo("chvideo");
            bundle.putParcelable("extra.com.ifeng.news2.channel", videoTabChannel);
            fragment = Fragment.instantiate(context, HeadChannelFragment.class.getName(), bundle);
        } else if (VideoChannelBean.isNormal(id)) {
            Bundle bundle = new Bundle();
            Channel videoTabChannel = new Channel(channel.getName(), channel.getApi(), channel.getId());
            videoTabChannel.setChVideo("chvideo");
            bundle.putBoolean("from.video.tab", true);
            bundle.putParcelable("extra.com.ifeng.news2.channel", videoTabChannel);
            fragment = Fragment.instantiate(context, HeadChannelFragment.class.getName(), bundle);
        } else if (VideoChannelBean.isSelected(id)) {
            // The raw type string and the channel id both go to TVFragment.
            fragment = TVFragment.create(id, channel.getId());
        } else if (VideoChannelBean.isWemedia(id)) {
            fragment = VideoModuleChannelFragment.newInstance(channel.getId());
        } else if (VideoChannelBean.isVideo(id)) {
            Bundle bundle = new Bundle();
            // The api is rebuilt from AppConfig.adWeight. For example, channel id 42 gives
            // adWeight followed by "?listtype=list&typeid=42".
            Channel chVideoChannel = new Channel(channel.getName(), AppConfig.adWeight + "?listtype=list&typeid=" + channel.getId(), channel.getId());
            chVideoChannel.setChVideo("chvideo");
            bundle.putBoolean("from.video.tab", true);
            bundle.putParcelable("extra.com.ifeng.news2.channel", chVideoChannel);
            bundle.putBoolean("KEY_IS_FROM_VIDEO_MODULE", true);
            bundle.putBoolean("video_list_from_video_module", true);
            fragment = Fragment.instantiate(IfengNewsApp.getInstance(), NormalChannelFragment.class.getName(), bundle);
        } else {
            // No type check matched, so the channel name picks the fragment, and the original
            // channel object is passed unchanged.
            String name = channel.getName();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra.com.ifeng.news2.channel", channel);
            bundle.putString("extra.com.ifeng.news2.video.play.chvideo", "chvideo");
            bundle.putBoolean("KEY_IS_FROM_VIDEO_MODULE", true);
            if (VideoChannelBean.isIfengTV(name)) {
                fragment = Fragment.instantiate(IfengNewsApp.getInstance(), VideoChannelFragment.class.getName(), bundle);
            } else if (VideoChannelBean.isLive(name)) {
                bundle.putBoolean("from.video.tab", true);
                fragment = Fragment.instantiate(IfengNewsApp.getInstance(), NormalChannelFragment.class.getName(), bundle);
            } else {
                fragment = VideoModuleChannelFragment.newInstance(channel.getId());
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getName();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Assumes the base adapter passes the Fragment object that getItem created for this page.
        currentFragment = (Fragment) object;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
