/*
 * Holds a user's account and profile objects together with several device identifier strings, and
 * returns the MAC address in URL-encoded form.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.net.URLEncoder;

public class UserDeviceInfo implements Serializable {

    private static final long serialVersionUID = 5919017604871814075L;

    private UserAccountInfoUnit mUserAccount;
    private UserInfoBean mUserInfo;
    /**
     * These identifier strings start as "", so their getters return empty text rather than null
     * until a setter stores null.
     */
    private String mX = "";
    private String mY = "";
    private String mMacAddress = "";
    private String mSi = "";

    public UserAccountInfoUnit getUserAccount() {
        return mUserAccount;
    }

    public void setUserAccount(UserAccountInfoUnit mUserAccount) {
        this.mUserAccount = mUserAccount;
    }

    public UserInfoBean getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfoBean mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public String getX() {
        return mX;
    }

    public void setX(String mX) {
        this.mX = mX;
    }

    public String getY() {
        return mY;
    }

    public void setY(String mY) {
        this.mY = mY;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String mMacAddress) {
        this.mMacAddress = mMacAddress;
    }

    public String getSi() {
        return mSi;
    }

    public void setSi(String mSi) {
        this.mSi = mSi;
    }

    public String getUrlEncodeMacAddress() {
        String encodedMac = "";
        try {
             // Uses form encoding with UTF-8, so "00:1A" becomes "00%3A1A". Any exception, such as
             // one from a null address, is swallowed and "" is returned.
             encodedMac = URLEncoder.encode(getMacAddress(), "UTF-8");
        } catch (Exception e) {
        }
        return encodedMac;
    }

}
