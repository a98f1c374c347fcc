/*
 * Shows a full-screen choice of auto-play mode and keeps its three check icons in step with the
 * stored setting. A row click writes a mode code through
 * ChannelExposureStatistic.setAutoPlayState. updatePlayStateViews then reads the stored value back
 * and shows exactly one icon, so the screen reflects what was saved rather than the click alone.
 * Touches pass through the swipe detector first, and action code 2 closes the page through
 * onBackPressed and finish with the reverse slide animation.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.tortemex.news2.R;

import unnamed.FlingListener2;
import unnamed.ChannelExposureStatistic;
import unnamed.SwipeGestureDetector;

/**
 * 自动播放设置的全屏页面：任何网络下/仅WIFI下/不自动播放
 * 
 */
public class AutoPlayStateSetActivity extends AppBaseActivity implements
		View.OnClickListener, FlingListener2 {

	/**
	 * Built in initViews during onCreate; dispatchTouchEvent checks it for null and lets events
	 * through unfiltered while it is unset.
	 */
	private SwipeGestureDetector playStateManager;
	private int playState;
	private View anyNetIcon, wifiOnlyIcon, disallowedIcon;

	/**
	 * The slide-in transition is applied only when the context is an Activity; from any other
	 * context the page opens with the default animation.
	 */
	public static void start(Context context, String ref) {
		Intent intent = new Intent(context, AutoPlayStateSetActivity.class);
		intent.putExtra("ifeng.page.attribute.ref", ref);
		context.startActivity(intent);

		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	public static void startForResult(Activity activity, String ref, int requestCode) {
		Intent intent = new Intent(activity, AutoPlayStateSetActivity.class);
		intent.putExtra("ifeng.page.attribute.ref", ref);
		activity.startActivityForResult(intent, requestCode);

		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_auto_play_state_set);
		initViews();
		updatePlayStateViews();
		initData();
	}

	void initViews() {
		playStateManager = SwipeGestureDetector.newSwipeDetector(this);
		anyNetIcon = findViewById(R.id.img_play_with_any_net);
		wifiOnlyIcon = findViewById(R.id.img_play_with_wifi_only);
		disallowedIcon = findViewById(R.id.img_play_disallowed);
		findViewById(R.id.auto_play_state_any_net).setOnClickListener(this);
		findViewById(R.id.auto_play_state_wifi_only).setOnClickListener(this);
		findViewById(R.id.auto_play_state_disallowed).setOnClickListener(this);
	}

	/**
	 * All three icons are hidden before one is shown. A stored value other than 1 or 2, such as 3
	 * or 0, falls to the disallowed icon.
	 */
	void updatePlayStateViews() {
		playState = ChannelExposureStatistic.getAutoPlayState(this);
		anyNetIcon.setVisibility(View.GONE);
		wifiOnlyIcon.setVisibility(View.GONE);
		disallowedIcon.setVisibility(View.GONE);

		// 1: 任何网络下自动播放，2: 仅WIFI下自动播放，其他: 不自动播放
		switch (playState) {
		case 1:
			anyNetIcon.setVisibility(View.VISIBLE);
			break;

		case 2:
			wifiOnlyIcon.setVisibility(View.VISIBLE);
			break;

		default:
			disallowedIcon.setVisibility(View.VISIBLE);
			break;
		}
	}

	void initData() {

	}

	/**
	 * Maps each row to its mode code. A click from any other view leaves playState unchanged but
	 * still writes it back, re-saving the current value.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auto_play_state_any_net:
			playState = 1;
			break;

		case R.id.auto_play_state_wifi_only:
			playState = 2;
			break;

		case R.id.auto_play_state_disallowed:
			playState = 3;
			break;

		default:
			break;
		}
		ChannelExposureStatistic.setAutoPlayState(this, playState);
		updatePlayStateViews();
	}

	@Override
	public void onAction(int code) {
		switch (code) {
		case 2:
			onBackPressed();
			break;
		}
	}

	/**
	 * When the swipe detector reports the event as consumed, it is not dispatched to the views at
	 * all.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (null != playStateManager) {
			handled = playStateManager.onTouchEvent(ev);
		}
		return handled ? true : super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Back and action code 2 both end here, so every exit gets the reverse slide animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
