// Stand-in for the R class of the QQ mid SDK: library R ids are the app's own; app_name is pinned to 0x7f09003d.
package com.qq.mid;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f09003d;
    }
}
