/*
 * Holds the settings for one push prompt as read from JSON through Gson key names: title, body,
 * button and completion texts, images, interval, count, and the remind and complete values.
 * getPhonePushUrl picks which image to use by asking RomUtil about the device, falling back to the
 * generic pushImage. PushSwitch holds three of these.
 */
package com.tortemex.news2.bean.pushswitch;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import unnamed.RomUtil;

public class Push implements Serializable {

    private static final long serialVersionUID = -2341598979742940124L;
    /**
     * Every value is kept as a String, including interval, count and the flags, so callers parse
     * them. The SerializedName names, not the field names, must match the response.
     */
    @SerializedName("pushType")
    private String mPushType;

    @SerializedName("pushTitle")
    private String mPushTitle;

    @SerializedName("pushContent")
    private String mPushContent;

    @SerializedName("buttonContent")
    private String mButtonContent;

    @SerializedName("pushCompleteContent")
    private String mPushCompleteContent;

    @SerializedName("pushImage")
    private String mPushImage;

    /**
     * Four device-specific images sit beside the generic pushImage; getPhonePushUrl returns one of
     * these five.
     */
    @SerializedName("xiaomiPushImage")
    private String mXiaoMiPushImage;

    @SerializedName("huaweiPushImage")
    private String mHuaWeiPushImage;

    @SerializedName("oppoPushImage")
    private String mOppoPushImage;

    @SerializedName("vivoPushImage")
    private String mVivoPushImage;

    @SerializedName("pushInterval")
    private String mPushInterval;

    /**
     * The JSON key is pushCont while the field and its accessors use Count; if the key here were
     * changed to match the field name, responses that use pushCont would leave this value null.
     */
    @SerializedName("pushCont")
    private String mPushCount;

    @SerializedName("pushRemind")
    private String mPushRemind;

    /**
     * Like the other flags, pushRemind and pushComplete are strings, and a key absent from the
     * response leaves them null.
     */
    @SerializedName("pushComplete")
    private String mPushComplete;

    public String getXiaoMiPushImage() {
        return mXiaoMiPushImage;
    }

    public void setXiaoMiPushImage(String xiaoMiPushImage) {
        mXiaoMiPushImage = xiaoMiPushImage;
    }

    public String getHuaWeiPushImage() {
        return mHuaWeiPushImage;
    }

    public void setHuaWeiPushImage(String huaWeiPushImage) {
        mHuaWeiPushImage = huaWeiPushImage;
    }

    public String getPushTitle() {
        return mPushTitle;
    }

    public void setPushTitle(String pushTitle) {
        mPushTitle = pushTitle;
    }

    public String getPushImage() {
        return mPushImage;
    }

    public void setPushImage(String pushImage) {
        mPushImage = pushImage;
    }

    public String getOppoPushImage() {
        return mOppoPushImage;
    }

    public void setOppoPushImage(String oppoPushImage) {
        mOppoPushImage = oppoPushImage;
    }

    public String getPushContent() {
        return mPushContent;
    }

    public void setPushContent(String pushContent) {
        mPushContent = pushContent;
    }

    public String getButtonContent() {
        return mButtonContent;
    }

    public void setButtonContent(String buttonContent) {
        mButtonContent = buttonContent;
    }

    public String getVivoPushImage() {
        return mVivoPushImage;
    }

    public void setVivoPushImage(String vivoPushImage) {
        mVivoPushImage = vivoPushImage;
    }

    public String getPushCompleteContent() {
        return mPushCompleteContent;
    }

    public void setPushCompleteContent(String pushCompleteContent) {
        mPushCompleteContent = pushCompleteContent;
    }

    public String getPushComplete() {
        return mPushComplete;
    }

    public void setPushComplete(String pushComplete) {
        mPushComplete = pushComplete;
    }

    public String getPushInterval() {
        return mPushInterval;
    }

    public void setPushInterval(String pushInterval) {
        mPushInterval = pushInterval;
    }

    public String getPushCount() {
        return mPushCount;
    }

    public void setPushCount(String pushCount) {
        mPushCount = pushCount;
    }

    public String getPushType() {
        return mPushType;
    }

    public void setPushType(String pushType) {
        mPushType = pushType;
    }

    public String getPushRemind() {
        return mPushRemind;
    }

    public void setPushRemind(String pushRemind) {
        mPushRemind = pushRemind;
    }


    /**
     * 获取手机相关推送url
     *
     * @return url
     */
    public String getPhonePushUrl() {
        // The checks run in order isMiui, isEmui, isOppo, isVivo, and the first one that is true
        // decides, so a device matching two checks gets the earlier image. There is no fallback
        // inside a branch: when isMiui is true and xiaomiPushImage is null, null is returned even
        // if pushImage is set. pushImage is used only when all four checks are false.
        return RomUtil.isMiui() ? getXiaoMiPushImage() : RomUtil.isEmui() ? getHuaWeiPushImage() :
                RomUtil.isOppo() ? getOppoPushImage() : RomUtil.isVivo() ? getVivoPushImage() : getPushImage();
    }
}
