package com.tortemex.flaover;

import android.text.TextUtils;

/**
 * The build channels that have their own flavour hooks. A channel is the environment name the
 * build was made for; every channel that is not a vendor's is a general one.
 */
public class FlavorsField {

    public static final String CHANNEL_HUAWEI = "huawei";
    public static final String CHANNEL_XIAOMI = "xiaomi";

    public static boolean isHuaweiChannel(String channel) {
        return !TextUtils.isEmpty(channel) && channel.toLowerCase().contains(CHANNEL_HUAWEI);
    }

    public static boolean isXiaomiChannel(String channel) {
        return !TextUtils.isEmpty(channel) && channel.toLowerCase().contains(CHANNEL_XIAOMI);
    }

    public static boolean isGeneralChannel(String channel) {
        return !isHuaweiChannel(channel) && !isXiaomiChannel(channel);
    }
}
