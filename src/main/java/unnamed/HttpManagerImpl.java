/*
 * Implements those operations over two clients: an Apache HttpClient built per call by
 * createClient for get, post and getWithCookies, and HttpURLConnection for postForm and getString.
 * Every URL first passes through UrlBuilder.toServer. Clients share one static HttpParams whose
 * 5-second connect and read timeouts are set in the static block. createClient adds interceptors
 * that request gzip and unwrap gzip bodies through GzipEntity. Failures surface differently: get,
 * post and getWithCookies throw IOException on any non-200 status, postForm returns null on any
 * failure, and getString rethrows only IOException and returns null for other errors.
 */
package unnamed;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

@NBSInstrumented
class HttpManagerImpl implements HttpManager {
    // 连接超时时间
    private static final int CONNECTION_TIMEOUT = 5 * 1000;
    // 读取超时时间
    private static final int SO_TIMEOUT = 5 * 1000;

    /**
     * Shared by every client built here; the static block sets the timeouts once, and
     * createSslClient also writes protocol version and charset into it on each call.
     */
    private final static HttpParams params = new BasicHttpParams();

    static {
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
    }

    @Override
    public HttpResponse get(String url) throws IOException {
        // Each call builds a new client with its own connection manager, proxy setting and gzip
        // interceptors.
        DefaultHttpClient httpClient = createClient();
        HttpGet httpGet = new HttpGet(UrlBuilder.toServer(url));
        HttpResponse resp = NBSInstrumentation.execute(httpClient,httpGet);
        checkStatus(resp);
        return resp;
    }

    /**
     * Only 200 passes; any other status, including other 2xx codes such as 204, raises IOException
     * carrying the code, so get and post never hand back a non-200 response.
     */
    private HttpResponse checkStatus(HttpResponse resp) throws IOException, ClientProtocolException {
        int statusCode = resp.getStatusLine().getStatusCode();
        if (statusCode != HttpURLConnection.HTTP_OK) {
            throw new IOException("response Code:"+resp.getStatusLine().getStatusCode());
        }
        return resp;
    }

    @Override
    public HttpResponse post(HttpPost post) throws IOException {
        HttpClient httpClient = createClient();
        // Rewrites the post's own URI in place, so the caller's HttpPost object is changed by this
        // call.
        post.setURI(URI.create(UrlBuilder.toServer(post.getURI().toString())));
        HttpResponse resp = NBSInstrumentation.execute(httpClient,post);
        checkStatus(resp);
        return resp;
    }

    @Override
    public String postForm(Map<String,String> params, String url) throws IOException {
        HttpURLConnection connection = null;
        try {
            // Encodes the map as a form body; an empty map gives an empty body because buildQuery
            // catches its failed trailing-ampersand removal.
            String urlParams = buildQuery(params, "utf-8").toString();
            byte[] data = urlParams.getBytes();

            URL uri = new URL(UrlBuilder.toServer(url));
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(uri.openConnection());
            connection.setRequestMethod("POST");
            // Read timeout 5 s and connect timeout 10 s here, unlike the 5 s and 5 s used
            // elsewhere in this class.
            connection.setReadTimeout(5 * 1000);
            connection.setConnectTimeout(10 * 1000);
            connection.setDoOutput(true);

            // The cast holds because an https URL yields an HttpsURLConnection; its socket factory
            // comes from SslSocketFactories.
            if ("https".equals(uri.getProtocol())) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                httpsConnection.setSSLSocketFactory(SslSocketFactories.getSocketFactory());
            }

            OutputStream os = connection.getOutputStream();
            os.write(data);
            os.flush();
            os.close();

            int statusCode = connection.getResponseCode();
            AppLogger2.info(HttpManagerImpl.class.getSimpleName(), "executePost respose code = " + statusCode);

            // Only 200 returns the body; other codes throw NetworkErrorException, which the catch
            // below turns into a null result like every other failure, so callers must check for
            // null rather than expect an IOException.
            if(statusCode == HttpURLConnection.HTTP_OK){
		        return readStream(connection.getInputStream());
            }
            else{
                throw new NetworkErrorException("response status is "+statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after readStream has fully read the body, so disconnecting does not cut off the
            // returned text.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    
    /**
     * 读取返回流
     */
     private String readStream(InputStream inputStream) throws IOException {
  	   // Copies the stream in 1 KB chunks until read returns -1, then decodes the bytes with the
  	   // platform default charset through ByteArrayOutputStream.toString().
  	   String result = null;
  	   ByteArrayOutputStream bout = new ByteArrayOutputStream();
  	   byte[] buffer = new byte[1024];
  	   int len = 0;
  	   while ((len = inputStream.read(buffer)) != -1) {
  	    bout.write(buffer, 0, len);
  	   }
  	   inputStream.close();
  	   result = bout.toString();
  	   bout.close();
  	   return result;
     }
        
    /**
     * 对post数据进行编码
     */
     public static StringBuffer buildQuery(Map<String, String> params,
       String charset) {
      // Each entry becomes key=value& with the value URL-encoded in the given charset and the key
      // appended as is; null values become empty. For {q: "a b", p: null} the result is "q=a+b&p="
      // after the trailing & is removed, in the map's iteration order.
      StringBuffer paramsBuffer = new StringBuffer();
      try{
	      for (Map.Entry<String, String> param : params.entrySet()) {
	       String value = param.getValue(); 
	       if(value == null){
	    	   value = "";
	       }
	       paramsBuffer.append(param.getKey()).append("=")
	         .append(URLEncoder.encode(value, charset)).append("&");
	      }
	      // Drops the final &; with an empty map the index is -1, the call throws, and the catch
	      // returns the empty buffer.
	      paramsBuffer.deleteCharAt(paramsBuffer.length() - 1);
      }catch(Exception e){
    	  e.printStackTrace();
      }
      return paramsBuffer;
     }
	
	public DefaultHttpClient createClient()
	{
		// The params are copied so that the proxy parameter set below stays on this client and is
		// not written into the shared static params.
		DefaultHttpClient httpClient = createSslClient();
		httpClient.setParams(httpClient.getParams().copy());
		// ProxyConfig.enabled is read on each call, so a proxy change applies to clients created
		// afterwards.
		if(ProxyConfig.enabled) {
            HttpHost proxy = new HttpHost(ProxyConfig.getProxyHost(), ProxyConfig.getProxyPort());
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
		// Asks for gzip unless the caller already set its own Accept-Encoding.
		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

			@Override
			public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
				if (!request.containsHeader("Accept-Encoding")) {
	            	request.addHeader("Accept-Encoding", "gzip");
		        }
			}
		});
		// If any Content-Encoding element is gzip, compared ignoring case, the entity is swapped
		// for GzipEntity so readers get decompressed bytes; responses with no entity, no encoding
		// header or other encodings pass through unchanged.
		httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
            public void process(final HttpResponse response, final HttpContext context) throws HttpException, IOException {
                HttpEntity entity = response.getEntity();
                if (entity == null)
                    return;
                Header header = entity.getContentEncoding();
                if (header == null)
                    return;
                HeaderElement[] codecs = header.getElements();
                for (int index = 0; index < codecs.length; ++index) {
                    if (codecs[index].getName().equalsIgnoreCase("gzip")) {
                        response.setEntity(new GzipEntity(response.getEntity()));
                        return;
                    }
                }
            }
        });
		return httpClient;
	}
	
    /**
     * Builds a GET connection without connecting it; callers connect, or call getResponseCode,
     * themselves.
     */
    public HttpURLConnection openGetConnection(String url) throws IOException {
        // The keep-alive host test below matches the caller's url, not the toServer result.
        URL uri = new URL(UrlBuilder.toServer(url));
        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(uri.openConnection());
        // 仅匹配的图片主机保持长连接，其余请求使用短连接
        if (!url.matches("http://[d|y][0-9]*\\.imgcdn.example/.*")){
        conn.setRequestProperty("Connection", "Close");
        }
        // 设置连接超时时间
        conn.setConnectTimeout(CONNECTION_TIMEOUT);
        // 设置读取超时时间
        conn.setReadTimeout(SO_TIMEOUT);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("GET");
        // Because gzip is requested here, readers must check Content-Encoding and unwrap the
        // stream, as getString does.
        conn.addRequestProperty("Accept-Encoding", "gzip");
        return conn;
    }

    public String getString(String url) throws IOException {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        String result = null;
        try {
            conn = openGetConnection(url);
            conn.connect();

            int respCode = conn.getResponseCode();
            // 204 is accepted as success along with 200; every other code throws IOException with
            // the code and message.
            if ((respCode != HttpURLConnection.HTTP_OK) && (respCode != HttpURLConnection.HTTP_NO_CONTENT)) {
                throw new IOException("responseCode:" + conn.getResponseCode() + " response message: " + conn.getResponseMessage());
            }

            inputStream = conn.getInputStream();

            String contentEncoding = conn.getHeaderField("Content-Encoding");
            // The pattern finds gzip anywhere in the header, ignoring case, so a value such as
            // "GZIP" also triggers decompression.
            if (contentEncoding != null && gzipPattern.matcher(contentEncoding).find()) {
                inputStream = new GZIPInputStream(inputStream);
            }
            result = StreamUtils.readString(new InputStreamReader(StreamUtils.wrapStream(inputStream)));
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            // IOException is rethrown after logging so callers see network failures; any other
            // Throwable falls through to return null.
            throw e;
        } catch (Throwable e) {
            // 其他异常只打印，返回null
            e.printStackTrace();
        } finally {
            // inputStream may already be the GZIPInputStream wrapper, whose close also closes the
            // connection stream beneath it.
            if (inputStream != null) inputStream.close();
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    @Override
    public String getWithCookies(String url, Map<?, ?> cookies) throws IOException {
        // Without cookies the request goes through getString, which uses HttpURLConnection and
        // accepts 204 as well as 200.
        if (cookies==null) return getString(url);

        DefaultHttpClient httpClient = createClient();
        HttpGet httpGet = new HttpGet(UrlBuilder.toServer(url));
        // 这些接口强制使用短连接
        if (url.startsWith("http://comments.example") || url.startsWith("http://stats.example")){
            httpGet.addHeader("Connection", "Close");
        }
        // Each key and value is cast to String, so a map holding other types throws
        // ClassCastException; pairs with an empty key or value are skipped, and each remaining
        // pair becomes its own Cookie header, so a=1 and b=2 give two Cookie headers rather than
        // one joined value.
        Iterator<?> ite = cookies.keySet().iterator();
        while (ite.hasNext()) {
            String key = (String) ite.next();
            String value = (String) cookies.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                httpGet.addHeader("Cookie", key + "=" + value);
            }
        }

        try {
            HttpResponse resp = NBSInstrumentation.execute(httpClient,httpGet);
            checkStatus(resp);
            HttpEntity entity = resp.getEntity();

            InputStream in = entity.getContent();
            return StreamUtils.readString(new InputStreamReader(StreamUtils.wrapStream(in)));
        } finally {
            // The body is read completely inside try, so shutting down this per-call connection
            // manager does not truncate it; the shutdown also runs when checkStatus throws.
            httpClient.getConnectionManager().shutdown();
        }
    }

    public DefaultHttpClient createSslClient() {
        DefaultHttpClient client = null;
        try {
            // An empty key store, loaded from null, is handed to the SSLSocketFactory superclass;
            // the sockets themselves come from the TLS context inside TlsSocketFactory.
            KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            localTrustStore.load(null, null);

            TlsSocketFactory socketFactory = new TlsSocketFactory(localTrustStore);
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", socketFactory, 443));

            // The thread-safe manager lets one client serve concurrent requests; http on 80 and
            // https on 443 are the only schemes registered.
            ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);

            client = new DefaultHttpClient(connectionManager, params);
            return client;
        } catch (Exception e) {
            // Any setup failure falls back to a default client over the same params, without the
            // custom https scheme.
            return new DefaultHttpClient(params);
        }
    }

    /**
     * Routes Apache socket creation through a TLS SSLContext initialised with the platform's
     * default key and trust managers, then checks the host name.
     */
    class TlsSocketFactory extends SSLSocketFactory {

        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TlsSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(keyStore);

            // 使用系统默认的证书校验
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            // Runs the verifier set in createSslClient against host; on a mismatch it throws and
            // the socket is not returned.
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the same TLS context.
            return sslContext.getSocketFactory().createSocket();
        }
    }
    
    /**
     * Used by getString to detect gzip in the Content-Encoding header.
     */
    static final Pattern gzipPattern = Pattern.compile("gzip", Pattern.CASE_INSENSITIVE);
    
    static final class GzipEntity extends HttpEntityWrapper {
        public GzipEntity(final HttpEntity wrapped) {
            super(wrapped);
        }
        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            InputStream gzipInput = wrappedEntity.getContent();
            return new GZIPInputStream(gzipInput);
        }
        @Override
        public long getContentLength() {
            // -1 signals an unknown length, since the decompressed size differs from the
            // compressed length in the headers.
            return -1;
        }
    }
}
