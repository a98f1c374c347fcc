/*
 * Inflates a top banner layout into this view, finds its back, share and report icons, and wires
 * the back icon to close the hosting screen. Every constructor ends in inflateLayout, which finds
 * the three views, sets the unfolded icons and then attaches the back listener. The back click
 * casts getContext() to Activity, so the toolbar must be created with an Activity context.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.AppConfig;

public class SubscriptionToolbar extends RelativeLayout {

	private ImageView shareView;
	private ImageView backView;
	private ImageView reportView;
	
	public SubscriptionToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithAttrs(context, attrs);
	}

	public SubscriptionToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttrs(context, attrs);
	}

	public SubscriptionToolbar(Context context) {
		super(context);
		init(context);
	}
	
	private void initWithAttrs(Context context, AttributeSet attrs) {
		inflateLayout(context);
	}
	
	private void init(Context context) {
		inflateLayout(context);
	}
	
	private void inflateLayout(Context context) {
		// Passing this as the root attaches the layout's children directly to this RelativeLayout,
		// which is why findViewById on this finds them below.
		inflate(context, R.layout.subscription_top_banner, SubscriptionToolbar.this);
		shareView = (ImageView) findViewById(R.id.top_share);
		backView = (ImageView) findViewById(R.id.back);
		reportView = (ImageView) findViewById(R.id.top_report);
		// Starts in the unfolded state; callers switch to the _fold icons later through
		// updateIcons(false).
		updateIcons(true);
		// Must run after the lookups above, because the listener is set on backView directly with
		// no null check here.
		setBackListener();
	}
	
	/**
	 * AppConfig.isNightMode picks the night or day icons; unfolded picks the full icons over the
	 * _fold ones. The share view gets the "more" icon. Does nothing until all three views are found.
	 */
	public void updateIcons(boolean unfolded) {
		if (shareView == null || backView == null || reportView == null) {
			return;
		}
		// These zeros never reach setImageResource, since both night and day branches assign all
		// three ids.
		int backIcon = 0;
		int menuIcon = 0;
		int reportIcon = 0;
		if(AppConfig.isNightMode){
			backIcon = unfolded?R.drawable.slide_back_night:R.drawable.ifeng_title_back_night;
			menuIcon = unfolded?R.drawable.icon_wemedia_top_more:R.drawable.icon_wemedia_top_more_fold_night;
			reportIcon = unfolded?R.drawable.top_report:R.drawable.top_report_fold_night;
		} else {
			backIcon = unfolded?R.drawable.slide_back:R.drawable.ifeng_title_back;
			menuIcon = unfolded?R.drawable.icon_wemedia_top_more:R.drawable.icon_wemedia_top_more_fold;
			reportIcon = unfolded?R.drawable.top_report:R.drawable.top_report_fold;
		}
		backView.setImageResource(backIcon);
		shareView.setImageResource(menuIcon);
		reportView.setImageResource(reportIcon);
	}
	
	public void setBackListener() {
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The handler sets a static StatisticUtil flag, then finishes the Activity.
				// overridePendingTransition comes right after finish so the
				// in_from_left/out_to_right pair replaces the default exit animation.
				NBSActionInstrumentation.onClickEventEnter(v, this);
				//finish the activity and play a slide-out animation
				StatisticUtil.fromSubscription = true;
				((Activity)getContext()).finish();
				((Activity)getContext()).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
}
