/*
 * Holds a user's channel subscription state: Channel objects keyed by name, an ordered list of
 * subscribed names, a list of further channels, default channels pinned to the head, and
 * server-given position maps. The ordered list and the map are linked only by name.
 * getOrderChannels drops names with no map entry, and getOtherChannelNames yields map keys that
 * are not in the list. getDefaultOrderMenuItems, getOtherChannelNames, getOrderChannels and
 * isChannelUpperLimit each run fixedMenuItems first, so the defaults sit at the head before the
 * list is used. Getters return the live lists rather than copies.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import unnamed.AdditionalConfig;
import unnamed.AppConfig;
import unnamed.ProfileSyncHelper;
import com.tortemex.news2.util.StatisticUtil;

public class SubscriptionBean implements Serializable {
    private static final long serialVersionUID = -3007915060184465460L;
    private String version;

    /**
     * Ordered names of subscribed channels; getOrderChannels prunes names that have no entry in
     * channels.
     */
    private ArrayList<String> defaultOrderMenuItems = new ArrayList<>();
    /**
     * Channels outside the subscribed list; fixedMenuItems moves a default channel from here into
     * the subscribed list.
     */
    private ArrayList<String> moreOrderChannels = new ArrayList<>();
    private ArrayList<String> mUpdownSupportList = new ArrayList<>();
    private List<String> focusAlgorChannel = new ArrayList<>();

    private int mServerVersion = 0;
    /**
     * Keyed by channel name by insertOrderChannel, addThemeChannel and the dynamic channel; ids
     * are not keys, so findChannelById scans the values.
     */
    private HashMap<String, Channel> channels = new HashMap<String, Channel>();
    private DynamicChannel dynamicChannel = new DynamicChannel();
    private AdditionalConfig additional;
    //后台定义的置顶频道
    private TreeMap<Integer, String> keepPositionChannel = new TreeMap<>(new Comparator<Integer>() {
        // Reversed comparison, so iteration runs from the highest position key to the lowest, e.g.
        // 7, 3, 0.
        public int compare(Integer o1, Integer o2) {
            return o2.compareTo(o1);
        }
    });
    //后台定义的置底频道
    private TreeMap<Integer, String> keepBottomPositionChannel = new TreeMap<>(new Comparator<Integer>() {
        // Same reversed order, though setKeepBottomPositionChannel may replace this map with one
        // that is ordered differently.
        public int compare(Integer o1, Integer o2) {
            return o2.compareTo(o1);
        }
    });
    //用于频道重定向
    private HashMap<String, String> needRenameChannel = new HashMap<>();
    /**
     * Names that fixedMenuItems pins to the head of the subscribed list, in this list's order.
     */
    private ArrayList<String> defaultChannel = new ArrayList<>();

    public int getServerVersion() {
        return mServerVersion;
    }

    public void setServerVersion(int serverVersion) {
        mServerVersion = serverVersion;
    }

    public AdditionalConfig getAdditional() {
        return additional;
    }

    public void setAdditional(AdditionalConfig additional) {
        this.additional = additional;
    }


    public TreeMap<Integer, String> getKeepPositionChannel() {
        return keepPositionChannel;
    }


    /**
     * Reorders before returning, so each call may move items; the list returned is the live field.
     */
    public ArrayList<String> getDefaultOrderMenuItems() {
        fixedMenuItems();
        return defaultOrderMenuItems;
    }

    /**
     * 将默认频道移到已订阅频道列表的头部
     */
    private void fixedMenuItems() {
        // Example: defaultChannel [A, B], subscribed [X, A, Y], more [B]. For A, index 0 holds X,
        // so A moves to index 0, giving [A, X, Y] with head 1. For B, index 1 holds X and B is
        // only in more, so it leaves more and goes to index 1, giving [A, B, X, Y]. A second run
        // finds A and B at indexes 0 and 1 and changes nothing.
        for (int i = 0, headChannelSum = 0; i < defaultChannel.size(); i++) {
            String channelName = defaultChannel.get(i);
            // An empty name is skipped without advancing headChannelSum. A name already at index i
            // stays there, and the next default goes in right after it.
            if (TextUtils.isEmpty(channelName)) {
                continue;
            }
            if (i < defaultOrderMenuItems.size() && TextUtils.equals(channelName, defaultOrderMenuItems.get(i))) {
                headChannelSum = i + 1;
                continue;
            }
            // A default found in neither list is skipped, not created.
            if (defaultOrderMenuItems.contains(channelName)) {
                defaultOrderMenuItems.remove(channelName);
                defaultOrderMenuItems.add(headChannelSum, channelName);
                headChannelSum++;
            } else if (moreOrderChannels.contains(channelName)) {
                moreOrderChannels.remove(channelName);
                defaultOrderMenuItems.add(headChannelSum, channelName);
                headChannelSum++;
            }
        }
    }

    public void setDefaultOrderMenuItems(
            ArrayList<String> defaultOrderMenuItems) {
        this.defaultOrderMenuItems = defaultOrderMenuItems;
    }

    public ArrayList<String> getMoreOrderChannels() {
        return moreOrderChannels;
    }

    public void setMoreOrderChannels(ArrayList<String> moreOrderChannels) {
        this.moreOrderChannels = moreOrderChannels;
    }


    public ArrayList<String> getDefaultChannel() {
        return defaultChannel;
    }


    public HashMap<String, Channel> getChannels() {
        return channels;
    }


    public void setChannels(HashMap<String, Channel> channels) {
        this.channels = channels;
    }


    public String getVersion() {
        return version;
    }


    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * Each non-empty old name is replaced by its new name at every index of the subscribed list,
     * e.g. {A→B} turns [A, C, A] into [B, C, B]. Keys of channels are not changed, so a new name
     * without a channels entry is dropped by the next getOrderChannels.
     */
    public void renameChannels(HashMap<String, String> renameChannels) {
        if (renameChannels != null && !renameChannels.isEmpty()) {
            Iterator<Entry<String, String>> iterator = renameChannels.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> next = iterator.next();
                String newName = next.getValue();
                String oldName = next.getKey();
                if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(oldName)) {
                    for (int i = 0; i < defaultOrderMenuItems.size(); i++) {
                        if (oldName.equals(defaultOrderMenuItems.get(i))) {
                            defaultOrderMenuItems.set(i, newName);
                        }
                    }

                }
            }
        }
    }

    /**
     * 把动态频道以及 flag 为 2 或 4 的现有频道并入传入的频道表 , 并用它替换当前频道表
     */
    public void moveOldChannels(HashMap<String, Channel> oldChannelMenuItems) {
        // Null or empty input leaves the current map untouched.
        if (oldChannelMenuItems == null || oldChannelMenuItems.isEmpty()) {
            return;
        }

        // The dynamic channel goes in first; an existing channel under the same key then
        // overwrites it in the loop below.
        if (dynamicChannel != null) {
            Channel channel = dynamicChannel.getChannel();
            if (channel != null) {
                oldChannelMenuItems.put(channel.getName(), channel);
            }
        }

        Iterator<Entry<String, Channel>> iterator = channels.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, Channel> next = iterator.next();
            Channel value = next.getValue();
            String key = next.getKey();
            // Only named entries with flag 2 or 4 and a non-empty api carry over;
            // insertOrderChannel sets flag 2, so channels added through it survive the swap.
            if (!TextUtils.isEmpty(value.getName())
                    && (value.getFlag() == 2 || value.getFlag() == 4)
                    && !TextUtils.isEmpty(value.getApi())) {
                oldChannelMenuItems.put(key, value);
            }
        }

        // The caller's map becomes the field without a copy.
        channels = oldChannelMenuItems;
    }

    /**
     * Null or empty input keeps the old defaults.
     */
    public void resetDefaultChannels(ArrayList<String> newDefaultChannels) {
        if (newDefaultChannels == null || newDefaultChannels.isEmpty()) {
            return;
        }

        defaultChannel = newDefaultChannels;
        // Inserting each name at index 0 reverses the order, so [A, B, C] leaves C, B, A at the
        // head; the next fixedMenuItems run turns it back into A, B, C.
        for (int i = 0; i < newDefaultChannels.size(); i++) {
            String channelName = newDefaultChannels.get(i);
            if (!TextUtils.isEmpty(channelName)) {
                removeOrderByChannelName(channelName);
                defaultOrderMenuItems.add(0, channelName);
            }
        }
    }

    /**
     * Values are channel ids resolved through findChannelById, and ids with no channel are
     * ignored. The channel's name moves to the key index, clamped to the list end: with 10 items
     * after removal, key 15 appends at index 10. A channel that is not yet subscribed is inserted
     * too. Keys must not be negative, since List.add rejects them.
     */
    public void fixedChannelWithPosition(TreeMap<Integer, String> keepPositionChannelMap) {
        if (keepPositionChannelMap != null && !keepPositionChannelMap.isEmpty()) {
            Iterator<Entry<Integer, String>> iterator = keepPositionChannelMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<Integer, String> thisCahnnel = iterator.next();
                Channel channel = findChannelById(thisCahnnel.getValue());
                if (channel != null) {
                    int position = thisCahnnel.getKey();
                    String channelNameWantMove = channel.getName();
                    if (!TextUtils.isEmpty(channelNameWantMove)) {
                        defaultOrderMenuItems.remove(channelNameWantMove);
                        int defaultChannelSize = defaultOrderMenuItems.size();
                        defaultOrderMenuItems.add(position > defaultChannelSize ? defaultChannelSize : position, channelNameWantMove);
                    }
                }
            }
        }
    }

    /**
     * 获得所有未定阅的频道名
     */
    public ArrayList<String> getOtherChannelNames() {
        // Unsubscribed names come from the channels key set, so their base order follows the
        // HashMap; bottom positions apply only when profile sync is off.
        fixedMenuItems();
        ArrayList<String> otherChannel = getUnOrderChannelNames(defaultOrderMenuItems);
        if (!ProfileSyncHelper.isSyncEnabled(IfengNewsApp.getInstance()) && keepBottomPositionChannel != null) {
            Iterator<Entry<Integer, String>> iterator = keepBottomPositionChannel.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<Integer, String> next = iterator.next();
                String channelNameWant = next.getValue();
                if (next.getKey() == null || !(next.getKey() instanceof Integer)) {
                    continue;
                }
                int position = next.getKey();
                if (otherChannel.contains(channelNameWant)) {
                    otherChannel.remove(channelNameWant);
                    // Clamped insert, e.g. [a, b, c] with entry 5→b: removing b leaves size 2, so
                    // b goes to index 2, giving [a, c, b].
                    otherChannel.add(position > otherChannel.size() ? otherChannel.size() : position, channelNameWant);
                }
            }
        }
        return otherChannel;
    }

    /**
     * 传入频道的 flag 为 6 时 , 把已保存的同名频道 flag 重置为 0
     */
    public void updateChannels(Channel channel) {
        // With flag 6, a saved entry under the same name is required; other flags change nothing.
        if (channel != null) {
            String cname = channel.getName();
            if (!TextUtils.isEmpty(cname)) {
                switch (channel.getFlag()) {
                    case 6:
                        Channel channel2 = channels.get(cname);
                        channel2.setFlag(0);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Example: [A, X, B] with no entry for X. Walking from the end adds B, removes X, adds A,
     * giving [B, A], which is reversed to [A, B]; the stored list also becomes [A, B].
     */
    public List<Channel> getOrderChannels() {
        fixedMenuItems();
        int size = defaultOrderMenuItems.size();
        List<Channel> ret = new ArrayList<Channel>();

        // Walks backwards so that removing index i does not shift items still to be visited.
        for (int i = size - 1; i >= 0; i--) {
            Channel chl = channels.get(defaultOrderMenuItems.get(i));
			if (chl == null) {
				defaultOrderMenuItems.remove(i);
            } else {
                ret.add(chl);
            }
        }
        Collections.reverse(ret);
        return ret;
    }

    /**
     * Inserts at index 4, or appends when the list has fewer than 5 names.
     */
    public void insertOrderChannelFromSearch(Channel channel) {
        insertOrderChannel(channel, 4);
    }

    public void insertThemeChannel(Channel channel) {
        addThemeChannel(channel, -1);
    }

    /**
     * Position -1 appends. Any other position inserts there when the list has at least position +
     * 1 names and appends otherwise, e.g. 3 names and position 5 appends at index 3. Channels
     * already subscribed, or with an empty api, take the else branch.
     */
    public void addThemeChannel(Channel channel, int position) {
        String channelName = null;
        if (channel != null && !isOrderChannel(channelName = channel.getName()) && !TextUtils.isEmpty(channel.getApi())) {
            if (position == -1) {
                defaultOrderMenuItems.add(channelName);
            } else {
                if (defaultOrderMenuItems.size() >= position + 1) {
                    defaultOrderMenuItems.add(position, channelName);
                } else {
                    defaultOrderMenuItems.add(channelName);
                }
            }
            AppConfig.addedChannels.add(channelName);
            // Flag 6 is kept; any other flag is reset to 0.
            if (channel.getFlag() != 6) {
                channel.setFlag(0);
            }
            // An existing entry under the name is kept, so the flag change above then affects only
            // the passed object.
            if (!channels.containsKey(channelName)) {
                channels.put(channelName, channel);
            }
        } else {
            // A stored theme channel that is already subscribed, or whose incoming api is empty,
            // gets flag 6.
            if (channel != null && !TextUtils.isEmpty(channelName) && channels.containsKey(channelName)
                    && "theme".equals(channels.get(channelName).getType())) {
                channels.get(channelName).setFlag(6);
            }
        }
    }

    /**
     * Same placement rules as addThemeChannel, but the channel always gets flag 2 and an id
     * computed from its name.
     */
    public void insertOrderChannel(Channel channel, int position) {
        String channelName;
        if (channel != null && !isOrderChannel(channelName = channel.getName()) && !TextUtils.isEmpty(channel.getApi())) {
            if (position == -1) {
                defaultOrderMenuItems.add(channelName);
            } else {
                if (defaultOrderMenuItems.size() >= position + 1) {
                    defaultOrderMenuItems.add(position, channelName);
                } else {
                    defaultOrderMenuItems.add(channelName);
                }

            }
            AppConfig.addedChannels.add(channelName);
            channel.setFlag(2);
            // Because the id is derived from the name, findChannelById can locate channels added
            // here.
            channel.setId(StatisticUtil.encodeUtf8(channelName));
            if (!channels.containsKey(channelName)) {
                channels.put(channelName, channel);
            }
        }
    }

    /**
     * Removes the map entry and the first occurrence in the subscribed list; moreOrderChannels and
     * defaultChannel are unchanged.
     */
    public void deleteChannelByName(String channelName) {
        channels.remove(channelName);
        removeOrderByChannelName(channelName);
    }


    public boolean isOrderChannel(String channenName) {
        // Checks the name as given and its upper-cased form. Null or empty
        // gives false.
        return TextUtils.isEmpty(channenName) ? false :(defaultOrderMenuItems.contains(channenName) || defaultOrderMenuItems.contains(channenName.toUpperCase()));
    }


    /**
     * Exact, case-sensitive match against the keys of channels; null or empty gives false.
     */
    public boolean isHaveChannel(String channenName) {
        if (!TextUtils.isEmpty(channenName)) {
            Set<Entry<String, Channel>> entrySet = channels.entrySet();
            for (Entry<String, Channel> e : entrySet) {
                if (channenName.equals(e.getKey().toString())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * List.remove(Object) drops only the first occurrence.
     */
    public void removeOrderByChannelName(String channelName) {
        defaultOrderMenuItems.remove(channelName);
    }


    /**
     * Copies the key set so that removing names never alters channels; each listed name removes
     * one match.
     */
    private ArrayList<String> getUnOrderChannelNames(ArrayList<String> channelNames) {
        Set<String> keySet = channels.keySet();
        ArrayList<String> unOrderChannelNames = new ArrayList<String>(keySet);
        for (String cennelNameWantRemove : channelNames) {
            unOrderChannelNames.remove(cennelNameWantRemove);
        }
        return unOrderChannelNames;
    }

    /**
     * Linear scan over the values, returning the first match in HashMap order, or null for an
     * empty id or no match.
     */
    public Channel findChannelById(String id) {
        if (!TextUtils.isEmpty(id)) {
            Iterator iterator = channels.entrySet().iterator();
            while (iterator.hasNext()) {
                Channel channel = (Channel) ((Entry) iterator.next()).getValue();
                if (id.equals(channel.getId())) {
                    return channel;
                }
            }
        }
        return null;
    }


    public DynamicChannel getDynamicChannel() {
        return dynamicChannel;
    }


    public void setDynamicChannels(DynamicChannel dynamicChannels) {
        this.dynamicChannel = dynamicChannels;
    }

    public HashMap<String, String> getNeedRenameChannel() {
        return needRenameChannel;
    }

    public void setNeedRenameChannel(HashMap<String, String> needRenameChannel) {
        this.needRenameChannel = needRenameChannel;
    }

    public void setKeepBottomPositionChannel(TreeMap<Integer, String> keepBottomPositionChannel) {
        this.keepBottomPositionChannel = keepBottomPositionChannel;
    }

    public TreeMap<Integer, String> getKeepBottomPositionChannel() {
        return keepBottomPositionChannel;
    }

    /**
     * Goes through getDefaultOrderMenuItems, so it reorders the list as a side effect; 50 or more
     * names count as the limit.
     */
    public boolean isChannelUpperLimit() {
        return getDefaultOrderMenuItems().size() >= 50;
    }

    public ArrayList<String> getmUpdownSupportList() {
        return mUpdownSupportList;
    }

    public void setmUpdownSupportList(ArrayList<String> mUpdownSupportList) {
        this.mUpdownSupportList = mUpdownSupportList;
    }

    /**
     * This setter and setFocusAlgorList both write focusAlgorChannel, which getFocusAlgorList
     * returns.
     */
    public void setFocusAlgorChannel(List<String> focusChannels) {
        focusAlgorChannel = focusChannels;
    }

    public List<String> getFocusAlgorList() {
        return focusAlgorChannel;
    }

    public void setFocusAlgorList(ArrayList<String> mFocusAlgorList) {
        this.focusAlgorChannel = mFocusAlgorList;
    }
}
