package com.jaltavia.system.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltavia.app.BaseBroadcastReceiver;

import unnamed.SdCardListener;

public class SDCardReceiver extends BaseBroadcastReceiver {

    // SdCard状态监听器
    private SdCardListener listener;

    public void setListener(SdCardListener listener) {
        this.listener = listener;
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addDataScheme("file");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            listener.setMounted();
        } else {
            listener.setUnmounted();
        }
    }
}
