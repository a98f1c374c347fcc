// Stand-in for the Sogou feed-ads SDK: the result of an ad request.
package com.sogou.feedads.api;

public interface AdRequestListener {

    void onSuccess(AdData adData);

    void onFailed(Exception exception);
}
