/*
 * Holds one lazily created OkHttpClient and offers blocking and fire-and-forget GET and POST
 * helpers on it. The client has a 2.5-second read timeout and socket factory, trust manager and
 * hostname verifier from SslSocketFactories. An interceptor passes every request URL through
 * UrlBuilder.toServer, so callers hand in the unmapped URL. Blocking methods return the whole
 * response body as bytes, or null when the client is missing or the call fails. Async methods
 * either drop the outcome or pass it to a caller's Callback.
 */
package unnamed;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@NBSInstrumented
public class HttpClientManager {
    private static HttpClientManager instance = null;
    private OkHttpClient client;

    private HttpClientManager() {
        OkHttpClient.Builder clientBuilder = NBSOkHttp3Instrumentation.builderInit();
        clientBuilder .readTimeout(2500, TimeUnit.MILLISECONDS);
        SslSocketFactories.SslConfig sslSocketFactories = SslSocketFactories.create();
        clientBuilder .sslSocketFactory(sslSocketFactories.sslSocketFactory, sslSocketFactories.trustManager);
        clientBuilder .hostnameVerifier(sslSocketFactories.hostnameVerifier);

        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The rewrite happens for each request, including those sent by other code that
                // gets the client through getClient.
                return chain.proceed(request.newBuilder().url(UrlBuilder.toServer(request.url().toString())).build());
            }
        });
        client = clientBuilder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * The method lock already serializes callers, so the first call builds the only instance and
     * later calls return it.
     */
    public static synchronized HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null without a request unless URLUtil.isNetworkUrl accepts the URL. Any Throwable
     * during execution or reading also yields null.
     */
    public byte[] fetchBytes(String url) {
        byte[] bytes = null;
        if (client != null && URLUtil.isNetworkUrl(url)) {
            Request request = new Request.Builder().url(url).build();
            // client is declared as OkHttpClient and is non-null here, so the call is always
            // created through the instrumentation's newCall.
            Call call =  client instanceof OkHttpClient?NBSOkHttp3Instrumentation.newCall(client,request):client.newCall(request);
            try {
                Response response = call.execute();

                bytes = response.body().bytes();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Fire-and-forget GET: failures are ignored and the response is closed unread. An invalid URL
     * makes Request.Builder throw, which the surrounding catch swallows.
     */
    public void getAsync(String url) {
        if (client != null) {
            try {
                Request request = new Request.Builder().url(url).build();
                Call call =  client instanceof OkHttpClient?NBSOkHttp3Instrumentation.newCall(client,request):client.newCall(request);

                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public byte[] postForm(String url, String form) {
        return postBody(url, form, "application/x-www-form-urlencoded");
    }

    /**
     * Request building sits outside the try, so an invalid URL throws out of this method. Failures
     * during execution or reading only return null.
     */
    public byte[] postBody(String url, String body, String mediaType) {
        byte[] bytes = null;
        if (client != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), body);
            Request request = new Request.Builder().url(url).post(requestBody).build();
            Call call = client instanceof OkHttpClient?NBSOkHttp3Instrumentation.newCall(client,request):client.newCall(request);
            try {
                Response response = call.execute();
                bytes = response.body().bytes();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after execute returns or throws, so it never interrupts a request still in
                // progress.
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        }
        return bytes;
    }

    public void postAsync(String url, String form) {
        postBodyAsync(url, form, "application/x-www-form-urlencoded");
    }

    /**
     * The request is built on the calling thread but executed on the shared AsyncTask pool. The
     * response is ignored, and only IOException is caught there.
     */
    public void postBodyAsync(String url, String body, String mediaType) {
        if (client != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), body);
            Request request = new Request.Builder().url(url).post(requestBody).build();
            final Call call = client instanceof OkHttpClient?NBSOkHttp3Instrumentation.newCall(client,request):client.newCall(request);

            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        call.execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (!call.isCanceled()) {
                            call.cancel();
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts a form with a single key/value pair. Results reach callback on OkHttp's callback
     * thread, and a null callback means the outcome is dropped.
     */
    public void postFormAsync(String url, String key, String value, final Callback callback) {
        if (client != null) {
            RequestBody requestBody = new FormBody.Builder().add(key, value).build();
            Request request = new Request.Builder().url(url).post(requestBody).build();
            Call call = client instanceof OkHttpClient?NBSOkHttp3Instrumentation.newCall(client,request):client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (callback != null) {
                        callback.onResponse(call, response);
                    }
                }
            });
        }
    }

}
