package com.tortemex.news2.bean;

public class ParentComment extends Comment {
    private String comment_contents;
    private String ext2;
    private String guid;
    private String ip_from;
    private String uname;

    public void setComment_contents(String comment_contents) {
        this.comment_contents = comment_contents;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setIp_from(String ip_from) {
        this.ip_from = ip_from;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
