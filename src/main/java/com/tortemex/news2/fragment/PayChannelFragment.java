/*
 * Hosts a swipeable set of channel pages inside its activity. The channel list comes from a menu
 * list in the intent or from a factory default, and a tab strip and pager show one child fragment
 * per channel. The pager's adapter creates, caches and saves those fragments, tagging each with
 * its channel name, and the rest of the class finds them by that tag. Selecting a page, by swipe
 * or tab, does four things: it updates the static current and previous channel, tells the affected
 * children they are hidden or shown, flushes dwell-time statistics, and posts a delayed switch
 * message that records channel statistics and ad exposure. A main-looper handler fades out the
 * offline tip and the header progress area. onCreate must run before onCreateView, which binds
 * views, wires listeners and only then sends the first switch message through the handler created
 * during setup.
 */
package com.tortemex.news2.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.activity.MyRecSubscriptionActivity;
import com.tortemex.news2.activity.OfflineCachingActivity;
import com.tortemex.news2.activity.PayChannelActivity;
import com.tortemex.news2.activity.SplashActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.UniversalViewPager;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.app.BaseFragment;
import com.jaltavia.app.BaseFragmentActivity;
import com.jaltavia.loader.LoadableFragment;
import com.jaltavia.loader.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.AdvertDispatcher;
import unnamed.AdvertManager;
import unnamed.AdvertRequest;
import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.AppPrefs;
import unnamed.ChannelFragmentFactory;
import unnamed.ChannelManager;
import unnamed.DeviceUtils2;
import unnamed.ImageRequest;
import unnamed.NetworkListener;
import unnamed.NetworkUtils;
import unnamed.ReceiverManager;
import unnamed.UrlBuilder;
import unnamed.UserAccountStore;

public class PayChannelFragment extends BaseFragment implements NetworkListener,
        PayChannelActivity.OnChannelEventListener, PageListViewWithHeader.OnProgressListener,
        LoadableFragment.PageListener {

    private final String simpleName = PayChannelFragment.class.getSimpleName();

    /**
     * Static, so the previous and current channel, and currentPosition below, are shared by every
     * instance and outlive a recreated fragment. flushStatistic and setStatisticChannel read them
     * without an instance.
     */
    private static Channel previousChannel = null;
    private static Channel currentChannel = null;
    // 当前的页面
    private static int currentPosition = 0;
    /**
     * Set in updatePrimaryItem to the fragment found under the newly selected channel's tag. It
     * can be null when that fragment has not been added yet.
     */
    private Fragment currentFragment = null;
    /**
     * Created in setupViews only while the fragment is attached. sendSwitchMessage uses it without
     * a check, so that method must not run before setupViews.
     */
    private ChannelSwitchHandler switchHandler = null;
    // 为 false 时，下一次页面切换不记录左右滑动统计
    private boolean skipNextPageChange = true;
    private long lastSelectTime = 0L;
    /**
     * Time of the last page statistic or page change. Tab selections record a page statistic only
     * when at least 3,000 ms have passed since this time.
     */
    private long lastStatTime = 0L;
    /**
     * When true, the next tab selection skips its page statistic. onPageSelected clears it on
     * every page change.
     */
    public static boolean suppressStatistic = false;
    private String selectedChannelId;
    /**
     * Pager index chosen in bindViews. It is kept so setupViews can apply it again once the
     * adapter is attached.
     */
    private int initialPagerItem = 0;

    // 已加载过的频道 id
    private Set<String> loadedChannelIds = new HashSet<String>();
    /**
     * Used only to reset a channel flag of 6 to 0 three seconds after a page switch.
     */
    private ChannelManager channelRequester = null;
    // 频道列表
    private ArrayList<Channel> channels = null;

    private View rootView;
    public UniversalViewPager viewPager;
    private RelativeLayout viewPagerWrapper;
    private ChannelTabLayout tabLayout;
    private ImageView headerProgress;
    public View headContent;
    private View offlineTips;
    private TextView recommendNum;

    /**
     * Stays 0 when there are five or more channels. In that case the tab strip and the two side
     * slots keep their layout widths.
     */
    private int tabWidth;

    /**
     * 是否隐藏
     */
    private boolean hidden;

    /**
     * Read and cleared in onResume. When true, it can move the pager to the channel whose id is
     * exclusive.
     */
    private boolean needsScrollToExclusive;

    // 100：渐隐离线提示；102：渐隐顶部加载条；300：立即移除离线提示
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every message is dropped once the fragment is detached, since each case touches
            // views and needs getActivity() to load animations.
            if (isActive()) {
                switch (msg.what) {
                    // Message 100 fades the offline tip out and hides it when the animation ends.
                    // showOfflineTips sends it 5,000 ms after showing the tip.
                    case 100: {
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_z);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                offlineTips.clearAnimation();
                                offlineTips.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        offlineTips.startAnimation(anim);
                        break;
                    }
                    // Message 102 fades the header progress area out. It is sent 1,000 ms after
                    // progress switches on, and removed if progress switches off first.
                    case 102: {
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                headContent.setVisibility(View.GONE);
                            }
                        });
                        headContent.startAnimation(anim);
                        break;
                    }
                    // Message 300 removes every pending message, including a queued 100 or 102
                    // fade, then hides the tip at once without animation.
                    case 300:
                        removeCallbacksAndMessages(null);
                        offlineTips.clearAnimation();
                        offlineTips.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelRequester = new ChannelManager();
        Intent intent = getActivity().getIntent();

        // The menu list passed in the intent takes priority. Each entry becomes a Channel with id,
        // name, type and api copied over, and the selected channel id extra is read only on this
        // path.
        ArrayList<ConfigurationInfo.HeadLeftMenu> freeChannels = (ArrayList<ConfigurationInfo.HeadLeftMenu>) intent
						.getSerializableExtra("headLeftMenu");
        if (freeChannels != null && freeChannels.size() > 0) {
            channels = new ArrayList<Channel>();
            for (ConfigurationInfo.HeadLeftMenu headLeftMenu : freeChannels) {
                Channel c = new Channel();
                c.setId(headLeftMenu.getChId());
                c.setName(headLeftMenu.getTitle());
                c.setType(headLeftMenu.getType());
                c.setApi(headLeftMenu.getUrl());
                channels.add(c);
            }
            selectedChannelId = intent.getStringExtra("selectedChannelID");// 选中的channel
        } else {
            // Without a non-empty intent list, the channels come from the factory and
            // selectedChannelId stays null, so bindViews opens the first page.
            channels = ChannelFragmentFactory.loadHeadLeftMenuChannels(getActivity());
        }

        // Sets a default only when the static field holds no channel, so a channel left by an
        // earlier instance is kept.
        if (currentChannel == null && !channels.isEmpty()
                ) {
            currentChannel = channels.get(0);
        }

        int channelNum = 0;
        if (channels != null && channels.size() > 0) {
            channelNum = channels.size();
        }
        // 少于5个时不铺满屏幕，设置一下每个item宽度
        if (channelNum > 0 && channelNum < 5) {
            // With fewer than five channels, the width is split into the channel count plus two
            // slots; the extra two are the left and right views sized in setupViews. For example,
            // 3 channels on a 1080 px screen give 1080 / 5 = 216 px per tab.
            int screenWidth = DeviceUtils2.getScreenWidth(getContext());
            channelNum = channelNum + 2;
            tabWidth = screenWidth / channelNum;
        }

        // Marks the start time that flushStatistic later subtracts to get the dwell time.
        resetStatistic();
    }

    /**
     * Needs bindViews to have filled tabLayout, viewPager, headContent and offlineTips. It then
     * wires the tab strip, the back slot, the pager adapter and the listeners.
     */
    private void setupViews() {
        View leftTab = rootView.findViewById(R.id.pay_channel_top_left);
        if (tabWidth > 0) {
            tabLayout.setTabWidthPx(tabWidth);

            View rightTab = rootView.findViewById(R.id.pay_channel_top_right);
            leftTab.getLayoutParams().width = tabWidth;
            rightTab.getLayoutParams().width = tabWidth;
            leftTab.requestLayout();
            rightTab.requestLayout();
        }
        // 返回按钮
        leftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The left slot acts as a back button and finishes the hosting activity.
                getActivity().finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tabLayout
                .setOnItemSelectedListener(new ChannelTabLayout.OnTabSelectedListener() {

                    @Override
                    public void onTabReselected(int position) {
                    }

                    @Override
                    public void onTabSelected(int position) {
                        // Marks the coming page change as caused by a tap, so onPageSelected skips
                        // its left/right swipe statistic for that one change.
                        skipNextPageChange = false;
                        final int viewpagerTabIndex = viewPager
                                .getCurrentItem();
                        // Tapping the tab that is already showing produces no page change, so the
                        // current channel's fragment is loaded and marked visible directly.
                        if (viewPager != null && position == viewpagerTabIndex
                                && !channels.isEmpty()
                                && position < channels.size()) {
                            String fragmentTag = channels.get(position).getName();
                            Fragment fragment = getActivity()
                                    .getSupportFragmentManager()
                                    .findFragmentByTag(fragmentTag);
                            loadFragment(fragment, position, true);
                        } else {
                            if (!channels.isEmpty()
                                    && viewPager.getCurrentItem() < channels
                                    .size()) {

                                    // Otherwise, currentChannel and currentPosition are synced
                                    // with whatever item the pager reports at this moment.
                                    currentChannel = channels.get(viewPager
                                            .getCurrentItem());

                                currentPosition = viewPager.getCurrentItem();
                            }

                            lastSelectTime = System.currentTimeMillis();
                            // Throttle example: if lastStatTime is 10,000 ms and a tab is tapped
                            // at 12,500 ms, no statistic is recorded; a tap at 13,000 ms or later
                            // records one.
                            if (lastSelectTime - lastStatTime >= 3 * 1000
                                    && currentChannel != null
                                    && !TextUtils.isEmpty(currentChannel.getId())) {
                                if (!suppressStatistic) {
                                    recordPageStatistic(currentChannel.getId(),
                                            StatisticUtil.StatisticPageType.ch);
                                }
                            }
                            // Updated whether or not a statistic was recorded, so rapid taps keep
                            // pushing the 3,000 ms window forward.
                            lastStatTime = System.currentTimeMillis();
                        }
                    }
                });

        // Registration and the switch handler need a live activity. The activity is cast to
        // PayChannelActivity, so this fragment only works inside that activity.
        if (isActive()) {
            ReceiverManager.getInstance((IfengNewsApp) getActivity().getApplication()).addNetworkListener(this);
            ((PayChannelActivity) getActivity()).setOnChannelEventListener(this);

            switchHandler = new ChannelSwitchHandler(
                    (PayChannelActivity) getActivity());
        }

        // The adapter uses the activity's fragment manager, so channel-name tags must be unique
        // across that activity. Setting initialPagerItem here applies the index picked before any
        // adapter existed.
        viewPager
                .setAdapter(new IfengFragmentStatePagerAdapter(getActivity(),
                        getActivity().getSupportFragmentManager()));
        viewPager.setCurrentItem(initialPagerItem);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Publishes the display width in pixels to a shared config field.
        AppConfig.screenWidthThreshold = dm.widthPixels;

        offlineTips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Taps that arrive after the fragment is detached are ignored.
                if (!isActive()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (currentChannel == null
                        && !channels.isEmpty()
                        ) {
                    currentChannel = channels.get(0);
                }
                // Opens the offline caching screen with the current channel id, or an empty id
                // when there is no channel. Message 300 then hides the tip at once.
                OfflineCachingActivity.launch(getActivity(), true,currentChannel == null ? "":currentChannel.getId());
                uiHandler.sendEmptyMessage(300);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The tab strip is bound after the adapter is set, so it can read the page count and the
        // titles.
        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // A false flag means the change came from a tab tap; the flag is reset and no
                // swipe statistic is recorded. Otherwise, moving from position 2 to 3 records
                // right, 3 to 2 records left, and the same position records nothing.
                if (!skipNextPageChange) {
                    skipNextPageChange = true;
                } else {
                    if (position > currentPosition) {
                        recordAction(StatisticUtil.StatisticRecordAction.right);
                    } else if (position < currentPosition) {
                        recordAction(StatisticUtil.StatisticRecordAction.left);
                    }
                }

                // previousChannel must be set before flushStatistic runs, because that method
                // charges the elapsed time to the channel being left.
                previousChannel = currentChannel;
                currentPosition = position;

                if (!channels.isEmpty()
                        && currentPosition < channels.size()) {
                        currentChannel = channels.get(position);
                    // Both fragments are looked up by channel name as tag. The leaving one is told
                    // it is hidden and the arriving one that it is shown.
                    String fragmentTag = previousChannel == null ? null : previousChannel.getName();
                    Fragment fragment = getActivity()
                            .getSupportFragmentManager().findFragmentByTag(
                                    fragmentTag);
                    if (fragment != null) {
                        fragment.onHiddenChanged(true);
                    }
                    fragment = getActivity().getSupportFragmentManager().findFragmentByTag(currentChannel.getName());
                    if (fragment != null) {
                        fragment.onHiddenChanged(false);
                    }
                    flushStatistic();
                    setStatisticChannel();
                    // Debounced, so only the last switch in a 3,000 ms window reaches the switch
                    // handler.
                    sendSwitchMessage(previousChannel, currentChannel);

                    // After 3,000 ms, any channel with flag 6 has its flag set to 0. The runnable
                    // reads the static fields when it runs, so after another quick swipe it checks
                    // the newer pair of channels.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (previousChannel != null
                                    && previousChannel.getFlag() == 6) {
                                channelRequester.updateChannelFlag(previousChannel.getId(), 0);
                            }
                            if (currentChannel != null
                                    && currentChannel.getFlag() == 6) {
                                channelRequester.updateChannelFlag(currentChannel.getId(), 0);
                            }
                        }
                    }, 3000);
                }

                ((IfengFragmentStatePagerAdapter) viewPager.getAdapter())
                        .updatePrimaryItem(position);

                // Falls back to the first channel when no current channel is held after the steps
                // above.
                if (currentChannel == null
                        && !channels.isEmpty()
                        ) {
                    currentChannel = channels.get(0);
                }

                // The channel-show and ad-dispatch notifications are sent only for a channel with
                // a non-empty id.
                if (currentChannel != null
                        && !TextUtils.isEmpty(currentChannel.getId())) {
                    IfengNewsApp.getInstance().getDataCache().sendChannelShow(currentChannel.getId());
                    AdvertDispatcher.getInstance().onChannelSelected(currentChannel.getId());
                }
                // Restarts the 3,000 ms tab statistic window and re-enables tab statistics after
                // every page change.
                lastStatTime = System.currentTimeMillis();
                suppressStatistic = false;
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Starts one action statistic that carries only the swipe direction.
     */
    private void recordAction(StatisticUtil.StatisticRecordAction action) {
        ActionStatistic.newActionStatistic().addType(action).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters. bindViews finds the views and picks the start page; setupViews needs
        // those views and creates switchHandler; initChannelFromIntent sends the first switch
        // message through that handler.
        rootView = inflater
                .inflate(R.layout.fragment_pay_channel, null);
        bindViews(rootView);
        setupViews();
        initChannelFromIntent();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 triggers a credit sync whatever the request code is.
        if (resultCode == 101) {
            // 消息中心有登录的跳转
            UserCreditManager.syncCredit(getContext());
        }
        // Only a logged-in user returning from request 101 is sent on to the subscription screen,
        // with the current channel id or an empty one.
        if (UserAccountStore.getInstance().isLoggedIn()) {
            switch (requestCode) {
                case 101:
                    if (currentChannel == null && !channels.isEmpty()) {
                        currentChannel = channels.get(0);
                    }
                    MyRecSubscriptionActivity.launch(getActivity(), currentChannel == null ? "":currentChannel.getId());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds the time since the last start mark to the saved total, records that total against
     * previousChannel, then restarts the mark and zeroes the total. For example, a mark at 10,000
     * ms, now at 25,000 ms and a saved 2,000 ms record 17,000 ms.
     */
    public static void flushStatistic() {

        long consumedTime = System.currentTimeMillis()
                - StatisticUtil.getStartTime();
        StatisticUtil.setSavedTime(StatisticUtil.getSavedTime()
                + consumedTime);

        StatisticUtil.recordChannelDuration(previousChannel, null,
                StatisticUtil.getSavedTime(), null, null, null);

        StatisticUtil.markStartTime();
        StatisticUtil.setSavedTime(0L);
    }

    /**
     * Hands the current channel to the bottom-news statistic; onPageSelected calls it after each
     * page change.
     */
    public static void setStatisticChannel() {
        StatisticUtil.recordBottomNews(currentChannel);
    }

    private void bindViews(View parent) {
        tabLayout = (ChannelTabLayout) parent.findViewById(R.id.slidingTabLayout);
        viewPagerWrapper = (RelativeLayout) parent.findViewById(R.id.viewpager_wrapper);
        viewPager = (UniversalViewPager) parent.findViewById(R.id.viewpager);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        // 默认显示 intent 中选中的频道
        int viewPagerCurrentItem = 0;
        // Picks the page whose id equals the intent's selected id. With no match or no id, it
        // stays on page 0 and leaves the static current channel and position unchanged.
        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                if (!TextUtils.isEmpty(selectedChannelId) &&
                        selectedChannelId.equals(channels.get(i).getId())) {
                    viewPagerCurrentItem = i;
                    currentPosition = i;
                    currentChannel = channels.get(i);
                    break;
                }
            }
        }

        // This is set before any adapter exists, so initialPagerItem keeps the index for
        // setupViews to set again after attaching the adapter.
        viewPager.setCurrentItem(viewPagerCurrentItem);
        initialPagerItem = viewPagerCurrentItem;
        headContent = parent.findViewById(R.id.head_content);
        headerProgress = (ImageView) headContent.findViewById(R.id.header_progress);
        // The offline tip is inflated on its own, starts hidden, and is added to the pager wrapper
        // at full width.
        offlineTips = LayoutInflater.from(getActivity()).inflate(R.layout.offline_tips_layout,null);
        recommendNum = (TextView) offlineTips.findViewById(R.id.recommend_num);
        View arrow = offlineTips.findViewById(R.id.offline_arrow);
        arrow.setVisibility(View.VISIBLE);
        offlineTips.setVisibility(View.GONE);
        recommendNum.setGravity(Gravity.CENTER_HORIZONTAL);

        viewPagerWrapper.addView(offlineTips,
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onProgressSwitched(boolean isProgressSwitched) {
        if (AppLogger2.devMode) {
            AppLogger2.error(this, "isProgressSwitched:"
                    + isProgressSwitched);
        }
        if (isActive()) {
            // Progress on: the header fades out 1,000 ms later, if it is showing. Progress off:
            // any pending fade is cancelled, the header is shown, and its fade-in and the progress
            // bar's translate animation restart.
            if (isProgressSwitched) {
                if (headContent != null
                        && headContent.getVisibility() != View.GONE) {
                    uiHandler.sendEmptyMessageDelayed(102, 1000L);
                }
            } else {
                if (headContent != null) {
                    uiHandler.removeMessages(102);
                    headContent.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                    headContent.startAnimation(anim);
                    headerProgress.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.translate));
                }
            }
        }
    }

    /**
     * 从Intent中取出相关信息
     */
    private void initChannelFromIntent() {
        // Runs only before the app counts as started. It records an app start with the previous
        // page type and the out-link URL extra (or an empty string when absent), then sets the
        // page type to 1.
        if (!IfengNewsApp.isStarted) {
            String outLinkUrl = getActivity().getIntent()
                    .getStringExtra("extra.com.ifeng.news2.out_link_url");
            if (outLinkUrl == null) {
                outLinkUrl = "";
            }

            StatisticUtil.recordAppStart(
                    AppBaseActivity.lastPageType, outLinkUrl);

            IfengNewsApp.getInstance().setEnabled(true);
            AppBaseActivity.lastPageType = 1;
        }

        Intent intent = getActivity().getIntent();
        Channel initialChannel = intent
                .getParcelableExtra("channel");
        // With no channels there is no destination, so no switch message is sent.
        if (channels == null || channels.isEmpty()
                ) {
            return;
        }
        // The first switch message goes from the intent's channel extra, which may be null, to the
        // first list channel, even when bindViews opened a different page.
        sendSwitchMessage(initialChannel, channels.get(0));
    }

    /**
     * Replaces any pending switch message and sends a new one after 3,000 ms. For example, swiping
     * A to B then B to C within 3 seconds drops A to B, so only B to C is recorded and gets ad
     * exposure. A null channel is left out of the bundle, and the handler then defaults the
     * destination to the first channel.
     */
    public void sendSwitchMessage(Channel sc, Channel dc) {
        switchHandler.removeMessages(100);
        Message m = switchHandler.obtainMessage();
        Bundle b = m.getData();
        if (sc != null) {
            b.putParcelable("source_channel", sc);
        }
        if (dc != null) {
            b.putParcelable("destination_channel", dc);
        }
        m.what = 100;
        switchHandler.sendMessageDelayed(m, 3 * 1000);
    }

    private void resetStatistic() {
        StatisticUtil.markStartTime();
    }

    @Override
    public void onConnected(NetworkInfo networkInfo) {
    }

    @Override
    public void onDisconnected(NetworkInfo networkInfo) {
    }

    /**
     * Only the network-changed callback re-checks the offline tip; connect and disconnect do
     * nothing here.
     */
    @Override
    public void onChanged(NetworkInfo networkInfo) {
        showOfflineTips();
    }

    private void showOfflineTips() {
        if (isActive()) {
            // Stored time of the last tip, or 0 when none was stored.
            long offlineLastToastTime = AppPrefs.getLong(getActivity(), "offline_toast_tim", 0L);
            if (AppConfig.isOfflineMode) {
                PayChannelActivity activity = (PayChannelActivity) getActivity();
                // Every condition must hold: offline mode, the activity's error flag, no network,
                // the tip hidden, and less than 36,000,000 ms (ten hours) since the stored time.
                if (PayChannelActivity.hasUserOrWelcomeError
                        && !NetworkUtils.isNetworkConnected()
                        && offlineTips.getVisibility() == View.GONE
                        && (System.currentTimeMillis() - offlineLastToastTime < 36000000L)) {
                    //显示离线动画
                    offlineLastToastTime = 0;
                    // Storing 0 makes the next check's gap the full current epoch time, far above
                    // ten hours. Later calls therefore skip this branch until another value is
                    // stored.
                    AppPrefs.putLong(getActivity(), "offline_toast_tim", offlineLastToastTime);
                    offlineTips.setVisibility(View.VISIBLE);
                    recommendNum.setText(getResources().getString(R.string.offline_no_net_tip));
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_z);
                    offlineTips.startAnimation(anim);
                    // Message 100 fades the tip out after five seconds.
                    uiHandler.sendEmptyMessageDelayed(100, 5000L);
                }
            }
        }
    }

    /**
     * 首次加载的频道记入loadedChannelIds，防止重复加载。
     *
     * @param isVisibile 是否可见
     */
    public void loadFragment(Fragment fragment, int position, boolean isVisibile) {
        // Always passes preload as true. prepareFragment can still force visibility to true on a
        // channel's first load.
        prepareFragment(fragment, position, isVisibile, true);
    }

    /**
     * Ignores null and non-loadable fragments. The first call for a channel id adds that id to
     * loadedChannelIds and forces visibility to true when ChannelFragmentFactory.isUpdownSupported
     * reports false; later calls for the same id pass the caller's value through.
     */
    public void prepareFragment(Fragment fragment, int position, boolean isVisibile, boolean isPreload) {
        if (fragment == null || !(fragment instanceof LoadableFragment)) {
            return;
        }
        LoadableFragment loadableFragment = (LoadableFragment) fragment;

        if (!channels.isEmpty()
                && position < channels.size()) {
            Channel channel = channels.get(position);

            if (channel != null
                    && !loadedChannelIds.contains(channel.getId())) {
                loadedChannelIds.add(channel.getId());
                if (!ChannelFragmentFactory.isUpdownSupported(channel)) {
                    isVisibile = true;
                }
            }
        }

        loadableFragment.onVisibilityChanged(isVisibile);
        loadableFragment.onPreloadChanged(isPreload);
    }

    /**
     * Records a page action with id and type joined by the $ separator, as in id=X$type=ch, then
     * restarts the tab statistic window. It does nothing after detach.
     */
    private void recordPageStatistic(String currentFragmentTag,
                                     StatisticUtil.StatisticPageType pageType) {
        if (isActive()) {
            StatisticUtil.recordActionWithContext(getActivity(),
                    StatisticUtil.StatisticRecordAction.page, "id="
                            + currentFragmentTag + "$type="
                            + pageType);
            lastStatTime = System.currentTimeMillis();
        }
    }

    /**
     * Keeps its own fragment and saved-state lists indexed by pager position. instantiateItem and
     * destroyItem share one pending transaction until finishUpdate commits it, and fragments are
     * tagged with their channel name.
     */
    public class IfengFragmentStatePagerAdapter extends
            FragmentStatePagerAdapter {

        private FragmentManager fragmentManager = null;
        private FragmentTransaction currentTransaction = null;
        /**
         * Saved state of pages the pager destroyed, padded with nulls so each index matches its
         * position.
         */
        private ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        /**
         * Index of the page last promoted by updatePrimaryItem; starts at 0.
         */
        private int primaryPosition;
        private Context context;

        public IfengFragmentStatePagerAdapter(Context c, FragmentManager fm) {
            super(fm);
            this.primaryPosition = 0;
            this.fragmentManager = fm;
            context = c;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the channel names.
            return channels.get(position).getName();
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(position);
        }

        @SuppressLint("Recycle")
        @Override
        public Fragment getItem(int position) {
            // Returns null for a position past the list. The fragment for the pager's current item
            // gets high load priority and others normal, and this fragment becomes its page
            // listener.
            Fragment fragment = null;
            if (!channels.isEmpty()
                    && position < channels.size()) {
                Channel channel = channels.get(position);
                fragment = ChannelFragmentFactory
                        .createFragmentForChannel(context, channel);
                ((LoadableFragment) fragment).priority = position == viewPager.getCurrentItem() ? Request.Priority.HIGH
                        : Request.Priority.NORMAL;
                ((LoadableFragment) fragment)
                        .setPageListener(PayChannelFragment.this);
                fragmentManager.beginTransaction().add(fragment, channel.getName());
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = null;
            // A fragment already cached at this position is returned as is, without opening a
            // transaction.
            if (fragments.size() > position) {
                f = fragments.get(position);
                if (f != null) {
                    return f;
                }
            }

            if (this.currentTransaction == null) {
                this.currentTransaction = fragmentManager.beginTransaction();
            }

            f = getItem(position);

            // A page destroyed earlier gets the state saved in destroyItem, so it reopens where it
            // was.
            if (f != null && savedStates.size() > position) {
                SavedState savedState = savedStates.get(position);
                if (savedState != null) {
                    f.setInitialSavedState(savedState);
                }
            }
            // Pads with nulls so set() can store at any position; for example, an empty list and
            // position 3 grow to four entries.
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            fragments.set(position, f);

            if (f != null) {
                if (!channels.isEmpty() && position < channels.size()) {
                    if (ChannelId.sy.toString().equals(channels.get(position).getId())) {
                    }
                }
            }
            // Adds the fragment to the pager container under the channel name tag; finishUpdate
            // commits it later.
            this.currentTransaction.add(container.getId(), f, channels.get(position).getName());
            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Saves the fragment's state at its position before removing it, storing null if
            // saving throws. It then clears the cached fragment so instantiateItem rebuilds it
            // next time.
            Fragment f = (Fragment) object;
            if (this.currentTransaction == null) {
                this.currentTransaction = fragmentManager.beginTransaction();
            }

            while (this.savedStates.size() <= position) {
                this.savedStates.add(null);
            }

            try {
                this.savedStates.set(position, fragmentManager.saveFragmentInstanceState(f));
            } catch (Exception e) {
                this.savedStates.set(position, null);
            }

            while (fragments.size() <= position) {
                fragments.add(null);
            }

            fragments.set(position, null);
            this.currentTransaction.remove(f);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (this.currentTransaction != null) {
                // Committing with allowed state loss keeps a pager update after the activity saved
                // its state from throwing. Executing pending transactions right away lets the tag
                // lookups that follow find the new fragments.
                this.currentTransaction.commitAllowingStateLoss();
                this.currentTransaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        /**
         * Empty, so the base class's primary handling does not run. Primary changes go through
         * updatePrimaryItem, called from onPageSelected and onResume.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {

        }

        @Override
        public int getCount() {
            // The page count follows the channel list size.
            return channels.size();
        }

        public void updatePrimaryItem(final int position) {
            if (!channels.isEmpty() && position < channels.size()) {
                // Clamps the old index in case the list has shrunk; for example, old index 7 with
                // five channels becomes 4.
                primaryPosition = Math.min(primaryPosition, channels.size() - 1);
                Channel primaryChannel = channels.get(primaryPosition);
                final String primaryChannelName = primaryChannel.getName();

                Fragment primaryFragment = fragmentManager.findFragmentByTag(primaryChannelName);
                if (primaryFragment != null) {
                    // The old primary is demoted. When NetworkUtils.isBelow4G() is true it is
                    // unregistered from the data manager; its priority drops to normal; and on the
                    // ChannelId.sy channel its video ad is hidden.
                    if (NetworkUtils.isBelow4G()) {
                        IfengNewsApp.getInstance().getDataManager().unregister(primaryFragment);
                    }
                    if (primaryFragment instanceof LoadableFragment) {
                        ((LoadableFragment) primaryFragment).priority = Request.Priority.NORMAL;
                    }
                    if (primaryFragment instanceof NormalChannelFragment) {
                        NormalChannelFragment fragment = (NormalChannelFragment) primaryFragment;
                        if (ChannelId.sy.toString().equals(channels.get(primaryPosition).getId())) {
                            fragment.hideVideoAd();
                        }
                    }
                }

                Channel newPrimary = channels.get(position);
                final String chName = newPrimary.getName();

                // The new primary is found by tag and kept as currentFragment. It can be null if
                // it has not been added yet.
                primaryFragment = fragmentManager.findFragmentByTag(chName);
                currentFragment = primaryFragment;
                // Loads the new primary unless shouldLoadChannel refuses, then raises its priority
                // to high. For a NormalChannelFragment it also refreshes sports scores.
                if (shouldLoadChannel(channels.get(position))) {
                    loadFragment(primaryFragment, position, false);
                }
                if (primaryFragment != null
                        && primaryFragment instanceof LoadableFragment) {
                    ((LoadableFragment) primaryFragment).priority = Request.Priority.HIGH;
                }
                primaryPosition = position;

                if (primaryFragment instanceof NormalChannelFragment) {
                    NormalChannelFragment fragment = (NormalChannelFragment) primaryFragment;
                    fragment.refreshSportsScores();
                }
            }
        }

        /**
         * Returns false only for the ChannelId.sy channel when up-down loading is supported for
         * it; every other channel loads.
         */
        private boolean shouldLoadChannel(Channel channel) {
            if (ChannelId.sy.toString().equals(channel.getId())) {
                if (ChannelFragmentFactory.isUpdownSupported(channel)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Pauses the content of the BaseFragment at this position. Positions past the list and
         * other fragment types are ignored.
         */
        public void pauseFragment(int position) {
            if (!channels.isEmpty() && position < channels.size()) {
                String currentFragmentTag = channels.get(position).getName();
                Fragment fragment = fragmentManager.findFragmentByTag(currentFragmentTag);
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).pauseContent();
                }
            }
        }

        /**
         * Mirror of pauseFragment that resumes the content instead.
         */
        public void resumeFragment(int position) {
            if (!channels.isEmpty() && position < channels.size()) {
                String currentFragmentTag = channels.get(position).getName();
                Fragment fragment = fragmentManager.findFragmentByTag(currentFragmentTag);
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).resumeContent();
                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps a page only when it is cached at an index inside the list and that channel's
            // name equals the fragment's tag. Otherwise it returns POSITION_NONE so the pager
            // drops and rebuilds the page, for example after reordering leaves a different name at
            // position 2.
            int pos = fragments.indexOf(object);
            if (pos == -1
                    || pos >= (channels.size())
                    || channels.get(pos) == null
                    || TextUtils.isEmpty(channels.get(pos).getName())
                    || !channels.get(pos).getName().equals(((Fragment) object).getTag())) {
                return PagerAdapter.POSITION_NONE;
            } else {
                return PagerAdapter.POSITION_UNCHANGED;
            }
        }

        @Override
        public Parcelable saveState() {
            // Returns null when there are no saved states and no cached fragments. Saved states go
            // under the key states, and each cached fragment under f plus its index, such as f0
            // and f3.
            Bundle bundle = null;
            if (this.savedStates.size() > 0) {
                bundle = new Bundle();
                Fragment.SavedState[] fss = new Fragment.SavedState[this.savedStates.size()];
                this.savedStates.toArray(fss);
                bundle.putParcelableArray("states", fss);
            }
            for (int i = 0; i < this.fragments.size(); i++) {
                Fragment f = this.fragments.get(i);
                if (f != null) {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    String key = "f" + i;

                    try {
                        // A fragment the manager cannot store is skipped without notice.
                        this.fragmentManager.putFragment(bundle, key, f);
                    } catch (Exception ignore) {
                    }
                }
            }

            return bundle;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

            // Replaces both lists. Every key starting with f is parsed as an index, so f3 puts
            // that fragment at position 3 after padding positions 0 to 2 with nulls; the states
            // key does not start with f and is not parsed.
            if (state != null) {
                Bundle bundle = (Bundle) state;
                bundle.setClassLoader(loader);
                Parcelable[] fss = bundle.getParcelableArray("states");
                this.savedStates.clear();
                this.fragments.clear();
                if (fss != null) {
                    for (int i = 0; i < fss.length; i++) {
                        this.savedStates.add((Fragment.SavedState) fss[i]);
                    }
                }
                Iterator localIterator = bundle.keySet().iterator();
                while (localIterator.hasNext()) {
                    String key = (String) localIterator.next();
                    if (key.startsWith("f")) {
                        int index = Integer.parseInt(key.substring(1));
                        Fragment f = this.fragmentManager.getFragment(bundle, key);
                        if (f != null) {
                            while (this.fragments.size() <= index) {
                                this.fragments.add(null);
                            }
                            this.fragments.set(index, f);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isActive()) {
            // When returning from the main tab, records a page action with the current channel id
            // as referrer and ref=back, then clears the flag so this happens once.
            if (StatisticUtil.fromTabMain) {
                if (currentChannel == null
                        && !channels.isEmpty()
                        ) {
                    currentChannel = channels.get(0);
                }


                StatisticUtil.lastReferrer = currentChannel == null ? "" : currentChannel.getId();
                StatisticUtil.lastSource = StatisticUtil.StatisticPageType.ch.toString();

                if (!TextUtils.isEmpty(StatisticUtil.lastReferrer)
                        && !TextUtils.isEmpty(StatisticUtil.lastSource)) {
                    StatisticUtil.recordActionWithContext(
                            getActivity(),
                            StatisticUtil.StatisticRecordAction.page,
                            "id="
                                    + StatisticUtil.lastReferrer
                                    + "$ref=back"
                                    + "$type=" + StatisticUtil.lastSource);
                }
                StatisticUtil.fromTabMain = false;
            }

            // Every resume re-checks the offline tip.
            showOfflineTips();

            // One-shot check. For a list URI whose last segment is origin, with no current
            // channel, it selects the channel whose id is exclusive and scrolls to it 500 ms later
            // with animation.
            if (needsScrollToExclusive) {
                needsScrollToExclusive = false;

                final Uri uri = getActivity().getIntent().getData();
                if ("list".equals(uri.getHost())
                        && "origin".equals(uri.getLastPathSegment())
                        && currentChannel == null
                        && channels != null
                        && !channels.isEmpty()
                        ) {

                        for (int index = 0; index < channels.size(); index++) {
                            Channel channel = channels.get(index);
                            if (channel != null && "exclusive".equals(channel.getId())) {
                                currentChannel = channel;
                                final int exclusivePosition = index;
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewPager != null) {
                                            viewPager.setCurrentItem(exclusivePosition, true);
                                        }
                                    }
                                }, 500);
                                break;
                            }
                        }

                }
            }

            // Restarts the tab statistic window.
            lastStatTime = System.currentTimeMillis();
            // After a splash, the current page is promoted again.
            if (IfengNewsApp.isSplashShown) {
                IfengNewsApp.isSplashShown = false;
                ((IfengFragmentStatePagerAdapter) viewPager
                        .getAdapter()).updatePrimaryItem(currentPosition);
            }

            // The ad dispatcher is told about the current channel on every resume.
            if (currentChannel != null && !TextUtils.isEmpty(currentChannel.getId())) {
                AdvertDispatcher.getInstance().onChannelSelected(currentChannel.getId());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removes the network listener added in setupViews.
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).removeNetworkListener(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs only while the app is visible and the activity reports its error flag. It marks the
        // current channel's first-page URL as requested, using the city URL for the photo channel,
        // then resumes the content of the page being shown.
        if (isActive() && BaseFragmentActivity.appVisible) {
            PayChannelActivity activity = (PayChannelActivity) getActivity();
            if (PayChannelActivity.hasUserOrWelcomeError) {
                if (currentChannel != null
                        && ChannelId.photo.toString().equals(currentChannel.getId())) {
                    IfengNewsApp.getStorageManager().markRequested(AppConfig.urlCity);
                } else {
                    if (AppLogger2.devMode) {
                        AppLogger2.error(this, "update time for link");
                    }
                    IfengNewsApp
                            .getStorageManager()
                            .markRequested(UrlBuilder.build(getActivity(),
                                    currentChannel == null ? "" : currentChannel.getApi()
                                            + "&page=1"));
                }
                ((IfengFragmentStatePagerAdapter) viewPager
                        .getAdapter())
                        .resumeFragment(viewPager.getCurrentItem());
            }
        }
    }


    @Override
    public void onPageChanged(int position) {

    }

    /**
     * Time of the last accepted refresh request, used for the 500 ms throttle.
     */
    private long lastScrollTime = 0L;

    @Override
    public void onRefreshRequested() {
        // 500 毫秒内不重复刷新
        long cuttentTime = System.currentTimeMillis();
        long interval = cuttentTime - lastScrollTime;
        // For example, if the last request was accepted at 10,000 ms, one at 10,300 ms is dropped
        // and one at 10,500 ms is accepted and becomes the new reference.
        if(interval >= 500){
            lastScrollTime = cuttentTime;
        }else{
            return;
        }
        if (viewPager != null) {
            // No refresh while hidden or before any channel is set.
            if (currentChannel == null || hidden) {
                return;
            }
            String fragmentTag = currentChannel.getName();
            Fragment fragment = getActivity().getSupportFragmentManager()
                    .findFragmentByTag(fragmentTag);
            // Marks the current fragment visible with preload on, sets load state 1, then prepares
            // it again with preload off. Its id is already in loadedChannelIds by then, so
            // visibility stays true.
            loadFragment(fragment, currentPosition, true);
            requestLoad(fragment);
            prepareFragment(fragment, currentPosition, true, false);
        }
    }

    @Override
    public void onRecordAction(
            StatisticUtil.StatisticRecordAction action) {
        // 小按钮点击频道发生变化
        if (StatisticUtil.StatisticRecordAction.btnnews
                .equals(action)) {
            // Only the btnnews action acts: it loads the current channel's fragment while this
            // screen is visible; other actions are ignored.
            if (viewPager != null && currentChannel != null && !hidden) {
                String fragmentTag = currentChannel.getName();
                Fragment fragment = getActivity()
                        .getSupportFragmentManager().findFragmentByTag(
                                fragmentTag);
                loadFragment(fragment, currentPosition, true);
            }
        }
    }

    public void requestLoad(Fragment fragment) {
        // Only loadable fragments get load state 1; others are ignored.
        if (fragment instanceof LoadableFragment) {
            ((LoadableFragment) fragment).setLoadState(1);
        }
    }

    /**
     * Pauses the content of the page the pager currently shows; onFragmentResumed below resumes
     * the same page.
     */
    @Override
    public void onFragmentPaused() {
        ((IfengFragmentStatePagerAdapter) viewPager
                .getAdapter()).pauseFragment(viewPager
                .getCurrentItem());
    }

    @Override
    public void onFragmentResumed() {
        ((IfengFragmentStatePagerAdapter) viewPager
                .getAdapter()).resumeFragment(viewPager
                .getCurrentItem());
    }

    /**
     * Handles the delayed switch message on the looper of the thread that created it. It holds the
     * activity weakly so a pending message does not keep the activity alive, and drops messages
     * once the activity is gone or finishing.
     */
    class ChannelSwitchHandler extends Handler {

        private final WeakReference<PayChannelActivity> activityRef;

        public ChannelSwitchHandler(PayChannelActivity a) {
            activityRef = new WeakReference<>(a);
        }

        void sendStatistic(Channel sc, Channel dc) {
            StatisticUtil.recordChannelPage(sc, dc);
        }

        /**
         * Reads the cached ad material for the destination id; its text is the ad position, and
         * its condition index, or -1, is the filter. A missing or empty text sends no request, and
         * a null destination throws, which handleMessage catches.
         */
        void sendAdExposure(Channel dc) throws Exception {
            String dcPosition = null;
            if (AppConfig.adMaterialCache.get(dc.getId()) != null) {
                dcPosition = AppConfig.adMaterialCache.get(dc.getId()).getText();
            }
            if (!TextUtils.isEmpty(dcPosition)) {
                int index = -1;
                if (AppConfig.adMaterialCache.get(dc.getId()).getAdConditions() != null) {
                    index = AppConfig.adMaterialCache.get(dc.getId()).getAdConditions().getIndex();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("select", "adPosition");
                params.put("position", dcPosition);
                final int conditionIndex = index;
                // Each returned material is submitted for exposure when it has no conditions, an
                // index of -1, or the same index as the cached material. For example, a cached
                // index of 2 submits materials with 2 or -1 but not 3.
                AdvertManager.request(params, new AdvertManager.Callback2<PlutusBean>() {
                    private final int index = conditionIndex;

                    @Override
                    public void onEmpty() {

                    }

                    @Override
                    public void onSuccess(PlutusBean adBean) {
                        try {
                            // The filtered list only decides whether the loop runs; the loop
                            // itself walks the full material list. A material without page-view
                            // URLs is submitted with null URLs.
                            if (adBean != null && adBean.getFilteredAdMaterial().size() > 0) {
                                for (AdMaterial adMaterial : adBean.getAdMaterials()) {
                                    if (adMaterial.getAdConditions() == null
                                            || adMaterial.getAdConditions().getIndex() == -1
                                            || this.index == adMaterial.getAdConditions().getIndex()) {
                                        ArrayList<String> pvUrls = adMaterial.getAdAction().getPvurl();
                                        AdvertRequest request = new AdvertRequest();
                                        request.setAdId(adMaterial.getAdId());
                                        request.setPositionId(adMaterial.getPid());
                                        if (pvUrls != null && !pvUrls.isEmpty()) {
                                            request.setUrls(pvUrls);
                                        } else {
                                            request.setUrls((ArrayList<String>) null);
                                        }
                                        AdvertDispatcher.getInstance().submit(request);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any error while building requests is logged, and the rest of the
                            // loop is skipped.
                            Log.w("ifeng", "exception occurs while sending adv exposure data", e);
                        }
                    }

                    @Override
                    public void onError(Constants.ERROR error) {

                    }
                });
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayChannelActivity a = activityRef.get();
            if (a != null && !a.isFinishing()) {
                switch (msg.what) {
                    case 100: {
                        // A missing destination defaults to the first channel. Any exception from
                        // statistics or ad exposure is printed and otherwise ignored.
                        Channel sc, dc = null;
                        try {
                            Bundle b = msg.getData();
                            sc = b.getParcelable("source_channel");
                            dc = b.getParcelable("destination_channel");
                            if (dc == null
                                    && !channels.isEmpty()
                                    ) {
                                dc = channels.get(0);
                            }
                            sendStatistic(sc, dc);
                            sendAdExposure(dc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding flushes the dwell time and showing records a page statistic for the current
        // channel. The hidden state is then forwarded to that channel's fragment, with hideVideoAd
        // called first on the ChannelId.sy channel whether hiding or showing.
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (currentChannel == null
                && !channels.isEmpty()
                ) {
            currentChannel = channels.get(0);
        }
        if (currentChannel != null) {
            if (hidden) {
                flushStatistic();
            } else {
                recordPageStatistic(currentChannel.getId(), StatisticUtil.StatisticPageType.ch);
            }

            String fragmentTag = currentChannel.getName();
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment != null) {
                if (ChannelId.sy.toString().equals(currentChannel.getId())
                        && fragment instanceof NormalChannelFragment) {
                    ((NormalChannelFragment) fragment).hideVideoAd();
                }
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    /**
     * 判断activity 是否以及被销毁
     */
    private boolean isActive() {
        // False when the fragment is detached or has no activity. Callbacks that can arrive late
        // check it before touching views or the activity.
        if (getActivity() == null || !isAdded()) {
            return false;
        }
        return true;

    }
}
