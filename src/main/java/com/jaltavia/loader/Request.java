package com.jaltavia.loader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import unnamed.AppLogger2;
import unnamed.DefaultRetryPolicy;
import unnamed.Dispatcher;
import unnamed.ImageRequest;
import unnamed.NetworkResponse;
import unnamed.Response2;
import unnamed.RetryPolicy;

/**
 * 请求基类
 */
public abstract class Request<Result> implements Comparable {

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a Request throws ClassCastException.
        return compareWith((Request) another);
    }

    public static enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    public Request(ImageRequest<?, ?, Result> task, Listener<Result> listener) {
        this.task = task;
        this.listener = listener;
        this.retryPolicy = new DefaultRetryPolicy();
        // 1 marks POST, 0 GET. The task must be non-null here, although getUrl tolerates a null
        // task.
        this.method = task.isPost() ? 1 : 0;
        this.priority = task.priority;
    }

    public Listener<Result> getListener() {
        return listener;
    }

    public ImageRequest<?, ?, Result> getTask() {
        return task;
    }

    //请求对象
    private final ImageRequest<?, ?, Result> task;

    //请求cancel标志
    private boolean canceled = false;
    //请求调度队列
    private Dispatcher dispatcher;
    //请求序号
    private Integer sequence;
    //request标签
    private Object tag;
    //请求重试策略
    private RetryPolicy retryPolicy;
    //请求优先级
    private Priority priority = Priority.NORMAL;
    /**
     * 请求方式:
     * 0:GET;
     * 1:POST;
     */
    private final int method;
    private Listener<Result> listener;


    /**
     * 设置重试策略
     *
     * @param retryPolicy
     */
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * 请求当前超时时间(毫秒)
     *
     * @return
     */
    public int getTimeoutMs() {
        return retryPolicy.getCurrentTimeout();
    }

    /**
     * 添加TAG
     *
     * @param tag
     * @return
     */
    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * 设置dispatcher
     *
     * @param dispatcher
     * @return
     */
    public Request<?> setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        return this;
    }

    /**
     * 是否跳过请求，直接从缓存加载数据
     *
     * @return
     */
    public boolean isCacheLoad() {
        return 258 == task.getType() || 256 == task.getType();
    }

    public String getKey() {
        return getUrl();
    }

    public String getUrl() {
        return task == null || task.getUrl() == null ? "" : task.getUrl().toString();
    }

    /**
     * Returns the value fixed in the constructor: 1 for POST tasks, 0 otherwise.
     */
    public int getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return task.getParams();
    }

    /**
     * Returns which encoding should be used when converting POST or PUT parameters returned by
     * {@link #getParams()} into a raw POST or PUT body.
     * <p>
     * <p>This controls both encodings:
     * <ol>
     * <li>The string encoding used when converting parameter names and values into bytes prior
     * to URL encoding them.</li>
     * <li>The string encoding used when converting the URL encoded parameters into a raw
     * byte array.</li>
     * </ol>
     */
    protected String getParamsEncoding() {
        return "UTF-8";
    }

    /**
     * Returns the content type of the POST or PUT body.
     */
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /**
     * Returns the raw POST or PUT body to be sent.
     *
     * <p>By default, the body consists of the request parameters in
     * application/x-www-form-urlencoded format. When overriding this method, consider overriding
     * {@link #getBodyContentType()} as well to match the new body format.
     */
    public byte[] getBody() {
        Map<String, String> params = getParams();
        // A null or empty parameter map sends no body at all.
        if (params != null && params.size() > 0) {
            return encodeParams(params, getParamsEncoding());
        }
        return null;
    }

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
     */
    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                // Every pair is followed by '&', including the last: {a=1, b=2} encodes to
                // "a=1&b=2&".
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * 从请求队列中移除请求对象
     */
    public void finish(final String tag) {
        // The tag argument is not used. Without a dispatcher this does nothing.
        if (dispatcher != null)
            dispatcher.remove(this);
    }

    public int compareWith(Request<Result> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();
        // A missing priority on either side always sorts this request after the other.
        if (left == null || right == null)
            return 1;
        // Higher priority sorts first: this HIGH (2) against LOW (0) gives 0 − 2 = −2. Equal
        // priorities order by sequence, lowest first, so setSequence must have been called on
        // both.
        return left == right ?
                this.sequence - other.sequence :
                right.ordinal() - left.ordinal();
    }

    /**
     * 取消请求
     */
    public void cancel() {
        canceled = true;
        if (listener != null) {
            listener.onCancelled(task);
            // The listener hears cancellation once; clearing it also suppresses any success or
            // failure callback already posted.
            listener = null;
        }
    }

    /**
     * 返回是否被取消？
     */
    public boolean isCanceled() {
        return canceled;
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * 子类实现：Hook方法
     *
     * @param networkResponse
     */
    public abstract Response2<Result> parseNetworkResponse(NetworkResponse networkResponse);

    /**
     * Sets the request sequence.
     */
    public final Request<Result> setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    public void onPrepare() {
    }

    public void deliverSuccess() {
        if (this.isCanceled()) {
            finish("canceled");
            AppLogger2.info("ifeng", "cancell request after download successful, " + getUrl());
        } else {
            if (dispatcher != null) {
                // Delivery runs on the dispatcher's handler. The listener is read again when the
                // runnable runs, so a cancel in between suppresses it.
                dispatcher.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getListener() != null) {
                            getListener().onSuccess(task);
                        }
                    }
                });
            }

            // The request leaves the dispatcher right after posting, before the listener has run.
            finish("success");
        }
    }

    public void deliverFailure() {
        if (this.isCanceled()) {
            finish("canceled");
            AppLogger2.info("ifeng", "cancell request after download failed, " + getUrl());
        } else {
            if (dispatcher != null) {
                dispatcher.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getListener() != null) {
                            getListener().onFail(task);
                        }
                    }
                });
            }
            // Without a dispatcher the failure is never delivered, but the request is still
            // finished.
            finish("fail");
        }
    }


    @Override
    public String toString() {
        // Formats as "[X] " when cancelled or "[ ] " otherwise, then key, priority and sequence.
        final StringBuilder builder = new StringBuilder()
                .append(canceled ? "[X] " : "[ ] ")
                .append(getKey())
                .append(" ")
                .append(getPriority())
                .append(" ")
                .append(sequence);

        return builder.toString();
    }


    public static abstract class Listener<T> {
        public void onCancelled(ImageRequest<?, ?, T> task) {
        }

        public abstract  void onSuccess(ImageRequest<?, ?, T> task);

        public abstract void onFail(ImageRequest<?, ?, T> task);
    }
}
