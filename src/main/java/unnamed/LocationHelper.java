/*
 * Wraps a Baidu LocationClient in a lazily created shared instance and adds helpers for stored
 * locations and short distances. The client is configured once in the constructor; callers
 * register listeners and then start and stop it. getSavedLocation rebuilds a location from
 * AppPrefs keys. calculateDistance and isWithinRange compare coordinates on a flat approximation
 * of the Earth. getSavedLocationName picks a display name from the cache manager, the loc_file
 * preferences or a fragment default.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.fragment.FreshNewsFragment;

/**
 * Location Helper
 *
 */
public class LocationHelper {
    private static LocationHelper instance;
    private LocationClient locationClient;

    public LocationHelper() {
        initClient(IfengNewsApp.getInstance());

    }

    /**
     * Synchronized so that two threads making the first call together still build a single
     * instance.
     */
    public synchronized static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private void initClient(Context context) {
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        // GPS is off, the full address and bd09ll coordinates are requested, cached positions are
        // allowed and the scan span is 5000 ms.
        option.setOpenGps(false);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.disableCache(false);//不禁用缓存定位
        option.setScanSpan(5000);
        // A rejected option set is only logged, and the client is kept either way.
        try {
            locationClient.setLocOption(option);
        } catch (Exception e) {
            Log.i("wood", "location: e=" + e.getMessage());
        }
    }

    public void startLocation() {
        if (locationClient != null) {
            locationClient.start();
        }
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    public void registerListener(BDAbstractLocationListener listener) {
        if (locationClient != null) {
            locationClient.registerLocationListener(listener);
        }
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(listener);
        }
    }

    public IfengLocation getSavedLocation() {
        String province = AppPrefs.getString(IfengNewsApp.getInstance(), "ifeng_province", "");
        String city = AppPrefs.getString(IfengNewsApp.getInstance(), "ifeng_city", "");
        IfengLocation ifengLocation = null;
        // Returns null unless both province and city are non-empty; other fields fall back to
        // empty strings and time 0.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            String longitude = AppPrefs.getString(IfengNewsApp.getInstance(), "ifeng_longitude", "0");
            String latitude = AppPrefs.getString(IfengNewsApp.getInstance(), "ifeng_latitude", "0");
            String address = AppPrefs.getString(IfengNewsApp.getInstance(), "address", "");
            String street = AppPrefs.getString(IfengNewsApp.getInstance(), "street", "");
            String area = AppPrefs.getString(IfengNewsApp.getInstance(), "area", "");
            String country = AppPrefs.getString(IfengNewsApp.getInstance(), "country", "");
            long cacheTime = AppPrefs.getLong(IfengNewsApp.getInstance(), "ifeng_obtain_location_time", 0);
            ifengLocation = new IfengLocation();
            ifengLocation.setProvince(province);
            ifengLocation.setCity(city);
            ifengLocation.setStreet(street);
            ifengLocation.setAddress(address);
            ifengLocation.setArea(area);
            ifengLocation.setCountry(country);
            ifengLocation.setObtainLocationTime(cacheTime);
            // Missing coordinates default to "0". If either string fails to parse, both
            // coordinates become 0.0, even one that parsed.
            try {
                ifengLocation.setLongitude(Double.valueOf(longitude));
                ifengLocation.setLatitude(Double.valueOf(latitude));
            } catch (NumberFormatException e) {
                ifengLocation.setLongitude(0.0);
                ifengLocation.setLatitude(0.0);
            }
        }

        return ifengLocation;
    }

    static double PI = 3.14159265359;
    static double TWO_PI = 6.28318530712;
    /**
     * DEG_TO_RAD is PI divided by 180; EARTH_RADIUS is in metres, so distances come out in metres.
     */
    static double DEG_TO_RAD = 0.01745329252;
    static double EARTH_RADIUS = 6370693.5;// meters.

    /**
     * Treats the surface as flat around the points, which suits short distances. As isWithinRange
     * calls it, px and qx are longitudes and py and qy latitudes, in degrees. The east-west gap is
     * scaled by the cosine of the first point's latitude only.
     */
    static public double calculateDistance(double px, double py, double qx, double qy) {
        px *= DEG_TO_RAD;
        py *= DEG_TO_RAD;
        qx *= DEG_TO_RAD;
        qy *= DEG_TO_RAD;

        // 处理跨越180度经线的经度差
        double dx = px - qx;
        // Wraps the longitude gap across the 180 degree line; for example, 179 and -179 give 358
        // degrees, which becomes 2.
        if (dx > PI) {
            dx = TWO_PI - dx;
        } else if (dx < -PI) {
            dx = TWO_PI + dx;
        }

        dx *= EARTH_RADIUS * Math.cos(py);
        // Worked example: a latitude gap of 0.001 degrees gives about 111.19 m.
        double dy = (py - qy) * EARTH_RADIUS;

        double r = Math.sqrt(dx * dx + dy * dy);// meters.
        return r;
    }

    /**
     * Any null or unparseable string returns false. The distance is truncated to int before the
     * 150 m test, so 149.9 m counts as within. Latitudes 0.001 degrees apart at the same longitude
     * give 111 m, which is true; 0.0015 degrees gives 166 m, which is false.
     */
    public static boolean isWithinRange(String strLat1, String strLng1, String strLat2, String strLng2) {
        try {
            double lng1 = Double.parseDouble(strLng1);
            double lat1 = Double.parseDouble(strLat1);
            double lng2 = Double.parseDouble(strLng2);
            double lat2 = Double.parseDouble(strLat2);
            int dis = (int) calculateDistance(lng1, lat1, lng2, lat2);
            if (dis < 150) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static String getSavedLocationName() {
        SharedPreferences spf = IfengNewsApp.getInstance().getSharedPreferences("loc_file", Context.MODE_PRIVATE);
        String lat;
        String lng;
        String name;
        lat = spf.getString("loc_lat", "");
        lng = spf.getString("loc_lng", "");
        name = spf.getString("loc_name", "");
        String locName;
        // The cache manager is asked first, with lng and lat as arguments. An empty result falls
        // back to the saved name, then to the fragment default.
        locName = IfengNewsApp.getInstance().getDataManager().getCacheManager().getString(lng, lat);
        if (TextUtils.isEmpty(locName)) {
            if (!TextUtils.isEmpty(name)) {
                locName = name;
            } else {
                locName = FreshNewsFragment.defaultLocationName;
            }
        }
        return locName;
    }
}
