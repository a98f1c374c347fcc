package com.tortemex.news2.usercenter.bean;

import com.tortemex.news2.channel.entity.Extension;
import java.io.Serializable;
import java.util.ArrayList;

public class UserCenterData implements Serializable {
    private boolean clickable;
    private String comment_contents;
    private String comment_date;
    private String comment_id;
    private String docId;
    private String doc_name;
    private String doc_url;
    private String ext2;
    private String ext3;
    private ArrayList<UserCenterData> floor;
    private String forge_comment_id;
    private String guid;
    private String id;
    private String ip_from;
    private Extension link;
    private String linkUrl;
    private String nikename;
    private UserCenterData parent;
    private boolean replyOther;
    private ArrayList<UserCenterData> replys;
    private String support_n;
    private boolean supported;
    private ArrayList<UserCenterData> tempFloor;
    private String type;
    private String uname;
    private String uptimes;

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public String getComment_contents() {
        return comment_contents;
    }

    public void setComment_contents(String comment_contents) {
        this.comment_contents = comment_contents;
    }

    public String getComment_date() {
        return comment_date;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public String getDoc_url() {
        return doc_url;
    }

    public String getExt2() {
        return ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public ArrayList<UserCenterData> getFloor() {
        return floor;
    }

    public void setFloor(ArrayList<UserCenterData> floor) {
        this.floor = floor;
    }

    public String getForge_comment_id() {
        return forge_comment_id;
    }

    public void setForge_comment_id(String forge_comment_id) {
        this.forge_comment_id = forge_comment_id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getId() {
        return id;
    }

    public String getIp_from() {
        return ip_from;
    }

    public Extension getLink() {
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public UserCenterData getParent() {
        return parent;
    }

    public boolean isReplyOther() {
        return replyOther;
    }

    public void setReplyOther(boolean replyOther) {
        this.replyOther = replyOther;
    }

    public ArrayList<UserCenterData> getReplys() {
        return replys;
    }

    public void setReplys(ArrayList<UserCenterData> replys) {
        this.replys = replys;
    }

    public String getSupport_n() {
        return support_n;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public ArrayList<UserCenterData> getTempFloor() {
        return tempFloor;
    }

    public void setTempFloor(ArrayList<UserCenterData> tempFloor) {
        this.tempFloor = tempFloor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUptimes() {
        return uptimes;
    }

    public void setUptimes(String uptimes) {
        this.uptimes = uptimes;
    }
}
