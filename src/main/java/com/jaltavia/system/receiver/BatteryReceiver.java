/*
 * Receives battery-change broadcasts and passes each one to every listener in the list as a
 * whole-number charge percentage plus the raw status extra.
 */
package com.jaltavia.system.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltavia.app.BaseBroadcastReceiver;

import java.util.LinkedList;

import unnamed.ConfigSetter;

public class BatteryReceiver extends BaseBroadcastReceiver {

    // 注册电量监听器
    private LinkedList<ConfigSetter> listeners = new LinkedList<ConfigSetter>();

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getExtras().getInt("level");// 获得当前电量
        int scale = intent.getExtras().getInt("scale");// 获得总电量
        int status = intent.getExtras().getInt("status");
        // 依次通知监听者电池的使用情况
        for (ConfigSetter listener : listeners) {
            // Integer percentage from the current and full-scale levels, truncated toward zero:
            // level 45 with scale 50 gives 4500 / 50 = 90.
            listener.setPercent(level * 100 / scale);
            listener.setLevel(status);
        }
    }

}
