/*
 * Holds client configuration as a serializable bean: a list of events, a set of string settings,
 * and nested push, crash, boot and social settings, each exposed through plain getters and
 * setters. Two accessors turn the crash settings' strings into ints and fall back to 0 when a
 * value is absent or is not a number. The push settings pick one image field according to which
 * phone ROM RomUtil reports. Boot, PushConfig and CrashConfig are inner (non-static) classes, so
 * each instance is bound to an enclosing ClientBaseConfigBean, and serializing one also serializes
 * that enclosing bean.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RomUtil;

/**
 * Getters return the stored references directly, and setters store what they are given without
 * validating or copying it.
 */
public class ClientBaseConfigBean implements Serializable {
    /**
     * Serialized forms carry this id; changing it makes bytes written with the old value fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -8641077204499697639L;

    /**
     * Starts as an empty list, so getEvent returns a non-null list unless setEvent has been passed
     * null.
     */
    private List<EventInfo> event = new ArrayList<EventInfo>();

    private String cycle;
    private String os;
    private String backIcon;
    private String headRightUrl;
    private String headLogo;
    private String headLeftUrl;
    private String headRightIcon;
    private String headLeftShare;
    private String shareIcon;
    private String headRightShare;
    private String iconType;
    private String videoPlayerType;// 视频插件类型
    private String eventVersion;

    public List<EventInfo> getEvent() {
        return event;
    }

    public void setEvent(List<EventInfo> event) {
        this.event = event;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getBackIcon() {
        return backIcon;
    }

    public void setBackIcon(String backIcon) {
        this.backIcon = backIcon;
    }

    public String getHeadRightUrl() {
        return headRightUrl;
    }

    public void setHeadRightUrl(String headRightUrl) {
        this.headRightUrl = headRightUrl;
    }

    public String getHeadLogo() {
        return headLogo;
    }

    public void setHeadLogo(String headLogo) {
        this.headLogo = headLogo;
    }

    public String getHeadLeftUrl() {
        return headLeftUrl;
    }

    public void setHeadLeftUrl(String headLeftUrl) {
        this.headLeftUrl = headLeftUrl;
    }

    public String getHeadRightIcon() {
        return headRightIcon;
    }

    public void setHeadRightIcon(String headRightIcon) {
        this.headRightIcon = headRightIcon;
    }

    public String getHeadLeftShare() {
        return headLeftShare;
    }

    public void setHeadLeftShare(String headLeftShare) {
        this.headLeftShare = headLeftShare;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getHeadRightShare() {
        return headRightShare;
    }

    public void setHeadRightShare(String headRightShare) {
        this.headRightShare = headRightShare;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    /**
     * 开平问题统计
     */
    private CrashConfig crash;
    /**
     * 推送配置信息
     */
    private PushConfig push;

    public PushConfig getPush() {
        return push;
    }

    public void setPush(PushConfig push) {
        this.push = push;
    }

    /**
     * Returns the crash time as an int, or 0 when crash is null, crashTime is null or empty, or
     * the text is not a whole number. For example " 45 " trims to "45" and returns 45. In
     * contrast, "45s" or a whitespace-only "  " (which passes isEmpty but trims to "") throws
     * inside parseInt, has its stack trace printed, and yields 0.
     */
    public int getCrashTimeSecs() {
        if (crash != null) {
            if (!TextUtils.isEmpty(crash.crashTime)) {
                try {
                    // Trimming comes first because parseInt rejects leading or trailing spaces;
                    // values beyond the int range also throw and end in 0.
                    return Integer.parseInt(crash.crashTime.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Parses crashNum the same way getCrashTimeSecs parses crashTime, so a returned 0 cannot tell
     * an explicit "0" apart from a missing or unparseable value.
     */
    public int getCrashNum() {
        if (crash != null) {
            if (!TextUtils.isEmpty(crash.crashNum)) {
                try {
                    return Integer.parseInt(crash.crashNum.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    public String getVideoPlayerType() {
        return videoPlayerType;
    }
    /**
     * Boot holds the startup page's jump type and address as strings; as an inner class it can
     * only be created through an enclosing bean, as in outer.new Boot().
     */
    public class Boot implements Serializable{
        private static final long serialVersionUID = 5115487707550477861L;
        private String bootJumpType;//启动页跳转类型
        private String bootJumpUrl;//启动页跳转地址

        public String getBootJumpType() {
            return bootJumpType;
        }

        public void setBootJumpType(String bootJumpType) {
            this.bootJumpType = bootJumpType;
        }

        public String getBootJumpUrl() {
            return bootJumpUrl;
        }

        public void setBootJumpUrl(String bootJumpUrl) {
            this.bootJumpUrl = bootJumpUrl;
        }
    }

    private Boot boot;

    /**
     * 社会化配置
     */
    private SnsConfig sns;

    public SnsConfig getSns() {
        return sns;
    }

    public void setSns(SnsConfig sns) {
        this.sns = sns;
    }

    public Boot getBoot() {
        return boot;
    }

    public void setBoot(Boot boot) {
        this.boot = boot;
    }

    public String getEventVersion() {
        return eventVersion;
    }

    public void setEventVersion(String eventVersion) {
        this.eventVersion = eventVersion;
    }

    /**
     * 推送配置
     */
    public class PushConfig implements Serializable {
        /**
         * PushConfig keeps a general pushImage plus one image field per phone vendor;
         * getPhonePushUrl chooses among them, and every other field is returned exactly as stored.
         */
        private static final long serialVersionUID = 2934160091035527738L;
        private String pushType;// 推送类型
        private String pushTitle; // 推送标题
        private String pushContent; // 详细描述
        private String pushRemind; // 推送提醒
        private String pushImage; // 图片
        private String buttonContent; // 按钮文案
        private String pushInterval; // 推送间隔
        private String pushComplete; // 推送完成页
        private String pushCont;
        private String huaweiPushImage;
        private String xiaomiPushImage;
        private String vivoPushImage;
        private String oppoPushImage;
        /**
         * The list is handed in and out by reference, so changes made through the result of
         * getList show up in this config.
         */
        private ArrayList<String> list;

        public String getPushTitle() {
            return pushTitle;
        }

        public void setPushTitle(String pushTitle) {
            this.pushTitle = pushTitle;
        }

        public String getPushContent() {
            return pushContent;
        }

        public void setPushContent(String pushContent) {
            this.pushContent = pushContent;
        }

        public String getPushImage() {
            return pushImage;
        }

        public void setPushImage(String pushImage) {
            this.pushImage = pushImage;
        }

        public String getButtonContent() {
            return buttonContent;
        }

        public void setButtonContent(String buttonContent) {
            this.buttonContent = buttonContent;
        }

        public String getPushInterval() {
            return pushInterval;
        }

        public void setPushInterval(String pushInterval) {
            this.pushInterval = pushInterval;
        }

        public String getPushComplete() {
            return pushComplete;
        }

        public void setPushComplete(String pushComplete) {
            this.pushComplete = pushComplete;
        }

        public String getPushCont() {
            return pushCont;
        }

        public void setPushCont(String pushCont) {
            this.pushCont = pushCont;
        }

        public String getHuaweiPushImage() {
            return huaweiPushImage;
        }

        public void setHuaweiPushImage(String huaweiPushImage) {
            this.huaweiPushImage = huaweiPushImage;
        }
        public String getXiaomiPushImage() {
            return xiaomiPushImage;
        }

        public void setXiaomiPushImage(String xiaomiPushImage) {
            this.xiaomiPushImage = xiaomiPushImage;
        }

        public String getVivoPushImage() {
            return vivoPushImage;
        }

        public void setVivoPushImage(String vivoPushImage) {
            this.vivoPushImage = vivoPushImage;
        }

        public String getOppoPushImage() {
            return oppoPushImage;
        }

        public void setOppoPushImage(String oppoPushImage) {
            this.oppoPushImage = oppoPushImage;
        }


        public ArrayList<String> getList() {
            return list;
        }

        public void setList(ArrayList<String> list) {
            this.list = list;
        }

        public String getPushType() {
            return pushType;
        }

        public void setPushType(String pushType) {
            this.pushType = pushType;
        }

        public String getPushRemind() {
            return pushRemind;
        }

        public void setPushRemind(String pushRemind) {
            this.pushRemind = pushRemind;
        }

        /**
         * Checks ROMs in a fixed order (MIUI, EMUI, Oppo, then Vivo) and returns the image of the
         * first vendor that matches; pushImage is used only when none match. A match returns that
         * vendor's field even when it is null or empty. On a device reported as MIUI with no
         * xiaomiPushImage, for example, the result is null rather than pushImage.
         */
        public String getPhonePushUrl(){
            if(RomUtil.isMiui()){
                return getXiaomiPushImage();
            }else if(RomUtil.isEmui()){
                return getHuaweiPushImage();
            }else if(RomUtil.isOppo()){
                return getOppoPushImage();
            }else if(RomUtil.isVivo()){
                return getVivoPushImage();
            }else{
                return getPushImage();
            }
        }

    }

    /**
     * 开平相关配置
     *
     */
    class CrashConfig implements Serializable {
        /**
         * CrashConfig is package-private and has a private constructor, so only code inside
         * ClientBaseConfigBean can create one by calling it; getCrashTimeSecs and getCrashNum read
         * its two string fields directly.
         */
        private static final long serialVersionUID = -1272118390801567650L;
        // 开平时长
        String crashTime;
        // 开平次数
        String crashNum;

        private CrashConfig() {}
    }
}
