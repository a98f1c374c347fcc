/*
 * Holds the data for one share action (link, title, text, images and statistic ids) and implements
 * the sharing paths that do not depend on a platform: a local share that requires login, and SMS
 * shares. Either constructor fills the fields. The share methods read them later, so values set
 * after construction through the public fields or setters still take effect. Each SMS path builds
 * a message body, appends the URL with tracking parameters from ShareDispatcher2, opens the SMS
 * app, adds user credit for the URL and logs a statistic through recordStatistic. Subclasses
 * supply the platform shares and the preparation steps as abstract methods.
 */
package com.tortemex.news2.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;

import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ShareCallbackFactory;
import unnamed.ShareDispatcher2;
import unnamed.ShareInfo;
import unnamed.ShareManager;
import unnamed.ShareResultListener;
import unnamed.ShareStatReporter;
import unnamed.UrlUtils;
import unnamed.FilterUtils;
import unnamed.AppPrefs;
import unnamed.AppContextHolder;
import unnamed.UserAccountStore;

/**
 * 分享类的辅助类
 */
public abstract class BaseShareUtil {

    /**
     * shareLocal casts this to Activity, so callers of that path must pass an Activity context.
     */
    public Context context = null;
    public String tagId;
    public   String shareId = null;
    protected  String pageType = null;
    protected  ArticleType articleType = null;
    private  String shareSource;
    private String sharePosition = "default";
    // 自定义文案内容
    protected  String customText = null;
    // 是否可分享
    protected boolean sharable = true;
    /** 分享文章的Url **/
    public String url;
    /** 分享文章的标题 **/
    public String title;
    /** 分享文章的内容 **/
    public String content;
    /**
     * Only the callback constructor sets this; recordStatistic prefers it over the channel's
     * special channel and channelKey.
     */
    protected String channelId;
    /**
     * Derived from the Channel in the full constructor and used only as the last channel fallback
     * in recordStatistic.
     */
    protected String channelKey;
    protected String referToken;
    protected String simId;
    protected String xToken;
    protected ArrayList<String> imageUrls;
    public String sourceId;
    private Channel channel;
    protected boolean fromNotification;
    protected boolean extraFlag; // 额外标识
    protected String extraParam; // 额外参数

    /**
     * Leaves every field at its default (sharable true, sharePosition "default", the rest null or
     * false), so context must be assigned before any share method runs.
     */
    public BaseShareUtil() {
    }

    /**
     * Constructor with 分享Callback
     *
     * @param mContext   上下文 Context
     * @param callback ShareCallbackFactory
     */
    public BaseShareUtil(Context mContext, ShareCallbackFactory callback) {
        // This constructor does not set url, title, content, imageUrls or articleType; if they
        // stay null, string concatenation in the SMS paths inserts the text "null".
        this.context = mContext;
        AppContextHolder.init(mContext);
        this.tagId = callback.getTagId();
        this.shareId = callback.getShareId();
        this.pageType = callback.getPageType();
        this.fromNotification = callback.getSubject();
        this.channelId = callback.getChannelId();
        this.referToken = callback.getReferToken();
        this.simId=callback.getSimId();
        this.xToken = callback.getXToken();
        this.sourceId = callback.getSourceId();
    }

    public BaseShareUtil(Context context, String url, String title, String content, ArrayList<String> imageUrls,
                         String shareId, StatisticUtil.StatisticPageType pageType, ArticleType articleType,
                         StatisticUtil.TagId tagId, Channel channel, String referToken, String simId, String xToken) {
        this.context = context;
        this.content = content;
        this.url = url;
        this.title = title;
        this.imageUrls = imageUrls;
        // tagId and pageType are kept as their toString forms so recordStatistic can append them
        // directly; null arguments leave the fields null.
        if (tagId != null) {
            this.tagId = tagId.toString();
        }
        // With no shareId given, it is taken from the URL; for web articles the result is also
        // URL-encoded as UTF-8, and any exception during encoding leaves it as an empty string
        // instead of null.
        if (!TextUtils.isEmpty(shareId)) {
            this.shareId = shareId;
        }else{
            this.shareId = FilterUtils.extractMediaId(this.url);
            if(ArticleType.web.equals(articleType)){
                try {
                    this.shareId = URLEncoder.encode(this.shareId, "UTF-8");
                }catch (Exception e){
                    this.shareId ="";
                }
            }
        }
        AppContextHolder.init(context);
        if (pageType != null) {
            this.pageType = pageType.toString();
        }
        this.articleType = articleType;
        // Theme channels are keyed by their name through UrlUtils.prefixWithEncoded with "htkey_"
        // and "#", and all other channels by their id.
        if (channel != null) {
            this.channel = channel;
            if ("theme".equals(channel.getType())) {
                channelKey = UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#");
            } else {
                channelKey = channel.getId();
            }
        }
        this.referToken = referToken;
        this.simId = simId;
        this.xToken = xToken;
    }

    public BaseShareUtil(Context context, String url, String title, String content, ArrayList<String> imageUrls,
                         String shareId, StatisticUtil.StatisticPageType pageType, ArticleType articleType,
                         StatisticUtil.TagId tagId, Channel channel, String referToken, String simId, String xToken, boolean extraFlag, String extraParam) {
        // Runs the full constructor first, so shareId derivation and channelKey are already
        // settled before the two extra values are stored.
        this(context,url,title,content,imageUrls,shareId,pageType,articleType,tagId,channel,referToken,simId,xToken);
        this.extraFlag = extraFlag;
        this.extraParam = extraParam;
    }


    public void shareLocal() {
        // The platform is set before the ShareInfo is built and reported, and the Activity cast
        // fails for a non-Activity context.
        ShareManager.getInstance().setPlatform("local", (Activity) context);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setExtra("default");
        shareInfo.setArticleType(articleType);
        shareInfo.setTitle(content);
        shareInfo.setContent(title);
        shareInfo.setUrl(url);
        shareInfo.setTag(customText);
        shareInfo.setEnabled(sharable);
        shareInfo.setSubtitle(shareSource);
        shareInfo.setImageUrls(imageUrls);

        // 判断是否已登录，未登录则跳转登录页
        if (UserAccountStore.getInstance().isLoggedIn()) {
            String channelId = "";
            if (null != channel) {
                channelId = channel.getId();
            }
            // Channel id falls back to "" without a channel; needLogin is read at this moment, so
            // it must be set before calling.
            ShareResultListener listener = new ShareResultListener(context,"local",channelId,needLogin);
            ShareStatReporter.getInstance().reportShare(context,shareInfo, listener);
        } else {
            Intent it = new Intent(context, AccountLoginActivity.class);
            it.setClass(context, AccountLoginActivity.class);
            context.startActivity(it);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

    }

    /**
     * 短信分享
     * phoneNumber 接收短信的手机号码
     */
    public final void shareBySms(String phoneNumber) {
        // Title wins over content; e.g. title "T", url "u" gives "T u?…" with the tracking
        // parameters that appendTrackingParams adds.
        String sendContent = TextUtils.isEmpty(title) ? content : title;
        String sendUrl = new ShareDispatcher2().appendTrackingParams(url);
        sendContent = sendContent + " " + sendUrl;
        // A null or empty number becomes "smsto:", so the SMS app opens with no recipient filled
        // in.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", sendContent);
        context.startActivity(intent);
        // 加积分
        UserCreditManager.addCredit(context, UserCreditManager.CreditType.addbyshareurl, sendUrl);
        // Credit is added and the statistic logged right after the SMS app is launched, whether or
        // not the message is actually sent.
        recordStatistic("sms");
    }

    public void shareByDefaultSms() {
        // Passing "" opens the SMS app with no recipient.
        shareLiveBySms("");
    }
    public void shareLiveBySms(String phoneNumber) {
        String sendContent = "";
        // The body depends on articleType: vote joins title and content with no separator; live
        // articles put content, "//", and the title formatted into a live share string; live
        // comments format content into the comment string first; e.g. pic_live_article with
        // content "A" and title "T" gives "A//" plus the formatted "T".
        if(ArticleType.vote.equals(articleType)){
            sendContent = title +content;
        }else if(ArticleType.pic_live_article.equals(articleType)){
            sendContent = !TextUtils.isEmpty(content) ? content + "//" + String.format(AppContextHolder.getStringById(R.string.pic_live_share_text),title) : String.format(AppContextHolder.getStringById(R.string.pic_live_share_text),title);
        }else if(ArticleType.sport_live_article.equals(articleType)){
            sendContent = !TextUtils.isEmpty(content) ? content + "//" + String.format(AppContextHolder.getStringById(R.string.sport_live_share_text),title) : String.format(AppContextHolder.getStringById(R.string.sport_live_share_text),title);
        }else if(ArticleType.pic_live_comment.equals(articleType)){
            sendContent = String.format(AppContextHolder.getStringById(R.string.comments_content),content)+"//"+String.format(AppContextHolder.getStringById(R.string.pic_live_share_text),title);
        }else if(ArticleType.sport_live_comment.equals(articleType)){
            sendContent = String.format(AppContextHolder.getStringById(R.string.comments_content),content)+"//"+String.format(AppContextHolder.getStringById(R.string.sport_live_share_text),title);
        }else{
            sendContent = TextUtils.isEmpty(title) ? content : title;
        }
        String sendUrl = new ShareDispatcher2().appendTrackingParams(url);
        // The share_sms_from string is appended directly after the URL, with no space, unlike
        // shareBySms.
        sendContent = sendContent + " " + sendUrl + AppContextHolder.getStringById(R.string.share_sms_from);
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", sendContent);
        context.startActivity(intent);
        // 加积分
        UserCreditManager.addCredit(context, UserCreditManager.CreditType.addbyshareurl, sendUrl);
        recordStatistic("sms");
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    public void setSharable(boolean sharable) {
        this.sharable = sharable;
    }

    public String getShareSource() {
        return shareSource;
    }

    /**
     * 记录分享统计
     */
    protected void recordStatistic(String shareType) {
        // Builds "key=value" pairs joined by "$" in a fixed order; e.g. shareId "12", pageType
        // "news", type "sms", no optional ids and sync_share unset gives
        // "id=12$type=news$share=sms$tomypg=yes". A null shareId or pageType is appended as
        // "null".
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(shareId);
        sb.append("$type=").append(pageType);
        sb.append("$share=").append(shareType);
        if (!TextUtils.isEmpty(tagId)) {
            sb.append("$tag=").append(tagId);
        }
        if (!TextUtils.isEmpty(sourceId)) {
            sb.append("$src=").append(sourceId);
        }
        // Only one channel value is written, chosen in the order channelId, then the channel's
        // special channel, then channelKey.
        if (!TextUtils.isEmpty(channelId)) {
            sb.append("$ch=").append(channelId);
        } else if (channel != null && !TextUtils.isEmpty(channel.getFromSpecialCh())) {
            sb.append("$ch=").append(channel.getFromSpecialCh());
        } else if (!TextUtils.isEmpty(channelKey)) {
            sb.append("$ch=").append(channelKey);
        }
        if (!TextUtils.isEmpty(referToken)) {
            sb.append("$rToken=").append(referToken);
        }
        if (!TextUtils.isEmpty(xToken)) {
            sb.append("$xtoken=").append(xToken);
        }
        if (!TextUtils.isEmpty(simId)) {
            sb.append("$simid=").append(simId);
        }
        // 分享到我的号统计
        if (AppPrefs.getBoolean(context, "sync_share", true)) {
            sb.append("$tomypg=yes");
        } else {
            sb.append("$tomypg=no");
        }
        StatisticUtil.recordActionWithContext(context, StatisticUtil.StatisticRecordAction.ts, sb.toString());
    }

    public String getSharePosition() {
        return sharePosition;
    }

    public void setSharePosition(String sharePosition) {
        this.sharePosition = sharePosition;
    }

    /**
     * Decides the SMS body format in shareLiveBySms and whether a shareId derived from the URL is
     * URL-encoded (web only).
     */
    public enum ArticleType {
        beauty,
        topic,
        video,
        vote,
        pic_live_article,
        sport_live_article,
        pic_live_comment,
        sport_live_comment,
        splash,
        comment,
        web,
        phtv,
        other
    }

    public abstract void shareWithLogin(boolean flag) throws Exception;

    public abstract void prepareShare();

    public abstract void loadShareImage();

    public abstract void shareToWeixin();

    public abstract void shareToWeibo();

    public abstract void shareToQq();

    public abstract void shareToQzone();

    public abstract void shareToCopyLink();

    /**
     * Defaults to false and is passed to ShareResultListener in shareLocal.
     */
    public boolean needLogin;
}
