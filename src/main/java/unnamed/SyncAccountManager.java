/*
 * Creates a local sync account and registers a periodic sync for it on a content authority, so the
 * system calls the matching sync adapter at a fixed interval. The static block chooses the
 * interval by build channel: 360 minutes for one channel, 10 minutes otherwise. setupAccountSync
 * is the entry point, and it catches and prints any exception.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.tortemex.flaover.FlavorsField;

public class SyncAccountManager {

    public static long syncPeriodMinutes = 6 * 60L;

    // Computed from the initial value, before the channel-specific override below
    public static final long syncPeriodSeconds = syncPeriodMinutes * 60;

    static{
        if(FlavorsField.isHuaweiChannel(AppConfig.environmentName)) {
            syncPeriodMinutes = 6 * 60L;
        } else {
            syncPeriodMinutes = 10L;
        }
    }

    private static Account getOrCreateAccount(Context context) {
        Account syncAccount = new Account("快头条", "com.tortemex.news2");
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // addAccountExplicitly returns false when the account already exists; the same Account
        // object is returned either way, so repeated calls reuse it.
        if (accountManager.addAccountExplicitly(syncAccount, null, null)) {

        }
        return syncAccount;
    }

    private static void registerPeriodicSync(Account account) {
        // Uses the period in seconds after the channel-specific override in the static
        // block has run.
        ContentResolver.addPeriodicSync(account, "com.tortemex.kuaitoutiao.datasync.provider", Bundle.EMPTY, syncPeriodMinutes * 60);
        // Marks the account as syncable automatically for this authority; otherwise the system
        // would not run the registered periodic sync on its own.
        ContentResolver.setSyncAutomatically(account, "com.tortemex.kuaitoutiao.datasync.provider", true);
    }

    public static void setupAccountSync(Context mContext) {
        try {
            Account account = getOrCreateAccount(mContext);
            registerPeriodicSync(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
