package com.tortemex.news2.bean.thirdAd.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QihooAdData implements Serializable {
    private ArrayList<Ad> ads;

    public ArrayList<Ad> getAds() {
        return ads;
    }

    public static class Ad implements Serializable {
        private ArrayList<String> clktk;
        private String curl;
        private String desc;
        private String img;
        private ArrayList<String> imptk;
        private String title;

        public ArrayList<String> getClktk() {
            return clktk;
        }

        public String getCurl() {
            return curl;
        }

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }

        public ArrayList<String> getImptk() {
            return imptk;
        }

        public String getTitle() {
            return title;
        }
    }
}
