/*
 * Holds a channel-list response: a version number, four Channel lists, three lists of id strings
 * and a free-form JSON object. Java serialization is customised so that the JsonObject stays out
 * of the default field pass: writeObject writes it afterwards as JSON text, and readObject parses
 * that text back, so the two methods must keep the same order.
 */
package com.tortemex.news2.bean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 频道对象
 */
public class ChannelOnlineEntity implements Serializable {

	private static final long serialVersionUID = 1642971541912074480L;
	private int version = 0; // 版本号
    /**
     * The lists start empty and are returned by reference, so callers that edit a returned list
     * change this object; a setter can replace a list with null.
     */
    private ArrayList<Channel> defaultChannel = new ArrayList<Channel>(); // 默认频道
    private ArrayList<Channel> more = new ArrayList<Channel>(); // 更多频道
	private ArrayList<Channel> recomChannel = new ArrayList<Channel>(); // 推荐频道
	private ArrayList<Channel> videoTag = new ArrayList<Channel>(); // 视频频道
	private ArrayList<String> offlineChannel = new ArrayList<String>();//离线频道
	private ArrayList<String> updownsupportlist = new ArrayList<String>();//支持顶踩的频道id数组
	private ArrayList<String> focusAlgorChannel = new ArrayList<String>();//上线白名单频道
	/**
	 * May be null; defaultWriteObject never writes it, because writeObject handles it separately.
	 */
	private JsonObject additional;//额外数据集合
	private String userUpdate;
	
	/**
	 * 频道列表版本号
	 */
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	/**
	 * 更多频道
	 */
	public ArrayList<Channel> getMore() {
		return more;
	}
	public void setMore(ArrayList<Channel> morechannel) {
		this.more = morechannel;
	}

	/**
	 * 推荐频道
	 */
	public ArrayList<Channel> getRecomChannel() {
		return recomChannel;
	}
	public void setRecomChannel(ArrayList<Channel> recomChannel) {
		this.recomChannel = recomChannel;
	}

	/**
	 * 视频频道
	 */
	public ArrayList<Channel> getVideoTag() {
		return videoTag;
	}
	public void setVideoTag(ArrayList<Channel> videoTag) {
		this.videoTag = videoTag;
	}

	
	/**
	 * 获取默认频道
	 */
	public ArrayList<Channel> getDefaultChannel() {
		return defaultChannel;
	}
	public void setDefaultChannel(ArrayList<Channel> defaultChannel) {
		this.defaultChannel = defaultChannel;
	}

	/**
	 * 离线频道
     */
	public ArrayList<String> getOfflineChannel() {
		return offlineChannel;
	}
	public void setOfflineChannel(ArrayList<String> offlineChannel) {
		this.offlineChannel = offlineChannel;
	}
	public ArrayList<String> getUpdownsupportlist() {
		return updownsupportlist;
	}
	public void setUpdownsupportlist(ArrayList<String> updownsupportlist) {
		this.updownsupportlist = updownsupportlist;
	}


	public ArrayList<String> getFocusAlgorChannel() {
		return focusAlgorChannel;
	}

	public void setFocusAlgorChannel(ArrayList<String> focusAlgorChannel) {
		this.focusAlgorChannel = focusAlgorChannel;
	}

	
	public JsonObject getAdditional() {
		return additional;
	}
	public void setAdditional(JsonObject additional) {
		this.additional = additional;
	}

	public String getUserUpdate() {
		return userUpdate;
	}

	public void setUserUpdate(String userUpdate) {
		this.userUpdate = userUpdate;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Clears the field for the duration of defaultWriteObject so the JsonObject is not written
		// there; the finally block restores it even if writing throws, so the live object keeps
		// its data.
		JsonObject extra = additional;
		additional = null;
		try {
			out.defaultWriteObject();
		} finally {
			additional = extra;
		}
		// Written after the default fields as a String, or null when there is no extra data;
		// readObject expects it in exactly this position.
		out.writeObject(extra == null ? null : extra.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Default fields come first, then the trailing object, matching the order used by
		// writeObject.
		in.defaultReadObject();
		try {
			Object extra = in.readObject();
			// A written null fails the instanceof check, so additional stays null.
			if (extra instanceof String) {
				// The text came from JsonObject.toString(), so it parses back as an object.
				additional = new JsonParser().parse((String) extra).getAsJsonObject();
			}
		} catch (OptionalDataException e) {
			// stored by an older version without the extra data string
		}
	}
}
