package com.tortemex.news2.video_module.domain;

import java.io.Serializable;

public class VideoChannelBean implements Serializable {
    public static boolean isShortVideo(String type) {
        return "shortvideo".equals(type);
    }

    public static boolean isNormal(String type) {
        return "normal".equals(type);
    }

    public static boolean isSelected(String type) {
        return "selected".equals(type);
    }

    public static boolean isWemedia(String type) {
        return "wemedia".equals(type);
    }

    public static boolean isVideo(String type) {
        return "video".equals(type);
    }

    public static boolean isIfengTV(String name) {
        return name != null && name.contains("卫视");
    }

    public static boolean isLive(String name) {
        return name != null && name.contains("直播");
    }
}
