package com.tortemex.news2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import unnamed.AppPrefs;

/**
 * 监听包的覆盖
 */
public class OverwriteAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only package removal is handled. The data string is a package URI, so it is compared with
        // this app's own package URI.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            String dataString = intent.getDataString();
            if (dataString != null) {
                try {
                    // Clears the first-run preference flags and the cached config.txt, so these
                    // start fresh if the package is installed again.
                    if(dataString.equals("package:" + context.getPackageName())){
                        AppPrefs.removeKey(context, "searchbar_show_count");
                        AppPrefs.removeKey(context, "first_detail");
                        AppPrefs.removeKey(context, "first_recomment");
                        File file = context.getFileStreamPath("config.txt");
                        if(file.exists())file.delete();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

}
