package com.tortemex.news2.bean;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import java.io.Serializable;
import java.util.ArrayList;

public class FreshNewsFeedData implements Serializable {
    private String add_time;
    private String comment_contents;
    private String comment_id;
    private String comment_num;
    private String comments_url;
    private String device_type;
    private int distance;
    private String doc_name;
    private String doc_thumbnail;
    private String ip_from;
    private boolean isLike;
    private String lat;
    private boolean like;
    private String like_num;
    private Extension link;
    private String location;
    private String lon;
    private PhVideoUnit phvideo;
    private String staticId;
    private ChannelStyle style;
    private String sub_id;
    private String sub_name;
    private String sub_type;
    private ArrayList<ThemesBean> themes;
    private String type;
    private String viewType;

    public SpannableStringBuilder getSpanComments(Context context, String channelId) {
        return new SpannableStringBuilder(comment_contents == null ? "" : comment_contents);
    }

    public SpannableString getSpanTopic(Context context, String name, String channelId) {
        return new SpannableString("#" + (name == null ? "" : name) + "#");
    }

    public SpannableString getSpanDocName(Context context, String xToken) {
        return new SpannableString(doc_name == null ? "" : doc_name);
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getComment_contents() {
        return comment_contents;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_num() {
        return comment_num;
    }

    public String getComments_url() {
        return comments_url;
    }

    public String getDevice_type() {
        return device_type;
    }

    public int getDistance() {
        return distance;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public String getDoc_thumbnail() {
        return doc_thumbnail;
    }

    public String getIp_from() {
        return ip_from;
    }

    public void setIsLike(boolean isLike) {
        this.like = isLike;
    }

    public String getLat() {
        return lat;
    }

    public boolean isLike() {
        return like;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public Extension getLink() {
        return link;
    }

    public String getLocation() {
        return location;
    }

    public String getLon() {
        return lon;
    }

    public PhVideoUnit getPhvideo() {
        return phvideo;
    }

    public String getStaticId() {
        return staticId;
    }

    public ChannelStyle getStyle() {
        return style;
    }

    public String getSub_id() {
        return sub_id;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public ArrayList<ThemesBean> getThemes() {
        return themes;
    }

    public String getType() {
        return type;
    }

    public String getViewType() {
        return viewType;
    }
}
