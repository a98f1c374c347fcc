/*
 * Loads two JSON text files, reading each from the app's private files directory first and falling
 * back to the same-named asset bundled in the APK. config.txt is parsed as one flat JSON object,
 * and each string value is copied key by key into static fields on AppConfig, StatisticUtil,
 * RedEnvelopState and PushGuideManager; a key that is absent or empty leaves its field at whatever
 * value it held before. channel_config.txt is mapped by Gson into a ChannelOnlineEntity and passed
 * to ChannelManager2.saveChannels, but only while ChannelManager reports no stored channels. The
 * two public loaders are static synchronized, so they share the class lock and never run at the
 * same time. A dotted-version comparison and a shared-preferences flag writer complete the class.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.bean.ChannelOnlineEntity;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Every member is static and the only field is the log tag, so the class is used without
 * instances. Because parseConfigFile and loadChannelConfig are both static synchronized, they lock
 * on ConfigLoader.class, and a call to either one waits while a call to the other is still
 * running.
 */
@NBSInstrumented
public class ConfigLoader
{
	/**
	 * 该类主要作用在于加载本地config.txt文件以及channel_config.txt
	 * 其中config.txt主要作用于更新请求内容的加载
	 * 而channel_config.txt主要作用于频道数据库为空时的初始化频道的加载
	 */
	private static final String TAG = ConfigLoader.class.getSimpleName();

    /**
     * 更新请求节点初始化
     */
    public synchronized static void parseConfigFile(Context context) {
        // If config.txt is missing or unreadable in private storage, the bundled asset is read
        // instead. If both sources fail, temp is null, and parseConfigJson treats null as nothing
        // to apply.
        String temp = readFileText(context, "config.txt");
        // JSON syntax errors, a non-object top level and a failed package lookup inside
        // parseConfigJson are all caught here and only logged, so the caller continues. A failure
        // partway through leaves the fields assigned before it updated and every later field at
        // its previous value.
        try {
            parseConfigJson(context, temp);
        } catch (Exception e) {
            Log.e(TAG, "parse config.txt error, in parseConfigFile", e);
        }
    }

    public synchronized static void loadChannelConfig(Context context) {
        // A new ChannelManager is created on each call and used here only to read how many
        // channels are already stored.
        ChannelManager channelManager = new ChannelManager();
        long channelCount = channelManager.getChannelCount();
        // The bundled channel list is imported only into an empty store. Any positive count
        // returns early, so while getChannelCount reports channels, this method never saves the
        // defaults over them.
        if (channelCount > 0) {
            Log.d(TAG, "channel database is not empty. size = "
                    + channelCount);
            // 数据库中已有频道数据，直接退出
            return;
        }
        // The measured span covers reading and parsing only. The saveChannels call that follows
        // falls outside the logged duration.
        long temp = System.currentTimeMillis();
        String json = readFileText(context, "channel_config.txt");
        // Unparsable json makes parseChannelConfig log the error and return null, and that null is
        // passed unchanged to saveChannels below.
        ChannelOnlineEntity entity = parseChannelConfig(json);
        Log.d(TAG, "read and parse channel config: duration = " + (System.currentTimeMillis()-temp) + "ms");
        ChannelManager2.saveChannels(entity);
    }

    /**
     * 读取内部文件内容
     *
     * @param path    文件路径
     * @return 文件字符串内容
     */
    public static String readFileText(Context context, String path) {
        // Opens the file by bare name inside private storage and turns to readAssetText only when
        // opening or reading throws. The result is null only when both the private file and the
        // asset fail.
        FileInputStream inputStream = null;
        String ret = null;
        try {
            // openFileInput rejects a name containing a path separator and throws
            // FileNotFoundException when the file does not exist. Either exception lands in the
            // catch below, which triggers the asset fallback.
            inputStream = context.openFileInput(path);
            // The buffer is sized from available(). A private file that exists but is empty gives
            // a zero-length buffer and returns "" without consulting the asset, and the config
            // parser then treats that text as empty.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
            // Android, so the files are read as UTF-8 text.
            ret = new String(buffer);
        } catch (Exception e) {
            // 读取不到或发生错误的时候默认读取assets中的同名文件
            ret = readAssetText(context, path);
        } finally {
            // The null check matters because when openFileInput throws, no stream was ever
            // assigned and only the fallback ran. A failure while closing is printed and does not
            // change ret.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // ret holds the private file's text, the asset's text, or null when the fallback also
        // failed.
        return ret;
    }

    /**
     * 读取资产文件夹中的文件
     */
    private static String readAssetText(Context context, String path) {
        InputStream inputStream = null;
        try {
            // Assets are packaged inside the APK and are read-only, so this copy acts as the
            // default that a same-named file in private storage overrides.
            inputStream = context.getResources().getAssets().open(path);
            // Sized the same way as the private read, so an empty asset yields an empty string
            // rather than null.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            // Returning from inside try still runs the finally block, so the stream is closed on
            // the success path too.
            return new String(buffer);
        } catch (Exception e) {
            // Failures such as a missing asset are only printed. Execution then falls through to
            // the null return, which is how callers learn that nothing was read.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Converts channel JSON into a ChannelOnlineEntity. Any exception thrown while mapping is
     * logged and turned into a null result, so callers must handle null rather than an exception.
     */
    public static ChannelOnlineEntity parseChannelConfig(String json) {
        try {
            // A new Gson is built on each call with IntegerTypeAdapter registered for the
            // primitive int type. Fields declared as int anywhere in the entity tree are read
            // through that adapter instead of Gson's built-in int handling.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(int.class, new IntegerTypeAdapter())
                    .create();

            // The configured gson is handed to the static helper, so the registered adapter takes
            // part in the mapping. A malformed document raises an exception inside the helper,
            // which the catch below turns into null.
            return NBSGsonInstrumentation.fromJson(gson, json, ChannelOnlineEntity.class);
        } catch (Exception e) {
            Log.e(TAG, "parse channel_config.txt error, in parseChannelConfig", e);
        }
        return null;
    }

    /**
     * 解析接口路径字段内容
     */
    private static void parseConfigJson(Context context, String json) throws Exception {
        // TextUtils.isEmpty is true for both null and "". A failed read or an empty file therefore
        // makes the whole method a no-op and leaves every field unchanged.
        if (!TextUtils.isEmpty(json)) {
            JsonParser parse = new JsonParser();
            // JsonParser throws on malformed text, and getAsJsonObject throws
            // IllegalStateException when the top level is an array or a bare value. Both propagate
            // to the catch in parseConfigFile before any field is touched.
            JsonObject root = parse.parse(json).getAsJsonObject();
            if (root != null) {
                // 版本号，缺省时使用应用自身的版本名
                String urlUpdate = getJsonString(root, "version");
                // Unlike every other key, this one has an else branch: when "version" is missing
                // or empty, the installed versionName is used instead. urlUpdate is therefore
                // always replaced once parsing reaches this point and the package lookup succeeds.
                if (!StringUtil.isEmpty(urlUpdate)) {
                    AppConfig.urlUpdate = urlUpdate;
                } else {
                    // The lookup asks about the app's own package with no flags. If it threw
                    // NameNotFoundException, the throws clause would pass it up, and none of the
                    // keys below would be applied.
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                    AppConfig.urlUpdate = info.versionName;
                }
                // From here on, each key is copied only when its value is present and non-empty. A
                // missing key, a JSON null, an object or an array all make getJsonString return
                // null, so the field keeps its earlier value, whether that is its initial value or
                // one set by a previous parse.
                String urlCity = getJsonString(root, "newGallery");
                if (!StringUtil.isEmpty(urlCity)) {
                    AppConfig.urlCity = urlCity;
                }
                // Keys are matched by exact, case-sensitive name. A key spelled differently in
                // config.txt is simply treated as absent, and this field stays as it was.
                String urlNews = getJsonString(root, "coverStory");
                if (!StringUtil.isEmpty(urlNews)) {
                    AppConfig.urlNews = urlNews;
                }
                // Each key is fetched on its own, so the order of keys inside config.txt has no
                // effect. Only the order of these statements decides which assignment runs last
                // when two keys target the same field.
                String urlVideoList = getJsonString(root, "upgrade");
                if (!StringUtil.isEmpty(urlVideoList)) {
                    AppConfig.urlVideoList = urlVideoList;
                }
                // This key and the next write into StatisticUtil rather than AppConfig, so their
                // values live in that class's static fields.
                String string1 = getJsonString(root, "statics");
                if (!StringUtil.isEmpty(string1)) {
                    StatisticUtil.statUrl = string1;
                }
                // statics_post is looked up independently of statics, so config.txt can supply
                // either one without the other.
                String string2 = getJsonString(root, "statics_post");
                if (!StringUtil.isEmpty(string2)) {
                    StatisticUtil.statUrlBackup = string2;
                }
                // Values are copied as the raw JSON string. No URL or format check happens before
                // assignment, so whatever text the file holds becomes the field's value.
                String string3 = getJsonString(root, "errorReport");
                if (!StringUtil.isEmpty(string3)) {
                    AppConfig.urlChannelList = string3;
                }
                String string4 = getJsonString(root, "commentHot");
                if (!StringUtil.isEmpty(string4)) {
                    AppConfig.urlHotWords = string4;
                }
                String string5 = getJsonString(root, "realtimeHot");
                if (!StringUtil.isEmpty(string5)) {
                	AppConfig.urlBanner = string5;
                }
                String string6 = getJsonString(root, "alawayHot");
                if (!StringUtil.isEmpty(string6)) {
                    AppConfig.urlNotice = string6;
                }
                // Every block follows the same pattern of read, test, then assign. A new key can
                // be added by copying one block, as long as the numbered local name stays unique
                // within this method.
                String string7 = getJsonString(root, "getComment");
                if (!StringUtil.isEmpty(string7)) {
                	AppConfig.urlSettingApi = string7;
                }
                String string8 = getJsonString(root, "sendComment");
                if (!StringUtil.isEmpty(string8)) {
                	AppConfig.urlSetting = string8;
                }
                String string9 = getJsonString(root, "detail");
                if (!StringUtil.isEmpty(string9)) {
                	AppConfig.urlHelp = string9;
                }
                String string10 = getJsonString(root, "syncAddColletion");
                if (!StringUtil.isEmpty(string10)) {
                	AppConfig.urlWeatherApi = string10;
                }
                String string11 = getJsonString(root, "syncDelColletion");
                if (!StringUtil.isEmpty(string11)) {
                	AppConfig.urlStockApi = string11;
                }
                // Each lookup is a separate map access on root. A key that appears in config.txt
                // but is never named in one of these blocks is ignored without any message.
                String string12 = getJsonString(root, "syncDelColletionByDocId");
                if (!StringUtil.isEmpty(string12)) {
                	AppConfig.urlVideoApi = string12;
                }
                String string13 = getJsonString(root, "getCollectionData");
                if (!StringUtil.isEmpty(string13)) {
                	AppConfig.urlLiveApi = string13;
                }
                String string14 = getJsonString(root, "downloadURL");
                if (!StringUtil.isEmpty(string14)) {
                	AppConfig.urlPrivacy = string14;
                }
                String string15 = getJsonString(root, "matchInfoURL");
                if (!StringUtil.isEmpty(string15)) {
                	AppConfig.urlGalleryApi = string15;
                }
                String string16 = getJsonString(root, "sportLiveFactURL");
                if (!StringUtil.isEmpty(string16)) {
                	AppConfig.urlUpdateApi = string16;
                }
                String string17 = getJsonString(root, "sportLiveCommentURL");
                if (!StringUtil.isEmpty(string17)) {
                	AppConfig.urlFeedbackApi = string17;
                }
                String string18 = getJsonString(root, "dataPageURL");
                if (!StringUtil.isEmpty(string18)) {
                	AppConfig.urlShareApi = string18;
                }
                // A repeated call to parseConfigFile with a newer config.txt overwrites only the
                // keys that file contains. Fields whose keys are dropped keep the values from the
                // earlier call until the process restarts.
                String string19 = getJsonString(root, "reportPageURL");
                if (!StringUtil.isEmpty(string19)) {
                	AppConfig.urlSearchApi = string19;
                }
                String string20 = getJsonString(root, "poisonousURL");
                if (!StringUtil.isEmpty(string20)) {
                	AppConfig.urlTopicApi = string20;
                }
                String string21 = getJsonString(root, "shareURL");
                if (!StringUtil.isEmpty(string21)) {
                	AppConfig.urlRankApi = string21;
                }
                String string22 = getJsonString(root, "speakURL");
                if (!StringUtil.isEmpty(string22)) {
                	AppConfig.urlNoticeApi = string22;
                }
                String string23 = getJsonString(root, "directSeedingURL");
                if (!StringUtil.isEmpty(string23)) {
                	AppConfig.urlSubscribeApi = string23;
                }
                String string24 = getJsonString(root, "directSeedingBannerURL");
                if (!StringUtil.isEmpty(string24)) {
                	AppConfig.urlFollowApi = string24;
                }
                // The target field must accept a String, because getJsonString always hands back
                // text even when the JSON value was a number or a boolean.
                String string25 = getJsonString(root, "voteGetUrl");
                if (!StringUtil.isEmpty(string25)) {
                	AppConfig.urlHelpApi = string25;
                }
                String string26 = getJsonString(root, "voteResultUrl");
                if (!StringUtil.isEmpty(string26)) {
                	AppConfig.urlAboutApi = string26;
                }
                String string27 = getJsonString(root, "userLevelUrl");
                if (!StringUtil.isEmpty(string27)) {
                	AppConfig.urlPrivacyApi = string27;
                }
                String string28 = getJsonString(root, "surveyGetUrl");
                if (!StringUtil.isEmpty(string28)) {
                	AppConfig.urlPushApi = string28;
                }
                String string29 = getJsonString(root, "surveySendUrl");
                if (!StringUtil.isEmpty(string29)) {
                	AppConfig.urlAdApi = string29;
                }
                String string30 = getJsonString(root, "surveyShareDetailUrl");
                if (!StringUtil.isEmpty(string30)) {
                	AppConfig.urlLogApi = string30;
                }
                String string31 = getJsonString(root, "surveyShareResultUrl");
                if (!StringUtil.isEmpty(string31)) {
                	AppConfig.urlStatApi = string31;
                }
                String string32 = getJsonString(root, "voteShareUrl");
                if (!StringUtil.isEmpty(string32)) {
                	AppConfig.cityNameByGps = string32;
                }
                String string33 = getJsonString(root, "voteShareResult");
                if (!StringUtil.isEmpty(string33)) {
                	AppConfig.districtName = string33;
                }
                String string34 = getJsonString(root, "videoDetailUrl");
                if (!StringUtil.isEmpty(string34)) {
                	AppConfig.provinceName = string34;
                }
                String string35 = getJsonString(root, "videoDetailRelativeUrl");
                if (!StringUtil.isEmpty(string35)) {
                	AppConfig.countryName = string35;
                }
                String string36 = getJsonString(root, "videoDetailShareUrl");
                if (!StringUtil.isEmpty(string36)) {
                	AppConfig.languageCode = string36;
                }
                // From this key on, the emptiness test is TextUtils.isEmpty, which is true only
                // for null and zero-length text. A value made of a single space has length one and
                // is therefore copied as is.
                String string37 = getJsonString(root, "wakeUpUrl");
                if (!TextUtils.isEmpty(string37)) {
                	AppConfig.timezoneId = string37;
                }
                String string38 = getJsonString(root, "getIconCaptchaUrl");
                if (!TextUtils.isEmpty(string38)) {
                	AppConfig.urlHome = string38;
                }
                String string39 = getJsonString(root, "getMmsCaptchaUrl");
                if (!TextUtils.isEmpty(string39)) {
                    AppConfig.urlSearch = string39;
                }
                String string40 = getJsonString(root, "checkMobileUrl");
                if (!TextUtils.isEmpty(string40)) {
                	AppConfig.urlVideo = string40;
                }
                String string41 = getJsonString(root, "checkMailUrl");
                if (!TextUtils.isEmpty(string41)) {
                	AppConfig.urlLive = string41;
                }
                String string42 = getJsonString(root, "mobileRegUrl");
                if (!TextUtils.isEmpty(string42)) {
                	AppConfig.urlComment = string42;
                }
                String string43 = getJsonString(root, "mailRegUrl");
                if (!TextUtils.isEmpty(string43)) {
                	AppConfig.urlLogin = string43;
                }
                // Numbered locals are used once each and never reused, so any block can be moved
                // or deleted without affecting its neighbours, apart from blocks that write the
                // same field.
                String string44 = getJsonString(root, "loginUrl");
                if (!TextUtils.isEmpty(string44)) {
                	AppConfig.urlRegister = string44;
                }
                String string45 = getJsonString(root, "userForgotPwdUrl");
                if (!TextUtils.isEmpty(string45)) {
                	AppConfig.urlPay = string45;
                }
                String string46 = getJsonString(root, "checkIsBindUrl");
                if (!TextUtils.isEmpty(string46)) {
                	AppConfig.urlWeather = string46;
                }
                String string47 = getJsonString(root, "thirdLoginUrl");
                if (!TextUtils.isEmpty(string47)) {
                	AppConfig.urlStock = string47;
                }
                String string48 = getJsonString(root, "thirdRegUrl");
                if (!TextUtils.isEmpty(string48)) {
                	AppConfig.urlTopic = string48;
                }
                String string49 = getJsonString(root, "setNicknameUrl");
                if (!TextUtils.isEmpty(string49)) {
                	AppConfig.urlGallery = string49;
                }
                String string50 = getJsonString(root, "getUserInfoUrl");
                if (!TextUtils.isEmpty(string50)) {
                	AppConfig.urlFollow = string50;
                }
                // A value is never trimmed in this method, so leading or trailing spaces in
                // config.txt are kept in the stored field.
                String string51 = getJsonString(root, "uploadImg");
                if (!TextUtils.isEmpty(string51)) {
                	AppConfig.urlSubscribe = string51;
                }
                String string52 = getJsonString(root, "uploadHeadImgUrl");
                if (!TextUtils.isEmpty(string52)) {
                	AppConfig.urlPush = string52;
                }
                String string53 = getJsonString(root, "directSeedingShareUrl");
                if (!TextUtils.isEmpty(string53)) {
                	AppConfig.urlHotApi = string53;
                }
                String string54 = getJsonString(root, "sportLiveNew");
                if (!TextUtils.isEmpty(string54)) {
                	AppConfig.urlLoginApi = string54;
                }
                String string55 = getJsonString(root, "channelPerchUrl");
                if (!TextUtils.isEmpty(string55)) {
                	AppConfig.urlPayApi = string55;
                }
                String string56 = getJsonString(root, "imageCutUrl");
                if (!TextUtils.isEmpty(string56)) {
                	AppConfig.urlBannerApi = string56;
                }
                String string57 = getJsonString(root, "uploadVideoUrl");
                if (!TextUtils.isEmpty(string57)) {
                	AppConfig.gpsLongitude = string57;
                }
                // This is the last key in the StringUtil and TextUtils sequence before the
                // numbering of the locals jumps ahead. The numbering has no effect on behaviour;
                // only the key string and the assignment matter.
                String string58 = getJsonString(root, "supportComment");
                if (!TextUtils.isEmpty(string58)) {
                	AppConfig.urlSplash = string58;
                }
               
                // An empty string in config.txt, such as "recommondlist_url": "", is treated
                // exactly like a missing key, so it cannot be used to clear a field back to empty.
                String string69 = getJsonString(root, "recommondlist_url");
                if (!TextUtils.isEmpty(string69)) {
                	AppConfig.fontScale= string69;
                }
                String string70 = getJsonString(root, "recommondlist_url_new");
                if (!TextUtils.isEmpty(string70)) {
                	AppConfig.darkModeFlag = string70;
                }
                String string71 = getJsonString(root, "subchannelinfo_url");
                if (!TextUtils.isEmpty(string71)) {
                	AppConfig.themeName = string71;
                }
                String string72 = getJsonString(root, "channel_recommond");
                if (!TextUtils.isEmpty(string72)) {
                	AppConfig.fontSizeSetting = string72;
                }
                
                String string73 = getJsonString(root, "mySubcribe");
                if (!TextUtils.isEmpty(string73)) {
                	AppConfig.readModeSetting = string73;
                }
                String string74 = getJsonString(root, "mySubcribe_news");
                if (!TextUtils.isEmpty(string74)) {
                	AppConfig.imageModeSetting = string74;
                }
                // The key is read with the same guard as the rest. The field's earlier content
                // survives when the value is absent or empty, because the assignment sits inside
                // the if.
                String string75 = getJsonString(root, "adv_distance_url");
                if (!TextUtils.isEmpty(string75)) {
                	AppConfig.liveStatus = string75;
                }
                String string76 = getJsonString(root, "subscribeSyncListwithUser");
                if (!TextUtils.isEmpty(string76)) {
                	AppConfig.autoPlaySetting = string76;
                }
                String string77 = getJsonString(root, "cancelSubscribeSyncListwithUser");
                if (!TextUtils.isEmpty(string77)) {
                	AppConfig.pushSwitchSetting = string77;
                }
                String string78 = getJsonString(root, "subscribeGetListwithUser");
                if (!TextUtils.isEmpty(string78)) {
                	AppConfig.notifySoundSetting = string78;
                }
                String string79= getJsonString(root, "usercentercontent");
                if (!TextUtils.isEmpty(string79)) {
                	AppConfig.pushMessageId = string79;
                }
                String string80 = getJsonString(root, "msgboxunreadcount");
                if (!TextUtils.isEmpty(string80)) {
                	AppConfig.pushTitle = string80;
                }
                String string81 = getJsonString(root, "userCenterDetailUrl");
                if (!TextUtils.isEmpty(string81)) {
                	AppConfig.subscribeCursor = string81;
                }
                String string82 = getJsonString(root, "usermsglist_url");
                if (!TextUtils.isEmpty(string82)) {
                	AppConfig.videoQualityLabel = string82;
                }
                // getAsString on a JSON string returns it without its surrounding quotes, so the
                // stored text is exactly the characters between the quotes in config.txt.
                String string83 = getJsonString(root, "user_info_get");
                if (!TextUtils.isEmpty(string83)) {
                	AppConfig.lastReadTitle = string83;
                }
                String string84 = getJsonString(root, "updateImgAndName");
                if (!TextUtils.isEmpty(string84)) {
                	AppConfig.cursorToken= string84;
                }
                String string85= getJsonString(root, "newUpdateImgAndName");
                if (!TextUtils.isEmpty(string85)) {
                	AppConfig.nextPageUrl = string85;
                }
                String string86 = getJsonString(root, "getCheckingState");
                if (!TextUtils.isEmpty(string86)) {
                	AppConfig.prevPageUrl = string86;
                }
                String string87 = getJsonString(root, "syncRealNameState");
                if (!TextUtils.isEmpty(string87)) {
                	AppConfig.refreshTime = string87;
                }
                String string88 = getJsonString(root, "checkLogin");
                if (!TextUtils.isEmpty(string88)) {
                	AppConfig.loadMoreTime= string88;
                }
                String string89 = getJsonString(root, "update_user_headurl");
                if (!TextUtils.isEmpty(string89)) {
                	AppConfig.lastReadId = string89;
                }
                String string90 = getJsonString(root, "loginInitUrl");
                if (!TextUtils.isEmpty(string90)) {
                	AppConfig.cacheSizeText= string90;
                }
                // A boolean value such as true would come back from getAsString as the text "true"
                // and be stored like any other string.
                String string91 = getJsonString(root, "support_upload");
                if (!TextUtils.isEmpty(string91)) {
                	AppConfig.vibrateSetting = string91;
                }
                String string92 = getJsonString(root, "accusation_url");
                if (!TextUtils.isEmpty(string92)) {
                	AppConfig.draftLink= string92;
                }
                String string93 = getJsonString(root, "user_credit");
                if (!TextUtils.isEmpty(string93)) {
                	AppConfig.lastSyncTag = string93;
                }
                String string94 = getJsonString(root, "comment_list_report");
                if (!TextUtils.isEmpty(string94)) {
                	AppConfig.draftTag= string94;
                }
                String string95 = getJsonString(root, "fresh_list_report");
                if (!TextUtils.isEmpty(string95)) {
                	AppConfig.draftLocation = string95;
                }
                String string96 = getJsonString(root, "ifeng_fans_url");
                if (!TextUtils.isEmpty(string96)) {
                	AppConfig.draftPoll= string96;
                }
                String string97 = getJsonString(root, "ifeng_follows_url");
                if (!TextUtils.isEmpty(string97)) {
                	AppConfig.draftVote= string97;
                }
                String string98 = getJsonString(root, "user_upgrade");
                if (!TextUtils.isEmpty(string98)) {
                	AppConfig.syncToken= string98;
                }
                String string99 = getJsonString(root, "user_upgrade_check");
                if (!TextUtils.isEmpty(string99)) {
                	AppConfig.pageToken= string99;
                }
                String string100 = getJsonString(root, "sport_data_url");
                if (!TextUtils.isEmpty(string100)) {
                	AppConfig.audioQualityLabel= string100;
                }
                // If recommend_count is a JSON number such as 10, getAsString returns its text
                // "10", so a numeric value still fits this String assignment.
                String string101 = getJsonString(root, "recommend_count");
                if (!TextUtils.isEmpty(string101)) {
                	AppConfig.coverUrl = string101;
                }
                String string102 = getJsonString(root, "comments_all");
                if (!TextUtils.isEmpty(string102)) {
                	AppConfig.playUrl = string102;
                }
                String string103 = getJsonString(root, "ifeng_live_info");
                if (!TextUtils.isEmpty(string103)) {
                	AppConfig.downloadUrlVideo = string103;
                }
                String string104 = getJsonString(root, "ifeng_live_hongkong");
                if (!TextUtils.isEmpty(string104)) {
                	AppConfig.sharePageUrl = string104;
                }
                String string105 = getJsonString(root, "ifeng_live_chinese");
                if (!TextUtils.isEmpty(string105)) {
                	AppConfig.commentCount = string105;
                }
                String string106 = getJsonString(root, "columnVideoList");
                if (!TextUtils.isEmpty(string106)) {
                	AppConfig.likeCount= string106;
                }
                String string107 = getJsonString(root, "columnInfo");
                if (!TextUtils.isEmpty(string107)) {
                	AppConfig.shareCount = string107;
                }
                String string108 = getJsonString(root, "hotVideoList");
                if (!TextUtils.isEmpty(string108)) {
                	AppConfig.viewCount= string108;
                }
                String string109 = getJsonString(root, "videoSubscriptionUrl");
                if (!TextUtils.isEmpty(string109)) {
                	AppConfig.lastSearchText = string109;
                }
                String string110 = getJsonString(root, "search_news");
                if (!TextUtils.isEmpty(string110)) {
                	AppConfig.deviceId = string110;
                }
                String string111 = getJsonString(root, "hot_words");
                if (!TextUtils.isEmpty(string111)) {
                	AppConfig.historyKeyword= string111;
                }
                String string112 = getJsonString(root, "recommend_search_url");
                if (!TextUtils.isEmpty(string112)) {
                	AppConfig.hotWordText = string112;
                }
                String string113 = getJsonString(root, "hot_words_white");
                if (!TextUtils.isEmpty(string113)) {
                	AppConfig.topBannerText= string113;
                }
                String string114 = getJsonString(root, "feed_back");
                if (!TextUtils.isEmpty(string114)) {
                	AppConfig.noticeText= string114;
                }
                String string115 = getJsonString(root, "switch_cities");
                if (!TextUtils.isEmpty(string115)) {
                	AppConfig.draftText= string115;
                }
                String string116 = getJsonString(root, "wemedia_recommend_list");
                if (!TextUtils.isEmpty(string116)) {
                	AppConfig.urlAbout= string116;
                }
                String string117 = getJsonString(root, "car_type");
                if (!TextUtils.isEmpty(string117)) {
                	AppConfig.channelIconUrl= string117;
                }
                String string118 = getJsonString(root, "car_price");
                if (!TextUtils.isEmpty(string118)) {
                	AppConfig.channelBanner= string118;
                }
                String string119 = getJsonString(root, "car_groupon");
                if (!TextUtils.isEmpty(string119)) {
                	AppConfig.channelDescription=string119;
                }
                String string120 = getJsonString(root, "car_second_hand");
                if (!TextUtils.isEmpty(string120)) {
                	AppConfig.authorName= string120;
                }
                // A nested object under config_info makes getAsString throw inside getJsonString.
                // The result is null and this field stays unchanged; nested content is never
                // flattened.
                String string121 = getJsonString(root, "config_info");
                if (!TextUtils.isEmpty(string121)) {
                	AppConfig.authorAvatar= string121;
                }
                String string122 = getJsonString(root, "usercenter_ad_url");
                if (!TextUtils.isEmpty(string122)) {
                	AppConfig.deviceToken= string122;
                }
                String string123 = getJsonString(root, "shopping_notify_url");
                if (!TextUtils.isEmpty(string123)) {
                	AppConfig.urlAgreementApi= string123;
                }
                String string124 = getJsonString(root, "activities_notify_url");
                if (!TextUtils.isEmpty(string124)) {
                	AppConfig.urlDnsApi= string124;
                }
                String string125 = getJsonString(root, "dislike_reason_url");
                if (!TextUtils.isEmpty(string125)) {
                	AppConfig.urlProxyApi= string125;
                }
                String string126 = getJsonString(root, "addislike_reason_url");
                if (!TextUtils.isEmpty(string126)) {
                	AppConfig.wxToken= string126;
                }
                String string127 = getJsonString(root, "finance_notify_url");
                if (!TextUtils.isEmpty(string127)) {
                	AppConfig.cookieValue= string127;
                }
                String string128 = getJsonString(root, "commonweal_url");
                if (!TextUtils.isEmpty(string128)) {
                	AppConfig.sessionId= string128;
                }
                String string129 = getJsonString(root, "user_realtime_info_url");
                if (!TextUtils.isEmpty(string129)) {
                	AppConfig.urlImageApi= string129;
                }
                String string130 = getJsonString(root, "user_web_info_url");
                if (!TextUtils.isEmpty(string130)) {
                	AppConfig.urlAvatarApi= string130;
                }
                String string131 = getJsonString(root, "channel_online_info");
                if (!TextUtils.isEmpty(string131)) {
                	AppConfig.authorId= string131;
                }
                String string132 = getJsonString(root, "sync_user_profile");
                if (!TextUtils.isEmpty(string132)) {
                	AppConfig.publishTime= string132;
                }
                String string133 = getJsonString(root, "user_coin_url");
                if (!TextUtils.isEmpty(string133)) {
                    AppConfig.urlCrashApi= string133;
                }
                // search_detail_subscription and the _new key that follows are separate keys with
                // separate fields. Supplying one has no effect on the other.
                String string134 = getJsonString(root, "search_detail_subscription");
                if (!TextUtils.isEmpty(string134)) {
                    AppConfig.ipAddress= string134;
                }
                String string135 = getJsonString(root, "search_detail_subscription_new");
                if (!TextUtils.isEmpty(string135)) {
                	AppConfig.carrierName= string135;
                }
                String string136 = getJsonString(root, "search_detail_doc");
                if (!TextUtils.isEmpty(string136)) {
                	AppConfig.networkType= string136;
                }
                String string137 = getJsonString(root, "search_detail_topic");
                if (!TextUtils.isEmpty(string137)) {
                	AppConfig.osVersion= string137;
                }
                String string138 = getJsonString(root, "search_detail_photo");
                if (!TextUtils.isEmpty(string138)) {
                	AppConfig.screenResolution= string138;
                }
                String string139 = getJsonString(root, "search_detail_video");
                if (!TextUtils.isEmpty(string139)) {
                    AppConfig.deviceModel= string139;
                }
                String string140 = getJsonString(root, "search_detail_channel");
                if (!TextUtils.isEmpty(string140)) {
                	AppConfig.appChannelCode= string140;
                }
                String string141 = getJsonString(root, "theme_detail_channel");
                if (!TextUtils.isEmpty(string141)) {
                	AppConfig.buildNumber= string141;
                }
                String string142 = getJsonString(root, "recommend_channel");
                if (!TextUtils.isEmpty(string142)) {
                	AppConfig.installSource= string142;
                }
                String string143 = getJsonString(root, "client_adv_url");
                if (!TextUtils.isEmpty(string143)) {
                	AppConfig.firstInstallTime= string143;
                }
                String string144 = getJsonString(root, "client_adv_url_more");
                if (!TextUtils.isEmpty(string144)) {
                	AppConfig.lastUpdateTime= string144;
                }
                String string145 = getJsonString(root, "splash_history_url");
                if (!TextUtils.isEmpty(string145)) {
                	AppConfig.launchCount= string145;
                }
                // The lookups for stock_url and stock_wap_url are independent, so each assignment
                // depends only on its own key being non-empty.
                String string146 = getJsonString(root, "stock_url");
                if (!TextUtils.isEmpty(string146)) {
                	AppConfig.lastLaunchTime= string146;
                }
                String string147 = getJsonString(root, "stock_wap_url");
                if (!TextUtils.isEmpty(string147)) {
                	AppConfig.uuid= string147;
                }
                String string148 = getJsonString(root, "api_subscribe_compre");
                if (!TextUtils.isEmpty(string148)) {
                	AppConfig.shareFooterText= string148;
                }
                String string149 = getJsonString(root, "device_info");
                if (!TextUtils.isEmpty(string149)) {
                	AppConfig.sourceName= string149;
                }
                String string150 = getJsonString(root, "new_device_info");
                if (!TextUtils.isEmpty(string150)) {
                	AppConfig.sourceUrl= string150;
                }
                String string151 = getJsonString(root, "video_begin_ad");
                if (!TextUtils.isEmpty(string151)) {
                	AppConfig.adTitleText= string151;
                }
                String string152 = getJsonString(root, "sport_live_news");
                if (!TextUtils.isEmpty(string152)) {
                	AppConfig.tagText= string152;
                }
                String string153 = getJsonString(root, "subscription_square_category");
                if (!TextUtils.isEmpty(string153)) {
                	AppConfig.draftTitle= string153;
                }
                String string154 = getJsonString(root, "photo_send_vote");
                if (!TextUtils.isEmpty(string154)) {
                	AppConfig.categoryName= string154;
                }
                String string155 = getJsonString(root, "sport_send_vote");
                if (!TextUtils.isEmpty(string155)) {
                	AppConfig.regionName= string155;
                }
                String string156 = getJsonString(root, "sport_wap_url");
                if (!TextUtils.isEmpty(string156)) {
                	AppConfig.keywordText= string156;
                }
                String string157 = getJsonString(root, "photo_get_vote_detail");
                if (!TextUtils.isEmpty(string157)) {
                	AppConfig.adBrandName= string157;
                }
                String string158 = getJsonString(root, "sport_get_vote_detail");
                if (!TextUtils.isEmpty(string158)) {
                	AppConfig.adDescription= string158;
                }
                // A numeric value such as 1500 is returned by getAsString as its digit text,
                // "1500". The number is stored as a string and never converted.
                String string159 = getJsonString(root, "current_millisecond");
                if (!TextUtils.isEmpty(string159)) {
                	AppConfig.adLandingUrl= string159;
                }
                String string160 = getJsonString(root, "audio_detail");
                if (!TextUtils.isEmpty(string160)) {
                	AppConfig.adDeepLink= string160;
                }
                String string161 = getJsonString(root, "fm_detail_info");
                if (!TextUtils.isEmpty(string161)) {
                	AppConfig.adShowTrackUrl= string161;
                }
                String string162 = getJsonString(root, "fm_batch_purchase_url");
                if (!TextUtils.isEmpty(string162)) {
                	AppConfig.adSkipText= string162;
                }
                String string163 = getJsonString(root, "fm_batch_download_url");
                if (!TextUtils.isEmpty(string163)) {
                	AppConfig.adLabelText= string163;
                }
                String string164 = getJsonString(root, "fm_channel_list_url");
                if (!TextUtils.isEmpty(string164)) {
                	AppConfig.adIconUrl= string164;
                }
                String string165 = getJsonString(root, "userinfo2server");
                if (!TextUtils.isEmpty(string165)) {
                	AppConfig.clearCacheTime= string165;
                }
                String string166 = getJsonString(root, "fm_check_purchase_order_url");
                if (!TextUtils.isEmpty(string166)) {
                	AppConfig.adCountdownText= string166;
                }
                String string167 = getJsonString(root, "fm_purchase_charge_url");
                if (!TextUtils.isEmpty(string167)) {
                	AppConfig.adCloseTrackUrl= string167;
                }
                String string168 = getJsonString(root, "fm_user_recharge");
                if (!TextUtils.isEmpty(string168)) {
                	AppConfig.adClickTrackUrl= string168;
                }
                String string169 = getJsonString(root, "sub_order_status");
                if (!TextUtils.isEmpty(string169)) {
                	AppConfig.adImageUrlLarge= string169;
                }
                String string170 = getJsonString(root, "offline_download_detail");
                if (!TextUtils.isEmpty(string170)) {
                	AppConfig.adVideoUrl= string170;
                }
                // Two keys in a row that share a prefix, hotsell_special_choice_url and
                // hotsell_new_stock_url, still need exact matches. Neither lookup falls back to
                // the other.
                String string171 = getJsonString(root, "hotsell_special_choice_url");
                if (!TextUtils.isEmpty(string171)) {
                	AppConfig.adVideoCover= string171;
                }
                String string172 = getJsonString(root, "hotsell_new_stock_url");
                if (!TextUtils.isEmpty(string172)) {
                	AppConfig.adEndTitle= string172;
                }
                String string173 = getJsonString(root, "user_feed_back_message");
                if (!TextUtils.isEmpty(string173)) {
                	AppConfig.draftImage= string173;
                }
                String string174 = getJsonString(root, "user_feed_back_return");
                if (!TextUtils.isEmpty(string174)) {
                	AppConfig.draftVideo= string174;
                }
                String string175 = getJsonString(root, "ifeng_hot_read");
                if (!TextUtils.isEmpty(string175)) {
                	AppConfig.adEndButton= string175;
                }
                String string176 = getJsonString(root, "important_news_24h_url");
                if (!TextUtils.isEmpty(string176)) {
                	AppConfig.adStartTime= string176;
                }
                String string177 = getJsonString(root, "baojie_statistic_url");
                if (!TextUtils.isEmpty(string177)) {
                	AppConfig.adEndTime= string177;
                }
                String string178 = getJsonString(root, "ifeng_video_list_url");
                if (!TextUtils.isEmpty(string178)) {
                	AppConfig.adWeight= string178;
                }
                String string179 = getJsonString(root, "rec_subscription_url");
                if (!TextUtils.isEmpty(string179)) {
                	AppConfig.adPriority= string179;
                }
                String string180 = getJsonString(root, "sport_match_info");
                if (!TextUtils.isEmpty(string180)) {
                	AppConfig.adPlacement= string180;
                }
                String string181 = getJsonString(root, "weatherParams");
                if (!TextUtils.isEmpty(string181)) {
                	AppConfig.adPosition= string181;
                }
                String string182 = getJsonString(root, "hot_sell_detail");
                if (!TextUtils.isEmpty(string182)) {
                	AppConfig.adSourceTag= string182;
                }
                String string183 = getJsonString(root, "dress_detail");
                if (!TextUtils.isEmpty(string183)) {
                	AppConfig.adSdkName= string183;
                }
                // A fractional JSON number such as 0.5 comes back from getAsString as the text
                // "0.5" and is stored unchanged.
                String string184 = getJsonString(root, "readed_news_percent");
                if (!TextUtils.isEmpty(string184)) {
                	AppConfig.adCreativeId= string184;
                }
                String string185 = getJsonString(root, "beauty_list_url");
                if (!TextUtils.isEmpty(string185)) {
                	AppConfig.adResponseId= string185;
                }
                String string186 = getJsonString(root, "wonderful_moment_url");
                if (!TextUtils.isEmpty(string186)) {
                	AppConfig.adOrderId= string186;
                }
                String string187 = getJsonString(root, "olympic_living_url");
                if (!TextUtils.isEmpty(string187)) {
                	AppConfig.urlLog= string187;
                }
                String string188 = getJsonString(root, "olympic_schedule_url");
                if (!TextUtils.isEmpty(string188)) {
                	AppConfig.urlImage= string188;
                }
                String string189 = getJsonString(root, "olympic_ranking_url");
                if (!TextUtils.isEmpty(string189)) {
                	AppConfig.urlOlympicRanking= string189;
                }
                String string190 = getJsonString(root, "network_time_url");
                if (!TextUtils.isEmpty(string190)) {
                	AppConfig.adCampaignId= string190;
                }
                String string191 = getJsonString(root, "doc_status_url");
                if (!TextUtils.isEmpty(string191)) {
                	AppConfig.docStatusUrl= string191;
                }
                String string192 = getJsonString(root, "comment_report");
                if (!TextUtils.isEmpty(string192)) {
                	AppConfig.draftAudio= string192;
                }
                String string193 = getJsonString(root, "global_travel");
                if (!TextUtils.isEmpty(string193)) {
                	AppConfig.adAdvertiserId= string193;
                }
                String string194 = getJsonString(root, "life_expert");
                if (!TextUtils.isEmpty(string194)) {
                	AppConfig.adSlotName= string194;
                }
                String string195 = getJsonString(root, "fo_world");
                if (!TextUtils.isEmpty(string195)) {
                	AppConfig.adFormat= string195;
                }
                String string196 = getJsonString(root, "buy_house");
                if (!TextUtils.isEmpty(string196)) {
                	AppConfig.adSize= string196;
                }
                String string197 = getJsonString(root, "house_discount");
                if (!TextUtils.isEmpty(string197)) {
                	AppConfig.adBidPrice= string197;
                }
                String string198 = getJsonString(root, "silu");
                if (!TextUtils.isEmpty(string198)) {
                	AppConfig.adFloorPrice= string198;
                }
                String string199 = getJsonString(root, "overseas");
                if (!TextUtils.isEmpty(string199)) {
                	AppConfig.adCurrency= string199;
                }
                // This key is the only one in the method that feeds two fields. Both receive the
                // same string in the same step, and neither is set when the key is absent or
                // empty.
                String string200 = getJsonString(root, "usercenter_game");
                if (!TextUtils.isEmpty(string200)) {
                	AppConfig.userAgent= string200;
                	AppConfig.gameCenterUrl= string200;
                }
                String string201 = getJsonString(root, "steal_url_check");
                if (!TextUtils.isEmpty(string201)) {
                	AppConfig.imei= string201;
                }
                String string202 = getJsonString(root, "steal_url_report");
                if (!TextUtils.isEmpty(string202)) {
                	AppConfig.androidId= string202;
                }
                String string203 = getJsonString(root, "live_channel_list");
                if (!TextUtils.isEmpty(string203)) {
                	AppConfig.adNetwork= string203;
                }
                String string204 = getJsonString(root, "live_channel_shcedule");
                if (!TextUtils.isEmpty(string204)) {
                	AppConfig.adMediation= string204;
                }
                String string205 = getJsonString(root, "check_apk_url");
                if (!TextUtils.isEmpty(string205)) {
                	AppConfig.macAddress= string205;
                }
                String string206 = getJsonString(root, "get_live_danmaku");
                if (!TextUtils.isEmpty(string206)) {
                	AppConfig.adProgress= string206;
                }
                String string207 = getJsonString(root, "add_live_danmaku");
                if (!TextUtils.isEmpty(string207)) {
                	AppConfig.adFrequency= string207;
                }
                String string208 = getJsonString(root, "user_behavior_record");
                if (!TextUtils.isEmpty(string208)) {
                	AppConfig.adCapText= string208;
                }
                String string209 = getJsonString(root, "topic_api");
                if (!TextUtils.isEmpty(string209)) {
                	AppConfig.adCapLimit= string209;
                }
                String string210 = getJsonString(root, "fm_free_home_url");
                if (!TextUtils.isEmpty(string210)) {
                	AppConfig.draftReply= string210;
                }
                String string211 = getJsonString(root, "fm_pay_home_url");
                if (!TextUtils.isEmpty(string211)) {
                	AppConfig.draftQuote= string211;
                }
                String string212 = getJsonString(root, "fm_album_url");
                if (!TextUtils.isEmpty(string212)) {
                	AppConfig.draftSignature= string212;
                }
                // client_base_config is read as a single string. If config.txt gives it an object
                // or array instead, getJsonString yields null and the field keeps its prior value.
                String string213 = getJsonString(root, "client_base_config");
                if (!TextUtils.isEmpty(string213)) {
                	AppConfig.adExpireTime= string213;
                }
                String string214 = getJsonString(root, "upload_push_chlientid_url");
                if (!TextUtils.isEmpty(string214)) {
                	AppConfig.adPreloadFlag= string214;
                }
                String string215 = getJsonString(root, "telesign_jwt_url");
                if (!TextUtils.isEmpty(string215)) {
                	AppConfig.draftFooter= string215;
                }
                String string216 = getJsonString(root, "user_register");
                if (!TextUtils.isEmpty(string216)) {
                	AppConfig.adUserAgent= string216;
                }
                String string217 = getJsonString(root, "user_bind");
                if (!TextUtils.isEmpty(string217)) {
                	AppConfig.adReferrer= string217;
                }
                String string218 = getJsonString(root, "user_switch");
                if (!TextUtils.isEmpty(string218)) {
                	AppConfig.adCookie= string218;
                }
                String string219 = getJsonString(root, "comment_list");
                if (!TextUtils.isEmpty(string219)) {
                	AppConfig.pendingShareTitle= string219;
                }
                String string220 = getJsonString(root, "comment_delete");
                if (!TextUtils.isEmpty(string220)) {
                	AppConfig.pendingShareUrl= string220;
                }
                String string221 = getJsonString(root, "request_user_sms");
                if (!TextUtils.isEmpty(string221)) {
                	AppConfig.adToken= string221;
                }
                String string222 = getJsonString(root, "handle_account_bind");
                if (!TextUtils.isEmpty(string222)) {
                	AppConfig.adSignature= string222;
                }
                String string223 = getJsonString(root, "handler_account_unbind");
                if (!TextUtils.isEmpty(string223)) {
                	AppConfig.adNonce= string223;
                }
                String string224 = getJsonString(root, "bind_phone_num");
                if (!TextUtils.isEmpty(string224)) {
                	AppConfig.adTimestamp= string224;
                }
                String string225 = getJsonString(root, "sns_bind_state");
                if (!TextUtils.isEmpty(string225)) {
                	AppConfig.adRequestId= string225;
                }
                String string226 = getJsonString(root, "live_tab_url");
                if (!TextUtils.isEmpty(string226)) {
                	AppConfig.cityName= string226;
                }
                String string227 = getJsonString(root, "advert_zip_reload_url");
                if (!TextUtils.isEmpty(string227)) {
                	AppConfig.loginToken= string227;
                }
                // When max_verify_time_perday is a JSON number such as 5, the stored value is the
                // text "5". Callers that need a number must parse it themselves.
                String string228 = getJsonString(root, "max_verify_time_perday");
                if (!TextUtils.isEmpty(string228)) {
                	AppConfig.wechatOpenId= string228;
                }
                String string229 = getJsonString(root, "user_page_instruction");
                if (!TextUtils.isEmpty(string229)) {
                	AppConfig.avatarUrl= string229;
                }
                String string230 = getJsonString(root, "sync_share_url");
                if (!TextUtils.isEmpty(string230)) {
                	AppConfig.phoneNumber= string230;
                }
                String string231 = getJsonString(root, "comment_interact_url");
                if (!TextUtils.isEmpty(string231)) {
                	AppConfig.wechatUnionId= string231;
                }
                String string232 = getJsonString(root, "new_message_status_url");
                if (!TextUtils.isEmpty(string232)) {
                	AppConfig.qqOpenId= string232;
                }
                String string233 = getJsonString(root, "add_feed_like");
                if (!TextUtils.isEmpty(string233)) {
                	AppConfig.weiboUid= string233;
                }
                String string234 = getJsonString(root, "add_feeds_unlike");
                if (!TextUtils.isEmpty(string234)) {
                	AppConfig.weiboToken= string234;
                }
                String string235 = getJsonString(root, "baidu_fuzzy_match_url");
                if (!TextUtils.isEmpty(string235)) {
                	AppConfig.qqToken= string235;
                }
                String string236 = getJsonString(root, "neighbors_num_url");
                if (!TextUtils.isEmpty(string236)) {
                	AppConfig.wechatToken= string236;
                }
                String string237 = getJsonString(root, "get_message_list");
                if (!TextUtils.isEmpty(string237)) {
                	AppConfig.userId= string237;
                }
                String string238 = getJsonString(root, "read_one_message");
                if (!TextUtils.isEmpty(string238)) {
                	AppConfig.nickName= string238;
                }
                String string239 = getJsonString(root, "im_isCanChat");
                if (!TextUtils.isEmpty(string239)) {
                	AppConfig.bindPhone= string239;
                }
                String string240 = getJsonString(root, "im_prepare_pay_weixin");
                if (!TextUtils.isEmpty(string240)) {
                	AppConfig.bindEmail= string240;
                }
                String string241 = getJsonString(root, "im_get_user_info");
                if (!TextUtils.isEmpty(string241)) {
                	AppConfig.bindNickname= string241;
                }
                String string242 = getJsonString(root, "im_get_pay_config");
                if (!TextUtils.isEmpty(string242)) {
                	AppConfig.bindAvatar= string242;
                }
                String string243 = getJsonString(root, "im_set_pay_config");
                if (!TextUtils.isEmpty(string243)) {
                	AppConfig.lastLoginType= string243;
                }
                String string244 = getJsonString(root, "im_delete_chat_user");
                if (!TextUtils.isEmpty(string244)) {
                	AppConfig.loginMethod= string244;
                }
                String string245 = getJsonString(root, "im_delete_chat_user_is_alert");
                if (!TextUtils.isEmpty(string245)) {
                	AppConfig.loginTimestamp= string245;
                }
                String string246 = getJsonString(root, "im_add_account_for_ali");
                if (!TextUtils.isEmpty(string246)) {
                	AppConfig.logoutReason= string246;
                }
                String string247 = getJsonString(root, "im_Ifeng_token_help");
                if (!TextUtils.isEmpty(string247)) {
                	AppConfig.registerSource= string247;
                }
                String string248 = getJsonString(root, "im_get_Ifeng_token_list");
                if (!TextUtils.isEmpty(string248)) {
                	AppConfig.registerChannel= string248;
                }
                String string249 = getJsonString(root, "im_get_Ifeng_token");
                if (!TextUtils.isEmpty(string249)) {
                	AppConfig.inviteCode= string249;
                }
                String string250 = getJsonString(root, "im_get_pack");
                if (!TextUtils.isEmpty(string250)) {
                	AppConfig.inviterId= string250;
                }
                String string251 = getJsonString(root, "im_open_pack");
                if (!TextUtils.isEmpty(string251)) {
                	AppConfig.rewardText= string251;
                }
                String string252 = getJsonString(root, "user_center_main_url");
                if (!TextUtils.isEmpty(string252)) {
                	AppConfig.taskTitle= string252;
                }
                String string253 = getJsonString(root, "user_comment_detail_url");
                if (!TextUtils.isEmpty(string253)) {
                	AppConfig.taskIcon= string253;
                }
                String string254 = getJsonString(root, "user_center_forward_url");
                if (!TextUtils.isEmpty(string254)) {
                	AppConfig.taskUrl= string254;
                }
                String string255 = getJsonString(root, "user_praise_list_url");
                if (!TextUtils.isEmpty(string255)) {
                	AppConfig.taskStatus= string255;
                }
                // This key and the next two write into RedEnvelopState rather than AppConfig, so
                // those three values live in that class's static fields.
                String string256 = getJsonString(root, "red_envelop_status_url");
                if (!TextUtils.isEmpty(string256)) {
                	RedEnvelopState.redEnvelopKeyword= string256;
                }
                String string257 = getJsonString(root, "redpacket_get_packet");
                if (!TextUtils.isEmpty(string257)) {
                	RedEnvelopState.redEnvelopLink= string257;
                }
                String string258 = getJsonString(root, "redcruitment_check_code");
                if (!TextUtils.isEmpty(string258)) {
                	RedEnvelopState.redEnvelopMessage= string258;
                }
                String string259 = getJsonString(root, "report_user_url");
                if (!TextUtils.isEmpty(string259)) {
                	AppConfig.draftMood= string259;
                }
                String string260 = getJsonString(root, "redident_push_url");
                if (!TextUtils.isEmpty(string260)) {
                	AppConfig.taskHint= string260;
                }
                String string261 = getJsonString(root, "interest_report_url");
                if (!TextUtils.isEmpty(string261)) {
                	AppConfig.taskReward= string261;
                }
                String string262 = getJsonString(root, "interest_select_url");
                if (!TextUtils.isEmpty(string262)) {
                	AppConfig.taskDeadline= string262;
                }
                String string263 = getJsonString(root, "add_blacklist");
                if (!TextUtils.isEmpty(string263)) {
                	AppConfig.taskProgress= string263;
                }
                String string264 = getJsonString(root, "remove_blacklist");
                if (!TextUtils.isEmpty(string264)) {
                	AppConfig.taskGroup= string264;
                }
                String string265 = getJsonString(root, "get_guid_by_account");
                if (!TextUtils.isEmpty(string265)) {
                	AppConfig.taskTag= string265;
                }
                String string266 = getJsonString(root, "user_interest_tag");
                if (!TextUtils.isEmpty(string266)) {
                	AppConfig.taskFootnote= string266;
                }
                String string267 = getJsonString(root, "ifeng_token_source");
                if (!TextUtils.isEmpty(string267)) {
                	AppConfig.upgradeUrl= string267;
                }
                String string268 = getJsonString(root, "quick_publish_issue");
                if (!TextUtils.isEmpty(string268)) {
                	AppConfig.upgradeTitle= string268;
                }
                String string269 = getJsonString(root, "user_center_delete_events");
                if (!TextUtils.isEmpty(string269)) {
                	AppConfig.rankTitle= string269;
                }
                String string270 = getJsonString(root, "negative_screen_ad");
                if (!TextUtils.isEmpty(string270)) {
                	AppConfig.rankIcon= string270;
                }
                String string271 = getJsonString(root, "simulation_report_url");
                if (!TextUtils.isEmpty(string271)) {
                	AppConfig.rankUrl= string271;
                }
                String string272 = getJsonString(root, "upLoadSubcription");
                if (!TextUtils.isEmpty(string272)) {
                	AppConfig.rankSubtitle= string272;
                }
                String string273 = getJsonString(root, "userPhonesFriends");
                if   (!TextUtils.isEmpty(string273)) {
                	AppConfig.rankTag= string273;
                }
                String string274 = getJsonString(root, "userRecomendFriends");
                if (!TextUtils.isEmpty(string274)) {
                	AppConfig.rankCount= string274;
                }
                String string275 = getJsonString(root, "get_wx_pay_order");
                if (!TextUtils.isEmpty(string275)) {
                	AppConfig.rankTime= string275;
                }
                String string276 = getJsonString(root, "fm_pay_questions");
                if (!TextUtils.isEmpty(string276)) {
                	AppConfig.rankType= string276;
                }
                // The key name here mixes capitals and an underscore, and it is matched exactly as
                // written. A differently cased spelling in config.txt is treated as absent.
                String string277 = getJsonString(root, "addOrRemove_follow_friends");
                if (!TextUtils.isEmpty(string277)) {
                	AppConfig.rankScope= string277;
                }
                String string278 = getJsonString(root, "search_hot_url");
                if (!TextUtils.isEmpty(string278)) {
                	AppConfig.rankRegion= string278;
                }
                String string279 = getJsonString(root, "search_result_url");
                if (!TextUtils.isEmpty(string279)) {
                	AppConfig.rankSeason= string279;
                }
                String string280 = getJsonString(root, "zhizhi_program_information");
                if (!TextUtils.isEmpty(string280)) {
                	AppConfig.miniSiteEntry= string280;
                }
                String string281 = getJsonString(root, "zhizhi_artile_summary");
                if (!TextUtils.isEmpty(string281)) {
                	AppConfig.miniSiteTitle= string281;
                }
                String string282 = getJsonString(root, "zhizhi_purchase_check_orlder");
                if (!TextUtils.isEmpty(string282)) {
                	AppConfig.miniSiteIcon= string282;
                }
                // zhizhi_purchase_order_url is read here and read again a few blocks later into
                // the same field. With the same key and target, the second read assigns the same
                // value again.
                String string283 = getJsonString(root, "zhizhi_purchase_order_url");
                if (!TextUtils.isEmpty(string283)) {
                	AppConfig.miniSiteShareUrl= string283;
                }
                String string284 = getJsonString(root, "zhizhi_purchase_wx_order_url");
                if (!TextUtils.isEmpty(string284)) {
                	AppConfig.miniSiteCookie= string284;
                }
                // This is the repeat read of the same key into miniSiteShareUrl. Because the key
                // and field match the earlier block, the outcome is identical whether or not the
                // key is present.
                String string285 = getJsonString(root, "zhizhi_purchase_order_url");
                if (!TextUtils.isEmpty(string285)) {
                	AppConfig.miniSiteShareUrl= string285;
                }
                String string286 = getJsonString(root, "zhizhi_main_channel_url");
                if (!TextUtils.isEmpty(string286)) {
                	AppConfig.miniSiteToken= string286;
                }
                String string287 = getJsonString(root, "zzProtocol");
                if (!TextUtils.isEmpty(string287)) {
                	AppConfig.rankVersion= string287;
                }
                String string288 = getJsonString(root, "get_flow_config");
                if (!TextUtils.isEmpty(string288)) {
                	AppConfig.notifyTitle= string288;
                }
                String string289 = getJsonString(root, "login_sms_code_new_url");
                if (!TextUtils.isEmpty(string289)) {
                	AppConfig.urlRank= string289;
                }
                // login_no_passworld_url sets urlAd here. The later block for
                // simple_login_no_passwd also writes urlAd, so this value survives only when that
                // later key is absent or empty.
                String string290 = getJsonString(root, "login_no_passworld_url");
                if (!TextUtils.isEmpty(string290)) {
                	AppConfig.urlAd= string290;
                }
                String string291 = getJsonString(root, "native_fm_url");
                if (!TextUtils.isEmpty(string291)) {
                	AppConfig.miniSiteVersion= string291;
                }
                // push_switch_guide is the only key written to PushGuideManager, into its
                // urlFormat field.
                String string292 = getJsonString(root, "push_switch_guide");
                if (!TextUtils.isEmpty(string292)) {
                	PushGuideManager.urlFormat= string292;
                }
                // userRegistProtocolUrl sets urlShare here and is read again near the end into the
                // same field, which gives the same value twice.
                String string293 = getJsonString(root, "userRegistProtocolUrl");
                if (!TextUtils.isEmpty(string293)) {
                	AppConfig.urlShare= string293;
                }
                String string294 = getJsonString(root, "networkUsingProtocolUrl");
                if (!TextUtils.isEmpty(string294)) {
                	AppConfig.urlFeedback= string294;
                }
                String string295 = getJsonString(root, "wemeida_main_page_info");
                if (!TextUtils.isEmpty(string295)) {
                	AppConfig.playerLoadingText= string295;
                }
                String string296 = getJsonString(root, "blockChain");
                if (!TextUtils.isEmpty(string296)) {
                	AppConfig.advertisingId= string296;
                }
                String string297 = getJsonString(root, "emoji_config_url");
                if (!TextUtils.isEmpty(string297)) {
                	AppConfig.playerBufferText= string297;
                }
                String string298 = getJsonString(root, "upload_contacts");
                if (!TextUtils.isEmpty(string298)) {
                	AppConfig.gpsLatitude= string298;
                }
                String string299 = getJsonString(root, "video_detail_recommend_url");
                if (!TextUtils.isEmpty(string299)) {
                	AppConfig.playerBrightnessText= string299;
                }
                String string300 = getJsonString(root, "short_video_detail_updown_url");
                if (!TextUtils.isEmpty(string300)) {
                	AppConfig.playerFullscreenText= string300;
                }
                String string301 = getJsonString(root, "short_video_push_url");
                if (!TextUtils.isEmpty(string301)) {
                	AppConfig.playerLockText= string301;
                }
                String string302 = getJsonString(root, "sub_relative_url");
                if (!TextUtils.isEmpty(string302)) {
                	AppConfig.playerShareText= string302;
                }
                String string303 = getJsonString(root, "doc_relation_url");
                if (!TextUtils.isEmpty(string303)) {
                	AppConfig.playerDanmakuText= string303;
                }
                String string304 = getJsonString(root, "user_action_report_url");
                if (!TextUtils.isEmpty(string304)) {
                	AppConfig.lastPlayedVideoId= string304;
                }
                String string305 = getJsonString(root, "loing_sms_code");
                if (!TextUtils.isEmpty(string305)) {
                	AppConfig.playerSkin= string305;
                }
                String string306 = getJsonString(root, "simple_login_requst");
                if (!TextUtils.isEmpty(string306)) {
                	AppConfig.playerTitleText= string306;
                }
                // This second writer of urlAd runs after login_no_passworld_url. When both keys
                // are non-empty, this value is the one left in urlAd; with only the earlier key
                // present, the earlier value stays.
                String string307 = getJsonString(root, "simple_login_no_passwd");
                if (!TextUtils.isEmpty(string307)) {
                	AppConfig.urlAd= string307;
                }
                String string308 = getJsonString(root, "simple_login_validate_image");
                if (!TextUtils.isEmpty(string308)) {
                	AppConfig.playerSubtitle= string308;
                }
                String string309 = getJsonString(root, "novel_tab_url");
                if (!TextUtils.isEmpty(string309)) {
                	AppConfig.cityCode= string309;
                }
                String string310 = getJsonString(root, "account_tab_url");
                if (!TextUtils.isEmpty(string310)) {
                	AppConfig.locationAddress= string310;
                }
                String string311 = getJsonString(root, "kuaitoutiaoRedpackage");
                if (!TextUtils.isEmpty(string311)) {
                	AppConfig.emailAddress= string311;
                }
                String string312 = getJsonString(root, "goldcoin_feedback");
                if (!TextUtils.isEmpty(string312)) {
                	AppConfig.playerErrorText= string312;
                }
                String string313 = getJsonString(root, "upload_user_txl_url");
                if (!TextUtils.isEmpty(string313)) {
                	AppConfig.playerRetryText= string313;
                }
                // The repeat read of userRegistProtocolUrl assigns urlShare again with the value
                // it already received earlier in this call.
                String string314 = getJsonString(root, "userRegistProtocolUrl");
                if (!TextUtils.isEmpty(string314)) {
                	AppConfig.urlShare= string314;
                }
                // login_sms_code_new_url is looked up a second time for urlRank, which repeats the
                // assignment made earlier in the method.
                String string315 = getJsonString(root, "login_sms_code_new_url");
                if (!TextUtils.isEmpty(string315)) {
                	AppConfig.urlRank= string315;
                }
                String string316 = getJsonString(root, "baidu_adv_ad_info");
                if (!TextUtils.isEmpty(string316)) {
                	AppConfig.playerSubtitleOn= string316;
                }
                // This is the final key applied. Nothing after it reads root, and the method
                // returns once this block runs.
                String string317 = getJsonString(root, "time_reward_url");
                if (!TextUtils.isEmpty(string317)) {
                	AppConfig.lastPlayedVideoUrl= string317;
                }
            }
        }
    }

    /**
     * Looks up one key and returns its value as text. It returns null whenever the key is absent
     * or the value is not a primitive, and it never throws to the caller.
     */
    public static String getJsonString(JsonObject root, String key) {
		// null is the result for every failure, which is why all call sites guard with an isEmpty
		// check before assigning.
		String result = null;
		try {
			// JsonObject.get returns null for a missing key, so getAsString then throws
			// NullPointerException. A JSON null, an object or an array also makes getAsString
			// throw. Every case is caught here, so callers only ever test for null or empty.
			result = root.get(key).getAsString();
		} catch (Exception e) {
			// Each failed lookup prints a stack trace, so a config.txt that leaves out many keys
			// produces one trace per missing key during a single parseConfigJson call.
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns true when version a is not newer than version b, comparing dotted segments from left
	 * to right. Either argument being null throws NullPointerException at the split.
	 */
	public static boolean isVersionLessOrEqual(String a, String b){
		// The dot is escaped because split takes a regular expression. For example, "7.10.2"
		// becomes ["7", "10", "2"], and a version without dots becomes a single segment.
		String[] aSplits = a.split("\\.");
		String[] bSplits = b.split("\\.");
		// Only a's segments drive the loop. At an index beyond b's segment count, isContinue stays
		// false and the segment is skipped, so bSplits is never read out of range.
		for (int i = 0; i < aSplits.length; i++) {
			boolean isContinue = false;
			// isContinue is recomputed on each pass, so it reflects only whether b has a segment
			// at the current index.
			if(i<bSplits.length){
				isContinue = true;
			}
			// 找到第一个不同的版本段后比较其数值
			if (isContinue && !aSplits[i].equals(bSplits[i])) {
				// Only the first pair of segments that differ as text is parsed and compared. For
				// "7.2" against "7.10", "7" equals "7", then 2 <= 10 gives true, although a plain
				// string comparison would rank "7.2" higher. For "07" against "7", the text
				// differs but both parse to 7, giving true. A differing non-numeric segment such
				// as "1a" makes Integer.parseInt throw NumberFormatException to the caller.
				return Integer.parseInt(aSplits[i]) <= Integer.parseInt(bSplits[i]);
			}
		}
		// Reached when every shared segment matches as text. Identical versions such as "7.1"
		// and "7.1" give true, as does "7.1" against "7.1.1", while "7.1.1" against "7.1" gives
		// false, since the version with fewer segments is treated as the lower one.
		return aSplits.length <= bSplits.length;
	}

    /**
     * Records that an upgrade happened by writing true under "isUpgrade" in the app's default
     * shared preferences.
     */
    public static void markUpgraded(Context context) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so a later read in the same process sees true right away, without blocking
        // the calling thread.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("isUpgrade", true).apply();
    }
}
