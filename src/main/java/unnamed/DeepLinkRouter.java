/*
 * Turns content descriptions (Extension objects, deep-link URIs, item beans and channel ids) into
 * Intents and starts the matching screens. openDeepLink reads a URI's query into an Extension plus
 * a Bundle, checks where the link points, and hands both to startExtension. startExtension first
 * tries the Extension's dpl link as a plain view intent. Otherwise it calls buildIntent, where
 * IntentRouter supplies the base intent and applyArticleExtras maps the type string through
 * getTypeCode to one apply*Extras helper that adds extras and picks an action from the `from`
 * code. Several helpers clear the Extension's direct-to-comment flag after copying it, so an
 * Extension reused for a second launch no longer jumps to comments.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SearchChannelActivity;
import com.tortemex.news2.activity.SplashActivity;
import com.tortemex.news2.activity.TopicDetailModuleActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.activity.VideoWebAdActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.photo_text_live.PhotoTextNewActivity;
import com.tortemex.news2.short_video.ShortVideoStartBean;
import com.tortemex.news2.util.StatisticUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Keeps no fields besides one action constant. The state its methods change lives in the Extension
 * objects passed in and in SplashActivity.splashShown.
 */
public class DeepLinkRouter {
    /**
     * Same text as Intent.ACTION_VIEW. Used by the fixed-document opener, the browser type and the
     * browser branch of scheme links.
     */
    private static final String INTENT_ACTION_VIEW = "android.intent.action.VIEW";

    /**
     * Starts a view intent for one fixed document link in the app's own scheme. The context must
     * be an Activity: the cast for the slide animation throws ClassCastException for any other
     * context, after the activity has already been started.
     */
    public static void openDefaultDocument(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction(INTENT_ACTION_VIEW);
        mIntent.setData(Uri.parse("comifengnewsclientgold://doc/68983945"));
        context.startActivity(mIntent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 打开赛事直播页面
     *
     * @param context 上下文
     * @param matchId 赛事ID
     */
    public static void openSportsLive(Context context, String matchId) {
        // Goes through IntentRouter's builder with the "sports_live" type instead of
        // startExtension. The match id goes under the same "matchid" key that applyMatchExtras
        // writes, and the custom action marks the sports header as the entry point.
        IntentRouter.newBuilder(context)
                .setType("sports_live")
                .setAction("com.tortemex.news2.action.from_sports_header")//设置入口参数
                .putString("matchid", matchId)
                .start();
    }

    /**
     * Maps a type string to the integer code that the switch in applyArticleExtras dispatches on.
     * The checks run top to bottom and the first match wins. Several aliases share one code, e.g.
     * "slide" and "slides" both give 64, and "fmplay" and "FMItemViewController" both give 515. A
     * null or unknown type returns -1, which falls to that switch's default. Codes such as 48, 80,
     * 129 or 534 also have no case there, so those types get only the extras that
     * applyArticleExtras adds to every intent.
     */
    public static int getTypeCode(String type) {
        if ("doc".equals(type) || "originalDoc".equals(type)) {//普通文章类型
            return 16;
        } else if ("web".equals(type)) {//wap页type
            return 32;
        } else if ("sports_live".equals(type)) {//体育赛事直播
            return 33;
        } else if ("topic".equals(type)) {//专题类型
            return 48;
        } else if ("topic2".equals(type)) {//新版专题类型
            return 128;
        } else if ("sportTopic".equals(type)) {//体育专题类型
            return 129;
        } else if ("slide".equals(type) || "slides".equals(type)) {//组图类型
            return 64;
        } else if ("story".equals(type)) {
            return 80;
        } else if ("video".equals(type)) {//【视频】
            return 96;
        } else if ("direct_play".equals(type)) {
            return 320;
        } else if ("androidLive".equals(type)) {
            return 112;
        } else if ("vote".equals(type)) {//【投票】
            return 288;
        } else if ("survey".equals(type)) {//【调查】
            return 304;
        } else if ("plot".equals(type)) {//【剧情页】
            return 272;
        } else if ("text_live".equals(type)) {//【图文直播】
            return 257;
        } else if ("worldcupTrend".equals(type)) {//【世界杯专题】
            return 352;
        } else if ("web2".equals(type)) {//【web2页】
            return 336;
        } else if ("ad".equals(type)) {//【广告】
            return 34;
        } else if ("subject".equals(type)) {//【话题页】
            return 368;
        } else if ("subject_detail".equals(type)) {//【话题页 详情页】
            return 384;
        } else if ("channel".equals(type)) {//【频道】
            return 402;
        } else if ("featureIndex".equals(type)) {//【特色页】
            return 403;
        } else if ("list".equals(type)) {
            return 404;
        } else if ("shortNews".equals(type) || "shortNewsFull".equals(type)) {
            return 405;
        } else if ("mall".equals(type)) {
            return 406;
        } else if ("phvideo".equals(type) || "videoPage".equals(type)) {
            return 512;
        } else if ("phtv".equals(type)) {
            return 513;
        } else if ("fmplay".equals(type) || "FMItemViewController".equals(type)) {
            return 515;
        } else if ("fmProgram".equals(type) || "fm".equals(type)) {
            return 514;
        } else if ("browser".equals(type)) {//【系统浏览器】
            return 516;
        } else if ("srchChannel".equals(type)) {
            return 517;
        } else if (StatisticUtil.ArticleType.NEWH5ZIP.getAbbreviation().equals(type)) {//【local html页】
            return 518;
        } else if (TextUtils.equals("zmt", type)
                || TextUtils.equals("weMedia", type)
                || TextUtils.equals("vampire", type)
                || TextUtils.equals("subscribe_type_list", type)) {//【发现】自媒体类型
            return 519;
        } else if (TextUtils.equals("source", type)) {
            return 520;
        } else if (TextUtils.equals("newlist", type)) {
            return 521;
        } else if (TextUtils.equals("channelList", type)) {//【发现】频道列表
            return 528;
        } else if ("user_page".equals(type)) {
            // "user_page" gives 400 and "personalPage"/"user" give 529. applyArticleExtras routes
            // both codes to applyUserExtras.
            return 400;
        } else if (TextUtils.equals("personalPage", type) || TextUtils.equals("user", type)) {//用户主页
            return 529;
        } else if (TextUtils.equals("dynamicsDetail", type)
                || TextUtils.equals("newthing", type)) {
            return 530;
        } else if (TextUtils.equals("theme", type)) {//【主题页】
            return 531;
        } else if (TextUtils.equals("awake", type)) {
            return 532;
        } else if (TextUtils.equals("wkweb", type)) {
            return 533;
        } else if (TextUtils.equals("zzplay", type)) {
            // "zzplay" is tested before "zz". The tests are exact equality, so the order does not
            // matter here: "zzplay" gives 409 and "zz" gives 407.
            return 409;
        } else if (TextUtils.equals("zz", type)) {
            return 407;
        } else if (TextUtils.equals("zhizhi_PurchasedDetaile", type)) {
            return 408;
        } else if (TextUtils.equals("popuplightbox", type)) {//【高清大图页】
            return 534;
        } else if ("zhizhiAlbum".equals(type)) {
            return 535;
        } else if ("zzvideo".equals(type)) {
            return 536;
        } else if (TextUtils.equals("subsquare", type)) {
            return 544;
        } else if (TextUtils.equals("mysubscribe", type)) {
            return 537;
        } else if (TextUtils.equals("login", type)) {//【登录页】
            return 545;
        } else if (TextUtils.equals("gregnewslist", type)) {
            return 546;
        } else if (TextUtils.equals("hotspotlist", type)) {//【热点列表】
            return 550;
        } else if (TextUtils.equals("hotspot", type)) {//【热点话题】
            return 549;
        } else if (TextUtils.equals(type, "videoshortimg")) {
            return 547;
        } else if (TextUtils.equals(type, "certification")) {
            return 548;
        } else if (TextUtils.equals("history", type)) {
            return 551;
        } else {
            // Reached for null, empty or unlisted types. Callers treat -1 as "no type-specific
            // extras".
            return -1;
        }
    }

    /**
     * The default source code 256 appears in none of the helpers' from-checks, so each helper
     * falls to its own default branch (for example by_aid in applyCommonExtras), or leaves the
     * builder's action when it has none.
     */
    public static boolean startExtension(Context context, Extension extension) {
        return DeepLinkRouter.startExtension(context, extension, 256);
    }

    /**
     * No channel, so no channel or page-ref extras that depend on it.
     */
    public static boolean startExtension(Context context, Extension extension, int from) {
        return DeepLinkRouter.startExtension(context, extension, from, null);
    }

    /**
     * resultCode 0 means a plain startActivity; only values above 0 use startActivityForResult.
     */
    public static boolean startExtension(Context context, Extension extension, int from, Channel channel) {
        return DeepLinkRouter.startExtension(context, extension, from, channel, 0);
    }

    /**
     * Passes no extra Bundle, so nothing overrides the keys set by the type helpers.
     */
    public static boolean startExtension(Context context, Extension extension, int from, Channel channel, int resultCode) {
        return startExtension(context, extension, from, channel, resultCode, null);
    }

    /**
     * Same as the result-code overload with resultCode 0, but lets a caller such as openDeepLink
     * pass a Bundle that is merged in last.
     */
    public static boolean startExtension(Context context, Extension extension, int from, Channel channel, Bundle extras) {
        return startExtension(context, extension, from, channel, 0, extras);
    }

    /**
     * Returns true once an activity has been started, or once the video path has handed the intent
     * to startActivitySafely, which may still show only a prompt. Returns false for null input,
     * for an intent that no activity resolves, or when starting throws. Order: dpl link, then
     * buildIntent, then shared extras, then the resolution check, then the launch.
     */
    public static boolean startExtension(Context context, Extension extension, int from, Channel channel, int resultCode, Bundle extras) {
        if (context == null || extension == null) {
            return false;
        }

        /**
         * dpl链接
         */
        String link = "";
        if (extension != null) {
            link = extension.getDplUrl();
        }

        // A non-empty dpl link is tried as an ACTION_VIEW intent with the default category.
        // NEW_TASK lets it start from a non-Activity context. When DeviceInfo reports a handler,
        // the app starts it and returns at once, skipping every type helper. Otherwise control
        // falls through to the type-based intent.
        if (!TextUtils.isEmpty(link)) {
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //如果可以跳转，直接跳转
            if (DeviceInfo.isIntentAvailable(intent)) {
                context.startActivity(intent);
                return true;
            }
        }
        Intent intent = null;
        if (intent == null) {
            // buildIntent does all type-specific work. Any exception it throws, e.g. from parsing
            // a malformed scheme link, is raised before the try block below, so it reaches the
            // caller rather than producing false.
            intent = buildIntent(context, extension, from, channel);
        }
        boolean canResolveIntent = false;
        if (intent != null) {
            // These extras apply to every type. commentsall carries the comment count, and
            // start_context carries the simple class name of the launching context so the target
            // can tell which screen opened it.
            intent.putExtra("commentsall",
                    extension != null ? extension
                            .getCommentsAll() : "");//评论数
            intent.putExtra("start_context",
                    context.getClass().getSimpleName());//判断启动来源是哪个activity
            // Ad content is only marked true. The extra is absent otherwise, so the target must
            // default it to false.
            if (extension.isADType()) {
                intent.putExtra("is_ad_content", true);
            }
            //从详情页跳转，保存频道id
            if (channel != null && ("doc_detail".equals(channel.getName()) || "video_detail".equals(channel.getName()))) {
                // When the channel is one of the two detail-page pseudo-channels, this replaces
                // whatever action the type helper chose and passes that channel's id as the page
                // ref.
                intent.setAction("action.com.ifeng.news2.form_relative");
                intent.putExtra("extra.com.ifeng.news2.page.ref", channel.getId());
            }
            // Intent.putExtras overwrites matching keys. Caller extras are merged after the
            // helpers, so a key such as the page ref from openDeepLink wins over one a helper set.
            if (extras != null && !extras.isEmpty()) {
                intent.putExtras(extras);
            }
            // 通过 Intent 表意能找到响应 Activity
            canResolveIntent = !context
                    .getPackageManager()
                    .queryIntentActivities(intent, 0).isEmpty();
        }

        // canResolveIntent comes from queryIntentActivities with flag 0. An intent that nothing
        // handles returns false without an attempt to start. Any exception thrown while starting
        // is logged and also gives false.
        try {
            if (canResolveIntent) {
                // Intents still carrying the plain video action (the default set by
                // applyVideoPlayExtras) go through startActivitySafely, which checks the network
                // first. Intents whose action was replaced by a from-specific one, or by the
                // detail-page override above, start at once.
                if ("action.com.ifeng.news2.video".equals(intent
                        .getAction())) {
                    startActivitySafely(context, intent, resultCode);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        // A positive resultCode lets the caller receive a result. Both branches
                        // then apply the slide-in animation. The non-Activity branch skips it and
                        // relies on the NEW_TASK flag set in applyArticleExtras.
                        if (resultCode > 0) {
                            activity.startActivityForResult(intent, resultCode);
                        } else {
                            activity.startActivity(intent);
                        }
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                    } else {
                        context.startActivity(intent);
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            AppLogger2.info("news", "!!!!!!!!!!!!!!!!!!!!startActivity " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 将{@link Extension} 转成对应的intent
     */
    public static Intent buildIntent(Context context, Extension extension,
                                     int from, Channel channel) {
        // IntentRouter's builder creates the base intent for the Extension. applyArticleExtras
        // then writes into it without a null check, so the builder must return an intent. The same
        // object is returned after the type extras are added.
        Intent mIntent = IntentRouter.newBuilder(context)
                .setExtension(extension)
                .buildIntent();
        applyArticleExtras(context, mIntent, extension, channel, from);
        return mIntent;
    }

    /**
     * With a document id, hot-sell items format one of two AppConfig templates, chosen by whether
     * the channel name equals R.string.nondefective. Other items keep their url only when it
     * contains the fashion host, and otherwise format urlHelp. Without a document id, the url is
     * returned unchanged and may be null.
     */
    private static String resolveUrl(Context context, Extension extension, Channel channel) {
        String url;
        if (!TextUtils.isEmpty(extension.getDocumentId())) {
            // Hot-sell items pick their template by comparing the channel name with a string
            // resource; a null channel always takes the second template.
            if (extension.isHotSell()) {
                if (channel != null && context.getString(R.string.nondefective).equals(channel.getName())) {
                    url = String.format(AppConfig.adSourceTag, extension.getDocumentId());
                } else {
                    url = String.format(AppConfig.adSdkName, extension.getDocumentId());
                }
            } else {
                url = extension.getUrl();
                boolean isShizhuangUrl = !TextUtils.isEmpty(url) && url.contains("fashion.newsportal.example");
                if (!isShizhuangUrl) {
                    url = String.format(AppConfig.urlHelp, extension.getDocumentId());
                }
            }
        } else {
            url = extension.getUrl();
        }
        return url;
    }

    /**
     * 普通文章类型
     * 添加基本的信息（id, showtype, galagery, channel）和跳转来源对应的action
     */
    private static void applyCommonExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Used for the "doc" and "originalDoc" types (code 16).
        if (mIntent == null) {
            return;
        }
        // Two addresses travel with the intent: the id key gets the address resolved from the
        // document id, and the url key gets the Extension's raw url. When there is no document id
        // the two are the same value.
        String url = resolveUrl(context, extension, channel);
        String showtype = extension.getmShowType();
        String simId = extension.getmSimID();
        String rnum = extension.getmRNum();
        // The flag is read here, before it is cleared further down, so the intent still carries
        // the original request.
        boolean isFromShareToComment = extension.isDirectToComment();
        String galTag = extension.getCategory();
        String from_sports = extension.getTopicSportsAd();

        String mURL = extension.getUrl();
        mIntent.putExtra("extra.com.ifeng.news2.id", url);
        mIntent.putExtra("extra.com.ifeng.news.showtype", showtype);//showtype
        mIntent.putExtra(
                "extra.com.ifeng.news2.from_share_to_comment",
                isFromShareToComment);
        if (!TextUtils.isEmpty(simId)) {
            mIntent.putExtra("extra.item.simid", simId);//simid
        }
        if (!TextUtils.isEmpty(rnum)) {
            mIntent.putExtra("extra.com.ifeng.news.position", rnum);
        }
        mIntent.putExtra("extra.com.ifeng.news2.topic_sports", from_sports);

        // The channel key is always present. Channel.NULL stands in when no channel was given, so
        // the detail screen can read it without a null check.
        if (channel != null) {
            mIntent.putExtra(
                    "extra.com.ifeng.news2.channel",
                    channel);
        } else {
            mIntent.putExtra("extra.com.ifeng.news2.channel",
                    Channel.NULL);
        }

        mIntent.putExtra("extra.com.ifeng.news2.galagery",
                galTag);
        // 使用后重置跳转评论标记
        extension.setDirectToComment(false);

        mIntent.putExtra("extra.com.ifeng.news2.url",
                mURL);//url

        //对于Doc Activity Action赋值的要求
        switch (from) {
            case 768:
            case 1792:
                mIntent.setAction("action.com.ifeng.news2.from_head_image");
                break;
            case 1024:
                mIntent.setAction("action.com.ifeng.news2.form_topic2");
                break;
            case 6:
                mIntent.setAction("ifeng.news.action.subscription");
                break;
            case 1:
                mIntent.setAction("action.com.ifeng.news2.from_app");
                break;
            case 7:
                mIntent.setAction("action.com.ifeng.news2.from_user_center");
                break;
            case 8:
                mIntent.setAction("action.com.ifeng.news2.from_search");
                break;
            case 2304:
                mIntent.setAction("com.tortemex.intent.BIGTOPIC_RECOMMEND");
                mIntent.putExtra("ifeng.page.attribute.tag", StatisticUtil.TagId.t20.toString());
                break;
            case 13: {
                mIntent.setAction("ifeng.news.action.ifenghot");
                break;
            }
            case 14: {
                mIntent.setAction("action.com.ifeng.news2.form_24_hour");
                break;
            }
            case 4096:
                mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
                break;
            default:
                mIntent.setAction("action.com.ifeng.news2.by_aid");
        }

        // Runs after the switch, so it can replace the action the switch chose. Sources 1280, 9
        // and 11 reach the default branch above and get their real action only here. 13 is set in
        // both places to the same action.
        if (from == 1280) {
            mIntent.setAction("ifeng.news.action.sport_live");
        } else if (from == 9) {//头条广告
            mIntent.setAction("action.com.ifeng.news2.from_headline_ads");
        } else if (from == 11) {//收藏
            mIntent.setAction("action.com.ifeng.news2.form_collection");
        } else if (from == 13) {
            mIntent.setAction("ifeng.news.action.ifenghot");
        }
    }

    /**
     * 组图类型拼装
     */
    private static void applyStandardExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Gallery types ("slide"/"slides", code 64). Unlike applyCommonExtras, it omits the
        // channel key when there is no channel, and unknown sources get the webview action instead
        // of by_aid.
        if (mIntent == null) {
            return;
        }
        String mURL = extension.getUrl();
        String showtype = extension.getmShowType();
        boolean isShareToComment = extension.isDirectToComment();
        String galTag = extension.getCategory();
        String mSimID = extension.getmSimID();
        String mRNum = extension.getmRNum();
        mIntent.putExtra("extra.com.ifeng.news2.url", mURL);
        mIntent.putExtra("extra.com.ifeng.news.showtype", showtype);
        mIntent.putExtra("extra.com.ifeng.news2.from_share_to_comment", isShareToComment);
        // Clears the comment jump after it has been copied into the intent, so reusing this
        // Extension opens the page normally.
        extension.setDirectToComment(false);
        if (!TextUtils.isEmpty(mSimID)) {
            mIntent.putExtra("extra.item.simid", mSimID);
        }
        if (!TextUtils.isEmpty(mRNum)) {
            mIntent.putExtra("extra.com.ifeng.news.position", mRNum);
        }
        mIntent.putExtra("extra.com.ifeng.news2.galagery", galTag);
        if (channel != null) {
            mIntent.putExtra("extra.com.ifeng.news2.channel", channel);
        }
        if (from == 768 || from == 1792) {//头图
            mIntent.setAction("action.com.ifeng.news2.from_head_image");
        } else if (from == 1280) {
            mIntent.setAction("ifeng.news.action.sport_live");
        } else if (from == 6) {//订阅
            mIntent.setAction("ifeng.news.action.subscription");
        } else if (from == 7) {//用户中心
            mIntent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 8) {//search
            mIntent.setAction("action.com.ifeng.news2.from_search");
        } else if (from == 9) {//头条广告
            mIntent.setAction("action.com.ifeng.news2.from_headline_ads");
        } else if (from == 11) {//收藏
            mIntent.setAction("action.com.ifeng.news2.form_collection");
        } else if (from == 14) {//24小时
            mIntent.setAction("action.com.ifeng.news2.form_24_hour");
        } else if (from == 13) {
            mIntent.setAction("ifeng.news.action.ifenghot");
        } else if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        } else {
            mIntent.setAction("action.com.ifeng.news.from_webview");
        }
    }

    /**
     * video相关构建
     */
    private static void applyVideoExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        if (mIntent == null) {
            return;
        }
        // openType "1" comes from openDeepLink with isOpen true and forces VideoDetailActivity
        // over the builder's target class.
        if ("1".equals(extension.getOpenType())) {
            mIntent.setClass(context, VideoDetailActivity.class);
        }
        // Only 768 sets the head-image action here; 1792 does not, unlike most other helpers.
        if (from == 768) {//头图
            mIntent.setAction("action.com.ifeng.news2.from_head_image");
        }
        String videoId = extension.getUrl();
        String showType = extension.getmShowType();
        String playState = extension.getmPlayState();
        String videoTitle = extension.getTitle();
        // The Extension's url is used as the video id, and the id source is always "webShare".
        // Page ref and channel may both be null when no channel is passed.
        mIntent.putExtra("extra.com.ifeng.news2.video.id", videoId);
        mIntent.putExtra(
                "extra.com.ifeng.news2.video.comments_url",
                extension.getmCommentURL());
        mIntent.putExtra(
                "extra.com.ifeng.news2.video.id.from",
                "webShare");
        mIntent.putExtra(
                "extra.com.ifeng.news2.video.title",
                videoTitle);
        mIntent.putExtra("ifeng.page.attribute.ref",
                channel != null ? channel.getId() : null);
        mIntent.putExtra(
                "extra.com.ifeng.news2.channel",
                channel);
        mIntent.putExtra(
                "extra.com.ifeng.news2.video.play.state",
                playState);
        mIntent.putExtra("extra.com.ifeng.news.showtype",
                showType);
        mIntent.putExtra(
                "extra.com.ifeng.news2.video.id.type",
                "video");
        // Checked last, so the boot-first action replaces the head-image action set earlier.
        if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
    }

    /**
     * video立即播放构建
     */
    private static void applyVideoPlayExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 96, 112 or 320 ("video", "androidLive", "direct_play").
        if (mIntent == null) {
            return;
        }

        // Changes the caller's Extension: a null document id becomes "", so later readers see an
        // empty string instead of null.
        if (extension.getDocumentId() == null) {
            extension.setDocumentId("");
        }
        // Sources 1280, 6, 7, 8 and 4096 replace the video action. startExtension routes only the
        // plain video action through the network prompt, so these sources start the player
        // directly.
        if (from == 1280) {
            mIntent.setAction("ifeng.news.action.sport_live");

        } else if (from == 6) {//订阅
            mIntent.setAction("ifeng.news.action.subscription");

        } else if (from == 7) {//用户中心
            mIntent.setAction("action.com.ifeng.news2.from_user_center");

        } else if (from == 8) {//search
            mIntent.setAction("action.com.ifeng.news2.from_search");

        } else if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");

        } else {
            mIntent.setAction("action.com.ifeng.news2.video");

        }

        String url = extension.getUrl();
        String mvsac = extension.getM3u8();
        String rtsp = extension.getRtsp();
        String videoId = url;
        // Each address keeps only the part before the first "##". For example "a##b" becomes "a",
        // and a value without "##" is unchanged. Empty or null values are passed on as they are.
        if (!TextUtils.isEmpty(videoId)) {
            videoId = url.split("##")[0];
        }
        if (!TextUtils.isEmpty(mvsac)) {
            mvsac = mvsac.split("##")[0];
        }
        if (!TextUtils.isEmpty(rtsp)) {
            rtsp = rtsp.split("##")[0];
        }
        mIntent.putExtra("normalUrl", videoId);
        mIntent.putExtra(
                "m3u8_video_path",
                mvsac);
        mIntent.putExtra(
                "rtsp_video_path",
                rtsp);
        mIntent.putExtra("id", extension.getGuid());
        mIntent.putExtra("columnId", extension.getColumnId());
    }

    /**
     * 图文直播扩展类型构建
     */
    private static void applyPhotoTextLiveExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        if (mIntent == null) {
            return;
        }
        String mURL = extension.getUrl();

        // Code 257. The web form needs the flag text "true" and API level 19 (KITKAT) or higher.
        // It then passes a live page address built from the url as the live id and hides the
        // toolbar. Otherwise the target becomes PhotoTextNewActivity.
        if ("true".equals(extension.getmIsWebLive()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mIntent.putExtra("URL", "https://live.newsportal.example/live.html?liveid=" + mURL);
            mIntent.putExtra("is_show_toolbar", "false");
        } else {
            mIntent.setClass(context, PhotoTextNewActivity.class);
        }
        // LR_ID and the title are set in both branches. The native live page and the web page read
        // the same id.
        mIntent.putExtra("LR_ID", extension.getUrl());
        mIntent.putExtra("extra.com.ifeng.news2.list_item_title", extension.getTitle());
        // Only listed sources change the action. Any other source keeps the one from the builder.
        if (from == 1024) {
            mIntent.setAction("action.com.ifeng.news2.form_topic2");
            mIntent.putExtra("extra.com.ifeng.news2.galagery", extension.getCategory());
        } else if (from == 7) {//用户中心
            mIntent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 512) {
            mIntent.setAction("action.com.ifeng.news2.story");
        } else if (from == 1536) {
            mIntent.setAction("com.tortemex.news2.action.from_kx");
        } else if (from == 6) {//订阅
            mIntent.setAction("ifeng.news.action.subscription");
        } else if (from == 768 || from == 1792) {//头图
            mIntent.setAction("action.com.ifeng.news2.from_head_image");
        } else if (from == 8) {//search
            mIntent.setAction("action.com.ifeng.news2.from_search");
        } else if (from == 10) {
            mIntent.setAction("action.com.ifeng.news2.from_h5live");
        } else if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");

        }

        if (channel != null) {
            mIntent.putExtra(
                    "extra.com.ifeng.news2.channel",
                    channel);
        }
    }

    /**
     * 世界杯专题跳转
     */
    private static void applyCategoryExtras(Context context, Intent intent, Extension extension, Channel channel, int from) {
        // Code 352 ("worldcupTrend"). There is no default branch, so an unlisted source keeps the
        // builder's action.
        if (intent == null) {
            return;
        }
        if (from == 1024) {
            intent.setAction("action.com.ifeng.news2.form_topic2");
            intent.putExtra("extra.com.ifeng.news2.galagery", extension.getCategory());
        } else if (from == 512) {
            intent.setAction("action.com.ifeng.news2.story");
        } else if (from == 6) {//订阅
            intent.setAction("ifeng.news.action.subscription");
        } else if (from == 7) {//用户中心
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 8) {//search
            intent.setAction("action.com.ifeng.news2.from_search");
        } else if (from == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
        if (channel != null) {
            intent.putExtra(
                    "extra.com.ifeng.news2.channel",
                    channel);
        }
    }

    /**
     * 话题页跳转
     */
    private static void applyWebExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Codes 368 and 384 ("subject" and "subject_detail"). The action is always from_app
        // whatever the source. subjectType carries the original type text, so the target can tell
        // a topic list from its detail page.
        if (mIntent == null) {
            return;
        }
        mIntent.setAction("action.com.ifeng.news2.from_app");
        mIntent.putExtra("URL", extension.getUrl());
        mIntent.putExtra("extra.com.ifeng.news2.redirect_home", false);
        mIntent.putExtra("title", extension.getTitle());
        mIntent.putExtra("subjectType", extension.getType());
        if (channel != null) {
            mIntent.putExtra(
                    "extra.com.ifeng.news2.channel",
                    channel);
        }
    }

    /**
     * channelId 直接展示
     */
    private static void applyChannelIdExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 402: the Extension's url is used as the channel id.
        if (mIntent == null) {
            return;
        }
        mIntent.putExtra("extra.com.ifeng.news2.channelId", extension.getUrl());
    }

    /**
     * search页的频道接口跳转搜索的时候
     */
    private static void applySearchExtras(Context context, Intent intent, Extension extension, Channel channel, int from) {
        // Code 517. The url is used as both query and title. The switch then falls through into
        // applyExtensionUrlExtras, so a search intent also carries the url as extension_url, and
        // the channel when one is given.
        if (intent == null) {
            return;
        }
        String query = extension.getUrl();
        String localId = extension.getmLocalID();
        String localType = extension.getmLocalType();
        intent.putExtra("query", query);
        intent.putExtra("title", query);
        intent.putExtra("localId", localId);
        intent.putExtra("localType", localType);
    }

    /**
     * 特色页跳转，传入扩展url
     */
    private static void applyExtensionUrlExtras(Context context, Intent intent, Extension extension, Channel channel, int from) {
        // Code 403, and the second half of 517. The channel key is added only when a channel
        // exists.
        if (intent == null) {
            return;
        }
        if (channel != null) intent.putExtra("extra.com.ifeng.news2.channel", channel);
        intent.putExtra("extension_url", extension.getUrl());
    }

    /**
     * 跳转fm节目
     */
    private static void applyProgramExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 514. Unlike the video helpers, a missing channel gives an empty ref rather than
        // null.
        if (mIntent == null) {
            return;
        }

        mIntent.putExtra("pid", extension.getUrl());
        mIntent.putExtra("ifeng.page.attribute.ref",
                channel != null ? channel.getId() : "");
        if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
    }

    /**
     * 跳转fm播放
     */
    private static void applyFmExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 515. The url becomes the playing id, and the ref falls back to "" as in
        // applyProgramExtras.
        if (mIntent == null) {
            return;
        }

        mIntent.putExtra("fm.detail.PLAYING_ID", extension.getUrl());
        mIntent.putExtra("ifeng.page.attribute.ref",
                channel != null ? channel.getId() : "");
        if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
    }

    /**
     * 跳转芝麻VIP
     */
    private static void applyZzWebExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 407 ("zz"). FLAG "zz" marks the web page type for the target.
        if (mIntent == null) {
            return;
        }
        mIntent.putExtra("URL", extension.getUrl());
        mIntent.putExtra("FLAG", "zz");
        mIntent.putExtra("ifeng.page.attribute.ref",
                channel != null ? channel.getId() : "");
        if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
    }

    /**
     * 跳转芝麻music详情
     */
    private static void applyZzProgramExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 535. The url is taken as the program id.
        if (mIntent == null) {
            return;
        }
        mIntent.putExtra("zz.detail.PROGRAM_ID", extension.getUrl());
        mIntent.putExtra("ifeng.page.attribute.ref",
                channel != null ? channel.getId() : "");
        if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
    }

    /**
     * 跳转芝麻video详情
     */
    private static void applyZzResourceExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 536. The document id is the program and the url is the resource within it.
        if (mIntent == null) {
            return;
        }
        String program_id = extension.getDocumentId();
        mIntent.putExtra("zz.detail.RESOURCE_ID", extension.getUrl());
        mIntent.putExtra("zz.detail.PROGRAM_ID", program_id);
        if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
    }


    /**
     * Builds a fresh Extension from the bean's detail url and show type and starts it through
     * IntentRouter directly. startExtension's dpl attempt and resolution check are not used on
     * this path. The channel may be null, and then the ref is "".
     */
    public static void openBeauty(Context context,
                                  BeautyItemBean item,
                                  Channel channel,
                                  boolean jumpToComment) {
        Extension extension = new Extension();
        extension.setUrl(item.getBeautyDetailUrl());
        extension.setType(item.getBeautyShowType());
        extension.setDirectToComment(jumpToComment);
        IntentRouter.newBuilder(context)
                .setExtension(extension)
                .putString("ifeng.page.attribute.ref",
                        channel != null ? channel.getId() : "")
                .putParcelable("extra.com.ifeng.news2.channel", channel)
                .start();
    }

    /**
     * An empty id does nothing. The context must be an Activity, or the cast throws.
     */
    public static void openTabMain(Context context, String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            Intent intent = new Intent();
            intent.setClass(context, IfengTabMainActivity.class);
            intent.putExtra("extra.com.ifeng.news2.channelId", channelId);
            ((Activity) context).startActivity(intent);
            ((Activity) context).overridePendingTransition(R
                            .anim.in_from_right,
                    R.anim.out_to_left);
        }

    }

    /**
     * 打开美女tab 高清大图页面
     *
     * @param ref     隶属频道
     */
    public static void openBeautyPopup(Context context,
                                       BeautyItemBean item,
                                       String ref) {
        // Uses the "popuplightbox" type (code 534) and sends the single content image as a
        // one-element array.
        IntentRouter.newBuilder(context)
                .setType("popuplightbox")
                .putString("ifeng.page.attribute.ref", ref)
                .putString("ifeng.page.attribute.id", item.getBeautyItemId())
                .putStringArray("imgUrls", new String[]{item.getContentImageUrl()})
                .start();
    }

    /**
     * 打开收藏
     */
    public static void openCollection(Context context, CollectionBean bean) {
        // Source 11 selects the collection action in the helpers that check it.
        if (context == null || bean == null) {
            return;
        }
        Extension extension = new Extension(bean);
        startExtension(context, extension, 11);
    }

    /**
     * Not an "open" request, so video links keep the builder's target class.
     */
    public static void openDeepLink(Context context, Uri uri, String ref) {
        openDeepLink(context, uri, ref, false);
    }

    /**
     * 打开DeepLink
     *  H5页面拼装的链接打开的扩展类型文章
     */
    public static void openDeepLink(Context context, Uri uri, String ref, boolean isOpen) {
        // Never throws: any exception from parsing or starting is printed and swallowed. A null
        // context or URI does nothing.
        if (context == null || uri == null) {
            return;
        }
        try {
            // an article's typed link (comifengnewsclientgold://TYPE/ID) names them as host and path
            String type = uri.getQueryParameter("type") != null ? uri.getQueryParameter("type") : uri.getHost();
            // With no type, from either the query or the host, nothing can be routed, so the link
            // is dropped.
            if (TextUtils.isEmpty(type)) return;
            // 网页链接要保证是本站的域名
            String url = uri.getQueryParameter("id") != null ? uri.getQueryParameter("id") : uri.getLastPathSegment();
            // The address the id opens: trimmed, and for the ad type the part after its own scheme.
            String target = url != null ? url.trim() : null;
            if ("ad".equals(type) && !TextUtils.isEmpty(url)) {
                String ssp = Uri.parse(url).getEncodedSchemeSpecificPart();
                target = ssp != null && ssp.length() >= 2 ? ssp.substring(2).trim() : "";
            }
            // http and https targets must parse and have a host ending in the site's own domain
            // suffix; anything else ends the call. Other targets are rejected only for javascript,
            // file or content schemes. A null target passes both tests, and so do plain ids and
            // app schemes. The Extension below still receives the untrimmed url, not target.
            if (URLUtil.isNetworkUrl(target)) {
                try {
                    String host = new URL(target).getHost();
                    if (TextUtils.isEmpty(host) || !host.endsWith(".newsportal.example")) {
                        return;
                    }
                } catch (MalformedURLException ignore) {
                    return;
                }
            } else if (isLocalOrScriptUrl(target)) {
                return;
            }
            String mGuid = uri.getQueryParameter("mid");
            // 获取source 判断是否是应用外链
            String from = uri.getQueryParameter("from");

            // 是否需要跳转评论页
            String isFromCommt = uri.getQueryParameter("comment");
            // 是否需要跳转直播页
            String h5 = uri.getQueryParameter("h5");

            String query = uri.getQueryParameter("query");

            //sim_id
            String simid = uri.getQueryParameter("simId");

            //showtype
            String showtype = uri.getQueryParameter("showtype");
            //userId
            String userId = uri.getQueryParameter("userId");
            //comment_id
            String commentId = uri.getQueryParameter("comment_id");
            //comments_url
            String comments_url = uri.getQueryParameter("comments_url");

            String local_id = uri.getQueryParameter("local_id");
            String local_type = uri.getQueryParameter("local_type");
            String playState = uri.getQueryParameter("playvideo");

            String curTime = uri.getQueryParameter("curvideotime");

            // Stays -1 when the playback time is missing or not an integer. The parse error is
            // printed and ignored.
            int timePos = -1;
            if (!TextUtils.isEmpty(curTime)) {
                try {
                    timePos = Integer.parseInt(curTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String position = null;
            try {
                position = uri.getQueryParameter("rnum");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Defaults to 0 when offsety is missing or not an integer.
            int out_link_offsety = 0;
            try {
                String offsety = uri.getQueryParameter("offsety");
                if (!TextUtils.isEmpty(offsety)) {
                    out_link_offsety = Integer.parseInt(offsety);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // applink打开时的tagId
            String tagId = StatisticUtil.TagId.t16.toString();
            // 没有 applink 时，tagId 为空
            if (!"applink".equals(from)) {
                tagId = "";
            }
            boolean isdirectToComment = "1".equals(isFromCommt);

            // 外链跳转
            Bundle extras = new Bundle();
            String formRef = "";
            if (!TextUtils.isEmpty(ref)) {
                formRef = ref;
            }
            String swValue = "";
            if (!TextUtils.isEmpty(query)) {
                swValue = query;
            }
            extras.putString("ifeng.page.attribute.ref", formRef);
            extras.putString("sw", swValue);
            extras.putInt("extra.com.ifeng.news2.out_link_offsety", out_link_offsety);
            extras.putString("mid", mGuid);
            extras.putString("ifeng.page.attribute.tag", tagId);


            // Every query value goes onto the Extension, and the type helpers read back only the
            // fields their type needs.
            Extension extension = new Extension();
            if (isOpen) {
                extension.setOpenType("1");
            }
            extension.setUrl(url);
            extension.setType(type);
            extension.setDirectToComment(isdirectToComment);
            extension.setmPlayState(playState);
            extension.setmShowType(showtype);
            extension.setmRNum(position);
            extension.setmSimID(simid);
            extension.setmVideoSeconds(timePos);
            extension.setmLocalID(local_id);
            extension.setmLocalType(local_type);
            extension.setmIsWebLive(h5);
            extension.setmUserID(userId);
            extension.setmCommentID(commentId);
            extension.setmCommentURL(comments_url);

            // Source 512 makes applyArticleExtras set redirect_home true and selects the story
            // action in the helpers that check it. No channel is passed, so channel-based ref
            // extras are empty or null.
            startExtension(context, extension, 512, null, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive: "JavaScript:x" gives the scheme "javascript" and returns true. Empty text
     * or text without a scheme returns false, so such targets pass the check in openDeepLink.
     */
    private static boolean isLocalOrScriptUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        return "javascript".equals(scheme) || "file".equals(scheme) || "content".equals(scheme);
    }

    /**
     * 网页能识别的scheme复原成Extension进行跳转
     */
    private static void applySchemeExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        if (mIntent == null) {
            return;
        }
        String scheme = extension.getUrl();
        String mDocumentId = extension.getDocumentId();
        // setFlags replaces all earlier flags, including any NEW_TASK from applyArticleExtras, and
        // leaves NEW_TASK as the only flag.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final String schemeValue = Uri.parse(scheme)
                .getEncodedSchemeSpecificPart()
                .substring(2);
        String mType = Uri.parse(extension.getUrl()).getScheme();
        /*广告部所需要监控打开，关闭事件*/
        mIntent.putExtra("pagemonitorclose",
                extension.getPagemonitor_close());
        mIntent.putExtra("pagemonitoropen", extension.getPagemonitor_open());
        if (TextUtils.equals("browser", mType)) {//系统浏览器
            mIntent.setAction(INTENT_ACTION_VIEW);
            // For the browser scheme the inner address becomes the data of a plain view intent, so
            // the system browser can handle it.
            mIntent.setData(Uri.parse(schemeValue));

        } else if ("topic2".equals(mType)) {// 联合专题
            mIntent.setClass(context, TopicDetailModuleActivity.class);
            mIntent.setAction("action.com.ifeng.activity.TopicDetailModuleActivity.view");
            String origin = extension.getOrigin();//多级联动页面类型


            String url = extension.getUrl();
            mIntent.putExtra("ORIGIN", origin);
            mIntent.putExtra("id", url.substring(9));
            if (from == 1024) {
                mIntent.setAction("action.com.ifeng.news2.form_topic2");
                mIntent.putExtra("extra.com.ifeng.news2.galagery", extension.getCategory());
            } else if (from == 1536) {
                mIntent.setAction("com.tortemex.news2.action.from_kx");
            } else if (from == 6) {//订阅
                mIntent.setAction("ifeng.news.action.subscription");
            } else if (from == 768 || from == 1792) {//头图
                mIntent.setAction("action.com.ifeng.news2.from_head_image");
            } else if (from == 7) {//用户中心
                mIntent.setAction("action.com.ifeng.news2.from_user_center");
            } else if (from == 8) {//search
                mIntent.setAction("action.com.ifeng.news2.from_search");
            } else if (from == 11) {//收藏
                mIntent.setAction("action.com.ifeng.news2.form_collection");
            }
            if (channel != null) {
                mIntent.putExtra(
                        "extra.com.ifeng.news2.channel",
                        channel);
            }

        } else if ("doc".equals(mType)) {

            mIntent.setClass(context, DocDetailActivity.class);
            // With a document id, the formatted urlHelp address is passed whole. Otherwise six
            // characters are cut from the url.
            String url = TextUtils.isEmpty(mDocumentId) ?
                    extension.getUrl() : String.format(AppConfig.urlHelp, mDocumentId);
            final String docIdValue = TextUtils.isEmpty(mDocumentId) ? url.substring(6) : url;
            if (from == 768 || from == 1792) {//头图
                mIntent.setAction("action.com.ifeng.news2.from_head_image");
            } else if (from == 1024) {
                mIntent.setAction("action.com.ifeng.news2.form_topic2");
            } else if (from == 6) {//订阅
                mIntent.setAction("ifeng.news.action.subscription");
            } else if (from == 1) {
                mIntent.setAction("action.com.ifeng.news2.from_app");
            } else if (from == 7) {//用户中心
                mIntent.setAction("action.com.ifeng.news2.from_user_center");
            } else if (from == 8) {//search
                mIntent.setAction("action.com.ifeng.news2.from_search");
            } else {
                mIntent.setAction("action.com.ifeng.news2.by_aid");
            }
            mIntent.putExtra("extra.com.ifeng.news2.id", docIdValue);
            mIntent.putExtra("extra.com.ifeng.news2.topic_sports", extension.getTopicSportsAd());
            if (channel != null) {
                mIntent.putExtra(
                        "extra.com.ifeng.news2.channel",
                        channel);
            } else {
                // As in applyCommonExtras, the channel key always exists, with Channel.NULL when
                // no channel was given.
                mIntent.putExtra("extra.com.ifeng.news2.channel",
                        Channel.NULL);
            }

            mIntent.putExtra("extra.com.ifeng.news2.galagery",
                    extension.getCategory());
            //使用后重置跳转评论标记
            extension.setDirectToComment(false);
        }else {
            //广告跳转页面
            mIntent.setClass(context, MallDetailActivity.class);
            // Every scheme other than browser, topic2 and doc opens the inner address in
            // MallDetailActivity. The channel extra here may be null.
            mIntent.putExtra("extra.com.ifeng.news2.channel", channel);
            mIntent.putExtra("title", extension.getTitle());
            mIntent.putExtra("URL", schemeValue);
        }

        // Runs after every branch, so sources 7, 8 and 4096 replace the action chosen above,
        // including the view action of the browser branch.
        if (from == 7) {//用户中心
            mIntent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 8) {//search
            mIntent.setAction("action.com.ifeng.news2.from_search");
        } else if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }

    }

    /**
     * Code 33 ("sports_live").
     */
    private static void applyMatchExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        if (mIntent == null) {
            return;
        }
        String url = extension.getUrl();
        //sim_id
        String simid = extension.getmSimID();
        // The match id comes from the "mt" query parameter when present, e.g. a url ending in
        // "?mt=42" gives "42". Otherwise the whole url is used as the id.
        String matchId = Uri.parse(url)
                .getQueryParameter("mt");
        if (TextUtils.isEmpty(matchId)) {
            matchId = url;
        }
        mIntent.putExtra("matchid", matchId);
        if (!TextUtils.isEmpty(simid)) {
            mIntent.putExtra("extra.item.simid", simid);
        }
        if (from == 1024) {
            mIntent.setAction("action.com.ifeng.news2.form_topic2");
            mIntent.putExtra("extra.com.ifeng.news2.galagery", extension.getCategory());
        } else if (from == 1536) {
            mIntent.setAction("com.tortemex.news2.action.from_kx");
        } else if (from == 512) {
            mIntent.setAction("action.com.ifeng.news2.story");
        } else if (from == 6) {//订阅
            mIntent.setAction("ifeng.news.action.subscription");
        } else if (from == 768 || from == 1792) {//头图
            mIntent.setAction("action.com.ifeng.news2.from_head_image");
        } else if (from == 7) {//用户中心
            mIntent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 8) {//search
            mIntent.setAction("action.com.ifeng.news2.from_search");
        } else if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }

        if (channel != null) {
            mIntent.putExtra(
                    "extra.com.ifeng.news2.channel",
                    channel);
        }
    }

    /**
     * 投票页跳转
     */
    private static void applyIdExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 288 ("vote"). The url is the vote id.
        if (mIntent == null) {
            return;
        }
        String mID = extension.getUrl();
        mIntent.putExtra("id", mID);//id
        if (from == 6) {//订阅
            mIntent.setAction("ifeng.news.action.subscription");
        } else if (from == 768 || from == 1792) {//头图
            mIntent.setAction("action.com.ifeng.news2.from_head_image");
        } else if (from == 7) {//用户中心
            mIntent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 8) {//search
            mIntent.setAction("action.com.ifeng.news2.from_search");
        } else if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
        if (channel != null) {
            mIntent.putExtra(
                    "extra.com.ifeng.news2.channel",
                    channel);
        }
    }

    /**
     * 调查页跳转
     */
    private static void applyPlotAtlasExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 304 ("survey"). Source 1024 uses its own action and passes the category as page ref
        // rather than as the gallery extra. Only 768 sets the head-image action; 1792 does not.
        if (mIntent == null) {
            return;
        }
        String url = extension.getUrl();
        if (from == 1024) {
            mIntent.setAction("com.tortemex.news2.action.from_plotatlas");
            mIntent.putExtra("extra.com.ifeng.news2.page.ref",
                    extension.getCategory());
        } else if (from == 6) {//订阅
            mIntent.setAction("ifeng.news.action.subscription");
        } else if (from == 7) {//用户中心
            mIntent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 768) {
            mIntent.setAction("action.com.ifeng.news2.from_head_image");
        } else if (from == 8) {//search
            mIntent.setAction("action.com.ifeng.news2.from_search");
        } else if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }

        if (channel != null) {
            mIntent.putExtra(
                    "extra.com.ifeng.news2.channel",
                    channel);
        }
        mIntent.putExtra("id", url);
    }

    /**
     * 多级联动页
     */
    private static void applyTopicDetailExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 128 ("topic2"). The topic-module view action is set first as the default, and the
        // source chain below may replace it.
        if (mIntent == null) {
            return;
        }
        String url = extension.getUrl();
        String origin = extension.getOrigin();//多级联动页面类型
        String showType = extension.getmShowType();
        //sim_id
        String simid = extension.getmSimID();

        String rnum = extension.getmRNum();
        mIntent.setAction("action.com.ifeng.activity.TopicDetailModuleActivity.view");
        mIntent.putExtra("ORIGIN", origin);
        mIntent.putExtra("id", url);
        mIntent.putExtra("extra.com.ifeng.news.showtype", showType);
        if (!TextUtils.isEmpty(simid)) {
            mIntent.putExtra("extra.item.simid", simid);
        }
        if (!TextUtils.isEmpty(rnum)) {
            mIntent.putExtra("extra.com.ifeng.news.position", rnum);
        }
        mIntent.putExtra(
                "extra.com.ifeng.news2.from_share_to_comment",
                extension.isDirectToComment());
        // 使用后重置跳转评论标记
        extension.setDirectToComment(false);
        // Unlisted sources keep the topic-module view action set above.
        if (from == 1024) {
            mIntent.setAction("action.com.ifeng.news2.form_topic2");
            mIntent.putExtra("extra.com.ifeng.news2.galagery", extension.getCategory());
        } else if (from == 1536) {
            mIntent.setAction("com.tortemex.news2.action.from_kx");
        } else if (from == 6) {//订阅
            mIntent.setAction("ifeng.news.action.subscription");
        } else if (from == 768 || from == 1792) {//头图
            mIntent.setAction("action.com.ifeng.news2.from_head_image");
        } else if (from == 7) {//用户中心
            mIntent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 8) {//search
            mIntent.setAction("action.com.ifeng.news2.from_search");
        } else if (from == 11) {//收藏
            mIntent.setAction("action.com.ifeng.news2.form_collection");
        } else if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }

        if (channel != null) {
            mIntent.putExtra(
                    "extra.com.ifeng.news2.channel",
                    channel);
        }
    }

    /**
     * 剧情页跳转
     */
    private static void applyOriginExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 272 ("plot"). It passes the origin and the url as id, like the topic path, but sets
        // no default action.
        if (mIntent == null) {
            return;
        }
        String url = extension.getUrl();
        String origin = extension.getOrigin();
        mIntent.putExtra("ORIGIN", origin);
        mIntent.putExtra("id", url);
        if (from == 1024) {
            mIntent.setAction("action.com.ifeng.news2.form_topic2");
            mIntent.putExtra("extra.com.ifeng.news2.galagery", extension.getCategory());
        } else if (from == 6) {//订阅
            mIntent.setAction("ifeng.news.action.subscription");
        } else if (from == 768 || from == 1792) {//头图
            mIntent.setAction("action.com.ifeng.news2.from_head_image");
        } else if (from == 7) {//用户中心
            mIntent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 8) {//search
            mIntent.setAction("action.com.ifeng.news2.from_search");
        } else if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
        if (channel != null) {
            mIntent.putExtra(
                    "extra.com.ifeng.news2.channel",
                    channel);
        }
    }

    /**
     * 商城页跳转
     */
    private static void applyAdExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 406 ("mall"). It asks the target not to apply ad parameters to the address.
        if (mIntent == null) {
            return;
        }
        mIntent.putExtra("URL", extension.getUrl());
        mIntent.putExtra("USE_AD_PARAMETER", false);
    }


    /**
     * 自媒体相关参数
     */
    private static void applyWeMediaExtras(Context context, Intent mIntent, String cid, String type) {
        // Codes 519 and 520. The caller passes the url as cid and a fixed label, "weMedia" or
        // "source", as the type.
        if (mIntent == null) {
            return;
        }
        mIntent.putExtra("ifeng.we.media.cid", cid);
        mIntent.putExtra("ifeng.we.media.type", type);
    }

    /**
     * 传入评论id
     */
    private static void applyCommentExtras(Context context, Intent mIntent, String commentId) {
        // Code 530. The url is read as the comment id.
        if (mIntent == null) {
            return;
        }
        mIntent.putExtra("comment_id_key", commentId);
    }

    /**
     * 跳转小站
     */
    private static void applyUserExtras(Context context, Intent mIntent, String minisite_id, String channelId) {
        if (mIntent == null) {
            return;
        }
        // Nothing is added, not even the ref, when the id is empty. A mini-site id with a url in
        // AppConfig.miniSiteUrls opens that url in MallDetailActivity. Otherwise the id goes to the
        // user main page.
        if (!TextUtils.isEmpty(minisite_id)) {
            // AppConfig.miniSiteUrls maps a mini-site id to a web address. An id without an entry,
            // or with an empty one, goes to the user page instead.
            String miniSiteUrl = AppConfig.miniSiteUrls.get(minisite_id);
            if (!TextUtils.isEmpty(miniSiteUrl)) {//跳转小站webview
                mIntent.setClass(context, MallDetailActivity.class);
                mIntent.putExtra("URL", miniSiteUrl);
            } else {//跳转小站详情
                mIntent.putExtra("ifeng.user.main.guid", minisite_id);
            }
            if (!TextUtils.isEmpty(channelId)) {
                mIntent.putExtra("ifeng.page.attribute.ref", channelId);
            }
        }
    }

    /**
     * Code 551. These small helpers do not check the intent for null. The (String) cast picks the
     * String overload of putExtra; a bare null would make the call ambiguous and not compile.
     */
    private static void applyHistoryExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        if (channel != null) {
            mIntent.putExtra("ifeng.page.attribute.ref", channel.getId());
        } else {
            mIntent.putExtra("ifeng.page.attribute.ref", (String) null);
        }
    }

    private static void applyBindingExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 548. The fixed state "binding" tells the target which mode to open in.
        mIntent.putExtra("state", "binding");
        if (channel != null) {
            mIntent.putExtra("ifeng.page.attribute.ref", channel.getId());
        } else {
            mIntent.putExtra("ifeng.page.attribute.ref", (String) null);
        }
    }

    /**
     * Code 545 ("login"). It passes only the page ref, null when there is no channel.
     */
    private static void applyLoginExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        if (channel != null) {
            mIntent.putExtra("ifeng.page.attribute.ref", channel.getId());
        } else {
            mIntent.putExtra("ifeng.page.attribute.ref", (String) null);
        }
    }

    /**
     * Code 544 ("subsquare"). Same ref rule as the login helper.
     */
    private static void applySubSquareExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        if (channel != null) {
            mIntent.putExtra("ifeng.page.attribute.ref", channel.getId());
        } else {
            mIntent.putExtra("ifeng.page.attribute.ref", (String) null);
        }
    }

    /**
     * 跳转芝麻瀑布流
     */
    private static void applyZzProgramIdExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 408. The url is taken as the program id.
        if (mIntent == null) {
            return;
        }
        String program_id = extension.getUrl();
        mIntent.putExtra("zz.detail.PROGRAM_ID", program_id);
    }

    /**
     * 跳转芝麻详情页 正在投放
     */
    private static void applyZzPlayingExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 409. The url is stored as both the resource id and the playing id, the document id
        // as the program, and "outside" marks the entry point.
        if (mIntent == null) {
            return;
        }
        String program_id = extension.getDocumentId();
        String playing_id = extension.getUrl();

        mIntent.putExtra("zz.detail.RESOURCE_ID", extension.getUrl());
        mIntent.putExtra("zz.detail.PLAYING_ID", playing_id);
        mIntent.putExtra("zz.detail.PROGRAM_ID", program_id);
        mIntent.putExtra("from", "outside");
        if (from == 4096) {
            mIntent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
    }

    /**
     * 美女时尚列表跳转
     */
    private static void applyBeautyExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 405 ("shortNews"/"shortNewsFull"). It copies the comment-jump flag, then clears it
        // on the Extension.
        if (mIntent == null) {
            return;
        }
        String mURL = extension.getUrl();
        mIntent.putExtra("beaauty.detail.url",
                mURL);
        mIntent.putExtra(
                "extra.com.ifeng.news2.from_share_to_comment",
                extension.isDirectToComment());
        extension.setDirectToComment(false);
    }

    /**
     * 显示来源
     */
    private static void applyRefExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 537 ("mysubscribe"). Only the page ref is set, null when there is no channel.
        mIntent.putExtra("ifeng.page.attribute.ref",
                channel != null ? channel.getId() : null);
    }

    /**
     * 新闻列表页跳转
     */
    private static void applyChannelUrlExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 546. The whole Channel object goes under the channelId key, and only when a channel
        // exists.
        mIntent.putExtra("extra.com.ifeng.news2.url",
                extension.getUrl());
        if (channel != null) {
            // 浏览统计中页面来源数字段
            mIntent.putExtra("ifeng.page.attribute.ref",
                    channel.getId());
            mIntent.putExtra("extra.com.ifeng.news2.channelId",
                    channel);
        }
    }

    /**
     * 小视频流跳转构建
     */
    private static void applyShortVideoExtras(Context context, Intent mIntent, Extension
            extension, Channel channel, int from) {
        // Code 547. Only network urls are passed on; any other url is replaced by
        // AppConfig.playerFullscreenText. The start bean never loads more items, and the ref is ""
        // without a channel.
        String url = extension.getUrl();
        mIntent.putExtra("small_video_start_bean",
                new ShortVideoStartBean().setChannel(channel).setPlayingVideos(extension.getPlayingVideos())
                        .setRef(channel != null ?
                        channel.getId() : "")
                        .setLoadMore(false)
                        .setUrl(URLUtil.isNetworkUrl(url) ?
                                url :
                                AppConfig.playerFullscreenText));
    }

    /**
     * The channel id comes from the result intent's "backChannel" extra, so a null intent or
     * missing extra gives an empty or null id. A channel that is not a default channel but has an
     * id and a name is reached by searching its name. Every other case opens the tab main screen
     * with the id.
     */
    public static void openBackChannel(Context context, Intent resultIntent) {
        String backChannelId = "";
        if (null != resultIntent) {
            backChannelId = resultIntent.getStringExtra("backChannel");
        }
        ChannelManager channelManager = new ChannelManager();
        Channel channel = channelManager.getChannelById(backChannelId);
        boolean isSubscribed = channelManager.isDefaultChannel(channel);
        boolean isNullChannelId = TextUtils.isEmpty(backChannelId);
        String channelName = "";
        if (null != channel)
            channelName = channel.getName();

        Intent backIntent = new Intent();
        // The message is built in every case but shown as a toast only when AppConfig.isTestServer
        // is set.
        StringBuffer sb = new StringBuffer();
        if (!isSubscribed && !isNullChannelId && !TextUtils.isEmpty(channelName)) {
            backIntent.setClass(context, SearchChannelActivity.class);
            backIntent.putExtra("query", channelName);
            backIntent.putExtra("ifeng.page.attribute.ref",
                    "back_channel");
            sb.append("即将通过搜索页跳转，");
        } else {
            backIntent.setClass(context, IfengTabMainActivity.class);
            backIntent.putExtra("com.from.articie", true);
            backIntent.putExtra("extra.com.ifeng.news2.channelId", backChannelId);
            sb.append("即将通过主页跳转，");
        }
        sb.append("频道名称：");
        sb.append(channelName);
        sb.append("；频道ID：");
        sb.append(backChannelId);
        sb.append("；订阅状态：");
        sb.append(isSubscribed);

        if (AppConfig.isTestServer)
            Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
        context.startActivity(backIntent);
        // Cleared after the start call, so the splash flag is reset once the return screen has
        // been launched.
        SplashActivity.splashShown = false;
    }

    /**
     * 如果频道已被订阅，直接访问订阅频道
     *
     * @param context the context
     * @param channelId    订阅频道名称id
     */
    public static void openChannelIfSubscribed(Context context, String channelId) {
        // Does nothing unless the channel is a default channel; a null context is also ignored.
        if (context != null) {
            ChannelManager channelManager = new ChannelManager();
            Channel channel = channelManager.getChannelById(channelId);
            boolean isSubscribed = channelManager.isDefaultChannel(channel);
            Intent intent = new Intent();
            if (isSubscribed) {
                intent.putExtra("com.from.articie", true);
                intent.putExtra("extra.com.ifeng.news2.channelId", channelId);
                intent.setClass(context, IfengTabMainActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 默认直接访问频道，附带pushId
     *
     * @param context the context
     * @param channelId    订阅频道名称id
     */
    public static void openPushChannel(Context context, String tabId, String channelId, String
            pushId) {
        if (context != null) {
            // The bottom video tab skips the channel lookup and always opens the main screen with
            // the short-video channel id, tab id and push id.
            if ("bottomNavVideo".equals(tabId)) {
                Intent intent = new Intent();
                intent.setClass(context, IfengTabMainActivity.class);
                intent.putExtra("extra.com.ifeng.news2.shortvideo.channelId", channelId);
                intent.putExtra("extra.com.ifeng.news2.tabId", tabId);
                intent.putExtra("extra.com.ifeng.news2.pushId", pushId);
                context.startActivity(intent);
                return;
            }
            ChannelManager channelManager = new ChannelManager();
            Channel channel = channelManager.getChannelById(channelId);
            boolean isSubscribed = channelManager.isDefaultChannel(channel);
            Intent intent = new Intent();
            // The main screen is always started. The channel and push ids are attached only for a
            // default channel, so any other channel opens the main screen without them.
            if (isSubscribed) {
                intent.putExtra("com.from.articie", true);
                intent.putExtra("extra.com.ifeng.news2.channelId", channelId);
                intent.putExtra("extra.com.ifeng.news2.pushId", pushId);
            }
            intent.setClass(context, IfengTabMainActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 打开用户主页面
     *
     * @param context          Context
     * @param mGuid            String
     * @param releaseChannelId String
     */
    public static void openUserMain(Context context, String mGuid, String releaseName, String
            from, String tagId, String
                                            releaseChannelId) {
        // Only the guid and release channel id are passed on to UserMainActivity.startUserMain.
        UserMainActivity.startUserMain(context, mGuid, releaseChannelId);
    }

    public static void openVideoWebAd(Context context, ChannelItemBean channelItem,
                                      Channel channel) {
        if (context == null || channelItem == null) {
            return;
        }
        // The last argument is false only for the "newvideoh5" style and true for every other
        // style, null included.
        if (TextUtils.equals(channelItem.getViewFromStyle(),
                "newvideoh5")) {
            VideoWebAdActivity.start(context, channelItem, channel, false);
        } else {
            VideoWebAdActivity.start(context, channelItem, channel, true);
        }
    }

    /**
     * 判断跳转到哪个Activity
     *
     * @param context the context
     * @param intent  The description
     * @param from    页面跳转来源
     */
    private static void applyArticleExtras(Context context, Intent intent,
                                           Extension extension, Channel channel, int from) {

        // Empty strings replace missing values, so these three extras are always present, even
        // without an Extension.
        String type = "";
        String thumbnail = "";
        String introduction = "";
        if (extension != null) {
            type = extension.getType();
            thumbnail = extension.getThumbnail();
            introduction = extension.getIntroduction();
        }

        // 标记articleType
        intent.putExtra("extra.com.ifeng.news2.article_type", type);
        intent.putExtra("extra.com.ifeng.news2.thumbnail", thumbnail);
        intent.putExtra("extra.com.ifeng.news2.introduction", introduction);
        // redirect_home is true only for source 512, which openDeepLink uses. applyTitledExtras
        // and applyRedirectExtras can also set it to true later.
        intent.putExtra("extra.com.ifeng.news2.redirect_home",
                from == 512);

        // Starting an activity from a non-Activity context needs NEW_TASK. Helpers that call
        // setFlags later replace this value.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Each case calls exactly one helper, except 517, which falls through into the 403 helper,
        // and 531, which subscribes a channel instead of adding extras. Unknown codes add nothing
        // more.
        switch (getTypeCode(type)) {
            case 16:
                applyCommonExtras(context, intent, extension, channel, from);
                break;
            case 32:
                applyTitledExtras(context, intent, extension, channel, from);
                break;
            case 33:
                applyMatchExtras(context, intent, extension, channel, from);
                break;
            case 34:
                applySchemeExtras(context, intent, extension, channel, from);
                break;
            case 64:
                applyStandardExtras(context, intent, extension, channel, from);
                break;
            case 96:
            case 112:
            case 320:
                applyVideoPlayExtras(context, intent, extension, channel, from);
                break;
            case 128:
                applyTopicDetailExtras(context, intent, extension, channel, from);
                break;
            case 257:
                applyPhotoTextLiveExtras(context, intent, extension, channel, from);
                break;
            case 272:
                applyOriginExtras(context, intent, extension, channel, from);
                break;
            case 288:
                applyIdExtras(context, intent, extension, channel, from);
                break;
            case 304:
                applyPlotAtlasExtras(context, intent, extension, channel, from);
                break;
            case 336:
                applyRedirectExtras(context, intent, extension, channel, from);
                break;
            case 352:
                applyCategoryExtras(context, intent, extension, channel, from);
                break;
            case 368:
            case 384:
                applyWebExtras(context, intent, extension, channel, from);
                break;
            case 400:
            case 529:
                // The user id from the Extension, not its url, selects the page, and the channel
                // id becomes the ref.
                applyUserExtras(context, intent, extension.getmUserID(),
                        channel != null ? channel.getId() : "");
                break;
            case 402:
                applyChannelIdExtras(context, intent, extension, channel, from);
                break;
            case 517:
                applySearchExtras(context, intent, extension, channel, from);
                // 继续执行 403 的逻辑
            case 403:
                applyExtensionUrlExtras(context, intent, extension, channel, from);
                break;
            case 405:
                applyBeautyExtras(context, intent, extension, channel, from);
                break;
            case 406:
                applyAdExtras(context, intent, extension, channel, from);
                break;
            case 407:
                applyZzWebExtras(context, intent, extension, channel, from);
                break;
            case 408:
                applyZzProgramIdExtras(context, intent, extension, channel, from);
                break;
            case 409:
                applyZzPlayingExtras(context, intent, extension, channel, from);
                break;
            case 512:
                applyVideoExtras(context, intent, extension, channel, from);
                break;
            case 514:
                applyProgramExtras(context, intent, extension, channel, from);
                break;
            case 515:
                applyFmExtras(context, intent, extension, channel, from);
                break;
            case 516:
                applyBrowserExtras(context, intent, extension, channel, from);
                break;
            case 518:
                applyLocalHtmlExtras(context, intent, extension, channel, from);
                break;
            case 519:
                // Both media codes put the page ref on the intent directly, "" without a channel,
                // before the shared helper adds cid and type.
                intent.putExtra("ifeng.page.attribute.ref", channel != null ? channel.getId() :
                        "");
                applyWeMediaExtras(context, intent, extension.getUrl(), "weMedia");
                break;
            case 520:
                intent.putExtra("ifeng.page.attribute.ref", channel != null ? channel.getId() :
                        "");
                applyWeMediaExtras(context, intent, extension.getUrl(), "source");
                break;
            case 521:
                // 521 passes the url as the list address and leaves the key empty, so the discover
                // defaults apply. 528 passes the url as the key instead, with an empty title.
                applyDiscoverExtras(context, intent, "", "", extension.getUrl());
                break;
            case 528:
                applyDiscoverExtras(context, intent, extension.getUrl(), "", "");
                break;
            case 530:
                applyCommentExtras(context, intent, extension.getUrl());
                break;
            case 531: {// 主题页
                // The title falls back to the channel name. When both are empty, nothing is
                // subscribed and the intent keeps only the shared extras.
                String title = extension.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = channel == null ? "" : channel.getName();
                }
                if (!TextUtils.isEmpty(title)) {
                    ChannelFragmentFactory.subscribeChannel(context, title, extension.getUrl());
                }
                break;
            }
            case 535:
                applyZzProgramExtras(context, intent, extension, channel, from);
                break;
            case 536:
                applyZzResourceExtras(context, intent, extension, channel, from);
                break;
            case 537:
                applyRefExtras(context, intent, extension, channel, from);
                break;
            case 544:
                applySubSquareExtras(context, intent, extension, channel, from);
                break;
            case 545:
                applyLoginExtras(context, intent, extension, channel, from);
                break;
            case 546:
                applyChannelUrlExtras(context, intent, extension, channel, from);
                break;
            case 547:
                applyShortVideoExtras(context, intent, extension, channel, from);
                break;
            case 548:
                applyBindingExtras(context, intent, extension, channel, from);
                break;
            case 549:
                applyHotspotExtras(context, intent, extension, channel, from);
                break;
            case 550:
                applyHotspotListExtras(context, intent, extension, channel, from);
                break;
            case 551:
                applyHistoryExtras(context, intent, extension, channel, from);
                break;
            default:
                break;
        }
    }

    /**
     * 热点话题跳转
     */
    private static void applyHotspotExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 549. Show type, ref and channel are added only with a channel; the url and sim id
        // do not need one.
        mIntent.putExtra("extra.com.ifeng.news2.url", extension.getUrl());
        String showType = extension.getmShowType();
        String simid = extension.getmSimID();//sim_id
        if (!TextUtils.isEmpty(simid)) {
            mIntent.putExtra("extra.item.simid", simid);
        }
        if (channel != null) {
            mIntent.putExtra("extra.com.ifeng.news.showtype", showType);
            mIntent.putExtra("ifeng.page.attribute.ref", channel.getId());
            mIntent.putExtra("extra.com.ifeng.news2.channelId", channel);
        }
    }

    /**
     * 热点列表跳转
     */
    private static void applyHotspotListExtras(Context context, Intent mIntent, Extension extension, Channel channel, int from) {
        // Code 550. It sets the same keys as the hotspot helper, from the same Extension fields.
        mIntent.putExtra("extra.com.ifeng.news2.url", extension.getUrl());
        String showType = extension.getmShowType();
        String simid = extension.getmSimID();//sim_id
        if (!TextUtils.isEmpty(simid)) {
            mIntent.putExtra("extra.item.simid", simid);
        }
        if (channel != null) {
            mIntent.putExtra("extra.com.ifeng.news.showtype", showType);
            mIntent.putExtra("ifeng.page.attribute.ref", channel.getId());
            mIntent.putExtra("extra.com.ifeng.news2.channelId", channel);
        }
    }

    /**
     * Code 518. A cached index page under the "main" ad directory is opened as a file URL. Without
     * one, an update is requested and this launch uses the online url instead.
     */
    private static void applyLocalHtmlExtras(Context context, Intent intent, Extension extension, Channel channel, int from) {
        if (intent == null) {
            return;
        }
        SplashAdManager splashAdManager = new SplashAdManager();
        File splashHtmlDir = splashAdManager.getAdDir("main");
        File localHtmlFile = splashAdManager.findIndexHtml(
                splashAdManager.getAdDir("main"));
        String localHtmlUrl;
        // 本地已有缓存文件时直接加载
        if (localHtmlFile != null && localHtmlFile.exists()) {
            localHtmlUrl = "file:///" + localHtmlFile.getAbsolutePath();
        } else {
            // 下载离线缓存文件，本次使用线上地址
            splashAdManager.notifyAdUpdate();
            localHtmlUrl = extension.getUrl();
        }
        intent.putExtra("URL", localHtmlUrl);

    }

    /**
     * An empty key becomes "discover_more". The title then falls back to the discover_more string
     * resource, but only when it is also empty.
     */
    private static void applyDiscoverExtras(Context context, Intent intent, String
            key, String title, String url) {
        if (intent == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            key = "discover_more";
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.discover_more);
            }
        }
        intent.putExtra("key", key);
        intent.putExtra("title", title);
        intent.putExtra("uri", url);
    }

    /**
     * Code 32 ("web"). The action is from_app unless a listed source replaces it. Only source 7
     * also passes the type and the content id. Source 512 repeats the redirect_home value that
     * applyArticleExtras already set to true.
     */
    private static void applyTitledExtras(Context context, Intent intent, Extension
            extension, Channel channel, int from) {
        if (intent == null) {
            return;
        }
        String url = extension.getUrl();
        String title = extension.getTitle();
        String type = extension.getType();
        String guid = extension.getContent();
        String galTag = extension.getCategory();
        String topicUrl = extension.getTopicUrl();

        intent.setAction("action.com.ifeng.news2.from_app");
        intent.putExtra("URL", url);
        intent.putExtra("title", title);
        intent.putExtra("pagemonitorclose",
                extension.getPagemonitor_close());
        intent.putExtra("pagemonitoropen",
                extension.getPagemonitor_open());
        if (channel != null) {
            intent.putExtra(
                    "extra.com.ifeng.news2.channel",
                    channel);
        }
        if (from == 1024) {
            intent.setAction("action.com.ifeng.news2.form_topic2");
            intent.putExtra("extra.com.ifeng.news2.galagery", galTag);
            intent.putExtra("extra.com.ifeng.news2.topic_url", topicUrl);
        } else if (from == 6) {//订阅
            intent.setAction("ifeng.news.action.subscription");
        } else if (from == 7) {//用户中心

            intent.putExtra("type", type);
            intent.putExtra("content", guid);
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 8) {//search
            intent.setAction("action.com.ifeng.news2.from_search");
        } else if (from == 14) {//24小时
            intent.setAction("action.com.ifeng.news2.form_24_hour");
        } else if (from == 512) {
            intent.putExtra("extra.com.ifeng.news2.redirect_home", true);
        } else if (from == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
    }

    /**
     * Code 336 ("web2"). redirect_home is always true here, and unlisted sources get the
     * from_splash action.
     */
    private static void applyRedirectExtras(Context context, Intent intent, Extension
            extension, Channel channel, int from) {
        if (intent == null) {
            return;
        }
        String url = extension.getUrl();
        String title = extension.getTitle();
        intent.putExtra("URL", url);
        intent.putExtra("title", title);
        intent.putExtra("extra.com.ifeng.news2.redirect_home", true);
        if (channel != null) {
            intent.putExtra(
                    "extra.com.ifeng.news2.channel",
                    channel);
        }
        if (from == 6) {//订阅
            intent.setAction("ifeng.news.action.subscription");
        } else if (from == 7) {//用户中心
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 8) {//search
            intent.setAction("action.com.ifeng.news2.from_search");
        } else if (from == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        } else {
            intent.setAction("action.com.ifeng.news2.from_splash");
        }
    }

    private static void applyBrowserExtras(Context context, Intent intent, Extension
            extension, Channel channel, int from) {
        if (intent == null) {
            return;
        }
        String url = extension.getUrl();
        // A null url becomes "", so the data is an empty Uri rather than a parse of null.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        intent.setAction(INTENT_ACTION_VIEW);
        intent.setData(Uri.parse(url));
    }

    /**
     * 启动Activity
     *
     * @param context     启动者的Context
     * @param mIntent     传递的Intent
     * @param requestCode 请求码
     */
    protected static void startActivitySafely(Context context, final Intent mIntent, final int requestCode) {
        // With no connection, only the error toast is shown and nothing starts. On network types 2
        // or 3 as reported by NetworkUtils, a confirmation dialog starts the intent only when its
        // positive button is pressed. The negative listener is null. Any other type starts at
        // once, with the same result-code and animation rules as startExtension.
        final Context finalContext = context;
        if (!NetworkUtils.isNetworkConnected()) {
            PromptToast.getInstance(context).showStoreRes(R.drawable.toast_slice_wrong,
                    R.string.network_err_title, R.string.network_err_message);
        } else if (NetworkUtils.getNetworkType() == 2
                || NetworkUtils.getNetworkType() == 3) {
            DialogUtil.showUpdateDialog(context, context.getResources().getString(R.string
                            .video_dialog_title),
                    context.getResources().getString(R.string.video_dialog_play_or_not),
                    context.getResources().getString(R.string.video_dialog_positive),
                    context.getResources().getString(R.string.video_dialog_negative), new
                            DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener uses the captured context and request code, because it
                            // runs later when the dialog button is pressed.
                            if (finalContext instanceof Activity) {
                                Activity activity = (Activity) finalContext;
                                if (requestCode > 0) {
                                    activity.startActivityForResult(mIntent, requestCode);
                                } else {
                                    activity.startActivity(mIntent);
                                }
                                activity.overridePendingTransition(R.anim.in_from_right,
                                        R.anim.out_to_left);
                            } else {
                                finalContext.startActivity(mIntent);
                            }
                        }
                    }, null);
        } else {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (requestCode > 0) {
                    activity.startActivityForResult(mIntent, requestCode);
                } else {
                    activity.startActivity(mIntent);
                }
                activity.overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            } else {
                context.startActivity(mIntent);
            }
        }

    }


}
