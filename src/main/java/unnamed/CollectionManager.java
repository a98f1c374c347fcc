/*
 * Keeps a per-user record of collected document ids and routes collect, uncollect and list
 * requests either to the server when an account is signed in or to a local database when not.
 * Callers first run init, which loads the id record from a private file and, if signed in, uploads
 * collections saved on the device. They then build a batch with SyncBatchBuilder or IdBatchBuilder
 * and submit it, and the result comes back through a Callback2. Successful adds and removals
 * update the in-memory id map, which DocStore.close or flushCache writes back to a file whose name
 * follows the current sign-in state. Removals are also recorded in a separate set that the
 * collection page reads and clears.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.CollectionCallback;
import com.tortemex.news2.bean.CollectionCallbackUnit;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.CollectionUnit;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.fragment.CollectSuccessDialogFragment;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.app.BaseFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.google.gson.Gson;

/**
 * 收藏管理
 */
@NBSInstrumented
public class CollectionManager {

    /**
     * 单例
     */
    private static volatile CollectionManager instance;

    /**
     * 保存的数据到磁盘，LRU算法
     */
    private LinkedHashMap<String, String> cache;

    /** The collected documents as the collection page sees them while it is open. */
    public static final DocStore docStore = new DocStore();

    /** Set when a document was opened from the collection page, cleared when it is back. */
    public boolean isReturn = false;

    /** Documents uncollected since the collection page last looked. */
    private final Set<String> deletedIds = new HashSet<String>();

    /**
     * Application context set by init, so the manager does not hold on to an activity.
     */
    private Context context;

    /**
     * Each call replaces any earlier instance. loadCache must run before syncCollections, because
     * syncing calls markCollected, which writes into the map that loadCache creates.
     */
    public static void init(Context context) {
        instance = new CollectionManager(context.getApplicationContext());
        getInstance().loadCache();
        getInstance().syncCollections();
    }

    /**
     * 保存数据到磁盘
     */
    public static void flushCache() {
        // Needs init to have run first. An empty cache is written too, replacing the previous file.
        instance.persistCache();
    }

    /**
     * Only init creates instances, so every other entry point goes through getInstance.
     */
    private CollectionManager(Context context) {
        this.context = context;
    }

    /**
     * 获取单例对象
     */
    public static CollectionManager getInstance() {
        // Every static entry point except init and flushCache goes through here, so any of them
        // called before init throws.
        if (instance == null) {
            throw new RuntimeException("initCollection() must be called first!");
        } else {
            return instance;
        }
    }

    /**
     * 新建一个SyncBatchBuilder
     *
     * @param context The context which starts a collecting action
     * @param ref     来源，为空时不附带跳转数据
     * @return The object which can add data and collect to synchronize
     */
    public static SyncBatchBuilder newSyncBuilder(Context context, String ref) {
        return new SyncBatchBuilder(context, ref);
    }

    /**
     * Get a IdBatchBuilder object
     *
     * @return The object which can remove a collection group by id
     */
    public static IdBatchBuilder newIdBuilder() {
        return new IdBatchBuilder();
    }

    /**
     * True only for ids still in the bounded map; an id evicted to stay under the size cap reads
     * as not collected.
     */
    public boolean contains(String key) {
        return cache.containsKey(key);
    }

    /**
     * 同步本地收藏
     */
    private void syncCollections() {
        // Nothing happens when signed out, since collections then stay in the local database.
        if (UserAccountStore.getInstance().isLoggedIn()) {
            final CollectionDao dao = new CollectionDao(context);
            final List<CollectionSyncBean> list = dao.queryAll();
            for (CollectionSyncBean collectionSyncBean : list) {
                // Marks the device's rows at once, so contains reports them before the upload
                // finishes.
                markCollected(collectionSyncBean.getDocid());
            }
            // Nothing kept on this device to upload: the collections are already in sync.
            if (list.isEmpty()) {
                // Needed because submitting an empty batch returns early in dispatchSync without
                // calling any callback, so onSuccess below would never set this flag.
                markSynced();
            }
            // 同步到网络
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the serial executor thread; the request is queued from there and its
                    // callbacks come later.
                    newSyncBuilder(context, null).addBeans(list)
                            .setCallback(new Callback2() {
                                @Override
                                public void onSuccess() {
                                    // After the upload the device copy is dropped: first the id
                                    // file named for the now signed-in account, then the database
                                    // rows. Then the flag is set and the broadcast tells
                                    // listeners.
                                    deleteCacheFile();
                                    dao.clearAll();
                                    markSynced();
                                    sendSyncSuccessBroadcast();
                                }

                                // A failed upload leaves the database rows untouched, so a later
                                // sync call sends them again.
                                @Override
                                public void onFailure() {

                                }
                            }).submit();
                }
            });
        }
    }

    /**
     * The collection page loads the list only once this is set.
     */
    private void markSynced() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("hasSyncCollect", true).apply();
    }

    /**
     * 发送收藏同步成功的广播
     */
    private void sendSyncSuccessBroadcast() {
        final Intent intent = new Intent("com.tortemex.news2.collect.ACTION_COLLECT_SYN_SUCCESS");
        // Setting the package limits delivery to receivers inside this application.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void deleteCacheFile() {
        try {
            // The file lives in the application's private files directory; any exception is
            // swallowed, so deletion is best effort.
            final File file = IfengNewsApp.getInstance().getFileStreamPath(getCacheFileName());
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * 添加收藏
     *
     * @param list     收藏数据集合
     * @param bundle   Bundle对象，存储跳转数据
     * @param callback 添加收藏成功或失败回调
     */
    private void dispatchSync(Context context, List<CollectionSyncBean> list, Bundle bundle,
                              Callback2 callback) {
        // An empty batch calls no callback at all.
        if (list.isEmpty()) {
            return;
        }
        // Signed out, the batch is saved to the local database by removeLocalCollections.
        if (UserAccountStore.getInstance().isLoggedIn()) {
            syncToNetwork(list, callback);
        } else {
            removeLocalCollections(context, list, bundle, callback);
        }
    }

    /**
     * 同步收藏到网络
     *
     * @param list     收藏的数据集合
     * @param callback 添加收藏成功或失败回调
     */
    private void syncToNetwork(final List<CollectionSyncBean> list, final Callback2 callback) {
        // The whole list goes in one request, as a JSON array in the data parameter.
        final String uri = UrlBuilder.build(AppConfig.urlWeatherApi);
        final Map<String, String> params = new HashMap<>();
        String data;
        try {
            final Gson jsonParser = new Gson();
            if (jsonParser instanceof Gson) {
                data = NBSGsonInstrumentation.toJson(jsonParser, list);
            } else {
                data = jsonParser.toJson(list);
            }
        } catch (Exception ignored) {
            // If serialization fails, no request is sent and the callback never runs.
            return;
        }
        params.put("guid", UserAccountStore.getInstance().getString("uid"));
        params.put("token", UserAccountStore.getInstance().getString("token"));
        params.put("data", data);
        ImageRequest<String, RequestCallback<CollectionCallbackUnit>, CollectionCallbackUnit> request =
                new ImageRequest<>(uri, new RequestCallback<CollectionCallbackUnit>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, CollectionCallbackUnit> $imageRequest) {

                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, CollectionCallbackUnit> $imageRequest) {
                        // The callback runs before the marks below, so a contains check inside
                        // onSuccess still sees these documents as not collected.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        for (CollectionSyncBean bean : list) {
                            markCollected(bean.getDocid());
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, CollectionCallbackUnit> $imageRequest) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }, CollectionCallbackUnit.class, ApiUrls.collectionCallbackUnitParser(),
                        257);
        // Sent as a POST and never served from cache.
        request.setParams(params).setCacheable(false).setPost(true);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * 保存收藏到本地
     *
     * @param list 收藏数据集合
     */
    private void removeLocalCollections(Context context, final List<CollectionSyncBean> list, Bundle bundle,
                                        Callback2 callback) {
        // Success means at least one save worked: with three beans of which one saves, onSuccess
        // runs and only that one document is marked.
        boolean success = false;
        if (list != null && !list.isEmpty()) {
            final CollectionDao dao = new CollectionDao(this.context);
            for (CollectionSyncBean bean : list) {
                if (dao.save(bean)) {
                    markCollected(bean.getDocid());
                    success = true;
                }
            }
        }
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
        // The dialog is offered whatever the outcome of the saves.
        showCollectDialog(context, bundle);
    }

    /**
     * 展示登录提示Dialog
     */
    private void showCollectDialog(Context context, Bundle bundle) {
        // Shown only for that activity type. The flag is written before showing, so the dialog
        // appears at most once per install even if showing fails.
        if (context instanceof BaseFragmentActivity) {
            if (!AppPrefs.getBoolean(context, "key_collecting_dialog_has_been_shown", false)) {
                AppPrefs.putBooleanObject(context, "key_collecting_dialog_has_been_shown", true);
                final CollectSuccessDialogFragment dialogFragment = CollectSuccessDialogFragment.newInstance();
                final Bundle dialogArgs = new Bundle();
                if (bundle != null) {
                    // Carries the source value that SyncBatchBuilder stored, when one was given.
                    dialogArgs.putAll(bundle);
                }
                dialogFragment.setArguments(dialogArgs);
                dialogFragment.show(((BaseFragmentActivity) context).getSupportFragmentManager(), "recommend_login_for_collect");
            }
        }
    }

    /**
     * 删除收藏
     *
     * @param docids   收藏文章docid列表
     * @param callback 删除收藏成功或失败回调
     */
    private void removeCollections(List<String> docids, Callback2 callback) {
        // Like adding, an empty batch calls no callback.
        if (docids.isEmpty()) {
            return;
        }
        if (UserAccountStore.getInstance().isLoggedIn()) {
            removeFromNetwork(docids, callback);
        } else {
            removeFromLocal(docids, callback);
        }
    }

    /**
     * 删除网络收藏
     *
     * @param docIds   收藏文章docid列表
     * @param callback 删除收藏成功或失败回调
     */
    private void removeFromNetwork(final List<String> docIds, final Callback2 callback) {
        // Picks the endpoint and parameter name by batch size: one id goes to the single-document
        // URL as docid, and two or more go to the other URL as id. Both are built from the ids
        // with separator ",".
        boolean isDeleteSingle = docIds.size() == 1;
        String uri = UrlBuilder.build(isDeleteSingle ? AppConfig.urlVideoApi : AppConfig.urlStockApi);
        final Map<String, String> params = new HashMap<>();
        if (isDeleteSingle) {
            params.put("docid", StringUtil.appendListBySeparator(docIds.iterator(), ","));
        } else {
            params.put("id", StringUtil.appendListBySeparator(docIds.iterator(), ","));
        }
        params.put("guid", UserAccountStore.getInstance().getString("uid"));
        params.put("token", UserAccountStore.getInstance().getString("token"));

        ImageRequest<String, RequestCallback<CollectionCallback>, CollectionCallback> request =
                new ImageRequest<>(uri, new RequestCallback<CollectionCallback>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, CollectionCallback> $imageRequest) {

                    }

                    @Override
                    public void onLoadSuccess(
                            ImageRequest<?, ?, CollectionCallback> $imageRequest) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // unmarkCollected also adds each id to deletedIds, so the collection page
                        // can drop these entries.
                        for (String docid : docIds) {
                            unmarkCollected(docid);
                        }
                    }

                    @Override
                    public void onLoadFail(
                            ImageRequest<?, ?, CollectionCallback> $imageRequest) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }, CollectionCallback.class, ApiUrls.collectionCallbackParser(),
                        257);
        request.setParams(params).setCacheable(false).setPost(true);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * 删除本地收藏
     *
     * @param docids   收藏文章docid列表
     * @param callback 删除收藏成功或失败回调
     */
    private void removeFromLocal(List<String> docids, Callback2 callback) {
        final CollectionDao dao = new CollectionDao(this.context);
        // Like saving, success means at least one row was deleted; ids with no row are skipped
        // silently.
        boolean success = false;
        for (String docid : docids) {
            if (dao.deleteByDocId(docid)) {
                unmarkCollected(docid);
                success = true;
            }
        }
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * 获取收藏列表
     *
     * @param request 收藏列表请求
     */
    public void collect(ImageRequest<String, RequestCallback<CollectionUnit>, CollectionUnit> request) {
        // The sign-in state at call time decides the source, whatever URL the request carries.
        if (UserAccountStore.getInstance().isLoggedIn()) {
            collectNetwork(request);
        } else {
            collectLocal(request);
        }
    }

    /**
     * 从本地数据库读取收藏列表
     *
     * @param request 收藏列表请求
     */
    private void collectLocal(ImageRequest<String, RequestCallback<CollectionUnit>, CollectionUnit> request) {
        // Reads every row at once; there is no paging for local data.
        List<CollectionSyncBean> list = new CollectionDao(context).queryAll();
        CollectionUnit collectionUnit = new CollectionUnit();
        // The paging fields are all set to 1, so the local list is presented as a single complete
        // page.
        collectionUnit.setCount(1);
        collectionUnit.setPage(1);
        collectionUnit.setPageSize(1);
        collectionUnit.setPageSum(1);
        collectionUnit.setList(new ArrayList<CollectionBean>());
        collectionUnit.setList_24(new ArrayList<CollectionBean>());
        List<CollectionBean> normalList = collectionUnit.getList();
        List<CollectionBean> aggregateList = collectionUnit.getAggregateList();
        for (CollectionSyncBean bean : list) {
            CollectionBean collectionBean = new CollectionBean(bean);
            // Items of type "gregnewslist" go into the aggregate list, and all others go into the
            // normal list.
            if ("gregnewslist".equals(collectionBean.getType())) {
                aggregateList.add(collectionBean);
            } else {
                normalList.add(collectionBean);
            }
        }
        final RequestCallback<CollectionUnit> callback = (RequestCallback<CollectionUnit>) request.getTarget();
        request.setResult(collectionUnit);
        // onLoadFinish runs on the calling thread; the result callbacks are posted to the main
        // thread.
        callback.onLoadFinish(request);
        // The result callbacks are posted only when the application class matches; otherwise just
        // onLoadFinish runs.
        if (context.getApplicationContext() instanceof IfengNewsApp) {
            ((IfengNewsApp) context.getApplicationContext()).getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The result was set to a non-null unit above, so the success branch is the
                    // one normally taken.
                    if (request.getResult() != null) {
                        callback.onLoadSuccess(request);
                    } else {
                        callback.onLoadFail(request);
                    }
                }
            });
        }
    }

    /**
     * 从网络获取收藏列表
     *
     * @param request 收藏列表请求
     */
    private void collectNetwork(ImageRequest<String, RequestCallback<CollectionUnit>, CollectionUnit> request) {
        // The request's own RequestCallback receives the server's result.
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * 声明某篇文章已经被收藏
     *
     * @param key Document ID of the collectable object
     */
    public void markCollected(String key) {
        // The value is always null; the map serves as a set of ids. Putting a key that is already
        // present moves it to the most recent end.
        cache.put(key, null);
    }

    /**
     * 声明某篇文章已取消收藏
     *
     * @param key Document ID of the collectable object
     */
    public void unmarkCollected(String key) {
        // The id is recorded in deletedIds even if it was not in the map; recording the same id
        // again has no effect.
        cache.remove(key);
        deletedIds.add(key);
    }

    /**
     * 每次收藏都会创建的一个对象，确保一次只收藏一组内容
     */
    public static class SyncBatchBuilder {
        private Context context;
        /**
         * submit hands over this same list without copying it, and the network success handler
         * walks it later.
         */
        private List<CollectionSyncBean> beans = new ArrayList<>();
        private Bundle bundle;
        private Callback2 callback;

        public SyncBatchBuilder(Context context, String ref) {
            this.context = context;
            // With an empty or null ref, no bundle is made and the dialog receives empty
            // arguments.
            if (!TextUtils.isEmpty(ref)) {
                bundle = new Bundle();
                bundle.putString("ifeng.page.attribute.ref", ref);
            }
        }

        /**
         * @param bean The collection bean
         * @return This object
         */
        public SyncBatchBuilder addBean(CollectionSyncBean bean) {
            beans.add(bean);
            return this;
        }

        /**
         * 添加list集合中bean到beans集合中
         *
         * @param list 收藏数据集合
         * @return {@code this}
         */
        public SyncBatchBuilder addBeans(List<CollectionSyncBean> list) {
            // A null or empty list is ignored; a non-empty one is appended in order, duplicates
            // included.
            if (list != null && !list.isEmpty()) {
                beans.addAll(list);
            }
            return this;
        }

        public SyncBatchBuilder setCallback(Callback2 callback) {
            this.callback = callback;
            return this;
        }

        public void submit() {
            // getInstance throws if init has not run.
            CollectionManager.getInstance().dispatchSync(context, beans, bundle, callback);
        }
    }

    /**
     * 每次删除收藏都会创建的一个对象，确保一次只删除一组内容
     */
    public static class IdBatchBuilder {

        private List<String> ids = new ArrayList<>();

        private Callback2 callback;

        public IdBatchBuilder addId(String id) {
            // Null or empty ids are dropped here.
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
            return this;
        }

        public IdBatchBuilder addIds(List<String> list) {
            // Unlike addId, the elements of the list are not checked for empty values.
            if (list != null && !list.isEmpty()) {
                ids.addAll(list);
            }
            return this;
        }

        public IdBatchBuilder setCallback(Callback2 callback) {
            this.callback = callback;
            return this;
        }

        public void submit() {
            // An empty id list ends in removeCollections without calling the callback.
            CollectionManager.getInstance().removeCollections(ids, callback);
        }

    }

    /**
     * After a sign-in or sign-out: the collected marks of the previous user are dropped.
     */
    public static void reset() {
        // Throws if init has not run; the in-memory map and file are not reloaded afterwards.
        CollectionManager manager = getInstance();
        if (manager.cache != null) {
            manager.cache.clear();
        }
        manager.deletedIds.clear();
        // Deletes the file named for the sign-in state at the moment of the call.
        manager.deleteCacheFile();
    }

    /**
     * Uploads the collections kept on this device for the signed-in user.
     */
    public static void sync() {
        getInstance().syncCollections();
    }

    public Set<String> getDeletedIds() {
        // Returns a copy, so the caller can iterate while further uncollects add to the set.
        return new HashSet<String>(deletedIds);
    }

    public void clearDeletedIds() {
        deletedIds.clear();
    }

    /**
     * Removes the collections of the given documents (doc ids joined with ","); ids are the
     * collection entries' own ids, which the removal does not need.
     */
    public void deleteCollections(String docIds, String ids, final DeleteCallback callback) {
        // Splits on commas, trims, and drops blank pieces: "a, b,,c " becomes [a, b, c].
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(docIds)) {
            for (String docId : Arrays.asList(docIds.split(","))) {
                if (!TextUtils.isEmpty(docId.trim())) {
                    list.add(docId.trim());
                }
            }
        }
        // If no id survives, the batch is empty and the callback is never called.
        newIdBuilder().addIds(list).setCallback(toCallback2(callback)).submit();
    }

    /**
     * Removes every collection known here: the marked documents and those kept on this device.
     */
    public void deleteAllCollections(DeleteCallback callback) {
        // The union of marked ids and database rows; the set merges ids that appear in both.
        Set<String> all = new HashSet<String>();
        if (cache != null) {
            all.addAll(cache.keySet());
        }
        for (CollectionSyncBean bean : new CollectionDao(context).queryAll()) {
            all.add(bean.getDocid());
        }
        // A union of exactly one id goes to the single-document endpoint.
        newIdBuilder().addIds(new ArrayList<String>(all)).setCallback(toCallback2(callback)).submit();
    }

    /**
     * Adapts a DeleteCallback to Callback2; status is 1 on success and 0 on failure, and a null
     * callback makes both methods do nothing.
     */
    private static Callback2 toCallback2(final DeleteCallback callback) {
        return new Callback2() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    DeleteCollectionResultBean bean = new DeleteCollectionResultBean();
                    bean.status = 1;
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    DeleteCollectionResultBean bean = new DeleteCollectionResultBean();
                    bean.status = 0;
                    callback.onFailure(bean);
                }
            }
        };
    }

    /**
     * Loads one page of the signed-in user's collections of the given type ("" for all).
     */
    public void loadCollections(int pageNum, String type, boolean refresh, LoadCallback callback) {
        // The format arguments are filled in the order uid, token, page number.
        String url = String.format(AppConfig.collectionUrl, UserAccountStore.getInstance().getString("uid"),
                UserAccountStore.getInstance().getString("token"), pageNum);
        if (!TextUtils.isEmpty(type)) {
            url = url + "&type=" + type;
        }
        // collect decides by sign-in state, so a signed-out call returns the whole local list and
        // ignores the URL, page and type.
        collect(newListRequest(UrlBuilder.build(url), refresh, callback));
    }

    /**
     * Loads the collections kept on this device (signed out); type and uid do not narrow them.
     */
    public void loadLocalCollections(String type, String uid, LoadCallback callback) {
        // Goes straight to the local database, whether or not an account is signed in.
        collectLocal(newListRequest("", false, callback));
    }

    private ImageRequest<String, RequestCallback<CollectionUnit>, CollectionUnit> newListRequest(String url,
            boolean refresh, final LoadCallback callback) {
        // Forwards the request's result to the LoadCallback; onLoadFinish is ignored.
        RequestCallback<CollectionUnit> target = new RequestCallback<CollectionUnit>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, CollectionUnit> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, CollectionUnit> request) {
                if (callback != null) {
                    callback.onSuccess(request.getResult());
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, CollectionUnit> request) {
                if (callback != null) {
                    callback.onFailure(request.getResult());
                }
            }
        };
        ImageRequest<String, RequestCallback<CollectionUnit>, CollectionUnit> request =
                new ImageRequest<String, RequestCallback<CollectionUnit>, CollectionUnit>(url, target,
                        CollectionUnit.class, ApiUrls.collectionUnitParser(), refresh, 259);
        // List results are never served from cache.
        request.setCacheable(false);
        return request;
    }

    public interface DeleteCallback {
        void onSuccess(DeleteCollectionResultBean result);

        void onFailure(DeleteCollectionResultBean result);
    }

    public interface LoadCallback {
        void onSuccess(CollectionUnit data);

        void onFailure(CollectionUnit data);
    }

    /**
     * The collected documents for the collection page: open while it shows, closed (written to
     * disk) when it goes.
     */
    public static class DocStore {


        /**
         * Does nothing; the id map is already live from init.
         */
        public void open() {
        }

        public boolean contains(String docId) {
            return getInstance().contains(docId);
        }

        /** A document opened from the collection page counts as collected until uncollected. */
        public void markOpened(String docId) {
            // Goes through markCollected, so this access also counts as the most recent use.
            getInstance().markCollected(docId);
        }

        public void remove(String docId) {
            getInstance().unmarkCollected(docId);
        }

        /**
         * Writes the current id map to the sign-in-dependent file.
         */
        public void close() {
            flushCache();
        }
    }

    /**
     * 收藏操作回调
     */
    public interface Callback2 {

        /**
         * 操作成功回调
         */
        void onSuccess();

        /**
         * 操作失败回调
         */
        void onFailure();
    }

    /**
     * 初始化本地Map集合
     */
    private void initCache() {
        // Capacity 100, load factor 0.75, and access order is true, so iteration runs from least
        // to most recently put or read.
        if (cache == null) {
            cache = new LinkedHashMap<String, String>(100, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry eldest) {
                    // Checked after each insertion: adding the 80th id makes the size 80, the
                    // eldest entry is dropped, and the map settles at 79 entries.
                    return size() >= 80;
                }
            };
        }
    }

    /**
     * 保存集合中数据到文件
     */
    private void persistCache() {
        // Writes a plain LinkedHashMap copy rather than the anonymous subclass, which holds a
        // reference to this manager. Any write error is swallowed.
        if (cache != null) {
            try {
                FileUtils2.writeSerializable(IfengNewsApp.getInstance().getFileStreamPath(getCacheFileName()),
                        new LinkedHashMap<>(cache));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 加载文件中数据到集合中
     */
    private void loadCache() {
        // A missing or unreadable file leaves loaded null, so the map starts empty.
        LinkedHashMap<String, String> loaded = null;
        try {
            // initCache builds the bounded map if needed; a map read successfully is copied into it.
            loaded = (LinkedHashMap<String, String>) FileUtils2.readSerializable(IfengNewsApp.getInstance().getFileStreamPath(getCacheFileName()));
        } catch (Exception ignored) {
            // cache will be initialized below.
        }
        initCache();
        if (loaded != null) {
            // The copy was written in access order, so putAll restores that order and re-applies
            // the size cap.
            cache.putAll(loaded);
        }
    }

    private String getCacheFileName() {
        // The name is a fixed prefix followed by the uid when signed in, or the device id when
        // not.
        final StringBuilder builder = new StringBuilder("ifeng_collect_");
        if (UserAccountStore.getInstance().isLoggedIn()) {
            builder.append(UserAccountStore.getInstance().getString("uid"));
        } else {
            builder.append(DeviceInfo.getDeviceId(context));
        }
        return builder.toString();
    }
}
