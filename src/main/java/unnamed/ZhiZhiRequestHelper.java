package unnamed;

import com.tortemex.news2.bean.zhizhi.AlbumData;

/**
 * Loads a page of a paid-audio album (its programme info and resources) through RequestExecutor.
 * The Callback gets the AlbumData, or null on failure.
 */
public class ZhiZhiRequestHelper {

    public interface Callback {
        void onResponse(Object response);

        void onError(Object error);
    }

    public static void request(final String url, final Callback callback) {
        RequestExecutor.getInstance().execute(new BaseRequest<AlbumData>() {
            @Override
            protected String getUrl() {
                return url;
            }

            @Override
            protected ResponseParser<AlbumData> getParser() {
                return new ApiUrls.GsonParser<AlbumData>(AlbumData.class);
            }

            @Override
            protected Class<AlbumData> getResultClass() {
                return AlbumData.class;
            }
        }, new RequestExecutor.Callback() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(Object data) {
                if (callback != null) {
                    callback.onError(data);
                }
            }
        });
    }
}
