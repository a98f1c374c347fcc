// Stand-in for the Baidu ads SDK: a loaded native ad.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface NativeResponse {

    String getTitle();

    String getDesc();

    String getImageUrl();

    List<String> getMultiPicUrls();

    boolean isDownloadApp();

    void handleClick(View view);

    void recordImpression(View view);

    boolean isAdAvailable(Context context);
}
