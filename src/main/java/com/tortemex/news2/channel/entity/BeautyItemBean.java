/*
 * Holds one picture item of a beauty list. Its data sits in private fields, and most getters trim
 * text and return "" or "0" instead of null. Image size, image URL and link details come from the
 * nested BeautyImageBean, BeautyImageSize and BeautyLink objects, and only the first entry in img
 * is ever read. isBeanValue decides whether the item is shown by comparing that image's size with
 * the device screen reported by DeviceUtils2. The praise and tread counts can be changed locally
 * through int setters.
 */
package com.tortemex.news2.channel.entity;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.io.Serializable;
import java.util.List;

import unnamed.DeviceUtils2;
import unnamed.TimeFormatUtil;

// 美图单张图片信息
public class BeautyItemBean implements Serializable {
    private static final long serialVersionUID = -1465224711693897900L;
    /**
     * Fallback size used when the first image has no size or a dimension of zero or less.
     */
    private static final int DEFAULT_IMAGE_WIDTH = 600;
    private static final int DEFAULT_IMAGE_HEIGHT = 808;
    /** 艺术图片的标题。 */
    private String title;
    /** 艺术图片的内容。 */
    private String content;
    /** 艺术图片的缩略图url。 */
    private String thumbnail;
    /** 艺术图片的收藏缩略图url。 */
    private String cThumbnail;
    /** 艺术图片的内容url列表。 */
    private List<BeautyImageBean> img;
    /**
     * Comment count; getComments returns "0" when it is missing.
     */
    private String comments;
    /** 艺术图片的评论数 */
    private String commentsall;
    /** 点赞数量 */
    private String praise;
    /** 艺术图片的类型。 */
    private String type;
    /** 艺术图片的评论url. */
    private String commentsUrl;
    /** 艺术图片的唯一id。 */
    private String id;
    /**
     * 艺术大图点击前url
     */
    private BeautyLink link;
    /**
     * 美图集静态图片url
     */
    private String staticImg;
    /**
     * 创建时间
     */
    private String ctime;

    /**
     * 踩数量
     */
    private String tread;

    /** 分享url*/
    private String shareUrl;

    /**标题*/
    private String shareTitle;

    /**
     * These five values are returned raw by their getters, so they may be null.
     */
    private String reftype;
    private String recomToken;
    private String xtoken;
    private String simid;
    private String staticId;

    /**
     * 获取艺术图片标题。
     */
    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title.trim();
    }

    /**
     * 获取艺术图片的类型。
     */
    public String getType() {
        return TextUtils.isEmpty(type) ? "" : type.trim();
    }

    /**
     * 获取艺术图片内容。
     */
    public String getContent() {
        return TextUtils.isEmpty(content) ? "" : content.trim();
    }

    /**
     * 获取艺术图片缩略图url。
     */
    public String getThumbnailUrl() {
        return TextUtils.isEmpty(thumbnail) ? "" : thumbnail.trim();
    }

    /**
     * 获取艺术图片收藏缩略图url。
     */
    public String getCollectionThumbnail() {
        // Falls back to the trimmed thumbnail, and to "" when both are empty.
        return TextUtils.isEmpty(cThumbnail) ? getThumbnailUrl() : cThumbnail.trim();
    }

    /**
     * 获取艺术图片评论数量。
     */
    public String getComments() {
        return TextUtils.isEmpty(comments) ? "0" : comments.trim();
    }

    /***
     * 获取评论总数（包括子回复）
     */
    public String getCommentsAll() {
        return TextUtils.isEmpty(commentsall) ? "0" : commentsall.trim();
    }

    /**
     * 获取点赞数量。
     */
    public String getPraise() {
        // Only an all-digit string is returned. Anything else, including null, a sign, spaces or
        // "1.2k", becomes "0". Unlike the text getters, nothing is trimmed first.
        return (praise != null && praise.matches("\\d+")) ? praise : "0";
    }

    /**
     * 设置点赞数量
     */
    public void setPraise(int praise) {
        this.praise = String.valueOf(praise);
    }

    /**
     * 修改link类型
     */
    public void setLinkType(String param) {
        // The call does nothing when there is no link object or when param is empty, so the
        // current type is kept.
        if (!TextUtils.isEmpty(param) && null != link) {
            link.type = param;
        }
    }

    /**
     * 服务器分享链接
     */
    public String getShareUrl() {
        return TextUtils.isEmpty(shareUrl) ? "" : shareUrl.trim();
    }

    /**
     * 分享标题
     */
    public String getShareTitle() {
        return TextUtils.isEmpty(shareTitle) ? "" : shareTitle.trim();
    }

    /**
     * 评论URL
     */
    public String getCommentsUrl() {
        return TextUtils.isEmpty(commentsUrl) ? "" : commentsUrl.trim();
    }

    /**
     * 艺术图片的唯一id。
     */
    public String getBeautyItemId() {
        return TextUtils.isEmpty(id) ? "" : id.trim();
    }

    /**
     * 判断数据是否可展示
     * true的数据做展示，false的数据过滤掉
     */
    public boolean isBeanValue() {
        // When a thumbnail and at least one image are present, the first image needs a positive
        // width and height, and its height scaled to the screen width must be less than the screen
        // height. On low-RAM devices, a thumbnail ending in .gif or .GIF also hides the item.
        // Example: a 1080 by 1920 screen and a 600 by 808 image give 1080 * 808 / 600 = 1454,
        // which is below 1920, so the item is shown.
        boolean isValue = false;
        if (!TextUtils.isEmpty(thumbnail)
                && img != null && !img.isEmpty()) {
            //无宽高数据直接隐藏
            if(img.get(0).size == null || img.get(0).size.width <= 0 || img.get(0).size.height <= 0){
                isValue = false;
            }else {
                //当大图样式的宽高展示的实际高度还是超过屏幕的高度  就不展示了
                int imageShowHeight = (int)(1.0 * DeviceUtils2.getScreenWidth(IfengNewsApp.getInstance()) * getContentImageHeight() / getContentImageWidhth());
                isValue = imageShowHeight < DeviceUtils2.getScreenHeight(IfengNewsApp.getInstance())
                        //低端机 大图的gif不显示
                        && !(DeviceUtils2.isLowRamDevice(IfengNewsApp.getInstance()) && (thumbnail.endsWith(".gif") || thumbnail.endsWith(".GIF")));
            }
        } else if ((img != null && !img.isEmpty())
                || !TextUtils.isEmpty(content)) {
            isValue = true;
        }
        return isValue;
    }

    /**
     * 是否为shortNewsFull展示类型
     */
    public boolean isFullShowType() {
        // Also true when there is no link or the link type is empty, because getBeautyShowType
        // falls back to shortNewsFull.
        return "shortNewsFull".equals(getBeautyShowType());
    }

    /**
     * 获取第一张艺术图片内容url。
     */
    public String getContentImageUrl() {
        // Returns an empty string for a missing list, an empty list or a first image with no URL.
        // The URL is not trimmed.
        return img != null
                && !img.isEmpty() ? (TextUtils.isEmpty(img.get(0).url) ? "" : img.get(0).url) : "";
    }

    /**
     * Width of the first image, or DEFAULT_IMAGE_WIDTH when the list is missing or empty, the size
     * is missing, or the width is zero or less.
     */
    public int getContentImageWidhth() {
        return img != null
                && !img.isEmpty() && img.get(0).size != null
                ? (img.get(0).size.width <= 0
                ? DEFAULT_IMAGE_WIDTH : img.get(0).size.width) : DEFAULT_IMAGE_WIDTH;
    }

    /**
     * Follows the same rules as the width, with DEFAULT_IMAGE_HEIGHT as the fallback.
     */
    public int getContentImageHeight() {
        return img != null
                && !img.isEmpty() && img.get(0).size != null
                ? (img.get(0).size.height <= 0
                ? DEFAULT_IMAGE_HEIGHT : img.get(0).size.height) : DEFAULT_IMAGE_HEIGHT;
    }

    /**
     * 获取美图图集点击前URL
     */
    public String getBeautyDetailUrl() {
        return link != null ? (TextUtils.isEmpty(link.url) ? "" : link.url.trim()) : "";
    }

    /**
     * 获取展示类型，默认shortNewsFull
     */
    public String getBeautyShowType() {
        // Returns the trimmed link type, or shortNewsFull when there is no link or its type is
        // empty.
        return link != null ? (TextUtils.isEmpty(link.type) ? "shortNewsFull" : link.type.trim()) : "shortNewsFull";
    }

    /**
     * 获取美图图集中静态图片地址
     */
    public String getStaticImg() {
        // Not trimmed, unlike the other URL getters.
        return TextUtils.isEmpty(staticImg) ? "" : staticImg;
    }

    /***
     * 创建时间
     */
    public long getCreateTimeSecs() {
        // Turns the parsed milliseconds into whole seconds by integer division, dropping the
        // remainder: 1500 ms gives 1.
        return TimeFormatUtil.parseToMillis(ctime) / 1000;
    }


    /**
     * 踩的数量
     */
    public String getTread() {
        // Uses the same digits-only rule as getPraise.
        return (tread != null && tread.matches("\\d+")) ? tread : "0";
    }

    /**
     * 设置踩的数量
     */
    public void setTread(int tread) {
        this.tread = String.valueOf(tread);
    }

    public String getReftype() {
        return reftype;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public String getXtoken() {
        return xtoken;
    }

    public void setXtoken(String xtoken) {
        this.xtoken = xtoken;
    }

    public String getSimid() {
        return simid;
    }

    public String getStaticId() {
        return staticId;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    /**
     * The nested types have no setters and only private constructors; the outer class reads their
     * private fields directly.
     */
    class BeautyImageSize implements Serializable {
        private int width;
        private int height;

        private BeautyImageSize() {}
    }

    class BeautyImageBean implements Serializable {
        private String url;
        private BeautyImageSize size;

        private BeautyImageBean() {}
    }

    class BeautyLink implements Serializable {
        private String url;
        private String type;

        private BeautyLink() {}
    }
}
