package unnamed;

import com.jaltavia.loader.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Performs one HTTP request for BasicNetwork; HttpStackImpl does it over HttpURLConnection.
 */
public abstract class HttpStack {

    /**
     * Sends the request with the additional headers and returns the answer; its body, when there
     * is one, is left open for the caller to read.
     */
    public abstract HttpResult performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException;

    public final HttpResult execute(Request<?> request, Map<String, String> additionalHeaders) throws IOException {
        return performRequest(request, additionalHeaders);
    }
}
