// Stand-in for the Baidu ads SDK: its start-up call; there is nothing to start.
package com.baidu.mobads;

import android.content.Context;

public class BaiduManager {

    public static void init(Context context) {
    }
}
