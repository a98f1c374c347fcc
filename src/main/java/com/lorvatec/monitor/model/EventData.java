package com.lorvatec.monitor.model;

import java.io.Serializable;

public class EventData implements Serializable {
    private String eventId;
    private String happenTime;
    private String label;
    private String propertyDictionary;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(String happenTime) {
        this.happenTime = happenTime;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPropertyDictionary() {
        return propertyDictionary;
    }

    public void setPropertyDictionary(String propertyDictionary) {
        this.propertyDictionary = propertyDictionary;
    }
}
