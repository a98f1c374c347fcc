package com.tortemex.news2.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.CommentsData;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.comment.CommentItemBean;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.CommentPostCallback;
import unnamed.HttpClientHelper;
import unnamed.ImageRequest;
import unnamed.LocationHelper;
import unnamed.Md5Util;
import unnamed.RequestCallback;
import unnamed.UrlBuilder;
import unnamed.UserAccountStore;

/**
 * Loads the comments of a document and sends, and supports (likes), comments on the comment
 * server.
 */
public class CommentsManager {

    private static final String COMMENTS_URL = "https://comment.news.example/comment/get";
    private static final String SEND_URL = "https://comment.news.example/comment/send";
    private static final String SUPPORT_URL = "https://comment.news.example/comment/like";

    /**
     * The place the comment is written from: the city of the saved location, else "" (as the
     * article page's own copy of a sent comment reads it; AppConfig.cityNameByGps and cityName hold
     * the configuration's vote page and live tab addresses).
     */
    public static String getLocation() {
        IfengLocation location = LocationHelper.getInstance().getSavedLocation();
        return location == null || location.getCity() == null ? "" : location.getCity();
    }

    /**
     * The key a comment post carries for its document: the MD5 of title and comments url.
     */
    public String getSkey(String title, String commentsUrl) {
        return Md5Util.md5((title == null ? "" : title) + (commentsUrl == null ? "" : commentsUrl));
    }

    /**
     * Loads one page of a document's comments. The cache answers first unless forceRefresh is set.
     */
    public void loadComments(String commentsUrl, int page, RequestCallback<CommentsData> callback, boolean forceRefresh) {
        loadComments(commentsUrl, page, null, callback, forceRefresh);
    }

    /**
     * As above, asking for the given kind of comments ("all", "hot", ...) when type is not empty.
     */
    public void loadComments(String commentsUrl, int page, String type, RequestCallback<CommentsData> callback,
            boolean forceRefresh) {
        StringBuilder url = new StringBuilder(UrlBuilder.build(COMMENTS_URL));
        url.append("&docUrl=").append(encode(commentsUrl)).append("&p=").append(page);
        if (!TextUtils.isEmpty(type)) {
            url.append("&type=").append(type);
        }
        request(url.toString(), callback, forceRefresh);
    }

    /**
     * Loads the given comments url again from the network.
     */
    public void reloadComments(String url, RequestCallback<CommentsData> callback) {
        request(url, callback, true);
    }

    private void request(String url, RequestCallback<CommentsData> callback, boolean forceRefresh) {
        ImageRequest<String, Object, CommentsData> request = new ImageRequest<String, Object, CommentsData>(url,
                callback, CommentsData.class, ApiUrls.commentsDataParser(), forceRefresh ? 259 : 258);
        request.setForceRefresh(forceRefresh);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * Posts a comment (params as the comment page gives them) in the name of the signed-in user.
     */
    public void sendComment(Map<String, ?> params, CommentPostCallback callback) {
        Map<String, String> form = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        UserAccountStore account = UserAccountStore.getInstance();
        putIfAbsent(form, "guid", account.getString("uid"));
        putIfAbsent(form, "token", account.getString("token"));
        putIfAbsent(form, "nickname", account.getString("nickname"));
        new PostTask(form, UrlBuilder.build(SEND_URL), callback).execute();
    }

    /**
     * Supports (likes) one comment of a document.
     */
    public void supportComment(String commentsUrl, String commentId, CommentPostCallback callback) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("docUrl", commentsUrl == null ? "" : commentsUrl);
        form.put("comment_id", commentId == null ? "" : commentId);
        putIfAbsent(form, "guid", UserAccountStore.getInstance().getString("uid"));
        new PostTask(form, UrlBuilder.build(SUPPORT_URL), callback).execute();
    }

    private static void putIfAbsent(Map<String, String> form, String key, String value) {
        if (!form.containsKey(key) && !TextUtils.isEmpty(value)) {
            form.put(key, value);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "utf-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Posts the form and tells the callback how it went: code 1 is success (with the comment kept, the
     * answer's data), any other code is a refusal by the server, no answer is a failure.
     */
    private static class PostTask extends AsyncTask<Void, Void, Integer> {

        private static final int FAILED = -1;
        private static final int REJECTED = 0;
        private static final int SUCCEEDED = 1;

        private final Map<String, String> form;
        private final String url;
        private final CommentPostCallback callback;
        private CommentItemBean sent;

        PostTask(Map<String, String> form, String url, CommentPostCallback callback) {
            this.form = form;
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onStart();
                callback.onProgress();
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                String answer = HttpClientHelper.request(form, url);
                if (TextUtils.isEmpty(answer)) {
                    return FAILED;
                }
                JSONObject json = new JSONObject(answer);
                sent = CommentItemBean.parserCommentItemBean(json.optJSONObject("data"));
                return json.optInt("code", REJECTED) == 1 ? SUCCEEDED : REJECTED;
            } catch (Exception e) {
                e.printStackTrace();
                return FAILED;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (callback == null) {
                return;
            }
            if (result == SUCCEEDED) {
                callback.onSuccess(sent);
            } else if (result == REJECTED) {
                callback.onRejected();
            } else {
                callback.onFail();
            }
        }
    }
}
