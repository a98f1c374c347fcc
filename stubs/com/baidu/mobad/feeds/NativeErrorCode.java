// Stand-in for the Baidu ads SDK: why a native-ad request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    UNKNOWN, CONFIG_ERROR, INTERNAL_ERROR, LOAD_AD_FAILED
}
