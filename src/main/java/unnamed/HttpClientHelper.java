package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

import java.io.IOException;
import java.util.Map;

/**
 * Static entry to the program's HttpManager for classes outside this package: one shared
 * HttpManagerImpl does the work, so a status other than 200 comes back as an IOException.
 */
public class HttpClientHelper {

    private static final HttpManager manager = new HttpManagerImpl();

    public static HttpResponse execute(HttpPost post) throws IOException {
        return manager.post(post);
    }

    public static HttpResponse get(String url) throws IOException {
        return manager.get(url);
    }

    /**
     * Posts the parameters as a form and returns the answer as text.
     */
    public static String request(Map<String, String> params, String url) throws IOException {
        return manager.postForm(params, url);
    }
}
