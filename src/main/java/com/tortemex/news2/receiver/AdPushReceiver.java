package com.tortemex.news2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.news2.bean.AdSubscriptionBean;

import unnamed.AdSubscriptionManager;
import unnamed.AppConfig;
import unnamed.PushUtils;

public class AdPushReceiver extends BroadcastReceiver {
    
    /**
     * The alarm carries the scheduled time, defaulting to 0 if absent. Every subscription with
     * exactly that time is broadcast. Nothing is sent, and nothing rescheduled here, while push is
     * not activated.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        
        long tm = intent.getLongExtra("com.tortemex.news2.push.adPushTimeKey", 0);
        
        if (PushUtils.isActivated(context)) {
        	for (AdSubscriptionBean bean : AppConfig.adSubscriptions) {
                if(bean.getTime() == tm) {
                	Bundle bundle = new Bundle();
        			bundle.putString("title", bean.getTitle());
        			bundle.putString("message", bean.getContent());
        			bundle.putString("aid", bean.getDocumentId());
        			bundle.putString("sound", "notification_sound");
        			bundle.putString("type", bean.getType());

        			Intent intent2 = new Intent("action.com.ifeng.news2.push.IPUSH_MESSAGE");
        			intent2.setPackage(context.getPackageName());
        			intent2.putExtra("extra.com.ifeng.news2.push.bundle", bundle);
        	        context.sendBroadcast(intent2);
        			
        	        // Runs once per matching subscription, so equal times schedule more than once.
        	        AdSubscriptionManager.scheduleNextPush(context);
                }
            }
        }

    }
}
