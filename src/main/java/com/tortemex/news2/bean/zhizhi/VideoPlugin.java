/*
 * Gson model that reads the JSON "root" array into a list of VideoPluginRoot entries, with a plain
 * getter and setter.
 */
package com.tortemex.news2.bean.zhizhi;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class VideoPlugin {

	@SerializedName("root")
	private ArrayList<VideoPluginRoot> root;

	public ArrayList<VideoPluginRoot> getRoot() {
		return root;
	}

	public void setRoot(ArrayList<VideoPluginRoot> root) {
		this.root = root;
	}

}
