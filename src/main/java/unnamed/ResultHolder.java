/*
 * Mutable holder that pairs a result of type T with an error code and an AdvertManager.Callback2;
 * each field starts as null and is set or read independently.
 */
package unnamed;

import com.tortemex.news2.plutus.core.Constants;

/**
 * 请求结果Holder
 */
class ResultHolder<T> {

	private T result = null;
	private Constants.ERROR errorCode = null;
	private AdvertManager.Callback2<T> callback = null;

	public void setResult(T result) {
		this.result = result;
	}
	
	public T getResult() {
		return result;
	}
	
	public Constants.ERROR getError() {
		return errorCode;
	}
	
	public void setError(Constants.ERROR error) {
		this.errorCode = error;
	}

	public AdvertManager.Callback2<T> getCallback() {
		return callback;
	}

	public void setCallback(AdvertManager.Callback2<T> callback) {
		this.callback = callback;
	}
}
