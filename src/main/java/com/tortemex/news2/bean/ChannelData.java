/*
 * Serializable holder for one channel's search block: a name, a list of result items and a type
 * string. getChannelType reads the type as TYPE_CHANNEL when it is null or empty and trims it
 * otherwise, so " source " gives "source".
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelData implements Serializable{

	public static final String TYPE_CHANNEL = "channel";

	public static final String TYPE_SOURCE = "source";


	private String channelName;

	private ArrayList<SearchResultItemBean> data;

	private String type;

	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public ArrayList<SearchResultItemBean> getData() {
		return data;
	}
	public void setData(ArrayList<SearchResultItemBean> data) {
		this.data = data;
	}

	public String getChannelType() {
		return TextUtils.isEmpty(type)?TYPE_CHANNEL:type.trim();
	}
}
