package com.tortemex.news2.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.bean.DistributionInfo;
import com.tortemex.news2.bean.MiPushInfoBean;
import com.tortemex.news2.bean.MiPushPayLoad;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.ParseException;
import java.util.List;

import unnamed.AdSubscriptionManager;
import unnamed.AppConfig;
import unnamed.DeviceInfo;
import unnamed.PushUtils;
import unnamed.ApiUrls;
import unnamed.UrlBuilder;

/** 实现自定义接收器，继承PushMessageReceiver
 * */  
public class MiPushMessageReceiver extends PushMessageReceiver {
    
    /**
     * Registration, alias and topic subscription run as a chain: each step starts only when the
     * previous command reports result code 0. A failure stops the chain and is only logged.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.d("com.ifengnews.mipush", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();  
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log = message.getReason();
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                // The result of this call comes back here as "set-alias", and that result is what
                // triggers the topic subscription.
                MiPushClient.setAlias(context, DeviceInfo.getDeviceId(context), null);
                Log.d("com.ifengnews.mipush", "onCommandResult is called. command rigister success. ");
           } else {
                Log.e("com.ifengnews.mipush", "onCommandResult is called. command rigister fail. " + log);
            }
        }else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                Log.d("com.ifengnews.mipush", "onCommandResult is called. command set alias success. ");
                // Debug and release installs subscribe to different topics, and each call
                // subscribes to only one of them.
                if(AppConfig.isDebugMode){
                	MiPushClient.subscribe(context, "ifengNewsPushDebug", null);
                	Log.d("com.ifengnews.mipush", "mipush subscribe debug.");
                }else{
                	MiPushClient.subscribe(context, "ifengNewsPush", null);
                	Log.d("com.ifengnews.mipush", "mipush subscribe normal.");
                }
            } else {
                Log.e("com.ifengnews.mipush", "onCommandResult is called. command set alias fail. " + log);
            }
        }else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                Log.d("com.ifengnews.mipush", "onCommandResult is called. command subscribe success. ");
            } else {
                Log.e("com.ifengnews.mipush", "onCommandResult is called. command subscribe fail. " + log);
            }
        }
    	
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.d("com.ifengnews.mipush", "onReceivePassThroughMessage is called. " + message.toString());    
        // 1 marks a pass-through message in the type convention of dispatchMessage.
        dispatchMessage(context, message, 1);
    }

    /**
     * A message passes only if its "pushMsgSrc" extra equals "ifengNewsServer" and its title,
     * content, description and "info" extra are all non-empty. The content and "info" are parsed
     * later, and the description becomes the summary.
     */
    private boolean isValidMessage(MiPushMessage message) {
        return message != null  
        		&& "ifengNewsServer".equals(message.getExtra().get("pushMsgSrc"))
                && !TextUtils.isEmpty(message.getTitle()) 
                && !TextUtils.isEmpty(message.getContent())
                && !TextUtils.isEmpty(message.getDescription())
                && !TextUtils.isEmpty(message.getExtra().get("info"));
    }
    
    /**
     * Builds the bundle, records the access and broadcasts NOTIFICATIN_CLICKED. An empty payload
     * does nothing, and then no next ad push is scheduled.
     */
    private void showNotification(Context context, MiPushPayLoad messagePayload, String messageTitle,
            String messageSummary, int PushMessageType, MiPushMessage mMessage) {
    	Log.d("com.ifengnews.mipush", "runPushNoti is called. title = " + messageTitle);
		if (!messagePayload.isEmpty()) {
			Bundle bundle = new Bundle();
			bundle.putString("title", messageTitle);
			bundle.putString("message", messageSummary);
			bundle.putString("id", messagePayload.getId());
			// "aid" prefers aid and falls back to id, while ID_ASSEM prefers id and falls back to
			// aid. If only one is set, both end up with it: id "" and aid "B" give "B" for both.
			if(TextUtils.isEmpty(messagePayload.getAid())){
				bundle.putString("aid", messagePayload.getId());
			}else{
				bundle.putString("aid", messagePayload.getAid());
			}
			String ID_ASSEM = "";
			if(!TextUtils.isEmpty(messagePayload.getId())){
				ID_ASSEM = messagePayload.getId();
			}else{
				ID_ASSEM = messagePayload.getAid();
			}
			
			bundle.putString("sound", "notification_sound");
			bundle.putString("type", messagePayload.getType());
			bundle.putString("backChannel", mMessage.getExtra().get("ch"));
			bundle.putString("backTab", mMessage.getExtra().get("tab"));
			bundle.putInt("push_message_type", PushMessageType);
			// Source 3 is stored in the bundle and also passed to recordPushAccess.
			bundle.putInt("push_resource", 3);
			bundle.putString("pushtype", mMessage.getExtra().get("pushtype"));
			PushUtils.recordPushAccess(ID_ASSEM, 3, false, bundle);
			
			Intent intent = new Intent("action.com.ifeng.news2.push.NOTIFICATIN_CLICKED");
			intent.setPackage(context.getPackageName());
			intent.putExtra("extra.com.ifeng.news2.push.bundle", bundle);
	        context.sendBroadcast(intent);
			
			AdSubscriptionManager.scheduleNextPush(context);
		}
    }

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		Log.d("com.ifengnews.mipush", "onNotificationMessageArrived is called. " + message.toString());
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		Log.d("com.ifengnews.mipush", "onNotificationMessageClicked is called. " + message.toString());
		// 0 marks a notification click.
		dispatchMessage(context, message, 0);
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage command) {
		Log.d("com.ifengnews.mipush", "onReceiveRegisterResult is called. " + command.toString());
	}
	
	// PushMessageType: 0 为通知点击, 1 为透传消息
	public void dispatchMessage(Context context, MiPushMessage mMessage, int PushMessageType) {
		// Only valid messages are parsed. A ParseException from either parser drops the message
		// after printing the trace.
		if(isValidMessage(mMessage)) {
			MiPushInfoBean infoBean = null;
			try {
				infoBean = ApiUrls.miPushInfoParser().parse(mMessage.getExtra().get("info"));
				MiPushPayLoad payLoad = ApiUrls.miPushPayloadParser().parse(mMessage.getContent());
				
				// Without distribution info every valid message is shown. The type passed on is
				// the message's own pass-through flag, not PushMessageType.
				if(infoBean.getDistributionInfo() == null){
					showNotification(context, payLoad, mMessage.getTitle().trim(), mMessage.getDescription().trim(), mMessage.getPassThrough(), mMessage);
				}else{
					DistributionInfo distributionInfo = infoBean.getDistributionInfo();
					String currentChannel = UrlBuilder.getChannelCode(context);
					// 0 shows the message only when neither the current channel nor
					// AppConfig.distributionTag is in the value, and 1 only when one of them is.
					// Any other value shows nothing.
					switch (distributionInfo.getIncludeDis()) {
					case 0: // 不包含
						if(!(distributionInfo.getValue().contains(currentChannel) || distributionInfo.getValue().contains(AppConfig.distributionTag))){
							showNotification(context, payLoad, mMessage.getTitle().trim(), mMessage.getDescription().trim(), mMessage.getPassThrough(), mMessage);
						}
						break;
					case 1: // 包含
						if(distributionInfo.getValue().contains(currentChannel) || distributionInfo.getValue().contains(AppConfig.distributionTag)){
							showNotification(context, payLoad, mMessage.getTitle().trim(), mMessage.getDescription().trim(), mMessage.getPassThrough(), mMessage);
						}
						break;
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			if (PushMessageType == 0) {
				Log.d("com.ifengnews.mipush", "onNotificationMessageClicked is called. message is invalid.");
			} else if (PushMessageType == 1) {
				Log.d("com.ifengnews.mipush", "onReceivePassThroughMessage is called. message is invalid.");
			}
		}
	}
}
