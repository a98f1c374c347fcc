/*
 * Builds an ad task from the request parameters and hands it to the shared executor. When no task
 * matches the parameters, it reports a not-found error instead.
 */
package unnamed;

import com.tortemex.news2.plutus.core.Constants;

import java.util.Map;

/**
 * 广告加载器
 *
 */
public class AdLoader {
    public static <Result> void fetchAd(Map<String, String> params,ResultCallback<Result> listener) throws IllegalArgumentException{
        AdTask task = AdTask.create(params);
        if(task == null){
            notifyError(listener, Constants.ERROR.ERROR_SELECT_NOT_FOUND);
        }else{
            AdExecutor.getInstance().load(task, listener);
        }
    }
    
    private static <Result> void notifyError(ResultCallback<Result> listener,Constants.ERROR error){
    	if(listener == null){
            // With no listener to take the error, the failure reaches the caller as this
            // exception.
            throw new IllegalArgumentException("value of key select is not valid");
        }else{
            listener.onError(error);
        }
    }

}
