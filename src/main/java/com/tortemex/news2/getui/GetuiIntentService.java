/*
 * Receives push SDK callbacks in a service and hands their results on to the rest of the app.
 * Creating or starting the service sends a keep-alive broadcast. A transmitted message is
 * acknowledged to the SDK, then its payload is parsed into a push bean and rebroadcast within this
 * app's package. A new client id is saved and uploaded, and command results are only logged, with
 * set-tag codes turned into readable text.
 */
package com.tortemex.news2.getui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.tortemex.news2.push.IPushBean;

import java.text.ParseException;

import unnamed.ApiUrls;

import unnamed.PushTokenUploader;

public class GetuiIntentService extends GTIntentService {

    /**
     * Log tag shared by every message this service writes.
     */
    private static final String TAG = "GTIntentService";

    @Override
    public void onCreate() {
        super.onCreate();
        sendKeepAliveBroadcast();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The keep-alive broadcast is repeated on every start command, not only on creation,
        // before the SDK handles the intent.
        sendKeepAliveBroadcast();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String cid = msg.getClientId();

        // The delivery is acknowledged with feedback action 90001 before the payload is examined,
        // so the acknowledgement goes out even for payloads that fail to parse.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkgName + "\ncid = " + cid);
        if (payload != null) {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Log.d(TAG, "payload:" + data);
            // handed on as the other push paths hand on theirs, for PushNotificationReceiver
            try {
                // Only ParseException is caught: a payload that is not a push message is logged
                // and dropped, and no broadcast is sent.
                IPushBean bean = ApiUrls.pushBeanParser().parse(data);
                Bundle bundle = new Bundle();
                bundle.putString("title", bean.getTitle());
                bundle.putString("message", bean.getMessage());
                bundle.putString("aid", bean.getAid());
                bundle.putString("sound", "notification_sound");
                bundle.putString("type", bean.getType());
                Intent intent = new Intent("action.com.ifeng.news2.push.IPUSH_MESSAGE");
                // Limiting the intent to this package keeps the push content away from other apps'
                // receivers.
                intent.setPackage(context.getPackageName());
                intent.putExtra("extra.com.ifeng.news2.push.bundle", bundle);
                context.sendBroadcast(intent);
            } catch (ParseException e) {
                Log.d(TAG, "payload is no push message");
            }
        }

        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);

        // The client id is stored and uploaded tagged with the provider name getui.
        new PushTokenUploader("getui").saveAndUploadToken(context, clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
        // Action 10009 is handled as a set-tag result and 10006 as a feedback result; any other
        // action is only logged above.
        int action = cmdMessage.getAction();
        if (action == 10009) {
            logSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            logFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }
    private void logSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        // code must be a decimal string or Integer.valueOf throws. Codes not listed, such as
        // 20007, keep the default unknown-error text, which 20005 also gives.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    private void logFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    private void sendKeepAliveBroadcast() {
        // Sent without a target package and carrying from=getui, so receivers can tell which push
        // channel sent the keep-alive.
        Intent intent = new Intent("com.tortemex.ipush.intent.NOTIFICATION_KEEPALIVE");
        intent.putExtra("from", "getui");
        sendBroadcast(intent);
    }
}
