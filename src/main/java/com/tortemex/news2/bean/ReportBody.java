/*
 * Holds a response describing one audio document: a status code, a message and a nested Data with
 * a ReportDetail, plus two offsets that callers set and read. The getters flatten the nested
 * detail into strings and return "" when data, the detail or the field itself is null or empty, so
 * callers never need null checks on these strings. A code of 0 is the only value that allows
 * playing; the offsets are independent of the response data.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ReportBody implements Serializable {
	private int code;
	private String msg;

	private Data data;

	/**
	 * Both offsets start at 0 and change only through their setters; getOffset and setOffset use
	 * currentOffset.
	 */
	private int currentOffset = 0;
	private int sectionOffset = 0;

	public int getOffset() {
		return currentOffset;
	}

	public void setOffset(int offset) {
		this.currentOffset = offset;
	}

	public int getSectionOffset() {
		return sectionOffset;
	}

	public void setSectionOffset(int offset) {
		this.sectionOffset = offset;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Non-static inner class, so each instance holds a hidden reference to its ReportBody. Private
	 * constructor and no setters: its fields can only be filled by reflection or deserialization.
	 */
	class Data implements Serializable {
		private static final long serialVersionUID = 7092387269360334695L;

		private ReportDetail audioDocBody;

		private Data() {}
	}
	
	class ReportDetail implements Serializable {
		private static final long serialVersionUID = -5522041681527416973L;

		private String docId;// body ID
		
		private String title;//标题

		private String thumbnail;// 配图

		private String text;// 简介

		private String length;// 播放长度

		private String updateTime;// 更新时间

		private String playTimes; // 播放数量
		
		private SubscribeBean wemediaData;// 订阅属性

		private ReportDetail() {}
	}
	

	public boolean isPlayingAllowed() {
		// Only code 0 allows playing; any other value, including a missing code left at 0's
		// default... is 0, so an unset code also allows it.
		return code == 0;
	}

	public String getBodyID() {
		// Null and empty docId both give "".
		return (null == data || null == data.audioDocBody || TextUtils
				.isEmpty(data.audioDocBody.docId)) ? "" : data.audioDocBody.docId;
	}
	
	public String getTitle() {
		return (null == data || null == data.audioDocBody || TextUtils
				.isEmpty(data.audioDocBody.title)) ? "" : data.audioDocBody.title;
	}
	
	public String getThumbnail() {
		return (null == data || null == data.audioDocBody || TextUtils
				.isEmpty(data.audioDocBody.thumbnail)) ? "" : data.audioDocBody.thumbnail;
	}

	public String getText() {
		return (null == data || null == data.audioDocBody || TextUtils
				.isEmpty(data.audioDocBody.text)) ? "" : data.audioDocBody.text;
	}

	public String getLength() {
		return (null == data || null == data.audioDocBody || TextUtils
				.isEmpty(data.audioDocBody.length)) ? "" : data.audioDocBody.length;
	}

	public String getUpdateTime() {
		return (null == data || null == data.audioDocBody || TextUtils
				.isEmpty(data.audioDocBody.updateTime)) ? "" : data.audioDocBody.updateTime;
	}
	
	public SubscribeBean getWemediaData() {
		// Unlike the other getters, SubscribeBean.nullObject() is used only when data or the
		// detail is missing; an existing detail with a null wemediaData returns null.
		return (null == data || null == data.audioDocBody) ? SubscribeBean.nullObject() : data.audioDocBody.wemediaData;
	}
	
	public String getPlayTimes() {
		return (null == data || null == data.audioDocBody || TextUtils
				.isEmpty(data.audioDocBody.playTimes)) ? "" : data.audioDocBody.playTimes;
	}

	private static final long serialVersionUID = -701917613153398101L;
}
