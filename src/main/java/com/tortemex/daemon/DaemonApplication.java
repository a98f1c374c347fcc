/*
 * Application base that passes its base context to a daemon controller built from
 * subclass-supplied configuration, then to a subclass hook; the flag lets only the first
 * attachBaseContext call do anything.
 */
package com.tortemex.daemon;

import android.app.Application;
import android.content.Context;

import unnamed.DaemonController;

public abstract class DaemonApplication extends Application {
	 
    private boolean mHasAttachBaseContext = false;

    @Override
    protected final void attachBaseContext(Context base) {
        if (!mHasAttachBaseContext) {
            mHasAttachBaseContext = true;
            super.attachBaseContext(base);
            mDaemon.onAttachBaseContext(base);
            attachBaseContextAfterDaemon(base);
        }
    }

    protected void attachBaseContextAfterDaemon(Context base) {
    }

    protected abstract DaemonConfigurations initConfiguration();

    /**
     * Evaluated during construction, so initConfiguration runs before attachBaseContext and before
     * any subclass field initializers.
     */
    private final DaemonController mDaemon = new DefaultDaemon(initConfiguration()); 
}
