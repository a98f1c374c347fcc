/*
 * Holds a commenter's experience, level, points and two title strings, all as text, and builds a
 * level label from them through CommentFormatter.
 */
package com.tortemex.news2.bean;

import android.content.Context;

import unnamed.CommentFormatter;

/**此实体类为评论功能所需之基本信息与等级
 *
 */

public class Credit {
	private String exp;
	private String lev;
	private String point;
	private String title_1;
	private String title_2;

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getLev() {
		return lev;
	}

	public void setLev(String lev) {
		this.lev = lev;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getTitle_1() {
		return title_1;
	}

	public void setTitle_1(String title_1) {
		this.title_1 = title_1;
	}

	public String getTitle_2() {
		return title_2;
	}

	public void setTitle_2(String title_2) {
		this.title_2 = title_2;
	}

	/*
	对于级别的显示
	 */
	public String getUserLevel(Context c){
		// String.valueOf turns a null lev into the text "null" before it reaches CommentFormatter
		// together with title_1; title_2 is not used here.
		return CommentFormatter.formatComment(c, String.valueOf(lev), title_1);
	}

	@Override
	public String toString() {
		return "Credit{" +
				"exp=" + exp +
				", lev=" + lev +
				", point=" + point +
				", title_1='" + title_1 + '\'' +
				", title_2='" + title_2 + '\'' +
				'}';
	}
}
