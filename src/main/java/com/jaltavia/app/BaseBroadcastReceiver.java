package com.jaltavia.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * A receiver that names its own filter, so BaseFragmentActivity and ReceiverManager can register it
 * with {@link #getIntentFilter()}.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    public abstract IntentFilter getIntentFilter();
}
