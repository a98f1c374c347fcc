/*
 * Receives connectivity-change broadcasts, reads the currently active network and sends it to
 * registered listeners. Which listener method runs depends on the network's state: there is no
 * network, it is not connected, or it is connected over Wi-Fi or over mobile data. Listeners are
 * added or removed at any time through the two registration methods, and each broadcast walks the
 * list in insertion order.
 */
package com.jaltavia.system.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltavia.app.BaseBroadcastReceiver;

import java.util.LinkedList;

import unnamed.NetworkListener;

public class NetworkReceiver extends BaseBroadcastReceiver {

    // 注册网络监听器
    private LinkedList<NetworkListener> listeners = new LinkedList<NetworkListener>();

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }

    /**
     * Registering the same listener twice has no effect, so each listener gets at most one
     * callback per broadcast.
     */
    public void addListener(NetworkListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // 获得网络连接服务
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // Having no active network at all also goes to onChanged, with a null argument that
        // listeners must handle.
        if (info == null) {
            for (NetworkListener listener : listeners) {
                // 依次通知监听者网络连接的使用情况
                listener.onChanged(info);
            }
        } else if (!info.isConnected()) {
            for (NetworkListener listener : listeners) {
                // 依次通知监听者网络连接的使用情况
                listener.onChanged(info);
            }
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            for (NetworkListener listener : listeners) {
                listener.onConnected(info);
            }
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            for (NetworkListener listener : listeners) {
                listener.onDisconnected(info);
            }
        }
    }
}
