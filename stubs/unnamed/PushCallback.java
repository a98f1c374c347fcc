// Stand-in for the OPPO push SDK's callback interface (its package name was lost): the stand-in PushTagManager never calls it.
package unnamed;

import java.util.List;

public interface PushCallback {

    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onSetPushTime(int code, String time);

    void onGetAliases(int code, List<PushTarget> list);

    void onSetAliases(int code, List<PushTarget> list);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onUnsetAliases(int code, List<PushTarget> list);

    void onSetUserAccounts(int code, List<PushTarget> list);

    void onUnsetUserAccounts(int code, List<PushTarget> list);

    void onGetUserAccounts(int code, List<PushTarget> list);

    void onSetTags(int code, List<PushTarget> list);

    void onUnsetTags(int code, List<PushTarget> list);

    void onGetTags(int code, List<PushTarget> list);
}
