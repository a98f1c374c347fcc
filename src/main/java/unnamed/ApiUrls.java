/*
 * Holds request url templates and builds the response parsers that turn a server body string into
 * beans. Each factory call returns a fresh parser. Most parsers pass the body to Gson through the
 * NBSGsonInstrumentation wrapper, and in most of them parse just forwards to parseJson. They
 * differ on bad input: some return null for a null body, some swallow errors and return null or an
 * empty bean, and others rethrow as a java.text.ParseException at offset 0. A few reshape the
 * result, such as moving votes into rows of their own or rebuilding comment floors, with private
 * static helpers shared by the user-center parsers.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.bean.AccountBean;
import com.tortemex.news2.bean.AddDanmakuBean;
import com.tortemex.news2.bean.AddFriendsRecommendWraper;
import com.tortemex.news2.bean.AddFriendsWraper;
import com.tortemex.news2.bean.AddOrCancelSubscription;
import com.tortemex.news2.bean.AdvertZipReloadBean;
import com.tortemex.news2.bean.AliveMnBean;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.BaiduFuzzyMatchResult;
import com.tortemex.news2.bean.BaseBean;
import com.tortemex.news2.bean.BlockChainBean;
import com.tortemex.news2.bean.ChannelItem;
import com.tortemex.news2.bean.ChannelOnlineEntity;
import com.tortemex.news2.bean.CheckTokenBean;
import com.tortemex.news2.bean.CheckTokenDataBean;
import com.tortemex.news2.bean.ClientBaseConfigBean;
import com.tortemex.news2.comment.new_comment.CommentsBean;
import com.tortemex.news2.bean.user_main.UserMainRootData;
import com.tortemex.news2.bean.CommentCount;
import com.tortemex.news2.bean.VideoColumnUnit;
import com.tortemex.news2.bean.VideoColumnList;
import com.tortemex.news2.bean.VideoDetailBean;
import com.tortemex.news2.bean.CollectionCallback;
import com.tortemex.news2.bean.CollectionCallbackUnit;
import com.tortemex.news2.bean.CollectionUnit;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.CommentsData;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.DetailSearchVideo;
import com.tortemex.news2.bean.DocStatus;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.FeedsDetailBean;
import com.tortemex.news2.bean.FlowWinInfo;
import com.tortemex.news2.bean.FmChannelListBean;
import com.tortemex.news2.bean.FmChannelUnits;
import com.tortemex.news2.bean.FmWxPaymentBean;
import com.tortemex.news2.bean.FollowAndFansChannelInfo;
import com.tortemex.news2.bean.FollowedFriendsBean;
import com.tortemex.news2.bean.FreshNewsBean;
import com.tortemex.news2.bean.IMBaseBean;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.bean.KeepAliveApp;
import com.tortemex.news2.bean.LiveDanmakuBean;
import com.tortemex.news2.bean.LivetHeaderBean;
import com.tortemex.news2.bean.LocalChannelBean;
import com.tortemex.news2.bean.LocalChannelData;
import com.tortemex.news2.bean.MaxSecureVerifyTime;
import com.tortemex.news2.bean.MiPushInfoBean;
import com.tortemex.news2.bean.MiPushPayLoad;
import com.tortemex.news2.bean.MySubscriptionBean;
import com.tortemex.news2.bean.NeighborsInfos;
import com.tortemex.news2.bean.NewGalleryUnit;
import com.tortemex.news2.bean.NewMessageStateBean;
import com.tortemex.news2.bean.OfflineUnit;
import com.tortemex.news2.bean.PraiseListUnit;
import com.tortemex.news2.bean.ProvinceList;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.PurchaseZhiZhiResult;
import com.tortemex.news2.bean.ReadedPlace;
import com.tortemex.news2.bean.RedEnvelopStatusBean;
import com.tortemex.news2.bean.RedidentPushBean;
import com.tortemex.news2.bean.SearchKeyWord;
import com.tortemex.news2.bean.SearchSubList;
import com.tortemex.news2.bean.SearchSubscriptionList;
import com.tortemex.news2.bean.SearchSubscriptionNewList;
import com.tortemex.news2.bean.ShortVideoDetailBean;
import com.tortemex.news2.bean.SlideUnit;
import com.tortemex.news2.bean.SplashAdList;
import com.tortemex.news2.bean.SplashHistoryBean;
import com.tortemex.news2.bean.SplendidListUnits;
import com.tortemex.news2.bean.SplendidRecommendData;
import com.tortemex.news2.bean.SportMatchInfo;
import com.tortemex.news2.bean.StockBean;
import com.tortemex.news2.bean.SubQueryUnit;
import com.tortemex.news2.bean.SubSquareCategory;
import com.tortemex.news2.bean.SubSquareContent;
import com.tortemex.news2.bean.SubscriptionList;
import com.tortemex.news2.bean.SupportBean;
import com.tortemex.news2.bean.SurveyHttpResult;
import com.tortemex.news2.bean.SurveyUnit;
import com.tortemex.news2.bean.TopicDetailUnits;
import com.tortemex.news2.bean.UpLoadResult;
import com.tortemex.news2.bean.UploadMessage;
import com.tortemex.news2.bean.UploadPushTokenBean;
import com.tortemex.news2.bean.UploadUserInfoBean;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserAccountImageCallback;
import com.tortemex.news2.bean.UserCheckingState;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.bean.UserData;
import com.tortemex.news2.bean.UserFeedBackBean;
import com.tortemex.news2.bean.UserInfoMsgs;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.UserPersonInfo;
import com.tortemex.news2.bean.UserSysMsgBean;
import com.tortemex.news2.bean.VideoAdUnit;
import com.tortemex.news2.bean.VideoListChannelUnits;
import com.tortemex.news2.bean.VideoListUnit;
import com.tortemex.news2.bean.VideoLiveScheduleUnit;
import com.tortemex.news2.bean.VideoRelativeBean;
import com.tortemex.news2.bean.WakeUpDataBean;
import com.tortemex.news2.bean.WeMediaMainPageInfoBean;
import com.tortemex.news2.bean.WeMediaPageBean;
import com.tortemex.news2.bean.WeatherBean;
import com.tortemex.news2.bean.WonderfulMomentListUnits;
import com.tortemex.news2.bean.WriterChannelUnits;
import com.tortemex.news2.bean.event.EventActionResponse;
import com.tortemex.news2.bean.pushswitch.PushSwitch;
import com.tortemex.news2.bean.statistics.AdDislikeReasonBean;
import com.tortemex.news2.bean.statistics.DislikeReasonBean;
import com.tortemex.news2.bean.statistics.DnsInfoBean;
import com.tortemex.news2.bean.zhizhi.AlbumResponse;
import com.tortemex.news2.channel.entity.BeautyDetailBean;
import com.tortemex.news2.channel.entity.BeautyListBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.UploadChannelBean;
import com.tortemex.news2.comment.CommentListResult;
import com.tortemex.news2.comment.EmojiConfigInfo;
import com.tortemex.news2.goldcoinfeedback.FeedCallbackBean;
import com.tortemex.news2.hotsell.HotSellChannelUnit;
import com.tortemex.news2.interest.InterestOnlineTags;
import com.tortemex.news2.photo_text_live.entity.PhotoLiveVoteItem;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewBean;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewItem;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewTitleBean;
import com.tortemex.news2.photo_text_live.entity.PhotoTextVoteInfo;
import com.tortemex.news2.photo_text_live.entity.ReplayBean;
import com.tortemex.news2.photo_text_live.entity.TreadSupportResult;
import com.tortemex.news2.photo_text_live.entity.VoteRes;
import com.tortemex.news2.plot_module.bean.PlotTopicUnit;
import com.tortemex.news2.push.IPushBean;
import com.tortemex.news2.simpleLogin.RedPackageBean;
import com.tortemex.news2.sport_live_new.entity.Replyer;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForChatItems;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForLiveItem;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForLiveItems;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewReport;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewTitleBean;
import com.tortemex.news2.sport_live_new.entity.SportLiveVoteInfo;
import com.tortemex.news2.sport_live_new.entity.VoteItem;
import com.tortemex.news2.usercenter.bean.PacketContent;
import com.tortemex.news2.usercenter.bean.SnsBindState;
import com.tortemex.news2.usercenter.bean.UserBindResponse;
import com.tortemex.news2.usercenter.bean.UserCenterAdBean;
import com.tortemex.news2.usercenter.bean.UserCenterBean;
import com.tortemex.news2.usercenter.bean.UserCenterData;
import com.tortemex.news2.usercenter.bean.UserCenterItem;
import com.tortemex.news2.usercenter.bean.UserInfo;
import com.tortemex.news2.usercenter.bean.UserMessageBean;
import com.tortemex.news2.usercenter.bean.UserRealTimeInfo;
import com.tortemex.news2.video_module.domain.HomeVideo;
import com.tortemex.news2.video_module.domain.LiveInfo;
import com.tortemex.news2.video_module.model.WeMediaList;
import com.tortemex.news2.video_module.model.SubscribeWeMediaResult;
import com.tortemex.news2.vote.entity.VoteData;
import com.tortemex.news2.vote.entity.VoteResult;
import com.tortemex.share.wechat.WeChatBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口url
 **/
@NBSInstrumented
public class ApiUrls {

    /**
     * Charset name published for callers; it is a plain mutable static, not a constant.
     */
    public static String encoding = "UTF-8";
    //默认的页面尺寸
    public static String defaultPageSize = "18";

    /**
     * Page size kept as a string so it drops straight into a query; the smaller default above is
     * "18".
     */
    public static String defaultPageSizeLarge = "20";
    //公共参数
    private static String platformParams = "platformType=androidPhone";

    //版本号
    public static String adapterVersion = "1.0.0";
    //适配模块版本号的参数
    private static String adapterParam = "&adapterNo=" + adapterVersion;

    //表链接的版本号参数
    private static String protocolParam = "&protocol=1.0.0";
    /**
     * The same parameter as protocolParam, but carrying protocol 1.0.1 instead of 1.0.0.
     */
    private static String protocolParamV101 = "&protocol=1.0.1";

    //请求时间戳参数
    private static String timestampParam = "&t=" + System.currentTimeMillis();

    /**
     * Base host joined into every template below. The templates are concatenated once, when the
     * class initialises, so a later change to this field would not reach them.
     */
    private static String vcisHost = "https://vcis.example";
    private static String suggestHost = "https://so.example";

    /**
     * Ends with "?" and has no shared parameters built in, so the caller appends the whole query.
     */
    public static final String liveAddressUrl = vcisHost + "/api/liveAddress?";

    private static String subscribeInfoUrl = vcisHost + "/api/subscribeInfo?" + platformParams + "&weMediaID=%s&userID=%s" + adapterParam + protocolParam
            + "&t=%s";

    /**
     * Template behind buildSubscribeUrl. The placeholders, in order, are weMediaID, userID,
     * operate and t. operate is a %d, so it needs an integer. The platform, adapter and protocol
     * parameters are fixed in between.
     */
    private static String subscribeUrl = vcisHost + "/api/subscribe?" + platformParams + "&weMediaID=%s&userID=%s&operate=%d" + adapterParam + protocolParam
            + "&t=%s";

    /**
     * Bare endpoint ending in "?"; unlike its neighbours it is not final, so other code may
     * reassign it.
     */
    public static String weMediaCateUrl = vcisHost + "/api/sdk/weMediaCate?";

    /**
     * Bare endpoint ending in "?"; the caller supplies the full query.
     */
    public static final String weMediaVideoListUrl = vcisHost + "/api/sdk/weMediaVideoList?";

    /**
     * Same shape as the video list endpoint: host, path and a trailing "?".
     */
    public static final String homePageListUrl = vcisHost + "/api/sdk/homePageList?";
    /** A phone login request: the login url, then the phone, the login type and the sms code. */
    public static final String LOGIN_URL_FORMAT = "%s?mobile=%s&type=%s&code=%s";

    private static String recommendWordUrl = vcisHost + "/api/recommendWord?" + platformParams + adapterParam + "&keyWordType=hot" + protocolParam;

    private static String suggestUrl = suggestHost + "/suggest?";

    private static String vapppcUrl = vcisHost + "/api/vapppc?";

    private static String weMediaVideoApiUrl = vcisHost + "/api/weMediaVideoList?" + platformParams + "&weMediaID=%s&userID=%s&type=%s&pageNo=%s" +
            "&pageSize=%s" + adapterParam + protocolParamV101 + "&t=%s";

    private static String weMediaCateApiUrl = vcisHost + "/api/weMediaCate?" + platformParams + adapterParam + protocolParam + "&t=%s";

    private static String weMediaListUrl = vcisHost + "/api/weMediaList?" + platformParams + "&weMediaCid=%s&userID=%s&pageNo=%s&pageSize=%s&positionId=%s"
            + adapterParam + protocolParam + "&t=%s";

    private static String searchWeMediaUrl = vcisHost + "/api/searchWeMedia?" + platformParams + "&keyword=%s&userID=%s&pageSize=%s&positionId=%s"
            + adapterParam + protocolParam + "&t=%s";

    private static String subscribeWeMediaUrl = vcisHost + "/api/subscribeWeMedia?" + platformParams + "&userID=%s&pageSize=%s&positionId=%s"
            + adapterParam + protocolParam + "&t=%s";
    private static String weMediaRecommendUrl = vcisHost + "/api/weMediaRecommendList?" + platformParams + "&userID=%s&recommendId=%s&pageSize=%s&positionId=%s"
            + adapterParam + protocolParam + "&t=%s";

    /**
     * Fills subscribeUrl positionally, with no URL-encoding. For example, ("m1", "u1", 1, "c9")
     * yields ...weMediaID=m1&userID=u1&operate=1...&t=c9, so the cv argument lands in the t
     * parameter.
     */
    public static String buildSubscribeUrl(String weMediaId, String uid, int operation, String cv) {
        return String.format(subscribeUrl, weMediaId, uid, operation, cv);
    }


    /**
     * Generic mapper behind many factories. parse gives the body and the stored class to Gson
     * through the instrumentation wrapper. Any exception is printed and rethrown as a
     * ParseException at offset 0, so callers get either the mapped object or that exception.
     */
    @NBSInstrumented
    static class GsonParser<T> implements ResponseParser<T> {
        /**
         * Each factory call builds a new GsonParser, so this Gson is never shared between parser
         * instances.
         */
        Gson gson = new Gson();
        /**
         * The runtime class Gson maps onto; the wildcard lets a subclass of T stand in for T.
         */
        Class<? extends T> type;

        GsonParser(Class<? extends T> type) {
            this.type = type;
        }

        @Override
        public T parse(String json) throws ParseException {
            try {
                return NBSGsonInstrumentation.fromJson(gson, json, type);
            } catch (Exception e) {
                e.printStackTrace();
                // No failure position is tracked, so every rethrown ParseException carries offset
                // 0 and the original message.
                throw new ParseException(e.getMessage(), 0);
            }
        }
    }

    /**
     * Plain Gson mapping, with the ParseException policy of GsonParser.
     */
    public static ResponseParser<FollowAndFansChannelInfo> followAndFansChannelParser() {
        return new GsonParser<>(FollowAndFansChannelInfo.class);
    }

    /**
     * Custom parser: a JSON null body gives an empty unit rather than null.
     */
    public static ResponseParser<PlotTopicUnit> plotTopicParser() {
        return new PlotTopicParser();
    }

    /**
     * Custom parser that requires a top-level object; see TopicDetailParser.
     */
    public static ResponseParser<TopicDetailUnits> topicDetailParser() {
        return new TopicDetailParser();
    }

    public static ResponseParser<MaxSecureVerifyTime> maxSecureVerifyParser() {
        return new GsonParser<>(MaxSecureVerifyTime.class);
    }

    public static ResponseParser<SurveyUnit> surveyUnitParser() {
        return new GsonParser<>(SurveyUnit.class);
    }

    /**
     * Custom parser whose result shape depends on the response code; see
     * UserAccountCallbackParser.
     */
    public static ResponseParser<UserAccountCallbackUnit> userAccountCallbackParser() {
        return new UserAccountCallbackParser();
    }

    public static ResponseParser<UserAccountImageCallback> userAccountImageParser() {
        return new GsonParser<>(UserAccountImageCallback.class);
    }

    public static ResponseParser<SurveyHttpResult> surveyHttpResultParser() {
        return new GsonParser<>(SurveyHttpResult.class);
    }

    /**
     * Anonymous pass-through. parse returns the body unchanged, null included, and does not throw.
     * parseJson is only the target parse forwards to.
     */
    public static ResponseParser<String> stringParser() {
        return new ResponseParser<String>() {
            @Override
            public String parse(String json) throws ParseException {
                return parseJson(json);
            }

            public String parseJson(String json) throws ParseException {
                return json;
            }
        };
    }

    /**
     * Pass-through like stringParser: whatever comes in goes out unchanged, and a null body stays
     * null.
     */
    static class NullableStringParser implements ResponseParser<String> {
        private NullableStringParser() {}

        @Override
        public String parse(String json) throws ParseException {
            return parseJson(json);
        }

        public String parseJson(String json) throws ParseException {
            return json == null ? null : json;
        }
    }

    /**
     * Public so callers can name the type. The private constructor means that, outside ApiUrls,
     * docUnitParser is the only way to create one.
     */
    @NBSInstrumented
    public static class DocUnitParser implements ResponseParser<DocUnit> {
        private DocUnitParser() {}

        @Override
        public DocUnit parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Maps the whole body, prepares the article body and stamps an expiry. Every failure is
         * printed and rethrown as a ParseException, including a null mapping result or a missing
         * body.
         */
        public DocUnit parseJson(String json) throws ParseException {
            try {
                Gson gson = new Gson();
                DocUnit docUnit = NBSGsonInstrumentation.fromJson(gson, json, DocUnit.class);
                // Reading the document id from meta may fail. That failure is dropped so the rest
                // of the article still parses.
                try {
                    docUnit.getDocumentIdfromMeta();
                } catch (Exception e) {
                    // 忽略异常
                }
                // getBody() must be non-null here. A null body throws, and the outer catch turns
                // it into a ParseException. The chained setters run in the order shown.
                docUnit.getBody()
                        .setImgJson()
                        .setTipImgJson()
                        .setExtSlidesJson()
                        .setVideoJson()
                        .setLiveStreamJson();
                // 三分钟后过期
                long timeValid = System.currentTimeMillis() + 3 * 60 * 1000;
                // Example: parsed at T ms, the body expires at T + 180000 ms. The int product
                // 3*60*1000 is far below the int limit, so it cannot overflow before being added
                // to the long.
                docUnit.getBody().setExpiredTime(timeValid);
                return docUnit;
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
        }
    }

    /**
     * Returns a parser that accepts an object, an array or JSON null at the top level.
     */
    public static ResponseParser<VideoListUnit> videoListUnitParser() {
        return new VideoListUnitParser();
    }

    @NBSInstrumented
    static class VideoListUnitParser implements ResponseParser<VideoListUnit> {
        private VideoListUnitParser() {}

        @Override
        public VideoListUnit parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Unwraps the top level before mapping. An object is used as is, an array contributes its
         * first element, and JSON null gives an empty VideoListUnit. Any exception becomes a
         * ParseException after its trace is printed.
         */
        public VideoListUnit parseJson(String json) throws ParseException {
            try {
                JsonParser parser = new JsonParser();
                JsonElement jsonElement = parser.parse(json);

                JsonObject jsonObject = null;
                if (jsonElement.isJsonObject()) {
                    jsonObject = jsonElement.getAsJsonObject();
                } else if (jsonElement.isJsonArray()) {
                    // Only element 0 is used. An empty array throws here and ends as a
                    // ParseException, and so does a first element that is not an object.
                    jsonObject = jsonElement.getAsJsonArray().get(0).getAsJsonObject();
                } else if (jsonElement.isJsonNull()) {
                    // JSON null gives a non-null empty unit. A bare primitive matches no branch,
                    // so it leaves jsonObject null and that null is handed to parseRoot.
                    return new VideoListUnit();
                }

                return parseRoot(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
        }

        /**
         * Maps the object the caller chose with a fresh Gson; it is called with whatever
         * jsonObject parseJson ended with.
         */
        private VideoListUnit parseRoot(JsonObject jsonObject) {
            Gson gson = new Gson();
            VideoListUnit videoListUnit = new VideoListUnit();
            videoListUnit = NBSGsonInstrumentation.fromJson(gson, jsonObject, VideoListUnit.class);
            return videoListUnit;
        }
    }

    /**
     * Returns a parser that swallows failures and reports them only as a null result.
     */
    public static ResponseParser<VideoLiveScheduleUnit> videoLiveScheduleParser() {
        return new VideoLiveScheduleParser();
    }

    @NBSInstrumented
    static class VideoLiveScheduleParser implements ResponseParser<VideoLiveScheduleUnit> {
        private VideoLiveScheduleParser() {}

        @Override
        public VideoLiveScheduleUnit parse(String response) throws ParseException {
            return parseJson(response);
        }

        /**
         * Mapping failures are swallowed and leave data null, so null is the only failure signal
         * callers get.
         */
        public VideoLiveScheduleUnit parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            VideoLiveScheduleUnit data = null;
            try {
                data = NBSGsonInstrumentation.fromJson(gson, json, VideoLiveScheduleUnit.class);
            } catch (Exception e) {
                //do nothing just return null
            }
            return data;
        }
    }

    /**
     * Plain Gson mapping of the gallery bean, with failures rethrown as ParseException.
     */
    public static ResponseParser<NewGalleryUnit> newGalleryParser() {
        return new GsonParser<>(NewGalleryUnit.class);
    }

    /**
     * Same pass-through as NullableStringParser: the body comes back unchanged and null stays
     * null.
     */
    public static ResponseParser<String> nullableStringParser() {
        return new NullableStringParser();
    }

    public static ResponseParser<SlideUnit> slideUnitParser() {
        return new SlideUnitParser();
    }

    public static ResponseParser<CommentsData> commentsDataParser() {
        return new CommentsDataParser();
    }

    public static ResponseParser<WakeUpDataBean> wakeUpDataParser() {
        return new WakeUpDataParser();
    }

    public static ResponseParser<OfflineUnit> offlineUnitParser() {
        return new OfflineUnitParser();
    }

    public static ResponseParser<IPushBean> pushBeanParser() {
        return new PushBeanParser();
    }

    public static ResponseParser<MiPushInfoBean> miPushInfoParser() {
        return new GsonParser<>(MiPushInfoBean.class);
    }

    public static ResponseParser<MiPushPayLoad> miPushPayloadParser() {
        return new GsonParser<>(MiPushPayLoad.class);
    }

    /**
     * Returns the concrete DocUnitParser type, so callers can also call parseJson directly.
     */
    public static DocUnitParser docUnitParser() {
        return new DocUnitParser();
    }

    public static ResponseParser<Replyer> replyerParser() {
        return new ReplyerParser();
    }

    /**
     * Returns the concrete class rather than the interface type, like several factories further
     * down.
     */
    public static TreadSupportParser treadSupportParser() {
        return new TreadSupportParser();
    }

    public static ResponseParser<PhotoTextNewTitleBean> photoTextNewTitleParser() {
        return new PhotoTextNewTitleParser();
    }

    public static ResponseParser<SplashAdList> splashAdListParser() {
        return new SplashAdListParser();
    }

    public static ResponseParser<SportLiveNewTitleBean> sportLiveNewTitleParser() {
        return new SportLiveNewTitleParser();
    }

    /**
     * allowDuplicate decides whether a valid vote gets a row of its own; see fillVotes.
     */
    public static ResponseParser<PhotoTextNewItem> photoTextNewItemParser(boolean allowDuplicate) {
        return new PhotoTextNewItemParser(allowDuplicate);
    }

    /**
     * Maps a live item list and then moves votes out of the content rows. Its behaviour is fixed
     * per instance by allowDuplicate.
     */
    @NBSInstrumented
    static class PhotoTextNewItemParser implements ResponseParser<PhotoTextNewItem> {
        /**
         * When true, each valid vote is copied into a new row right after its source. When false,
         * votes are only stripped from their rows.
         */
        private boolean allowDuplicate = false;

        public PhotoTextNewItemParser(boolean allowDuplicate) {
            this.allowDuplicate = allowDuplicate;
        }

        @Override
        public PhotoTextNewItem parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Gson exceptions are not caught here, so a malformed body propagates uncaught rather than
         * as a ParseException. After mapping, both the data and tops lists go through fillVotes.
         */
        public PhotoTextNewItem parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            PhotoTextNewItem photoTextNewItem;
            if (gson != null) {
                photoTextNewItem = NBSGsonInstrumentation.fromJson(gson, json, PhotoTextNewItem.class);
                if (photoTextNewItem != null) {
                    fillVotes(photoTextNewItem.getData());
                    fillVotes(photoTextNewItem.getTops());
                }
            } else {
                photoTextNewItem = null;
            }
            return photoTextNewItem;
        }

        /**
         * Walks the list by index while inserting into it. For a bean with a valid vote and
         * allowDuplicate set, counts of "0" become "1", and a new bean holding the vote plus the
         * source's lr_id, rltId and id goes right after it. Every bean that had a vote loses it.
         * Example: [A(valid vote), B] becomes [A, V, B] with the flag and [A, B] without it.
         */
        private void fillVotes(List<PhotoTextNewBean> photoTextNewBeans) {
            if (photoTextNewBeans == null) {
                return;
            }
            int beanSize = photoTextNewBeans.size();
            for (int i = 0; i < beanSize; ++i) {
                PhotoTextNewBean photoTextNewBean = photoTextNewBeans.get(i);
                // Null entries and rows without a vote are skipped and left exactly as they are.
                if (photoTextNewBean == null || photoTextNewBean.getVote() == null) {
                    continue;
                }
                if (photoTextNewBean.getVote().isValid() && allowDuplicate) {
                    PhotoTextNewBean vote = new PhotoTextNewBean();
                    for (PhotoLiveVoteItem item : photoTextNewBean.getVote().getOptions()) {
                        // Only the exact string "0" is changed. Other counts, null included, stay
                        // as sent.
                        if ("0".equals(item.getCount())) {
                            item.setCount("1");
                        }
                    }
                    vote.setVote(photoTextNewBean.getVote());
                    vote.setLr_id(photoTextNewBean.getLr_id());
                    vote.setRltId(photoTextNewBean.getRltId());
                    vote.setId(photoTextNewBean.getId());
                    // Stepping i and beanSize together skips the row just inserted and still
                    // reaches the last original element. Without ++beanSize the final source row
                    // would fall outside the loop.
                    ++i;
                    photoTextNewBeans.add(i, vote);
                    ++beanSize;
                }
                // Runs for every row that had a vote, valid or not, so a vote ends up only on its
                // inserted row or nowhere.
                photoTextNewBean.setVote(null);
            }
        }
    }

    public static ResponseParser<VoteData> voteDataParser() {
        return new VoteDataParser();
    }

    @NBSInstrumented
    static class VoteDataParser implements ResponseParser<VoteData> {
        private VoteDataParser() {}

        @Override
        public VoteData parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * A null body gives null. Gson exceptions are not caught and propagate to the caller.
         */
        public VoteData parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            return (json != null) ? NBSGsonInstrumentation.fromJson(gson, json, VoteData.class) : null;
        }
    }

    public static ResponseParser<VoteResult> voteResultParser() {
        return new VoteResultParser();
    }

    @NBSInstrumented
    static class VoteResultParser implements ResponseParser<VoteResult> {
        private VoteResultParser() {}

        @Override
        public VoteResult parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Same as VoteDataParser: null in gives null out, and mapping exceptions propagate
         * uncaught.
         */
        public VoteResult parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            return (json != null) ? NBSGsonInstrumentation.fromJson(gson, json, VoteResult.class) : null;
        }
    }

    /**
     * Maps the upload response directly with Gson; uploadMessageCustomParser reads the same fields
     * by hand instead.
     */
    public static ResponseParser<UploadMessage> uploadMessageParser() {
        return new GsonParser<>(UploadMessage.class);
    }

    /**
     * Hand-written reader that accepts fileUrl either as a plain string or as an object of
     * variants.
     */
    public static ResponseParser<UploadMessage> uploadMessageCustomParser() {
        return new UploadMessageParser();
    }

    @NBSInstrumented
    static class UploadMessageParser implements ResponseParser<UploadMessage> {
        private UploadMessageParser() {}

        @Override
        public UploadMessage parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Reads the response with org.json. Absent keys leave their fields untouched, except err,
         * which gets placeholder text. Any JSON error drops the whole result to null.
         */
        public UploadMessage parseJson(String json) throws ParseException {
            UploadMessage um = new UploadMessage();
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                if (jsonObject.has("err")) {
                    um.setErr(jsonObject.getString("err"));
                } else {
                    // A missing err gets a fixed message instead of staying unset, so a
                    // successfully parsed message always carries some err text.
                    um.setErr("找不到err");
                }
                if (jsonObject.has("status")) {
                    um.setStatus(jsonObject.getString("status"));
                }
                if (jsonObject.has("rid")) {
                    um.setRid(jsonObject.getString("rid"));
                }
                if (jsonObject.has("callback")) {
                    um.setCallback(jsonObject.getString("callback"));
                }
                // optJSONObject returns null when fileUrl is absent or is not an object, so a
                // plain string value is handled by the first branch.
                JSONObject jsonObject2 = jsonObject.optJSONObject("fileUrl");
                if (jsonObject2 == null) {
                    if (jsonObject.has("fileUrl")) {
                        um.setFileUrl(jsonObject.getString("fileUrl"));
                    }
                } else {
                    // Variant keys are tried in the order mp4, 350, 550, 1000, and the first one
                    // present wins; for example, {"550":"a","1000":"b"} gives "a". If none is
                    // present, fileUrl stays unset.
                    if (jsonObject2.has("mp4")) {
                        um.setFileUrl(jsonObject2.getString("mp4"));
                    } else if (jsonObject2.has("350")) {
                        um.setFileUrl(jsonObject2.getString("350"));
                    } else if (jsonObject2.has("550")) {
                        um.setFileUrl(jsonObject2.getString("550"));
                    } else if (jsonObject2.has("1000")) {
                        um.setFileUrl(jsonObject2.getString("1000"));
                    }
                }
                if (jsonObject.has("vpicUrl")) {
                    um.setVpicUrl(jsonObject.getString("vpicUrl"));
                }
            } catch (Exception e) {
                // A failure anywhere discards the fields already set and returns null.
                um = null;
            }
            return um;
        }
    }

    /**
     * Direct Gson mapping; replayBeanCustomParser instead extracts the video address from
     * data.transcoding.
     */
    public static ResponseParser<ReplayBean> replayBeanParser() {
        return new GsonParser<>(ReplayBean.class);
    }

    public static ResponseParser<ReplayBean> replayBeanCustomParser() {
        return new ReplayBeanParser();
    }

    @NBSInstrumented
    static class ReplayBeanParser implements ResponseParser<ReplayBean> {
        private ReplayBeanParser() {}

        @Override
        public ReplayBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Fills replayTmp and publishes it as the result only at the very end, so every early exit
         * and every caught exception returns null.
         */
        public ReplayBean parseJson(String json) throws ParseException {
            ReplayBean replay = null;
            ReplayBean replayTmp = new ReplayBean();
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                // A code of 1 ends the parse with null before data is read.
                if (jsonObject.getInt("code") == 1) {
                    return replay;
                }
                JSONObject data = jsonObject.getJSONObject("data");
                // data, its vpic and its transcoding object are all required; a missing one throws
                // and gives null.
                replayTmp.setVpic(data.getString("vpic"));
                JSONObject transcoding = data.getJSONObject("transcoding");
                String mp4 = "";
                // A missing mp4 is tolerated and treated as empty, so the fallbacks below are
                // tried.
                try {
                    mp4 = transcoding.getString("mp4");
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(mp4)) {
                    // Fallbacks are read with getString in the order 350, 550, 1000. Each key
                    // reached must exist, because a missing one throws and the result is null.
                    // Example: {"mp4":"","350":"","550":"x"} gives mp4 "x".
                    String _350 = transcoding.getString("350");
                    if (TextUtils.isEmpty(_350)) {
                        String _550 = transcoding.getString("550");
                        if (TextUtils.isEmpty(_550)) {
                            String _1000 = transcoding.getString("1000");
                            if (!TextUtils.isEmpty(_1000)) {
                                replayTmp.setMp4(_1000);
                            } else {
                                // When every variant is empty the result is null, even though vpic
                                // was already read.
                                return replay;
                            }
                        } else {
                            replayTmp.setMp4(_550);
                        }
                    } else {
                        replayTmp.setMp4(_350);
                    }
                } else {
                    replayTmp.setMp4(mp4);
                }
                replay = replayTmp;
            } catch (Exception e) {
            }
            return replay;
        }
    }

    public static ResponseParser<SportLiveNewForChatItems> sportLiveNewChatParser() {
        return new SportLiveNewChatParser();
    }

    @NBSInstrumented
    static class SportLiveNewChatParser implements ResponseParser<SportLiveNewForChatItems> {
        private SportLiveNewChatParser() {}

        @Override
        public SportLiveNewForChatItems parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * A null body gives null; mapping errors propagate uncaught.
         */
        public SportLiveNewForChatItems parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            return (json != null) ? NBSGsonInstrumentation.fromJson(gson, json, SportLiveNewForChatItems.class) : null;
        }
    }

    public static ResponseParser<SportLiveNewForLiveItems> sportLiveNewLiveParser() {
        return new SportLiveNewLiveParser();
    }

    @NBSInstrumented
    static class SportLiveNewLiveParser implements ResponseParser<SportLiveNewForLiveItems> {
        private SportLiveNewLiveParser() {}

        @Override
        public SportLiveNewForLiveItems parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Maps the live list, then inserts a vote-only row right after each item with a valid
         * vote, raising counts of "0" to "1". Unlike fillVotes this always happens, and only the
         * vote and id are copied. Every item that had a vote loses it. Example: [A(valid),
         * B(invalid)] becomes [A, V, B], and neither A nor B keeps a vote.
         */
        public SportLiveNewForLiveItems parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            SportLiveNewForLiveItems sportLiveNewForLiveItems = null;
            if (json != null) {
                sportLiveNewForLiveItems = NBSGsonInstrumentation.fromJson(gson, json, SportLiveNewForLiveItems.class);
                if (sportLiveNewForLiveItems != null) {
                    List<SportLiveNewForLiveItem> sportLiveNewForLiveItemList = sportLiveNewForLiveItems.getData();
                    if (sportLiveNewForLiveItemList != null) {
                        int size = sportLiveNewForLiveItemList.size();
                        for (int i = 0; i < size; ++i) {
                            SportLiveNewForLiveItem item = sportLiveNewForLiveItemList.get(i);
                            if (item == null) {
                                continue;
                            }
                            if (item.getVote() == null) {
                                continue;
                            }
                            if (item.getVote().isValid()) {
                                for (VoteItem voteItem : item.getVote().getList()) {
                                    // Only the exact string "0" is replaced. getList() must be
                                    // non-null for a valid vote, because it is iterated directly.
                                    if ("0".equals(voteItem.getNum())) {
                                        voteItem.setNum("1");
                                    }
                                }
                                SportLiveNewForLiveItem voteItemm = new SportLiveNewForLiveItem();
                                voteItemm.setVote(item.getVote());
                                voteItemm.setId(item.getId());
                                // Stepping i and size together skips the inserted row while still
                                // reaching the final original item.
                                ++i;
                                sportLiveNewForLiveItemList.add(i, voteItemm);
                                size = size + 1;
                            }
                            item.setVote(null);
                        }
                    }
                }
            }
            return sportLiveNewForLiveItems;
        }
    }

    public static ResponseParser<SportLiveNewReport> sportLiveNewReportParser() {
        return new SportLiveNewReportParser();
    }

    @NBSInstrumented
    static class SportLiveNewReportParser implements ResponseParser<SportLiveNewReport> {
        private SportLiveNewReportParser() {}

        @Override
        public SportLiveNewReport parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * A null body gives null; mapping exceptions propagate uncaught.
         */
        public SportLiveNewReport parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            return (json != null) ? NBSGsonInstrumentation.fromJson(gson, json, SportLiveNewReport.class) : null;
        }
    }

    /**
     * Direct Gson mapping; failures become ParseException.
     */
    public static ResponseParser<SubscriptionList> subscriptionListParser() {
        return new GsonParser<>(SubscriptionList.class);
    }

    public static ResponseParser<SearchSubList> searchSubListParser() {
        return new GsonParser<>(SearchSubList.class);
    }

    /**
     * Mapping failures are printed and give null rather than an exception.
     */
    public static ResponseParser<ChannelListUnits> channelListParser() {
        return new ChannelListParser();
    }

    /**
     * Mapping failures are swallowed silently and give null.
     */
    public static ResponseParser<WeMediaPageBean> weMediaPageParser() {
        return new WeMediaPageParser();
    }

    public static ResponseParser<WonderfulMomentListUnits> wonderfulMomentParser() {
        return new WonderfulMomentParser();
    }

    /**
     * Same result type as channelListParser, but the body is read as local channel data and
     * reshaped into three units.
     */
    public static ResponseParser<ChannelListUnits> localChannelParser() {
        return new LocalChannelParser();
    }

    /**
     * A failed mapping returns null without logging anything.
     */
    public static ResponseParser<WeatherBean> weatherParser() {
        return new WeatherParser();
    }

    public static ResponseParser<WriterChannelUnits> writerChannelParser() {
        return new WriterChannelParser();
    }

    public static ResponseParser<HotSellChannelUnit> hotSellChannelParser() {
        return new HotSellChannelParser();
    }

    /**
     * Also returns ChannelListUnits; all the work is done by VideoListChannelUnits.
     */
    public static ResponseParser<ChannelListUnits> videoListChannelParser() {
        return new VideoListChannelParser();
    }

    public static ResponseParser<SplendidListUnits> splendidListParser() {
        return new SplendidListParser();
    }

    public static ResponseParser<SplendidRecommendData> splendidRecommendParser() {
        return new SplendidRecommendParser();
    }

    public static ResponseParser<ChannelListUnit> channelListUnitParser() {
        return new ChannelListUnitParser();
    }

    public static ResponseParser<DetailSearchVideo> detailSearchVideoParser() {
        return new DetailSearchVideoParser();
    }

    public static ResponseParser<SubQueryUnit> subQueryUnitParser() {
        return new GsonParser<>(SubQueryUnit.class);
    }

    public static ResponseParser<AddOrCancelSubscription> addOrCancelSubscriptionParser() {
        return new GsonParser<>(AddOrCancelSubscription.class);
    }

    public static ResponseParser<WeChatBean> weChatParser() {
        return new GsonParser<>(WeChatBean.class);
    }

    public static ResponseParser<UserCenterItem> userCenterItemParser() {
        return new UserCenterItemParser();
    }

    public static ResponseParser<UserMessageBean> userMessageParser() {
        return new UserMessageParser();
    }

    public static ResponseParser<UserFeedBackBean> userFeedBackParser() {
        return new UserFeedBackParser();
    }

    public static ResponseParser<UserRealTimeInfo> userRealTimeParser() {
        return new UserRealTimeInfoParser();
    }

    public static ResponseParser<UserCenterAdBean> userCenterAdParser() {
        return new UserCenterAdParser();
    }

    public static ResponseParser<DislikeReasonBean> dislikeReasonParser() {
        return new DislikeReasonParser();
    }

    /**
     * The list result is read through a TypeToken; failures become ParseException.
     */
    public static ResponseParser<List<AdDislikeReasonBean>> adDislikeListParser() {
        return new AdDislikeListParser();
    }

    public static ResponseParser<FmWxPaymentBean> fmWxPaymentParser() {
        return new GsonParser<>(FmWxPaymentBean.class);
    }

    /**
     * A null body gives null; failures become ParseException.
     */
    public static ResponseParser<ConfigurationInfo> configurationInfoParser() {
        return new ConfigurationInfoParser();
    }

    public static ResponseParser<DnsInfoBean> dnsInfoParser() {
        return new DnsInfoParser();
    }

    public static ResponseParser<MySubscriptionBean> mySubscriptionParser() {
        return new GsonParser<>(MySubscriptionBean.class);
    }

    /**
     * Uses a Gson with a custom adapter for primitive int fields; failures give null.
     */
    public static ResponseParser<ChannelOnlineEntity> channelOnlineParser() {
        return new ChannelOnlineParser();
    }

    /**
     * keepUptimes controls whether the promoted first floor takes the top comment's uptimes; see
     * keepFirstFloor.
     */
    public static ResponseParser<UserCenterData> userCenterDataParser(boolean keepUptimes) {
        return new UserCenterDataParser(keepUptimes);
    }

    public static ResponseParser<UserCreditMessage> userCreditParser() {
        return new GsonParser<>(UserCreditMessage.class);
    }

    public static ResponseParser<UserInfoMsgs> userInfoMsgsParser() {
        return new GsonParser<>(UserInfoMsgs.class);
    }

    public static ResponseParser<UserLoginBean> userLoginParser() {
        return new GsonParser<>(UserLoginBean.class);
    }

    public static ResponseParser<SupportBean> supportParser() {
        return new GsonParser<>(SupportBean.class);
    }

    public static ResponseParser<UpLoadResult> upLoadResultParser() {
        return new GsonParser<>(UpLoadResult.class);
    }

    public static ResponseParser<ArrayList<ChannelItem>> channelItemListParser() {
        return new ChannelItemListParser();
    }

    public static ResponseParser<FollowedFriendsBean> followedFriendsParser() {
        return new GsonParser<>(FollowedFriendsBean.class);
    }

    public static ResponseParser<List<SearchKeyWord>> searchKeyWordListParser() {
        return new SearchKeyWordListParser();
    }

    public static ResponseParser<SearchSubscriptionList> searchSubscriptionParser() {
        return new SearchSubscriptionParser();
    }

    /**
     * The body must contain a "{" followed later by a ";"; see StockParser.
     */
    public static ResponseParser<StockBean> stockParser() {
        return new StockParser();
    }

    public static ResponseParser<BlockChainBean> blockChainParser() {
        return new BlockChainParser();
    }

    public static ResponseParser<SearchSubscriptionNewList> searchSubscriptionNewParser() {
        return new SearchSubscriptionNewParser();
    }

    public static ResponseParser<ProvinceList<IfengProvince>> provinceListParser() {
        return new ProvinceListParser();
    }

    /**
     * Returns null unless "ts" was read as an Integer.
     */
    public static ResponseParser<Integer> timestampParser() {
        return new TimestampParser();
    }

    public static ResponseParser<CollectionUnit> collectionUnitParser() {
        return new CollectionUnitParser();
    }

    public static ResponseParser<CollectionCallbackUnit> collectionCallbackUnitParser() {
        return new CollectionCallbackUnitParser();
    }

    public static ResponseParser<CollectionCallback> collectionCallbackParser() {
        return new CollectionCallbackParser();
    }

    public static ResponseParser<BeautyListBean> beautyListParser() {
        return new BeautyListParser();
    }

    public static ResponseParser<BeautyDetailBean> beautyDetailParser() {
        return new BeautyDetailParser();
    }

    /**
     * Returns a list, never null; see VideoAdListParser.
     */
    public static ResponseParser<ArrayList<VideoAdUnit>> videoAdListParser() {
        return new VideoAdListParser();
    }

    public static ResponseParser<VideoAdUnit> videoAdUnitParser() {
        return new VideoAdUnitParser();
    }

    public static ResponseParser<SubSquareCategory> subSquareCategoryParser() {
        return new SubSquareCategoryParser();
    }

    public static ResponseParser<SubSquareContent> subSquareContentParser() {
        return new SubSquareContentParser();
    }

    public static ResponseParser<VoteRes> voteResParser() {
        return new VoteResParser();
    }

    public static ResponseParser<PhotoTextVoteInfo> photoTextVoteParser() {
        return new PhotoTextVoteParser();
    }

    public static ResponseParser<SportLiveVoteInfo> sportLiveVoteParser() {
        return new SportLiveVoteParser();
    }

    public static ResponseParser<FmChannelUnits> fmChannelUnitsParser() {
        return new FmChannelUnitsParser();
    }

    public static ResponseParser<AudioDetailItem> audioDetailParser() {
        return new AudioDetailParser();
    }

    public static ResponseParser<FmChannelListBean> fmChannelListParser() {
        return new GsonParser<>(FmChannelListBean.class);
    }

    public static ResponseParser<ReadedPlace> readedPlaceParser() {
        return new ReadedPlaceParser();
    }

    public static ResponseParser<UserPersonInfo> userPersonInfoParser() {
        return new UserPersonInfoParser();
    }

    public static ResponseParser<SplashHistoryBean> splashHistoryParser() {
        return new SplashHistoryParser();
    }

    public static ResponseParser<LivetHeaderBean> livetHeaderParser() {
        return new LivetHeaderParser();
    }

    public static ResponseParser<AlbumResponse> albumResponseParser() {
        return new AlbumResponseParser();
    }

    public static ResponseParser<PushSwitch> pushSwitchParser() {
        return new PushSwitchParser();
    }

    public static ResponseParser<SportMatchInfo> sportMatchInfoParser() {
        return new SportMatchInfoParser();
    }

    public static ResponseParser<DocStatus> docStatusParser() {
        return new DocStatusParser();
    }

    public static ResponseParser<LiveDanmakuBean> liveDanmakuParser() {
        return new LiveDanmakuParser();
    }

    public static ResponseParser<AddDanmakuBean> addDanmakuParser() {
        return new AddDanmakuParser();
    }

    public static ResponseParser<WeMediaList> weMediaListParser() {
        return new WeMediaListParser();
    }

    public static ResponseParser<HomeVideo> homeVideoParser() {
        return new HomeVideoParser();
    }

    public static ResponseParser<AccountBean> accountParser() {
        return new GsonParser<>(AccountBean.class);
    }

    public static ResponseParser<UserSysMsgBean> userSysMsgParser() {
        return new GsonParser<>(UserSysMsgBean.class);
    }

    public static ResponseParser<IMBaseBean> imBaseParser() {
        return new GsonParser<>(IMBaseBean.class);
    }

    /**
     * Builds the same GsonParser for IMBaseBean as imBaseParser, so the two behave identically.
     */
    public static ResponseParser<IMBaseBean> imBaseCustomParser() {
        return new GsonParser<IMBaseBean>(IMBaseBean.class);
    }

    /**
     * Returns the concrete class rather than ResponseParser, as many factories below do, which
     * also exposes parseJson to callers.
     */
    public static LiveInfoParser liveInfoParser() {
        return new LiveInfoParser();
    }

    public static ResponseParser<PurchaseResult> purchaseResultParser() {
        return new PurchaseResultParser();
    }

    public static ResponseParser<ClientBaseConfigBean> clientBaseConfigParser() {
        return new ClientBaseConfigParser();
    }

    public static ResponseParser<FlowWinInfo> flowWinInfoParser() {
        return new FlowWinInfoParser();
    }

    public static UploadPushTokenParser uploadPushTokenParser() {
        return new UploadPushTokenParser();
    }

    public static AdvertZipReloadParser advertZipReloadParser() {
        return new AdvertZipReloadParser();
    }

    public static UploadChannelParser uploadChannelParser() {
        return new UploadChannelParser();
    }

    public static UserBindResponseParser userBindResponseParser() {
        return new UserBindResponseParser();
    }

    public static SnsBindStateParser snsBindStateParser() {
        return new SnsBindStateParser();
    }

    public static CommentListResultParser commentListResultParser() {
        return new CommentListResultParser();
    }

    public static RedEnvelopStatusParser redEnvelopStatusParser() {
        return new RedEnvelopStatusParser();
    }

    public static FeedsDetailParser feedsDetailParser() {
        return new FeedsDetailParser();
    }

    public static PraiseListUnitParser praiseListUnitParser() {
        return new PraiseListUnitParser();
    }

    public static NewMessageStateParser newMessageStateParser() {
        return new NewMessageStateParser();
    }

    public static PacketContentParser packetContentParser() {
        return new PacketContentParser();
    }

    public static FreshNewsParser freshNewsParser() {
        return new FreshNewsParser();
    }

    public static BaiduFuzzyMatchParser baiduFuzzyMatchParser() {
        return new BaiduFuzzyMatchParser();
    }

    public static NeighborsInfosParser neighborsInfosParser() {
        return new NeighborsInfosParser();
    }

    public static StringListParser stringListParser() {
        return new StringListParser();
    }

    public static SubscribeWeMediaParser subscribeWeMediaParser() {
        return new SubscribeWeMediaParser();
    }

    public static KeepAliveAppParser keepAliveAppParser() {
        return new KeepAliveAppParser();
    }

    public static InterestOnlineTagsParser interestOnlineTagsParser() {
        return new InterestOnlineTagsParser();
    }

    public static BaseBeanParser baseBeanParser() {
        return new BaseBeanParser();
    }

    public static AliveMnParser aliveMnParser() {
        return new AliveMnParser();
    }

    /**
     * The parser ignores the body entirely; see EmptyObjectParser.
     */
    public static EmptyObjectParser emptyObjectParser() {
        return new EmptyObjectParser();
    }

    public static AddFriendsParser addFriendsParser() {
        return new AddFriendsParser();
    }

    public static AddFriendsRecommendParser addFriendsRecommendParser() {
        return new AddFriendsRecommendParser();
    }

    public static RedidentPushParser redidentPushParser() {
        return new RedidentPushParser();
    }

    public static UploadUserInfoParser uploadUserInfoParser() {
        return new UploadUserInfoParser();
    }

    public static UserCheckingStateParser userCheckingStateParser() {
        return new UserCheckingStateParser();
    }

    public static CheckTokenParser checkTokenParser() {
        return new CheckTokenParser();
    }

    public static ResponseParser<PurchaseZhiZhiResult> purchaseZhiZhiParser() {
        return new PurchaseZhiZhiParser();
    }

    public static ResponseParser<RedPackageBean> redPackageParser() {
        return new RedPackageParser();
    }

    /**
     * A third pass-through: like stringParser and nullableStringParser, it returns the body
     * unchanged.
     */
    public static ResponseParser<String> plainStringParser() {
        return new StringParser();
    }

    public static ResponseParser<FeedCallbackBean> feedCallbackParser() {
        return new FeedCallbackParser();
    }

    public static WeMediaMainPageParser weMediaMainPageParser() {
        return new WeMediaMainPageParser();
    }

    public static EmojiConfigParser emojiConfigParser() {
        return new EmojiConfigParser();
    }

    public static ResponseParser<EventActionResponse> eventActionResponseParser() {
        return new EventActionResponseParser();
    }

    /**
     * Public with an implicit public constructor, so it can be created without a factory. Any
     * failure is swallowed and gives null.
     */
    @NBSInstrumented
    public static class EventActionResponseParser implements ResponseParser<EventActionResponse> {
        @Override
        public EventActionResponse parse(String json) throws ParseException {
            return parseJson(json);
        }

        public EventActionResponse parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            EventActionResponse bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, EventActionResponse.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * No factory shown builds it; it is created directly. A null body gives null, and a mapping
     * failure is printed and rethrown as ParseException.
     */
    @NBSInstrumented
    public static class ShortVideoDetailParser implements ResponseParser<ShortVideoDetailBean> {
        @Override
        public ShortVideoDetailBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public ShortVideoDetailBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            ShortVideoDetailBean bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, ShortVideoDetailBean.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * A null body gives null; mapping failures are printed and rethrown as ParseException.
     */
    @NBSInstrumented
    static class EmojiConfigParser implements ResponseParser<EmojiConfigInfo> {
        private EmojiConfigParser() {}

        @Override
        public EmojiConfigInfo parse(String json) throws ParseException {
            return parseJson(json);
        }

        public EmojiConfigInfo parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            EmojiConfigInfo bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, EmojiConfigInfo.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Public and created directly. Null gives null, and failures become ParseException after their
     * trace is printed.
     */
    @NBSInstrumented
    public static class ChannelItemBeanParser implements ResponseParser<ChannelItemBean> {
        @Override
        public ChannelItemBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public ChannelItemBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            ChannelItemBean bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, ChannelItemBean.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Same policy as ChannelItemBeanParser: null in gives null, and errors become ParseException.
     */
    @NBSInstrumented
    public static class VideoRelativeParser implements ResponseParser<VideoRelativeBean> {
        @Override
        public VideoRelativeBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public VideoRelativeBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            VideoRelativeBean bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, VideoRelativeBean.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * No null check. The body goes straight to Gson, and every failure is printed and rethrown as
     * ParseException.
     */
    @NBSInstrumented
    public static class WeMediaMainPageParser implements ResponseParser<WeMediaMainPageInfoBean> {
        private WeMediaMainPageParser() {}

        @Override
        public WeMediaMainPageInfoBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public WeMediaMainPageInfoBean parseJson(String json) throws ParseException {
            try {
                Gson gson = new Gson();
                return NBSGsonInstrumentation.fromJson(gson, json, WeMediaMainPageInfoBean.class);
            }catch (Exception e){
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
        }
    }

    /**
     * Catches every exception, so failures are only printed and give null.
     */
    @NBSInstrumented
    static class FeedCallbackParser implements ResponseParser<FeedCallbackBean> {
        private FeedCallbackParser() {}

        @Override
        public FeedCallbackBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public FeedCallbackBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            // Logs the raw body at error level under the tag "tag" on every call, before parsing.
            Log.e("tag","feedback------"+json);
            FeedCallbackBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, FeedCallbackBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }
    }

    /**
     * Returns the body unchanged; parse cannot fail.
     */
    static class StringParser implements ResponseParser<String> {
        private StringParser() {}

        @Override
        public String parse(String json) throws ParseException {
            return parseJson(json);
        }

        public String parseJson(String json) throws ParseException {
            return json;
        }
    }

    /**
     * Failures are printed and give null; no exception reaches the caller.
     */
    @NBSInstrumented
    static class RedPackageParser implements ResponseParser<RedPackageBean> {
        private RedPackageParser() {}

        @Override
        public RedPackageBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public RedPackageBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            RedPackageBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, RedPackageBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }
    }

    /**
     * Same policy as RedPackageParser: the failure is printed and the result is null.
     */
    @NBSInstrumented
    static class PurchaseZhiZhiParser implements ResponseParser<PurchaseZhiZhiResult> {
        private PurchaseZhiZhiParser() {}

        @Override
        public PurchaseZhiZhiResult parse(String json) throws ParseException {
            return parseJson(json);
        }

        public PurchaseZhiZhiResult parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            PurchaseZhiZhiResult bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, PurchaseZhiZhiResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }
    }

    /**
     * Reads the token-check response by hand with org.json. A null or empty body returns null
     * without parsing. Otherwise every key is optional, and only a malformed body fails, as a
     * ParseException with no printed trace.
     */
    @NBSInstrumented
    public static class CheckTokenParser implements ResponseParser<CheckTokenBean> {
        private CheckTokenParser() {}

        @Override
        public CheckTokenBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public CheckTokenBean parseJson(String json) throws ParseException {
            try {
                CheckTokenBean bean = null;
                if (!TextUtils.isEmpty(json)) {
                    bean = new CheckTokenBean();
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                    // code is set only when the key exists; optInt then falls back to 0 for a
                    // value that is not a number.
                    if (jsonObject.has("code")) {
                        bean.setCode(jsonObject.optInt("code"));
                    }
                    if (jsonObject.has("msgcode")) {
                        bean.setMsgcode(jsonObject.optString("msgcode",""));
                    }
                    if (jsonObject.has("message")) {
                        bean.setMessage(jsonObject.optString("message",""));
                    }
                    if (jsonObject.has("data")) {
                        // data is used only when it is an object. A string or array leaves the
                        // bean without data; for example, {"code":0,"data":"x"} gives code 0 and
                        // no data.
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject != null) {
                            CheckTokenDataBean dataBean = new CheckTokenDataBean();
                            // The data bean is attached before it is filled. The fields set below
                            // still appear, because the outer bean holds the same instance.
                            bean.setData(dataBean);
                            if (dataObject.has("guid")) {
                                dataBean.setGuid(dataObject.optString("guid"));
                            }
                            if (dataObject.has("realNameStatus")) {
                                dataBean.setRealNameStatus(dataObject.optString("realNameStatus"));
                            }
                            if (dataObject.has("res")) {
                                dataBean.setRes(dataObject.optString("res"));
                            }
                        }
                    }
                }
                return bean;
            } catch (Exception e) {
                throw new ParseException(e.getMessage(), 0);
            }
        }
    }

    /**
     * No null guard; failures are printed and rethrown as ParseException.
     */
    @NBSInstrumented
    public static class UserCheckingStateParser implements ResponseParser<UserCheckingState> {
        private UserCheckingStateParser() {}

        @Override
        public UserCheckingState parse(String json) throws ParseException {
            return parseJson(json);
        }

        public UserCheckingState parseJson(String json) throws ParseException {
            try {
                Gson gson = new Gson();
                return NBSGsonInstrumentation.fromJson(gson, json, UserCheckingState.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
        }
    }

    /**
     * Same as UserCheckingStateParser: direct mapping, with a ParseException on failure.
     */
    @NBSInstrumented
    public static class UploadUserInfoParser implements ResponseParser<UploadUserInfoBean> {
        private UploadUserInfoParser() {}

        @Override
        public UploadUserInfoBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public UploadUserInfoBean parseJson(String json) throws ParseException {
            try {
                Gson gson = new Gson();
                return NBSGsonInstrumentation.fromJson(gson, json, UploadUserInfoBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
        }
    }

    /**
     * Direct mapping; any failure is printed and rethrown as ParseException.
     */
    @NBSInstrumented
    public static class RedidentPushParser implements ResponseParser<RedidentPushBean> {
        private RedidentPushParser() {}

        @Override
        public RedidentPushBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public RedidentPushBean parseJson(String json) throws ParseException {
            try {
                Gson gson = new Gson();
                return NBSGsonInstrumentation.fromJson(gson, json, RedidentPushBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
        }
    }

    /**
     * Public and created without a factory; failures are swallowed and give null.
     */
    @NBSInstrumented
    public static class PushSwitchParser implements ResponseParser<PushSwitch> {
        @Override
        public PushSwitch parse(String json) throws ParseException {
            return parseJson(json);
        }

        public PushSwitch parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            PushSwitch ps = null;
            try {
                ps = NBSGsonInstrumentation.fromJson(gson, json, PushSwitch.class);
            } catch (Exception e) {
                //donothing
            }
            return ps;
        }
    }

    @NBSInstrumented
    public static class AlbumResponseParser implements ResponseParser<AlbumResponse> {
        @Override
        public AlbumResponse parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Logs the raw body at debug level under "Parsers". On failure only the exception message
         * is logged and null is returned.
         */
        public AlbumResponse parseJson(String json) throws ParseException {
            Log.d("Parsers", "albumData = " + json);
            Gson gson = new Gson();
            try {
                return NBSGsonInstrumentation.fromJson(gson, json, AlbumResponse.class);
            } catch (Exception e) {
                Log.d("Parsers", "e:" + e.getMessage());
                return null;
            }
        }
    }

    /**
     * Does not throw: a null body gives null, and a failed mapping is printed and also gives null.
     */
    @NBSInstrumented
    public static class AddFriendsRecommendParser implements ResponseParser<AddFriendsRecommendWraper> {
        private AddFriendsRecommendParser() {}

        @Override
        public AddFriendsRecommendWraper parse(String json) throws ParseException {
            return parseJson(json);
        }

        public AddFriendsRecommendWraper parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            try {
                if (null != json) {
                    return NBSGsonInstrumentation.fromJson(gson, json, AddFriendsRecommendWraper.class);
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Same policy as AddFriendsRecommendParser: null for a null body or any failure.
     */
    @NBSInstrumented
    public static class AddFriendsParser implements ResponseParser<AddFriendsWraper> {
        private AddFriendsParser() {}

        @Override
        public AddFriendsWraper parse(String json) throws ParseException {
            return parseJson(json);
        }

        public AddFriendsWraper parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            try {
                if (null != json) {
                    return NBSGsonInstrumentation.fromJson(gson, json, AddFriendsWraper.class);
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Ignores the body completely and returns a new Object, so the caller gets a non-null result
     * for any input, even null.
     */
    public static class EmptyObjectParser implements ResponseParser<Object> {
        private EmptyObjectParser() {}

        @Override
        public Object parse(String json) throws ParseException {
            return new Object();
        }
    }

    @NBSInstrumented
    public static class AliveMnParser implements ResponseParser<AliveMnBean> {
        private AliveMnParser() {}

        @Override
        public AliveMnBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Maps only the "mn" object. It is cut out with org.json, turned back into text and handed
         * to Gson. A null body, a missing "mn" or a bad mapping all give null. Example:
         * {"mn":{...},"x":1} maps the inner object and ignores x.
         */
        public AliveMnBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            try {
                if (null != json) {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                    JSONObject mnObject = jsonObject.getJSONObject("mn");
                    return NBSGsonInstrumentation.fromJson(gson, NBSJSONObjectInstrumentation.toString(mnObject), AliveMnBean.class);
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * A null body or a mapping failure gives null; failures are printed first.
     */
    @NBSInstrumented
    static class BaseBeanParser implements ResponseParser<BaseBean> {
        private BaseBeanParser() {}

        @Override
        public BaseBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public BaseBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            BaseBean bean = null;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, BaseBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }
    }

    /**
     * Null gives null. A failure is printed, logged once more with a fixed message, and rethrown
     * as ParseException.
     */
    @NBSInstrumented
    static class InterestOnlineTagsParser implements ResponseParser<InterestOnlineTags> {
        private InterestOnlineTagsParser() {}

        @Override
        public InterestOnlineTags parse(String json) throws ParseException {
            return parseJson(json);
        }

        public InterestOnlineTags parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            InterestOnlineTags bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, InterestOnlineTags.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug("InterestOnlineTagsParser", "Exception");
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Null gives null; failures become ParseException after printing.
     */
    @NBSInstrumented
    static class KeepAliveAppParser implements ResponseParser<KeepAliveApp> {
        private KeepAliveAppParser() {}

        @Override
        public KeepAliveApp parse(String json) throws ParseException {
            return parseJson(json);
        }

        public KeepAliveApp parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            KeepAliveApp bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, KeepAliveApp.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Same null and failure policy as KeepAliveAppParser.
     */
    @NBSInstrumented
    static class SubscribeWeMediaParser implements ResponseParser<SubscribeWeMediaResult> {
        private SubscribeWeMediaParser() {}

        @Override
        public SubscribeWeMediaResult parse(String json) throws ParseException {
            return parseJson(json);
        }

        public SubscribeWeMediaResult parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            SubscribeWeMediaResult bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, SubscribeWeMediaResult.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Reads a JSON array of strings. Null gives null, and failures become ParseException.
     */
    @NBSInstrumented
    public static class StringListParser implements ResponseParser<ArrayList<String>> {
        private StringListParser() {}

        @Override
        public ArrayList<String> parse(String json) throws ParseException {
            return parseJson(json);
        }

        public ArrayList<String> parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            ArrayList<String> bean;
            try {
                if (null != json) {
                    // A TypeToken carries the element type, which a plain class literal cannot
                    // express because generics are erased at runtime.
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    bean = NBSGsonInstrumentation.fromJson(gson, json, type);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Null in gives null out; mapping errors are printed and rethrown as ParseException.
     */
    @NBSInstrumented
    public static class NeighborsInfosParser implements ResponseParser<NeighborsInfos> {
        private NeighborsInfosParser() {}

        @Override
        public NeighborsInfos parse(String json) throws ParseException {
            return parseJson(json);
        }

        public NeighborsInfos parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            NeighborsInfos bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, NeighborsInfos.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Same policy as NeighborsInfosParser: a null body gives null, and a failure gives
     * ParseException.
     */
    @NBSInstrumented
    public static class BaiduFuzzyMatchParser implements ResponseParser<BaiduFuzzyMatchResult> {
        private BaiduFuzzyMatchParser() {}

        @Override
        public BaiduFuzzyMatchResult parse(String json) throws ParseException {
            return parseJson(json);
        }

        public BaiduFuzzyMatchResult parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            BaiduFuzzyMatchResult bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, BaiduFuzzyMatchResult.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Null gives null; a failed mapping becomes a ParseException after its trace is printed.
     */
    @NBSInstrumented
    public static class FreshNewsParser implements ResponseParser<FreshNewsBean> {
        private FreshNewsParser() {}

        @Override
        public FreshNewsBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public FreshNewsBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            FreshNewsBean bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, FreshNewsBean.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Tolerates null but not bad input: null yields null, and malformed JSON yields a
     * ParseException.
     */
    @NBSInstrumented
    public static class PacketContentParser implements ResponseParser<PacketContent> {
        private PacketContentParser() {}

        @Override
        public PacketContent parse(String json) throws ParseException {
            return parseJson(json);
        }

        public PacketContent parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            PacketContent bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, PacketContent.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Same null-in-null-out and ParseException policy as the parsers above.
     */
    @NBSInstrumented
    public static class NewMessageStateParser implements ResponseParser<NewMessageStateBean> {
        private NewMessageStateParser() {}

        @Override
        public NewMessageStateBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public NewMessageStateBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            NewMessageStateBean bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, NewMessageStateBean.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * A null body gives null; mapping failures become ParseException.
     */
    @NBSInstrumented
    public static class PraiseListUnitParser implements ResponseParser<PraiseListUnit> {
        private PraiseListUnitParser() {}

        @Override
        public PraiseListUnit parse(String json) throws ParseException {
            return parseJson(json);
        }

        public PraiseListUnit parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            PraiseListUnit bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, PraiseListUnit.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * A null body gives null; mapping failures are printed and rethrown as ParseException.
     */
    @NBSInstrumented
    public static class FeedsDetailParser implements ResponseParser<FeedsDetailBean> {
        private FeedsDetailParser() {}

        @Override
        public FeedsDetailBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public FeedsDetailBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            FeedsDetailBean bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, FeedsDetailBean.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Same policy: null stays null, and errors turn into ParseException.
     */
    @NBSInstrumented
    public static class RedEnvelopStatusParser implements ResponseParser<RedEnvelopStatusBean> {
        private RedEnvelopStatusParser() {}

        @Override
        public RedEnvelopStatusBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public RedEnvelopStatusBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            RedEnvelopStatusBean bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, RedEnvelopStatusBean.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Delegates entirely to CommentListResult.parserCommentListResult, which decides how null and
     * bad input are handled.
     */
    public static class CommentListResultParser implements ResponseParser<CommentListResult> {
        private CommentListResultParser() {}

        @Override
        public CommentListResult parse(String json) throws ParseException {
            return parseJson(json);
        }

        public CommentListResult parseJson(String json) throws ParseException {
            return CommentListResult.parserCommentListResult(json);
        }
    }

    /**
     * A null body gives null; mapping failures become ParseException.
     */
    @NBSInstrumented
    public static class SnsBindStateParser implements ResponseParser<SnsBindState> {
        private SnsBindStateParser() {}

        @Override
        public SnsBindState parse(String json) throws ParseException {
            return parseJson(json);
        }

        public SnsBindState parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            SnsBindState bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, SnsBindState.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Same null and failure policy as SnsBindStateParser.
     */
    @NBSInstrumented
    public static class UserBindResponseParser implements ResponseParser<UserBindResponse> {
        private UserBindResponseParser() {}

        @Override
        public UserBindResponse parse(String json) throws ParseException {
            return parseJson(json);
        }

        public UserBindResponse parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            UserBindResponse bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, UserBindResponse.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * A null body gives null; failures are printed and rethrown as ParseException.
     */
    @NBSInstrumented
    static class UploadChannelParser implements ResponseParser<UploadChannelBean> {
        private UploadChannelParser() {}

        @Override
        public UploadChannelBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public UploadChannelBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            UploadChannelBean bean;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, UploadChannelBean.class);
                } else {
                    bean = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * No null guard; direct mapping, with failures rethrown as ParseException.
     */
    @NBSInstrumented
    public static class AdvertZipReloadParser implements ResponseParser<AdvertZipReloadBean> {
        private AdvertZipReloadParser() {}

        @Override
        public AdvertZipReloadBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public AdvertZipReloadBean parseJson(String json) throws ParseException {
            try {
                Gson gson = new Gson();
                return NBSGsonInstrumentation.fromJson(gson, json, AdvertZipReloadBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
        }
    }

    /**
     * Same as AdvertZipReloadParser: direct mapping, ParseException on failure.
     */
    @NBSInstrumented
    static class UploadPushTokenParser implements ResponseParser<UploadPushTokenBean> {
        private UploadPushTokenParser() {}

        @Override
        public UploadPushTokenBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public UploadPushTokenBean parseJson(String json) throws ParseException {
            try {
                Gson gson = new Gson();
                return NBSGsonInstrumentation.fromJson(gson, json, UploadPushTokenBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
        }
    }

    /**
     * Public; swallows every failure and returns null.
     */
    @NBSInstrumented
    public static class FlowWinInfoParser implements ResponseParser<FlowWinInfo> {
        @Override
        public FlowWinInfo parse(String json) throws ParseException {
            return parseJson(json);
        }

        public FlowWinInfo parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            FlowWinInfo bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, FlowWinInfo.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Same silent policy: a failed mapping just leaves null.
     */
    @NBSInstrumented
    public static class ClientBaseConfigParser implements ResponseParser<ClientBaseConfigBean> {
        @Override
        public ClientBaseConfigBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public ClientBaseConfigBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            ClientBaseConfigBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, ClientBaseConfigBean.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Failures are printed, then null is returned.
     */
    @NBSInstrumented
    static class PurchaseResultParser implements ResponseParser<PurchaseResult> {
        private PurchaseResultParser() {}

        @Override
        public PurchaseResult parse(String json) throws ParseException {
            return parseJson(json);
        }

        public PurchaseResult parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            PurchaseResult bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, PurchaseResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }
    }

    /**
     * Direct mapping; failures are printed and rethrown as ParseException.
     */
    @NBSInstrumented
    public static class LiveInfoParser implements ResponseParser<LiveInfo> {
        private LiveInfoParser() {}

        @Override
        public LiveInfo parse(String json) throws ParseException {
            return parseJson(json);
        }

        public LiveInfo parseJson(String json) throws ParseException {
            try {
                Gson gson = new Gson();
                return NBSGsonInstrumentation.fromJson(gson, json, LiveInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
        }
    }

    /**
     * Public; failures are swallowed and give null.
     */
    @NBSInstrumented
    public static class HomeVideoParser implements ResponseParser<HomeVideo> {
        @Override
        public HomeVideo parse(String json) throws ParseException {
            return parseJson(json);
        }

        public HomeVideo parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            HomeVideo bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, HomeVideo.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Public; failures are swallowed and give null.
     */
    @NBSInstrumented
    public static class WeMediaListParser implements ResponseParser<WeMediaList> {
        @Override
        public WeMediaList parse(String json) throws ParseException {
            return parseJson(json);
        }

        public WeMediaList parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            WeMediaList bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, WeMediaList.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Failures are swallowed silently; null is the only sign of one.
     */
    @NBSInstrumented
    static class AddDanmakuParser implements ResponseParser<AddDanmakuBean> {
        private AddDanmakuParser() {}

        @Override
        public AddDanmakuBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public AddDanmakuBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            AddDanmakuBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, AddDanmakuBean.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    @NBSInstrumented
    static class LiveDanmakuParser implements ResponseParser<LiveDanmakuBean> {
        private LiveDanmakuParser() {}

        @Override
        public LiveDanmakuBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * The bean is created up front and returned even after a JSONException, so the result is
         * not null; a malformed body leaves it empty. t is read with JsonUtils.getStringOrEmpty
         * and data with JsonUtils.getJsonArray. Only JSONException is caught here.
         */
        public LiveDanmakuBean parseJson(String json) throws ParseException {
            LiveDanmakuBean bean = new LiveDanmakuBean();
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                String t = JsonUtils.getStringOrEmpty(jsonObject, "t");
                JSONArray list = JsonUtils.getJsonArray(jsonObject, "data");
                bean.setT(t);
                bean.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class DocStatusParser implements ResponseParser<DocStatus> {
        private DocStatusParser() {}

        @Override
        public DocStatus parse(String json) throws ParseException {
            return parseJson(json);
        }

        public DocStatus parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            DocStatus bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, DocStatus.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class SportMatchInfoParser implements ResponseParser<SportMatchInfo> {
        private SportMatchInfoParser() {}

        @Override
        public SportMatchInfo parse(String json) throws ParseException {
            return parseJson(json);
        }

        public SportMatchInfo parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            SportMatchInfo bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, SportMatchInfo.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class UserPersonInfoParser implements ResponseParser<UserPersonInfo> {
        private UserPersonInfoParser() {}

        @Override
        public UserPersonInfo parse(String json) throws ParseException {
            return parseJson(json);
        }

        public UserPersonInfo parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            UserPersonInfo bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, UserPersonInfo.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class LivetHeaderParser implements ResponseParser<LivetHeaderBean> {
        private LivetHeaderParser() {}

        @Override
        public LivetHeaderBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public LivetHeaderBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            LivetHeaderBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, LivetHeaderBean.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Has neither a null guard nor a catch, so mapping exceptions propagate uncaught.
     */
    @NBSInstrumented
    static class SplashHistoryParser implements ResponseParser<SplashHistoryBean> {
        private SplashHistoryParser() {}

        @Override
        public SplashHistoryBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public SplashHistoryBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            return NBSGsonInstrumentation.fromJson(gson, json, SplashHistoryBean.class);
        }
    }

    /**
     * Same as SplashHistoryParser: no guard and no catch.
     */
    @NBSInstrumented
    static class WakeUpDataParser implements ResponseParser<WakeUpDataBean> {
        private WakeUpDataParser() {}

        @Override
        public WakeUpDataBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public WakeUpDataBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            return NBSGsonInstrumentation.fromJson(gson, json, WakeUpDataBean.class);
        }
    }

    /**
     * Failures are printed and give null.
     */
    @NBSInstrumented
    static class AudioDetailParser implements ResponseParser<AudioDetailItem> {
        private AudioDetailParser() {}

        @Override
        public AudioDetailItem parse(String json) throws ParseException {
            return parseJson(json);
        }

        public AudioDetailItem parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            AudioDetailItem bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, AudioDetailItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class FmChannelUnitsParser implements ResponseParser<FmChannelUnits> {
        private FmChannelUnitsParser() {}

        @Override
        public FmChannelUnits parse(String json) throws ParseException {
            return parseJson(json);
        }

        public FmChannelUnits parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            FmChannelUnits bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, FmChannelUnits.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * A null body gives null; mapping exceptions propagate uncaught.
     */
    @NBSInstrumented
    static class SportLiveVoteParser implements ResponseParser<SportLiveVoteInfo> {
        private SportLiveVoteParser() {}

        @Override
        public SportLiveVoteInfo parse(String json) throws ParseException {
            return parseJson(json);
        }

        public SportLiveVoteInfo parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            SportLiveVoteInfo bean = null;
            if (json != null) {
                bean = NBSGsonInstrumentation.fromJson(gson, json, SportLiveVoteInfo.class);
            }
            return bean;
        }
    }

    /**
     * A null body gives null; mapping exceptions propagate uncaught.
     */
    @NBSInstrumented
    static class PhotoTextVoteParser implements ResponseParser<PhotoTextVoteInfo> {
        private PhotoTextVoteParser() {}

        @Override
        public PhotoTextVoteInfo parse(String json) throws ParseException {
            return parseJson(json);
        }

        public PhotoTextVoteInfo parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            PhotoTextVoteInfo bean = null;
            if (json != null) {
                bean = NBSGsonInstrumentation.fromJson(gson, json, PhotoTextVoteInfo.class);
            }
            return bean;
        }
    }

    /**
     * A null body gives null; mapping exceptions propagate uncaught.
     */
    @NBSInstrumented
    static class VoteResParser implements ResponseParser<VoteRes> {
        private VoteResParser() {}

        @Override
        public VoteRes parse(String json) throws ParseException {
            return parseJson(json);
        }

        public VoteRes parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            VoteRes bean = null;
            if (json != null) {
                bean = NBSGsonInstrumentation.fromJson(gson, json, VoteRes.class);
            }
            return bean;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class SubSquareCategoryParser implements ResponseParser<SubSquareCategory> {
        private SubSquareCategoryParser() {}

        @Override
        public SubSquareCategory parse(String json) throws ParseException {
            return parseJson(json);
        }

        public SubSquareCategory parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            SubSquareCategory bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, SubSquareCategory.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class BeautyDetailParser implements ResponseParser<BeautyDetailBean> {
        private BeautyDetailParser() {}

        @Override
        public BeautyDetailBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public BeautyDetailBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            BeautyDetailBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, BeautyDetailBean.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class CollectionCallbackParser implements ResponseParser<CollectionCallback> {
        private CollectionCallbackParser() {}

        @Override
        public CollectionCallback parse(String json) throws ParseException {
            return parseJson(json);
        }

        public CollectionCallback parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            CollectionCallback bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, CollectionCallback.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class CollectionCallbackUnitParser implements ResponseParser<CollectionCallbackUnit> {
        private CollectionCallbackUnitParser() {}

        @Override
        public CollectionCallbackUnit parse(String json) throws ParseException {
            return parseJson(json);
        }

        public CollectionCallbackUnit parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            CollectionCallbackUnit bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, CollectionCallbackUnit.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class CollectionUnitParser implements ResponseParser<CollectionUnit> {
        private CollectionUnitParser() {}

        @Override
        public CollectionUnit parse(String json) throws ParseException {
            return parseJson(json);
        }

        public CollectionUnit parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            CollectionUnit bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, CollectionUnit.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class BeautyListParser implements ResponseParser<BeautyListBean> {
        private BeautyListParser() {}

        @Override
        public BeautyListBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public BeautyListBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            BeautyListBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, BeautyListBean.class);
            } catch (Exception e) {
                //nothing
            }
            return bean;
        }
    }

    @NBSInstrumented
    static class VideoAdListParser implements ResponseParser<ArrayList<VideoAdUnit>> {
        private VideoAdListParser() {}

        @Override
        public ArrayList<VideoAdUnit> parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * The body is an object keyed by ad id. For each key, the first element of its "ads" array
         * is mapped and tagged with that key. The list is created before the try, so it is never
         * null: a failure stops the loop and returns whatever was gathered. Example: with
         * {"a1":{"ads":[{...}]},"a2":{"ads":[]}}, a1 adds one unit, and a2's empty array then
         * throws and ends the loop.
         */
        public ArrayList<VideoAdUnit> parseJson(String json) throws ParseException {
            ArrayList<VideoAdUnit> list = new ArrayList<>();
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                Iterator<?> jsonKeys = jsonObject.keys();
                while (jsonKeys.hasNext()) {
                    String adid = jsonKeys.next().toString();
                    Gson gson = new Gson();
                    String ad = jsonObject.getJSONObject(adid).getJSONArray("ads").get(0).toString();
                    VideoAdUnit unit = NBSGsonInstrumentation.fromJson(gson, ad, VideoAdUnit.class);
                    // The map key is written as the ad id of the mapped unit.
                    unit.setAdID(adid);
                    list.add(unit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }
    }

    /**
     * Failures are printed and give null.
     */
    @NBSInstrumented
    static class VideoAdUnitParser implements ResponseParser<VideoAdUnit> {
        private VideoAdUnitParser() {}

        @Override
        public VideoAdUnit parse(String json) throws ParseException {
            return parseJson(json);
        }

        public VideoAdUnit parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            VideoAdUnit unit = null;
            try {
                unit = NBSGsonInstrumentation.fromJson(gson, json, VideoAdUnit.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return unit;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class SubSquareContentParser implements ResponseParser<SubSquareContent> {
        private SubSquareContentParser() {}

        @Override
        public SubSquareContent parse(String json) throws ParseException {
            return parseJson(json);
        }

        public SubSquareContent parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            SubSquareContent bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, SubSquareContent.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Delegates to VideoListChannelUnits.parserVideoListChannelUnits, which decides how null and
     * errors are handled.
     */
    static class VideoListChannelParser implements ResponseParser<ChannelListUnits> {
        private VideoListChannelParser() {}

        @Override
        public ChannelListUnits parse(String json) throws ParseException {
            return parseJson(json);
        }

        public ChannelListUnits parseJson(String json) throws ParseException {
            return VideoListChannelUnits.parserVideoListChannelUnits(json);
        }
    }

    /**
     * Failures are printed and give null.
     */
    @NBSInstrumented
    static class HotSellChannelParser implements ResponseParser<HotSellChannelUnit> {
        private HotSellChannelParser() {}

        @Override
        public HotSellChannelUnit parse(String json) throws ParseException {
            return parseJson(json);
        }

        public HotSellChannelUnit parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            HotSellChannelUnit data = null;
            try {
                data = NBSGsonInstrumentation.fromJson(gson, json, HotSellChannelUnit.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
    }

    /**
     * Failures are printed and give null.
     */
    @NBSInstrumented
    static class WriterChannelParser implements ResponseParser<WriterChannelUnits> {
        private WriterChannelParser() {}

        @Override
        public WriterChannelUnits parse(String json) throws ParseException {
            return parseJson(json);
        }

        public WriterChannelUnits parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            WriterChannelUnits data = null;
            try {
                data = NBSGsonInstrumentation.fromJson(gson, json, WriterChannelUnits.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class SplendidRecommendParser implements ResponseParser<SplendidRecommendData> {
        private SplendidRecommendParser() {}

        @Override
        public SplendidRecommendData parse(String json) throws ParseException {
            return parseJson(json);
        }

        public SplendidRecommendData parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            SplendidRecommendData data = null;
            try {
                data = NBSGsonInstrumentation.fromJson(gson, json, SplendidRecommendData.class);
            } catch (Exception e) {
                //do nothing
            }
            return data;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class SplendidListParser implements ResponseParser<SplendidListUnits> {
        private SplendidListParser() {}

        @Override
        public SplendidListUnits parse(String json) throws ParseException {
            return parseJson(json);
        }

        public SplendidListUnits parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            SplendidListUnits data = null;
            try {
                data = NBSGsonInstrumentation.fromJson(gson, json, SplendidListUnits.class);
            } catch (Exception e) {
                //do nothing
            }
            return data;
        }
    }

    /**
     * Returns the mapped bean, or null after any swallowed exception.
     */
    @NBSInstrumented
    static class WeatherParser implements ResponseParser<WeatherBean> {
        private WeatherParser() {}

        @Override
        public WeatherBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public WeatherBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            try {
                return NBSGsonInstrumentation.fromJson(gson, json, WeatherBean.class);
            } catch (Exception e) {
                //do nothing
            }
            return null;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class WonderfulMomentParser implements ResponseParser<WonderfulMomentListUnits> {
        private WonderfulMomentParser() {}

        @Override
        public WonderfulMomentListUnits parse(String json) throws ParseException {
            return parseJson(json);
        }

        public WonderfulMomentListUnits parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            WonderfulMomentListUnits data = null;
            try {
                data = NBSGsonInstrumentation.fromJson(gson, json, WonderfulMomentListUnits.class);
            } catch (Exception e) {
                //do nothing
            }
            return data;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class WeMediaPageParser implements ResponseParser<WeMediaPageBean> {
        private WeMediaPageParser() {}

        @Override
        public WeMediaPageBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public WeMediaPageBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            WeMediaPageBean bean = null;
            try {
                bean = NBSGsonInstrumentation.fromJson(gson, json, WeMediaPageBean.class);
            } catch (Exception e) {
                //do nothing
            }
            return bean;
        }
    }

    /**
     * Failures are printed and give null.
     */
    @NBSInstrumented
    static class ChannelListParser implements ResponseParser<ChannelListUnits> {
        private ChannelListParser() {}

        @Override
        public ChannelListUnits parse(String json) throws ParseException {
            return parseJson(json);
        }

        public ChannelListUnits parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            ChannelListUnits data = null;
            try {
                data = NBSGsonInstrumentation.fromJson(gson, json, ChannelListUnits.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
    }

    /**
     * Reads the local-channel shape and converts it into the generic three-unit form; any failure
     * gives null.
     */
    @NBSInstrumented
    static class LocalChannelParser implements ResponseParser<ChannelListUnits> {
        private LocalChannelParser() {}

        @Override
        public ChannelListUnits parse(String json) throws ParseException {
            return parseJson(json);
        }

        public ChannelListUnits parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            ChannelListUnits units = null;

            try {
                LocalChannelBean localBean = NBSGsonInstrumentation.fromJson(gson, json, LocalChannelBean.class);
                units = convertLocalChannel(localBean);
            } catch (Exception e) {
                //do nothing
            }
            return units;
        }

        /**
         * 把本地频道数据转换为 list、focus、top 三个单元
         *
         * @param localBean 本地频道数据
         * @return units
         */
        public ChannelListUnits convertLocalChannel(LocalChannelBean localBean) {
            ChannelListUnits units = new ChannelListUnits();
            if (localBean != null) {
                try {
                    LocalChannelData data = localBean.getData();
                    if (data == null) {
                        data = new LocalChannelData();
                    }
                    ChannelListUnit unit1 = data.getList();
                    if (unit1 == null) {
                        unit1 = new ChannelListUnit();
                    }
                    // Each unit's type is set even when the unit was created empty here.
                    unit1.setType("list");
                    ChannelListUnit unit2 = data.getFocus();
                    if (unit2 == null) {
                        unit2 = new ChannelListUnit();
                    }
                    unit2.setType("focus");
                    ChannelListUnit unit3 = data.getTop();
                    if (unit3 == null) {
                        unit3 = new ChannelListUnit();
                    }
                    unit3.setType("top");
                    if (unit2 != null) {
                        ArrayList<ChannelItemBean> array = unit2.getItem();
                        if (array != null) {
                            // Only the first weatherForecast item is removed. Breaking right after
                            // remove avoids the ConcurrentModificationException the for-each
                            // iterator would throw on its next step. Items must be non-null,
                            // because getType is called on each.
                            for (ChannelItemBean bean : array) {
                                if ("weatherForecast".equals(bean.getType())) {
                                    array.remove(bean);
                                    break;
                                }
                            }
                        }
                    } else {
                        unit2 = new ChannelListUnit();
                    }
                    if (unit1 == null) {
                        unit1 = new ChannelListUnit();
                    }
                    // Channel-level fields go onto the list unit only. Example: a bean whose data
                    // holds only list gives [list with id and name, empty focus, empty top].
                    unit1.setAutoJumpChannelID(localBean.getSkipChannelId());
                    unit1.setSuccess(localBean.isSuccess());
                    unit1.setId(localBean.getId());
                    unit1.setChannelName(localBean.getChannelName());
                    unit1.setChannelType(localBean.getChannelType());
                    units.add(unit1);
                    units.add(unit2);
                    units.add(unit3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return units;
        }

    }

    /**
     * The generic result type is read through a TypeToken; failures give null silently.
     */
    @NBSInstrumented
    static class ProvinceListParser implements ResponseParser<ProvinceList<IfengProvince>> {
        private ProvinceListParser() {}

        @Override
        public ProvinceList<IfengProvince> parse(String json) throws ParseException {
            return parseJson(json);
        }

        public ProvinceList<IfengProvince> parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            Type type = new TypeToken<ProvinceList<IfengProvince>>() {
            }.getType();
            ProvinceList<IfengProvince> data = null;
            try {
                data = NBSGsonInstrumentation.fromJson(gson, json, type);
            } catch (Exception e) {
                //do nothing
            }
            return data;
        }
    }

    @NBSInstrumented
    static class TimestampParser implements ResponseParser<Integer> {
        private TimestampParser() {}

        @Override
        public Integer parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Reads "ts" and returns it only when org.json stored it as an Integer. A quoted value
         * such as "1700" is a String and gives null, as do doubles and longs. A missing key or
         * malformed JSON is printed and also gives null.
         */
        public Integer parseJson(String json) throws ParseException {
            Integer ts = null;
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                Object tsObj = jsonObject.get("ts");
                if (tsObj != null && tsObj instanceof Integer) {
                    ts = (Integer) tsObj;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ts;
        }
    }

    @NBSInstrumented
    static class SearchKeyWordListParser implements ResponseParser<List<SearchKeyWord>> {
        private SearchKeyWordListParser() {}

        @Override
        public List<SearchKeyWord> parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Null gives null. Failures are printed and give null rather than an exception.
         */
        public List<SearchKeyWord> parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            try {
                if (null != json) {
                    Type type = new TypeToken<List<SearchKeyWord>>() {
                    }.getType();
                    return NBSGsonInstrumentation.fromJson(gson, json, type);
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @NBSInstrumented
    static class SearchSubscriptionNewParser implements ResponseParser<SearchSubscriptionNewList> {
        private SearchSubscriptionNewParser() {}

        @Override
        public SearchSubscriptionNewList parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * A failed mapping yields a new empty list object rather than null.
         */
        public SearchSubscriptionNewList parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            SearchSubscriptionNewList list;
            try {
                list = NBSGsonInstrumentation.fromJson(gson, json, SearchSubscriptionNewList.class);
            } catch (Exception e) {
                list = new SearchSubscriptionNewList();
            }
            return list;
        }
    }

    @NBSInstrumented
    static class BlockChainParser implements ResponseParser<BlockChainBean> {
        private BlockChainParser() {}

        @Override
        public BlockChainBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Null and empty bodies give null without parsing; otherwise mapping exceptions propagate
         * uncaught.
         */
        public BlockChainBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            BlockChainBean bean = null;
            if (!TextUtils.isEmpty(json)) {
                bean = NBSGsonInstrumentation.fromJson(gson, json, BlockChainBean.class);
            }
            return bean;
        }

    }

    @NBSInstrumented
    static class StockParser implements ResponseParser<StockBean> {
        private StockParser() {}

        @Override
        public StockBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Cuts the JSON object out of a body such as x={"a":["1"]}; taking the text from the first
         * "{" up to the first ";", which gives {"a":["1"]}. The body must contain a "{" followed
         * later by a ";", because the cut runs before the try and an index of -1 throws to the
         * caller. A failed mapping gives an empty StockBean.
         */
        public StockBean parseJson(String json) throws ParseException {
            String jsonStr = json.substring(json.indexOf("{"), json.indexOf(";"));
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, ArrayList<String>>>() {
            }.getType();
            StockBean bean;
            try {
                HashMap<String, ArrayList<String>> map = NBSGsonInstrumentation.fromJson(gson, jsonStr, type);
                bean = new StockBean();
                // The parsed map is copied into the bean's own data map rather than replacing it.
                bean.getData().putAll(map);
            } catch (Exception e) {
                bean = new StockBean();
            }
            return bean;
        }
    }

    @NBSInstrumented
    static class SearchSubscriptionParser implements ResponseParser<SearchSubscriptionList> {
        private SearchSubscriptionParser() {}

        @Override
        public SearchSubscriptionList parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Same fallback as SearchSubscriptionNewParser: a failure yields an empty list object.
         */
        public SearchSubscriptionList parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            SearchSubscriptionList list;
            try {
                list = NBSGsonInstrumentation.fromJson(gson, json, SearchSubscriptionList.class);
            } catch (Exception e) {
                list = new SearchSubscriptionList();
            }
            return list;
        }
    }

    @NBSInstrumented
    static class UserAccountCallbackParser implements ResponseParser<UserAccountCallbackUnit> {
        private UserAccountCallbackParser() {}

        @Override
        public UserAccountCallbackUnit parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Reads code and message by hand first; if either is missing the result is null. Code 0
         * returns at once with code, message and only the authcode flag from data. Any other code
         * with an empty or missing data returns code and message alone. A non-empty data triggers
         * a full GsonParser mapping of the body, and a failure there gives null. Examples:
         * {"code":0,"message":"ok","data":{"authcode":true}} gives authcode true;
         * {"code":5,"message":"m"} gives code 5 and message m only.
         */
        public UserAccountCallbackUnit parseJson(String json) throws ParseException {
            UserAccountCallbackUnit unit;
            JSONObject jsonObject;
            try {
                unit = new UserAccountCallbackUnit();
                jsonObject = NBSJSONObjectInstrumentation.init(json);
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                unit.setCode(code);
                unit.setMessage(message);
                if (code == 0) {
                    UserData data = new UserData();
                    try {
                        // authcode is optional: any failure reading it leaves the default value in
                        // the new UserData.
                        data.setAuthcode(jsonObject.getJSONObject("data").getBoolean("authcode"));
                    } catch (Exception e) {
                        //do nothing
                    }
                    unit.setData(data);
                    return unit;
                }
            } catch (Exception e) {
                return null;
            }
            try {
                // getString throws when the data key is missing. That case, like an empty value,
                // returns the code and message already set.
                if (TextUtils.isEmpty(jsonObject.getString("data"))) {
                    return unit;
                }
            } catch (Exception e) {
                return unit;
            }
            try {
                // A new unit is built from the whole body, and the one filled above is dropped.
                return new GsonParser<>(UserAccountCallbackUnit.class).parse(json);
            } catch (Exception e) {
                //do nothing
            }
            return null;
        }
    }

    @NBSInstrumented
    static class SlideUnitParser implements ResponseParser<SlideUnit> {
        private SlideUnitParser() {}

        @Override
        public SlideUnit parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * A null body gives null; mapping errors propagate uncaught.
         */
        public SlideUnit parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            return (json != null) ? NBSGsonInstrumentation.fromJson(gson, json, SlideUnit.class) : null;
        }
    }

    @NBSInstrumented
    static class OfflineUnitParser implements ResponseParser<OfflineUnit> {
        private OfflineUnitParser() {}

        @Override
        public OfflineUnit parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Maps the offline package, then runs the same body setter chain as DocUnitParser on each
         * new item that has a body, without the meta id or expiry. Any failure, including a null
         * mapping result, gives null rather than an exception.
         */
        public OfflineUnit parseJson(String json) throws ParseException {
            OfflineUnit unit;
            try {
                Gson gson = new Gson();
                unit = NBSGsonInstrumentation.fromJson(gson, json, OfflineUnit.class);
                List<DocUnit> newItems = unit.getNewItems();
                if (newItems != null && !newItems.isEmpty()) {
                    for (DocUnit docUnit : newItems) {
                        if (docUnit.getBody() != null) {
                            docUnit.getBody()
                                    .setImgJson()
                                    .setTipImgJson()
                                    .setExtSlidesJson()
                                    .setVideoJson()
                                    .setLiveStreamJson();
                        }
                    }
                }
            } catch (Exception e) {
                unit = null;
            }
            return unit;
        }
    }

    @NBSInstrumented
    static class PushBeanParser implements ResponseParser<IPushBean> {
        private PushBeanParser() {}

        @Override
        public IPushBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Direct mapping onto IPushBean; failures are printed and rethrown as ParseException.
         */
        public IPushBean parseJson(String json) throws ParseException {
            try {
                Gson gson = new Gson();
                return NBSGsonInstrumentation.fromJson(gson, json, IPushBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
        }
    }

    @NBSInstrumented
    static class PlotTopicParser implements ResponseParser<PlotTopicUnit> {
        private PlotTopicParser() {}

        @Override
        public PlotTopicUnit parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * JSON null, or a null element, gives an empty unit. Anything else must be an object,
         * because getAsJsonObject throws for arrays and primitives, and that ends as a
         * ParseException.
         */
        public PlotTopicUnit parseJson(String json) throws ParseException {
            try {
                JsonElement jsonElement = new JsonParser().parse(json);
                return jsonElement != null && !jsonElement.isJsonNull() ? parseRoot(jsonElement.getAsJsonObject()) : new PlotTopicUnit();
            } catch (Exception e) {
                throw new ParseException(e.getMessage(), 0);
            }
        }

        /**
         * Maps an already parsed object; a failure here is printed and gives null instead of an
         * exception.
         */
        public PlotTopicUnit parseRoot(JsonObject jsonObject) {
            PlotTopicUnit unit;
            try {
                Gson gson = new Gson();
                new PlotTopicUnit();
                unit = NBSGsonInstrumentation.fromJson(gson, jsonObject, PlotTopicUnit.class);
            } catch (Exception e) {
                e.printStackTrace();
                unit = null;
            }
            return unit;
        }
    }

    @NBSInstrumented
    static class TopicDetailParser implements ResponseParser<TopicDetailUnits> {
        private TopicDetailParser() {}

        @Override
        public TopicDetailUnits parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Unlike PlotTopicParser, a JSON null top level is not checked. It reaches
         * getAsJsonObject, throws, and ends as a ParseException.
         */
        public TopicDetailUnits parseJson(String json) throws ParseException {
            try {
                JsonElement jsonElement = new JsonParser().parse(json);
                return jsonElement != null ? parseRoot(jsonElement.getAsJsonObject()) : new TopicDetailUnits();
            } catch (Exception e) {
                throw new ParseException(e.getMessage(), 0);
            }
        }

        /**
         * Failures are printed and give null.
         */
        public TopicDetailUnits parseRoot(JsonObject jsonObject) {
            TopicDetailUnits units;
            try {
                Gson gson = new Gson();
                new TopicDetailUnits();
                units = NBSGsonInstrumentation.fromJson(gson, jsonObject, TopicDetailUnits.class);
            } catch (Exception e) {
                e.printStackTrace();
                units = null;
            }
            return units;
        }
    }

    /**
     * Reshapes one comment so that its first floor entry becomes the result; the keepUptimes flag
     * is fixed per instance.
     */
    @NBSInstrumented
    static class UserCenterDataParser implements ResponseParser<UserCenterData> {
        boolean keepUptimes;

        public UserCenterDataParser(boolean keepUptimes) {
            this.keepUptimes = keepUptimes;
        }

        @Override
        public UserCenterData parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * The steps run in order: map the body, copy comment_id into forge_comment_id, apply ext2
         * fields down the parent chain, append the parent chain to the floor list, then promote
         * the first floor entry. Each step relies on the ones before it. A null body gives null;
         * any failure is printed and rethrown as ParseException.
         */
        public UserCenterData parseJson(String json) throws ParseException {
            try {
                Gson gson = new Gson();
                UserCenterData data = null;
                if (json != null) {
                    data = NBSGsonInstrumentation.fromJson(gson, json, UserCenterData.class);
                    data.setForge_comment_id(data.getComment_id());
                    JsonParser parser = new JsonParser();
                    applyExt2Fields(data, parser);
                    // The floor list must exist when the comment has a parent, because the parents
                    // are appended to it.
                    collectParents(data.getFloor(), data);
                    data = keepFirstFloor(data, keepUptimes);
                }
                return data;
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
        }

        /**
         * Example: data D with floor [F0, F1, F2] and uptimes "5" gives F0 with floor [D] and
         * tempFloor [F1, F2]; F0 takes uptimes "5" only when keepUptimes is set. A null or empty
         * floor returns D unchanged, and any exception returns null.
         */
        private UserCenterData keepFirstFloor(UserCenterData data, boolean keepUptimes) {
            UserCenterData result = null;
            try {
                ArrayList<UserCenterData> floors = data.getFloor();
                String uptimes = data.getUptimes();
                if (floors != null && !floors.isEmpty()) {
                    result = floors.get(0);
                    ArrayList<UserCenterData> floor = new ArrayList<>();
                    // D's floor is cleared before D is nested under F0, so the result cannot reach
                    // itself again through D's old list.
                    data.setFloor(null);
                    floor.add(data);
                    result.setFloor(floor);
                    // floors still points at the original list, so removing F0 leaves exactly the
                    // remaining entries for tempFloor.
                    floors.remove(0);
                    result.setTempFloor(floors);
                    if (keepUptimes) {
                        result.setUptimes(uptimes);
                    }
                } else {
                    result = data;
                }
            } catch (Exception e) {
                result = null;
            }
            return result;
        }
    }

    @NBSInstrumented
    static class UserCenterItemParser implements ResponseParser<UserCenterItem> {
        private UserCenterItemParser() {}

        @Override
        public UserCenterItem parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Maps the list and keeps only complete comments, enriching each with its ext2 fields and
         * parent chain. The filtered list is stored apart from the original data, which keeps
         * every bean. User info is normalised last. Null gives null, and failures become
         * ParseException.
         */
        public UserCenterItem parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            UserCenterItem item;
            if (json != null) {
                try {
                    item = NBSGsonInstrumentation.fromJson(gson, json, UserCenterItem.class);
                    List<UserCenterBean> beans = item.getData();
                    List<UserCenterBean> dataList = new ArrayList<>();
                    JsonParser parser = new JsonParser();
                    if (beans != null && beans.size() > 0) {
                        for (UserCenterBean bean : beans) {
                            UserCenterData data = bean.getData();
                            // Each bean must carry data, because the id is copied before the
                            // completeness check runs.
                            data.setForge_comment_id(data.getComment_id());
                            if (isCommentDataComplete(data)) {
                                applyExt2Fields(data, parser);
                                collectParents(data.getFloor(), data);
                                dataList.add(bean);
                            }

                        }
                        // setDataList is called only when the source list was non-empty.
                        item.setDataList(dataList);
                    }
                    normalizeUserInfo(item);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException(e.getMessage(), 0);
                }
            } else {
                item = null;
            }
            return item;
        }
    }

    /**
     * True only for non-null data whose document name, document url, comment date and contents are
     * all non-empty.
     */
    private static boolean isCommentDataComplete(UserCenterData data) {
        if (data != null &&
                !TextUtils.isEmpty(data.getDoc_name()) &&
                !TextUtils.isEmpty(data.getDoc_url()) &&
                !TextUtils.isEmpty(data.getComment_date()) &&
                !TextUtils.isEmpty(data.getComment_contents())) {
            return true;
        }
        return false;
    }

    /**
     * A missing user info is created with the placeholder nickname "匿名". A blank nickname, even
     * one of only spaces, gets the same placeholder, and a blank image becomes null. item must be
     * non-null.
     */
    private static void normalizeUserInfo(UserCenterItem item) {
        UserInfo userInfo = item.getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setNickname("匿名");
            item.setUserInfo(userInfo);
        } else {
            if (userInfo.getNickname() == null || "".equals(userInfo.getNickname().trim())) {
                userInfo.setNickname("匿名");
            }
            if (userInfo.getUserimg() == null || "".equals(userInfo.getUserimg().trim())) {
                userInfo.setUserimg(null);
            }
        }
    }

    /**
     * Pulls optional fields out of the ext2 JSON text, then does the same for each parent in turn.
     * Null uptimes become "0". A nickname is taken only when guid is also non-empty. type, docId,
     * guid and docUrl (stored as linkUrl) are copied when non-empty, and assignLink then builds
     * the link. An empty ext2 clears type, docId and guid.
     */
    private static void applyExt2Fields(UserCenterData data, JsonParser parser) {
        try {
            if (data.getUptimes() == null) {
                data.setUptimes("0");
            }
            if (!TextUtils.isEmpty(data.getExt2())) {
                // ext2 must hold a JSON object; any other text throws and is handled by the catch
                // below.
                JsonObject extAsJsonObject = parser.parse(data.getExt2()).getAsJsonObject();
                if (extAsJsonObject.has("guid") && !TextUtils.isEmpty(extAsJsonObject.get("guid").getAsString())) {
                    if (extAsJsonObject.has("nickname") && !TextUtils.isEmpty(extAsJsonObject.get("nickname").getAsString())) {
                        data.setNikename(extAsJsonObject.get("nickname").getAsString());
                    }
                }
                if (extAsJsonObject.has("type") && !TextUtils.isEmpty(extAsJsonObject.get("type").getAsString())) {
                    data.setType(extAsJsonObject.get("type").getAsString());
                }
                if (extAsJsonObject.has("docId") && !TextUtils.isEmpty(extAsJsonObject.get("docId").getAsString())) {
                    data.setDocId(extAsJsonObject.get("docId").getAsString());
                }
                if (extAsJsonObject.has("guid") && !TextUtils.isEmpty(extAsJsonObject.get("guid").getAsString())) {
                    data.setGuid(extAsJsonObject.get("guid").getAsString());
                }
                if (extAsJsonObject.has("docUrl") && !TextUtils.isEmpty(extAsJsonObject.get("docUrl").getAsString())) {
                    data.setLinkUrl(extAsJsonObject.get("docUrl").getAsString());
                }
                // Runs only for a non-empty ext2, so comments without one get no link here.
                assignLink(data);
            } else {
                data.setType(null);
                data.setDocId(null);
                data.setGuid(null);
            }
            CommentTextUtils.normalizeNickname(data);
            if (data != null) {
                if (data.getParent() != null) {
                    applyExt2Fields(data.getParent(), parser);
                }
            }
        } catch (Exception e) {
            // On failure the nickname is still normalised and type, docId and guid are cleared,
            // while other fields set before the failure stay. The parent is still processed, so
            // one bad ext2 does not stop the chain.
            CommentTextUtils.normalizeNickname(data);
            data.setType(null);
            data.setDocId(null);
            data.setGuid(null);
            if (data != null) {
                if (data.getParent() != null) {
                    applyExt2Fields(data.getParent(), parser);
                }
            }
        }
    }

    /**
     * Chooses the link from the comment's type. An empty type, or a type not listed here, falls
     * back to the document fields; known types fill url or documentId from docId or linkUrl.
     * Example: type "slide" with docId "d" gives a url from AppConfig.urlHelp containing "d", and
     * the same type with an empty docId gives the document fallback with type web.
     */
    private static void assignLink(UserCenterData data) {
        Extension link = new Extension();
        if (TextUtils.isEmpty(data.getType())) {
            fillLinkFromDoc(link, data);
        } else {
            // The link takes the comment's type first; fillLinkFromDoc later keeps it only for the
            // three zz types.
            link.setType(data.getType());
            if ("doc".equals(data.getType()) || "originalDoc".equals(data.getType())) {
                if (TextUtils.isEmpty(data.getDocId())) {
                    fillLinkFromDoc(link, data);
                } else {
                    link.setUrl(data.getLinkUrl());
                    data.setLink(link);
                }
            } else if ("slide".equals(data.getType())) {
                if (TextUtils.isEmpty(data.getDocId())) {
                    fillLinkFromDoc(link, data);
                } else {
                    link.setUrl(String.format(AppConfig.urlHelp, data.getDocId()));
                    data.setLink(link);
                }
            } else if ("topic2".equals(data.getType())) {
                if (TextUtils.isEmpty(data.getDocId())) {
                    fillLinkFromDoc(link, data);
                } else {
                    String url = "https://api.newsapp.example/%s?json=y";
                    // docId passes through FilterUtils.stripPrefix before it is placed into the
                    // fixed template.
                    link.setUrl(String.format(url, FilterUtils.stripPrefix(data.getDocId())));
                    data.setLink(link);
                }
            } else if ("plot".equals(data.getType())) {
                try {
                    if (TextUtils.isEmpty(data.getLinkUrl())) {
                        fillLinkFromDoc(link, data);
                        return;
                    }
                    // linkUrl is decoded as UTF-8 before use; for example, "a%2Fb" becomes "a/b"
                    // and "+" becomes a space.
                    link.setUrl(URLDecoder.decode(data.getLinkUrl(), "UTF-8"));
                    data.setLink(link);
                    return;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Reached only when decoding throws UnsupportedEncodingException.
                fillLinkFromDoc(link, data);
            } else if ("phvideo".equals(data.getType()) || "video".equals(data.getType())) {
                try {
                    // With an empty docId, the document fallback fills the link first and turns
                    // its type to web. The documentId step below then still runs on that same
                    // link.
                    if (TextUtils.isEmpty(data.getDocId())) {
                        fillLinkFromDoc(link, data);
                    }
                    link.setDocumentId(data.getDocId());
                    data.setLink(link);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fillLinkFromDoc(link, data);
            } else if ("shortNewsFull".equals(data.getType()) || "shortNews".equals(data.getType())) {
                if (TextUtils.isEmpty(data.getLinkUrl())) {
                    fillLinkFromDoc(link, data);
                } else {
                    // If decoding fails the url stays unset, but the link is still attached with
                    // its documentId.
                    try {
                        link.setDocumentId(data.getDocId());
                        link.setUrl(URLDecoder.decode(data.getLinkUrl(), "UTF-8"));
                    } catch (Exception e) {
                        //do nothing
                    }
                    data.setLink(link);
                }
            } else {
                // Example: type "zzvideo" ends up here, and fillLinkFromDoc keeps that type
                // instead of switching to web.
                fillLinkFromDoc(link, data);
            }
        }
    }

    /**
     * Fills url, title and content from the comment's document fields and attaches the link. The
     * type survives only when it equals zzplay, zhizhiAlbum or zzvideo, ignoring case; anything
     * else, null and empty included, becomes web. Example: "ZZPlay" stays, and "doc" becomes web.
     */
    public static void fillLinkFromDoc(Extension link, UserCenterData data) {
        link.setUrl(data.getDoc_url());
        link.setTitle(data.getDoc_name());
        link.setContent(data.getComment_contents());
        boolean isOk = !TextUtils.isEmpty(link.getType()) && (link.getType().toLowerCase().equals("zzplay".toLowerCase()) || link.getType().toLowerCase().equals("zhizhiAlbum".toLowerCase()) || link.getType().toLowerCase().equals("zzvideo".toLowerCase()));
        if (!isOk) {
            link.setType("web");
        }
        data.setLink(link);
    }

    /**
     * Walks the parent chain, copying the child's type, docId and forge_comment_id onto each
     * parent and appending it to list. Example: C, whose parent P1 has parent P2, appends [P1,
     * P2], both carrying C's values. Recursion stops at the first parent with no parent of its
     * own.
     */
    private static void collectParents(ArrayList<UserCenterData> list, UserCenterData data) {
        if (data.getParent() != null) {
            UserCenterData parent = data.getParent();
            parent.setType(data.getType());
            parent.setDocId(data.getDocId());
            parent.setForge_comment_id(data.getForge_comment_id());
            list.add(parent);
            if (parent != null) {
                if (parent.getParent() != null) {
                    collectParents(list, parent);
                }
            }
        }
    }

    /**
     * A null body gives null; mapping failures become ParseException.
     */
    @NBSInstrumented
    static class UserMessageParser implements ResponseParser<UserMessageBean> {
        private UserMessageParser() {}

        @Override
        public UserMessageBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public UserMessageBean parseJson(String jsonStr) throws ParseException {
            Gson gson = new Gson();
            UserMessageBean bean = null;
            try {
                if (null != jsonStr) {
                    bean = NBSGsonInstrumentation.fromJson(gson, jsonStr, UserMessageBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * A null body gives null; mapping failures become ParseException.
     */
    @NBSInstrumented
    static class UserFeedBackParser implements ResponseParser<UserFeedBackBean> {
        private UserFeedBackParser() {}

        @Override
        public UserFeedBackBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public UserFeedBackBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            UserFeedBackBean bean = null;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, UserFeedBackBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Same null and failure policy as UserFeedBackParser.
     */
    @NBSInstrumented
    static class UserRealTimeInfoParser implements ResponseParser<UserRealTimeInfo> {
        private UserRealTimeInfoParser() {}

        @Override
        public UserRealTimeInfo parse(String json) throws ParseException {
            return parseJson(json);
        }

        public UserRealTimeInfo parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            UserRealTimeInfo bean = null;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, UserRealTimeInfo.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * A null body gives null; failures are printed and rethrown as ParseException.
     */
    @NBSInstrumented
    static class UserCenterAdParser implements ResponseParser<UserCenterAdBean> {
        private UserCenterAdParser() {}

        @Override
        public UserCenterAdBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public UserCenterAdBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            UserCenterAdBean bean = null;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, UserCenterAdBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * A null body gives null; failures become ParseException.
     */
    @NBSInstrumented
    static class DislikeReasonParser implements ResponseParser<DislikeReasonBean> {
        private DislikeReasonParser() {}

        @Override
        public DislikeReasonBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public DislikeReasonBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            DislikeReasonBean bean = null;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, DislikeReasonBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * Reads a JSON array. Null gives null, and failures become ParseException.
     */
    @NBSInstrumented
    static class AdDislikeListParser implements ResponseParser<List<AdDislikeReasonBean>> {
        private AdDislikeListParser() {}

        @Override
        public List<AdDislikeReasonBean> parse(String json) throws ParseException {
            return parseJson(json);
        }

        public List<AdDislikeReasonBean> parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            List<AdDislikeReasonBean> bean = null;
            try {
                if (null != json) {
                    // The TypeToken keeps the list's element type, which erasure would otherwise
                    // lose.
                    Type type = new TypeToken<List<AdDislikeReasonBean>>() {
                    }.getType();
                    bean = NBSGsonInstrumentation.fromJson(gson, json, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * A null body gives null; failures become ParseException.
     */
    @NBSInstrumented
    static class ConfigurationInfoParser implements ResponseParser<ConfigurationInfo> {
        private ConfigurationInfoParser() {}

        @Override
        public ConfigurationInfo parse(String json) throws ParseException {
            return parseJson(json);
        }

        public ConfigurationInfo parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            ConfigurationInfo bean = null;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, ConfigurationInfo.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    /**
     * A null body gives null; failures become ParseException.
     */
    @NBSInstrumented
    static class DnsInfoParser implements ResponseParser<DnsInfoBean> {
        private DnsInfoParser() {}

        @Override
        public DnsInfoBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        public DnsInfoBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            DnsInfoBean bean = null;
            try {
                if (null != json) {
                    bean = NBSGsonInstrumentation.fromJson(gson, json, DnsInfoBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage(), 0);
            }
            return bean;
        }
    }

    @NBSInstrumented
    static class ChannelOnlineParser implements ResponseParser<ChannelOnlineEntity> {
        private ChannelOnlineParser() {}

        @Override
        public ChannelOnlineEntity parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Uses a Gson with IntegerTypeAdapter registered for primitive int, so only fields
         * declared as int go through it, not boxed Integer fields. A null body or any failure
         * gives null, and failures are printed.
         */
        public ChannelOnlineEntity parseJson(String json) throws ParseException {
            ChannelOnlineEntity data = null;
            try {
                if (json != null) {
                    Gson gson = new GsonBuilder().
                            registerTypeAdapter(Integer.TYPE, new IntegerTypeAdapter()).
                            create();
                    data = NBSGsonInstrumentation.fromJson(gson, json, ChannelOnlineEntity.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
    }

    /**
     * Silent failure: null on any exception.
     */
    @NBSInstrumented
    static class ReadedPlaceParser implements ResponseParser<ReadedPlace> {
        private ReadedPlaceParser() {}

        @Override
        public ReadedPlace parse(String json) throws ParseException {
            return parseJson(json);
        }

        public ReadedPlace parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            ReadedPlace data = null;
            try {
                data = NBSGsonInstrumentation.fromJson(gson, json, ReadedPlace.class);
            } catch (Exception e) {
                // do nothing
            }
            return data;
        }
    }

    @NBSInstrumented
    static class ChannelListUnitParser implements ResponseParser<ChannelListUnit> {
        private ChannelListUnitParser() {}

        @Override
        public ChannelListUnit parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Logs the body only when AppLogger2.devMode is set. Null gives null, and mapping errors
         * propagate uncaught.
         */
        public ChannelListUnit parseJson(String json) throws ParseException {
            ChannelListUnit data = null;
            if (null != json) {
                if (AppLogger2.devMode) {
                    AppLogger2.debug(this, json);
                }
                Gson gson = new Gson();
                data = NBSGsonInstrumentation.fromJson(gson, json, ChannelListUnit.class);
            }
            return data;
        }
    }

    @NBSInstrumented
    static class DetailSearchVideoParser implements ResponseParser<DetailSearchVideo> {
        private DetailSearchVideoParser() {}

        @Override
        public DetailSearchVideo parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Same as ChannelListUnitParser: dev-mode logging, null passes through, and errors
         * propagate.
         */
        public DetailSearchVideo parseJson(String json) throws ParseException {
            DetailSearchVideo data = null;
            if (null != json) {
                if (AppLogger2.devMode) {
                    AppLogger2.debug(this, json);
                }
                Gson gson = new Gson();
                data = NBSGsonInstrumentation.fromJson(gson, json, DetailSearchVideo.class);
            }
            return data;
        }
    }

    @NBSInstrumented
    static class SplashAdListParser implements ResponseParser<SplashAdList> {
        private SplashAdListParser() {}

        @Override
        public SplashAdList parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Null and empty bodies give null, and so does any mapping failure; no exception reaches
         * the caller.
         */
        public SplashAdList parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            boolean isEmpty = TextUtils.isEmpty(json);
            try {
                if (isEmpty) {
                    return null;
                }
                return NBSGsonInstrumentation.fromJson(gson, json, SplashAdList.class);
            } catch (Exception e) {
                //do nothing
            }
            return null;
        }
    }

    @NBSInstrumented
    static class PhotoTextNewTitleParser implements ResponseParser<PhotoTextNewTitleBean> {
        private PhotoTextNewTitleParser() {}

        @Override
        public PhotoTextNewTitleBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * A null body gives null; mapping exceptions propagate uncaught.
         */
        public PhotoTextNewTitleBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            return (json != null) ? NBSGsonInstrumentation.fromJson(gson, json, PhotoTextNewTitleBean.class) : null;
        }
    }

    @NBSInstrumented
    static class TreadSupportParser implements ResponseParser<TreadSupportResult> {
        private TreadSupportParser() {}

        @Override
        public TreadSupportResult parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * A null body gives null; mapping exceptions propagate uncaught.
         */
        public TreadSupportResult parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            return (json != null) ? NBSGsonInstrumentation.fromJson(gson, json, TreadSupportResult.class) : null;
        }
    }

    @NBSInstrumented
    static class ReplyerParser implements ResponseParser<Replyer> {
        private ReplyerParser() {}

        @Override
        public Replyer parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * A null body gives null; mapping exceptions propagate uncaught.
         */
        public Replyer parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            return (json != null) ? NBSGsonInstrumentation.fromJson(gson, json, Replyer.class) : null;
        }
    }

    @NBSInstrumented
    static class SportLiveNewTitleParser implements ResponseParser<SportLiveNewTitleBean> {
        private SportLiveNewTitleParser() {}

        @Override
        public SportLiveNewTitleBean parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * A null body gives null; mapping exceptions propagate uncaught.
         */
        public SportLiveNewTitleBean parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            return (json != null) ? NBSGsonInstrumentation.fromJson(gson, json, SportLiveNewTitleBean.class) : null;
        }
    }

    @NBSInstrumented
    static class CommentsDataParser implements ResponseParser<CommentsData> {
        private CommentsDataParser() {}

        @Override
        public CommentsData parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * A null body gives null. After mapping, the hottest and newest lists are enriched from
         * ext2. Throwable is caught, so errors as well as exceptions are dropped, and the result
         * may be only partly enriched.
         */
        public CommentsData parseJson(String json) throws ParseException {
            if (json == null) {
                return null;
            }
            CommentsData data = null;
            try {
                Gson gson = new Gson();
                data = NBSGsonInstrumentation.fromJson(gson, json, CommentsData.class);
                JsonParser parser = new JsonParser();
                if (data != null && data.getComments() != null) {
                    if (data.getComments().getHottest() != null) {
                        applyUserExt(data.getComments().getHottest(), parser);
                    }
                    if (data.getComments().getNewest() != null) {
                        applyUserExt(data.getComments().getNewest(), parser);
                    }
                }
            } catch (Throwable ignored) {
                //no-op
            }
            return data;
        }

        /**
         * For each comment with ext2 JSON: when guid and nickname are both non-empty, ext2 is
         * replaced by the nickname itself; otherwise ext2 is cleared. guid is copied whenever it
         * is non-empty, and parents are processed recursively. Example:
         * {"guid":"g","nickname":"n"} gives ext2 "n" and guid "g", while {"nickname":"n"} gives
         * ext2 null.
         */
        private void applyUserExt(ArrayList<? extends Comment> list, JsonParser parser) {
            for (Comment c : list) {
                try {
                    if (!TextUtils.isEmpty(c.getExt2())) {
                        JsonObject ext = parser.parse(c.getExt2()).getAsJsonObject();
                        boolean isOkk = ext.has("guid") && !TextUtils.isEmpty(ext.get("guid").getAsString())
                                && ext.has("nickname") && !TextUtils.isEmpty(ext.get("nickname").getAsString());
                        if (isOkk) {
                            String nickname = ext.get("nickname").getAsString();
                            // ext2 is overwritten in place, so the JSON is gone afterwards. A
                            // second pass over the same comments would find no object there and
                            // clear ext2.
                            c.setExt2(nickname);
                        } else {
                            c.setExt2(null);
                        }
                        isOkk = ext.has("guid") && !TextUtils.isEmpty(ext.get("guid").getAsString());
                        if (isOkk) {
                            String guid = ext.get("guid").getAsString();
                            c.setGuid(guid);
                        }
                    }
                } catch (Exception ignore) {
                    // A failure only clears ext2; the parents are still processed below.
                    c.setExt2(null);
                }
                if (c.getParent() != null && !c.getParent().isEmpty()) {
                    applyUserExt(c.getParent(), parser);
                }
            }
        }
    }

    @NBSInstrumented
    static class ChannelItemListParser implements ResponseParser<ArrayList<ChannelItem>> {
        private ChannelItemListParser() {}

        @Override
        public ArrayList<ChannelItem> parse(String json) throws ParseException {
            return parseJson(json);
        }

        /**
         * Reads an ArrayList through a TypeToken. Null gives null, and mapping errors propagate
         * uncaught.
         */
        public ArrayList<ChannelItem> parseJson(String json) throws ParseException {
            Gson gson = new Gson();
            ArrayList<ChannelItem> data = null;
            if (null != json) {
                Type type = new TypeToken<ArrayList<ChannelItem>>() {
                }.getType();
                data = NBSGsonInstrumentation.fromJson(gson, json, type);
            }
            return data;
        }
    }


    /**
     * Maps the nested Boot type on its own, with the GsonParser policy.
     */
    public static ResponseParser<ClientBaseConfigBean.Boot> bootParser() {
        return new GsonParser<>(ClientBaseConfigBean.Boot.class);
    }

    public static ResponseParser<VideoDetailBean> videoDetailParser() {
        return new GsonParser<>(VideoDetailBean.class);
    }

    public static ResponseParser<VideoColumnList> videoColumnListParser() {
        return new GsonParser<>(VideoColumnList.class);
    }

    public static ResponseParser<VideoColumnUnit> videoColumnUnitParser() {
        return new GsonParser<>(VideoColumnUnit.class);
    }

    public static ResponseParser<UserMainRootData> userMainRootDataParser() {
        return new GsonParser<>(UserMainRootData.class);
    }

    /**
     * The body must hold a JSON array of comment counts. A mapping failure becomes a
     * ParseException.
     */
    public static ResponseParser<ArrayList<CommentCount>> commentCountParser() {
        return new ResponseParser<ArrayList<CommentCount>>() {
            @Override
            public ArrayList<CommentCount> parse(String json) throws ParseException {
                try {
                    // Calls Gson directly rather than through the instrumentation wrapper; the
                    // TypeToken keeps the element type.
                    return new Gson().fromJson(json, new TypeToken<ArrayList<CommentCount>>() {
                    }.getType());
                } catch (Exception e) {
                    throw new ParseException(e.getMessage(), 0);
                }
            }
        };
    }

    /**
     * Public subclass of the package-private GsonParser, so code outside the package can create a
     * CommentsBean parser with new. Failures become ParseException.
     */
    public static class CommentsParser extends GsonParser<CommentsBean> {
        public CommentsParser() {
            super(CommentsBean.class);
        }
    }

}
