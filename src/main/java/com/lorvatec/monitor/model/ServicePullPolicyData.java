package com.lorvatec.monitor.model;

import android.content.ContentValues;
import java.io.Serializable;

public class ServicePullPolicyData implements Serializable {
    private String className;
    private String packageName;

    public void setClassName(String className) {
        this.className = className;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("PackageName", packageName);
        cv.put("ClassName", className);
        return cv;
    }
}
