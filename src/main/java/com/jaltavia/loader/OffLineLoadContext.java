/*
 * Holds the state of one offline loading pass over a list of channels. This includes the callback
 * to report to, a volatile cancel flag, per-channel items in insertion order, a running item count
 * and the figures behind the remaining percentage. totalCount starts at the channel count but is
 * set separately afterwards.
 */
package com.jaltavia.loader;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadCallback;

public class OffLineLoadContext {
    private List<Channel> channels;
    private int totalCount;
    private LoadCallback callback;
    //是否取消
    private volatile boolean cancelled;
    //频道列表的item
    private Map<Channel, List<ChannelItemBean>> channelItems;
    //2个频道
    private Channel firstChannel;
    private Channel secondChannel;

    private int itemCount;
    private boolean countDisabled = false;

    private LoadType loadType = LoadType.NONE;

    public static enum LoadType {
        NONE,
        HTTP,
        CACHE
    }


    /**
     * No channels; totalCount is 0.
     */
    public OffLineLoadContext() {
        totalCount = 0;
    }

    public OffLineLoadContext(List<Channel> channels) {
        this.channels = channels;
        // A null list leaves totalCount at 0.
        if (channels != null)
            totalCount = channels.size();
    }

    public void setChannels(List<Channel> channels) {
        // Does not touch totalCount.
        this.channels = channels;
    }

    public int  getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public LoadCallback getCallback() {
        return callback;
    }

    public Map<Channel, List<ChannelItemBean>> getChannelItems() {
        return channelItems;
    }

    public void setChannelItems(Map<Channel, List<ChannelItemBean>> channelItems) {
        this.channelItems = channelItems;
    }

    public void initChannelItems() {
        // Replaces any map set before; LinkedHashMap keeps channels in the order they are added.
        this.channelItems = new LinkedHashMap<Channel,List<ChannelItemBean>>();
    }

    public void setChannelPair(Channel firstChannel, Channel secondChannel) {
        this.firstChannel = firstChannel;
        this.secondChannel = secondChannel;
    }

    public Channel getFirstChannel() {
        return firstChannel;
    }

    public int getItemCount() {
        // While counting is disabled, 0 is reported, yet addItemCount keeps adding.
        return countDisabled ? 0 : itemCount;
    }

    public void addItemCount(int itemCount) {
        this.itemCount += itemCount;
    }

    public int getRemainingPercent() {
        // Ten channels with totalCount 4 gives 40, so 60 is returned. With no channel list the
        // ratio is 1 and the result 0; with totalCount also 0 it is NaN, which casts to 0.
        float remaining = (totalCount / (float) (channels != null ? channels.size() : totalCount )) * 100;
        return (int) (100 - remaining);
    }

    public void setLoadType(LoadType loadType) {
        this.loadType = loadType;
    }

    public boolean isCountDisabled() {
        return countDisabled;
    }

    public void setCountDisabled(boolean countDisabled) {
        this.countDisabled = countDisabled;
    }
}
