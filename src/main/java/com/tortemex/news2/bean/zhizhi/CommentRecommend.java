/*
 * Gson model that reads the JSON "root" array into a list of CommentRoot entries, exposed through
 * a getter and setter.
 */
package com.tortemex.news2.bean.zhizhi;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class CommentRecommend {

	@SerializedName("root")
	private ArrayList<CommentRoot> root;

	public ArrayList<CommentRoot> getRoot() {
		return root;
	}

	public void setRoot(ArrayList<CommentRoot> root) {
		this.root = root;
	}
}
