/*
 * Holds one splash-screen ad as server strings, with a few getters that turn them into values for
 * the screen. getDuration turns seconds into milliseconds, getButton maps a colour word to a
 * drawable id, and isShowInfo turns a flag string into a boolean. Parse failures and unknown
 * values fall back to 0 or false rather than throwing. adType, listVideoUrl and listVideoImg have
 * getters but no setters in this class.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

public class SplashCoverUnit implements Serializable {

	private static final long serialVersionUID = 1L;	
	
	/**
	 * Both constants are in milliseconds: 5000 and 3000.
	 */
	public static final int MAX_H5_SHOW_TIME = 5 * 1000;
	public static final int COUNT_DOWN_TIME = 3 * 1000;
	private String duration;
	private String updateTime;
	private String detailImage;
	private String title;
	private String desc;
	private String shareurl;
	private String button;
	private String adPositionId;
	private String showInfo;
	private String newh5zip;
	private String thirdPid;
	private String thirdAdId;
	private String adFrom;
	private String clientAdId;
	/**
	 * Kept as an int flag, 0 by default.
	 */
	private int isSDK = 0;
	/**
	 * Ad type; "linkageh5" ads are followed by a video ad in the list.
	 */
	private String adType;
	private String listVideoUrl;
	private String listVideoImg;

	private Extension link;
	/**
	 * 广告行为
	 */
	private SplashAdAction adAction;
	private String advert_source;
	private String h5zip;
	
	/**
	 * Example: "3" gives 3000. Null or non-numeric text gives 0, because the parse exception is
	 * swallowed. Values above 2147483 seconds overflow int when multiplied.
	 */
	public int getDuration() {
		int duration_ms = 0;
		try {
			Integer duration_number = Integer.parseInt(duration);
			duration_ms = duration_number * 1000;
		} catch (Exception e) {
		}
		return duration_ms;
	}
	
	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	public String getUpdateTime() {
		return updateTime;
	}
	
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	public String getDetailImage() {
		return detailImage;
	}
	
	public void setDetailImage(String detailImage) {
		this.detailImage = detailImage;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	/**
	 * Only the exact lowercase words "black" and "white" match; anything else, null included,
	 * returns 0, meaning no drawable.
	 */
	public int getButton() {
		int result = 0;
		if("black".equals(button)){
			result = R.drawable.splash_link_black;
		}else if("white".equals(button)){
			result = R.drawable.splash_link_white;
		}
		return result;
	}
	
	public void setButton(String button) {
		this.button = button;
	}
	
	public Extension getLink() {
		return link;
	}
	
	public void setLink(Extension link) {
		this.link = link;
	}
	
	public SplashAdAction getAdAction() {
		return adAction;
	}

	public void setAdAction(SplashAdAction adAction) {
		this.adAction = adAction;
	}

	public String getAdvert_source() {
		return advert_source;
	}

	public void setAdvert_source(String advert_source) {
		this.advert_source = advert_source;
	}
	
	public String getH5zip() {
		return h5zip;
	}

	public void setH5zip(String h5zip) {
		this.h5zip = h5zip;
	}

	public String getAdPositionId() {
		return adPositionId;
	}

	public void setAdPositionId(String adPositionId) {
		this.adPositionId = adPositionId;
	}
	
	/**
	 * Only the exact string "1" gives true; null, "0" or " 1" give false.
	 */
	public boolean isShowInfo() {
		return "1".equals(showInfo);
	}

	public void setShowInfo(String showInfo) {
		this.showInfo = showInfo;
	}

	public String getNewh5zip() {
		return newh5zip;
	}

	public void setNewh5zip(String newh5zip) {
		this.newh5zip = newh5zip;
	}

	public String getThirdPid() {
		return thirdPid;
	}

	public void setThirdPid(String thirdPid) {
		this.thirdPid = thirdPid;
	}

	public String getThirdAdId() {
		return thirdAdId;
	}

	public void setThirdAdId(String thirdAdId) {
		this.thirdAdId = thirdAdId;
	}

	public String getAdFrom() {
		return adFrom;
	}

	public void setAdFrom(String adFrom) {
		this.adFrom = adFrom;
	}

	public int getIsSDK() {
		return isSDK;
	}

	public void setIsSDK(int isSDK) {
		this.isSDK = isSDK;
	}


	public String getClientAdId() {
		return clientAdId;
	}

	public void setClientAdId(String clientAdId) {
		this.clientAdId = clientAdId;
	}

	/**
	 * No setter exists for this field or the two list-video fields below.
	 */
	public String getAdType() {
		return adType;
	}

	public String getListVideoUrl() {
		return listVideoUrl;
	}

	public String getListVideoImg() {
		return listVideoImg;
	}
}
