/*
 * Shows the video tab as swipeable channel pages, with a tab strip and a search button.
 * onCreateView calls onLoadStart, which runs loadChannels: a cached channel list goes straight to
 * applyChannels, and an empty one sends a network request whose successful result reaches
 * applyChannels through onLoadSuccess. applyChannels builds the pager adapter, chooses the
 * starting page and binds the navigator. The page listener, lifecycle and tab callbacks report
 * page views and play time through StatisticUtil. The static channel and id fields are shared by
 * every instance of the class.
 */
package com.tortemex.news2.video_module.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tortemex.news2.IfengLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ChannelOnlineEntity;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.search.SearchActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.adapter.HomeVideoFragmentAdapter;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.UniversalViewPager;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.jaltavia.loader.LoadableFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.ChannelManager;
import unnamed.DisplayUtil;
import unnamed.LoadableView;
import unnamed.LogUtils;
import unnamed.UrlBuilder;
import unnamed.UserAccountStore;
import unnamed.ApiUrls;
import unnamed.EventRecorder;
import unnamed.ScreenModeUtil;

/**
 * 视频模块用到Fragment =》 HomeVideoFragment
 */
public class HomeVideoFragment extends IfengLoadableFragment<ChannelOnlineEntity> implements IfengTabMainActivity.TabEventListener {

    private ViewGroup contentView;
    private UniversalViewPager viewPager;
    private HomeVideoFragmentAdapter pagerAdapter;
    private ArrayList<Channel> channels;
    private ChannelTabLayout navigator;
    private View statusPlaceBg, searchView;
    private int currentIndex;
    /**
     * These are static, so they keep the last selected channels across instances; onResume,
     * notifyChannelDown and the statistics read currentChannel.
     */
    private static Channel previousChannel = null;
    private static Channel currentChannel = null;

    /**
     * Read by applyChannels to pick the starting page; applyChannels never resets it.
     */
    static String pendingChannelId;
    /**
     * A one-time referrer that reportPageStatistic uses in place of the previous channel, then
     * clears.
     */
    static String refChannelId;

    public static void setPendingChannelId(String channelId) {
        HomeVideoFragment.pendingChannelId = channelId;
    }

    public Channel getCurrentChannel() {
        return currentChannel;
    }

    public static void setRefChannelId(String refChannelId) {
        HomeVideoFragment.refChannelId = refChannelId;
    }

    public static String getRefChannelId() {
        return refChannelId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored index is the starting page unless applyChannels finds the pending
            // channel id or falls back to the vch_sele page.
            currentIndex = savedInstanceState.getInt("page_index", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wrapper is built once and reused when the view is recreated; removeFromParent
        // detaches it so it can be returned to a new container.
        if (loadableView == null) {
            contentView = (ViewGroup) inflater.inflate(R.layout.video_module_fragment_home_video, container, false);
            initViews();
            bindSearchClick();
            loadableView = new LoadableViewWrapper(getActivity(), contentView);
            loadableView.setOnRetryListener(this);
            removeFromParent();
        }
        // Runs on every onCreateView, so each view creation reloads the channel list and rebuilds
        // the adapter.
        onLoadStart();
        return loadableView;
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 统计日志
         */
        if (getActivity() instanceof IfengTabMainActivity) {
            IfengTabMainActivity ifengTabMain = (IfengTabMainActivity) getActivity();
            // ifengTabMain为空时fromTabMain会一直为true。
            if (ifengTabMain != null && isAdded() && ifengTabMain.getCurrentFragment() instanceof HomeVideoFragment) {
                // The flag makes this report go out once per arrival from the tab bar, because it
                // is cleared right after.
                if (StatisticUtil.fromTabMain) {
                    StatisticUtil.lastReferrer = currentChannel == null ? "" : currentChannel.getId();
                    StatisticUtil.lastSource = StatisticUtil.StatisticPageType.ch.toString();
                    // With no current channel the referrer is "", so no statistic is sent.
                    if (!TextUtils.isEmpty(StatisticUtil.lastReferrer) && !TextUtils.isEmpty(StatisticUtil.lastSource)) {
                        IfengNewsFragment.sendPageStatistic(getActivity(), StatisticUtil.lastReferrer, StatisticUtil.lastSource);
                    }
                    StatisticUtil.fromTabMain = false;
                }
            }
        }
    }

    public Fragment getCurrentFragment() {
        return pagerAdapter != null ? pagerAdapter.getCurrentFragment() : null;
    }

    @Override
    public LoadableView getLoadCallback() {
        return super.getLoadCallback();
    }

    private void initViews() {
        navigator = findViewIn(contentView, R.id.home_video_navigator);
        statusPlaceBg = findViewIn(contentView, R.id.view_video_status_place_bg);
        updateStatusPlaceBg();
        searchView = findViewIn(contentView, R.id.home_video_search);
        viewPager = (UniversalViewPager) findViewIn(contentView, R.id.home_video_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int page) {
                // Capture the old channel before currentChannel is overwritten, so the page
                // statistic gets the right referrer, and report the time on the old page before
                // currentIndex moves on.
                previousChannel = currentChannel;
                pauseDurationStatistic();
                currentIndex = page;
                if (hasChannels()) {
                    currentChannel = channels.get(page);
                    IfengNewsApp.getInstance().getDataCache().sendChannelShow(channels.get(page).getId());
                }
                // previousChannel here is the static field captured above, not a local.
                reportPageStatistic(previousChannel, currentChannel);
                Log.d("jsmith", "onPageSelected:" + page);

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Registers for the tab callbacks onTabForeground, onTabRefresh and onTabActive below.
        if (getActivity() instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) getActivity()).addTabListener(this);
        }
    }

    private void updateStatusPlaceBg() {
        if (isStatusPlaceVisible()) {
            statusPlaceBg.setVisibility(View.VISIBLE);
            // The placeholder is sized to the status bar height so content starts below a
            // translucent or full-screen bar.
            int height = DisplayUtil.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams params = statusPlaceBg.getLayoutParams();
            params.height = height;
            statusPlaceBg.setLayoutParams(params);
        } else {
            statusPlaceBg.setVisibility(View.GONE);
        }
    }

    public boolean isStatusPlaceVisible() {
        if (getActivity() instanceof IfengTabMainActivity) {
            return ((IfengTabMainActivity) getActivity()).isStatusBarTranslucent();
        } else if (getActivity() != null) {
            return ScreenModeUtil.isFullScreen(getActivity());
        }
        return false;
    }

    public void reportCurrentPageStatistic() {
        String currentChannelId = null;
        if (getActivity() != null && isAdded() && getActivity() instanceof IfengTabMainActivity) {
            IfengTabMainActivity ifengTabMainActivity = (IfengTabMainActivity) getActivity();
            currentChannelId = ifengTabMainActivity.getChannelId();
        }
        // A throwaway Channel carrying only the activity's channel id serves as the referrer for
        // the page shown now.
        Channel previousChannel = new Channel();
        previousChannel.setId(currentChannelId);
        reportPageStatistic(previousChannel, currentChannel);
    }

    /**
     * 视频栏目统计数据
     */
    public void reportPageStatistic(Channel fromChannel, Channel cur) {
        if (cur != null) {
            String id = cur.getId();
            String ref = "";
            if (fromChannel != null) {
                ref = fromChannel.getId();
            }
            String type = StatisticUtil.StatisticPageType.vch.toString();
            // A non-empty refChannelId wins once and is then set to null, so later page changes
            // fall back to the previous channel as referrer.
            if (TextUtils.isEmpty(getRefChannelId())) {
                PageStatistic.newPageStatistic().addID(id).addRef(ref).addTypeStr(type).start();
            } else {
                PageStatistic.newPageStatistic().addID(id).addRef(getRefChannelId()).addTypeStr(type).start();
                setRefChannelId((String) null);
            }
        }
    }

    public ChannelTabLayout getNavigator() {
        return navigator;
    }

    private void bindSearchClick() {
        searchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing until the adapter has pages. The ref is "ch_" plus the shown
                // channel's id, so id abc gives "ch_abc".
                if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
                    int currentItem = viewPager.getCurrentItem();
                    String ref = "";
                    if (hasChannels()) {
                        ref = "ch_" + channels.get(currentItem).getId();
                    }
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("ifeng.page.attribute.ref", ref);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeFromParent();
    }

    private void removeFromParent() {
        // Needs loadableView already set, which onCreateView does before the first call.
        ViewParent parent = loadableView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(loadableView);
        }
    }

    private <T extends View> T findViewIn(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    private void loadChannels() {
        // The local channel list comes first; a null or empty one leads to a network request
        // instead.
        channels = new ChannelManager().getVideoChannels();
        if (!hasChannels()) {
            requestChannels();
        } else {
            applyChannels();
        }
    }

    private void applyChannels() {
        getLoadCallback().showContent();
        // A new adapter is built on every call, which replaces the pages from any earlier load.
        pagerAdapter = new HomeVideoFragmentAdapter(getActivity(), getChildFragmentManager(), channels);
        if (hasChannels()) {
            LogUtils.debug("HomeVideo", "true  " + pendingChannelId);
            if (!TextUtils.isEmpty(pendingChannelId)) {
                // hitState keeps the index of the vch_sele channel, or 0 if that channel is not
                // reached before the loop stops.
                int hitState = 0;
                boolean notSubscribe = true;
                // For channels [a, vch_sele, b], pending b gives index 2, while an unknown pending
                // id gives index 1, the vch_sele page.
                for (Channel channel : channels) {
                    LogUtils.debug("HomeVideo", ">>>" + channel.getId());
                    if ("vch_sele".equals(channel.getId())) {
                        hitState = channels.indexOf(channel);
                    }
                    if (pendingChannelId.equals(channel.getId())) {
                        currentIndex = channels.indexOf(channel);
                        LogUtils.debug("HomeVideo", "true" + currentIndex);
                        notSubscribe = false;
                        currentChannel = channel;
                        IfengNewsApp.getInstance().getDataCache().sendChannelShow(pendingChannelId);
                        break;
                    }
                }
                // 未找到目标频道时停在 vch_sele 频道
                if (notSubscribe) {
                    currentIndex = hitState;
                }
            } else {
                // Without a pending id, currentChannel becomes the first channel, and currentIndex
                // keeps its restored or default value.
                currentChannel = channels.get(0);
                IfengNewsApp.getInstance().getDataCache().sendChannelShow(channels.get(0).getId());
            }
        }
        LogUtils.debug("HomeVideo", String.valueOf(currentIndex));
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex);
        }
        // Bound after setAdapter so the tabs can take their titles from the adapter's
        // getPageTitle.
        navigator.setViewPager(viewPager);
        // Starts the play-time clock for the first page, then reports the first page view.
        flushStatistic();
        reportCurrentPageStatistic();
    }

    private void requestChannels() {
        String url = UrlBuilder.build(AppConfig.authorId);
        String guid = UserAccountStore.getInstance().getString("uid");
        if (!TextUtils.isEmpty(guid)) {
            // The guid is appended only when an account uid is stored.
            url += "&guid=" + guid;
        }
        if (AppConfig.isTestServer) {
            Log.d("HomeVideoFragment", "download channels url:" + url);
        }
        // This fragment is the request's callback, so the outcome returns through onLoadFinish and
        // then onLoadSuccess or onLoadFail.
        ImageRequest request = new ImageRequest<>(url, this, ChannelOnlineEntity.class, ApiUrls.channelOnlineParser(), 257);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private boolean hasChannels() {
        return channels != null && channels.size() > 0;
    }

    @Override
    public Class<ChannelOnlineEntity> getItemClass() {
        return ChannelOnlineEntity.class;
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, ChannelOnlineEntity> request) {
        // Only a result with a non-empty video tag list reaches the base handling; any other
        // result is set to null, and the base method is not called.
        if (request.getResult() != null && request.getResult().getVideoTag() != null && !request.getResult().getVideoTag().isEmpty()) {
            super.onLoadFinish(request);
        } else {
            request.setResult(null);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, ChannelOnlineEntity> request) {
        getLoadCallback().showContent();
        // The server list replaces the current one, and applyChannels rebuilds the pages from it.
        channels = request.getResult().getVideoTag();
        applyChannels();
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        // A retry goes through onLoadStart, which runs loadChannels again and so checks the cached
        // list before the network.
        onLoadStart();
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
        loadChannels();
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, ChannelOnlineEntity> request) {
        loadableView.showError();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (navigator != null) {
            View parent = (View) navigator.getParent();
            // In landscape the tab bar's parent is hidden and swiping is disabled; a TVFragment
            // page also gets the new orientation.
            boolean hidden = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            viewPager.setTouchEnabled(!hidden);
            parent.setVisibility(hidden ? View.GONE : View.VISIBLE);
            if (pagerAdapter != null) {
                Fragment current = getCurrentFragment();
                if (current instanceof TVFragment) {
                    TVFragment tv = (TVFragment) current;
                    tv.setOrientation(newConfig.orientation);
                }
            }
        }
    }

    public void selectChannelById(String channelId) {
        if (hasChannels()) {
            // Selects the first matching page. channelId must be non-null, since equals is called
            // on it.
            for (int i = 0, size = channels.size(); i < size; i++) {
                Channel channel = channels.get(i);
                if (channel != null && channelId.equals(channel.getId())) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden change is passed on to the current child page, which would not otherwise
        // learn of it.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            Fragment current = getCurrentFragment();
            if (current != null) {
                current.onHiddenChanged(hidden);
            }
        }
        // Hiding stops the play-time count, and showing again reports a page view.
        if (hidden) {
            pauseDurationStatistic();
        } else {
            reportCurrentPageStatistic();
        }
    }

    @Override
    public void onTabForeground() {
        if (!isHidden()) {
            notifyChannelDown();
        }
    }

    void notifyChannelDown() {
        Fragment fragment = getCurrentFragment();
        // Only a LoadableFragment page is told it is visible, and only then is a channelDown event
        // recorded for the current channel.
        if (fragment instanceof LoadableFragment) {
            LoadableFragment loadable = (LoadableFragment) fragment;
            loadable.onVisibilityChanged(true);
            if (currentChannel != null) {
                String cid = currentChannel.getId();
                EventRecorder.record(new EventTempBean("channel_" + cid, "channelDown"));
            }
        }
    }

    @Override
    public void onTabRefresh() {
        // a re-tap of the video tab refreshes the channel on screen, as coming to the tab does
        onTabForeground();
    }

    @Override
    public void onRecordAction(StatisticUtil.StatisticRecordAction action) {

    }

    @Override
    public void onRecordActionRefresh(StatisticUtil.StatisticRecordAction action, boolean check) {

    }

    @Override
    public void onTabActive() {
        if (getActivity() instanceof IfengTabMainActivity) {
            if (((IfengTabMainActivity) getActivity()).getCurrentFragment() instanceof HomeVideoFragment) {
                // Passing true reports the saved time as it stands, without adding the time since
                // the last start mark.
                reportPlayDuration(true);
            }
        }
    }

    private void flushStatistic() {
        StatisticUtil.markStartTime();
    }

    public void pauseDurationStatistic() {
        reportPlayDuration(false);
    }

    public void reportPlayDuration(boolean countContinue) {
        // Guards against a missing channel list or an index outside it.
        if (hasChannels() && currentIndex >= 0 && currentIndex < channels.size()) {
            if (!countContinue) {
                // Pausing adds the time since the last start mark to the saved total.
                StatisticUtil.setSavedTime(StatisticUtil.getSavedTime() + (System.currentTimeMillis() - StatisticUtil.getStartTime()));
            }
            // Converts milliseconds to seconds: 4500 ms gives 4.5. Under 3 seconds nothing is
            // reported, and the saved time is kept so it can add up.
            float time = StatisticUtil.getSavedTime() / 100f / 10f;
            if (time < 3f) return;
            String type = "chvideo";
            StringBuilder extrasBuilder = new StringBuilder();
            String id = channels.get(currentIndex).getId();
            extrasBuilder.append("type=").append(type).append("$id=").append(id).append("$sec=").append(time);
            StatisticUtil.recordActionWithContext(IfengNewsApp.getInstance(), StatisticUtil.StatisticRecordAction.duration, extrasBuilder.toString());
            // After a report the clock restarts from now and the saved total is reset, so no time
            // is counted twice.
            StatisticUtil.markStartTime();
            StatisticUtil.setSavedTime(0L);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the page.
        outState.putInt("page_index", currentIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result to each non-null fragment in the child manager, including the pager's
        // pages.
        FragmentManager fManager = getChildFragmentManager();
        if (fManager != null) {
            List<Fragment> fragments = fManager.getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment f : fragments) {
                    if (f != null) f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
