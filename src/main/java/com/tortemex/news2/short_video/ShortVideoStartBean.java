package com.tortemex.news2.short_video;

import android.os.Parcel;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the short video page starts with: the channel (or list url) whose short videos it plays,
 * the videos already playing, the chosen position, and how the page was reached. The setters
 * return the bean so it can be built in one expression. The channel, a Parcelable, travels in its
 * parcelled form.
 */
public class ShortVideoStartBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private transient Channel channel;
    private ArrayList<ChannelItemBean> playingVideos;
    private String channelId;
    private String ref;
    private String url;
    private int position;
    private boolean refreshed;
    private boolean loadMore;

    public Channel getChannel() {
        return channel;
    }

    public ShortVideoStartBean setChannel(Channel channel) {
        this.channel = channel;
        return this;
    }

    public ShortVideoStartBean setPlayingVideos(ArrayList<ChannelItemBean> playingVideos) {
        this.playingVideos = playingVideos;
        return this;
    }

    public ShortVideoStartBean setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public ShortVideoStartBean setRef(String ref) {
        this.ref = ref;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ShortVideoStartBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShortVideoStartBean setPosition(int position) {
        this.position = position;
        return this;
    }

    public ShortVideoStartBean setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
        return this;
    }

    public ShortVideoStartBean setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        return this;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        byte[] bytes = null;
        if (channel != null) {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(channel, 0);
            bytes = parcel.marshall();
            parcel.recycle();
        }
        out.writeObject(bytes);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] bytes = (byte[]) in.readObject();
        if (bytes != null) {
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            channel = parcel.readParcelable(Channel.class.getClassLoader());
            parcel.recycle();
        }
    }
}
