// Stand-in for the Tencent QQ open SDK (not served): the result of a QQ sign-in, share or request.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
