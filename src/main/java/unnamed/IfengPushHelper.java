/*
 * Implements PushChannel for the ipush channel through IpushManager, and initPush is the only
 * method with a body. Once the application singleton exists, it starts the SDK in debug or release
 * mode and registers for push. It then reports the device token, device id, OS version,
 * lower-cased manufacturer, environment name and app channel.
 */
package unnamed;

import android.os.Build;

import com.tortemex.news2.IfengNewsApp;

/**
 * desc: ipush推送辅助类
 */

public class IfengPushHelper implements PushChannel {

    @Override
    public void initPush() {
        if (IfengNewsApp.getInstance() != null) {
            // AppConfig.isTestServer picks debug or release init. Both pass 2, false and the
            // device id.
            if (AppConfig.isTestServer) {
                IpushManager.initDebug(IfengNewsApp.getInstance(), 2, false, DeviceInfo.getDeviceId(IfengNewsApp.getInstance()));
                AppLogger2.info("newsapp", "initUI ipush in debug mode!!!");
            } else {
                IpushManager.initRelease(IfengNewsApp.getInstance(), 2, false, DeviceInfo.getDeviceId(IfengNewsApp.getInstance()));
                AppLogger2.info("newsapp", "initUI ipush in releaseAll mode!!!");
            }
            // Registration and the device report run after init, whichever mode was chosen.
            IpushManager.registerPush(IfengNewsApp.getInstance());
            IpushManager.reportDeviceInfo(IfengNewsApp.getInstance(), DeviceInfo.getDeviceToken(IfengNewsApp.getInstance()), DeviceInfo.getDeviceId(IfengNewsApp.getInstance()), DeviceInfo.getOsVersion(), Build.MANUFACTURER.toLowerCase(), AppConfig.environmentName, DeviceInfo.getAppChannel());
        }
    }

    /**
     * Enable and disable are empty for this channel, so toggling push through it changes nothing.
     */
    @Override
    public void enablePush() {

    }

    @Override
    public void disablePush() {

    }
}
