package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;
import java.io.Serializable;
import java.util.ArrayList;

public class UserSysMsgBean implements PageEntity, Serializable {
    public String code;
    private ArrayList<UserSysMsgBeanItem> data;

    @Override
    public int getPageSum() {
        return 1;
    }

    public ArrayList<UserSysMsgBeanItem> getData() {
        return data;
    }
}
