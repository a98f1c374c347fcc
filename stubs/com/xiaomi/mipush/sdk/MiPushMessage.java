// Stand-in for the Xiaomi push SDK: a push message.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {

    private String title;
    private String content;
    private String description;
    private int passThrough;
    private final Map<String, String> extra = new HashMap<>();

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", content=" + content + ", description=" + description
                + ", extra=" + extra + "}";
    }
}
