// Stand-in for the Sogou feed-ads SDK: an ad client; no ad server is reached, so every request fails.
package com.sogou.feedads.api;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.os.Handler;
import android.os.Looper;

public class AdClient {

    private String pid;
    private String mid;
    private boolean debug;

    public static Builder newClient(Context context) {
        return new Builder();
    }

    public AdClient with(Activity activity) {
        return this;
    }

    public void getAd(final AdRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(new Exception("no ad service"));
                }
            }
        });
    }

    public void onTouch(MotionEvent event) {
    }

    public static class Builder {
        private final AdClient client = new AdClient();

        public Builder pid(String pid) {
            client.pid = pid;
            return this;
        }

        public Builder mid(String mid) {
            client.mid = mid;
            return this;
        }

        public Builder addAdTemplate(int templateId, int width, int height) {
            return this;
        }

        public Builder debug(boolean debug) {
            client.debug = debug;
            return this;
        }

        public AdClient create() {
            return client;
        }
    }
}
