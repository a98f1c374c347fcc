// Stand-in for the Baidu ads SDK: the manager of video ads.
package com.baidu.mobads.interfaces;

public interface IXAdManager {
}
