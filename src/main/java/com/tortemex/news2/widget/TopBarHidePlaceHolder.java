/*
 * Inflates a placeholder holding a top header area and a channel menu area, and slides the header
 * in or out by changing its top margin. In an IfengTabMainActivity with a translucent status bar,
 * the header height becomes the status bar height plus twentyfour_height. setTopBarShowing(false)
 * shifts the header up by twentyfour_height and true sets the margin back to 0. The header's
 * parent must be a RelativeLayout, because its layout params are cast to that type.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;

import unnamed.DeviceUtils2;

public class TopBarHidePlaceHolder extends LinearLayout{

	private LayoutInflater inflater;
	/**
	 * Starts true, assuming the header's inflated top margin is the shown state, so the first real
	 * change is a hide.
	 */
	private boolean topBarShowing = true;
	View topBarView;
	View channelMenuView;

	public TopBarHidePlaceHolder(Context context) {
		this(context, null);
	}
	
	public TopBarHidePlaceHolder(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TopBarHidePlaceHolder(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setupView(context, attrs);
	}
	
	private void setupView(Context context, AttributeSet attrs){
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getParent() is still null during construction, so nothing is attached here; addView
		// below adds the returned root.
		View view = inflater.inflate(R.layout.channel_list_top_place_holder, (ViewGroup) getParent());
		addView(view);
		topBarView = view.findViewById(R.id.list_top_header_content);
		channelMenuView = view.findViewById(R.id.list_channel_menu_content);
		if (getContext() instanceof IfengTabMainActivity) {
			IfengTabMainActivity activity = (IfengTabMainActivity) getContext();
			if(activity.isStatusBarTranslucent()) {
				// Example: a 72 px status bar plus a 72 px dimension gives a 144 px header,
				// keeping its content below the status bar.
				int height = DeviceUtils2.getStatusBarHeight((Activity)getContext()) + getResources().getDimensionPixelOffset(R.dimen.twentyfour_height);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBarView.getLayoutParams();
				layoutParams.height = height;
				topBarView.setLayoutParams(layoutParams);
			}
		}
	}
	
	public void setTopBarShowing(boolean showing){
		// Repeated calls with the same value return without touching the layout params.
		if(topBarShowing != showing){
			topBarShowing = showing;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBarView
					.getLayoutParams();
			if(topBarShowing){
				layoutParams.topMargin = 0;
			}else {
				layoutParams.topMargin = -getContext().getResources().getDimensionPixelSize(R.dimen.twentyfour_height);
			}
			// Setting the params again makes the margin change take effect in the next layout
			// pass.
			topBarView.setLayoutParams(layoutParams);
		}
	}

	public View getTopBarView() {
		return topBarView;
	}
	
	

}
