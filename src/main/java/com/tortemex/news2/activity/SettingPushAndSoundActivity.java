/*
 * Shows a settings page with a main push switch, a no-disturb switch, a no-sound switch and one
 * inflated switch for each tag returned by PushUtils.getInterestPushList(). Each switch's state is
 * a boolean preference in AppPrefs under its own key, and interest switches use their tag text as
 * that key. The field num counts the switches that are on. A click moves num up or down by one,
 * and crossing zero turns push on or off through PushUtils. Turning push off also greys the
 * no-disturb and no-sound switches, and turning no-sound on greys no-disturb.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.FlingListener2;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.PushSettingHelper;
import unnamed.PushUtils;

/**
 * Settings screen for push and sound. Each switch is stored through FollowRecorder under its own
 * key. The overall push on/off state is held by PushUtils, and one interest switch is
 * added for each tag that helper returns.
 */
public class SettingPushAndSoundActivity extends AppBaseActivity implements
		View.OnClickListener, FlingListener2 {
	private CheckBox pushSwtich;
	private CheckBox noDisturbSwitch;
	private CheckBox noSoundSwitch;
	/**
	 * One CheckBox per interest tag, in the order of interestTags; each box's view tag is the
	 * preference key it reads and writes.
	 */
	private List<CheckBox> interestSwitches = new ArrayList<CheckBox>();
	private TextView noDisturbText;
	private TextView noSoundText;
	private TextView notifyShowText;
	/**
	 * 引用页
	 */
	private String ref;
	/**
	 * swich的父容器
	 */
	private LinearLayout itemContainer;
	/**
	 * 已打开的推送开关数量
	 */
	private int num;
	/**
	 * 兴趣推送的各个tag标志
	 */
	private List<String> interestTags = new ArrayList<String>();
	/**
	 * 静音按钮是否打开标志位
	 */
	private boolean soundOff = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_push_and_sound);
		ref = getIntent().getStringExtra("ifeng.page.attribute.ref");
		sendPageStatistic();
		initViews();
	}

	/**
	 * 初始化Views
	 */
	private void initViews() {
		pushSwtich = (CheckBox) findViewById(R.id.switch_open_push);
		noDisturbSwitch = (CheckBox) findViewById(R.id.switch_no_disturb);
		noSoundSwitch = (CheckBox) findViewById(R.id.switch_no_sound);
		noDisturbText = (TextView) findViewById(R.id.no_disturb_text);
		noSoundText = (TextView) findViewById(R.id.no_sound_text);
		notifyShowText = (TextView) findViewById(R.id.txt_notify_show_enabled);
		itemContainer = (LinearLayout) findViewById(R.id.setting_item_container);
		// A null or empty list adds no interest rows, and the page then keeps only the fixed
		// switches.
		interestTags = PushUtils.getInterestPushList();
		LayoutInflater inflater = LayoutInflater.from(this);
		if (interestTags != null && !interestTags.isEmpty()) {
			for (int i = 0; i < interestTags.size(); i++) {
				View view = inflater.inflate(R.layout.setting_item_layout, null);
				((TextView) view.findViewById(R.id.interest_push_txt))
						.setText(interestTags.get(i));
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.interest_push_check);
				checkBox.setTag(interestTags.get(i));
				checkBox.setOnClickListener(this);
				interestSwitches.add(checkBox
						);
				// Index i + 1 puts the rows after the container's first child, so the first tag
				// lands at 1 and the second at 2. The container must already hold at least one
				// child for index 1 to be in range.
				itemContainer.addView(view, i + 1, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		refreshState();
		updateNotifyText();
	}

	/**
	 * 更新界面地state
	 */
	private void refreshState() {
		// Both keys go through loadPreference, so an unset no-disturb reads as on and an unset
		// no-sound reads as off.
		boolean noDisturb = loadPreference("non_disturbance");
		noDisturbSwitch.setChecked(noDisturb);
		boolean noSound = loadPreference("no_sound");
		noSoundSwitch.setChecked(noSound);
		// set before the greying below: setOnClickListener makes a greyed box clickable again
		pushSwtich.setOnClickListener(this);
		noDisturbSwitch.setOnClickListener(this);
		noSoundSwitch.setOnClickListener(this);
		notifyShowText.setOnClickListener(this);
		// setPushEnabled runs here and recounts num, so num is valid before any click handler
		// adjusts it.
		boolean pushEnable = PushUtils.isActivated(this);
		setPushEnabled(pushEnable);
		if (pushEnable) {
			enableNoDisturb();
			enableNoSound();
			// With push on, an active no-sound still keeps no-disturb greyed, the same rule
			// onNoSoundClick applies.
			if (noSoundSwitch.isChecked()) {
				disableNoDisturb();
			}
		} else {
			disableNoDisturb();
			disableNoSound();
		}
		if (PushSettingHelper.isNoSoundHidden()) {
			findViewById(R.id.no_sound_layout).setVisibility(View.GONE);
		}

	}

	/**
	 * Resets num and rebuilds it from the stored values. For example, two interest tags on plus
	 * the main switch on gives num = 3. When push is off, it writes false to every switch key, so
	 * the stored values match the unchecked boxes.
	 */
	private void setPushEnabled(boolean enable) {
		num = 0;
		if (enable) {
			for (CheckBox checkBox : interestSwitches) {
				boolean isChecked = loadPreference((String)checkBox.getTag());
				checkBox.setChecked(isChecked);
				if (isChecked) {
					num++;
				}
			}
			// Key of the main push switch. It is read with the default true like every key except
			// no_sound.
			boolean news = loadPreference("\u65b0\u95fb\u63a8\u9001");
			pushSwtich.setChecked(news);
			if (news) {
				num++;
			}
		} else {
			for (CheckBox checkBox : interestSwitches) {
				checkBox.setChecked(false);
				savePreference((String)checkBox.getTag(), false);
			}
			pushSwtich.setChecked(false);
			savePreference("\u65b0\u95fb\u63a8\u9001", false);
		}
	}

	/**
	 * The notice is visible only while push is inactive, and tapping it turns push back on.
	 */
	private void updateNotifyText() {
		if (!PushUtils.isActivated(this)) {
			notifyShowText.setVisibility(View.VISIBLE);
		} else {
			notifyShowText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.switch_open_push:
			onPushItemChanged(v);
			break;
		// The main box is checked first, so onPushItemChanged reads true, adds one to num and
		// activates push if it was off.
		case R.id.txt_notify_show_enabled:
			pushSwtich.setChecked(true);
			onPushItemChanged(v);
			break;
		case R.id.switch_no_disturb:
			onNoDisturbClick();
			break;
		case R.id.switch_no_sound:
			onNoSoundClick();
			break;
		// Only the interest boxes reach this branch; onPushItemChanged tells them apart by being a
		// CheckBox and takes the key from the view's tag.
		default:
			onPushItemChanged(v);
			break;
		}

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
	public void onAction(int action) {
		// Every action other than 2 is ignored.
		if (action == 2) {
			onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 选中意向推送后的并进行统计
	 */
	private void onPushItemChanged(View v) {
		boolean isChecked = false;
		String id = "";
		if (v.getId() == R.id.switch_open_push
				|| v.getId() == R.id.txt_notify_show_enabled) {
			isChecked = pushSwtich.isChecked();;
			id = "\u65b0\u95fb\u63a8\u9001";
			savePreference("\u65b0\u95fb\u63a8\u9001", isChecked);
			// num changes by one per click instead of being recounted, so it relies on the count
			// made in setPushEnabled.
			num = isChecked ? num + 1 : num - 1;
		} else if (v instanceof CheckBox) {
			isChecked = ((CheckBox) v)
					.isChecked();
			id = (String)v.getTag();
			savePreference(id, isChecked);
			num = isChecked ? num + 1 : num - 1;
		}
		StatisticUtil.recordAction(
				isChecked ? StatisticUtil.StatisticRecordAction.pushon
						: StatisticUtil.StatisticRecordAction.pushoff, "id="
						+ id);
		// Example: push inactive, num 0, user checks one interest box, num becomes 1 and push
		// starts. Later, unchecking the last box brings num to 0 and push stops.
		if (!PushUtils.isActivated(this)) {
			if (num > 0) {
				switchPush(true);
			}
		} else if (PushUtils.isActivated(this)) {
			if (num <= 0) {
				switchPush(false);
			}
		}

	}

	/**
	 * 切换消息推送的按钮
	 */
	private void switchPush(boolean on) {
		// Stopping greys both dependent switches but keeps their stored values.
		if (!on) {
			PushUtils.setActivated(this, false);
			PushUtils.stopPush();
			disableNoDisturb();
			disableNoSound();
		} else {
			PushUtils.setActivated(this, true);
			PushUtils.enablePush();
			enableNoSound();
			// On restart, no-disturb becomes usable again only if no-sound is unchecked.
			if (!noSoundSwitch.isChecked()) {
				enableNoDisturb();
			}

		}
		updateNotifyText();
	}

	/**
	 * Chooses between four colours: night or day, enabled or disabled.
	 */
	private int getColorResId(boolean enable) {
		if (AppConfig.isNightMode) {
			return enable ? R.color.enable_text_color_night
					: R.color.disable_text_color_night;
		} else {
			return enable ? R.color.enable_text_color : R.color.disable_text_color;
		}
	}

	/**
	 * 显示不受打扰模式的按钮
	 */
	private void enableNoDisturb() {
		noDisturbSwitch.setClickable(true);
		noDisturbSwitch.setBackgroundResource(R.drawable.setting_check_box);
		noDisturbText.setTextColor(getResources().getColor(getColorResId(true)));
	}

	/**
	 * 设置不受打扰按钮不可用
	 */
	private void disableNoDisturb() {
		noDisturbSwitch.setBackgroundResource(R.drawable.setting_disable_check_box);
		noDisturbSwitch.setClickable(false);
		noDisturbText.setTextColor(getResources().getColor(getColorResId(false)));
	}

	/**
	 * 不显示静音模式的按钮
	 */
	private void disableNoSound() {
		noSoundSwitch.setClickable(false);
		noSoundSwitch.setBackgroundResource(R.drawable.setting_disable_check_box);
		noSoundText.setTextColor(getResources().getColor(getColorResId(false)));
	}

	/**
	 * 显示静音模式的按钮
	 */
	private void enableNoSound() {
		noSoundSwitch.setClickable(true);
		noSoundSwitch.setBackgroundResource(R.drawable.setting_check_box);
		noSoundText.setTextColor(getResources().getColor(getColorResId(true)));
	}

	/**
	 * 不打扰模式的点击事件
	 */
	private void onNoDisturbClick() {
		if (!noDisturbSwitch.isChecked()) {
			savePreference("non_disturbance", false);
		} else {
			savePreference("non_disturbance", true);
			StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.action,
					"type=" + StatisticUtil.StatisticPageType.ngr);
		}
	}

	/**
	 * 静音模式的点击事件
	 */
	private void onNoSoundClick() {
		// No-sound and no-disturb exclude each other in the UI. Checking no-sound greys no-disturb
		// without changing its stored value.
		if (!noSoundSwitch.isChecked()) {
			savePreference("no_sound", false);
			enableNoDisturb();
			soundOff = false;
		} else {
			savePreference("no_sound", true);
			disableNoDisturb();
			soundOff = true;
		}
		// The yn field reports "yes" when sound stays on and "no" when no-sound was checked.
		new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.pushvio)
				.addYn(soundOff ? "no" : "yes").builder().runStatistics();
	}

	/**
	 * 存储偏好设置
	 */
	private void savePreference(String preference, boolean value) {
		AppPrefs.putBooleanObject(hostActivity, preference, Boolean.valueOf(value));
	}

	/**
	 * 读取偏好设置，静音默认关闭，其余默认打开
	 */
	private boolean loadPreference(String preference) {
		// no_sound defaults to false. Every other key, including each interest tag, defaults to
		// true when unset.
		boolean flag = preference.equals("no_sound") ? false : true;
		return AppPrefs.getBoolean(hostActivity, preference, flag);
	}

	protected void sendPageStatistic() {
		new PageStatistic.Builder().addID(StatisticUtil.SpecialPageId.pushset.toString())
				.addRef(StatisticUtil.StatisticPageType.ys.toString())
				.addType(StatisticUtil.StatisticPageType.other).builder().runStatistics();
	}
}
