/*
 * One entry in the user's subscription list: a column id with push and subscribe flags, an update
 * time and a type. Identity rests on the column id alone, so equals and hashCode let collections
 * find or remove an entry through a new SubscriptionItem(columnId).
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 我的订阅Item
 *
 */
public class SubscriptionItem implements Serializable {
	private static final long serialVersionUID = 4091278080277999299L;

	private String columnId;// 栏目ID
	private boolean push = true;// 是否接收推送
	private boolean subscribe = true;// 是否订阅了
	private long updateTime;// 最后更新时间
	private String type;

	/**
	 * push and subscribe stay true, updateTime stays 0 and type stays null.
	 */
	public SubscriptionItem(String columnId) {
		this.columnId = columnId;
	}

	public SubscriptionItem(String columnId, boolean push, boolean subscribe, long updateTime) {
		this.columnId = columnId;
		this.push = push;
		this.subscribe = subscribe;
		this.updateTime = updateTime;
	}

	public SubscriptionItem(String columnId, boolean push, boolean subscribe, long updateTime, String type) {
		this.columnId = columnId;
		this.push = push;
		this.subscribe = subscribe;
		this.updateTime = updateTime;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public boolean getPush() {
		return push;
	}

	public void setPush(boolean push) {
		this.push = push;
	}

	public boolean isSubscribe() {
		return subscribe;
	}

	public void setSubscribe(boolean subscribe) {
		this.subscribe = subscribe;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public boolean equals(Object o) {
		// False when the other item's columnId is null or empty. Flags, time and type are ignored,
		// so two items that differ only in push are equal.
		if ( o==null || !(o instanceof SubscriptionItem) || TextUtils.isEmpty(((SubscriptionItem)o).getColumnId()) ) {
			return false;
		}
		return ((SubscriptionItem)o).getColumnId().equals(this.columnId);
	}

	@Override
	public int hashCode() {
		// Hashes only columnId, which matches equals; a null id hashes to 0.
		return columnId == null ? 0 : columnId.hashCode();
	}
}
