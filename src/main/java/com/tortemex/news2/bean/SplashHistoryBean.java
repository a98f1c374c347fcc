package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SplashHistoryBean implements Serializable {
    private ArrayList<Item> data;

    public ArrayList<Item> getData() {
        return data;
    }

    public static class Item implements Serializable {
        private String title;
        private String videoUrl;

        public String getTitle() {
            return title;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
