/*
 * Records an event's position and type as a pair, renaming two action codes: pnp becomes
 * "channelDown" and cdr becomes "channelUp", while any other type is kept as given. Both
 * constructors pass through transformationEventType, and there are no setters, so the values are
 * fixed once constructed.
 */
package com.tortemex.news2.bean.event;

import android.text.TextUtils;

import com.tortemex.news2.util.StatisticUtil;

/**
 * 功    能：临时记录事件
 */

public class EventTempBean {

    private String eventType;

    private String eventPosition;

    public EventTempBean(String eventPosition, String eventType) {
        this.eventPosition = eventPosition;
        transformationEventType(eventType);
    }

    /**
     * With a null action nothing is set, which leaves both the position and the type null.
     */
    public EventTempBean(String eventPosition, StatisticUtil.StatisticRecordAction eventAction) {
        if (eventAction != null) {
            this.eventPosition = eventPosition;
            transformationEventType(eventAction.toString());
        }
    }

    /**
     * 转换事件类型
     *
     * @param eventType 事件类型
     */
    private void transformationEventType(String eventType) {
        // The value is stored before the checks so that null, empty and unmatched types are kept
        // unchanged.
        this.eventType = eventType;
        if (!TextUtils.isEmpty(eventType)) {
            if (StatisticUtil.StatisticRecordAction.pnp.toString().equals(eventType)) {
                this.eventType = "channelDown";
            } else if (StatisticUtil.StatisticRecordAction.cdr.toString().equals(eventType)) {
                this.eventType = "channelUp";
            }
        }
    }

    public String getEventPosition() {
        return eventPosition;
    }

    public String getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return "EventTempBean{" +
                "eventPosition='" + eventPosition + '\'' +
                ", eventType='" + eventType + '\'' +
                '}';
    }
}
