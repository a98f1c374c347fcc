package com.lorvatec.monitor.model;

import android.content.ContentValues;
import java.io.Serializable;

public class ServicePullData implements Serializable {
    private String appName;
    private String happenTime;
    private String packageName;
    private String serviceComponentName;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setHappenTime(String happenTime) {
        this.happenTime = happenTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setServiceComponentName(String serviceComponentName) {
        this.serviceComponentName = serviceComponentName;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("ApplicationNamePackage", packageName);
        cv.put("AppName", appName);
        cv.put("ServiceCompoentName", serviceComponentName);
        cv.put("HappenTime", happenTime);
        cv.put("InsertTime", System.currentTimeMillis());
        return cv;
    }
}
