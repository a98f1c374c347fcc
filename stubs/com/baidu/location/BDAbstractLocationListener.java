// Stand-in for the Baidu location SDK: base class of location listeners.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
