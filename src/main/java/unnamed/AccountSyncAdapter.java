/*
 * Runs when the system starts a sync for the account, but uses that callback only as a periodic
 * wake-up. It broadcasts a keep-alive intent, then, for one build channel on matching devices,
 * shows a badge. It never reads or writes the provider or syncResult.
 */
package unnamed;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.flaover.FlavorsField;

import java.util.Locale;

public class AccountSyncAdapter extends AbstractThreadedSyncAdapter {

	private static String TAG = "AccountSyncAdapter";

	private Context context;

	public AccountSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		this.context = context;
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
	                          SyncResult syncResult) {
		Log.i(TAG, "onPerformSync keepalive");

        Intent intent = new Intent();
        intent.setAction("com.tortemex.ipush.intent.NOTIFICATION_KEEPALIVE");
        intent.putExtra("keep-alive", "AccountSyncAdapter");
        // The intent carries only an action, so any receiver registered for that action gets it;
        // the extra names this adapter as the sender.
        context.sendBroadcast(intent);

		enableHuaweiKeepAlive();
	}

	/**
	 * 此逻辑只针对华为
	 */
	private void enableHuaweiKeepAlive() {
		if(FlavorsField.isHuaweiChannel(AppConfig.environmentName)) {
			try {
				String manufacturer = Build.MANUFACTURER;
				// Lowercasing with Locale.US makes the match case-insensitive, so an upper-case
				// manufacturer string still matches; exceptions from the badge call are caught and
				// printed, so they never abort the sync.
				if(!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase(Locale.US).contains("huawei")) {
					BadgeUtils.showBadge(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
