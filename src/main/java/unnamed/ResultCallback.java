/*
 * Outcome of one ad request: a result, an error code, or an empty response.
 */
package unnamed;

import com.tortemex.news2.plutus.core.Constants;

public interface ResultCallback<Result> {

	public void onSuccess(Result result);
	public void onError(Constants.ERROR reason);
	public void onEmpty();
	
}
