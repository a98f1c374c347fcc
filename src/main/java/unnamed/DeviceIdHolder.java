/*
 * Fetches a device identifier once at construction and keeps it in a private field.
 */
package unnamed;

import android.content.Context;

class DeviceIdHolder {

    private String deviceId;

    //构造方法
    DeviceIdHolder(Context context) {
        deviceId = DeviceInfo.getDeviceId(context);
    }

}
