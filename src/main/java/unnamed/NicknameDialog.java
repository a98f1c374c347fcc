/*
 * Shows a bottom dialog for entering a new nickname and submits it. show builds the window through
 * createDialog, which reads the stored token, nickname, uid and thumbnails and wires the clear,
 * finish and cancel buttons. The keyboard opens shortly after the dialog appears. Finish validates
 * the text locally, showing a toast for the first rule that fails, then sends it through
 * UserCreditManager.modifyNickName. Outcomes go to NicknameCallback, which must be set before
 * finish is tapped because it is called without a null check.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class NicknameDialog {

    public interface NicknameCallback {
        /**
         * 提交事件开始时回调
         */
        void onSubmitStart();

        /**
         * 提交返回提示信息时回调
         */
        void onNicknameSaved();

        /**
         * 昵称正在审核的时候回调
         */
        void onNicknameReviewing();

    }
    public NicknameDialog() {
    }

    /**
     * This context is used for the stored account values, the keyboard and the toasts. The no-arg
     * constructor leaves it null, and toggleKeyboard then does nothing.
     */
    public NicknameDialog(Context context) {
        this.context = context;
    }

    private String token;
    private String nickname;
    private String uid;
    private String thumbnails;
    EditText nicknameInput;
    private Context context;
    private NicknameCallback callback;
    ImageView clearButton,finishButton, cancelButton;

    public void show(Context context, boolean showCheckbox ) {
        Dialog dialog = createDialog(context, null, showCheckbox);
        // Focus is scheduled from onShow so it runs only after the window exists.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                scheduleFocus();
            }
        });
        dialog.show();
    }

    /**
     * The Handler binds to the calling thread's looper, which is the main thread since onShow runs
     * there. The 50 ms delay gives the shown window time before the input asks for focus.
     */
    private void scheduleFocus() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleKeyboard(true);
            }
        }, 50);
    }

    public void toggleKeyboard(boolean show) {
        if (show) {
            if (nicknameInput != null && context != null) {
                nicknameInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state instead of forcing it open, so a
                // keyboard that is already open would close.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            if (nicknameInput != null && context != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nicknameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void setCallback(NicknameCallback cb) {
        callback = cb;
    }

    public Dialog createDialog(Context context,
                               DialogInterface.OnCancelListener listener, boolean showCheckbox) {

        final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
        // Reloads the stored values each time a dialog is built, so a token saved after
        // construction is picked up.
        loadUserInfo();
        dialog.setCanceledOnTouchOutside(true);

        if (listener != null) {
            dialog.setOnCancelListener(listener);
        }
        Window w = dialog.getWindow();
        // Zero decor padding together with the full-width layout lets the content reach the screen
        // edges.
        w.getDecorView().setPadding(0, 0, 0, 0);
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        w.setContentView(R.layout.user_change_nickname_dialog);

        nicknameInput = (EditText) w.findViewById(R.id.edit_nickname);
        clearButton=(ImageView) w.findViewById(R.id.clear_action);
        finishButton=(ImageView) w.findViewById(R.id.btn_finish);
        cancelButton=(ImageView) w.findViewById(R.id.txt_cancel);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                nicknameInput.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Passes the token read by loadUserInfo; with none stored, tapping finish does
                // nothing.
                submitNickname(token, dialog);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return dialog;
    }

    private void loadUserInfo() {
        token = UserAccountStore.getInstance(context).getString("token");
        nickname = UserAccountStore.getInstance(context).getString("nickname");
        uid = UserAccountStore.getInstance(context).getString("uid");
        thumbnails = UserAccountStore.getInstance(context).getString("thumbnails");
        if (AppLogger2.devMode) {
            AppLogger2.debug(context, "getDatas:mNickName=" + nickname
                    + " mGuid" + uid);
        }
    }

    /**
     * Shows nothing when the token is empty. onSubmitStart fires before the request is sent. On
     * failure the server's message is shown as a toast and onNicknameSaved fires while the dialog
     * stays open. When the name goes into review, the dialog closes, a success toast is shown and
     * onNicknameReviewing fires.
     */
    private void submitNickname(String token, final Dialog dialog) {
        if (TextUtils.isEmpty(token))
            return;
        String newNindName = nicknameInput.getText().toString();
        if (isValidNickname(newNindName)) {
            callback.onSubmitStart();
            final Dialog d=dialog;
            UserCreditManager.modifyNickName(newNindName, new UserCreditManager.OnNickNameListener() {
                @Override
                public void onFailed(String errorMsg) {
                    PromptToast.getInstance(IfengNewsApp.getInstance()).showVertical(R.drawable.prompt_warn, errorMsg);
                    callback.onNicknameSaved();
                }

                @Override
                public void onReviewing() {
                    if(d!=null){
                        dialog.dismiss();
                    }
                    PromptToast.getInstance(IfengNewsApp.getInstance()).showVertical(R.drawable.prompt_success, "昵称正在审核");
                    callback.onNicknameReviewing();
                }
            });
        }
    }

    /**
     * Rules are checked in order, and only the first failing one shows its toast. Lengths count
     * the bytes from getBytes, which uses UTF-8 on Android, and must be 4 to 30. ab is 2 bytes and
     * too short, two Chinese characters are 6 bytes and pass, and eleven are 33 bytes and too
     * long.
     */
    private boolean isValidNickname(String newNickName) {
        boolean result = false;
        if (TextUtils.isEmpty(newNickName)) {
            PromptToast.getInstance(context).showVertical(
                    R.drawable.prompt_warn,
                    context.getResources().getString(
                            R.string.user_info_nick_name_empty)
            );
        } else if (newNickName.getBytes().length < 4) {
            PromptToast.getInstance(context).showVertical(
                    R.drawable.prompt_warn,
                    context.getResources().getString(
                            R.string.user_info_nick_name_short_error));
        } else if (newNickName.getBytes().length > 30) {
            PromptToast.getInstance(context).showVertical(R.drawable.prompt_warn,
                    context.getResources().getString(R.string.user_info_nick_name_long_error)
            );
        } else if (!StringUtil
                .isUsableNickName((newNickName))) {
            PromptToast.getInstance(context).showVertical(
                    R.drawable.prompt_warn,
                    context.getResources().getString(
                            R.string.user_info_nick_name_illegal_error));
        } else if (startsWithUser(newNickName)) {
            PromptToast
                    .getInstance(context)
                    .showVertical(
                            R.drawable.prompt_warn,
                            context.getResources()
                                    .getString(
                                            R.string.user_info_nick_name_begin_str_error));
        } else if (StringUtil.isInterceptedNickName(context, newNickName)) {
            PromptToast.getInstance(context).showVertical(
                    R.drawable.prompt_warn,
                    context.getResources().getString(
                            R.string.user_info_nick_name_illegal_error)
            );
        } else {
            result = true;
        }
        return result;
    }

    /**
     * The match is case-sensitive: user1 is rejected, User1 is not.
     */
    private boolean startsWithUser(String s){
        return !TextUtils.isEmpty(s)&&s.startsWith("user");
    }
}
