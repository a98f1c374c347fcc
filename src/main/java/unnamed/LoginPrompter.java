package unnamed;

import android.content.Context;

/**
 * Short toasts of the comment and user pages: copied, comment or reply sent, log in first, or any
 * given text.
 */
public class LoginPrompter {

    private final ToastHelper toast;

    private LoginPrompter(Context context) {
        toast = ToastHelper.getInstance(context);
    }

    public static LoginPrompter getInstance(Context context) {
        return new LoginPrompter(context);
    }

    public void showToast(String text) {
        toast.showText(text);
    }

    public void showCopySuccess() {
        toast.showText("已复制");
    }

    public void showLogin() {
        toast.showText("请先登录");
    }

    public void showCommentSent() {
        toast.showText("评论已发送");
    }

    public void showReplySuccess() {
        toast.showText("回复成功");
    }
}
