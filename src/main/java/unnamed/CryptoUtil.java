/*
 * Thin static wrappers over HttpClientManager: one fetches raw bytes, the other posts a form and
 * decodes the response body as UTF-8.
 */
package unnamed;

public class CryptoUtil {
	public static byte[] fetchBytes(String url) throws Exception{
		return HttpClientManager.getInstance().fetchBytes(url);
	}
	public static String postForm(String url,String content) throws Exception{
		return new String(HttpClientManager.getInstance().postForm(url,content),"utf-8");
	}
}
