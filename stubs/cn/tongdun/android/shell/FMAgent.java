// Stand-in for the Tongdun device-fingerprint SDK: it gathers nothing, so the black box is always empty.
package cn.tongdun.android.shell;

import android.content.Context;

public class FMAgent {

    public static String onEvent(Context context) {
        return "";
    }
}
