/*
 * Builds and shows one of two dialogs, an image-captcha entry dialog or a voice-code confirmation
 * dialog, and attaches the caller's three click listeners to their buttons. show(type) picks the
 * builder, records the kind in type and keeps the new dialog so that dismissDialog can close it.
 * Only the image-captcha builder stores its confirm button, image and input field in fields, and
 * setCaptchaImage and getInputCode read those fields. Until that builder has run the fields are
 * null, and both methods check for this. Each builder calls dialog.show() first, then sets the
 * content view and sizes the window.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * 验证码对话框帮助器
 */
public class CaptchaDialogHelper {

    private Context context;

    /**
     * Stays -1 until a builder runs; set to 1 by the image-captcha builder and 2 by the voice
     * builder.
     */
    private int type = -1;

    /**
     * Most recent dialog returned by show; null before the first call, which dismissDialog checks
     * for.
     */
    private Dialog dialog = null;

    /**
     * 验证码dialog 确定按钮
     */
    TextView confirmButton;

    /**
     * 验证码图片
     */
    ImageView captchaIcon;

    /**
     * 输入验证码框
     */
    EditText codeInput;

    /**
     * Used as the confirm button's listener in both dialogs.
     */
    View.OnClickListener okListener;

    /**
     * Used by the cancel button in the voice dialog and by the cancel icon in the captcha dialog.
     */
    View.OnClickListener cancelListener;

    /**
     * Used only by the captcha image, so a tap can request a new image.
     */
    View.OnClickListener captchaClickListener;

    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public CaptchaDialogHelper(Context context, View.OnClickListener okListener, View.OnClickListener cancelListener, View.OnClickListener captchaClickListener) {
        this.context = context;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
        this.captchaClickListener = captchaClickListener;
    }


    /**
     * 显示dialog
     *
     * @param type 类型 1：验证码; 2：语音验证码
     */
    public Dialog show(int type) {
        // Any value other than 1 builds the voice dialog; for example, show(0) behaves like
        // show(2). Each call builds a new dialog and overwrites the field without dismissing the
        // previous one.
        dialog = type == 1 ? createValidateCodeDialog() : createVoiceCodeDialog();
        return dialog;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    //=====================================方法实现部分========================================

    /**
     * 显示语音验证码dialog
     */
    private Dialog createVoiceCodeDialog() {
        setType(2);
        Dialog dialog;
        // 根据api版本生成dialog
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // On API 10 and below the dialog uses the default theme instead of the custom style.
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.upgrade_dialog);
        }

        // 添加内容视图  设置弹窗宽度
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.simple_login_voice_code);
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Uses the shorter screen side, so the content width is the same in both orientations.
        int width = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
        // The window itself fills the whole screen; only content_layout is narrowed.
        window.setLayout(outMetrics.widthPixels, outMetrics.heightPixels);
        LinearLayout content_layout = (LinearLayout) window.findViewById(R.id.content_layout);
        ViewGroup.LayoutParams params = content_layout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Integer division runs before the multiply: with a 1080×1920 display, width is 1080, and
        // 1080 / 7 * 5 = 154 * 5 = 770 px.
        params.width = width / 7 * 5;

        content_layout.setLayoutParams(params);
        TextView confirmButton = (TextView) window.findViewById(R.id.tv_ok);
        TextView cancelButton = (TextView) window.findViewById(R.id.tv_cancel);
        confirmButton.setOnClickListener(okListener);
        cancelButton.setOnClickListener(cancelListener);
        dialog.setCancelable(true);
        // Both the back key and a touch outside the content cancel the dialog.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 显示验证码dialog
     */
    private Dialog createValidateCodeDialog() {
        setType(1);
        Dialog dialog;
        // 生成dialog
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.upgrade_dialog);
        }

        // 添加内容视图
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.simple_login_validate_code);

        // 设置弹窗宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
        window.setLayout(outMetrics.widthPixels, outMetrics.heightPixels);
        LinearLayout content_layout = (LinearLayout) window.findViewById(R.id.content_layout);
        ViewGroup.LayoutParams params = content_layout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = width / 7 * 5;
        content_layout.setLayoutParams(params);

        // 以下处理取消、确认按钮相关逻辑
        ImageView cancelIcon = (ImageView) window.findViewById(R.id.image_cancel);
        // These three views are stored in fields so that setCaptchaImage and getInputCode can
        // reach them after this method returns.
        confirmButton = (TextView) window.findViewById(R.id.tv_yes);
        captchaIcon = (ImageView) window.findViewById(R.id.ul_captcha_icon);
        codeInput = (EditText) window.findViewById(R.id.edt_input_code);
        // The button starts disabled and is enabled only while the input holds text.
        confirmButton.setEnabled(false);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field, as setCaptchaImage does, disables the
                // button again.
                confirmButton.setEnabled(!TextUtils.isEmpty(codeInput.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        cancelIcon.setOnClickListener(cancelListener);
        //确定按钮
        confirmButton.setOnClickListener(okListener);
        //验证码图片，点击刷新图片
        captchaIcon.setOnClickListener(captchaClickListener); // 刷新验证码

        // 设置可取消
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 设置验证码
     *
     * @param b 验证码图片
     */
    public void setCaptchaImage(Bitmap b) {
        // The input is cleared even when b is null; a null bitmap leaves the current image in
        // place.
        if (codeInput != null) {
            codeInput.setText("");
        }

        if (captchaIcon != null && b != null) {
            captchaIcon.setImageBitmap(b);
        }
    }

    /**
     * 获取输入代码
     */
    public String getInputCode() {
        // Returns null if no captcha dialog has been built; whitespace-only input yields "".
        return codeInput != null ? codeInput.getText().toString().trim() : null;
    }
}
