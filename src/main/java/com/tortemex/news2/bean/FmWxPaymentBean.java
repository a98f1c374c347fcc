package com.tortemex.news2.bean;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class FmWxPaymentBean implements Serializable {
    private String appid;
    private String noncestr;
    @SerializedName("package")
    private String packageName;
    private String partnerid;
    private String prepayid;
    private String sign;
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    /**
     * All fields of a WeChat pay request must be present.
     */
    public boolean canUse() {
        return !TextUtils.isEmpty(appid) && !TextUtils.isEmpty(partnerid)
                && !TextUtils.isEmpty(prepayid) && !TextUtils.isEmpty(packageName)
                && !TextUtils.isEmpty(noncestr) && !TextUtils.isEmpty(timestamp)
                && !TextUtils.isEmpty(sign);
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
