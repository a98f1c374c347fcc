// Stand-in for the Sina Weibo SDK's request listener (its package name was lost): the answer text or the failure of a Weibo API request.
package unnamed;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboResultListener {

    void onComplete(String response);

    void onError(WeiboException e);
}
