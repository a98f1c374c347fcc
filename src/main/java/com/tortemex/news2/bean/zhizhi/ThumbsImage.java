/*
 * Gson model for one thumbnail image, holding its URL, byte size, width, height and kbs, all kept
 * as strings.
 */
package com.tortemex.news2.bean.zhizhi;

import com.google.gson.annotations.SerializedName;

public class ThumbsImage {
	
	private String picUrl;
	
	/**
	 * The JSON key "byte" is a Java keyword, so it is mapped onto byteSize. The other fields use
	 * their own names as JSON keys.
	 */
	@SerializedName("byte")
	private String byteSize;
	
	private String width;
	
	private String height;
	
	private String kbs;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getByteSize() {
		return byteSize;
	}

	public void setByteSize(String byteSize) {
		this.byteSize = byteSize;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getKbs() {
		return kbs;
	}

	public void setKbs(String kbs) {
		this.kbs = kbs;
	}
	
}
