/*
 * Records a document's online flag and update time, and compares that time with a cached one.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.Date;

import unnamed.TimeFormatUtil;

public class DocStatus implements Serializable {
	private String online;
	/**
	 * Starts as "" rather than null; how parseDate treats it is up to TimeFormatUtil.
	 */
	private String updatetime = "";

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	/**
	 * True only when both strings parse to non-null Dates and updatetime is strictly later than
	 * cacheDate. Equal times, or a null result from either parse, give false.
	 */
	public boolean isUpdate(String cacheDate) {
		Date memDate = TimeFormatUtil.parseDate(updatetime);
		Date dbDate = TimeFormatUtil.parseDate(cacheDate);
		return memDate != null && dbDate != null && memDate.compareTo(dbDate) > 0;
	}

}
