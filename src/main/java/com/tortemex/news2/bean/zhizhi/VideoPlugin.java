package com.tortemex.news2.bean.zhizhi;

import java.util.ArrayList;

import unnamed.JsonKey;

public class VideoPlugin {

	/**
	 * Filled from the JSON key root; null until parsed or set.
	 */
	@JsonKey(value = "root")
	private ArrayList<VideoPluginRoot> root;

	public ArrayList<VideoPluginRoot> getRoot() {
		return root;
	}

	public void setRoot(ArrayList<VideoPluginRoot> root) {
		this.root = root;
	}

}
