package com.tortemex.news2.video_module.model;

import java.io.Serializable;

public class WeMediaList implements Serializable {

    public static class WeMediaListEntity implements Serializable {
        private String desc;
        private String followNo;
        private int followed;
        private String headPic;
        private String name;
        private String weMediaID;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setFollowNo(String followNo) {
            this.followNo = followNo;
        }

        public void setFollowed(int followed) {
            this.followed = followed;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getWeMediaID() {
            return weMediaID;
        }

        public void setWeMediaID(String weMediaID) {
            this.weMediaID = weMediaID;
        }
    }
}
