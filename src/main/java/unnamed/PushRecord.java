/*
 * Mutable holder for one push message as PushRecordManager writes it to and reads it back from the
 * push_record table. It carries text fields, integer flags, a display count, a notification id, a
 * creation time and a free-form extra map. isShow, time and notifiId are public fields as well.
 * Nothing is validated, and only the constructor sets defaults.
 */
package unnamed;

import java.util.HashMap;

/**
 * desc: database封装类
 * isClick      0:未点击
 *              1:已点击
 */
public class PushRecord {
    /**
     * 唯一标识，用于唯一性验证
     */
    private String title;
    /**
     * 推送Id
     */
    private String id;
    /**
     * 推送分类
     */
    private String type;
    /**
     * 推送信息
     */
    private String message;
    /**
     * 内容Id
     */
    private String aid;
    /**
     * 过窗状态
     */
    private int passThroughWindow;
    /**
     * 消息来源
     */
    private int msgResource;
    /**
     * 推送消息类型
     */
    private int pushMessageType;
    /**
     * 向通知栏发送消息类型
     */
    private int showNotificationFlag;
    /**
     * 声音
     */
    private String sound;
    /**
     * 图片
     */
    private String img;
    /**
     * 是否展示
     */
    public int isShow;
    /**
     * 初始化为当前时间
     */
    public long time;
    /**
     * 是否需要统计
     */
    private boolean runAccessStatistic;
    /**
     * 扩展参数
     */
    private HashMap<String, Object> extra;
    /**
     * 推送展示次数
     */
    private int displayCount;
    /**
     * 通知栏ID
     */
    public int notifiId;
    /**
     * 推送类型
     */
    private String pushType;

    /**
     * Stamps time with the current wall-clock milliseconds and starts extra as an empty map.
     * Because of this, toContentValues' time-0 fallback only applies after setTime(0), and
     * getExtra is non-null until setExtra replaces the map.
     */
    public PushRecord() {
        time = System.currentTimeMillis();
        extra = new HashMap<>();
    }

    /**
     * notifiId is reachable both through this getter and as a public field.
     */
    public int getNotifiId() {
        return notifiId;
    }

    public void setNotifiId(int notifiId) {
        this.notifiId = notifiId;
    }

    /**
     * The boolean getter is named get rather than is. toContentValues writes the value as 1 or 0,
     * and cursorToRecord turns only a stored 1 back into true.
     */
    public boolean getRunAccessStatistic() {
        return runAccessStatistic;
    }

    public void setRunAccessStatistic(boolean runAccessStatistic) {
        this.runAccessStatistic = runAccessStatistic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the live map, so callers that put into it change this record. setExtra can also
     * store null, which recordToBundle handles.
     */
    public HashMap<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(HashMap<String, Object> extra) {
        this.extra = extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getPassThroughWindow() {
        return passThroughWindow;
    }

    public void setPassThroughWindow(int passThroughWindow) {
        this.passThroughWindow = passThroughWindow;
    }

    public int getPushMessageType() {
        return pushMessageType;
    }

    public void setPushMessageType(int pushMessageType) {
        this.pushMessageType = pushMessageType;
    }

    /**
     * There is no matching getter, so isShow is read through the public field. toContentValues
     * writes is_show as 1 whatever this holds.
     */
    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getMsgResource() {
        return msgResource;
    }

    public void setMsgResource(int msgResource) {
        this.msgResource = msgResource;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getShowNotificationFlag() {
        return showNotificationFlag;
    }

    public void setShowNotificationFlag(int showNotificationFlag) {
        this.showNotificationFlag = showNotificationFlag;
    }


    public int getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    /**
     * Milliseconds since the epoch. toContentValues replaces 0 with the current time when writing.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Summarises only the identifying fields and the display count. notifiId is printed under the
     * label last_id, and message, extra and the flags are left out.
     */
    @Override
    public String toString() {
        return "PushRecord{" +
                "title='" + title + '\'' +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", aid='" + aid + '\'' +
                ", displayCount=" + displayCount +
                ", last_id=" + notifiId +
                '}';
    }


    /**
     * PushRecordManager copies this to the pushtype column and into the Bundle as a string.
     */
    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
}
