/*
 * Sends a share report to a server endpoint, plus an action statistic, for the article, slide set,
 * video or channel item last passed to setShareObject. The singleton keeps that object between
 * calls, so setShareObject must come before reportShare. reportShare returns silently when the
 * context, object or params is null, when AppConfig.phoneNumber is empty or when no user is logged
 * in. It then derives the document and subscription fields from the object's type, URL-encodes
 * several values, appends them with device and location data as query parameters, queues the
 * request and passes success or failure back to the listener.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.BaseBean;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.SlideBody;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 分享数据统计
 *
 */
public class ShareStatReporter {
    private static ShareStatReporter instance = null;
    /**
     * Shared by every caller of the singleton and kept until replaced. A later reportShare without
     * a fresh setShareObject therefore reports the previous object.
     */
    private Object shareObject;

    private ShareStatReporter() {
    }

    public static ShareStatReporter getInstance() {
        if (instance == null) {
            instance = new ShareStatReporter();
        }
        return instance;
    }

    public void reportShare(final Context context, final ShareInfo shareParams, final ShareResultListener listener) {
        if (context == null) {
            return;
        }
        if (shareObject == null) {
            return;
        }
        if (shareParams == null) {
            return;
        }
        // AppConfig.phoneNumber is the base of the report URL, so an empty value turns reporting
        // off.
        if (TextUtils.isEmpty(AppConfig.phoneNumber)) {
            return;
        }
        if (!UserAccountStore.getInstance().isLoggedIn()) {// 未登录
            return;
        }
        String docUrl = "";
        String subType = "";
        String docType = "";
        String subId = "";
        String subName = "";
        String docLink = "";
        // Each branch fills docUrl, docLink, docType and the sub fields, and returns early when
        // its id is empty. An object of any other type is not reported.
        if (shareObject instanceof DocUnit) {
            DocUnit docUnit = (DocUnit) shareObject;
            // A DocUnit without a body is skipped. Both docUrl and the formatted link use the meta
            // document id.
            if (docUnit.getBody() == null) {
                return;
            }
            docUrl = docUnit.getMeta().getDocumentId();
            String docId = docUnit.getMeta().getDocumentId();
            if (TextUtils.isEmpty(docId)) {
                return;
            }
            // AppConfig.urlHelp is used as a String.format pattern into which the document id is
            // inserted.
            docLink = String.format(AppConfig.urlHelp, docId);
            docType = StatisticUtil.ArticleType.NORMAL_ARTICLE.getAbbreviation();// 普通文章
            if (docUnit.getBody().getSubscribe() != null) {
                subId = docUnit.getBody().getSubscribe().getCateid();
                subName = docUnit.getBody().getSubscribe().getCatename();
                subType = docUnit.getBody().getSubscribe().getType();
            }
        } else if (shareObject instanceof SlideBody) {
            SlideBody slideBody = (SlideBody) shareObject;
            docUrl = slideBody.getDocumentId();
            String docId = slideBody.getDocumentId();
            if (TextUtils.isEmpty(docId)) {
                return;
            }
            docLink = String.format(AppConfig.urlHelp, docId);
            docType = StatisticUtil.ArticleType.SLIDE.getAbbreviation();// 图集

            if (slideBody.getSubscribe() != null) {
                subId = slideBody.getSubscribe().getCateid();
                subName = slideBody.getSubscribe().getCatename();
                // Slide and video subscription types collapse to two values: exactly "source"
                // stays "source", and anything else, null included, becomes "weMedia".
                if (TextUtils.equals("source", slideBody.getSubscribe().getType())) {
                    subType = "source";
                } else {
                    subType = "weMedia";
                }
            }

        } else if (shareObject instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) shareObject;
            // The video report id gets a "video_" prefix, so guid abc gives video_abc. The link is
            // built from the bare guid, with AppConfig.provinceName as the pattern.
            docUrl = "video_" + videoInfo.getGuid();
            String docId = videoInfo.getGuid();
            if (TextUtils.isEmpty(docId)) {
                return;
            }
            docLink = String.format(AppConfig.provinceName, docId);
            docType = StatisticUtil.ArticleType.PHVIDEO.getAbbreviation();// 视频

            if (videoInfo != null) {
                subId = videoInfo.getWemediaId();
                subName = videoInfo.getWemediaName();
                if (TextUtils.equals("source", videoInfo.getWemediaType())) {
                    subType = "source";
                } else {
                    subType = "weMedia";
                }
            }

        } else if (shareObject instanceof ChannelItemBean) {
            ChannelItemBean channelItemBean = (ChannelItemBean) shareObject;
            // Channel items report the static id as doc_url but build the link from getId(). Like
            // VideoInfo, they are labelled with the PHVIDEO type abbreviation.
            docUrl = channelItemBean.getStaticId();
            String docId = channelItemBean.getId();
            if (TextUtils.isEmpty(docId)) {
                return;
            }
            docLink = String.format(AppConfig.provinceName, docId);
            docType = StatisticUtil.ArticleType.PHVIDEO.getAbbreviation();// 视频

            if (channelItemBean.getLink() != null) {
                // The link origin fills both sub id and sub name.
                subId = channelItemBean.getLink().getOrigin();
                subName = channelItemBean.getLink().getOrigin();
                subType = channelItemBean.getLink().getType();
            }
        } else {
            return;
        }
        // 上报分享行为统计
        if (listener != null) {
            ActionStatistic.newActionStatistic().addId(docUrl)
                    .addSrc(subId)
                    .addType(StatisticUtil.StatisticRecordAction.share_newth)
                    .addCh(listener.sourceId)
                    .start();
        }
        // Null or empty content becomes "" before encoding. As an example, "a b&c" encodes to
        // "a+b%26c".
        String content = TextUtils.isEmpty(shareParams.content) ? "" : shareParams.content;
        try {
            content = URLEncoder.encode(content, "utf-8");
        } catch (Exception e) {
            content = "";
        }
        String shareImg = "";
        // Only the first image URL is reported as the thumbnail. With no images, an encoded empty
        // string is sent.
        if (shareParams.imageUrls != null && !shareParams.imageUrls.isEmpty()) {
            shareImg = shareParams.imageUrls.get(0);
        }
        if (TextUtils.isEmpty(shareImg)) {
            shareImg = "";
        }
        try {
            shareImg = URLEncoder.encode(shareImg, "utf-8");
        } catch (Exception e) {
            shareImg = "";
        }
        try {
            // If UrlEncodeUtil throws, docLink keeps its unencoded value and only the stack trace
            // is printed.
            docLink = UrlEncodeUtil.encodeUtf8(docLink);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String guid = UserAccountStore.getInstance().getString("uid");
        String token = UserAccountStore.getInstance().getString("token");
        String os = UrlBuilder.getOs();
        String deviceid = DeviceInfo.getDeviceId(context);
        String ip = CountFormatter.getIpAddress();
        if (TextUtils.isEmpty(ip)) {
            ip = "";
        }
        // Location falls back from the saved location name to DeviceInfo.getCity(), and then to
        // "".
        String location = LocationHelper.getSavedLocationName();
        if (TextUtils.isEmpty(location)) {
            location = DeviceInfo.getCity();
        }
        if (TextUtils.isEmpty(location)) {
            location = "";
        }
        String lon = DeviceInfo.getLongitude();
        String lat = DeviceInfo.getLatitude();
        String deviceType = DeviceInfo.getDeviceType();
        // A null subId makes URLEncoder.encode throw NullPointerException, which the catch turns
        // into "". The same holds for subName below.
        try {
            subId = URLEncoder.encode(subId, "utf-8");
        } catch (Exception e) {
            subId = "";
        }
        if (TextUtils.isEmpty(subId)) {
            subId = "";

        }
        try {
            subName = URLEncoder.encode(subName, "utf-8");
        } catch (Exception e) {
            subName = "";
        }
        if (TextUtils.isEmpty(subName)) {
            subName = "";
        }
        if (TextUtils.isEmpty(subType)) {
            subType = "";
        }
        // Only content, shareImg, docLink, subId and subName are URL-encoded. The other values are appended
        // as they are.
        String url = new StringBuilder(AppConfig.phoneNumber)
                .append("?")
                .append("guid=").append(guid)
                .append("&token=").append(token)
                .append("&os=").append(os)
                .append("&deviceid=").append(deviceid)
                .append("&ip_from=").append(ip)
                .append("&device_type=").append(deviceType)
                .append("&lon=").append(lon)
                .append("&lat=").append(lat)
                .append("&doc_url=").append(docUrl)
                .append("&doc_thumbnail=").append(shareImg)
                .append("&location=").append(location)
                .append("&doc_name=").append(content)
                .append("&doc_type=").append(docType)
                .append("&doc_link=").append(docLink)
                .append("&sub_id=").append(subId)
                .append("&sub_name=").append(subName)
                .append("&sub_type=").append(subType).toString();
        // The body is parsed as BaseBean, but only the outcome is used. On success shareParams
        // goes to listener.setContent, on failure listener.start is called, and neither runs
        // without a listener.
        ImageRequest request = new ImageRequest(url, new RequestCallback<BaseBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, BaseBean> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, BaseBean> request) {
                if (listener != null) {
                    listener.setContent(shareParams);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, BaseBean> request) {
                if (listener != null) {
                    listener.start();
                }
            }

        }, BaseBean.class, ApiUrls.baseBeanParser(), 257);
        // Queues the request on the app's shared HTTP manager.
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    public void setShareObject(Object shareObject) {
        this.shareObject = shareObject;
    }
}
