/*
 * Declares the blocking HTTP operations the app uses: GET and POST returning raw responses, plus
 * form posts and cookie-carrying GETs returning body text.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public interface HttpManager {
  public HttpResponse get(String url) throws IOException;
  public HttpResponse post(HttpPost post) throws IOException;
  public String postForm(Map<String ,String> params, String url) throws IOException;
  public String getWithCookies(String url, Map<?,?> cookies) throws IOException;
}
