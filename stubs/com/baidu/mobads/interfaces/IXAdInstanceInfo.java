// Stand-in for the Baidu ads SDK: data of one ad.
package com.baidu.mobads.interfaces;

public interface IXAdInstanceInfo {

    String getAdId();
}
