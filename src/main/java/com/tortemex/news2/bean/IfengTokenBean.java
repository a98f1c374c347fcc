package com.tortemex.news2.bean;

import java.io.Serializable;

public class IfengTokenBean implements Serializable {

    public static class PicInfo implements Serializable {
        private String gray;
        private String red;

        public String getGray() {
            return gray;
        }

        public String getRed() {
            return red;
        }
    }
}
