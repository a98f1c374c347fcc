// Stand-in for the Telesign mobile verification SDK: the base of its REST clients (name as the SDK ships it). No Telesign service is reachable, so every request fails with w.
package com.telesign.mobile.verification;

import android.content.Context;

import java.util.HashMap;

import unnamed.EventLogger;

public abstract class ag {

    protected final Context a;
    protected final EventLogger b;
    protected String c;

    protected ag(Context context, EventLogger logger) {
        this.a = context;
        this.b = logger;
    }

    protected ag(Context context, EventLogger logger, String customerId) {
        this(context, logger);
        this.c = customerId;
    }

    /** Sends a request; the response type is the caller's. */
    protected final <T> T a(String httpMethod, String url, HashMap<String, String> params) throws w {
        throw new w("verification service not available: " + url);
    }

    /** Cuts a value to at most limit characters. */
    protected static String a(String value, int limit) {
        if (value == null || value.length() <= limit) {
            return value;
        }
        return value.substring(0, limit);
    }
}
