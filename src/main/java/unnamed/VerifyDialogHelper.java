/*
 * Shows a two-button verification prompt. Its confirm button opens the account management screen
 * with login parameters built from the same context, and its cancel button adds no action of its
 * own.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.activity.UserAccountManagerActivity;

/**
 * 验证dialog帮助类
 *
 */
public class VerifyDialogHelper {
	
	public static void showVerifyDialog(final Context context) {
			
		// The context is captured by the confirm listener, so it must still be usable when the
		// user taps.
		DialogUtil.showUpdateDialog(context,
				context.getResources().getString(R.string.verified_title),
				context.getResources().getString(R.string.verified_content),
				context.getResources().getString(R.string.txt_bind_phone_dialog_ok),
				context.getResources().getString(R.string.txt_bind_phone_dialog_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UserAccountManagerActivity.start(context, LoginParamBuilder.buildLoginParams(context));
					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 选择取消
					}
				});
	}
}
