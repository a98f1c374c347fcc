/*
 * Fetches album data and hands it to a caller's callback. The URL is first rewritten by
 * UrlBuilder. A typed request then parses the reply into an AlbumResponse, and the app's HTTP
 * manager queues the request.
 */
package unnamed;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.zhizhi.AlbumData;
import com.tortemex.news2.bean.zhizhi.AlbumResponse;

public class AlbumLoader {
    public static void loadAlbumData(String url, final ResultCallback4 callback) {
        url = UrlBuilder.build(url);
        // The request is built with an AlbumResponse parser and the value 257, and reports back
        // through the three overrides below.
        ImageRequest request = new ImageRequest(url, new RequestCallback<AlbumResponse>() {
            // Left empty, so all reporting happens in the success and failure paths.
            @Override
            public void onLoadFinish(ImageRequest<?, ?, AlbumResponse> imageRequest) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, AlbumResponse> imageRequest) {
                // A null callback still sends the request, but its result is dropped.
                if (callback != null) {
                    if (imageRequest != null) {
                        AlbumResponse data = imageRequest.getResult();
                        if (data != null) {
                            // Success unwraps the response to its data. A missing request or
                            // missing response is reported as a failure with null.
                            callback.onSuccess(data.getData());
                        } else {
                            callback.onFailure(null);
                        }
                    } else {
                        callback.onFailure(null);
                    }
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, AlbumResponse> imageRequest) {
                if (callback != null) {
                    if (imageRequest != null) {
                        // Failure hands over the request's result object itself, which may be
                        // null.
                        callback.onFailure(imageRequest.getResult());
                    } else {
                        callback.onFailure(null);
                    }
                }
            }
        }, AlbumResponse.class, ApiUrls.albumResponseParser(), 257);
        IfengNewsApp.getHttpManager().addRequest(request);
    }
}
