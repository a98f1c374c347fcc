/*
 * Builds AlertDialogs on one stored context; the shorter overloads delegate to the full one with
 * null title and icon, and the confirm variant adds fixed button labels. Dialogs come back created
 * but not shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class DialogFactory {

    //上下文对象
    private Context context;

    //构造方法
    public DialogFactory(Context context) {
        this.context = context;
    }

    //创建对话框
    public AlertDialog createDialog(String title, Drawable icon, String msg, String positiveBtnTxt, DialogInterface.OnClickListener positiveListener,
                                    String negativeBnTxt, DialogInterface.OnClickListener negativeListener) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Title, icon and negative button are added only when non-null, while message and positive
        // button are always set, even to null.
        if (title != null ){
            builder.setTitle(title);
        }
        if (icon != null){
            builder.setIcon(icon);
        }
        if (negativeBnTxt != null){
            builder.setNegativeButton(negativeBnTxt, negativeListener);
        }
        dialog = builder.setMessage(msg).setPositiveButton(positiveBtnTxt, positiveListener).create();
        return dialog;
    }

    //创建对话框
    public AlertDialog createDialog(String msg, String positiveBtnTxt, DialogInterface.OnClickListener positiveListener,
                          String negativeBnTxt, DialogInterface.OnClickListener negativeListener) {
        return createDialog(null, null, msg, positiveBtnTxt, positiveListener, negativeBnTxt, negativeListener);
    }


    //创建带有确定、取消按钮的对话框
    public AlertDialog createConfirmDialog(String msg, DialogInterface.OnClickListener listener) {
        // The cancel button gets no listener, so pressing it only dismisses the dialog.
        return createDialog(msg, "确定", listener, "取消", null);
    }


}
