/*
 * Serializable data holder for one item in a subscription list. Most members are plain getters and
 * setters, but a few getters normalize what was stored. getComments and getCommentsall turn "0",
 * "false", null and "" into "", so a view can hide an empty count. getSubscriptionChannelRef and
 * getSubSrc turn null into "". getTitleColor hands the item id to ChannelItemBinder to choose the
 * title color.
 */
package com.tortemex.news2.bean;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ChannelItemBinder;

public class SubItemInfo implements Serializable{
	
	private static final long serialVersionUID = -5592142356601643215L;
	private String id;
	private String type;
	private String name;
	private String thumb;
	private String comments;
	private String createtime;
	//订阅自己的名字 的字段
	private String subscriptionName;
	//订阅自己的id
	private String subscriptionChannelRef;
	//订阅自己的type
	private String subSrc;
	//评论人数
	private String commentsall = "0";
	private ArrayList<Extension> links;
	//轮询时使用
	private String reftype;
	private String recomToken;
	private String xtoken;
	
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getSubscriptionName() {
		return subscriptionName;
	}
	public void setSubscriptionName(String subscriptionName) {
		this.subscriptionName = subscriptionName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getComments() {
		String translate = "";
		if ( !"0".equals(comments) && !TextUtils.isEmpty(comments) && !"false".equals(comments) ) {
			translate = comments;
		}
		return translate;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public ArrayList<Extension> getLinks() {
		return links;
	}
	public void setLinks(ArrayList<Extension> links) {
		this.links = links;
	}
	public int getTitleColor(Context mContext) {
		// Only the context and this item's id are passed, so the color is chosen per item id, not
		// per link.
		return ChannelItemBinder.getTitleColorFor(mContext,this.id);
	}
	public String getSubscriptionChannelRef() {
		// Null becomes "", so callers can compare or concatenate without a null check; getSubSrc
		// does the same.
		return subscriptionChannelRef == null ? "":subscriptionChannelRef;
	}
	public void setSubscriptionChannelRef(String subscriptionChannelRef) {
		this.subscriptionChannelRef = subscriptionChannelRef;
	}
	public String getSubSrc() {
		return subSrc == null ? "":subSrc;
	}
	public void setSubSrc(String subSrc) {
		this.subSrc = subSrc;
	}
	/**
	 * The field starts as "0", so this returns "" until a real count is set; "12" is returned as
	 * "12".
	 */
	public String getCommentsall() {
		String translat = "";
		if ( !"0".equals(commentsall) && !TextUtils.isEmpty(commentsall) && !"false".equals(commentsall) ) {
			translat = commentsall;
		}
		return translat;
	}
	public void setCommentsall(String commentsall) {
		this.commentsall = commentsall;
	}
	public String getReftype() {
		return reftype;
	}
	public String getRecomToken() {
		return recomToken;
	}
	public String getXtoken() {
		return xtoken;
	}
	public void setXtoken(String xtoken) {
		this.xtoken = xtoken;
	}
}
