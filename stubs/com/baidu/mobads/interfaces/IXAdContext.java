// Stand-in for the Baidu ads SDK: the context of a video ad.
package com.baidu.mobads.interfaces;

public interface IXAdContext {

    void setActivityState(IXAdConstants4PDK.ActivityState state);
}
