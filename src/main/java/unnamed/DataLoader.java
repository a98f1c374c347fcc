package unnamed;

import android.os.AsyncTask;

import java.util.Map;

public class DataLoader {

    public static interface ResultCallback<T> {
        public void onSuccess(T ret);
        public void onFailure(T ret);
    }

    public static interface LoadCallback<T> extends ResultCallback<T> {
        void onLoaded(T ret);

    }

    /**
     * Requests the url and parses the response with the default parser.
     *
     * @param param request params.
     * @param url server url.
     * @throws Exception
     */
    public static <T> T loadData(Map<String, String> param, String url) throws Exception {
        // The result is cast unchecked to whatever T the caller expects, so a mismatch only fails
        // where the value is used.
        return (T) DataLoader.loadDataWith(param, ApiUrls.nullableStringParser(), url);
    }

    /**
     * Requests the url and parses the response with the given parser.
     *
     * @param param request params.
     * @param parser parser to parse returned data.
     * @param url server url.
     * @throws Exception
     */
    public static <T> T loadDataWith(Map<String, String> param, ResponseParser<T> parser, String url)
            throws Exception {
        return parser.parse(HttpClientHelper.request(param, url));
    }
    /**
     * 数据加载Task.
     */
    public static class LoadTask<T> extends AsyncTask<String, Integer, T> {

        private Map<String, String> params;
        private ResponseParser parser;
        private ResultCallback callback;
        private String url;

        @Override
        protected T doInBackground(String... args) {
            T result = null;
            try {
                if (parser == null) {
                    result = DataLoader.loadData(params, url);
                } else {
                    result = (T) DataLoader.loadDataWith(params, parser, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(T result) {
            if (null == callback) {
                return;
            }
            if (null != result) {
                callback.onSuccess(result);
            } else {
                callback.onFailure(result);
            }
        }

        public <T> LoadTask(Map<String, String> params, ResponseParser<T> parser, ResultCallback<T> callback,
                            String url) {
            this.params = params;
            this.parser = parser;
            this.callback = callback;
            this.url = url;
        }
    }
}
