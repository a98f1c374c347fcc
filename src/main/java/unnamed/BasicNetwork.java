/*
 * Runs one HTTP request through the stack and turns its result into a NetworkResponse or an
 * exception. performRequest merges request parameters and task headers, calls httpStack.execute,
 * reads the body through readResponse into buffers from the shared pool, and normalises header
 * names with convertHeaders. A 2xx status returns a response. A socket timeout, including a 408
 * status, goes to the request's RetryPolicy, and the loop repeats until the policy throws; any
 * other IOException ends the call at once.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;
import com.jaltavia.loader.Request;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.apache.http.message.BasicHeader;

public class BasicNetwork {
    private static int DEFAULT_TIMEOUT_MS = 3000;
    private static int POOL_SIZE = 1024 * 4;

    protected final HttpStack httpStack;

    protected final ByteArrayPool pool;

    public BasicNetwork(HttpStack httpStack) {
        this(httpStack, new ByteArrayPool(POOL_SIZE));
    }

    public BasicNetwork(HttpStack httpStack, ByteArrayPool pool) {
        this.httpStack = httpStack;
        this.pool = pool;
    }

    public NetworkResponse performRequest(Request<?> request) throws IOException {
        // Taken once before the loop, so the lifetime that is logged and stored in the response
        // covers every retry, not just the last attempt.
        long requestStart = SystemClock.elapsedRealtime();

        while (true) {
            // Reset on each attempt so a body from a failed earlier attempt never reaches the next
            // response; it stays empty when the response has no content.
            byte[] rawData = new byte[0];

            try {
                Map<String, String> headers = Collections.emptyMap();

                headers = new HashMap<String, String>();

                // With method code 0 the request parameters are sent as headers. Task headers are
                // merged after them, so on a duplicate name the task header wins.
                if (request.getMethod() == 0 && request.getParams() != null) {
                    headers.putAll(request.getParams());
                }
                if (request.getTask().getHeaders() != null) {
                    headers.putAll(request.getTask().getHeaders());
                }

                // Posts to this one endpoint carry the stored account token as a sid cookie,
                // replacing any Cookie header merged above.
                if (request.getMethod() == 1 && request.getUrl().startsWith("http://danmaku.example/post")) {
                    UserAccountStore store = UserAccountStore.getInstance(IfengNewsApp.getInstance());
                    headers.put("Cookie", "sid=" + store.getString("token"));
                }

                HttpResult httpResponse;
                httpResponse = httpStack.execute(request, headers);

                int statusCode = httpResponse.getStatusCode();
                Map<String, String> responseHeaders = convertHeaders(httpResponse.getHeaders());

                if (httpResponse.getContent() != null) {
                    rawData = readResponse(httpResponse.getContent(), httpResponse.getContentLength());
                }

                long elapsed = SystemClock.elapsedRealtime() - requestStart;

                logResponse(elapsed, request, rawData, statusCode);

                if (statusCode >= 200 && statusCode <= 299) {
                    return new NetworkResponse(statusCode, rawData, responseHeaders,
                            false, SystemClock.elapsedRealtime() - requestStart);
                } else {
                    Log.w("NewsApp", "status code: " + statusCode);
                    // A 408 is rethrown as SocketTimeoutException so the catch below retries it
                    // like a real timeout; any other non-2xx status leaves as a plain IOException.
                    if (HttpURLConnection.HTTP_CLIENT_TIMEOUT == statusCode) {
                        throw new SocketTimeoutException("statusCode: " + statusCode);
                    } else {
                        throw new IOException("statusCode: " + statusCode);
                    }
                }

            } catch (SocketTimeoutException e) {

                AppLogger2.error(this, "SocketTimeoutException e=" + e);
                // If attemptRetry returns normally, the policy allowed another attempt and the
                // while loop runs again; if the policy throws, the exception leaves
                // performRequest.
                attemptRetry("socket", request, e);
            } catch (IOException e) {
                throw e;
            }
        }
    }

    private void logResponse(long elapsed, Request<?> request, byte[] rawData, int statusCode) {
        AppLogger2.debug(
                this,
                String.format(
                        "HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]",
                        request, Long.valueOf(elapsed), rawData != null ? Integer.valueOf(rawData.length) : "null",
                        Integer.valueOf(statusCode), Integer.valueOf(request.getRetryPolicy().getCurrentRetryCount())
                )
        );
    }

    /**
     * Leaves the retry decision to the request's policy; an IOException from the policy propagates
     * unchanged.
     */
    private static void attemptRetry(String logPrefix, Request<?> request, IOException exception)
            throws IOException {
        RetryPolicy retryPolicy = request.getRetryPolicy();

        try {
            retryPolicy.retry(exception, request);
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Copies the stream into a pooled output stream sized from contentLength, reading 1024-byte
     * chunks through a pooled buffer. The stream is closed and both buffers go back to the pool in
     * every case. toByteArray copies first, so the returned array outlives the pooled buffer. An
     * OutOfMemoryError becomes an IOException, which performRequest does not retry.
     */
    private byte[] readResponse(InputStream in, int contentLength) throws IOException {
        PooledByteArrayOutputStream bytes = null;
        byte[] buffer = null;
        try {

            if (in != null) {
                bytes = new PooledByteArrayOutputStream(pool, contentLength);
                buffer = pool.getBuf(1024);
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return bytes.toByteArray();
            } else {
                throw new IOException("No inputstream returned.");
            }

        } catch (OutOfMemoryError o) {
            AppLogger2.error("NetworkRequestHandler", " OutOfMemoryError ..." + o.getStackTrace());

            System.gc();
            throw new IOException("OutOfMemoryError while reading response", o);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                }
            }
            pool.returnBuf(buffer);
            if (bytes != null) {
                bytes.close();
            }
        }
    }

    protected static Map<String, String> convertHeaders(List<BasicHeader> headers) {
        // Case-insensitive keys let a lookup of "content-type" find a header sent as
        // "Content-Type". A repeated name keeps only its last value, so Set-Cookie a followed by
        // Set-Cookie b leaves b. A null list gives an empty map.
        Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                result.put(headers.get(i).getName(), headers.get(i).getValue());
            }
        }
        return result;
    }

}
