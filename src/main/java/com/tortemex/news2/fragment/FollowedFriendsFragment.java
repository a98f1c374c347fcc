package com.tortemex.news2.fragment;

/**
 * The "follow" channel: the feed of the people the user follows, listed as NormalChannelFragment
 * lists the channel of the argument "extra.com.ifeng.news2.channel".
 */
public class FollowedFriendsFragment extends NormalChannelFragment {
}
