/*
 * Mutable holder for one share: its texts, image URLs, thumbnail, page and tracking URLs, article
 * type and display flags, exposed both as public fields and through accessors.
 */
package unnamed;

import android.graphics.Bitmap;

import com.tortemex.news2.share.BaseShareUtil;

import java.util.ArrayList;

/**
 * 分享的数据类
 */
public class ShareInfo {
    /**
     * After ShareDispatcher2 fills content for ids other than "sina", this holds the description
     * rather than the headline.
     */
    public String title;

    /**
     * Read through getContent, a null or empty value is replaced by a fixed default; direct field
     * reads see the raw value.
     */
    public String content;

    /**
     * ShareDispatcher2 sets this to the first image URL or to a default icon.
     */
    public String imageUrl;

    //图片集
    public ArrayList<String> imageUrls;

    /**
     * Kept separate from url; only url receives tracking parameters from ShareDispatcher2.
     */
    public String pageUrl;

    public Bitmap thumbnail;

    //内容分类
    public BaseShareUtil.ArticleType articleType;

    //用于计数的url
    public String url;

    public String source;

    public String extra;

    /**
     * Only a setter is provided; reads go through the public field.
     */
    public boolean hideImage = false;
    public String tag = null;

    /**
     * ShareDispatcher2 passes this to SubscribeManager.getShareTitleType to choose a headline
     * style.
     */
    public String subtitle = null;

    /**
     * Starts true; within this class only setEnabled changes it.
     */
    public boolean enabled = true;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        // Because of this fallback, callers that use the getter never get null or empty content.
        if (content == null || content.length() == 0) {
            return "快头条分享";
        } else {
            return content;
        }
    }
    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }
    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getPageUrl() {
        return pageUrl;
    }
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public BaseShareUtil.ArticleType getArticleType() {
        return articleType;
    }

    public void setArticleType(BaseShareUtil.ArticleType articleType) {
        this.articleType = articleType;
    }

    public void setHideImage(boolean hideImage) {
        this.hideImage = hideImage;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
