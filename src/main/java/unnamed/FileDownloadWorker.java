/*
 * Streams an HTTP response body to its task in chunks on the worker's own thread. run reports
 * start and sends the request built by BaseWorker. It then hands the status code and headers to
 * the task and passes each read to onResult until the stream ends or the task is cancelled. It
 * ends with onFinish whether the transfer completed, failed, or was cancelled before it began.
 */
package unnamed;

import com.tortemex.android.games.task.ThreadTask;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.InputStream;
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

@NBSInstrumented
public class FileDownloadWorker extends BaseWorker {
    public FileDownloadWorker(ThreadTask task) {
        super(task);
    }

    @Override
    public void run() {
        onStart();
        // A task cancelled before the thread runs skips the network but still gets onStart and
        // onFinish.
        if (!isCancelled()) {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpClient httpClient = new DefaultHttpClient(params);
            HttpUriRequest request = null;
            try {
                request = buildRequest();
                Integer statusCode;
                HttpResponse response = NBSInstrumentation.execute(httpClient, request);
                statusCode = response.getStatusLine().getStatusCode();
                Header[] headers = response.getAllHeaders();
                Map<String, String> headerMap = new HashMap<String, String>();
                // If a header is repeated in the response, the map keeps only its last value.
                for (Header header : headers) {
                    headerMap.put(header.getName(), header.getValue());
                }
                onHeaders(statusCode, headerMap);
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream is = entity.getContent();
                    byte[] buffer = new byte[bufferSize];
                    int n;
                    // Cancellation is checked before each read, so a cancel stops the download
                    // within one buffer; read returns -1 at the end of the stream.
                    while (!isCancelled() && (n = is.read(buffer)) > -1) {
                        // A fresh array of exactly n bytes is passed each time because buffer is
                        // reused by the next read. For example, a 20 000-byte body arrives as
                        // several chunks of at most 8192 bytes each.
                        byte[] data = new byte[n];
                        System.arraycopy(buffer, 0, data, 0, n);
                        onResult(data);
                    }
                } else {
                    // A response with no entity cancels the task through BaseWorker.onEmpty.
                    onEmpty();
                }
            } catch (Exception e) {
                e.printStackTrace();
                onError();
            } finally {
                // Aborting drops the connection, including when a cancel stopped the loop with
                // part of the body unread. Errors from abort are ignored.
                if (null != request && !request.isAborted()) try {
                    request.abort();
                } catch (Exception e) {
                }
                httpClient.getConnectionManager().shutdown();
            }
        }
        onFinish();
    }


}
