/*
 * Sends HTTP requests and multipart uploads. Plain sends use GET by default. A POST send keeps the
 * URL's path, moves its query parameters into a form body, and executes the request. The upload
 * methods build multipart bodies from device, build and channel fields plus caller data, post them
 * to the URL stripped of its query, and report success when the shared client returns a non-null
 * response.
 */
package com.jaltavia.util;

import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import unnamed.HttpClientManager;
import unnamed.UrlBuilder;
import unnamed.HttpClientHelper;
import unnamed.AppLogger2;
import unnamed.DeviceInfo;
import unnamed.AppConfig;

public class HttpSender {
    public static enum RequestMethod {
        GET, POST
    }

    private String charset;
    private RequestMethod requestMethod;

    /**
     * Default state: UTF-8 for encoding form bodies and GET as the method.
     */
    public HttpSender() {
        super();
        charset = "UTF-8";
        requestMethod = RequestMethod.GET;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    /**
     * @param url 请求地址
     * @throws java.io.IOException
     */
    public void send(String url) throws IOException {
        // An empty URL and a call from the main thread both return without sending and without
        // throwing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AppLogger2.error(HttpSender.class.getSimpleName(), "how could you call net request in ui thread!!!");
            return;
        }
        if (requestMethod == RequestMethod.GET) {
            getRequest(url);
        } else if (requestMethod == RequestMethod.POST) {
            postRequest(url);
        }
    }

    /**
     * Every text part here, except the device model, becomes an empty string when its value is
     * null.
     */
    public boolean uploadFile(String type, String url, File file) throws IOException {
        HttpPost post = new HttpPost(url);
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("model", new StringBody(DeviceInfo.getModel()));
        entity.addPart("imei", new StringBody(AppConfig.sourceTag == null ? "" : AppConfig.sourceTag));
        entity.addPart("type", new StringBody(type == null ? "" : type));
        entity.addPart("file", new FileBody(file));
        entity.addPart("os", new StringBody(UrlBuilder.getOs() == null ? "" : UrlBuilder.getOs()));
        entity.addPart("version", new StringBody(UrlBuilder.getVersion() == null ? "" : UrlBuilder.getVersion()));
        entity.addPart("ch", new StringBody(AppConfig.environmentName == null ? "" : AppConfig.environmentName));

        post.setEntity(entity);
        // The response itself is not inspected; only its presence counts as success.
        return HttpClientHelper.execute(post) != null;
    }

    public boolean uploadForm(String url, String type, String key, String value) throws IOException {
        String encryptUrl;// 去掉url中的参数
        if (url.indexOf('?') != -1) {
            encryptUrl = url.substring(0, url.indexOf('?'));
        } else {
            encryptUrl = url;
        }
        HttpPost post = new HttpPost(encryptUrl);
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("model", new StringBody(DeviceInfo.getModel()));
        // As in uploadFile, a null sourceTag (before UrlBuilder.init) is sent as an empty string;
        // other null values are passed to StringBody unchanged.
        entity.addPart("imei", new StringBody(AppConfig.sourceTag == null ? "" : AppConfig.sourceTag));
        // The caller's key and value go into the body unchanged.
        entity.addPart(key, new StringBody(value));
        entity.addPart("type", new StringBody(type));
        entity.addPart("os", new StringBody(UrlBuilder.getOs()));
        entity.addPart("version", new StringBody(UrlBuilder.getVersion()));
        entity.addPart("ch", new StringBody(AppConfig.environmentName));
        post.setEntity(entity);
        return HttpClientHelper.execute(post) != null;
    }

    public boolean uploadFileWithField(String url, String type, File file, String key, String value) throws IOException {
        String encryptUrl;// 去掉url中的参数
        if (url.indexOf('?') != -1) {
            encryptUrl = url.substring(0, url.indexOf('?'));
        } else {
            encryptUrl = url;
        }
        HttpPost post = new HttpPost(encryptUrl);
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("model", new StringBody(DeviceInfo.getModel()));
        entity.addPart("imei", new StringBody(AppConfig.sourceTag));
        entity.addPart("file", new FileBody(file));
        // The extra field is sent only when its value is non-empty.
        if (!TextUtils.isEmpty(value)) {
            entity.addPart(key, new StringBody(value));
        }
        entity.addPart("type", new StringBody(type));
        entity.addPart("os", new StringBody(UrlBuilder.getOs()));
        entity.addPart("version", new StringBody(UrlBuilder.getVersion()));
        entity.addPart("ch", new StringBody(AppConfig.environmentName));
        post.setEntity(entity);
        return HttpClientHelper.execute(post) != null;
    }

    /**
     * post请求
     */
    private void postRequest(String url) throws IOException {

        String seceptUrl;

        // 若url中包含有参数，这里截取首部分url，参数放入请求体
        if (url.indexOf('?') == -1) { // 不包含参数，不用截取
            seceptUrl = url;
        } else {
            seceptUrl = url.substring(0, url.indexOf('?'));
        }

        HttpPost request = new HttpPost(seceptUrl);
        List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url), charset);
        HttpEntity httpentity = new UrlEncodedFormEntity(params, charset);
        request.setEntity(httpentity);
        // The response is not returned or checked; only an IOException reaches the caller.
        HttpClientHelper.execute(request);

    }

    private void getRequest(String url) throws IOException {
        // The fetched bytes are discarded; the request is made only for its effect.
        HttpClientManager.getInstance().fetchBytes(url);
    }
}
