/*
 * Turns share-result messages into toasts: whoever posts the message puts a string resource ID in
 * its what field, and that string is shown through ToastHelper when it is one of the listed share
 * outcomes.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tortemex.news2.R;

public class ShareMessageHandler extends Handler {
    private Context context;

    public ShareMessageHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {

        // A what value outside these eight resource IDs is ignored and shows nothing.
        switch (msg.what) {
            case R.string.zfb_unsupport:
            case R.string.zfb_uninstall_fail:
            case R.string.weixin_uninstall_fail:
            case R.string.weixin_share_content_fail:
            case R.string.errcode_success:
            case R.string.errcode_cancel:
            case R.string.errcode_deny:
            case R.string.send_to_qq_error:
                new ToastHelper(context).show(msg.what);
                break;
        }
    }
}
