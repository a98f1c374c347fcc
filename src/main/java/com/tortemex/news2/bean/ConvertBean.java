/*
 * Carries one item's list fields (ids, title, thumbnail, source, comment counts, times and tokens)
 * as strings, plus a ChannelStyle and a video flag. Several getters normalise on read: comment
 * counts of "0", "false" or empty become "", and the subscription fields turn null into "". The
 * title colour and the play icon depend on a Context, so they are not stored but fetched from
 * ChannelItemBinder on each call.
 */
package com.tortemex.news2.bean;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelStyle;

import java.io.Serializable;

import unnamed.ChannelItemBinder;

public class ConvertBean implements Serializable {

	private static final long serialVersionUID = -3059357062355890464L;

	private String aid;
	private String type; //文档类型
	private String title;
	private String thumbnail;
	private String childcatename;//分类
	private String source;
	private String commentsCount;
	private String subSrc;
	private String subscriptionChannelRef;
	private String cTime;
	private String uTime;
	/**
	 * Starts at "0", which getCommentsall reports as "", so an item that is never given a count
	 * shows no number.
	 */
	private String commentsall = "0";
	private ChannelStyle style;
	private int hasVideo;
	private String reftype; // 推荐返回数据的类型
	private String xtoken; // 推荐返回数据的token
	private String recomToken;
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getChildcatename() {
		return childcatename;
	}
	public void setChildcatename(String childcatename) {
		this.childcatename = childcatename;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Hides counts that carry no number: "0", null, "" and "false" all give "", while "12" comes
	 * back as "12". Any other text passes through unchanged.
	 */
	public String getCommentsCount() {
		if("0".equals(commentsCount) || TextUtils.isEmpty(commentsCount)||"false".equals(commentsCount)){
			return "";
		}else{
			return commentsCount;
		}
	}

	public void setCommentsCount(String commentsCount) {
		this.commentsCount = commentsCount;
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

	/*
	 * 标题颜色
	 */
	public int getTitleColor(Context context){
		// The colour depends only on the context and aid handed to
		// ChannelItemBinder.getTitleColorFor; a null aid is passed along as is.
		return ChannelItemBinder.getTitleColorFor(context, aid);
	}

	public String getSubscriptionChannelRef() {
		// Null becomes "", so callers can concatenate or compare without a null check; getSubSrc
		// does the same.
		return subscriptionChannelRef == null ? "" : subscriptionChannelRef;
	}
	public void setSubscriptionChannelRef(String subscriptionChannelRef) {
		this.subscriptionChannelRef = subscriptionChannelRef;
	}
	public String getSubSrc() {
		return subSrc == null ? "" : subSrc;
	}
	public void setSubSrc(String subSrc) {
		this.subSrc = subSrc;
	}

	public String getCommentsall() {
		if("0".equals(commentsall) || TextUtils.isEmpty(commentsall)||"false".equals(commentsall)){
			return "";
		}else{
			return commentsall;
		}
	}
	public void setCommentsall(String commentsall) {
		this.commentsall = commentsall;
	}

	public ChannelStyle getStyle() {
		return style;
	}

	public void setStyle(ChannelStyle style) {
		this.style = style;
	}

	public int getHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(int hasVideo) {
		this.hasVideo = hasVideo;
	}

	/**
	 * Despite the name, returns the style's tag string, or null when no style is set.
	 */
	public String getTagResId(){
		return style != null ? style.getTag() : null;
	}

	/**
	 * 获得小图标的资源id，无视频时返回-1
	 */
	public int getSmallIconResId(Context context){
		int resid = -1; //小图标的资源id
		// Only hasVideo == 1 picks up the play icon; 0, 2 or any other value keeps -1.
		if(getHasVideo() == 1){//如果有视频
			resid = ChannelItemBinder.getPlayIconRes(context);
		}
		return  resid;
	}

	public String getReftype() {
		return reftype;
	}

	public void setReftype(String reftype) {
		this.reftype = reftype;
	}

	/**
	 * This class has a setter for xtoken but none for recomToken.
	 */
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
