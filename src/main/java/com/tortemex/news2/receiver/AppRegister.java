/*
 * Registers a fixed app ID with the WeChat SDK whenever this receiver gets any broadcast, whatever
 * the intent holds.
 */
package com.tortemex.news2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	 @Override
	    public void onReceive(Context context, Intent intent) {
		 WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
	}

}
