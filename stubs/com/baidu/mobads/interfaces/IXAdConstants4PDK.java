// Stand-in for the Baidu ads SDK: its constants.
package com.baidu.mobads.interfaces;

public interface IXAdConstants4PDK {

    enum ActivityState {
        CREATE, START, RESTART, RESUME, PAUSE, STOP, DESTROY
    }
}
