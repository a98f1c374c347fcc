/*
 * Builds SD-card, network and battery receivers and registers or unregisters the SD-card and
 * network ones together, with a list that prevents double registration. getInstance offers one
 * shared instance on the application context, and create builds an independent one on the given
 * context. SD-card broadcasts update an SdCardState that answers isSdCardMounted, and network
 * listeners are passed on to the network receiver. The context is held weakly, so the register and
 * unregister calls do nothing once it is gone.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.jaltavia.app.BaseBroadcastReceiver;
import com.jaltavia.system.receiver.BatteryReceiver;
import com.jaltavia.system.receiver.NetworkReceiver;
import com.jaltavia.system.receiver.SDCardReceiver;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class ReceiverManager {

    //单例
    private static ReceiverManager instance;
    //弱引用的上下文对象
    private WeakReference<Context> contextRef;
    //设备信息
    private DeviceIdHolder appInfo;
    //SdCard接收器
    private SDCardReceiver sdCardReceiver;
    //网络接收器
    private NetworkReceiver networkReceiver;
    //电池接收器
    private BatteryReceiver batteryReceiver;
    //SdCard状态
    private SdCardState sdCardState;
    //配置项
    private ConfigStore settings;
    //接收器集合
    private LinkedList<BaseBroadcastReceiver> receivers;

    //构造方法
    private ReceiverManager(Context context) {
        this.sdCardState = new SdCardState();
        this.settings = new ConfigStore();
        this.receivers = new LinkedList<BaseBroadcastReceiver>();
        this.contextRef = new WeakReference<Context>(context);
        this.appInfo = new DeviceIdHolder(context);
        this.sdCardReceiver = new SDCardReceiver();
        // The state object listens to the SD-card receiver, so mount changes reach isSdCardMounted
        // once that receiver is registered.
        this.sdCardReceiver.setListener(sdCardState);
        this.networkReceiver = new NetworkReceiver();
        this.batteryReceiver = new BatteryReceiver();
    }

    public static synchronized ReceiverManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity; later calls
            // ignore their context argument.
            instance = new ReceiverManager(context.getApplicationContext());
        }
        return instance;
    }

    public static ReceiverManager create(Context context) {
        // Unlike getInstance, each call keeps the given context and gets a new set of receivers.
        return new ReceiverManager(context);
    }

    //注册接收器
    public void registerReceivers() {
        Context context = contextRef.get();
        if (context != null) {
            registerReceiver(networkReceiver, context);
            registerReceiver(sdCardReceiver, context);
        }
    }

    //注册接收器
    private void registerReceiver(BaseBroadcastReceiver baseReceiver, Context context) {
        // The list check makes a repeated registerReceivers call a no-op for receivers already
        // registered.
        if (baseReceiver != null && !receivers.contains(baseReceiver)) {
            receivers.add(baseReceiver);
            context.registerReceiver(baseReceiver, baseReceiver.getIntentFilter());
        }
    }

    //取消注册接收器
    private void unregisterReceiver(BroadcastReceiver baseReceiver, Context context) {
        // Only receivers found in the list are unregistered, so calling this twice or before
        // registering does nothing.
        int index = receivers.indexOf(baseReceiver);
        if (index != -1) {
            context.unregisterReceiver(receivers.remove(index));
        }
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    //判断SdCard是否挂载
    public boolean isSdCardMounted() {
        return sdCardState.isMounted();
    }

    //添加网络连接状态变化监听器
    public void addNetworkListener(NetworkListener listener) {
        networkReceiver.addListener(listener);
    }

    //移除网络连接状态变化监听器
    public void removeNetworkListener(NetworkListener listener) {
        networkReceiver.removeListener(listener);
    }

    //取消注册接收器
    public void unregisterReceivers() {
        Context context = contextRef.get();
        if (context != null) {
            unregisterReceiver(sdCardReceiver, context);
            unregisterReceiver(networkReceiver, context);
        }
    }

}
