/*
 * Fills a ShareInfo with channel-specific share text, image URLs and a tracked URL, and maps
 * channel ids to ShareChannel objects. dispatchShare picks one of three builders by id. Each
 * builder reads the article type, title and content, rewrites them with localized format strings,
 * cleans image URLs through FilterUtils.extractUrl, and appends tracking parameters through
 * appendTrackingParams. The builders change the passed ShareInfo in place and keep no state of
 * their own. The "tenqq"/"tenqz" builder and the generic builder store the headline in content and
 * the description in title, while the "sina" builder writes only one combined text into title.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.share.BaseShareUtil;

import java.util.ArrayList;
import java.util.Random;

public class ShareDispatcher2 {

    /**
     * 表示分享渠道
     * @param id 分享渠道的id
     * @return ShareChannel
     */
    public ShareChannel createShareTarget(String id, Activity activity){
        // Stays null for an unlisted id and for a null id, because each test calls equals on the
        // literal rather than on id.
        ShareChannel shareTarget = null;
        if("sina".equals(id)){
            shareTarget = new SinaWeiboShare(activity);
        }else if("tenqq".equals(id)){
            shareTarget = new QQShare(activity);
        }else if("tenqz".equals(id)){
            shareTarget = new QZoneShare(activity);
        }else if("wxcircle".equals(id)){
            shareTarget = new WeChatCircleShare(activity);
        }else if("wxchat".equals(id)){
            shareTarget = new WeChatSessionShare(activity);
        }else if("zfb".equals(id)){
            shareTarget = new AlipayShare(activity);
        } else if("life".equals(id)){
            shareTarget = new AlipayLifeShare(activity);
        }else if("huawei".equals(id)){
            shareTarget = new HuaweiAccountBinder(activity);
        }else if("dingding".equals(id)){
            shareTarget = new DingdingShareChannel(activity);
        }else if("wxprogram".equals(id)){
            shareTarget = new WeChatMiniProgramShare(activity);
        }
        return shareTarget;
    }


    /**
     * Only "sina" and the "tenqq"/"tenqz" pair get their own builders; every other id, including
     * null, goes to the generic builder.
     */
    public void dispatchShare(String id, ShareInfo info, Context ctx){
        // 分发不同的分享平台
        if("sina".equals(id)){
            buildWeiboContent(info);
        }else if("tenqq".equals(id) || "tenqz".equals(id)){
            buildQzoneContent(info);
        } else {
            buildGenericContent(info);
        }
    }


    //--------------- 新浪微博的逻辑--------------------
    private void buildWeiboContent(ShareInfo info) {
        BaseShareUtil.ArticleType type = info.getArticleType();
        String title;
        String desc = info.getTitle();
        String shareContent = info.getContent();
        String url = info.getUrl();
        // Every branch starts from this value, so an article type not matched below, such as video
        // or other, shares the content text unchanged.
        title = shareContent;
        if (BaseShareUtil.ArticleType.pic_live_article.equals(type)) {
            title = String.format(AppContextHolder.getStringById(R.string.pic_live_share_text), title);
        } else if (BaseShareUtil.ArticleType.sport_live_article.equals(type)) {
            // With a URL present, the news title and a "//" separator go in front of the live
            // text; without a URL only the formatted live text remains.
            if(!TextUtils.isEmpty(url)) {
                title = desc + "//" + String.format(AppContextHolder.getStringById(R.string.sport_live_share_text), shareContent);
            } else {
                title = String.format(AppContextHolder.getStringById(R.string.sport_live_share_text), shareContent);
            }
        } else if (BaseShareUtil.ArticleType.vote.equals(type)){
            title = shareContent + " " + desc;
        } else if (BaseShareUtil.ArticleType.pic_live_comment.equals(type)) {
            // Comment shares on live pages join the formatted comment line, built from desc, and
            // the live line, built from shareContent, with "//".
            title = String.format(AppContextHolder.getStringById(R.string.comments_content), desc) + "//"
                    + String.format(AppContextHolder.getStringById(R.string.pic_live_share_text), shareContent);
        } else if (BaseShareUtil.ArticleType.sport_live_comment.equals(type)) {
            title = String.format(AppContextHolder.getStringById(R.string.comments_content), desc) + "//"
                    + String.format(AppContextHolder.getStringById(R.string.sport_live_share_text), shareContent);
        } else if (BaseShareUtil.ArticleType.splash.equals(type)) {
            title = String.format(AppContextHolder.getStringById(R.string.splash_share_text), shareContent);
        } else if (BaseShareUtil.ArticleType.comment.equals(type)) {
            //评论
            String newsInfo = truncateComment(info.getUrl(), shareContent, desc);
            // newsInfo is desc, shortened by truncateComment to fit the room left after the URL
            // and shareContent, then placed with shareContent in the comment template.
            title = String.format(AppContextHolder.getStringById(R.string.share_comment_text_tx), newsInfo, shareContent);
        }
        // This builder writes only the title; content keeps its original value.
        info.setTitle(title);

        ArrayList<String> originUrls = info.getImageUrls();
        ArrayList<String> urls = new ArrayList<String>();
        // Blank entries are dropped and each remaining one passes through FilterUtils.extractUrl,
        // so the new list can be shorter than the original.
        if (originUrls != null && !originUrls.isEmpty()) {
            for (String str : originUrls) {
                if (!TextUtils.isEmpty(str)) {
                    String extractUrl = FilterUtils.extractUrl(str);
                    urls.add(extractUrl);
                }
            }
        }
        // When no usable image is left, a fixed default icon is added, so the list is non-empty
        // for the get(0) below.
        if (urls != null && urls.isEmpty()) {
            urls.add("https://img.example/share/icon.png");
        }
        info.setImageUrls(urls);
        info.setImageUrl(urls.get(0));

        url = info.getUrl();

        url = appendTrackingParams(url);
        info.setUrl(url);
    }



    //-------------------QQ / QQ空间--------------------

    private void buildQzoneContent(ShareInfo info) {

        BaseShareUtil.ArticleType type = info.getArticleType();
        String title;
        String desc = info.getTitle();
        String shareContent = info.getContent();
        String url = info.getUrl();

        // For vote shares, after the crosswise write at the end of this method, content holds the
        // old title and title holds the old content.
        if(BaseShareUtil.ArticleType.vote.equals(type)){
            title = info.getTitle();
            desc = info.getContent();
        }else if (BaseShareUtil.ArticleType.pic_live_article.equals(type)) {
            title = AppContextHolder.getStringById(R.string.pic_live_share_title);
            desc = shareContent;
        } else if (BaseShareUtil.ArticleType.sport_live_article.equals(type)){
            title = AppContextHolder.getStringById(R.string.sport_live_share_title);
            desc = shareContent;
        } else if (BaseShareUtil.ArticleType.pic_live_comment.equals(type)) {
            title = String.format(AppContextHolder.getStringById(R.string.pic_live_share_text), shareContent);
            desc = String.format(AppContextHolder.getStringById(R.string.comments_content), desc);
        } else if (BaseShareUtil.ArticleType.sport_live_comment.equals(type)) {
            title = String.format(AppContextHolder.getStringById(R.string.sport_live_share_text), shareContent);
            desc = String.format(AppContextHolder.getStringById(R.string.comments_content), desc);
        } else if (BaseShareUtil.ArticleType.splash.equals(type)) {
            title = AppContextHolder.getStringById(R.string.splash_share_title);
            // A splash share with no URL falls back to a fixed mobile address, which also receives
            // the tracking parameters below.
            if (TextUtils.isEmpty(url)) {
                url = "http://m.example";
            }
            desc = shareContent;
        } else if (BaseShareUtil.ArticleType.comment.equals(type)) {
            // Example: a 50-character desc and a 30-character url give 143 - 30 - 7 - 40 = 66, so
            // after the 5-character margin below, shareContent is kept to at most 61 characters.
            int lenNews = computeCommentBudget(desc, url);
            // desc is cut to 40 characters, which matches the 40-character cap that
            // computeCommentBudget assumed.
            if (desc.length() > 40) {
                desc = desc.substring(0, 40);
            }
            // When the budget is 5 or less, shareContent is not shortened and desc stays the
            // truncated news title instead of the full comment template.
            if (lenNews > 5) {
                lenNews -= 5;
                if (lenNews < shareContent.length()) {
                    shareContent = shareContent.substring(0, lenNews);
                }
                desc = String.format(AppContextHolder.getStringById(R.string.share_comment_text_qqspaceandx), desc, shareContent, url);
            }
            title = shareContent;
        } else if (BaseShareUtil.ArticleType.beauty.equals(type)) {
            title = String.format(AppContextHolder.getStringById(R.string.share_title_default), info.getContent());
            if (!TextUtils.isEmpty(desc)) {
                // Example: a 25-character desc becomes its first 20 characters plus "...", 23 in
                // all; a desc of 20 characters or fewer is kept as is.
                desc = desc.length() > 20 ? (desc.substring(0, 20) + "...") : desc;
            } else {
                desc = AppContextHolder.getStringById(R.string.share_content_default);
            }
        } else if(BaseShareUtil.ArticleType.phtv.equals(type)) {
            title = shareContent;
        } else if (BaseShareUtil.ArticleType.other.equals(type)) {
            if(TextUtils.isEmpty(desc)){
                desc = AppContextHolder.getStringById(R.string.share_content_default);
                title = shareContent;
            }else{
                title = shareContent;
            }
        } else {
            //其他类型界面
            switch (SubscribeManager.getShareTitleType(info.getSubtitle())){
                // The subtitle chooses the headline style. 0 adds a fixed readership suffix. 1
                // formats the default title and fixes the description. 2 formats the title only.
                // Any other value shares the content unchanged.
                case 0:
                    title = shareContent + "-【100000+阅读】";
                    break;
                case 1:
                    title = String.format(AppContextHolder.getStringById(R.string.share_title_default), info.getContent());
                    desc = "必看！";
                    break;
                case 2:
                    title = String.format(AppContextHolder.getStringById(R.string.share_title_default), info.getContent());
                    break;
                default:
                    title = shareContent;
                    break;
            }
        }

        // The fields are written crosswise, so after this call title holds the description and
        // content holds the headline.
        info.setTitle(desc);
        info.setContent(title);

        // Tracking runs after the splash fallback, so the default address gets the parameters as
        // well.
        url = appendTrackingParams(url);
        info.setUrl(url);

        ArrayList<String> originUrls = info.getImageUrls();
        // A non-empty list is filtered as in the "sina" path. If every entry was blank, the list
        // becomes empty and imageUrl keeps its earlier value.
        if(originUrls != null && !originUrls.isEmpty()){
            ArrayList<String> urls = new ArrayList<String>();
            for (String str : originUrls) {
                if (!TextUtils.isEmpty(str)) {
                    String urlTmp = FilterUtils.extractUrl(str);
                    urls.add(urlTmp);
                }
            }
            info.setImageUrls(urls);
            if (!urls.isEmpty()){
                info.setImageUrl(urls.get(0));
            }
        } else {
            // A null or empty list gets the default icon appended, and imageUrl is set to that
            // icon.
            if (originUrls == null) {
                originUrls = new ArrayList<String>();
            }
            originUrls.add("https://img.example/share/icon.png");
            info.setImageUrls(originUrls);
            info.setImageUrl("https://img.example/share/icon.png");
        }
    }



    //----------- 其它平台上分享 -------------------


    private void buildGenericContent(ShareInfo info) {
        BaseShareUtil.ArticleType type = info.getArticleType();
        String title;
        String desc = info.getTitle();
        String url = info.getUrl();
        String shareContent = info.getContent();

        // The live-title template wraps the content, and an empty desc is replaced by the default
        // description text.
        if (BaseShareUtil.ArticleType.pic_live_article.equals(type)) {
            shareContent = String.format(AppContextHolder.getStringById(R.string.share_title_live), info.getContent());
            if(TextUtils.isEmpty(desc)){
                desc = AppContextHolder.getStringById(R.string.share_content_default);
                title = shareContent;
            }else{
                title = shareContent;
            }
        }else if(BaseShareUtil.ArticleType.other.equals(type) || BaseShareUtil.ArticleType.web.equals(type)) {
            // Uses the same subtitle-driven headline styles as the QQ path, but applies them to
            // shareContent; the default case leaves it unchanged.
            switch (SubscribeManager.getShareTitleType(info.getSubtitle())){
                case 0:
                    shareContent = shareContent + "-【100000+阅读】";
                    break;
                case 1:
                    shareContent = String.format(AppContextHolder.getStringById(R.string.share_title_default), info.getContent());
                    desc = "必看！";
                    break;
                case 2:
                    shareContent = String.format(AppContextHolder.getStringById(R.string.share_title_default), info.getContent());
                    break;
                default:
                    break;
            }
            if(TextUtils.isEmpty(desc)){
                desc = AppContextHolder.getStringById(R.string.share_content_default);
                title = shareContent;
            }else{
                title = shareContent;
            }
        }else if(BaseShareUtil.ArticleType.other.equals(type)) {
            if(TextUtils.isEmpty(desc)){
                desc = AppContextHolder.getStringById(R.string.share_content_default);
                title = shareContent;
            }else{
                title = shareContent;
            }
        }else if(BaseShareUtil.ArticleType.video.equals(type)){
            if(TextUtils.isEmpty(desc)){
                desc = AppContextHolder.getStringById(R.string.share_content_default);
                title = shareContent;
            }else{
                title = shareContent;
            }
        } else if (BaseShareUtil.ArticleType.topic.equals(type)) {
            shareContent = String.format(AppContextHolder.getStringById(R.string.share_title_topic), shareContent);
            if(TextUtils.isEmpty(desc)){
                desc = AppContextHolder.getStringById(R.string.share_content_default);
                title = shareContent;
            }else{
                title = shareContent;
            }
        } else if (BaseShareUtil.ArticleType.pic_live_comment.equals(type)) {
            title = String.format(AppContextHolder.getStringById(R.string.share_title_live), shareContent);
            if(TextUtils.isEmpty(desc)){
                desc = AppContextHolder.getStringById(R.string.share_content_default);
            } else {
                desc = String.format(AppContextHolder.getStringById(R.string.comments_content), desc);
            }
            // Clearing the list here sends the image step below into its fallback, so the share
            // ends up with only the default icon.
            if(info.getImageUrls() != null && !info.getImageUrls().isEmpty()){
                info.getImageUrls().clear();
            }
        } else if (BaseShareUtil.ArticleType.sport_live_comment.equals(type)) {
            title = String.format(AppContextHolder.getStringById(R.string.share_title_live), shareContent);
            if(TextUtils.isEmpty(desc)){
                desc = AppContextHolder.getStringById(R.string.share_content_default);
            } else {
                desc = String.format(AppContextHolder.getStringById(R.string.comments_content), desc);
            }
            if(info.getImageUrls() != null && !info.getImageUrls().isEmpty()){
                info.getImageUrls().clear();
            }
        } else if (BaseShareUtil.ArticleType.splash.equals(type)) {
            // Same splash handling as the QQ path: a fixed title, the content as description, and
            // a fixed mobile address when the URL is empty.
            title = AppContextHolder.getStringById(R.string.splash_share_title);
            if (TextUtils.isEmpty(url)) {
                url = "http://m.example";
            }
            desc = shareContent;
        } else if (BaseShareUtil.ArticleType.comment.equals(type)) {
            // The news title held in desc goes through FilterUtils.ellipsize with a limit of 40
            // and becomes the headline; the comment text becomes the description.
            String newsTitle = FilterUtils.ellipsize(desc, 40);
            title = String.format(AppContextHolder.getStringById(R.string.comments_content), newsTitle);
            desc = String.format(AppContextHolder.getStringById(R.string.comments_news), shareContent);
        } else if (BaseShareUtil.ArticleType.vote.equals(type)){
            // The original title is formatted as the headline and the content is used as the
            // description; the thumbnail list is then cleared, so only the default icon remains.
            title = String.format(AppContextHolder.getStringById(R.string.share_title_default), info.getTitle());;

            if(TextUtils.isEmpty(info.getContent())){
                desc = AppContextHolder.getStringById(R.string.share_content_default);
            } else {
                desc = info.getContent();
            }

            //投票分享去掉缩略图
            if(info.getImageUrls() != null && !info.getImageUrls().isEmpty()){
                info.getImageUrls().clear();
            }
        } else if (BaseShareUtil.ArticleType.sport_live_article.equals(type)) {
            title = String.format(AppContextHolder.getStringById(R.string.share_title_live), info.getContent());
            desc = AppContextHolder.getStringById(R.string.share_content_default);;
        } else if (BaseShareUtil.ArticleType.beauty.equals(type)) {
            title = String.format(AppContextHolder.getStringById(R.string.share_title_default), info.getContent());
            if (!TextUtils.isEmpty(desc)) {
                desc = desc.length() > 20 ? (desc.substring(0, 20) + "...") : desc;
            } else {
                desc = AppContextHolder.getStringById(R.string.share_content_default);
            }
        }else {
            // Unlisted types keep desc as it is, which may be null, and share the content as the
            // headline.
            title = shareContent;
        }




        // Crosswise write as in the QQ path: title receives the description and content receives
        // the headline.
        info.setTitle(desc);
        info.setContent(title);

        url = appendTrackingParams(url);
        info.setUrl(url);

        ArrayList<String> originUrls = info.getImageUrls();

        // A list that was cleared above reaches the else branch, which appends the default icon to
        // that same list object.
        if(originUrls != null && !originUrls.isEmpty()){
            ArrayList<String> urls = new ArrayList<String>();
            for (String str : originUrls) {
                if (!TextUtils.isEmpty(str)) {
                    String urlTmp = FilterUtils.extractUrl(str);
                    urls.add(urlTmp);
                }
            }

            info.setImageUrls(urls);
            if (!urls.isEmpty()){
                info.setImageUrl(urls.get(0));
            }
        } else {

            if (originUrls == null) {
                originUrls = new ArrayList<String>();
            }
            originUrls.add("https://img.example/share/icon.png");
            info.setImageUrls(originUrls);
            info.setImageUrl("https://img.example/share/icon.png");
        }
    }



    /**
     * Shortens newsInfo so that url, title and newsInfo fit a 121-character budget, ending it with
     * "..." when it is cut. Example: a 40-character url and a 50-character title leave 31; a
     * 60-character newsInfo becomes its first 28 characters plus "...", 31 in all. If fewer than 3
     * characters remain, newsInfo is returned whole. All three arguments must be non-null.
     */
    public static String truncateComment(String url, String title, String newsInfo) {
        int lenNews = url.length();
        lenNews = 121 - lenNews - title.length();
        int lenInfo = newsInfo.length();

        if (lenNews >= 3 && lenInfo > (lenNews - 3)) {
            lenNews -= 3;
            newsInfo = newsInfo.substring(0, lenNews) + "...";
        }
        return newsInfo;
    }
    /**
     * Returns the characters left for comment text: 143 minus the length of newsInfo, minus 7,
     * minus the length of title capped at 40. In buildQzoneContent, newsInfo receives the share
     * URL. The result can be zero or negative for long inputs.
     */
    public int computeCommentBudget(String title, String newsInfo) {
        int comment = 143 - newsInfo.length() - 7;
        int newsTitleLen = title.length();
        String newsTitle = title;
        if (newsTitleLen > 40) {
            newsTitle = newsTitle.substring(0, 40);
            comment -= 40;
        } else {
            comment -= newsTitleLen;
        }
        return comment;
    }

    /***
	 * 用于计数的url增加参数
	 * aman:设备code
	 * gud：用户ID
	 * ****/
	public String appendTrackingParams(String urlTmp){
		String url = "";
		// Null or empty input returns an empty string without reading device or user data.
		if (TextUtils.isEmpty(urlTmp)) {
			url = "";
		} else {
			url = urlTmp;
			String deviceInfo = DeviceInfo.getDeviceInfo(IfengNewsApp.getInstance());
			
			if(!TextUtils.isEmpty(deviceInfo)){
				
				if (url.contains("?")) {
					url += "&aman=" + scrambleParam(deviceInfo);
				} else {
					url += "?aman=" + scrambleParam(deviceInfo);
				}
			}

			// This check runs after aman is added, so when both values are present the user id is
			// joined with "&".
			String userId = UserAccountStore.getInstance().getString("uid");
			if(!TextUtils.isEmpty(userId)){
				if (url.contains("?")) {
					url += "&gud=" + scrambleParam(userId);
				} else {
					url += "?gud=" + scrambleParam(userId);
				}
			}	

		}
		
		return url;
	}
	
	/**
	 * 加密用于计数的字段：从下标3开始，每隔4位插入一个随机字符，再将字符倒序。
	 * @param inParam 输入参数
	 * @return 加密后的字段
	 */
	private String scrambleParam(String inParam){
		StringBuilder sb = new StringBuilder(inParam);
		// Strings of 3 characters or fewer get no insert and are only reversed.
		int index = INCREMENT - 1;
		// The loop checks the growing length. Example: "abcdefg" becomes "abcXdefg" at index 3 and
		// "abcXdefYg" at index 7, stops at 11, and reverses to "gYfedXcba", where X and Y are
		// random. The same input therefore gives a different output on each call.
		while(index < sb.length()){
			sb.insert(index, randomChar());
			index += INCREMENT;
		}
		sb.reverse();
		return sb.toString();
	}
	/**
	 * Spacing between inserted characters; the first insert lands at INCREMENT - 1.
	 */
	private static final int INCREMENT = 4;
	/**
	 * 选取一个随机字符
	 * @return 随机字符
	 */
	public static String randomChar(){
		// Draws uniformly from the 62 digits and Latin letters, using a new Random on each call.
		StringBuffer tempStr = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
		char str = tempStr.charAt(new Random().nextInt(tempStr.length()));
		return new StringBuffer().append(str).toString();
	}
}
