/*
 * Callback contract for a service request: start, result, update, error and failure.
 */
package unnamed;

/**
 * 通用服务请求回调函数
 */
public interface ResultCallback2 {

    void onStart();

    void onResult(Object result);

    void onError(String errMsg);

    void onUpdate(Object integerMsg);

    void onFailure(String msg);
}
