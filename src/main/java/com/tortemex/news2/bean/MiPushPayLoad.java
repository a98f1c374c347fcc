package com.tortemex.news2.bean;

import android.text.TextUtils;
import java.io.Serializable;

public class MiPushPayLoad implements Serializable {
    private String aid;
    private String id;
    private String type;

    public String getAid() {
        return aid;
    }

    public String getId() {
        return id;
    }

    /**
     * A payload naming no document carries nothing to open.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(id) && TextUtils.isEmpty(aid);
    }

    public String getType() {
        return type;
    }
}
