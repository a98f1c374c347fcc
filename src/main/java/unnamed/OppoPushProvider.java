/*
 * Drives OPPO push through PushTagManager. initPush registers with the key and secret from
 * PushConfig and passes pushCallback. onRegister then stores the register id, applies the user's
 * activation state, uploads the token and sets the device id as alias. onSetAliases then
 * subscribes a tag chosen by the server type. enablePush and disablePush act only after onRegister
 * has stored an id.
 */
package unnamed;

import android.util.Log;

import com.tortemex.news2.IfengNewsApp;

import java.util.ArrayList;
import java.util.List;

public class OppoPushProvider implements PushChannel {
    private String registerId = null;

    private PushCallback pushCallback = new PushCallback() {
        @Override
        public void onRegister(int code, String s) {
            log("onRegister responseCode = " + code + " registerId = " + s);
            // Stored whatever the response code is, so any non-null value lets enablePush and
            // disablePush act from now on.
            registerId = s;
            // With a successful code, push is resumed or paused to match the stored activation
            // state.
            if (IfengNewsApp.getInstance() != null && code == 0) {
                if (PushUtils.isActivated(IfengNewsApp.getInstance())) {
                    enablePush();
                } else {
                    disablePush();
                }
            }
            // The token is saved and uploaded even when the code is not zero.
            PushTokenUploader reporter = new PushTokenUploader("oppo");
            reporter.saveAndUploadToken(IfengNewsApp.getInstance(), s);
            List<String> alias = new ArrayList<>();
            // The device id alias is what triggers onSetAliases, where the tag subscription
            // happens.
            alias.add(DeviceInfo.getDeviceId(IfengNewsApp.getInstance()));
            PushTagManager.getInstance().setAliases(alias);
        }

        @Override
        public void onUnRegister(int code) {

        }

        @Override
        public void onSetPushTime(int i, String s) {

        }

        @Override
        public void onGetAliases(int code, List<PushTarget> list) {

        }

        @Override
        public void onSetAliases(int code, List<PushTarget> list) {
            log("onSetAliases responseCode = " + code);
            if (IfengNewsApp.getInstance() != null && code == 0) {
                List<String> tags = new ArrayList<>();
                // A test server subscribes to the debug tag, and any other server to the normal
                // tag.
                if (AppConfig.isTestServer) {
                    tags.add("ifengNewsPushDebug_oppo");
                    log("subscribe debug.");
                } else {
                    tags.add("ifengNewsPush_oppo");
                    log("subscribe normal.");
                }
                //订阅tags
                PushTagManager.getInstance().subscribe(tags);
            }
        }

        @Override
        public void onGetPushStatus(int i, int i1) {

        }

        @Override
        public void onGetNotificationStatus(int code, int i1) {

        }

        @Override
        public void onUnsetAliases(int code, List<PushTarget> list) {

        }

        @Override
        public void onSetUserAccounts(int code, List<PushTarget> list) {

        }

        @Override
        public void onUnsetUserAccounts(int code, List<PushTarget> list) {

        }

        @Override
        public void onGetUserAccounts(int code, List<PushTarget> list) {

        }

        @Override
        public void onSetTags(int code, List<PushTarget> list) {
            log("onSetTags responseCode = " + code);
        }

        @Override
        public void onUnsetTags(int code, List<PushTarget> list) {

        }

        @Override
        public void onGetTags(int code, List<PushTarget> list) {

        }

    };

    @Override
    public void initPush() {
        if (IfengNewsApp.getInstance() != null) {
            PushTagManager.getInstance().register(IfengNewsApp.getInstance().getApplicationContext(), PushConfig.getConfig().oppoAppKey, PushConfig.getConfig().oppoAppSecret, pushCallback);
            log("start register");
        }
    }

    @Override
    public void enablePush() {
        // A null id means onRegister has not run yet, so the call does nothing.
        if (registerId != null) {
            log("resumePush");
            PushTagManager.getInstance().resume();
        }
    }

    @Override
    public void disablePush() {
        if (registerId != null) {
            log("pausePush");
            PushTagManager.getInstance().pause();
        }
    }

    private void log(String text) {
        Log.d("OppoPushImpl", text);
    }
}
