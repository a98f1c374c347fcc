/*
 * Maps the running device's API level to a release-name string through a lazily built singleton;
 * getVersionName returns null for any level missing from the table, including every level above
 * 18.
 */
package unnamed;

import android.os.Build;

import java.util.HashMap;

/**
 * 版本映射
 */
public class AndroidVersionMapper {

    //实例
    public static AndroidVersionMapper instance = null;

    //版本名字
    private static HashMap<Integer, String> versionNames = new HashMap<Integer, String>();

    //获取实例
    public static AndroidVersionMapper getInstance() {
        // The first call creates the instance and fills the static table; later calls reuse both.
        if (instance == null) {
            instance = new AndroidVersionMapper();
            instance.initVersionNames();
        }
        return instance;
    }

    //初始化版本
    private void initVersionNames() {
        versionNames.clear();
        versionNames.put(3, "1.5");
        versionNames.put(4, "1.6");
        versionNames.put(7, "2.1");
        versionNames.put(8, "2.2");
        versionNames.put(10, "2.3.3");
        versionNames.put(11, "3.0");
        versionNames.put(12, "3.1");
        versionNames.put(13, "3.2");
        versionNames.put(14, "4.0");
        versionNames.put(15, "4.0.3");
        versionNames.put(16, "4.1.2");
        versionNames.put(17, "4.2.2");
        versionNames.put(18, "4.3");
    }

    //获取版本名字
    public String getVersionName() {
        // Example: SDK_INT 16 yields "4.1.2", while SDK_INT 9 has no key and yields null.
        return versionNames.containsKey(Build.VERSION.SDK_INT) ? versionNames.get(Build.VERSION.SDK_INT) : null;
    }

}
