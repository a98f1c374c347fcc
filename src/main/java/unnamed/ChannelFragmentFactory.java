/*
 * Builds the fragment that shows a channel and holds related channel helpers.
 * createFragmentForChannel picks a fragment class from the channel's type, then its id, then its
 * flag and up/down support. It packs the channel into the arguments bundle and hands list-loading
 * fragments the shared recycled-view pool, which getRecycledPool creates lazily and
 * releaseRecycledPool drops. The two URL builders append either default-action or paging
 * parameters, plus a location query read from the stored province, city and district preferences.
 * Other statics cache the default channel, compare channel lists, check regional channels against
 * the stored city, key per-channel switch times and rebuild menu channels from stored JSON.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.fragment.BeautyChannelFragment;
import com.tortemex.news2.fragment.FmFragment;
import com.tortemex.news2.fragment.FmFreeListFragment;
import com.tortemex.news2.fragment.FollowedFriendsFragment;
import com.tortemex.news2.fragment.FreshNewsFragment;
import com.tortemex.news2.fragment.HeadChannelFragment;
import com.tortemex.news2.fragment.NewGalleryFragment;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.tortemex.news2.fragment.SaleFragment;
import com.tortemex.news2.fragment.ThemeChannelFragment;
import com.tortemex.news2.fragment.VideoChannelFragment;
import com.tortemex.news2.fragment.WriterFragment;
import com.tortemex.news2.hotsell.HotSellFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.loader.ListLoadableFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 频道管理工具类
 */
@NBSInstrumented
public class ChannelFragmentFactory {
    /**
     * Shared by every list fragment created here; stays null until getRecycledPool first asks for
     * it, and returns to null after releaseRecycledPool.
     */
    private static RecyclerView.RecycledViewPool recycledPool;//全局的recycledpool
    public static HashSet<String> subscribedChannelIds = new HashSet<String>();

    public static HashSet<String> selectedChannelIds = new HashSet<String>();

    /**
     * 获取全局的pool
     */
    public static RecyclerView.RecycledViewPool getRecycledPool() {
        // The outer null check skips locking once the pool exists; the inner check, under the
        // class lock, stops two threads that both saw null from each building a pool.
        if (recycledPool == null) {
            synchronized (ChannelFragmentFactory.class) {
                if (recycledPool == null) {
                    initRecycledPool();
                }
            }
        }
        return recycledPool;
    }

    /**
     * 释放全局的pool
     */
    public static boolean releaseRecycledPool() {
        // Returns true on every path, including when no pool existed; the next getRecycledPool
        // call builds a fresh pool.
        boolean isReleased = false;
        if (recycledPool != null) {
            // Empties the pooled views before dropping the reference.
            recycledPool.clear();
            recycledPool = null;
        }
        isReleased = true;
        return isReleased;
    }

    /**
     * 初始化全局的pool
     */
    private static void initRecycledPool() {
        recycledPool = new RecyclerView.RecycledViewPool();
        // Only view type 0 gets a cap, set to 10 views; every other view type keeps the library's
        // default limit.
        int[] viewType = {0};
        for (int i = 0; i < viewType.length; i++) {
            recycledPool.setMaxRecycledViews(viewType[i],10);
        }
    }

    /**
     * Filled by getDefaultChannel; a cached channel with an empty id is treated the same as no
     * cache.
     */
    private static Channel cachedDefaultChannel = null;
    /**
     * 创建频道ListFragment
     */
    public static Fragment createChannelListFragment(Context context, Channel channel) {
        // Fragment.instantiate with a bundle sets that bundle as the arguments, so getArguments()
        // returns the bundle filled by createFragmentForChannel and is not null here.
        Fragment fragment = createFragmentForChannel(context, channel);
        fragment.getArguments().putBoolean("com.tortemex.news.channel.flag_channel_list", true);
        return fragment;
    }

    /**
     * 创建Fragment 并且添加参数args
     */
    public static Fragment createChannelFragmentWithArgs(Context context, Channel channel, Args args) {
        // The args go into the same bundle as the channel, under a separate key.
        Fragment fragment = createFragmentForChannel(context, channel);
        fragment.getArguments().putParcelable("extra.com.ifeng.news.args", args);
        return fragment;
    }

    /**
     * 创建ChannelFragment
     * 根据不同的频道id和类型来获取Fragment
     */
    public static Fragment createFragmentForChannel(Context context, Channel channel) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        // Every branch receives this same bundle, so each fragment finds the channel under this
        // key.
        bundle.putParcelable("extra.com.ifeng.news2.channel", channel);
        // channel must not be null, because getType() is called before any null check. Type checks
        // come first, so a channel typed "theme" gets ThemeChannelFragment even if its id is photo
        // or its flag is 2. Id checks come next, then flag 2, then up/down support; anything left
        // gets NormalChannelFragment.
        if ("shortNews".equals(channel.getType()) || "shortNewsFull".equals(channel.getType())) {
            fragment = Fragment.instantiate(context, BeautyChannelFragment.class.getName(), bundle);
        } else if ("editor".equals(channel.getType())) {
            fragment = Fragment.instantiate(context, WriterFragment.class.getName(), bundle);
        } else if ("web".equals(channel.getType()) || "zz".equals(channel.getType())) {
            fragment = Fragment.instantiate(context, SaleFragment.class.getName(), bundle);
        } else if ("fm".equals(channel.getType())) { //FM频道
            fragment = Fragment.instantiate(context, FmFragment.class.getName(), bundle);
        } else if ("sale".equals(channel.getType())) {
            fragment = Fragment.instantiate(context, HotSellFragment.class.getName(), bundle);
        } else if ("newthing".equals(channel.getType())) {
            fragment = Fragment.instantiate(context, FreshNewsFragment.class.getName(), bundle);
        } else if ("follow".equals(channel.getType())) {
            fragment = Fragment.instantiate(context, FollowedFriendsFragment.class.getName(), bundle);
        } else if ("theme".equals(channel.getType())) { //主题频道
            fragment = Fragment.instantiate(context, ThemeChannelFragment.class.getName(), bundle);
        } else if ("shortvideo".equals(channel.getType())) { //小视频列表频道
            fragment = Fragment.instantiate(context, HeadChannelFragment.class.getName(), bundle);
        } else if (ChannelId.photo.toString().equals(channel.getId())) {
            fragment = Fragment.instantiate(context, NewGalleryFragment.class.getName(), bundle);
        } else if (ChannelId.sp.toString().equals(channel.getId())) {
            fragment = Fragment.instantiate(context, HeadChannelFragment.class.getName(), bundle);
        } else if (ChannelId.phtv.toString().equals(channel.getId())) {
            fragment = Fragment.instantiate(context, VideoChannelFragment.class.getName(), bundle);
        } else if (isFlagTwoChannel(channel)) {//flag为2的频道
            fragment = Fragment.instantiate(context, HeadChannelFragment.class.getName(), bundle);
        } else if (isUpdownSupported(channel)) {//支持上下拉的频道
            fragment = Fragment.instantiate(context, HeadChannelFragment.class.getName(), bundle);
        } else {//“普通”频道
            fragment = Fragment.instantiate(context, NormalChannelFragment.class.getName(), bundle);
        }
        // Only ListLoadableFragment instances receive the pool, so the pool is first built when
        // such a fragment is created.
        if (fragment instanceof ListLoadableFragment) {
            ((ListLoadableFragment) fragment).setScrollListener(getRecycledPool());
        }
        return fragment;
    }

    /**
     * 频道不为空且不属于以下特定频道id
     */
    public static boolean isNotSpecialChannel(Channel channel) {
        // Null yields false, so callers get false both for no channel and for any of the eight
        // listed ids.
        return channel != null &&
                !(ChannelId.phil.toString().equals(channel.getId())
                        || ChannelId.editor.toString().equals(channel.getId())
                        || ChannelId.futureh5.toString().equals(channel.getId())
                        || ChannelId.pet.toString().equals(channel.getId())
                        || ChannelId.funny.toString().equals(channel.getId())
                        || ChannelId.lady.toString().equals(channel.getId())
                        || ChannelId.lty.toString().equals(channel.getId())
                        || ChannelId.live.toString().equals(channel.getId()));
    }

    /***
     * 返回默认频道缓存
     */
    public static Channel getDefaultChannel() {
        // Refetches from ChannelManager whenever the cache is empty or its id is blank. A blank
        // result is stored as null, so the next call tries again instead of returning that
        // channel.
        if ((cachedDefaultChannel == null) || (TextUtils.isEmpty(cachedDefaultChannel.getId()))) {
            cachedDefaultChannel =
                    new ChannelManager().getBootVisitChannel();
            if ((cachedDefaultChannel == null) || (TextUtils.isEmpty(cachedDefaultChannel.getId()))) {
                cachedDefaultChannel = null;
            }
        }
        return cachedDefaultChannel;
    }


    /**
     * 获取频道的api
     */
    public static String buildChannelApiUrl(Channel channel) {
        // channel and its api must be non-null. Example: api "/list" becomes
        // "/list?action=default", and "/list?x=1" becomes "/list?x=1&action=default". A stored
        // location then adds "&province=...&city=...&district=...", and the whole string passes
        // through UrlBuilder.build.
        StringBuilder builder = new StringBuilder(channel.getApi());
        if (channel.getApi().contains("?")) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        builder.append("action=default");
        String locationQueryString = buildLocationQuery(IfengNewsApp.getInstance());
        if (!TextUtils.isEmpty(locationQueryString)) {
            builder.append("&").append(locationQueryString);
        }
        return UrlBuilder.build(builder.toString());
    }


    /**
     * 获取频道的api新增加了 page=1&newShowType=1
     */
    public static String buildChannelPageUrl(Channel channel) {
        // Uses the same joining rule as buildChannelApiUrl but adds paging parameters instead of
        // action=default, e.g. "/list?x=1" becomes "/list?x=1&page=1&newShowType=1" before the
        // location parameters are appended.
        StringBuilder builder = new StringBuilder(channel.getApi());
        if (channel.getApi().contains("?")) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        builder.append("page=1");
        builder.append("&newShowType=1");
        String locationQueryString = buildLocationQuery(IfengNewsApp.getInstance());
        if (!TextUtils.isEmpty(locationQueryString)) {
            builder.append("&").append(locationQueryString);
        }
        return UrlBuilder.build(builder.toString());
    }

    /**
     * 添加主题频道，showTips为false
     */
    public static void subscribeChannel(final Context context, final String themeName, final String photoUrl) {
        // Delegates with showTips set to false.
        subscribeChannel(context, themeName, photoUrl, false);
    }

    /**
     * 添加主题频道，成功后跳转到该频道
     */
    public static void subscribeChannel(final Context context, final String themeName, final String photoUrl, boolean showTips) {
        // Wraps the upper-cased name in '#', e.g. "abc" becomes "#ABC#"; a null or empty name
        // yields an empty tag, which is still passed on. The value is copied into a final local so
        // the anonymous listener can read it.
        String temp = TextUtils.isEmpty(themeName) ? "" : "#" + themeName.toUpperCase() + "#";
        final String tag = temp;
        new ChannelManager().addThemeChannel(photoUrl, tag, showTips, new ChannelPickerListener() {
            // Both picker callbacks are used here only to report failure with a short toast.
            @Override
            public void onPickerShow() {
                Toast.makeText(context, context.getResources().getString(R.string.subscribe_add_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPickerHide() {
                Toast.makeText(context, R.string.subscribe_os_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onChannelSelect(Channel channel) {
                // The flag-2 check feeds the fullscreen field of the subscription statistic.
                boolean isFullscreen = ChannelFragmentFactory.isFlagTwoChannel(channel);
                //记录点击订阅统计信息
                StatisticUtil.recordChannelAction(StatisticUtil.StatisticRecordAction.chsub, tag, isFullscreen,
                        "other", "theme");
                // Order: the statistic is recorded first, then the subscription by id and type,
                // then the main tab activity opens with the channel id as an extra.
                SubscribeManager.subscribe(channel.getId(), true, channel.getType(), null);
                //跳转到新的主题频道
                Intent intent = new Intent();
                intent.setClass(context, IfengTabMainActivity.class);
                intent.putExtra("extra.com.ifeng.news2.channelId", channel.getId());
                context.startActivity(intent);
            }

            // Deselection needs no action here.
            @Override
            public void onChannelDeselect(Channel channel) {

            }
        });
    }

    /**
     * 创建FM的Fragment
     */
    public static Fragment createFmFragment(Channel etcChannel) {
        // etcChannel must not be null. The ids fm and buysift open FmFragment with the whole
        // channel, and is_pay_type_key is true only for buysift. Any other id is passed as
        // fm.node_id to FmFreeListFragment, with the channel name as the card title.
        final Bundle bundle = new Bundle();
        Fragment fragment;
        if (ChannelId.fm.toString().equals(etcChannel.getId())
                || ChannelId.buysift.toString().equals(etcChannel.getId())) {
            bundle.putParcelable("extra.com.ifeng.news2.channel", etcChannel);
            bundle.putBoolean("is_pay_type_key", ChannelId.buysift.toString().equals(etcChannel.getId()));
            fragment = Fragment.instantiate(IfengNewsApp.getInstance(), FmFragment.class.getName(), bundle);
        } else {
            bundle.putString("fm.node_id", etcChannel.getId());
            bundle.putString("fm.card_title", etcChannel.getName());
            fragment = Fragment.instantiate(IfengNewsApp.getInstance(), FmFreeListFragment.class.getName(), bundle);
        }
        return fragment;
    }

    /**
     * fm默认频道的静态数据
     */
    public static List<Channel> getPresetChannels() {
        // Returns a new list on each call, holding twelve channels in fixed order: fm, buysift,
        // then ten numeric ids. Only id and name are set. createFmFragment routes the first two to
        // FmFragment and the rest to FmFreeListFragment.
        List<Channel> fm = new ArrayList<>();
        Channel etcChannel = new Channel();
        etcChannel.setId(ChannelId.fm.toString());
        etcChannel.setName("首页");
        fm.add(etcChannel);
        // The variable gets a fresh Channel before each add, so every list entry is a separate
        // object.
        etcChannel = new Channel();
        etcChannel.setId(ChannelId.buysift.toString());
        etcChannel.setName("付费精选");
        fm.add(etcChannel);
        etcChannel = new Channel();
        etcChannel.setId("330");
        etcChannel.setName("凤凰独家");
        fm.add(etcChannel);
        etcChannel = new Channel();
        etcChannel.setId("174");
        etcChannel.setName("新闻资讯");
        fm.add(etcChannel);
        etcChannel = new Channel();
        etcChannel.setId("329");
        etcChannel.setName("播客精选");
        fm.add(etcChannel);
        etcChannel = new Channel();
        etcChannel.setId("242");
        etcChannel.setName("脱口秀");
        fm.add(etcChannel);
        etcChannel = new Channel();
        etcChannel.setId("172");
        etcChannel.setName("公开课");
        fm.add(etcChannel);
        etcChannel = new Channel();
        etcChannel.setId("179");
        etcChannel.setName("相声小品");
        fm.add(etcChannel);
        etcChannel = new Channel();
        etcChannel.setId("268");
        etcChannel.setName("搞笑");
        fm.add(etcChannel);
        etcChannel = new Channel();
        etcChannel.setId("183");
        etcChannel.setName("财经");
        fm.add(etcChannel);
        etcChannel = new Channel();
        etcChannel.setId("171");
        etcChannel.setName("有声小说");
        fm.add(etcChannel);
        etcChannel = new Channel();
        etcChannel.setId("178");
        etcChannel.setName("情感");
        fm.add(etcChannel);
        return fm;
    }

    /**
     * 频道是否需要区域
     */
    public static boolean isRegionRequired(Channel channel) {
        // This check and the ones below all return false for null and count only the exact value
        // as true; for example, needRegion 2 counts as false.
        return channel != null && channel.getNeedRegion() == 1;
    }

    /**
     * 频道是否自动定位
     */
    public static boolean isAutoLocation(Channel channel) {
        return channel != null && channel.getAutoLocation() == 1;
    }

    /**
     * 频道是否支持上下拉
     */
    public static boolean isUpdownSupported(Channel channel) {
        return channel != null && channel.getIsUpdownSupport() == 1;
    }

    /**
     * 频道的isFocusAlgor是否为1
     */
    public static boolean isFocusAlgorithm(Channel channel) {
        return channel != null && channel.getIsFocusAlgor() == 1;
    }

    /**
     * 是否是flag为2的频道
     */
    public static boolean isFlagTwoChannel(Channel channel) {
        // Only flag 2 counts; flag 1 is the value the local-switch helpers below test for.
        return channel != null && channel.getFlag() == 2;
    }

    /**
     * 是否是主题频道
     */
    public static boolean isThemeChannel(Channel channel) {
        return channel != null && "theme".equals(channel.getType());
    }

    /**
     * 判断两组非空频道列表是否有变化
     */
    public static boolean isChannelListChanged(ArrayList<Channel> subscribedChannels, ArrayList<Channel> newChannels) {
        boolean channelChanged = false;
        // Both lists must be non-null. If either list is empty, the result is false even when the
        // other has items; lists of different sizes count as changed.
        if (!subscribedChannels.isEmpty() && !newChannels.isEmpty()) {
            if (subscribedChannels.size() == newChannels.size()) {
                // Compares by index, and checks each field only when the old value is non-empty,
                // so an empty old id never counts as a change. Example: old [a/News] and new
                // [a/Sports] differ on the name at index 0, so the result is true.
                for (int i = 0; i < subscribedChannels.size(); i++) {
                    if (!TextUtils.isEmpty(subscribedChannels.get(i).getId())
                            && !TextUtils.equals(subscribedChannels.get(i).getId(), newChannels.get(i).getId())) {
                        channelChanged = true;
                        break;
                    }
                    if (!TextUtils.isEmpty(subscribedChannels.get(i).getName())
                            && !TextUtils.equals(subscribedChannels.get(i).getName(), newChannels.get(i).getName())) {
                        channelChanged = true;
                        break;
                    }
                    if (!TextUtils.isEmpty(subscribedChannels.get(i).getChoicename())
                            && !TextUtils.equals(subscribedChannels.get(i).getChoicename(), newChannels.get(i).getChoicename())) {
                        channelChanged = true;
                        break;
                    }
                }
            } else {
                channelChanged = true;
            }
        }
        return channelChanged;
    }

    /**
     * 构造返回省市区字符串
     */
    public static String buildLocationQuery(Context context) {
        String province = AppPrefs.getString(context, "ifeng_province", "");
        String city = AppPrefs.getString(context, "ifeng_city", "");
        String area = AppPrefs.getString(context, "area", "");

        String locationQueryString = "";
        // All three parameters are written once any one value is set, so a missing value is sent
        // empty: only city "X" gives "province=&city=X&district=". When all three are empty the
        // result is "", which both URL builders skip.
        if (!(TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(area))) {
            locationQueryString += "province=";
            locationQueryString += StringUtil.encodeGetParamsByUTF_8(province);
            locationQueryString += "&city=";
            locationQueryString += StringUtil.encodeGetParamsByUTF_8(city);
            locationQueryString += "&district=";
            locationQueryString += StringUtil.encodeGetParamsByUTF_8(area);
        }
        return locationQueryString;
    }

    /**
     * 针对自动定位的“地区性频道”，检查当前频道和本地保存的定位城市是否匹配
     */
    public static boolean isCityMismatch(Context context, Channel currChannel) {
        boolean cityMismatch = false;
        // currChannel must be non-null, because getLocalSwitchTimeKey reads its flag before the
        // null-tolerant checks run. The city is compared only for channels that need a region and
        // auto-locate, and only while no time is recorded under the channel's switch key.
        if (!TimeFormatUtil.isTimeRecorded(context, getLocalSwitchTimeKey(currChannel)) && isRegionRequired(currChannel) && isAutoLocation(currChannel)) {
            String city = AppPrefs.getString(context, "ifeng_city", "");
            // A prefix match counts as a match: stored city "AB" with choicename "A" is not a
            // mismatch. An empty city or an empty choicename never counts as a mismatch.
            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(currChannel.getChoicename())
                    && !city.equals(currChannel.getChoicename()) && !city.startsWith(currChannel.getChoicename())) {
                cityMismatch = true;
            }
        }
        return cityMismatch;
    }

    /**
     * 删除无效的省份
     */
    public static void removeInvalidProvinces(List<IfengProvince> ifengProvinces) {
        if (ifengProvinces != null && !ifengProvinces.isEmpty()) {
            // Removal goes through the iterator, so the list is changed in place without a
            // ConcurrentModificationException; null entries and entries whose isValue() is false
            // are dropped.
            for (Iterator<IfengProvince> iter = ifengProvinces.iterator(); iter.hasNext(); ) {
                IfengProvince ifengProvince = iter.next();
                if (ifengProvince == null || !ifengProvince.isValue()) {
                    iter.remove();
                }

            }
        }
    }

    /**
     * Writes under the same key that isCityMismatch passes to TimeFormatUtil.isTimeRecorded.
     */
    public static void saveLocalSwitchTime(Channel channel, long timeMillis) {
        AppPrefs.putLong(IfengNewsApp.getInstance(), getLocalSwitchTimeKey(channel), timeMillis);
    }

    /**
     * 本地频道（flag为1）使用固定的key，其余频道按id区分
     */
    public static String getLocalSwitchTimeKey(Channel channel) {
        // Example: every flag-1 channel shares the key built from local, while a channel with id
        // "x" and any other flag uses "x_local_switch_time". channel must not be null.
        return 1 == channel.getFlag() ? ChannelId.local.toString() + "_local_switch_time" : channel.getId() + "_local_switch_time";
    }

    /**
     * 获取本地保留的头部目录
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Channel> loadHeadLeftMenuChannels(Context context) {
        ArrayList<Channel> list = new ArrayList<>();
        // Reads the default shared preferences rather than AppPrefs; an empty stored value returns
        // an empty list.
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString("headLeftMenu", "");
        if (!TextUtils.isEmpty(value)) {
            Type type = new TypeToken<List<ConfigurationInfo.HeadLeftMenu>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<ConfigurationInfo.HeadLeftMenu> mLocalChannels;
            // gson was just created as a Gson, so the instrumented parse is the branch that runs.
            if (gson instanceof Gson) {
                mLocalChannels = (ArrayList<ConfigurationInfo.HeadLeftMenu>) NBSGsonInstrumentation.fromJson(gson, value, type);
            } else {
                mLocalChannels = gson.fromJson(value, type);
            }
            // Only chId, title, type and url carry over; every other Channel field keeps its
            // default value.
            if (mLocalChannels != null && mLocalChannels.size() > 0) {
                for (ConfigurationInfo.HeadLeftMenu item : mLocalChannels) {
                    Channel channel = new Channel();
                    channel.setId(item.getChId());
                    channel.setName(item.getTitle());
                    channel.setType(item.getType());
                    channel.setApi(item.getUrl());
                    list.add(channel);
                }
            }
        }
        return list;
    }

    public static String getStatisticActionId(Channel channel) {
        // Resolves in order: null gives "", house and auto get their own statistic action ids, any
        // other flag-1 channel uses its own id, and anything else gives "".
        return channel == null ? "" : TextUtils.equals(ChannelId.house.toString(), channel.getId()) ? StatisticUtil.ActionId.house.toString()
                : TextUtils.equals(ChannelId.auto.toString(), channel.getId()) ? StatisticUtil.ActionId.auto.toString()
                : (1 == channel.getFlag() ? channel.getId() : "");
    }

    public static String getLocalSwitchLabel(Channel channel) {
        // Follows the same order as getStatisticActionId but returns a fixed label; e.g. a flag-1
        // channel that is neither house nor auto gets LOCAL_CHANNEL_SWITCH.
        return channel == null ? "" : TextUtils.equals(ChannelId.house.toString(), channel.getId()) ? "LOCAL_HOUSE_SWITCH"
                : TextUtils.equals(ChannelId.auto.toString(), channel.getId()) ? "LOCAL_AUTO_SWITCH"
                : (1 == channel.getFlag() ? "LOCAL_CHANNEL_SWITCH" : "");
    }
}
