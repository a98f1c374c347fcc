/*
 * Gson model that maps a JSON "image" array to a list of ThumbsImage entries, with a plain getter
 * and setter.
 */
package com.tortemex.news2.bean.zhizhi;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Thumbs {
	
	@SerializedName("image")
	private ArrayList<ThumbsImage> image;

	public ArrayList<ThumbsImage> getImage() {
		return image;
	}

	public void setImage(ArrayList<ThumbsImage> image) {
		this.image = image;
	}
	
	
}
