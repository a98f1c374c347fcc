package com.tortemex.news2.video_module.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class WeMediaBean implements Serializable {
    public ArrayList<BodyListBean> bodyList;
    public String desc;
    public String followNo;
    public int followed;
    public String headPic;
    public String name;
    public String owner;
    public String weMediaID;

    public static class BodyListBean implements Serializable {
        public BodyListBean.MemberItem memberItem;
        public String title;

        public static class MemberItem implements Serializable {
            public String createDate;
            public String guid;
            public String playTime;
        }
    }
}
