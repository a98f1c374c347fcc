// Stand-in for the Alipay share SDK: callbacks for requests from and responses of the Alipay app.
package com.alipay.share.sdk.openapi;

public interface IAPAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
