package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCreditMessage implements Serializable {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private Data.Extra extra;
        private Data.Info info;
        private String jump_url;
        private int point;

        public Data.Extra getExtra() {
            return extra;
        }

        public Data.Info getInfo() {
            return info;
        }

        public String getJump_url() {
            return jump_url;
        }

        public int getPoint() {
            return point;
        }

        public static class Info implements Serializable {
            private String msg;

            public String getMsg() {
                return msg;
            }
        }

        public static class Extra implements Serializable {
            private ArrayList<String> awards;
            private int lev;
            private ArrayList<String> title;

            public ArrayList<String> getAwards() {
                return awards;
            }

            public int getLev() {
                return lev;
            }

            public ArrayList<String> getTitle() {
                return title;
            }
        }
    }
}
