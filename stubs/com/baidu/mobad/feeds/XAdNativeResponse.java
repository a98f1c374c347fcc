// Stand-in for the Baidu ads SDK: the SDK's own native-ad class; the stand-in never makes one.
package com.baidu.mobad.feeds;

public abstract class XAdNativeResponse implements NativeResponse {
}
