/*
 * Models one search-suggestion keyword: the search term, its server type tag, optional we-media
 * id, name and logo, a theme id, display text and an int form code. The type checks and the
 * equality test both trim the stored strings, so padding never changes a match. equals and
 * hashCode compare only the trimmed type and trimmed keyword, so entries that differ in form,
 * display text or we-media data still count as duplicates. Parcel writing and reading must keep
 * the same field order.
 */
package com.tortemex.news2.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 *搜索推荐 关键词
 */
public class SearchKeyWord implements Parcelable, Serializable {

    // 搜索关键词推荐“搜索热词”
    public static final String TYPE_NORMAL = "searchHot";
    // 搜索关键词推荐 ”自媒体“
    public static final String TYPE_WEMEDIA = "vampireHot";
    //搜索关键词推荐 主题
    public static final String TYPE_THEME = "theme";

    /**
     * Recommendation type tags; isWeMediaKey and isTopicKey test only TYPE_WEMEDIA and TYPE_THEME,
     * so a "vampRec" entry is not reported as a we-media key.
     */
    public static final String TYPE_RECOMMEND_NORMAL = "keywordRec";
    public static final String TYPE_RECOMMEND_WEMEDIA = "vampRec";

    /**
     * Values meant for setSearchForm; the form takes no part in equals or hashCode.
     */
    public static final int FORM_HOT = 1;
    public static final int FORM_HISTORY = 2;
    public static final int FORM_RECOMMEND = 3;

    //搜索关键词
    private String item;

    //服务器推荐的返回的type字段
    private String type;

    //自媒体id
    private String cid;

    //服务器传过来的WeMedia名字
    private String cateName;

    //服务器传过来的自媒体logo
    private String logo;

    //搜索的形式
    private int mSearchForm;

    //主题id
    private String themeId;

    //显示的文字
    private String mShowContent;

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    /**
     * Null, empty or whitespace-only input gives "", so equals and hashCode never meet null; "
     * news " gives "news".
     */
    public String getSearchKey() {
        return !TextUtils.isEmpty(item) ? item.trim() : "";
    }

    public void setKeyWord(String keyWord) {
        this.item = keyWord;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return !TextUtils.isEmpty(type) ? type.trim() : "";
    }

    public String getWeMediaName() {
        return cateName;
    }

    /**
     * The type is trimmed before the check, so " vampireHot " also counts as a we-media key.
     */
    public boolean isWeMediaKey() {
        return !TextUtils.isEmpty(type) && TYPE_WEMEDIA.equals(type.trim());
    }

    public boolean isTopicKey() {
        return !TextUtils.isEmpty(type) && TYPE_THEME.equals(type.trim());
    }

    public int getSearchForm() {
        return mSearchForm;
    }

    public void setSearchForm(int searchForm) {
        this.mSearchForm = searchForm;
    }

    public String getWeMediaId() {
        return cid;
    }

    public void setWeMediaId(String weMediaId) {
        this.cid = weMediaId;
    }

    public String getWeMediaThumbnail() {
        return logo;
    }
    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null && o instanceof SearchKeyWord) {
            SearchKeyWord object = ((SearchKeyWord) o);
            // Example: type "searchHot" with item " abc" equals type "searchHot " with item "abc",
            // because both sides compare trimmed values.
            if (this.getType().equals(object.getType()) && this.getSearchKey().equals(object.getSearchKey())) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Built from the same trimmed getters as equals, so equal objects always hash alike.
        return 31 * getType().hashCode() + getSearchKey().hashCode();
    }

    public String getShowContent() {
        return !TextUtils.isEmpty(mShowContent) ? mShowContent : "";
    }

    public void setShowContent(String mShowContent) {
        this.mShowContent = mShowContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; themeId comes last.
        dest.writeString(this.item);
        dest.writeString(this.type);
        dest.writeString(this.cid);
        dest.writeString(this.cateName);
        dest.writeString(this.logo);
        dest.writeInt(this.mSearchForm);
        dest.writeString(this.mShowContent);
        dest.writeString(this.themeId);
    }

    /**
     * Fields stay null here; the key, type and display-text getters still return "".
     */
    public SearchKeyWord() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later value.
     */
    protected SearchKeyWord(Parcel in) {
        this.item = in.readString();
        this.type = in.readString();
        this.cid = in.readString();
        this.cateName = in.readString();
        this.logo = in.readString();
        this.mSearchForm = in.readInt();
        this.mShowContent = in.readString();
        this.themeId = in.readString();
    }

    public static final Parcelable.Creator<SearchKeyWord> CREATOR = new Parcelable.Creator<SearchKeyWord>() {
        @Override
        public SearchKeyWord createFromParcel(Parcel source) {
            return new SearchKeyWord(source);
        }

        @Override
        public SearchKeyWord[] newArray(int size) {
            return new SearchKeyWord[size];
        }
    };

    @Override
    public String toString() {
        // themeId is not included in this text.
        return "SearchKeyWord{" +
                "item='" + item + '\'' +
                ", type='" + type + '\'' +
                ", cid='" + cid + '\'' +
                ", cateName='" + cateName + '\'' +
                ", logo='" + logo + '\'' +
                ", mSearchForm=" + mSearchForm +
                ", mShowContent='" + mShowContent + '\'' +
                '}';
    }
}
