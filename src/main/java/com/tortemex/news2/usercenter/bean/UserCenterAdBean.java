/*
 * Wraps an int response code and a list of AdDataBean entries with plain accessors; getData
 * returns the stored list itself, which is null until setData is called.
 */
package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCenterAdBean implements Serializable {

    private int code;
    private ArrayList<AdDataBean> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ArrayList<AdDataBean> data) {
        this.data = data;
    }

    public ArrayList<AdDataBean> getData() {
        return data;
    }
    public int getCode() {
        return code;
    }




}
