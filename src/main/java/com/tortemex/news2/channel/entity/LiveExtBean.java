/*
 * Serializable holder for a live broadcast's extra data: status, start time, video and panorama
 * flags, start and end timestamps and participant count. Two getters derive values: one turns the
 * start timestamp into milliseconds, the other trims the participant count.
 */
package com.tortemex.news2.channel.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class LiveExtBean implements Serializable {

    private static final long serialVersionUID = -1521072155215198397L;
    /**
     * Status, startTime and startStamp default to "", while endStamp stays null until set.
     */
    private String status = "";/*状态*/
    private String startTime = "";/*直播开始时间*/
    private boolean hasVideo;/*是否有视频*/
    private boolean hasVr;/*是否有全景视频*/
    private String endStamp;/*直播结束时间戳*/
    private String startStamp = "";/*直播开始时间戳*/
    //参与人数
    private String partakeNum;

    public String getEndStamp() {
        return endStamp;
    }

    public void setEndStamp(String endStamp) {
        this.endStamp = endStamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * 返回直播开始时间的时间戳
     */
    public long getStartTimeMillis() {

        // startStamp is in seconds, so "1600000000" gives 1600000000000; the default "" or any
        // unparsable text prints a stack trace and yields 0.
        long startTimeMillis = 0;
        try {
            //转换成毫秒
            startTimeMillis = Long.valueOf(startStamp) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return startTimeMillis;
    }

    public boolean isNormalVideoType() {
        return hasVideo;
    }

    public boolean isPanoVideoType() {
        return hasVr;
    }

    public boolean isTextLiveType() {
        // A live is text-only exactly when it has neither normal nor panoramic video.
        return !hasVideo && !hasVr;
    }

    public String getParticipantNum() {
        // Never returns null: missing or empty gives "", otherwise the trimmed count text.
        return !TextUtils.isEmpty(partakeNum) ? partakeNum.trim() : "";
    }
}
