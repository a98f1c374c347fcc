package unnamed;

import org.apache.http.message.BasicHeader;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * An HTTP answer as an HttpStack returns it: status code, headers, and the body stream with its
 * length (-1 when unknown, no stream when the answer has no body).
 */
public class HttpResult {

    private final int statusCode;
    private final List<BasicHeader> headers;
    private final int contentLength;
    private final InputStream content;

    public HttpResult(int statusCode, List<BasicHeader> headers) {
        this(statusCode, headers, -1, null);
    }

    public HttpResult(int statusCode, List<BasicHeader> headers, int contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<BasicHeader> getHeaders() {
        return headers == null ? Collections.<BasicHeader>emptyList() : headers;
    }

    public int getContentLength() {
        return contentLength;
    }

    public InputStream getContent() {
        return content;
    }
}
