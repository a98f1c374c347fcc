package com.tortemex.news2.bean;

import java.io.Serializable;

public class ThemeBean implements Serializable {
    private String code;
    private ThemeData data;
    private String msg;

    public ThemeData geThemeData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static class ThemeData implements Serializable {
        private String current_page;
        private ThemeInfo themeinfo;

        public String getCurrent_page() {
            return current_page;
        }

        public ThemeInfo getThemeinfo() {
            return themeinfo;
        }
    }
}
