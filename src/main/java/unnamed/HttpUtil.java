package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a plain GET connection to a URL; the caller reads the stream and disconnects.
 */
public class HttpUtil {

    private static final int TIMEOUT_MS = 15000;

    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("GET");
        connection.setInstanceFollowRedirects(true);
        return connection;
    }

    /**
     * The body of a GET on the URL as UTF-8 text; a status other than 200 is an IOException.
     */
    public static String fetchContent(String url) throws IOException {
        HttpURLConnection connection = openConnection(url);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return StreamUtils.readString(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
