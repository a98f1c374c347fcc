/*
 * Callback contract for connection events, each receiving the NetworkInfo that triggered it.
 */
package unnamed;

import android.net.NetworkInfo;

public interface NetworkListener {

    //连接成功
    public void onConnected(NetworkInfo networkInfo);

    //断开连接
    public void onDisconnected(NetworkInfo networkInfo);

    //连接变化
    public void onChanged(NetworkInfo networkInfo);


}
