package com.tortemex.news2.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortemex.news2.util.StatisticUtil;

/**
 * Receives the result of a WeChat payment and hands it to the app as the broadcast
 * "com.tortemex.news2.ACTION_IFENG_RECHARGE" ("pay_type" WeiXin, "pay_result" success, fail or
 * cancel).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /** Set while a payment request is out. */
    public static boolean isPaying = false;
    /** Set by a web page that wants to load again once the payment ends. */
    public static boolean reloadOnPayResult = false;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            isPaying = false;
            String result;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                result = "success";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = "cancel";
            } else {
                result = "fail";
            }
            Intent intent = new Intent("com.tortemex.news2.ACTION_IFENG_RECHARGE");
            intent.setPackage(getPackageName());
            intent.putExtra("pay_type", StatisticUtil.PayType.WeiXin.toString());
            intent.putExtra("pay_result", result);
            sendBroadcast(intent);
        }
        finish();
    }
}
