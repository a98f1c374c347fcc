/*
 * Groups up to six ChannelItemBean ad slots for one document, each optional. copyAdsLink forwards
 * a link-copy call to some of the filled slots.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;

public class DocAdData implements Serializable {
	private ChannelItemBean articleAdData;
	private ChannelItemBean commentsAdData;
	/**
	 * Three independent slots declared together; each starts null.
	 */
	private ChannelItemBean bigImgAdData, topBannerAdData,
			lowerRightAdData;
	private ChannelItemBean newCommentsAdData;


	public ChannelItemBean getArticleAdData() {
		return articleAdData;
	}

	public void setArticleAdData(ChannelItemBean articleAdData) {
		this.articleAdData = articleAdData;
	}

	public ChannelItemBean getCommentsAdData() {
		return commentsAdData;
	}

	public void setCommentsAdData(ChannelItemBean commentsAdData) {
		this.commentsAdData = commentsAdData;
	}

	public ChannelItemBean getBigImgAdData() {
		return bigImgAdData;
	}

	public void setBigImgAdData(ChannelItemBean bigImgAdData) {
		this.bigImgAdData = bigImgAdData;
	}

	public ChannelItemBean getTopBannerAdData() {
		return topBannerAdData;
	}

	public void setTopBannerAdData(ChannelItemBean topBannerAdData) {
		this.topBannerAdData = topBannerAdData;
	}

	public ChannelItemBean getLowerRightAdData() {
		return lowerRightAdData;
	}

	public void setLowerRightAdData(ChannelItemBean lowerRightAdData) {
		this.lowerRightAdData = lowerRightAdData;
	}

	/**
	 * Calls copyAdsLink on the article, comments, top banner and big image ads, in that order,
	 * skipping null slots. lowerRightAdData and newCommentsAdData are not visited.
	 */
	public void copyAdsLink() {
		if (articleAdData != null)
			articleAdData.copyAdsLink();
		if (commentsAdData != null)
			commentsAdData.copyAdsLink();
		if (topBannerAdData != null)
			topBannerAdData.copyAdsLink();
		if (bigImgAdData != null)
			bigImgAdData.copyAdsLink();
	}

	public ChannelItemBean getNewCommentsAdData() {
		return newCommentsAdData;
	}

	public void setNewCommentsAdData(ChannelItemBean newCommentsAdData) {
		this.newCommentsAdData = newCommentsAdData;
	}



}
