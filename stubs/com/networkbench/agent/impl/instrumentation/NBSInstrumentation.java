// Stand-in for the networkbench APM agent: URLConnection and Apache HttpClient hooks that hand straight on.
package com.networkbench.agent.impl.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;
import java.net.URLConnection;

public class NBSInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }

    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request)
            throws IOException, ClientProtocolException {
        return httpClient.execute(request);
    }
}
