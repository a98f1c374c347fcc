/*
 * Shows the news channel for a search query in the fl_search_result container and lets the top
 * bar's right button subscribe to or unsubscribe from it. initExtras fills pageId, refPage,
 * searchQuery and showSubscribe from the intent; onCreate reports the page view and sets up the
 * top bar, which loads the channel when a query exists. The channel comes from the subscription
 * map under the upper-cased query, or is created as a search channel when absent; its fragment
 * replaces the container, and the button icon shows whether it is subscribed. finish sets the
 * global back and refresh flags in StatisticUtil that other screens read.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SearchSubscriptionItemBean;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.jaltavia.loader.LoadableFragment;

import unnamed.AppConfig;
import unnamed.ChannelManager;
import unnamed.ChannelNames;
import unnamed.SubscriptionListView;

public class SearchChannelActivity extends AppBaseActivity implements SubscriptionListView.SubscriptionItemClickListener {
    /**
     * Filled by initExtras; pageId is set unconditionally to the search-keyword page id, and
     * showSubscribe defaults to true.
     */
    protected String refPage;
    protected String searchQuery;
    protected String pageId;
    protected boolean showSubscribe = true;

    private ImageView rightButton;
    /**
     * Fragment now in the result container, kept so the posted load request can reach it after the
     * transaction.
     */
    private Fragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_channel_search_layout);
        // Uses pageId, refPage and searchQuery as filled in by initExtras.
        sendPageStatistic();
        // 初始化顶部模块
        initTopBar();
    }

    @Override
    public void initExtras() {
        super.initExtras();
        pageId = StatisticUtil.SpecialPageId.srhkey.toString();
        Intent intent = getIntent();
        if (intent != null) {
            refPage = intent.getStringExtra("ifeng.page.attribute.ref");
            searchQuery = intent.getStringExtra("query");
            showSubscribe = intent.getBooleanExtra("show_channel_subscribe", true);
        }
    }

    private void sendPageStatistic() {
        // Reports a page view with the query as search word, page type other, and the tag extra;
        // refPage and searchQuery stay null if the intent lacked them.
        new PageStatistic.Builder().addID(pageId).addRef(refPage).addSw(searchQuery).addType(StatisticUtil.StatisticPageType.other)
                .addTag(getIntent().getStringExtra("ifeng.page.attribute.tag")).builder().runStatistics();
    }

    public void initTopBar() {
        rightButton = (ImageView) findViewById(R.id.right);
        // Hidden until a channel is loaded; updateSubscribeIcon then shows it or removes it
        // depending on showSubscribe.
        rightButton.setVisibility(View.INVISIBLE);
        // 添加订阅
        View.OnClickListener subscribeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is upper-cased like the map key in loadChannel, and an empty query is
                // sent as an empty string. Each callback acts only while
                // SearchNewsActivity.isActive is set.
                ChannelUtils.loadProvinceAndSubscribe(getApplicationContext(), TextUtils.isEmpty(searchQuery) ? "" : searchQuery.toUpperCase(), new ChannelUtils.ChannelCallback() {
                    @Override
                    public void onIdle() {
                        if (SearchNewsActivity.isActive) {
                        }
                    }

                    @Override
                    public void onAdded() {
                        if (SearchNewsActivity.isActive) {
                            // After an add the button switches to the move icon, picked by night
                            // mode here rather than through the theme attribute that
                            // updateSubscribeIcon uses.
                            if (AppConfig.isNightMode) {
                                rightButton.setImageResource(R.drawable.move_channel_selector_night);
                            } else {
                                rightButton.setImageResource(R.drawable.move_channel_selector);
                            }
                            Toast.makeText(SearchChannelActivity.this, String.format(getString(
                                    R.string.search_channel_added), searchQuery), Toast.LENGTH_SHORT).show();
                            // Records the recommend-button action with the query as id and its
                            // UTF-8 URL-encoded form as source, then the subscribe action, noting
                            // whether ChannelNames lists the query as a search channel.
                            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.btnrecmd).addId(searchQuery).addSrc(StringUtil.encodeGetParamsByUTF_8(searchQuery)).builder().runStatistics();
                            boolean isDefaultChannel = ChannelNames.isSearchChannel(searchQuery);
                            StatisticUtil.recordChannelAction(StatisticUtil.StatisticRecordAction.chsub, searchQuery, isDefaultChannel, "", "");
                        }
                    }

                    @Override
                    public void onLimitReached() {
                        if (SearchNewsActivity.isActive) {
                            Toast.makeText(SearchChannelActivity.this, R.string.subscribe_add_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onRemoved() {
                        if (SearchNewsActivity.isActive) {
                            // Mirrors onAdded: back to the add icon, a removal toast and an
                            // unsubscribe record.
                            if (AppConfig.isNightMode) {
                                rightButton.setImageResource(R.drawable.add_channel_selector_night);
                            } else {
                                rightButton.setImageResource(R.drawable.add_channel_selector);
                            }
                            Toast.makeText(SearchChannelActivity.this, String.format(getString(
                                    R.string.search_remove_toast), searchQuery), Toast.LENGTH_SHORT).show();
                            boolean isDefaultChannel = ChannelNames.isSearchChannel(searchQuery);
                            StatisticUtil.recordChannelAction(StatisticUtil.StatisticRecordAction.chunsub, searchQuery, isDefaultChannel, "", "");
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (SearchNewsActivity.isActive) {
                            Toast.makeText(SearchChannelActivity.this, R.string.subscribe_os_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        rightButton.setOnClickListener(subscribeClickListener);
        IfengTop tb = (IfengTop) findViewById(R.id.top);
        // With no query the title is left as is and no channel, fragment or button is shown.
        if (!TextUtils.isEmpty(searchQuery)) {
            tb.setTextContent(searchQuery);
            //根据是否订阅显示不同的订阅-取消图标
            loadChannel(searchQuery);
        }
    }

    private void updateSubscribeIcon(String query) {
        // 添加订阅按钮
        if (showSubscribe) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // Subscribed channels get the move icon and others the add icon, both resolved from theme
        // attributes so day and night themes can supply their own drawables.
        boolean isSubscribe = AppConfig.subscriptionBean.isOrderChannel(query);
        TypedValue typedValue = new TypedValue();
        if (isSubscribe) {
            getTheme().resolveAttribute(R.attr.move_channel_selector_attr, typedValue, true);
        } else {
            getTheme().resolveAttribute(R.attr.add_channel_selector_attr, typedValue, true);
        }
        rightButton.setImageResource(typedValue.resourceId);
    }

    private void loadChannel(String query) {
        searchQuery = query;

        // The map is looked up by the upper-cased query, so queries that differ only in case find
        // the same entry.
        Channel channel = AppConfig.subscriptionBean.getChannels().get(query.toUpperCase());

        if (channel == null) {
            // A query with no subscribed channel gets a search channel built for it.
            channel = new ChannelManager().createSearchChannel(query);
        }

        showChannelFragment(channel);

        updateSubscribeIcon(query);
    }

    @Override
    public void finish() {
        // Coming from the guess page, that page is flagged to refresh and both back flags are
        // cleared; from anywhere else backPressedFlag is set, which
        // PushPassThroughActivity.onResume treats as a reason to close.
        if (StatisticUtil.StatisticPageType.guess.toString().equals(refPage)) {// 来自猜你喜欢页面时标记需要刷新
            StatisticUtil.guessRefreshFlag = true;
            StatisticUtil.guessBackFlag = false;
            StatisticUtil.backPressedFlag = false;
        } else {
            StatisticUtil.backPressedFlag = true;
        }
        super.finish();
        // Slide-out-to-the-right transition, the reverse of the in-from-right one used when a
        // detail opens.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void showChannelFragment(Channel channel) {
        int fl_search_result = R.id.fl_search_result;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        resultFragment = ChannelUtils.createChannelFragmentByName(this, channel);

        ft.replace(fl_search_result, resultFragment);
        // commitAllowingStateLoss lets the replacement go through even after state has been saved;
        // it is then not restored.
        ft.commitAllowingStateLoss();

        // 需要时主动触发加载
        if (resultFragment instanceof LoadableFragment &&
                !ChannelUtils.isChannelAddable(channel.getName(), channel.getFlag()) &&
                !ChannelUtils.isUpdownSupportedChannel(channel.getName(), channel.getId())) {
            // Posting lets the fragment transaction execute first, so onVisibilityChanged runs on an
            // attached fragment. Lazy channels, by flag or by id, are left to load themselves.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ((LoadableFragment) resultFragment).onVisibilityChanged(true);
                }
            });
        }
    }

    @Override
    public void onSubscriptionItemClick(SubscriptionListView.SubscriptionItem item, int position) {
        // Only search subscription items open a detail, passing category id, name and description
        // with this page as referrer.
        if (item instanceof SearchSubscriptionItemBean) {
            SearchSubscriptionItemBean bean = (SearchSubscriptionItemBean) item;
            Intent intent = new Intent(hostActivity, SubscriptionDetailNewActivity.class);
            intent.putExtra("ifeng.we.media.cid", bean.getCateid());
            intent.putExtra("ifeng.we.media.name", bean.getCatename());
            intent.putExtra("ifeng.we.media.desc", bean.getDescription());
            intent.putExtra("ifeng.page.attribute.ref", pageId);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    protected void onResume() {
        // Marks the search-keyword page as current for statistics before the base onResume runs.
        StatisticUtil.currentPageId = StatisticUtil.SpecialPageId.srhkey.toString();

        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
