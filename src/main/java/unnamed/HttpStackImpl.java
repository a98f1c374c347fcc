/*
 * Executes loader Requests over HttpURLConnection and returns the status, headers and, when the
 * response has a body, a stream tied to the live connection. performRequest derives the URL from
 * the request key through UrlBuilder.toServer, an optional UrlRewriter and a network-type rewrite
 * of the nw query parameter, then opens the connection with the request's timeout, sets method and
 * body, and adds the headers. When a body stream is returned, the caller owns the connection and
 * must close the stream, which disconnects it; otherwise the connection is disconnected before
 * returning.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.loader.Request;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.apache.http.message.BasicHeader;

/**
 * An HTTP stack that performs request over an {@link HttpURLConnection}.
 */
@NBSInstrumented
public class HttpStackImpl extends HttpStack {

    /**
     * An interface for transforming URLs before use.
     */
    public interface UrlRewriter {
        /**
         * Returns a URL to use instead of the provided one; a result that is not a valid URL
         * is ignored and the original URL is used.
         */
        public String rewrite(String url);
    }

    /**
     * Optional; when null, URLs are used without rewriting.
     */
    private final UrlRewriter urlRewriter;
    /**
     * Optional; when null, https connections keep the platform default factory.
     */
    private final SSLSocketFactory sslSocketFactory;

    public HttpStackImpl() {
        this(null);
    }

    /**
     * @param urlRewriter Rewriter to use for request URLs
     */
    public HttpStackImpl(UrlRewriter urlRewriter) {
      this(urlRewriter, null);
    }

    /**
     * @param urlRewriter Rewriter to use for request URLs
     * @param sslSocketFactory SSL factory to use for HTTPS connections
     */
    public HttpStackImpl(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        this.urlRewriter = urlRewriter;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public HttpResult performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException {
        // getKey is used rather than getUrl, so a request subclass can supply its own URL form, as
        // BitmapRequest does with a host-normalised URL on 2G.
        String url = UrlBuilder.toServer(request.getKey());
        HashMap<String, String> map = new HashMap<String, String>();
        // Copies the extra headers so the caller's map is not changed; a null map throws here.
        map.putAll(additionalHeaders);
        if (urlRewriter != null) {
            String rewritten = urlRewriter.rewrite(url);
            // A rewrite result that is not a valid URL is ignored and the original is kept.
            if(URLUtil.isValidUrl(rewritten))
            {
                url = rewritten;
            }
        }

        // 根据当前网络类型替换nw参数
        String new_url = rewriteUrl(url);
        URL parsedUrl = new URL(new_url);
        HttpURLConnection connection = createConnection(parsedUrl, request);
        boolean useDisconnect = true;
        try{
	        setMethod(connection, request);
	        for (String headerName : map.keySet()) {
	        	String headerValue = map.get(headerName);
	            connection.addRequestProperty(headerName, headerValue);
	        }

		    int responseCode = connection.getResponseCode();
		    if (responseCode == -1) {
		        // -1 is returned by getResponseCode() if the response code could not be retrieved.
		        // Signal to the caller that something was wrong with the connection.
		        throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		    }
		    
		    // A response without a body returns headers only, and the finally block disconnects.
		    if (!isResponseAllowed(request.getMethod(), responseCode)) {
		        return new HttpResult(responseCode, toHeaders(connection.getHeaderFields()));
		    }
		    
		    // From here on, the connection must stay open for the returned stream, so
		    // disconnecting passes to ConnectionInputStream.close.
		    useDisconnect = false;
		    return new HttpResult(responseCode,
		            toHeaders(connection.getHeaderFields()),
		            connection.getContentLength(),
		            new ConnectionInputStream(connection));
		
        }finally{
        	if(useDisconnect)
        		connection.disconnect();
        }
    }
    
    /**
     * The status line appears under a null key in HttpURLConnection's header map and is skipped;
     * each value of a multi-valued header becomes its own BasicHeader, so a Set-Cookie with two
     * values yields two entries.
     */
    static List<BasicHeader> toHeaders(Map<String, List<String>> responseHeaders) {
        List<BasicHeader> headers = new ArrayList<>(responseHeaders.size());
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            if(entry.getKey() != null) {
                for (String v : entry.getValue()) {
                    headers.add(new BasicHeader(entry.getKey(), v));
                }
            }
        }
        return headers;
    }

    /**
     * 根据当前网络类型替换url中的nw参数
     */
    private final String rewriteUrl(String url){
        // The URL is left as is when the current type is "disconnected" or "unknow".
        String nt = NetworkUtils.getNetworkTypeName();
        if("disconnected".equals(nt) ||"unknow".equals(nt))
            return url;

        Uri uri = Uri.parse(url);
        String nb_nw = uri.getQueryParameter("nw");
        // Replaces only when the URL's nw value is one of those placeholder states and differs
        // from the current type: with nt "wifi", "...&nw=unknow" becomes "...&nw=wifi".
        if(!TextUtils.isEmpty(nt)&&("disconnected".equals(nb_nw)||"unknow".equals(nb_nw))&&!nt.equals(nb_nw)){
            url = url.replace("&nw="+nb_nw, "&nw="+nt);
        }
        return url;
    }


    /**
     * Opens an {@link HttpURLConnection} with parameters.
     * @param url
     * @return an open connection
     * @throws IOException
     */
    protected HttpURLConnection openConnection(URL url) throws IOException {
        // Protected so a subclass can supply a differently configured connection; timeouts and SSL
        // are applied afterwards by createConnection.
        HttpURLConnection connection = (HttpURLConnection)NBSInstrumentation.openConnection(url.openConnection());

        // Follow the global redirect setting.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());

        return connection;
    }

    private HttpURLConnection createConnection(URL url, Request<?> request) throws IOException {
        HttpURLConnection connection = openConnection(url);

        // The request's single timeout governs both connecting and each read.
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // use caller-provided custom SslSocketFactory, if any, for HTTPS
        if ("https".equals(url.getProtocol()) && sslSocketFactory != null) {
            ((HttpsURLConnection)connection).setSSLSocketFactory(sslSocketFactory);
        }

        return connection;
    }

    /**
     * Sets the request method; 0 is GET, 1 is POST with body.
     */
    static void setMethod(HttpURLConnection connection, Request<?> request)
            throws IOException {
        // Only codes 0 and 1 are handled; any other method code throws IllegalStateException
        // before anything is sent.
        switch (request.getMethod()) {
            case 0:
                connection.setRequestMethod("GET");
                break;
            case 1:
                connection.setRequestMethod("POST");
                // Writing the body opens the output stream, which connects, so this must come
                // after createConnection has set the timeouts.
                writeBody(connection, request);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static void writeBody(HttpURLConnection connection, Request<?> request) throws IOException {
        byte[] body = request.getBody();
        // A null body sends a POST with no Content-Type and no output.
        if (body != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", request.getBodyContentType());
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(body);
            out.close();
        }
    }

    /**
     * Whether the response carries a body: not for method 4, 1xx, 204 and 304.
     */
    private static boolean isResponseAllowed(int method, int responseCode) {
        // Method 4 and statuses 1xx, 204 and 304 get no body; a GET answered with 304, for
        // example, yields headers only.
        return method != 4 && !(100 <= responseCode && responseCode < 200)
                && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    /**
     * Owns the connection: closing the stream also disconnects it.
     */
    static class ConnectionInputStream extends FilterInputStream {
        private final HttpURLConnection connection;

        ConnectionInputStream(HttpURLConnection connection) {
            super(fetchStream(connection));
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            super.close();
            connection.disconnect();
        }
    }

    /**
     * getInputStream throws for error statuses such as 404 or 500, so the error stream is used
     * instead; if that is null, an empty stream is returned so callers always get a non-null
     * stream.
     */
    private static InputStream fetchStream(HttpURLConnection connection) {
        InputStream errorStream;
        try {
            errorStream = connection.getInputStream();
        } catch (IOException ioe) {
            errorStream = connection.getErrorStream();
        }
        return errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]);
    }
}
