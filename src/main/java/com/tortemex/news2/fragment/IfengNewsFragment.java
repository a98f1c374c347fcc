package com.tortemex.news2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jaltavia.app.BaseFragmentActivity;
import com.jaltavia.loader.LoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.TopBarHidePlaceHolder;
import com.tortemex.news2.widget.UniversalViewPager;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelFragmentFactory;
import unnamed.DeviceUtils2;
import unnamed.AppConfig;
import unnamed.KeyEventHandler;

/**
 * The news tab of IfengTabMainActivity: the subscribed channels as pages, with the channel tabs
 * in a top bar that hides while a list scrolls up. The channel pages come from
 * ChannelFragmentFactory and are children of this fragment.
 */
public class IfengNewsFragment extends Fragment {

    /** Set while a channel page makes its first request. */
    public static boolean loadingChannel = false;
    /** Set once the recommend channel has been pulled down. */
    public static boolean recommendPulled = false;

    private static Channel currentChannel;
    private static String pendingChannelId;

    public boolean topBarShowing = true;
    public RelativeLayout tabLayout;
    public ViewFlipper titleFlipper;
    public TextView leftText;
    public TextView rightText;

    private View rootView;
    private UniversalViewPager viewPager;
    private ChannelTabLayout navigator;
    private ChannelPagerAdapter pagerAdapter;
    private ArrayList<Channel> channels = new ArrayList<Channel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ifeng_news_fragment, container, false);
        tabLayout = (RelativeLayout) rootView.findViewById(R.id.news_top_bar);
        // the tab is laid out behind the clear status bar: the bar reaches behind it, as its lists' place holders count
        if (getActivity() instanceof IfengTabMainActivity && ((IfengTabMainActivity) getActivity()).isStatusBarTranslucent()) {
            tabLayout.setPadding(0, DeviceUtils2.getStatusBarHeight(getActivity()), 0, 0);
        }
        if (AppConfig.isNightMode) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.main_tab_bg_night));
        }
        titleFlipper = (ViewFlipper) rootView.findViewById(R.id.news_title_flipper);
        leftText = (TextView) rootView.findViewById(R.id.left_txt);
        rightText = (TextView) rootView.findViewById(R.id.right_txt);
        navigator = (ChannelTabLayout) rootView.findViewById(R.id.news_channel_tabs);
        viewPager = (UniversalViewPager) rootView.findViewById(R.id.news_channel_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position < channels.size()) {
                    Channel previous = currentChannel;
                    currentChannel = channels.get(position);
                    sendPageStatistic(getActivity(), currentChannel.getId(),
                            StatisticUtil.StatisticPageType.ch.toString(),
                            previous != null ? previous.getId() : "");
                }
                // the page the adapter has just made primary loads its list now that it shows
                Fragment page = pagerAdapter != null ? pagerAdapter.getCurrentFragment() : null;
                if (page instanceof LoadableFragment) {
                    ((LoadableFragment) page).onVisibilityChanged(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        rootView.findViewById(R.id.news_channel_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubscription();
            }
        });
        refreshChannels();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // a channel added elsewhere (the search results page) marks the channels updated
        if (IfengNewsApp.getInstance().isChannelUpdated()) {
            IfengNewsApp.getInstance().setChannelUpdated(false);
            refreshChannels();
        }
    }

    /**
     * Opens the user's channels for editing over the pages. SubscriptionNewFragment takes over the
     * title bar and the back key, and on back pops itself and calls refreshChannels.
     */
    private void showSubscription() {
        final BaseFragmentActivity host = (BaseFragmentActivity) getActivity();
        final SubscriptionNewFragment subscription = new SubscriptionNewFragment();
        AppConfig.subscriptionPageShowing = true;
        host.getSupportFragmentManager().beginTransaction()
                .add(R.id.news_subscription_container, subscription).addToBackStack(null).commit();
        host.addDispatchKeyEventListener(new KeyEventHandler() {
            @Override
            public boolean onKey(KeyEvent event) {
                if (!subscription.isAdded()) {
                    host.removeDispatchKeyEventListener(this);
                    return false;
                }
                return subscription.handleKeyEvent(event);
            }
        });
    }

    /** Reads the subscribed channels again and rebuilds the pages, keeping the current channel. */
    public void refreshChannels() {
        if (viewPager == null) {
            return;
        }
        // the user's channels in the order the subscription screens edit them
        channels = new ArrayList<Channel>(AppConfig.subscriptionBean.getOrderChannels());
        if (channels.isEmpty()) {
            Channel defaultChannel = ChannelFragmentFactory.getDefaultChannel();
            if (defaultChannel != null) {
                channels.add(defaultChannel);
            }
        }
        pagerAdapter = new ChannelPagerAdapter(getActivity(), getChildFragmentManager(), channels);
        viewPager.setAdapter(pagerAdapter);
        navigator.setViewPager(viewPager);
        String target = pendingChannelId != null ? pendingChannelId
                : (currentChannel != null ? currentChannel.getId() : null);
        pendingChannelId = null;
        int index = indexOf(target);
        viewPager.setCurrentItem(index < 0 ? 0 : index, false);
        currentChannel = channels.isEmpty() ? null : channels.get(viewPager.getCurrentItem());
    }

    private int indexOf(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return -1;
        }
        for (int i = 0; i < channels.size(); i++) {
            if (channelId.equals(channels.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** Shows the page of the channel with this id; before the pages exist it is kept for them. */
    public void selectChannel(String channelId) {
        int index = indexOf(channelId);
        if (viewPager != null && index >= 0) {
            viewPager.setCurrentItem(index, false);
        } else if (viewPager == null) {
            pendingChannelId = channelId;
        }
    }

    public void selectChannel(Channel channel) {
        if (channel != null) {
            selectChannel(channel.getId());
        }
    }

    public static Channel getCurrentChannel() {
        return currentChannel;
    }

    public Fragment getCurrentFragment() {
        return pagerAdapter != null ? pagerAdapter.getCurrentFragment() : null;
    }

    /** The top bar, above which the main activity shows its popups. */
    public View getAnchorView() {
        return tabLayout;
    }

    public void showTopBar(TopBarHidePlaceHolder placeHolder) {
        setTopBarShowing(true, placeHolder);
    }

    public void hideTopBar(TopBarHidePlaceHolder placeHolder) {
        setTopBarShowing(false, placeHolder);
    }

    private void setTopBarShowing(boolean showing, TopBarHidePlaceHolder placeHolder) {
        if (topBarShowing == showing || tabLayout == null) {
            return;
        }
        topBarShowing = showing;
        tabLayout.animate().translationY(showing ? 0 : -tabLayout.getHeight()).setDuration(200).start();
        if (placeHolder != null) {
            placeHolder.setTopBarShowing(showing);
        }
    }

    /** Shows the top bar's shadow (while the channel list is scrolled) or hides it (list at its top). */
    public void setShadowVisibility(int visibility) {
        if (tabLayout != null) {
            ViewCompat.setElevation(tabLayout, visibility == View.VISIBLE
                    ? 2 * tabLayout.getResources().getDisplayMetrics().density : 0);
        }
    }

    /** Reports the page of a channel: its id, the page type and where the user came from. */
    public static void sendPageStatistic(Context context, String id, String type) {
        sendPageStatistic(context, id, type, StatisticUtil.lastReferrer);
    }

    private static void sendPageStatistic(Context context, String id, String type, String ref) {
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        PageStatistic.newPageStatistic().addID(id).addRef(ref == null ? "" : ref).addTypeStr(type).start();
    }

    /** Frees the shared list view pool when the app exits from the news tab. */
    public static void releaseOnExit() {
        ChannelFragmentFactory.releaseRecycledPool();
    }

    /** Forgets the channel state kept across instances. */
    public static void clearOnExit() {
        currentChannel = null;
        pendingChannelId = null;
        loadingChannel = false;
        recommendPulled = false;
    }

    private static class ChannelPagerAdapter extends FragmentStatePagerAdapter {
        private final Context context;
        private final List<Channel> channels;
        private Fragment currentFragment;

        ChannelPagerAdapter(Context context, FragmentManager fm, List<Channel> channels) {
            super(fm);
            this.context = context;
            this.channels = new ArrayList<Channel>(channels);
        }

        @Override
        public Fragment getItem(int position) {
            return ChannelUtils.createChannelFragment(context, channels.get(position));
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
            currentFragment = (Fragment) object;
        }

        Fragment getCurrentFragment() {
            return currentFragment;
        }
    }
}
