/*
 * Serializable model of one subscription column: identity, share data, images, times, follow data,
 * and the SubItemInfo entries in body. Most members are plain getters and setters. getAdapterType
 * maps the type and adapterType strings onto the int view types 0 to 3 declared at the top, so a
 * list can pick a row layout. getTitleColor reads the first link of the first body item, and
 * getSubscriptionChannelRef and getSubSrc never return null.
 */
package com.tortemex.news2.bean;

import android.content.Context;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ChannelItemBinder;

/**
 * 订阅栏目实体
 *
 */
public class SubscriptionCategoryInfo implements Serializable {
	private static final long serialVersionUID = -4108726606987424942L;
	/**
	 * View types returned by getAdapterType; COUNT is 4, the number of types 0 to 3.
	 */
	public static final int IFENG_SUBS_TYPE_NORMAL = 0;
	public static final int IFENG_SUBS_TYPE_RECS = 1;
	public static final int IFENG_SUBS_TYPE_TITLE = 2;
	public static final int IFENG_SUBS_TYPE_LIVE = 3;
	public static final int IFENG_SUBS_TYPE_COUNT = 4;
	/**
	 * Strings matched by getAdapterType: SUBS_TYPE_LIVE is compared with type, and the other three
	 * with adapterType.
	 */
	public static final String SUBS_TYPE_LIVE = "zhibo";
	public static final String SUBS_TYPE_RECS = "recsubs";
	public static final String SUBS_TYPE_TITLE = "title";
	public static final String SUBS_TYPE_NORMAL = "mysub";
	/**
	 * Items of the column. getTitleColor reads body.get(0), so body must hold at least one item
	 * whose links list is non-empty.
	 */
	private ArrayList<SubItemInfo> body;
	private String id;
	private String shareDesc;
	private String shareTitle;
	private String shareUrl;
	private String shareLogo;
	private String name;
	private String type;
	/**
	 * Starts as "0" and is stored and returned as a string, never converted.
	 */
	private String push = "0";
	private String listUrl;
	private String bigImage;
	private String desc;
	private String logo;
	private String smalllogo;
	private String headImage;
	private String smallImg;
	private String cTime;
	private String uTime;
	private String channelUrl;
	private String useHead;
	/**
	 * Both positions start at 0 and are only stored and returned here.
	 */
	private int startPosition = 0;
	private int endPosition = 0;
	private String online;
	private String subType;
	//订阅自己的id
	private String subscriptionChannelRef;
	//订阅自己的type
	private String subSrc;
	/** 最新更新文章标题 */
	private String lastDocName;
	/** 更新的文章数量 */
	private String artUpdateNum;
	/**
	 * Raw view kind: getAdapter returns it as stored, and getAdapterType maps it to an int.
	 */
	private String adapterType;
	private String status;
	// 轮询时使用
	private String reftype;
	private String recomToken;
	private String xtoken;
	//判断订阅有无视频
	private String hasVideo;
	/**订阅号关注相关字段*/
	//订阅号当前登陆用户关注此订阅的状态
	private String follow_status;
	//订阅号的粉丝数量
	private String fans_num;
	//订阅号ID
	private String followid;
	//订阅号关注的地址接口
	private String follow_url;
	
	private String cateTile;
	
	public String getFollow_url() {
		return follow_url;
	}
	public void setFollow_url(String follow_url) {
		this.follow_url = follow_url;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getFans_num() {
		return fans_num;
	}
	public void setFans_num(String fans_num) {
		this.fans_num = fans_num;
	}
	public String getFollowid() {
		return followid;
	}
	public void setFollowid(String followid) {
		this.followid = followid;
	}
	public String getFollow_status() {
		return follow_status;
	}
	public void setFollow_status(String follow_status) {
		this.follow_status = follow_status;
	}
	public void setShareLogo(String shareLogo) {
		this.shareLogo = shareLogo;
	}
	public String getShareLogo() {
		return shareLogo;
	}
	public String getShareDesc() {
		return shareDesc;
	}
	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}
	public String getShareTitle() {
		return shareTitle;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getUseHead() {
		return useHead;
	}
	public void setUseHead(String useHead) {
		this.useHead = useHead;
	}
	public int getStartPosition() {
		return startPosition;
	}
	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}
	public int getEndPosition() {
		return endPosition;
	}
	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getOnline() {
		return online;
	}
	public void setOnline(String online) {
		this.online = online;
	}
	public String getSubType() {
		return subType;
	}
	public void setSubType(String subType) {
		this.subType = subType;
	}
	public String getListUrl() {
		return listUrl;
	}
	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}
	
	public String getPush() {
		return push;
	}
	public void setPush(String push) {
		this.push = push;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getSmalllogo() {
		return smalllogo;
	}
	public void setSmalllogo(String smalllogo) {
		this.smalllogo = smalllogo;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public String getBigImage() {
		return bigImage;
	}
	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}
	public String getSmallImg() {
		return smallImg;
	}
	public void setSmallImg(String smallImg) {
		this.smallImg = smallImg;
	}
	public String getcTime() {
		return cTime;
	}
	public void setcTime(String cTime) {
		this.cTime = cTime;
	}
	public String getuTime() {
		return uTime;
	}
	public void setuTime(String uTime) {
		this.uTime = uTime;
	}
	public String getChannelUrl() {
		return channelUrl;
	}
	public void setChannelUrl(String channelUrl) {
		this.channelUrl = channelUrl;
	}
	public ArrayList<SubItemInfo> getBody() {
		return body;
	}
	public void setBody(ArrayList<SubItemInfo> body) {
		this.body = body;
	}
	/**
	 * Throws unless body and the first item's links are non-null and non-empty. The first link's
	 * URL, not the column id, picks the color.
	 */
	public int getTitleColor(Context mContext) {
		return ChannelItemBinder.getTitleColorFor(mContext,this.body.get(0).getLinks().get(0).getUrl());
	}
	public String getSubscriptionChannelRef() {
		// Null becomes "" here and in getSubSrc, so callers need no null check.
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
	public String getLastDocName() {
		return lastDocName;
	}
	public void setLastDocName(String lastDocName) {
		this.lastDocName = lastDocName;
	}
	public String getArtUpdateNum() {
		return artUpdateNum;
	}
	public void setArtUpdateNum(String artUpdateNum) {
		this.artUpdateNum = artUpdateNum;
	}
	/**
	 * type "zhibo" wins and gives 3 whatever adapterType holds. Otherwise adapterType "recsubs"
	 * gives 1 and "title" gives 2. Null, "mysub" or any other value falls back to 0, so type "x"
	 * with adapterType "foo" gives 0.
	 */
	public int getAdapterType() {
		int adaType = IFENG_SUBS_TYPE_NORMAL;
		if ( SUBS_TYPE_LIVE.equals(type) ) {
			adaType = IFENG_SUBS_TYPE_LIVE;
		} else if ( adapterType != null  &&  !SUBS_TYPE_NORMAL.equals(adapterType)  ) {
			if ( SUBS_TYPE_RECS.equals(adapterType) ) {
				adaType = IFENG_SUBS_TYPE_RECS;
			} else if ( SUBS_TYPE_TITLE.equals(adapterType) ) {
				adaType = IFENG_SUBS_TYPE_TITLE;
			}   			
		} 
		return adaType;
	}
	public String getAdapter() {
		return adapterType ;
	}
	public void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}
	public String getCateTile() {
		return cateTile ;
	}
	public void setCateTile(String cateTile) {
		this.cateTile = cateTile;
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
	public String getHasVideo() {
		return hasVideo;
	}
	public void setHasVideo(String hasVideo) {
		this.hasVideo = hasVideo;
	}
}
