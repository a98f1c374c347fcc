/*
 * Receives share results from the Alipay share SDK. The activity creates an API object when it
 * starts and passes each incoming intent to handleIntent, with itself as the handler. onResp maps
 * the result code to a message string. On success it also hands ShareManager's share content to
 * that manager's listener. It then shows a toast and closes.
 */
package com.tortemex.news2.apshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;
import com.tortemex.news2.R;

import unnamed.ShareManager;

public class ShareEntryActivity extends Activity implements IAPAPIEventHandler{

	private static final String APPID = "YOUR_ALIPAY_APP_ID";

	private IAPApi shareApi;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareApi = APAPIFactory.createZFBApi(getApplicationContext(), APPID, false);
		if(getIntent() != null) {
			shareApi.handleIntent(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // Stored so that later getIntent calls return this intent rather than the one that started
	    // the activity.
	    setIntent(intent);
	    shareApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = R.string.zfb_errcode_success;
		switch (resp.errCode) {
		case 0:
			result = R.string.zfb_errcode_success;
			ShareManager dispatcher = ShareManager.getInstance();
	        if (null != dispatcher.getListener()) {
	        	dispatcher.getListener().setContent(dispatcher.getShareContent());
	        }

			break;
		case -2:
			result = R.string.zfb_errcode_cancel;
			break;
		case -3:
			result = R.string.zfb_errcode_send_fail;
			break;
		case -4:
			result = R.string.zfb_errcode_deny;
			break;
		default:
			result = R.string.zfb_errcode_unknown;
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// Runs after every response, whatever the code, so the activity lasts for only one share
		// result.
		finish();
	}

}
