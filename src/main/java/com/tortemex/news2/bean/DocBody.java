package com.tortemex.news2.bean;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.activity.DetailActivity;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocBody implements Serializable {
    private DocAdData adData;
    private String allowComment;
    private int articleWidth;
    private String commentsExt;
    private String commentsUrl;
    private String disclaimer;
    private String documentId;
    private long expiredTime;
    private boolean foldAllowed;
    private String fontSize;
    private HashMap<String,ArrayList<DocGood>> goods;
    private GoodsCode goodsCode;
    private String isNativePush;
    private String praise;
    private ArrayList<ChannelItemBean> relatedDocs;
    private ArrayList<ChannelItemBean> relationSlides;
    private ArrayList<ChannelItemBean> relationVideos;
    private ArrayList<ChannelItemBean> relations;
    private String sharesummary;
    private String shareurl;
    private ArrayList<SlideItem> slides;
    private Subscribe subscribe;
    private String[] survey;
    private ArrayList<SurveyList> surveylist;
    private String text;
    private String themesJson;
    private String thumbnail;
    private String title;
    private String topicDocAd;
    private String updateTime;
    private ArrayList<VideoBody> videos;
    private String[] vote;
    private String wapurl;
    private boolean xfhs;

    private Object img;
    private Object tipImg;
    private Object extSlides;
    private Object liveStream;
    private String imgJson;
    private String tipImgJson;
    private String extSlidesJson;
    private String videoJson;
    private String liveStreamJson;

    private static String toJson(Object value) {
        return value == null ? null : new Gson().toJson(value);
    }

    public DocBody setImgJson() {
        imgJson = toJson(img);
        return this;
    }

    public DocBody setTipImgJson() {
        tipImgJson = toJson(tipImg);
        return this;
    }

    public DocBody setExtSlidesJson() {
        extSlidesJson = toJson(extSlides);
        return this;
    }

    public DocBody setVideoJson() {
        videoJson = toJson(videos);
        return this;
    }

    public DocBody setLiveStreamJson() {
        liveStreamJson = toJson(liveStream);
        return this;
    }

    public DocAdData getAdData() {
        return adData;
    }

    public String getAllowComment() {
        return allowComment;
    }

    public void setArticleWidth(int articleWidth) {
        this.articleWidth = articleWidth;
    }

    public String getCommentsExt() {
        return commentsExt;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getDocumentId() {
        return documentId;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public boolean isFoldAllowed() {
        return foldAllowed;
    }

    /** Read by the article page (assets/detail_page.html) as datas.getFontSize(): the size it shows the text in. */
    @JavascriptInterface
    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Sets the text size the page shows the body in.
     */
    public DocBody formatText(FontSize size) {
        if (size != null) {
            fontSize = size.toString();
        }
        return this;
    }

    /**
     * Urls of the body images, in document order.
     */
    public ArrayList<String> getImages(DetailActivity activity) {
        ArrayList<String> images = new ArrayList<String>();
        if (img instanceof List) {
            for (Object o : (List<?>) img) {
                if (o instanceof Map && ((Map<?, ?>) o).get("url") != null) {
                    images.add(String.valueOf(((Map<?, ?>) o).get("url")));
                }
            }
        }
        return images;
    }

    public HashMap<String,ArrayList<DocGood>> getGoods() {
        return goods;
    }

    public GoodsCode getGoodsCode() {
        return goodsCode;
    }

    public String getIsNativePush() {
        return isNativePush;
    }

    public String getPraise() {
        return praise;
    }

    public ArrayList<ChannelItemBean> getRelatedDocs() {
        return relatedDocs;
    }

    public ArrayList<ChannelItemBean> getRelationSlides() {
        return relationSlides;
    }

    public ArrayList<ChannelItemBean> getRelationVideos() {
        return relationVideos;
    }

    public ArrayList<ChannelItemBean> getRelations() {
        return relations;
    }

    public String getSharesummary() {
        return sharesummary;
    }

    public String getShareurl() {
        return shareurl;
    }

    public ArrayList<SlideItem> getSlides() {
        return slides;
    }

    public Subscribe getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Subscribe subscribe) {
        this.subscribe = subscribe;
    }

    public String[] getSurvey() {
        return survey;
    }

    public ArrayList<SurveyList> getSurveylist() {
        return surveylist;
    }

    /** Read by the article page (assets/detail_page.html) as datas.getText(). */
    @JavascriptInterface
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThemesJson() {
        return themesJson;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /** Read by the article page (assets/detail_page.html) as datas.getTitle(). */
    @JavascriptInterface
    public String getTitle() {
        return title;
    }

    public String getTopicDocAd() {
        return topicDocAd;
    }

    /** Read by the article page (assets/detail_page.html) as datas.getUpdateTime(). */
    @JavascriptInterface
    public String getUpdateTime() {
        return updateTime;
    }

    public ArrayList<VideoBody> getVideos() {
        return videos;
    }

    public String[] getVote() {
        return vote;
    }

    public String getWapurl() {
        return wapurl;
    }

    public boolean isXfhs() {
        return xfhs;
    }

    public static class Subscribe implements Serializable {
        private String cateid;
        private String catename;
        private String description;
        private String logo;
        private String type;

        public String getCateid() {
            return cateid;
        }

        public String getCatename() {
            return catename;
        }

        public String getDescription() {
            return description;
        }

        public String getLogo() {
            return logo;
        }

        public String getType() {
            return type;
        }
    }
}
