/*
 * Starts channel-list and interest-tag loads and routes their callbacks. A lazily created
 * singleton holds the application's data-manager Dispatcher. loadChannelUnits and enqueue go
 * through that dispatcher, while preloadChannel and loadInterestTags hand their ImageRequest to
 * the HTTP manager instead. Success callbacks write the accepted channel and its units into static
 * AppConfig fields, and the onLoadFinish hooks prune the parsed result or set it to null.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.interest.InterestOnlineTags;
import com.jaltavia.loader.Request;

import java.util.Iterator;
import java.util.List;

/**
 * 栏目列表请求管理器
 *
 */
public class ChannelRequestManager {
    private static ChannelRequestManager instance;
    /**
     * Queue that enqueue adds its wrapped requests to; it comes from the application's data
     * manager.
     */
    private final Dispatcher requestQueue;

    private ChannelRequestManager(Dispatcher requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * Created on the first call and then kept in a static field for reuse.
     */
    public static ChannelRequestManager getInstance() {
        if (instance == null) {
            instance = new ChannelRequestManager(IfengNewsApp.getInstance().getDataManager());
        }
        return instance;
    }

    /**
     * A request is sent only when the channel has both an id and an api; otherwise the call does
     * nothing.
     */
    public void preloadChannel(Context context, final Channel channel) {

        if ((!TextUtils.isEmpty(channel.getId()))
                && (!TextUtils.isEmpty(channel.getApi()))
        ) {
            String api = ChannelFragmentFactory.buildChannelApiUrl(channel);
            ImageRequest<?, ?, ChannelListUnits> task = new ImageRequest<String, Void, ChannelListUnits>(api,
                    new RequestCallback<ChannelListUnits>() {

                        @Override
                        public void onLoadFinish(ImageRequest<?, ?, ChannelListUnits> request) {
                        }

                        @Override
                        public void onLoadFail(ImageRequest<?, ?, ChannelListUnits> request) {

                            AppLogger2.debug("PreloadManager", "loadFail. preloadChannel = " + channel);
                        }

                        @Override
                        public void onLoadSuccess(ImageRequest<?, ?, ChannelListUnits> request) {
                            // A successful preload stores the channel, its units and the request
                            // URL as the current ones. isFirstLaunch is true only when the request
                            // state is 513.
                            AppConfig.currentChannel = channel;
                            AppConfig.channelListUnits = request.getResult();
                            AppConfig.currentChannelId = request.getUrl().toString();

                            if (request.getState() == 513) {
                                AppConfig.isFirstLaunch = true;
                            } else {
                                AppConfig.isFirstLaunch = false;
                            }
                        }

                    }, ChannelListUnits.class, ApiUrls.channelListParser(), false,
                    258, false);

            // Marks the request as a preload and attaches statistic parameters built from the
            // user's read record before it is queued.
            task.setPreload(true);

            task.setExtraParams(IfengListLoadableFragment.buildStatisticParams(context,
                    UserReadRecord.getInstance().getRecordMap()
            ));
            IfengNewsApp.getHttpManager().addRequest(task);
        }
    }

    /**
     * Uses the same id and api guard as preloadChannel, but builds the page URL and sends the
     * request through enqueue with the default policy.
     */
    public void loadChannelUnits(final Channel channel) {

        if ((!TextUtils.isEmpty(channel.getId()))
                && (!TextUtils.isEmpty(channel.getApi()))
        ) {

            // 加载新闻列表数据
            String channelPageUrl = ChannelFragmentFactory.buildChannelPageUrl(channel);

            ImageRequest<String, Void, ChannelListUnits> newTask = new ImageRequest<String, Void, ChannelListUnits>(channelPageUrl, new RequestCallback<ChannelListUnits>() {

                @Override
                public void onLoadFinish(ImageRequest<?, ?, ChannelListUnits> request) {
                    // Filtering runs only in state 513; in any other state the result is left as
                    // parsed.
                    if (request.getState() == 513) {
                        int pagenumber;
                        try {
                            // A URL without a numeric page parameter throws here, and the page is
                            // then treated as 1; for example, page=abc gives 1.
                            pagenumber = parsePageNumber(request.getUrl().toString());
                        } catch (Exception e) {
                            pagenumber = 1;
                            e.printStackTrace();
                        }
                        ChannelListUnits units = request.getResult();
                        if (units == null || units.size() < 1) {
                            request.setResult(null);
                        } else {
                            // Only the first page with exactly two units has its second unit
                            // filtered down to items with a thumbnail. Later pages, and first
                            // pages with one or three units, skip this step.
                            if (1 == pagenumber) {
                                if (units.size() == 2) {
                                    //第二部分剔除无图的新闻
                                    removeItemsWithoutThumbnail(units.get(1).getItem());
                                }
                            }
                            //剔除没标题的新闻
                            removeItemsWithoutTitle(units.get(0).getItem());
                            //新闻列表为空则认为解析失败。
                            if (units.get(0).getItem() == null
                                    || 0 == units.get(0).getItem().size() && pagenumber != 1
                                    || units.get(0).getItem().size() < 1) {
                                // Reached when the first unit's items are null or all were
                                // removed; for example, three items that all lack a title leave
                                // zero and clear the result.
                                request.setResult(null);
                            } else {
                                // Only a result that is kept updates the current channel and its
                                // URL in AppConfig.
                                AppConfig.currentChannelId = request.getUrl().toString();
                                AppConfig.currentChannel = channel;
                            }
                        }
                    }
                }

                @Override
                public void onLoadSuccess(ImageRequest<?, ?, ChannelListUnits> request) {

                }

                @Override
                public void onLoadFail(ImageRequest<?, ?, ChannelListUnits> request) {

                }

                // Integer.parseInt throws NumberFormatException when the parameter is missing or
                // is not a number; the caller catches it.
                private int parsePageNumber(String url) throws Exception {
                    return Integer.parseInt(Uri.parse(url).getQueryParameter("page"));
                }

                // Removes items in place through the iterator, keeping only non-null items with a
                // non-empty thumbnail; a null list is left alone.
                private void removeItemsWithoutThumbnail(List<ChannelItemBean> list) {
                    if (list != null) {
                        Iterator<ChannelItemBean> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            ChannelItemBean bean = iterator.next();
                            if (bean != null && !TextUtils.isEmpty(bean.getThumbnail())) {
                                continue;
                            }
                            iterator.remove();
                        }
                    }
                }

                // Removes items in place the same way, dropping null items and items whose title
                // is null or empty.
                private void removeItemsWithoutTitle(List<ChannelItemBean> list) {
                    if (list == null) {
                        return;
                    }
                    Iterator<ChannelItemBean> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        ChannelItemBean bean = iterator.next();
                        if (bean == null || TextUtils.isEmpty(bean.getTitle())) {
                            iterator.remove();
                        }
                    }
                }
            }, ChannelListUnits.class, ApiUrls.channelListParser(), false, 257);
            enqueue(newTask.setPolicy(ImageRequest.defaultPolicy));
        }
    }

    /**
     * 任务入队
     */
    public <Target, Result> void enqueue(final ImageRequest<?, Target, Result> task) {
        // Wraps the task in a JsonRequest whose listener passes success or failure to the task's
        // target, but only when that target is a RequestCallback; any other target gets no
        // notification.
        JsonRequest<Result> jsonRequest = new JsonRequest<Result>(task, new Request.Listener<Result>() {
            @Override
            public void onSuccess(ImageRequest<?, ?, Result> request) {
                Object callback = task.getTarget();
                if (callback instanceof RequestCallback) {
                    ((RequestCallback) callback).onLoadSuccess(task);
                }
            }

            @Override
            public void onFail(ImageRequest<?, ?, Result> request) {
                Object callback = task.getTarget();
                if (callback instanceof RequestCallback) {
                    ((RequestCallback) callback).onLoadFail(task);
                }
            }
        });

        jsonRequest.setTag(task.getTag());
        requestQueue.add(jsonRequest);
    }

    /**
     * Copies the task, forces type 257 and wraps it with a listener that does nothing, so no
     * callback fires through this wrapper. Nothing is queued here; the method returns what
     * setDispatcher returns after it points the request at the data manager.
     */
    public static <Result> Request loadSync(ImageRequest<?, ?, Result> task) {
        ImageRequest<?, ?, Result> newTask = new ImageRequest<String, Void, Result>(task);
        newTask.setType(257);
        Request<Result> r = new JsonRequest<Result>(newTask, new Request.Listener<Result>() {
            @Override
            public void onSuccess(ImageRequest<?, ?, Result> request) {
            }

            @Override
            public void onFail(ImageRequest<?, ?, Result> request) {
            }
        });
        return r.setDispatcher(IfengNewsApp.getInstance().getDataManager());
    }

    /**
     * 加载兴趣列表
     */
    public static void loadInterestTags(Context context) {
        // The URL is built from the context and AppConfig.taskDeadline, and the request is given
        // type 259.
        ImageRequest<String, Void, InterestOnlineTags> interestImageRequest =
                new ImageRequest<String, Void, InterestOnlineTags>(
                        UrlBuilder.build(context, AppConfig.taskDeadline),
                        new RequestCallback<InterestOnlineTags>() {
                            @Override
                            public void onLoadFinish(ImageRequest<?, ?, InterestOnlineTags> request) {
                                // An empty tag list is treated the same as a missing result.
                                if (request.getResult() == null
                                        || request.getResult().getList() == null
                                        || request.getResult().getList().size() == 0) {
                                    request.setResult(null);
                                }
                            }

                            @Override
                            public void onLoadFail(ImageRequest<?, ?, InterestOnlineTags> request) {

                            }

                            @Override
                            public void onLoadSuccess(ImageRequest<?, ?, InterestOnlineTags> request) {
                                // Stores the server's boot_show value as the dialog's default
                                // slide mode.
                                InterestSelectionDialog.defaultSlideMode = request.getResult().getBoot_show();
                            }
                        },
                        InterestOnlineTags.class,
                        ApiUrls.interestOnlineTagsParser(),
                        259);
        IfengNewsApp.getHttpManager().addRequest(interestImageRequest);
    }
}
