package unnamed;

import android.content.Context;

import com.jaltavia.loader.Request;

import java.util.Map;

/**
 * One load: what to fetch (param, usually a URL), who hears about it (target: a RequestCallback,
 * or an ImageView for images), how the answer is parsed (parser) and what came back (result).
 * <p>
 * type says where the data may come from: 256 cache only, 257 network only, 258 cache and then
 * network, 259 network and then cache. state says where the result did come from: 512 cache,
 * 513 network.
 */
public class ImageRequest<Param, Target, Result> {

    public static final RetryPolicy defaultPolicy = new DefaultRetryPolicy();

    public Request.Priority priority = Request.Priority.NORMAL;

    private Param param;
    private Object target;
    private Class<?> resultClass;
    private ResponseParser<Result> parser;
    private Context context;
    private ImageOptions imageOptions;
    private int type;
    private int state;
    private boolean persistent = false;
    private boolean cacheable = true;
    private boolean post = false;
    private boolean stale = false;
    private boolean forceRefresh = false;
    private boolean preload = false;
    private Map<String, String> params;
    private Map<String, String> headers;
    private Map<String, String> extraParams;
    private RetryPolicy policy;
    private int animRes;
    private Result result;
    private Exception error;

    /**
     * Copies what is to be loaded and how; the result, state and target are not copied.
     */
    public ImageRequest(ImageRequest<?, ?, Result> other) {
        this.param = (Param) other.param;
        this.resultClass = other.resultClass;
        this.parser = other.parser;
        this.context = other.context;
        this.type = other.type;
        this.persistent = other.persistent;
        this.cacheable = other.cacheable;
        this.post = other.post;
        this.params = other.params;
        this.headers = other.headers;
        this.extraParams = other.extraParams;
        this.priority = other.priority;
        this.policy = other.policy;
        this.imageOptions = other.imageOptions;
        this.forceRefresh = other.forceRefresh;
        this.preload = other.preload;
        this.animRes = other.animRes;
    }

    public ImageRequest(Param param, Object target) {
        this(param, target, null, null, false, 257, true);
    }

    public ImageRequest(Param param, Object target, Class<?> resultClass, int type) {
        this(param, target, resultClass, null, false, type, true);
    }

    public ImageRequest(Param param, Object target, Class<?> resultClass, int type, Context context) {
        this(param, target, resultClass, null, false, type, true);
        this.context = context;
    }

    public ImageRequest(Param param, Object target, Class<?> resultClass, int type, Context context,
                        ImageOptions imageOptions) {
        this(param, target, resultClass, type, context);
        this.imageOptions = imageOptions;
    }

    public ImageRequest(Param param, Object target, Class<?> resultClass, ResponseParser<Result> parser, int type) {
        this(param, target, resultClass, parser, false, type, true);
    }

    public ImageRequest(Param param, Object target, Class<?> resultClass, ResponseParser<Result> parser,
                        boolean persistent, int type) {
        this(param, target, resultClass, parser, persistent, type, true);
    }

    public ImageRequest(Param param, Object target, Class<?> resultClass, ResponseParser<Result> parser,
                        int type, boolean cacheable) {
        this(param, target, resultClass, parser, false, type, cacheable);
    }

    public ImageRequest(Param param, Object target, Class<?> resultClass, ResponseParser<Result> parser,
                        boolean persistent, int type, boolean cacheable) {
        this.param = param;
        this.target = target;
        this.resultClass = resultClass;
        this.parser = parser;
        this.persistent = persistent;
        this.type = type;
        this.cacheable = cacheable;
    }

    public Param getUrl() {
        return param;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    /**
     * The owner of the request, used to find the requests of one screen.
     */
    public Object getTag() {
        return target;
    }

    public Class<?> getResultClass() {
        return resultClass;
    }

    public ResponseParser<Result> getParser() {
        return parser;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ImageOptions getImageOptions() {
        return imageOptions;
    }

    public int getType() {
        return type;
    }

    public ImageRequest<Param, Target, Result> setType(int type) {
        this.type = type;
        return this;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public ImageRequest<Param, Target, Result> setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public boolean isPost() {
        return post;
    }

    public ImageRequest<Param, Target, Result> setPost(boolean post) {
        this.post = post;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public ImageRequest<Param, Target, Result> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public ImageRequest<Param, Target, Result> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Set while validating a cached result that is out of date, so the network is asked again.
     */
    public boolean isStale() {
        return stale;
    }

    public void setStale(boolean stale) {
        this.stale = stale;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public ImageRequest<Param, Target, Result> setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    public boolean isPreload() {
        return preload;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public RetryPolicy getPolicy() {
        return policy;
    }

    public ImageRequest<Param, Target, Result> setPolicy(RetryPolicy policy) {
        this.policy = policy;
        return this;
    }

    public int getAnimRes() {
        return animRes;
    }

    public void setAnimRes(int animRes) {
        this.animRes = animRes;
    }

    public Request.Priority getPriority() {
        return priority;
    }

    public ImageRequest<Param, Target, Result> setPriority(Request.Priority priority) {
        this.priority = priority;
        return this;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Whether the load failed for want of an answer: an error was recorded, or neither the
     * network (513) nor the cache (512) gave one. An answer rejected after parsing is no error.
     */
    public boolean hasError() {
        return error != null || (state != 512 && state != 513);
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    /**
     * Lets go of the target and the context once the load is over, so neither is kept alive by
     * a finished request.
     */
    public void release() {
        target = null;
        context = null;
    }

    @Override
    public String toString() {
        return "ImageRequest[" + param + ", type=" + type + ", state=" + state + "]";
    }
}
