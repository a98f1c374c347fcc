/*
 * Fetches a whole HTTP response as text and hands the task a parsed JSON value. run sends the
 * request built by BaseWorker and reports the status and headers. It then reads and trims the
 * body, parsing it only when it opens with an object or array bracket. Unlike FileDownloadWorker,
 * run makes no onStart call and checks for cancellation only once, after the headers.
 */
package unnamed;

import com.tortemex.android.games.task.ThreadTask;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONTokener;

@NBSInstrumented
public class JsonWorker<T> extends BaseWorker{

    public JsonWorker(ThreadTask task) {
        super(task);
    }

    @Override
    public void run() {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpClient httpClient = new DefaultHttpClient(params);
        HttpUriRequest request = null;
        try {
            request = buildRequest();
            String content;
            Integer statusCode;
            HttpResponse response = NBSInstrumentation.execute(httpClient, request);
            statusCode = response.getStatusLine().getStatusCode();
            Header[] headers = response.getAllHeaders();
            Map<String, String> headerMap = new HashMap<String, String>();
            for (Header header : headers) {
                headerMap.put(header.getName(), header.getValue());
            }
            onHeaders(statusCode, headerMap);
            HttpEntity entity = response.getEntity();
            // This is the only cancellation check. A cancelled task gets onEmpty, which cancels it
            // again, instead of a result.
            if (!isCancelled() && entity != null) {
                // EntityUtils.toString uses the charset named in the response's content type and
                // falls back to ISO-8859-1 when none is given. The encoding field is not
                // consulted.
                content = EntityUtils.toString(entity).trim();
                Object object = null;
                // Any other body, such as plain text or an empty string, gives a null result, and
                // so does a parse error. For example, "ok" gives onResult(null), while "[1,2]"
                // gives a JSONArray.
                if (content.startsWith("{") || content.startsWith("[")){
                    try {
                        JSONTokener tokener = new JSONTokener(content);
                        // nextValue reads only the first value, so any text after it is ignored.
                        object = tokener.nextValue();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                onResult(object);
            } else {
                onEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError();
        } finally {
            // Runs in finally and before the abort, so the task hears onFinish after a result, an
            // error or an empty response alike.
            onFinish();
            if (request != null && !request.isAborted()) {
                try {
                    request.abort();
                } catch (Exception e) {
                }
            }
            httpClient.getConnectionManager().shutdown();
        }
    }
}
