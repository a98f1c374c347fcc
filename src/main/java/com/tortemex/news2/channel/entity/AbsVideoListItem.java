/*
 * Models one video-list row as a data payload plus an optional UI Handler. Each subclass supplies
 * its own layout, view-type and module codes, enabled flag, rendering and click handling. The
 * nested interfaces group the view-type and module codes.
 */
package com.tortemex.news2.channel.entity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import unnamed.VideoViewHolder;

public abstract class AbsVideoListItem<T> {
	
	protected Handler mUIHandler;
	
	public T data;

	public boolean isAutoExposure = true;
	
	public interface ItemType {
		int TYPE_VIDEO = 34;
		int TYPE_COMMENT = 35;
		int TYPE_SHOW_MORE = 36;
		int TYPE_CLASSIFICATION_TITLE = 37;
		int TYPE_VIDEO_INFO = 38;
		int TYPE_VIDEO_TYPE_INFO = 39;
		int LOADING_MODULE = 40;
		int SUBSCRIBE_MODULE = 41;
		int TYPE_EMPTY_COMMENT = 42;

		/**
		 * This is one above the highest view type, 42. It is the highest code plus one, not the
		 * number of types, which is nine.
		 */
		int TYPE_COUNT = 43;
	}

	public interface ModuleID {
		/**
		 * Module codes step by 100. LOADING_MODULE and SUBSCRIBE_MODULE reuse view-type names but
		 * hold different values, for example 600 versus 40.
		 */
		int INFO_MODULE = 100;
		int PASSED_MODULE = 200;
		int RELATIVE_MODULE = 300;
		int COMMENT_MODULE = 400;
		int LOAD_MORE_MODULE = 500;
		int LOADING_MODULE = 600;
		int SUBSCRIBE_MODULE = 700;
        int NORMAL_MODULE = 800;
	}
	
	public AbsVideoListItem(T t) {
		this.data = t;
	}
	
	/**
	 * Only this constructor sets the handler, so items built with the one-argument form return
	 * null from getHandler.
	 */
	public AbsVideoListItem(T t, Handler UIhandler) {
		this.data = t;
		this.mUIHandler = UIhandler;
	}
	
	public Handler getHandler() {
		return mUIHandler;
	}
	
	public T getData() {
		return data;
	}

	public abstract int getResource();
	
	public abstract int getItemViewType();
	
	public abstract int getModuleID();

	public abstract boolean isEnabled();
	public abstract void renderConvertView(View convertView, VideoViewHolder videoViewHolder, int position, String from);
	
	public void onPlayingStatusUpdate() {
		
	}

	/**
	 * 手动曝光
	 */
	public void sendExposureManually(int position, String referPage) {
		isAutoExposure = true;
	}

	public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
