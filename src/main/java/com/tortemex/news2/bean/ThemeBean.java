package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThemeBean implements PageEntity, Serializable {
    private String code;
    private ThemeData data;
    private String msg;

    @Override
    public int getPageSum() {
        return data == null ? 0 : data.getTotal_page();
    }

    @Override
    public List<?> getData() {
        return data == null ? null : data.getList();
    }

    public String getCode() {
        return code;
    }

    public ThemeData geThemeData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class ThemeData implements Serializable {
        private int current_page;
        private ThemeInfo themeinfo;

        private int total_page;
        private ArrayList<ThemeDataListItem> list;

        public int getTotal_page() {
            return total_page;
        }

        public ArrayList<ThemeDataListItem> getList() {
            return list;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public ThemeInfo getThemeinfo() {
            return themeinfo;
        }
    }
}
