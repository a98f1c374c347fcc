package com.tortemex.news2.bean;

import java.io.Serializable;

public class NoviceTaskDatabean implements Serializable {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String button;
        private String image;
        private String now;
        private String title;
        private String total;
        private String url;

        public String getButton() {
            return button;
        }

        public String getImage() {
            return image;
        }

        public String getNow() {
            return now;
        }

        public String getTitle() {
            return title;
        }

        public String getTotal() {
            return total;
        }

        public String getUrl() {
            return url;
        }
    }
}
