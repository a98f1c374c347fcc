/*
 * Parses a whole comment-list response string into status fields, counts and a list of
 * CommentItemBean. It implements PageEntity, but getData hands out a separate totalItems list of
 * adapter rows that callers fill through setTotalItems. The parsed comments are reached through
 * getItems instead.
 */
package com.tortemex.news2.comment;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdapterItem;

@NBSInstrumented
public class CommentListResult implements PageEntity, Serializable{

	private static final long serialVersionUID = 8979573948604244875L;
	private int code;
	private String msg;
//	array	- data	评论数据
	private ArrayList<CommentItemBean> data;
	private ArrayList<AdapterItem> totalItems = new ArrayList<AdapterItem>();
	private int comment_num;
	private int real_num;

	/**
	 * Returns null if the string does not parse or lacks code, msg or a data array; comment_num
	 * and real_num default to 0. Items are read in order, and reading stops at the first entry
	 * that is not an object or fails to parse, keeping the ones before it. With five entries where
	 * the third is bad, two are kept.
	 */
	public static CommentListResult parserCommentListResult(String resultJson) {
		CommentListResult result = new CommentListResult();
		JSONArray items = null;
		try {

			JSONObject object = NBSJSONObjectInstrumentation.init(resultJson);
			result.setCode(object.getInt("code"));
			result.setMsg(object.getString("msg"));
			result.setComment_num(object.optInt("comment_num"));
			result.setReal_num(object.optInt("real_num"));
			items = object.getJSONArray("data");


		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		ArrayList<CommentItemBean> data = new ArrayList<CommentItemBean>();
		CommentItemBean itemResult;
		for (int i = 0; i < items.length(); i++) {
			try {
				itemResult = CommentItemBean.parserCommentItemBean(items
						.getJSONObject(i));
				if (itemResult != null) {
					data.add(itemResult);
				} else {
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		result.setItems(data);
		return result;
	}

	

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public int getPageSum() {
		// Always 0; no page count is taken from the response.
		return 0;
	}

	@Override
	public List<?> getData() {
		return totalItems;
	}

	public ArrayList<CommentItemBean> getItems() {
		return data;
	}

	public void setItems(ArrayList<CommentItemBean> data) {
		this.data = data;
	}

	/**
	 * Replaces the contents of the existing list rather than the reference, so a list already
	 * returned by getData sees the new rows.
	 */
	public void setTotalItems(ArrayList<AdapterItem> totalItems) {
		if(this.totalItems != null){
			this.totalItems.clear();
			this.totalItems.addAll(totalItems);
		}
		
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public int getReal_num() {
		return real_num;
	}

	public void setReal_num(int real_num) {
		this.real_num = real_num;
	}

}
