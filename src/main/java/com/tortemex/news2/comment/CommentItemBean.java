/*
 * Wraps one entry of a comment list: the nested "data" object becomes a CommentDataBean, and the
 * surrounding keys hold the author's guid, nickname, image, credit and a surplus count. An entry
 * is kept only if its data part parses; the other keys are read leniently.
 */
package com.tortemex.news2.comment;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItemBean implements Serializable{

	private static final long serialVersionUID = 3392205068991477100L;
	
	private String guid;
	private CommentDataBean data;
	private String nickname;
	private String userimg;
	private CommenterCreditBean credit;
	private int surplus;
	private boolean is_last_child;
	
	/**
	 * Returns null when the argument is null, when "data" is missing or is not an object, or when
	 * CommentDataBean rejects it. CommentListResult stops reading items at that null.
	 */
	public static CommentItemBean parserCommentItemBean(JSONObject resultJSon) {
		CommentItemBean bean = null;
		if (resultJSon != null) {
			CommentItemBean itemBean = new CommentItemBean();
			CommentDataBean dataBean = null;
			try {
				dataBean = CommentDataBean.parserCommentDataBean(resultJSon.getJSONObject("data"));
			} catch (JSONException e1) {
				e1.printStackTrace();
				dataBean = null;
			}
			if(dataBean != null){
				itemBean.setData(dataBean);
				itemBean.setGuid(resultJSon.optString("guid"));
				// optJSONObject gives null for a missing credit, and that null is passed on to the
				// credit parser as is.
				itemBean.setCredit(CommenterCreditBean.parserCommentCredirBean(resultJSon.optJSONObject("credit")));
				itemBean.setNickname(resultJSon.optString("nickname"));
				itemBean.setUserimg(resultJSon.optString("userimg"));
				// A missing surplus reads as 0.
				itemBean.setSurplus(resultJSon.optInt("surplus"));
				bean = itemBean;
			}

		}
		return bean;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public CommentDataBean getData() {
		return data;
	}

	public void setData(CommentDataBean data) {
		this.data = data;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public CommenterCreditBean getCredit() {
		return credit;
	}

	public void setCredit(CommenterCreditBean credit2) {
		this.credit = credit2;
	}

	public int getSurplus() {
		return surplus;
	}

	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}

	/**
	 * Not read from JSON; stays false until a caller sets it.
	 */
	public boolean is_last_child() {
		return is_last_child;
	}

	public void setIs_last_child(boolean is_last_child) {
		this.is_last_child = is_last_child;
	}
	
}
