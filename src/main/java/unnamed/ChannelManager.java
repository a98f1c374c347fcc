/*
 * Manages the stored list of news channels through one ChannelDao, split by ch_type into
 * subscribed (default_channel), more, recommended and video rows. Callback methods such as
 * subscribeChannel, updateLocalChannel and addChannelByName look up a stored row and decide
 * whether to add, move, rewrite or delete it. They run the database step inside a try and then
 * report to an optional ChannelPickerListener. The listener gets onChannelSelect or
 * onChannelDeselect when a row changed, onPickerHide when nothing changed or the input was empty,
 * and onPickerShow when an add finds 50 channels already subscribed. Subscribed rows carry a
 * channel_order, which insertDefaultChannelAt and deleteDefaultChannel shift by one around the
 * changed position.
 */
package unnamed;

import android.content.ContentValues;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.channel.manager.ChannelId;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ChannelManager {

    /**
     * Log tag for every message here except printDefaultChannels, which logs under the tag passed
     * to it.
     */
    private final String tag = ChannelManager.class.getSimpleName();

    /**
     * The one DAO behind every query and write in this class; each ChannelManager builds its own.
     */
    private ChannelDao channelDao;

    private static ChannelManager instance;

    public ChannelManager() {
        channelDao = new ChannelDao();
    }

    /**
     * Lazily creates the shared instance, and synchronized so concurrent first calls create only
     * one. The constructor stays public, so code that calls new gets a separate manager with a
     * separate DAO.
     */
    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /**
     * Stores the channel's row as the channel now stands, replacing the row with its channel id.
     */
    public void updateChannel(Channel channel) {
        // Wraps the single channel in a list so it can go through the batch save path.
        ArrayList<Channel> channels = new ArrayList<Channel>();
        channels.add(channel);
        channelDao.saveChannels(channels);
    }

    /**
     * A fixed or favorite channel stays subscribed: its row is stored as a default channel, at
     * its order.
     */
    public void updateFixedChannel(Channel channel) {
        // Sets the type on the caller's object itself, so the passed channel reads default_channel
        // afterwards.
        channel.setChType("default_channel");
        updateChannel(channel);
    }

    public boolean isDefaultChannelFull() {
        // The subscribed list holds at most 50 rows; the add paths that check this call
        // onPickerShow instead of writing once the count reaches 50.
        return getDefaultChannelCount() >= 50L;
    }

    /**
     * A name stored only as a more or recommended row gives false, because the row must also be
     * subscribed.
     */
    public boolean isSubscribedByName(String name) {
        Log.d(tag, "isChannelSubscribedByName");
        Channel channel = getChannelByName(name);
        return channel != null && "default_channel".equals(channel.getChType());
    }


    public boolean isDefaultChannel(Channel channel) {
        return channel != null && "default_channel".equals(channel.getChType());
    }

    /**
     * 获取开机频道
     */
    public Channel getBootVisitChannel() {
        // Tries three candidates in turn and keeps the first one that is subscribed: the row with
        // boot_visit 1, the row with id ChannelId.sy, then the first subscribed row. If none
        // qualifies and no rows are subscribed, the last lookup is returned unchanged, which may
        // be null or an unsubscribed row.
        Channel sychannel = getChannelByBootVisit("1");

        if (!isDefaultChannel(sychannel)) {
            sychannel = getChannelById(ChannelId.sy.toString());
        }

        // 如果该频道不在订阅频道中，则取第一个订阅频道
        if (!isDefaultChannel(sychannel)) {
            ArrayList<Channel> channels = getDefaultChannels();
            
            // With an empty subscribed list the earlier candidate is kept instead of reading index
            // 0.
            if (!channels.isEmpty()) {
                sychannel = channels.get(0);
            }
        }

        Log.d(tag, "getBootVisitChannel：" + sychannel);

        return sychannel;
    }

    /**
     * 获取标识频道
     */
    public Channel getFlagChannel() {
        return getChannelByFlag("1");
    }

    /**
     * Rewrites the single flag-1 row in place, keyed by its database id, so the row takes the
     * picked id and names without a new insert. It is synchronized with the other
     * updateLocalChannel methods, so their read-check-write steps don't interleave on this
     * instance.
     */
    public synchronized void updateLocalChannel(String pname, String pvname, String type, int isupdown, int isFocusAlgor, ChannelPickerListener pickerListener) {
        Log.d(tag, "update local channel id = " + pname + ",name = " + pvname
                        + ",choicetype = " + type + ",isUpDown = " + isupdown + ",isFocusAlgor = " + isFocusAlgor);

        // Without an id or a name there is nothing to write, so the picker is only closed.
        if (TextUtils.isEmpty(pname) || TextUtils.isEmpty(pvname)) {
            if (pickerListener != null) {
                pickerListener.onPickerHide();
            }

            return;
        }

        Channel flagChannel = getFlagChannel();

        if (flagChannel == null) {
            if (pickerListener != null) {
                pickerListener.onPickerHide();
            }
        } else if (isDefaultChannel(flagChannel) || !isDefaultChannelFull()) {
            ContentValues contentValues = new ContentValues();

            // If the picked id equals the stored one, the identity columns are skipped. If that
            // row is also subscribed already, the values stay empty.
            if (!pname.equals(flagChannel.getId())) {
                contentValues.put("channel_id", pname);
                contentValues.put("channel_name", pvname);
                contentValues.put("choice_name", pvname);
                contentValues.put("choice_type", type);
                contentValues.put("is_updown_support", isupdown);
                contentValues.put("is_focus_algor", isFocusAlgor);
            }

            // A row that becomes subscribed here is marked new at order 2; no other row's order is
            // shifted on this path.
            if (!isDefaultChannel(flagChannel)) {
                contentValues.put("ch_type", "default_channel");
                contentValues.put("is_new", 1);
                contentValues.put("channel_order", 2);
            }

            // Stays 0 when the update throws, which sends the listener to onPickerHide.
            long returnVal = 0;

            try {
                returnVal = updateChannelByDbId(flagChannel.getDbId() + "", contentValues);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (pickerListener != null) {
                if (returnVal > 0) {
                    // Reads the flag row again so the listener gets the stored values after the
                    // rewrite, not the stale flagChannel object.
                    pickerListener.onChannelSelect(getFlagChannel());
                } else {
                    pickerListener.onPickerHide();
                }
            }
        } else if (pickerListener != null) {
            // Reached only when the flag row is unsubscribed and 50 channels are already
            // subscribed.
            pickerListener.onPickerShow();
        }
    }

    /**
     * Like updateLocalChannel, but finds the row by channel_name. It does not check capacity and
     * does not touch ch_type, so the row stays in whichever list it was in.
     */
    public synchronized void updateLocalChannelByName(String pname, String channel, String pvname, String type, int isupdown, int isFocusAlgor, ChannelPickerListener pickerListener) {
        Log.d(tag, "update local channel id = " + pname + ",choicename = " + pvname
                + ",choicetype = " + type + ",isUpDown = " + isupdown + ",isFocusAlgor = " + isFocusAlgor);

        if (TextUtils.isEmpty(pname) || TextUtils.isEmpty(pvname) || TextUtils.isEmpty(channel)) {
            if (pickerListener != null) {
                pickerListener.onPickerHide();
            }

            return;
        }

        Channel defaultChannel = getChannelByName(channel);

        if (defaultChannel == null) {
            if (pickerListener != null) {
                pickerListener.onPickerHide();
            }

            return;
        }

        ContentValues contentValues = new ContentValues();
        // channel_name is not in these values, which is what lets the row be read back by the same
        // name below.
        contentValues.put("channel_id", pname);
        contentValues.put("choice_name", pvname);
        contentValues.put("choice_type", type);
        contentValues.put("is_updown_support", isupdown);
        contentValues.put("is_focus_algor", isFocusAlgor);

        long returnVal = 0;

        try {
            returnVal = updateChannelByDbId(defaultChannel.getDbId() + "", contentValues);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (pickerListener != null) {
            if (returnVal > 0) {
                pickerListener.onChannelSelect(getChannelByName(channel));
            } else {
                pickerListener.onPickerHide();
            }
        }
    }

    public synchronized void updateLocalChannelByProvince(Channel channel, IfengProvince province, ChannelPickerListener pickerListener) {
        // Calls toString on both arguments, so channel and province must be non-null.
        Log.d(tag, channel.toString() + "\n" + province.toString());

        // A flag-1 channel rewrites the flag row with the province data; any other channel
        // rewrites the row named channel.getName().
        if (1 == channel.getFlag()) {
            updateLocalChannel(province.getId(), province.getName(), province.getType(), province.getIsUpDown(), province.getIsFocusAlgor(), pickerListener);
        } else {
            updateLocalChannelByName(province.getId(), channel.getName(), province.getName(), province.getType(), province.getIsUpDown(), province.getIsFocusAlgor(), pickerListener);
        }
    }

    /**
     * Toggles a channel. For example, a flag-2 channel that is stored as subscribed is deleted
     * outright. The same channel not yet subscribed is added by name at index 3.
     */
    public void subscribeChannel(Channel channel, ChannelPickerListener pickerListener) {
        if (1 == channel.getFlag()) {
            Channel localChannel = getFlagChannel();

            // The same id already subscribed means a deselect, so it moves to more; otherwise the
            // flag row takes on this channel's data.
            if (isDefaultChannel(localChannel) && TextUtils.equals(channel.getId(), localChannel.getId())) {
                deleteDefaultChannelToMore(localChannel, pickerListener);
            } else {
                updateLocalChannel(channel.getId(), channel.getName(), channel.getChoicetype(), channel.getIsUpdownSupport(), channel.getIsFocusAlgor(), pickerListener);
            }
        } else {
            Channel localChannel = null;

            // The id is preferred and the name is the fallback; if both are empty localChannel
            // stays null, which counts as unsubscribed.
            if (!TextUtils.isEmpty(channel.getId())) {
                localChannel = getChannelById(channel.getId());
            } else if (!TextUtils.isEmpty(channel.getName())) {
                localChannel = getChannelByName(channel.getName());
            }

            if (!isDefaultChannel(localChannel)) {
                // addOrCreateChannelByName matches by name only, so a row found here by id is
                // looked up again by its name.
                addOrCreateChannelByName(channel.getName(), pickerListener);
            } else if (localChannel.getFlag() == 2) {
                // Flag-2 rows, as createSearchChannel makes them, are removed from the table;
                // other subscribed rows are kept as more channels.
                deleteDefaultChannelWithCallback(localChannel, pickerListener);
            } else {
                deleteDefaultChannelToMore(localChannel,pickerListener);
            }
        }
    }

    /**
     * Appends the channel at the end of the subscribed list if there is room; addDefaultChannel
     * sets the order and type on the passed object.
     */
    public void addDefaultChannelWithCallback(Channel channel, ChannelPickerListener pickerListener) {
        if (!isDefaultChannelFull()) {
            long returnVal = 0;

            try {
                returnVal = addDefaultChannel(channel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (pickerListener != null) {
                if (returnVal > 0) {
                    pickerListener.onChannelSelect(channel);
                } else {
                    pickerListener.onPickerHide();
                }
            }
        } else if (pickerListener != null) {
            pickerListener.onPickerShow();
        }
    }

    /**
     * Updates the row with the channel's id after a capacity check. On success the listener
     * receives the passed object, not a re-read row, so it does not show the values just written.
     */
    public void updateChannel(Channel channel, ContentValues contentValues, ChannelPickerListener pickerListener) {
        if (!isDefaultChannelFull()) {
            long returnVal = 0;

            try {
                returnVal = updateChannelByChannelId(channel.getId(), contentValues);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (pickerListener != null) {
                if (returnVal > 0) {
                    pickerListener.onChannelSelect(channel);
                } else {
                    pickerListener.onPickerHide();
                }
            }
        } else if (pickerListener != null) {
            pickerListener.onPickerShow();
        }
    }

    /**
     * Inserts at index, clamped to the current count, after checking capacity; rows at and after
     * that order move down one.
     */
    public void insertChannelAt(Channel channel, int index, ChannelPickerListener pickerListener) {
        if (!isDefaultChannelFull()) {
            long returnVal = 0;

            try {
                returnVal = insertDefaultChannelAt(channel, index);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (pickerListener != null) {
                if (returnVal > 0) {
                    pickerListener.onChannelSelect(channel);
                } else {
                    pickerListener.onPickerHide();
                }
            }
        } else if (pickerListener != null) {
            pickerListener.onPickerShow();
        }
    }

    /**
     * No capacity check is needed here because the subscribed list only shrinks.
     */
    public void deleteDefaultChannelToMore(Channel channel, ChannelPickerListener pickerListener) {
        long returnVal = 0;

        try {
            returnVal = deleteDefaultChannelToMoreDb(channel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (pickerListener != null) {
            if (returnVal > 0) {
                pickerListener.onChannelDeselect(channel);
            } else {
                pickerListener.onPickerHide();
            }
        }
    }

    public void deleteDefaultChannelWithCallback(Channel channel, ChannelPickerListener pickerListener) {
        long returnVal = 0;

        try {
            returnVal = deleteDefaultChannel(channel, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (pickerListener != null) {
            if (returnVal > 0) {
                pickerListener.onChannelDeselect(channel);
            } else {
                pickerListener.onPickerHide();
            }
        }
    }

    /**
     * An existing row with this name becomes subscribed at order 3 without shifting the others. An
     * unknown name is inserted as a new search channel at index 3, and the other rows are shifted.
     * This differs from addOrCreateChannelByName only in setting isFrom 2 and in not being
     * synchronized.
     */
    public void addChannelByName(String coverText, ChannelPickerListener pickerListener) {
        Channel channel = getChannelByName(coverText);

        if (channel != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ch_type", "default_channel");
            contentValues.put("is_new", 1);
            contentValues.put("channel_order", 3);

            // Goes through the capacity check even if the row is already subscribed, so at 50 this
            // shows the picker instead.
            updateChannel(channel, contentValues, pickerListener);
        }
        else {
            channel = createSearchChannelFromSearch(coverText);

            insertChannelAt(channel,3, pickerListener);
        }
    }

    public Channel createSearchChannelFromSearch(final String coverText) {
        Channel channel = createSearchChannel(coverText);
        channel.setIsFrom(2);

        return channel;
    }

    public synchronized void addOrCreateChannelByName(String coverText, ChannelPickerListener pickerListener) {
        Channel channel = getChannelByName(coverText);

        if (channel != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ch_type", "default_channel");
            contentValues.put("is_new", 1);
            contentValues.put("channel_order", 3);

            updateChannel(channel, contentValues, pickerListener);
        } else {
            channel = createSearchChannel(coverText);
            insertChannelAt(channel, 3, pickerListener);
        }

    }


    /**
     * Builds an unsaved search channel whose id is Md5Util.md5Hex of the text. Flag 2 makes
     * subscribeChannel delete the row outright when it is deselected.
     */
    public Channel createSearchChannel(String coverText) {
        Channel channel = new Channel();
        channel.setName(coverText);
        channel.setId(Md5Util.md5Hex(coverText));
        channel.setFrom("search");
        channel.setType("search");
        channel.setFlag(2);
        channel.setIsNew(1);

        try {
            // URLEncoder.encode declares UnsupportedEncodingException, hence the try. A text such
            // as "a b" becomes "a+b" before it fills the appChannelCode template. On failure the
            // api stays unset.
            channel.setApi(String.format(AppConfig.appChannelCode, URLEncoder.encode(coverText,"UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channel;
    }

    public void addThemeChannel(final String channelId,
                                final String name, final boolean isRedDot,
                                ChannelPickerListener pickerListener) {
        // Looks the channel up by id. A new theme channel is appended through the capacity-checked
        // add; a stored one is turned into a subscribed row.
        Channel channel = getChannelById(channelId);

        if (channel == null) {
            channel = createThemeChannel(name, channelId, isRedDot);

            addDefaultChannelWithCallback(channel, pickerListener);
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ch_type", "default_channel");
            contentValues.put("is_new", 1);
            // The order is the subscribed count read before this update. With 5 channels
            // subscribed it is 5, the end of the list for a row that was not subscribed yet.
            contentValues.put("channel_order", getDefaultChannelCount());

            updateChannel(channel, contentValues,
                    pickerListener);

            // Sets flag 6 on any stored theme row whether or not isRedDot was set and whether or
            // not the update succeeded; the check uses the stored type.
            if ("theme".equals(channel.getType())) {
                updateChannelFlag(channel.getId(), 6);
            }
        }
    }

    /**
     * 创建主题频道
     * @param isRedDot 是否有红点
     */
    private Channel createThemeChannel(final String name, String channel, boolean isRedDot) {
        Channel themeChannel = new Channel();
        themeChannel.setName(name);
        themeChannel.setId(channel);
        themeChannel.setType("theme");
        themeChannel.setIsNew(1);

        // Without the red dot, the flag keeps the value a new Channel starts with.
        if (isRedDot) {
            themeChannel.setFlag(6);
        }

        try {
            // The encoded channel id fills the AppConfig.buildNumber template; on failure the api
            // stays unset.
            themeChannel.setApi(String.format(AppConfig.buildNumber, StringUtil.encodeGetParamsByUTF_8(channel)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return themeChannel;
    }

    /**
     * 更新频道样式
     * @param channelId
     * @param flag
     */
    public void updateChannelFlag(String channelId, int flag) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("flag", flag);
        // The count of updated rows is ignored.
        updateChannelByChannelId(channelId, contentValues);
    }

    /**
     * 批量更新频道属性
     * @param field  属性
     * @param channelIds 更新列表
     */
    public void updateAttributeForChannels(String field,
                                           List<String> channelIds) {
        //先重置所有属性
        resetAllChannelsAttribute(field, 0);

        // This runs after the reset, so a null or empty list leaves the field at 0 on every row.
        if (channelIds == null || channelIds.isEmpty()) {
            return ;
        }

        // Example: for ids [a, c] and rows a, b, c, the field ends as a=1, b=0, c=1, with one
        // update per matching row.
        List<Channel> channels = getAllChannels();

        for (Channel channel : channels) {
            if (channel != null && !TextUtils.isEmpty(channel.getId())) {
                if (channelIds.contains(channel.getId())) {
                    ContentValues contentValues = new ContentValues();
                    // field is used directly as the column name.
                    contentValues.put(field, 1);
                    updateChannelByChannelId(channel.getId(), contentValues);
                }
            }
        }
    }

    //-------database access-------------------//

    public Channel getChannelByApi(String channelApi) {
        Channel channel = null;

        // An empty api returns null without querying; getChannelById, getChannelByName,
        // getChannelByFlag and getChannelByBootVisit guard the same way.
        if (TextUtils.isEmpty(channelApi)) {
            return channel;
        }

        Log.d(tag, "getChannelByChannelApi");

        return channelDao.queryChannel("channel_api = ? ", new String[] {channelApi});
    }

    public Channel getChannelById(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }

        Log.d(tag, "getChannelByChannelId: " + channelId);

        return channelDao.queryChannel("channel_id = ? ", new String[] {channelId});
    }

    public Channel getChannelByName(String channelName) {
        if (TextUtils.isEmpty(channelName)) {
            return null;
        }

        Log.d(tag, "getChannelByChannelName: " + channelName);

        return channelDao.queryChannel("channel_name = ? ", new String[] {channelName});
    }

    public Channel getChannelByFlag(String flag) {
        Channel channel = null;

        if (TextUtils.isEmpty(flag)) {
            return channel;
        }

        Log.d(tag, "getChannelByFlag");

        return channelDao.queryChannel("flag = ? ", new String[] {flag});
    }

    public Channel getChannelByBootVisit(String bootVisit) {
        Channel channel = null;

        if (TextUtils.isEmpty(bootVisit)) {
            return channel;
        }

        Log.d(tag, "getChannelByBootVisit");

        return channelDao.queryChannel("boot_visit = ? ", new String[] {bootVisit});
    }

    public void batchReplaceChannels(ArrayList<Channel> channelList) {
        long beginTime = System.currentTimeMillis();
        // Only the save is timed, and the duration in milliseconds goes to the log.
        channelDao.saveChannels(channelList);
        long endTime = System.currentTimeMillis();

        Log.d(tag, "batchReplaceChannels duration:" + (endTime - beginTime));
    }

    public ArrayList<Channel> getDefaultChannels() {
        Log.d(tag, "call method: getDefaultChannels");
        return channelDao.queryChannelsByType("default_channel");
    }

    public ArrayList<Channel> getRecommendChannels() {
        Log.d(tag, "call method: getRecommendChannels");
        return channelDao.queryChannelsByType("recom_channel");
    }

    public ArrayList<Channel> getMoreChannels() {
        Log.d(tag, "call method: getMoreChannels");
        return channelDao.queryChannelsByType("more_channel");
    }

    public ArrayList<Channel> getVideoChannels() {
        return channelDao.queryChannelsByType("video_channel");
    }

    public long getChannelCount() {
        // A null type counts rows of every type.
        return channelDao.countChannels(null);
    }

    public long getDefaultChannelCount() {
        return channelDao.countChannels("default_channel");
    }

    public ArrayList<Channel> getAllChannels() {
        return channelDao.queryAllChannels();
    }

    /**
     * The parameter shadows the field, so the list is logged under the caller's tag.
     */
    public void printDefaultChannels(String tag) {
        ArrayList<Channel> channels = getDefaultChannels();
        Log.d(tag, channels.toString());
    }

    public int deleteChannelById(String channelId) {
        Log.d(tag, "deleteChannelByChannelId");
        return channelDao.deleteChannel(channelId);
    }

    public long addDefaultChannel(Channel channel) {
        Log.d(tag, "addDefaultChannel");

        // Appends by using the count as the order, so 3 subscribed rows at orders 0 to 2 give
        // order 3. It sets order and type on the passed object and does not check capacity; the
        // callback methods check it.
        channel.setOrder((int) channelDao.countChannels("default_channel"));
        channel.setChType("default_channel");

        return channelDao.insertChannel(channel);
    }

    public long insertDefaultChannelAt(Channel channel, int index) {
        Log.d(tag, "insertAndReorderDefaultChannel");

        int min = (int) getDefaultChannelCount();
        // Clamps the index to the count: with 2 subscribed rows, index 3 gives order 2; with 10,
        // it stays 3.
        channel.setOrder(min < index ? min : index);
        channel.setChType("default_channel");

        //将大于channelOrder的频道orders集体更加一位
        channelDao.shiftChannelOrder(channel.getOrder(), 1);

        // The shift runs before the insert, so the new row is not moved with the rows it
        // displaces.
        return channelDao.insertChannel(channel);
    }

    public long deleteDefaultChannelToMoreDb(Channel channel) {
        Log.d(tag, "deleteAndReorderDefaultChannelToMore");

        // Sets the type on the caller's object so it matches the row written below.
        channel.setChType("more_channel");

        return deleteDefaultChannel(channel, false);
    }

    private long deleteDefaultChannel(Channel channel, boolean isDeleteChannel) {
        Log.d(tag, "deleteAndReorderDefaultChannel");

        long returnVal = 0;

        // Takes the order from the stored row, because the passed object may hold a stale or unset
        // order.
        Channel localChannel = getChannelById(channel.getId());

        if (localChannel != null) {
            channel.setOrder(localChannel.getOrder());
            // Moves later rows up one to close the gap; if no row is stored for this id, nothing
            // is shifted.
            channelDao.shiftChannelOrder(channel.getOrder(), -1);
        }

        // True removes the row; false keeps it as a more channel. Either way the result is the
        // count the DAO returns.
        if (isDeleteChannel) {
            returnVal = channelDao.deleteChannel(channel.getId());
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ch_type", "more_channel");

            returnVal = updateChannelByChannelId(channel.getId(), contentValues);
        }

        return returnVal;
    }

    public void batchUpdateOrder(ArrayList<Channel> channels) {
        Log.d(tag, "batchUpdateOrderByChannelId");

        // Writes each passed channel's channel_order column.
        channelDao.updateChannelField(channels, "channel_order");
    }

    public int updateChannelByChannelId(String channelId, ContentValues contentValues) {
        Log.d(tag, "updateChannelByChannelId");

        return channelDao.updateChannels("channel_id = ?", new String[] {channelId}, contentValues);
    }

    public int updateChannelByDbId(String dbId, ContentValues contentValues) {
        Log.d(tag, "updateChannelByDbId");

        // Matches on BaseColumns._ID, the table's own row id, not on channel_id.
        return channelDao.updateChannels(BaseColumns._ID + " = ?", new String[] {dbId}, contentValues);
    }

    public void resetAllChannelsAttribute(String field, int value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(field, value);

        // Applies the value to every row, whatever its type.
        channelDao.updateAllChannels(contentValues);
        Log.d(tag, "resetAllChannelsAttribute: " + field);
    }

}
