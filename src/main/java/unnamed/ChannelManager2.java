/*
 * Keeps the locally stored channel configuration in step with the server. downloadChannels fetches
 * the channel profile, and when the app version is unchanged it sends back the stored "additional"
 * data. Its callback persists the result through saveChannels, which prunes stale channels and
 * rewrites each group in order. It then notifies the static listener and, if requested, calls
 * uploadChannels, which posts the current default and more lists as JSON. Preferences carry the
 * state that links runs: the last additional data, the channel version and the software version.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ChannelOnlineEntity;
import com.tortemex.news2.bean.ChannelUpload;
import com.tortemex.news2.bean.ChannelUploadOnlineEntity;
import com.tortemex.news2.channel.entity.UploadChannelBean;
import com.tortemex.news2.channel.manager.ChannelId;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import com.google.gson.Gson;

@NBSInstrumented
public class ChannelManager2 {

    private static final String  TAG                      = ChannelManager2.class.getSimpleName();
    /**
     * A single process-wide listener, shared by every download; setListener replaces any earlier
     * one, and it may be null, in which case updates go unannounced.
     */
    private static       ChannelUpdateListener listener;

    public static void setListener(ChannelUpdateListener listener) {
        ChannelManager2.listener = listener;
    }

    /**
     * 上传频道申请。频道排序为更改后新的排序，请求后台同步（不用回调）
     */
    public static synchronized void uploadChannels() {
        // The base URL is built from AppConfig.publishTime; for a logged-in user the uid and token
        // are appended below as query parameters, not placed in the body.
        String url = UrlBuilder.build(AppConfig.publishTime);

        if (UserAccountStore.getInstance().isLoggedIn()) {
            url += "&guid=" + UserAccountStore.getInstance().getString("uid") + "&token=" + UserAccountStore.getInstance().getString("token");
        }
        HashMap<String, String> postParameters = new HashMap<>();

        // Since gson is declared as a Gson, the instrumented NBSGsonInstrumentation.toJson path is
        // the one taken; either way the body is the JSON of the default and more channel lists.
        String body = null;
        Gson gson = new Gson();
        ChannelUploadOnlineEntity uploadChannels = getUploadChannels();
        if (!(gson instanceof Gson)) {
            body = gson.toJson(uploadChannels);
        } else {
            body = NBSGsonInstrumentation.toJson(gson, uploadChannels);
        }

        // The JSON goes in a single "profile" form field of a POST request.
        postParameters.put("profile", body);
        Log.d(TAG, "uploadChannels body:" + body);
        // Every callback only logs or does nothing, so a failed upload goes unnoticed and is not
        // retried.
        ImageRequest mRequest = new ImageRequest(url, new RequestCallback<UploadChannelBean>() {

            @Override
            public void onLoadFinish(ImageRequest<?, ?, UploadChannelBean> arg0) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, UploadChannelBean> mRequest) {
                Log.d(TAG, "uploadChannels loadComplete");
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, UploadChannelBean> arg0) {

            }

        }, UploadChannelBean.class, ApiUrls.uploadChannelParser(), 257);

        // setPost(true) turns the request into a POST carrying postParameters; without it the
        // profile field would not reach the server as a form body.
        IfengNewsApp.getHttpManager().addRequest(mRequest.setPost(true).setParams(postParameters));
    }

    /**
     * 获取频道信息列表
     * 会将解析后的频道列表直接进行存储，存储完毕后通知监听器。
     */
    public static synchronized void downloadChannels(final boolean upload) {
        String url = UrlBuilder.build(AppConfig.authorId);
        // The guid is added whenever a uid is stored, whether or not the user counts as logged in,
        // and no token is sent.
        final String userId = UserAccountStore.getInstance().getString("uid");
        if (!TextUtils.isEmpty(userId)) {
            url += "&guid=" + userId;
        }

        //如果版本号未变，添加加载本地频道id列表；
        if (!upload && !isVersionChanged()){
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance());
            String additional = sp.getString("channel_additional", null);
            if (null != additional) {
                try {
                    // URL-encoded as UTF-8 because the stored value is raw text that may hold
                    // characters not allowed in a query string.
                    url += "&additional=" + URLEncoder.encode(additional, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "download channels url:" + url);

        ImageRequest mRequest = new ImageRequest(url, new RequestCallback<ChannelOnlineEntity>() {

            // Parsed channels are persisted here. Listener notification and the optional upload
            // happen in onLoadSuccess, and both steps skip a null result.
            @Override
            public void onLoadFinish(ImageRequest<?, ?, ChannelOnlineEntity> mRequest) {
                Log.d(TAG, "downloadChannels postExecut");
                // A null result, for example from a parse failure, skips saving entirely.
                ChannelOnlineEntity cNetBean = mRequest.getResult();
                if (null != cNetBean) {
                    try {
                        // A failure while saving is only logged. onLoadSuccess still notifies the
                        // listener for a non-null result.
                        saveChannels(cNetBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, ChannelOnlineEntity> mRequest) {
                Log.d(TAG, "downloadChannels loadComplete");
                // The null check repeats the one in onLoadFinish, so the listener fires and the
                // upload starts only for a parsed result.
                ChannelOnlineEntity cNetBean = mRequest.getResult();
                if (null != cNetBean) {
                    try {
                        if (null != listener) {
                            listener.onChannelsUpdated();
                        }
                        //频道更新后是否上传
                        if (upload) {
                            // The upload reads back the channels just saved, so the server
                            // receives the merged local state.
                            uploadChannels();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, ChannelOnlineEntity> arg0) {

            }

        }, ChannelOnlineEntity.class, ApiUrls.channelOnlineParser(), 257);
        // The request is only queued; the method returns before any channels are saved.
        IfengNewsApp.getHttpManager().addRequest(mRequest);
    }

    /**
     * 本次软件版本号
     */
    public static void saveSoftwareVersion() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance());
        // The current app version is recorded here, so isVersionChanged returns false on later
        // launches of the same build.
        sp.edit().putString("ifengNewsSoftwareVersion", AppInfoUtils.getAppVersion(IfengNewsApp.getInstance()).toString()).apply();
    }

    /**
     * 判断从上次启动软件与此次启动软件版本是否有变化。
     *
     * @return 如果版本变化，返回true；版本没有变化，返回false。
     */
    public static boolean isVersionChanged() {
        // With no version stored yet, as on a first install, the previous version reads as "0".
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance());
        //上次版本号
        String softwareVersionPre = sp.getString("ifengNewsSoftwareVersion", "0");
        //此次版本号
        String softwareVersionNow = AppInfoUtils.getAppVersion(IfengNewsApp.getInstance()).toString();
        //比较两者
        return !ConfigLoader.isVersionLessOrEqual(softwareVersionNow, softwareVersionPre);
    }

    /**
     * 存储频道相关信息。包括默认/推荐/离线/关注算法 频道列表
     * @param cNetBean 服务器返回的频道数据
     */
    public static void saveChannels(ChannelOnlineEntity cNetBean) {
        // An empty or missing default list aborts the whole save, so the local database and
        // preferences stay as they were.
        if (cNetBean == null || cNetBean.getDefaultChannel() == null || cNetBean.getDefaultChannel().isEmpty()) return;
        long start = System.currentTimeMillis();
        ChannelManager manager = new ChannelManager();
        // This must run before the groups are written. Only ids in the default, recommended, more
        // and video lists survive, and every other stored channel is deleted.
        removeDeletedChannels(manager, cNetBean);
        //prepare and update default channel
        prepareChannelGroup(manager, cNetBean.getDefaultChannel(), "default_channel", cNetBean.getUpdownsupportlist(), cNetBean.getFocusAlgorChannel());

        //prepare and update recommend channel
        prepareChannelGroup(manager, cNetBean.getRecomChannel(), "recom_channel", cNetBean.getUpdownsupportlist(), cNetBean.getFocusAlgorChannel());

        //prepare and update more channel
        prepareChannelGroup(manager, cNetBean.getMore(), "more_channel", cNetBean.getUpdownsupportlist(), cNetBean.getFocusAlgorChannel());
        // The video tag list is stored as a fourth group. Like the others, it is skipped by
        // prepareChannelGroup when null or empty.
        prepareChannelGroup(manager, cNetBean.getVideoTag(), "video_channel", cNetBean.getUpdownsupportlist(), cNetBean.getFocusAlgorChannel());

        //更新离线频道列表
        if (!cNetBean.getOfflineChannel().isEmpty()) {
            OfflineUtils.setHistoryChannels(cNetBean.getOfflineChannel());
        }

        //打印默认频道
        manager.printDefaultChannels(TAG);
        long finish = System.currentTimeMillis();
        Log.d(TAG, "update database: duration = " + (finish - start) + "ms");

        // The preferences are written only after the database groups, so the additional data and
        // versions mark a completed save.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance());
        //存储 additional 数据
        if (cNetBean.getAdditional() != null) {
            sp.edit().putString("channel_additional", cNetBean.getAdditional().toString()).apply();
        }
        //依据 version 存储相关数据
        if (cNetBean.getVersion() > 0) {
            sp.edit().putInt("channel_version", cNetBean.getVersion()).apply();
        }
        //存储软件版本
        saveSoftwareVersion();
    }

    /**
     * 去掉已经被删除的频道
     */
    private static void removeDeletedChannels(ChannelManager manager, ChannelOnlineEntity cNetBean) {
        // Every id from the four server lists is collected; a stored channel whose id appears in
        // none of them is deleted.
        ArrayList<Channel> list = new ArrayList<Channel>();
        list.addAll(cNetBean.getDefaultChannel());
        list.addAll(cNetBean.getRecomChannel());
        list.addAll(cNetBean.getMore());
        if (cNetBean.getVideoTag() != null) {
            list.addAll(cNetBean.getVideoTag());
        }
        ArrayList<String> idList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (Channel c : list) {
                if (null != c) {
                    idList.add(c.getId());
                }
            }
        }
        // contains on an ArrayList is linear, so the check costs saved × server entries, which
        // stays small for channel lists.
        ArrayList<Channel> savedList = manager.getAllChannels();
        for (Channel c : savedList) {
            if (c == null) continue;
            if (!idList.contains(c.getId())) {
                manager.deleteChannelById(c.getId());
            }
        }
    }

    /**
     * 准备每个Channel的ChannelType、Order、IsUpdownSupport属性，并从本地获取保存的channel，复制其AdSite、IsFrom属性
     *
     * @param manager 本地频道管理
     * @param channels 待处理的频道列表
     * @param type 频道分组类型
     * @param ids 支持上下翻的频道id
     * @param focusChannelIds 关注算法频道id
     */
    private static void prepareChannelGroup(ChannelManager manager, ArrayList<Channel> channels, String type, ArrayList<String> ids, ArrayList<String> focusChannelIds) {
        if (channels == null || channels.isEmpty()) {
            return;
        }
        // The order restarts at zero for each group, so order is a position within its own group
        // rather than across all channels.
        int order = 0;
        for (Channel channel : channels) {
            if (channel == null) continue;
            channel.setChType(type);
            // A channel counts as local by either its id or its type. It gets flag 1, and its
            // choicename falls back to its display name when empty.
            if (ChannelId.local.toString().equals(channel.getId()) || "local".equals(channel.getType())) {
                channel.setFlag(1);
                if (TextUtils.isEmpty(channel.getChoicename())) {
                    channel.setChoicename(channel.getName());
                }
            }
            // A search-sourced channel gets flag 2, which overrides flag 1 if it is also local.
            if ("search".equals(channel.getFrom())) {
                channel.setFlag(2);
            }
            if (ids != null && ids.contains(channel.getId())) {
                channel.setIsUpdownSupport(1);
            }
            if (focusChannelIds != null && focusChannelIds.contains(channel.getId())) {
                channel.setIsFocusAlgor(1);
            }
            //设置本地频道相应属性
            Channel mLocalChannel = manager.getChannelById(channel.getId());
            if (mLocalChannel != null) {
                channel.setDbId(mLocalChannel.getDbId());
                channel.setAdSite(mLocalChannel.getAdSite());
                channel.setAdRefreshSite(mLocalChannel.getAdRefreshSite());
                channel.setIsFrom(mLocalChannel.getIsFrom());
            }
            //设置order属性
            channel.setOrder(order++);
        }
        // The whole group is written in one batch after every channel has been prepared.
        manager.batchReplaceChannels(channels);
    }

    /**
     * 返回上传所需的频道信息。即默认频道、更多频道列表。
     *
     * @return 上传所需的频道信息
     */
    public static ChannelUploadOnlineEntity getUploadChannels() {
        // Only the default and more groups are read back; the recommended and video groups are not
        // uploaded.
        ChannelManager manager = new ChannelManager();
        ArrayList<Channel> defaultChannelList = manager.getDefaultChannels();
        ArrayList<Channel> moreChannelList = manager.getMoreChannels();

        ArrayList<ChannelUpload> defaultChannelUploadList = toUploadChannels(defaultChannelList);
        ArrayList<ChannelUpload> moreChannelUploadList = toUploadChannels(moreChannelList);

        ChannelUploadOnlineEntity channelOnlineEntity = new ChannelUploadOnlineEntity();
        channelOnlineEntity.setDefaultChannel(defaultChannelUploadList);
        channelOnlineEntity.setMore(moreChannelUploadList);

        return channelOnlineEntity;
    }

    /**
     * 频道信息转化为上传所需频道信息类型
     *
     * @param channels 待转化的频道信息
     * @return 转化后的频道信息列表
     */
    private static ArrayList<ChannelUpload> toUploadChannels(ArrayList<Channel> channels) {
        // A null or empty input gives an empty list, never null, so the JSON always has both
        // arrays.
        ArrayList<ChannelUpload> result = new ArrayList<>();
        if (channels == null || channels.isEmpty()) {
            return result;
        }
        for (Channel ch : channels) {
            // Six fields are copied: id, name, from, type, choicetype and choicename. The local
            // order, flags and ad fields are not part of the upload.
            ChannelUpload upload = new ChannelUpload();
            upload.setId(ch.getId());
            upload.setName(ch.getName());
            upload.setFrom(ch.getFrom());
            upload.setType(ch.getType());
            upload.setChoicetype(ch.getChoicetype());
            upload.setChoicename(ch.getChoicename());
            result.add(upload);
        }
        return result;
    }

}
