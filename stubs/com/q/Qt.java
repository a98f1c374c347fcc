// Stand-in for a third-party channel SDK started by the base activity: init starts nothing.
package com.q;

import android.content.Context;

public class Qt {

    public static void init(Context context, String channel) {
    }
}
