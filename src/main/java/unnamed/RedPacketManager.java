/*
 * Tracks one red packet, its id and an unpack time in seconds, fetched from the server by a signed
 * POST, plus a seconds counter measured with device uptime from when the packet was set or
 * restored. The singleton restores its state in the constructor and, on release, saves it as JSON
 * encrypted with DesCipher in AppPrefs. requestRedPacket calls the callback directly when a packet
 * is already held or signing fails, and otherwise from the request's success and failure handlers.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.usercenter.bean.PacketContent;
import com.tortemex.news2.usercenter.bean.RedPacketInfo;
import com.tortemex.news2.usercenter.utils.UserSecureParam;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class RedPacketManager {


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RedPacketManager instance;

    private String packId;
    private long unpackTimeSecs;
    private long remainSecs;

    /**
     * Uptime in whole seconds when counting started; getRemainingSecs adds the time since this
     * point to remainSecs.
     */
    private long startUptimeSecs = 0;

    private RedPacketManager() {
        restore();
    }

    public static RedPacketManager getInstance() {
        if (instance == null) {
            synchronized (RedPacketManager.class) {
                if (instance == null)
                    instance = new RedPacketManager();
            }
        }
        return instance;
    }

    public void requestRedPacket(final Callback2 callback) {

        // With a packet already held, the network is skipped and the callback fires at once.
        if (hasPacket()) {
            if (callback != null) {
                callback.onComplete();
            }
        } else {

            String url = UrlBuilder.build(RedEnvelopState.redEnvelopLink);
            url = UserSessionUtils.appendLoginParams(url);

            RequestCallback<PacketContent> requestCallback = new RequestCallback<PacketContent>() {
                @Override
                public void onLoadFinish(ImageRequest<?, ?, PacketContent> request) {
                    if (request.getResult() != null && request.getResult().getData() == null) {
                    }
                }

                @Override
                public void onLoadSuccess(ImageRequest<?, ?, PacketContent> request) {
                    PacketContent packetContent = request.getResult();
                    // A packet is stored only when the response carries data; the callback runs
                    // either way.
                    if (packetContent.getData() != null) {
                        RedPacketInfo packetInfo = packetContent.getData();
                        String packId = packetInfo.getPackId();
                        long unpackTimeSec = packetInfo.getUnpackTimeSecs();
                        setPacket(packId, unpackTimeSec);
                    }
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onLoadFail(ImageRequest<?, ?, PacketContent> request) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            };

            ImageRequest<String, PacketContent, PacketContent> request = new ImageRequest<String, PacketContent, PacketContent>(
                    url, requestCallback, PacketContent.class,
                    ApiUrls.packetContentParser(), 257, false);

            final Map<String, String> params = new HashMap<String, String>();
            params.put("pack_type", "0");
            String guid = UserAccountStore.getInstance().getString("uid");
            // The account uid and the device id are added only when non-empty.
            if (!TextUtils.isEmpty(guid)) {
                params.put("guid", guid);
            }
            String deviceId = DeviceInfo.getDeviceId(IfengNewsApp.getInstance());
            if (!TextUtils.isEmpty(deviceId)) {
                params.put("uid", deviceId);
            }
            if (!TextUtils.isEmpty(AppConfig.shareTitle)) {
                params.put("digital_union_id", AppConfig.shareTitle);
            }
            // An encryption exception leaves the map null. When isEncryptedParams rejects the
            // result, no request is sent and the callback completes immediately.
            Map<String, String> encryptedParams = null;
            try {
                encryptedParams = UserSecureParam.encryptRedPacket(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isSignSuccess = UserSecureParam.isEncryptedParams(encryptedParams);
            if (isSignSuccess) {
                request.setPost(true).setParams(encryptedParams);
                IfengNewsApp.getHttpManager().addRequest(request);
            } else if (callback != null) {
                callback.onComplete();
            }


        }
    }

    public boolean hasPacket() {
        // A packet exists only with a non-empty id and a positive unpack time.
        return !TextUtils.isEmpty(packId) && unpackTimeSecs > 0;
    }

    public boolean isUnpackable() {
        // Unpack time is in seconds and is compared with wall-clock milliseconds, so 1700000000 s
        // becomes 1700000000000 ms.
        return hasPacket() && unpackTimeSecs * 1000 <= System.currentTimeMillis();
    }

    /**
     * Counts up: remainSecs plus uptime seconds since startUptimeSecs, e.g. 30 + 1045 − 1000 = 75.
     * Asking with a different id clears all state, including the stored copy, and returns 0.
     */
    public long getRemainingSecs(String packId) {
        if (hasPacket()) {
            if (this.packId.equals(packId))
                return remainSecs + SystemClock.uptimeMillis() / 1000
                        - startUptimeSecs;
            else
                clear();
        }
        return 0;
    }

    public void setPacket(String packId, long unpackTimeSec) {
        // Invalid input is ignored. Valid input first clears the old packet and its stored copy,
        // then restarts the counter from 0.
        if (!TextUtils.isEmpty(packId) && unpackTimeSec > 0) {
            clear();
            this.unpackTimeSecs = unpackTimeSec;
            this.packId = packId;
            remainSecs = 0;
            startUptimeSecs = SystemClock.uptimeMillis() / 1000;
        }
    }

    public void clear() {
        packId = null;
        unpackTimeSecs = 0;
        startUptimeSecs = 0;
        remainSecs = 0;
        AppPrefs.removeKey(IfengNewsApp.getInstance(), "sfe_qbdlfu_dpoufou");
    }


    public void onResume() {

    }

    /**
     * Saves state and drops the singleton, so the next getInstance builds a new one that restores
     * it.
     */
    public void release() {
        persist();
        instance = null;
    }

    void restore() {
        String data = AppPrefs.getString(IfengNewsApp.getInstance(), "sfe_qbdlfu_dpoufou", "");
        try {
            if (!TextUtils.isEmpty(data)) {
                // Stored text is decrypted with DesCipher before JSON parsing; any failure clears
                // everything.
                data = DesCipher.getDefault().decrypt(data);
            }
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                // The SavedState fields map as follows: a is the packet id, b the unpack time and
                // c the seconds already counted.
                SavedState state = gson.fromJson(data, SavedState.class);

                packId = state.a;
                remainSecs = state.c;
                unpackTimeSecs = state.b;
                // Uptime from an earlier run does not carry over, so the counter restarts from now
                // and remainSecs holds the seconds already counted.
                this.startUptimeSecs = SystemClock.uptimeMillis() / 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
            clear();
        }
    }

    void persist() {
        // Without a packet nothing is written, and any stored copy stays as it was.
        if (hasPacket()) {
            SavedState state = new SavedState();
            state.a = packId;
            // Passing its own id means getRemainingSecs cannot clear state here.
            state.c = getRemainingSecs(packId);
            state.b = unpackTimeSecs;
            Gson gson = new Gson();
            String data = gson.toJson(state);
            data = DesCipher.getDefault().encrypt(data);
            AppPrefs.putString(IfengNewsApp.getInstance(), "sfe_qbdlfu_dpoufou", data);
        }
    }

    public static interface Callback2 {
        void onComplete();
    }

    // Field names are the JSON keys of the persisted state
    static class SavedState {
        String a;
        long b;
        long c;

        private SavedState() {
        }
    }
}
