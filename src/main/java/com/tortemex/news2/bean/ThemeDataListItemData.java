package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;
import java.io.Serializable;
import java.util.ArrayList;

public class ThemeDataListItemData implements Serializable {
    private String add_time;
    private String comment_contents;
    private String comment_id;
    private int comment_num;
    private String comments_url;
    private String device_type;
    private String doc_name;
    private String doc_thumbnail;
    private String ip_from;
    private boolean isLike;
    private int like;
    private int like_num;
    private Extension link;
    private boolean not;
    private String sub_id;
    private String sub_name;
    private String sub_type;
    private ArrayList<ThemesBean> themes;

    public String getAdd_time() {
        return add_time;
    }

    public String getComment_contents() {
        return comment_contents;
    }

    public String getComment_id() {
        return comment_id;
    }

    public int getComment_num() {
        return comment_num;
    }

    public String getComments_url() {
        return comments_url;
    }

    public String getDevice_type() {
        return device_type;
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

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public Extension getLink() {
        return link;
    }

    public boolean isNot() {
        return not;
    }

    public void setNot(boolean not) {
        this.not = not;
    }

    public String getSub_id() {
        return sub_id;
    }

    public String getSub_name() {
        return sub_name;
    }

    public String getSub_type() {
        return sub_type;
    }

    public ArrayList<ThemesBean> getThemes() {
        return themes;
    }
}
