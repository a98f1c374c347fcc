/*
 * Request that decodes a NetworkResponse body into the task's result type with the task's parser,
 * and picks its retry policy from the network type. onPrepare passes the task to its
 * RequestCallback's onLoadFinish, the hook ChannelRequestManager uses to prune results or clear
 * them.
 */
package unnamed;

import android.util.Log;

import com.jaltavia.loader.Request;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

public class JsonRequest<Result> extends Request<Result> {

    private Listener listener;

    public JsonRequest(ImageRequest<?, ?, Result> task, Request.Listener<Result> listener) {
        super(task, listener);

        // A 2G connection gets 10000 as the first policy argument instead of 5000; the other two
        // arguments stay 1.
        if (NetworkUtils.is2GNetwork()) {
            setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        } else {
            setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
        }

    }

    public Listener getStartListener() {
        return listener;
    }

    @Override
    public Response2<Result> parseNetworkResponse(NetworkResponse response) {
        Result result = null;
        String json;
        Response2<Result> response2 = null;
        byte[] data = response.data;
        // An empty body returns null rather than a Response2.
        if (data.length != 0) {
            try {
                // The charset comes from the response headers; if it is not supported, the
                // platform default is used.
                json = new String(data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                json = new String(data);
            }

            if (getTask().getParser() != null) {
                try {
                    result = getTask().getParser().parse(json);
                } catch (ParseException pe) {
                    Log.w("NewsApp", "ParseException occur while parsing network response for json", pe);
                } catch (Exception e) {
                    Log.w("NewsApp", "Exception occur while parsing network response for json", e);
                }
            }

            // Parse errors are only logged, so a bad body or a missing parser still yields a
            // Response2 whose result is null.
            response2 = new Response2<Result>(result, null);
        }
        return response2;
    }

    @Override
    public void onPrepare() {
        Object callback = getTask().getTarget();
        if (callback instanceof RequestCallback) {
            ((RequestCallback) callback).onLoadFinish(this.getTask());
        }
    }

    public interface Listener {
        public void onStart(ImageRequest<String, ?, ?> request);
    }
}
