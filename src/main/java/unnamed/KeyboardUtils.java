/*
 * Shows or hides the soft keyboard for a view through InputMethodManager; showing first gives the
 * view focus, and hiding uses the view's window token.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 描述:键盘工具类
 */
public class KeyboardUtils {

    public static void setKeyboardVisible(Context c, View v, boolean isVisible) {
        if (isVisible) {
            v.requestFocus();//请求焦点
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            //显示输入法
            imm.showSoftInput(v, 0);
            //强制显示键盘
            if (!imm.isActive()) {
                // Falls back to toggling the keyboard when the manager reports no active input
                // connection after showSoftInput.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            //隐藏输入法
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
