package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.tortemex.news2.usercenter.activity.UserAccountManagerActivity;

/**
 * Tells a logged-in user that the account is not yet verified under a real name, and offers to
 * open the account page for binding a phone number.
 */
public class RealNameGuide {

    public static void show(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtil.showUpdateDialog(activity, "提醒", "根据国家法律法规要求，发表评论等操作需先完成实名认证（绑定手机号）", "去认证", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(activity, UserAccountManagerActivity.class);
                        intent.putExtra("user_info", LoginParamBuilder.buildLoginParams(activity));
                        intent.putExtra("state", "binding");
                        activity.startActivity(intent);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
}
