/*
 * Shows a section title string as a row that cannot be selected. It is tagged with whatever module
 * ID the caller passes, so one title class can head any section.
 */
package com.tortemex.news2.channel.entity.video;

import android.view.View;
import android.widget.AdapterView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.AbsVideoListItem;

import unnamed.VideoViewHolder;

public class ClassificationTitleItem extends AbsVideoListItem<String> {
	
	private int mModuleID;

	public ClassificationTitleItem(String data, int moduleID) {
		super(data);
		mModuleID = moduleID;
	}

	@Override
	public int getResource() {
		return R.layout.video_classification_title_layout;
	}

	@Override
	public int getItemViewType() {
		return ItemType.TYPE_CLASSIFICATION_TITLE;
	}
	
	@Override
	public int getModuleID() {
		return mModuleID;
	}

	@Override
	public boolean isEnabled() {
		// Returning false makes the row unselectable, which is why onItemClick is left empty.
		return false;
	}

	@Override
	public void renderConvertView(View convertView, VideoViewHolder videoViewHolder, int position, String from) {
		videoViewHolder.bindTitle(convertView, getData());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

}
