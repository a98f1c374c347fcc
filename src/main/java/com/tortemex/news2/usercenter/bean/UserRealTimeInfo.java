/*
 * Holds a user's profile snapshot as a nested serializable tree and exposes flat accessors that
 * walk it. UserData holds UserInfo, SignIn, the menus and Extra, and UserInfo holds UserMoney and
 * UserCredit. The accessors null-check each level, but their defaults differ. The getRealTime* and
 * Extra URL methods fall back to empty strings or 0, and the getRealTime* string getters trim.
 * getFansNum, getNickName, getHeadImg and similar fall back to null and return raw values. The
 * nested classes are inner, not static, so every instance is tied to an enclosing
 * UserRealTimeInfo, which reads their private fields directly.
 */
package com.tortemex.news2.usercenter.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class UserRealTimeInfo implements Serializable {

    private static final long serialVersionUID = -8610360647772860465L;
    private String code;
    private UserData data;

    /**
     * Walks data, then user_info, and stops at the first null. A missing or empty nickname gives
     * "", and a present one is trimmed, so "  abc " becomes "abc".
     */
    public String getRealTimeNickName() {
        String userName = "";
        if (data != null) {
            if (data.user_info != null) {
                if (!TextUtils.isEmpty(data.user_info.nickname)) {
                    userName = data.user_info.nickname.trim();
                }
            }
        }
        return userName;
    }

    public String getExtraWalletJpurl(){
        String url = "";
        // Checks the extra field directly and reads through getExtra(); both see the same
        // reference, so the check covers the read. The URL is returned untrimmed.
        if (data != null && data.extra != null && !TextUtils.isEmpty(data.getExtra().wallet_jpurl)){
            url = data.getExtra().wallet_jpurl;
        }
        return url;
    }

    public String getExtraCreditJpurl(){
        String url = "";
        if (data != null && data.extra != null && !TextUtils.isEmpty(data.getExtra().credit_jpurl)){
            url = data.getExtra().credit_jpurl;
        }
        return url;
    }

    /**
     * 普通币属性添加
     * @return 普通币数量
     */
    public String getRealTimeCoin() {
        // The point string is trimmed but not parsed, so any text the field holds comes back as
        // text.
        String realTimeCoin = "";
        if (data != null && data.user_info != null && data.user_info.credit != null) {
                if (!TextUtils.isEmpty(data.user_info.credit.point)) {
                    realTimeCoin = data.user_info.credit.point.trim();
                }
            }
        return realTimeCoin;
    }

    /**
     * 金币属性添加
     * @return 金币数量
     */
    public int getGoldenAppTmp_point(){
        int goldCoin = 0;
        if (data != null && data.user_info != null && data.user_info.credit != null) {
            // tmp_point is a primitive int, so a credit object whose tmp_point was never set
            // yields 0, just like a missing credit.
            goldCoin = data.user_info.credit.tmp_point;
        }
        return goldCoin;
    }

    public String getRealTimeLevel() {
        String userLev = "";
        if (data != null && data.user_info != null) {
            if (data.user_info.credit != null) {
                if (!TextUtils.isEmpty(data.user_info.credit.lev)) {
                    userLev = data.user_info.credit.lev.trim();
                }
            }
        }
        return userLev;
    }

    public String getRealTimeTitle() {
        String userTitle = "";
        if (data != null) {
            if (data.user_info != null) {
                if (data.user_info.credit != null) {
                    // title_2 wins when it is non-empty, and title_1 is used only when title_2 is
                    // null or empty. For example, title_1 "A" with title_2 "" returns "A", and two
                    // empty titles return "".
                    if (!TextUtils.isEmpty(data.user_info.credit.title_2)) {
                        userTitle = data.user_info.credit.title_2.trim();
                    } else if (!TextUtils.isEmpty(data.user_info.credit.title_1)) {
                        userTitle = data.user_info.credit.title_1.trim();
                    }
                }
            }
        }
        return userTitle;
    }

    public String getRealTimeExpValue() {
        String expValue = "";
        if (data != null) {
            if (data.user_info != null) {
                if (data.user_info.credit != null) {
                    if (!TextUtils.isEmpty(data.user_info.credit.exp)) {
                        expValue = data.user_info.credit.exp.trim();
                    }
                }
            }
        }
        return expValue;
    }

    public int getRealTimeMoneyIncome() {
        int money = 0;
        if(data != null){
            if(data.user_info != null){
                if(data.user_info.money != null){
                    // Reads income only; a missing money object gives 0.
                    money = data.user_info.money.income;
                }
            }
        }
        return money;
    }
    

    public int getSignInDays() {
        int signInDays = 0;

        if (data != null && data.getSigin_info() != null) {
            // Null-checks through getSigin_info() but reads the field directly; both give the same
            // SignIn, so 0 comes back when data or signin_info is null or when signin_days is 0.
            signInDays = data.signin_info.getSignin_days();
        }
        return signInDays;
    }

    public boolean isSignIn() {
        boolean isSignin = false;
        if (data != null && data.getSigin_info() != null) {
            // false both when there is no sign-in record and when signin_today is false, so
            // callers cannot tell the two apart.
            isSignin = data.signin_info.isSignin_today();
        }
        return isSignin;
    }
    public String getFansNum(){
        // Unlike the getRealTime* methods, this defaults to null and returns the untrimmed string,
        // so the result is null both when the tree is incomplete and when the field itself is
        // unset.
        String fansNum=null;
        if (data!=null&&data.getUser_info()!=null){
            fansNum=data.getUser_info().getFans_num();
        }
        return fansNum;
    }

    public String getFreshNewsNum(){
        String feedsNum=null;
        if (data!=null&&data.getUser_info()!=null){
            feedsNum=data.getUser_info().getFeeds_num();
        }

        return feedsNum;

    }

    public String getFollowNum(){
        String followNum=null;
        if (data!=null&&data.getUser_info()!=null){
            followNum=data.getUser_info().getFollow_num();
        }

        return followNum;

    }
    public String getDescription(){
        String description = null;
        if(data!=null&&data.getUser_info()!=null) {
            // Always joins three parts with two single spaces, even when a part is empty: age
            // "20", location "X" and profession "" give "20 X ".
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(data.getUser_info().getUser_age()).append(" ").
                    append(data.getUser_info().getLocation()).append(" ").
                    append(data.getUser_info().getProfession());
            description=stringBuilder.toString();
        }
        return description;
    }

    public String getIntroduction(){
        String introduction = null;
        if (data!=null&&data.getUser_info()!=null){
            introduction=data.getUser_info().getIntroduction();
        }
        return introduction;
    }

    public String getNickName(){
        String nickname = null;
        if (data!=null&&data.getUser_info()!=null){
            nickname=data.getUser_info().getNickname();
        }
        return nickname;
    }

    public String getHeadImg(){
        String img=null;
        if(data!=null&&data.getUser_info()!=null){
            img=data.getUser_info().getUserimg();
        }

        return img;
    }

    public String getInvateCode() {
        // Starts as "", but getPyramid_coupon() overwrites it and can itself return null, so the
        // "" default holds only when data or user_info is missing.
        String code = "";
        if (data!=null&&data.getUser_info()!=null){
            code=data.getUser_info().getPyramid_coupon();
        }
        return code;
    }

    public String getEmployeeCount() {
        String code = "";
        if (data!=null&&data.getUser_info()!=null){
            // Same pattern as getInvateCode, reading pyramid_employee_count; the result can be
            // null when user_info exists but the field is unset.
            code=data.getUser_info().getPyramidEmployeeCount();
        }
        return code;
    }

    public UserData getData() {
        return data;
    }


    /**
     * Being an inner class, an instance can only exist alongside an enclosing UserRealTimeInfo.
     * The button, slider and extra notice values are reached only through getData(), since the
     * outer flat accessors never read them.
     */
    public class UserData implements Serializable {

        private static final long serialVersionUID = 1L;
        private UserInfo user_info;
        private SignIn signin_info;
        private List<ButtonMenu> button;
        private List<SliderMenu> slider;
        private Extra extra;

        public Extra getExtra() {
            return extra;
        }

        public void setExtra(Extra extra) {
            this.extra = extra;
        }

        public void setSignin_info(SignIn signin_info) {
            this.signin_info = signin_info;
        }

        public SignIn getSigin_info() {
            return signin_info;
        }

        public UserInfo getUser_info() {
            return user_info;
        }

        public List<ButtonMenu> getButton() {
            return button;
        }

        public void setButton(List<ButtonMenu> button) {
            this.button = button;
        }

        public List<SliderMenu> getSlider() {
            return slider;
        }

        public void setSlider(List<SliderMenu> slider) {
            this.slider = slider;
        }


    }

    /**
     * Package-private, with only a private constructor, so within this file only code inside
     * UserRealTimeInfo can create one; the outer accessors read its fields directly or through its
     * getters.
     */
    class UserInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String nickname;
        private UserMoney money;
        private UserCredit credit;
        private String userimg;
        private String user_age;
        private String introduction;
        private String location;
        private String profession;
        private String feeds_num;
        private String follow_num;
        private String fans_num;
        private String pyramid_coupon;
        private String pyramid_employee_count;

        private UserInfo() {}

        public String getUserimg() {
            return userimg;
        }

        public void setUserimg(String userimg) {
            this.userimg = userimg;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUser_age() {
            return user_age;
        }

        public void setUser_age(String user_age) {
            this.user_age = user_age;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getProfession() {
            return profession;
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }


        public String getFeeds_num() {
            return feeds_num;
        }

        public void setFeeds_num(String feeds_num) {
            this.feeds_num = feeds_num;
        }

        public String getFollow_num() {
            return follow_num;
        }

        public void setFollow_num(String follow_num) {
            this.follow_num = follow_num;
        }

        public String getFans_num() {
            return fans_num;
        }

        public void setFans_num(String fans_num) {
            this.fans_num = fans_num;
        }

        public String getPyramid_coupon() {
            return pyramid_coupon;
        }

        public String getPyramidEmployeeCount() {
            return pyramid_employee_count;
        }

        public void setPyramid_coupon(String pyramid_coupon) {
            this.pyramid_coupon = pyramid_coupon;
        }
    }

    /**
     * Has no accessors, and the outer class reads income directly; both ints default to 0.
     */
    class UserMoney implements Serializable {
        private static final long serialVersionUID = -6217423644666366389L;
        private int total_income;
        private int income;

        private UserMoney() {}
    }

    /**
     * Mixes string fields, which the outer getters trim, with tmp_point as an int, which defaults
     * to 0 when unset.
     */
    class UserCredit implements Serializable {
        private static final long serialVersionUID = 1L;
        private String exp;
        private String title_1;
        private String title_2;
        private String lev;
        private String point;
        private int tmp_point;

        private UserCredit() {}
    }

    /**
     * Read through getSignin_days and isSignin_today by getSignInDays and isSignIn; both values
     * default to 0 and false.
     */
    class SignIn implements Serializable {
        private static final long serialVersionUID = 5475220076441046845L;
        private int signin_days;
        private boolean signin_today;

        private SignIn() {}

        public int getSignin_days() {
            return signin_days;
        }

        public void setSignin_days(int signin_days) {
            this.signin_days = signin_days;
        }

        public boolean isSignin_today() {
            return signin_today;
        }

        public void setSignin_today(boolean signin_today) {
            this.signin_today = signin_today;
        }
    }

    public class ButtonMenu implements Serializable {
        private String desc;
        private String url;
        private String img_url;
        private String tag;
        /**
         * Held as a String rather than a boolean, and nothing in this class interprets its value.
         */
        private String needlogin;


        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getNeedlogin(){
            return needlogin;
        }

        public void setNeedlogin(String needlogin){
            this.needlogin = needlogin;
        }
    }

    /**
     * Holds a link and an image address for one slider item, reached through
     * getData().getSlider().
     */
    public class SliderMenu implements Serializable {
        private String url;
        private String img_url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }

    /**
     * Only wallet_jpurl and credit_jpurl are read by the outer getters; the two notice strings are
     * reached through getData().getExtra().
     */
    public class Extra implements Serializable{
        private static final long serialVersionUID = 743753397568122699L;

        private String wallet_jpurl;
        private String wallet_notice;
        private String credit_jpurl;
        private String credit_notice;

        public String getWallet_jpurl() {
            return wallet_jpurl;
        }

        public void setWallet_jpurl(String wallet_jpurl) {
            this.wallet_jpurl = wallet_jpurl;
        }

        public String getCredit_jpurl() {
            return credit_jpurl;
        }

        public void setCredit_jpurl(String credit_jpurl) {
            this.credit_jpurl = credit_jpurl;
        }

        public String getWallet_notice() {
            return wallet_notice;
        }

        public void setWallet_notice(String wallet_notice) {
            this.wallet_notice = wallet_notice;
        }

        public String getCredit_notice() {
            return credit_notice;
        }

        public void setCredit_notice(String credit_notice) {
            this.credit_notice = credit_notice;
        }
    }


}
