/*
 * Serializable model of the subscription-square categories: a list of categories plus the content
 * list shown first. Both getters return a new empty list instead of null, but that list is not
 * stored, so adding to it leaves the model unchanged.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订阅广场的分类实体
 *
 */
public class SubSquareCategory implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<SquareCategory> items;
	private List<SubSquareContent.SquareContent> defaultItem;

	public List<SquareCategory> getCategoryList() {
		if (null == items) {
			return new ArrayList<SubSquareCategory.SquareCategory>();
		}
		return items;
	}

	public List<SubSquareContent.SquareContent> getFirstContentList() {
		if (null == defaultItem) {
			return new ArrayList<SubSquareContent.SquareContent>();
		}
		return defaultItem;
	}

	public class SquareCategory implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;

		public String getItemName() {
			return TextUtils.isEmpty(name) ? "" : name;
		}
	}

}
