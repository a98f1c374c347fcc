package com.tortemex.news2.bean.zhizhi;

import java.util.ArrayList;

import unnamed.JsonKey;

public class CommentRecommend {

	/**
	 * Filled from the JSON key root; null until parsed or set.
	 */
	@JsonKey(value = "root")
	private ArrayList<CommentRoot> root;

	public ArrayList<CommentRoot> getRoot() {
		return root;
	}

	public void setRoot(ArrayList<CommentRoot> root) {
		this.root = root;
	}
}
