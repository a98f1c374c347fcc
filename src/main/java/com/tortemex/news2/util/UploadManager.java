/*
 * Uploads files as multipart HTTP POSTs and reports one result per file. executeLoad first sends a
 * query request with no file and reads a status string from the reply; it marks the modules the
 * server already has as uploaded, then hands the map to executeTasks. executeTasks builds one
 * UploadTask per remaining entry and runs them one at a time: each finished task removes itself
 * from a shared list and starts the next. UploadTask calls upload on a background thread. upload
 * builds the body with buildEntity, picks the URL through getUploadUrl and TYPE when none was
 * given, and parses the reply with a ResponseParser.
 */
package com.tortemex.news2.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.share.sdk.openapi.algorithm.MD5;
import com.tortemex.news2.bean.UploadMessage;
import com.tortemex.news2.photo_text_live.entity.PhotoTextUploadTaskBean;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.ByteUtils;
import unnamed.DialogUtil;
import unnamed.HttpClientHelper;
import unnamed.ResponseParser;
import unnamed.StreamUtils;
import unnamed.ApiUrls;

/**
 * Declares no fields of its own. Per-batch state lives in the task list and the retry counter
 * captured by the anonymous callbacks in executeTasks and executeLoad.
 */
public class UploadManager {
    /**
     * Constants are matched against the file extension with valueOf, which is case-sensitive, so
     * lower and upper case forms are listed separately. An extension not listed here, such as
     * "Jpg" or "JPEG", gets application/octet-stream in buildEntity and the same URL as amr in
     * UploadManager.getUploadUrl(String).
     */
    public enum TYPE {
        /**
         * Every constant except amr overrides both methods; jpg and jpeg give the same MIME type
         * and URL, so a file gets identical treatment whichever extension it has.
         */
        jpg() {
            public String getMeteType() {
                return "image/jpeg";
            }

            public String getUploadUrl() {
                return AppConfig.gpsLongitude;
            }
        },

        jpeg() {
            public String getMeteType() {
                return "image/jpeg";
            }

            public String getUploadUrl() {
                return AppConfig.gpsLongitude;
            }
        },

        JPG() {
            public String getMeteType() {
                return "image/jpeg";
            }

            public String getUploadUrl() {
                return AppConfig.gpsLongitude;
            }
        },

        gif() {
            public String getMeteType() {
                return "image/gif";
            }

            public String getUploadUrl() {
                return AppConfig.gpsLongitude;
            }
        },

        /**
         * png图片
         */
        png() {
            public String getMeteType() {
                return "image/png";
            }

            public String getUploadUrl() {
                return AppConfig.gpsLongitude;
            }
        },

        PNG() {
            public String getMeteType() {
                return "image/png";
            }

            public String getUploadUrl() {
                return AppConfig.gpsLongitude;
            }
        },
        /**
         * Overrides only the URL, so an .amr file is sent with the default
         * application/octet-stream MIME type from getMeteType below.
         */
        amr() {
            public String getUploadUrl() {
                return "https://upload.example/upload/amr";
            }
        },

        mp3() {
            public String getMeteType() {
                return "audio/mp3,application/octet-stream";
            }

            public String getUploadUrl() {
                return AppConfig.gpsLongitude;
            }
        },
        mp4() {
            public String getMeteType() {
                return "video/mp4,application/octet-stream";
            }

            public String getUploadUrl() {
                return AppConfig.gpsLongitude;
            }
        };

        /**
         * Default used by any constant without its own override; among the constants shown, only
         * amr relies on it.
         */
        public String getMeteType() {
            return "application/octet-stream";
        }

        public String getUploadUrl() {
            return AppConfig.gpsLongitude;
        }
    }

    /**
     * UploadTask.onPostExecute calls the one-argument method first and then the two-argument one
     * with the task's bean map. The bean map is null for tasks built without beans.
     */
    public static interface Callback2<T> {
        void onSuccess(T t);

        void onFailure(T t);

        void onSuccess(T t, Map<String, PhotoTextUploadTaskBean> map);

        void onFailure(T t, Map<String, PhotoTextUploadTaskBean> map);
    }

    /**
     * Same as the overload below, but the reply is turned into T by
     * ApiUrls.nullableStringParser().
     */
    public static <T> T upload(Map<String, String> texts, String uploadUrl, String filePath,
                               String partName, String fileId, String rid, String callBack) throws Exception {
        return (T) upload(texts, ApiUrls.nullableStringParser(), uploadUrl, filePath, partName, fileId, rid, callBack);
    }

    public static <T> T upload(Map<String, String> texts,
                               ResponseParser<T> handler, String uploadUrl, String filePath,
                               String partName, String fileId, String rid, String callBack) throws Exception {
        // Any exception from building the entity, the request or the parse is thrown to the
        // caller; UploadTask.upload catches it and turns it into a null result.
        HttpPost httpPost = new HttpPost(uploadUrl);
        HttpEntity httpEntity = buildEntity(texts, filePath, partName, fileId, rid, callBack);

        httpPost.setEntity(httpEntity);

        HttpResponse response = HttpClientHelper.execute(httpPost);
        InputStream inputStream = response.getEntity()
                .getContent();

        // The stream is closed in the finally block even if reading fails, and it is closed before
        // parsing, so the parser only ever sees the finished string.
        String responseStr;
        try {
            responseStr = StreamUtils.readString(new InputStreamReader(StreamUtils.wrapStream(inputStream)));
        } finally {
            if (inputStream != null)
                inputStream.close();
        }
        return handler.parse(responseStr);
    }

    public static void executeTasks(final Map<String, PhotoTextUploadTaskBean> filePaths,
                                    final String sid, final String ridSrc, final String callback, final Callback2<Map<String, UploadMessage>> callback2) {
        // Every entry of filePaths yields either an immediate onSuccess (already uploaded) or one
        // queued UploadTask. The queue starts only after the loop ends.
        AppLogger2.debug("upload", "executeTask + filePaths.size = " + filePaths.size());
        Iterator<String> it = filePaths.keySet().iterator();
        final ArrayList<UploadTask> taskList = new ArrayList<UploadTask>();
        while (it.hasNext()) {
            // Each task gets its own single-entry map, so the UploadTask constructor reads the
            // file path, fileId, rid and callback from exactly this bean.
            final Map<String, PhotoTextUploadTaskBean> filePaths1 = new HashMap<String, PhotoTextUploadTaskBean>();
            String currentkey = it.next();
            PhotoTextUploadTaskBean curUpTask = filePaths.get(currentkey);
            Map<String, String> texts = new HashMap<String, String>();
            String t = System.currentTimeMillis() + "";
            // Drops the last three digits of the millisecond clock, so a 13-digit value becomes a
            // 10-digit count of whole seconds.
            t = t.substring(0, t.length() - 3);
            // Derived from sid alone and never from t, so every task in one call sends the same
            // enkey.
            String enkey = MD5.getMessageDigest(MD5.getMessageDigest((sid + "YOUR_ENKEY_SALT").getBytes()).getBytes());
            texts.put("sid", sid);
            texts.put("t", t);
            texts.put("enkey", enkey);

            // Writes ridSrc into the caller's own bean, so the rid persists in filePaths after
            // this call returns. A null or empty ridSrc keeps whatever rid the bean already had.
            if (!TextUtils.isEmpty(ridSrc)) {
                curUpTask.setRid(ridSrc);
            }
            AppLogger2.error("upload", "executeMap value rid = " + curUpTask.getRid());

            if (!TextUtils.isEmpty(callback)) {
                curUpTask.setCallback(callback);
            }

            AppLogger2.debug("upload", "retry count  = " + curUpTask.getRetryCount());

            filePaths1.put(currentkey, curUpTask);
            //如果文件已经上传过直接返回结果
            if (filePaths.get(currentkey).isUploaded()) {


                ByteUtils
                        .deleteFile(filePaths1.get(currentkey).getFilePath());

                UploadMessage returnUploadMessage = new UploadMessage();
                // Uses ridSrc, not the bean's rid, so this message carries null when executeTasks
                // was called without a rid.
                returnUploadMessage.setRid(ridSrc);
                returnUploadMessage.setFileUrl(filePaths.get(currentkey).getFileUrl());
                returnUploadMessage.setVpicUrl(filePaths.get(currentkey).getPicUrl());
                Map<String, UploadMessage> btMessageMap = new HashMap<String, UploadMessage>();
                btMessageMap.put(currentkey, returnUploadMessage);
                AppLogger2.error("upload", "已上传过  key = " + currentkey);
                callback2.onSuccess(btMessageMap);
            } else {
                //上传文件
                taskList.add(new UploadTask(texts, filePaths1,
                        ApiUrls.uploadMessageParser(),
                        new Callback2<UploadMessage>() {

                            @Override
                            public void onSuccess(UploadMessage message) {
                                // Both one-argument outcomes advance the queue. onPostExecute
                                // calls this before the two-argument form, so the next task is
                                // started before this task's result reaches callback2.
                                this.onFailure(message);
                            }

                            @Override
                            public void onFailure(UploadMessage message) {
                                //分步递归
                                if (taskList.size() > 0) {
                                    taskList.remove(0);
                                }
                                if (taskList.size() > 0) {
                                    taskList.get(0).execute();
                                }
                            }

                            @Override
                            public void onSuccess(UploadMessage message, Map<String, PhotoTextUploadTaskBean> taskBeanMap) {
                                // The map passed back is the task's single-entry filePaths1, so
                                // its first key is this task's key.
                                String currentkey = taskBeanMap.keySet().iterator().next();
                                if (TextUtils.isEmpty(message.getErr())) {
                                    // For audio keys, an empty err alone is not enough; the reply
                                    // must also contain a URL, otherwise it is reported as a
                                    // failure.
                                    if (currentkey.contains("audio[0][src]")) {
                                        if (TextUtils.isEmpty(message.getUrl())) {
                                            // 音频上传未返回 url 视为失败
                                            onFailureDo(message, taskBeanMap);
                                        } else {
                                            onSuccessDo(currentkey, message, taskBeanMap);
                                        }
                                    } else {
                                        onSuccessDo(currentkey, message, taskBeanMap);
                                    }
                                } else {
                                    onFailureDo(message, taskBeanMap);
                                }
                            }

                            @Override
                            public void onFailure(UploadMessage message, Map<String, PhotoTextUploadTaskBean> taskBeanMap) {
                                onFailureDo(message, taskBeanMap);
                            }

                            private void onSuccessDo(String currentkey, UploadMessage message, Map<String, PhotoTextUploadTaskBean> taskBeanMap) {
                                Log.v("upload", "executeTask  onSuccess" +
                                        " url =  " + message.getUrl() + " rid = " + message.getRid() + " callback = " + message.getCallback()
                                        + "  currentkey = " + currentkey + "  status = " + message.getStatus());

                                // The local file is removed only after a confirmed success; on
                                // failure it stays on disk, so a later retry can send it again.
                                ByteUtils
                                        .deleteFile(taskBeanMap.get(currentkey).getFilePath());
                                AppLogger2.error("upload", "execute rid = " + taskBeanMap.get(currentkey).getRid()
                                        + " result rid = " + message.getRid());
                                // Replaces whatever rid the server returned with the rid held in
                                // the bean. The caller therefore sees the rid it supplied or the
                                // one set from ridSrc.
                                message.setRid(
                                        taskBeanMap.get(currentkey).getRid());
                                Map<String, UploadMessage> btMessageMap = new HashMap<String, UploadMessage>();
                                btMessageMap.put(currentkey, message);
                                callback2.onSuccess(btMessageMap);
                            }

                            private void onFailureDo(UploadMessage message, Map<String, PhotoTextUploadTaskBean> taskBeanMap) {
                                Log.v("upload", "executeTask  Fail " + taskBeanMap.keySet().iterator().next());
                                // Failures carry an empty result map plus the bean map, so the
                                // caller can tell which key failed and retry it.
                                callback2.onFailure(new HashMap<String, UploadMessage>(), taskBeanMap);
                            }
                        }));
            }

        }
        // If every entry was already uploaded, the list is empty and all results were already
        // delivered inside the loop.
        if (taskList.size() > 0) {
            taskList.get(0).execute();
        }
    }

    /**
     * 上传多个文件
     *
     * @param filePaths
     * @param sid
     * @param callback2
     */
    public static void executeLoad(final Context context, final Map<String, PhotoTextUploadTaskBean> filePaths, final String sid, final Callback2<Map<String, UploadMessage>> callback2) {
        // Only the first key in the map's iteration order decides the path. If it is an audio key,
        // everything is uploaded directly with no rid or callback; otherwise a status query runs
        // first.
        AppLogger2.debug("upload", "execute");
        Iterator<String> it = filePaths.keySet().iterator();
        boolean canExecuteNow = true;
        final Map<String, String> texts1 = new HashMap<String, String>();
        if (it.hasNext()) {
            String currentkey = it.next();
            if (!currentkey.contains("audio[0][src]")) {
                // The query is identified by the first bean's fileId. The timestamp and enkey are
                // computed once here and reused unchanged by every retry below.
                texts1.put("fileId", filePaths.get(currentkey).getFileId());
                texts1.put("sid", sid);
                String t1 = System.currentTimeMillis() + "";
                t1 = t1.substring(0, t1.length() - 3);
                String enkey1 = MD5.getMessageDigest(MD5.getMessageDigest((sid + "YOUR_ENKEY_SALT").getBytes()).getBytes());
                texts1.put("t", t1);
                texts1.put("enkey", enkey1);
                canExecuteNow = false;
            }
        }
        AppLogger2.error("upload", "sid = " + sid);
        if (canExecuteNow) {
            executeTasks(filePaths, sid, null, null, callback2);
        } else {
            // With taskBeans null there is no file part and no uploadUrl, so getUploadUrl picks
            // the query endpoint. The status string in the reply decides which modules are marked
            // uploaded before executeTasks runs. onPostExecute passes a null map here, so the
            // two-argument callbacks below are left empty.
            new UploadTask<UploadMessage>(texts1, null, ApiUrls.uploadMessageCustomParser(), new Callback2<UploadMessage>() {
                /**
                 * 重试次数达到7次后弹出对话框提示提交失败
                 */
                int retryCount = 0;

                // The reply must have an empty err and either both a callback and a rid, or a
                // fileUrl. Anything else counts as a failure and goes through the retry logic.
                @Override
                public void onSuccess(UploadMessage message) {
                    if (TextUtils.isEmpty(message.getErr())) {
                        if (!TextUtils.isEmpty(message.getCallback()) && !TextUtils.isEmpty(message.getRid())) {
                            AppLogger2.debug("upload", "execute load rid callback Success  rid = " + message.getRid() + "+ callback = " + message.getCallback());
                            // On this branch the urls passed on are null, so beans marked uploaded
                            // get a null fileUrl and, for video, a null picture URL.
                            executeCallback(message.getStatus(), message.getRid(), message.getCallback(), null, null);
                        } else if (!TextUtils.isEmpty(message.getFileUrl())) {
                            executeCallback(message.getStatus(), null, null, message.getFileUrl(), message.getVpicUrl());
                        } else {
                            onFailureDo(message);
                        }
                    } else {
                        onFailureDo(message);
                    }
                }

                @Override
                public void onFailure(UploadMessage message) {
                    onFailureDo(message);
                }

                // Each key's numeric suffix i selects character i + 1 of status. For example, key
                // video[0][src]2 checks status[3], and a '1' there marks that bean uploaded.
                // status must therefore be longer than i + 1 for every key.
                public void executeCallback(String status, String rid, String callback, String fileUrl, String vpicUrl) {
                    AppLogger2.error("upload", "status = " + status);
                    // status 中第 i+1 位为 '1' 表示该模块已上传过
                    char[] arrayStatus = status.toCharArray();
                    for (String s : filePaths.keySet()) {
                        if (s.contains("video[0][src]")) {
                            // The suffix after the prefix must parse as an int; a non-numeric
                            // suffix throws NumberFormatException, and the chain stops before
                            // executeTasks runs.
                            int i = Integer.parseInt(s.substring("video[0][src]".length(), s.length()));
                            AppLogger2.error("upload", "视频 i = " + i);
                            if (arrayStatus[i + 1] == '1') {
                                AppLogger2.debug("upload", "上传过 视频 模块 = " + (i + 1));
                                PhotoTextUploadTaskBean bean = filePaths.get(s);
                                // All marked beans receive the same fileUrl from this single
                                // reply. Only video beans also receive the picture URL.
                                bean.setFileUrl(fileUrl);
                                bean.setPicUrl(vpicUrl);
                                bean.setUploaded(true);
                                filePaths.put(s, bean);
                            }
                        } else {
                            // Every non-video key, audio included, is parsed by dropping as many
                            // leading characters as "img[0][o_src]" has and reading the rest as an
                            // int.
                            int i = Integer.parseInt(s.substring("img[0][o_src]".length(), s.length()));
                            AppLogger2.error("upload", "图片 i = " + i);
                            if (arrayStatus[i + 1] == '1') {
                                AppLogger2.debug("upload", "上传过 图片 模块 = " + (i + 1));
                                PhotoTextUploadTaskBean bean = filePaths.get(s);
                                bean.setFileUrl(fileUrl);
                                bean.setUploaded(true);
                                filePaths.put(s, bean);
                            }
                        }
                    }
                    // Runs after the marking loop, so executeTasks sees the uploaded flags,
                    // reports those beans at once, and queues only the rest.
                    executeTasks(filePaths, sid, rid, callback, callback2);
                }

                /**
                 * 上传失败
                 * @param message
                 */
                public void onFailureDo(UploadMessage message) {
                    // retryCount rises by one on each failure up to 7, each rise followed by an
                    // automatic retry. The eighth failure finds 7, resets the count and shows the
                    // dialog. That means the first request plus seven automatic retries before the
                    // user is asked.
                    if (retryCount == 7) {
                        retryCount = 0;
                        DialogUtil.showUpdateDialog(context, "评论发送失败,是否重新发送?", "", "重试", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog's retry starts a fresh query with the counter
                                        // already back at 0, so another seven automatic retries
                                        // follow before the dialog can appear again.
                                        onFailure();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling ends the chain here: neither executeTasks nor
                                        // callback2 is called, so the caller receives no result
                                        // for this batch.
                                        return;
                                    }
                                }
                        );
                    } else {
                        retryCount++;
                        onFailure();
                    }
                    AppLogger2.debug("upload", "execute  load rid callback Fail");
                }

                public void onFailure() {
                    // Builds a new UploadTask each time, since an AsyncTask instance can be
                    // executed only once. Passing this keeps retryCount shared across attempts.
                    new UploadTask<UploadMessage>(texts1, null, ApiUrls.uploadMessageParser(), this).execute();
                }

                // Left empty because onPostExecute passes the null bean map here; all handling
                // happens in the one-argument methods.
                @Override
                public void onSuccess(UploadMessage message, Map<String, PhotoTextUploadTaskBean> map) {
                }

                @Override
                public void onFailure(UploadMessage message, Map<String, PhotoTextUploadTaskBean> map) {
                }
            }
            ).execute();
        }
    }

    public static class UploadTask<T> extends AsyncTask<String, Integer, T> {

        /**
         * These three stay null unless the bean-map constructor fills them; buildEntity adds each
         * as a part only when it is non-empty.
         */
        private String fileId = null;
        private String rid = null;
        private String callback = null;

        private Map<String, String> texts;
        private ResponseParser parser;
        private Callback2 callback2;
        private String filePath;
        private String uploadUrl;
        private String partName;
        private Map<String, PhotoTextUploadTaskBean> taskBeans;

        /**
         * Fixes the URL and part name up front; fileId, rid and callback stay null, so no such
         * parts are sent.
         */
        public <T> UploadTask(Map<String, String> texts, ResponseParser<T> parser,
                              Callback2<T> callback2, String filePath, String uploadUrl, String partName) {
            this.texts = texts;
            this.parser = parser;
            this.callback2 = callback2;
            this.filePath = filePath;
            this.uploadUrl = uploadUrl;
            this.partName = partName;
        }

        /**
         * Leaves uploadUrl and partName null, so the URL comes from the file extension and the
         * file part is named "file". Only the first entry of taskBeans is read, and a null map
         * means a request with no file.
         */
        public <T> UploadTask(Map<String, String> texts, Map<String, PhotoTextUploadTaskBean> taskBeans,
                              ResponseParser<T> parser, Callback2<T> callback2) {
            this.texts = texts;
            this.parser = parser;
            this.callback2 = callback2;
            this.taskBeans = taskBeans;
            if (taskBeans != null) {
                Iterator<String> itKey = taskBeans.keySet().iterator();
                if (itKey.hasNext()) {
                    String key = itKey.next();
                    this.filePath = taskBeans.get(key).getFilePath();
                    this.fileId = taskBeans.get(key).getFileId();
                    this.rid = taskBeans.get(key).getRid();
                    this.callback = taskBeans.get(key).getCallback();
                }
            }
        }

        @Override
        protected T doInBackground(String... params) {
            // The execute() arguments are passed along but never read by upload.
            return upload(params);
        }

        protected T upload(String... params) {
            // The URL is resolved on the background thread at first use and stored, so a task with
            // no file path goes to the query endpoint.
            if (TextUtils.isEmpty(uploadUrl)) {
                uploadUrl = getUploadUrl(filePath);
            }
            T result = null;
            try {
                if (parser == null) {
                    result = UploadManager.upload(texts, uploadUrl, filePath, partName, fileId, rid, callback);
                } else {
                    result = (T) UploadManager.upload(texts, parser, uploadUrl, filePath, partName, fileId, rid, callback);
                }
            } catch (Exception e) {
                // Every exception is swallowed here, leaving result null; onPostExecute then
                // reports failure, so network and parse errors look the same to callbacks.
                if (e != null) {
                    e.printStackTrace();
                }
                AppLogger2.error("upload", "uploadUrl = " + uploadUrl + " filePath = " + filePath + "  rid = " + rid + " exception = " + e.getLocalizedMessage());
            }

            return result;
        }

        protected void onPostExecute(T rslt) {
            if (callback2 != null) {
                // A null result is the only failure signal. Callbacks receive a null message on
                // failure and must not dereference it.
                if (rslt != null) {
                    callback2.onSuccess(rslt);
                    callback2.onSuccess(rslt, taskBeans);
                } else {
                    callback2.onFailure(rslt);
                    callback2.onFailure(rslt, taskBeans);
                }
            }
        }

    }

    private static HttpEntity buildEntity(Map<String, String> params,
                                          String filePath, String partName, String fileId, String rid, String callBack) throws Exception {
        MultipartEntity multipartEntity = new MultipartEntity();
        // Text parts use the platform default charset, while rid, callback, fileId and blockIndex
        // below use StringBody's own default.
        for (String key : params.keySet()) {
            String value = params.get(key);
            multipartEntity.addPart(key, new StringBody(value, Charset
                    .defaultCharset()));
        }
        if (!TextUtils.isEmpty(rid)) {
            multipartEntity.addPart("rid", new StringBody(rid));
        }
        if (!TextUtils.isEmpty(callBack)) {
            multipartEntity.addPart("callback", new StringBody(callBack));
        }
        if (!TextUtils.isEmpty(fileId)) {
            multipartEntity.addPart("fileId", new StringBody(fileId));
        }

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            try {
                // blockIndex 取文件名中 "temp" 之前的部分
                String name = file.getName();
                // With a name such as 3temp.jpg, blockIndex is "3". If "temp" is absent, indexOf
                // returns -1, substring throws, the empty catch swallows it, and no blockIndex
                // part is sent.
                int index = name.indexOf("temp");
                String blockIndexStr = name.substring(0, index);
                multipartEntity.addPart("blockIndex", new StringBody(blockIndexStr));
                AppLogger2.info("upload", "blockIndex " + blockIndexStr);
            } catch (Exception e) {
            }

            // With no dot, lastIndexOf gives -1, so the whole path is used as the extension;
            // valueOf then fails and the default MIME type stays.
            String fileType = filePath.substring(filePath.lastIndexOf(".") + 1);

            String meteType = "application/octet-stream";
            try {
                // valueOf is case-sensitive and throws IllegalArgumentException for names not
                // declared in TYPE, which leaves application/octet-stream in place.
                meteType = TYPE.valueOf(fileType).getMeteType();
            } catch (IllegalArgumentException e) {

            }

            FileBody fileBody = new FileBody(file, meteType);
            if (!TextUtils.isEmpty(partName)) {
                multipartEntity.addPart(partName, fileBody);
            } else {
                multipartEntity.addPart("file", fileBody);
            }
        }
        return multipartEntity;
    }

    private static String getUploadUrl(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            // A request with no file goes to the query endpoint, which is how executeLoad's status
            // query reaches the server.
            return "https://upload.example/upload/query";
        }

        String fileType = filePath.substring(filePath.lastIndexOf(".") + 1);
        // This default is also the amr endpoint, so any unrecognised extension is sent where .amr
        // files go.
        String uploadUrl = "https://upload.example/upload/amr";
        try {
            uploadUrl = TYPE.valueOf(fileType).getUploadUrl();
        } catch (IllegalArgumentException e) {

        }

        return uploadUrl;
    }


}
