/*
 * Carries the data for a share card, such as URLs, title, description, account details, vote
 * fields and a Channel, between Android components as a Parcelable. All fields are public and
 * mutable. writeToParcel and the Parcel constructor must handle the same fields with the same
 * types in the same sequence, which differs from the declaration order. Both booleans travel as
 * one byte each.
 */
package com.tortemex.news2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareScreenCardBean implements Parcelable {

    public String shareUrl;
    public String shareImageUrl;//分享的图片的url
    public String shareTitle;//分享的图片的title
    public String shareDesc ;//分享的图片的desc
    public String documentId;//分享的图片的相关数据的documentId
    public int currentType;//分享的图片相关数据的类型
    public boolean isFromUserMain;//分享卡片是从哪里进入的
    public boolean isWeMedia;//是否是自媒体
    public int read;
    public int join;
    public String voteTitle;
    public String option1;
    public String option2;
    public String ref;

    //自媒体信息
    public String catename;//自媒体的部门
    public String logo;//自媒体的logo
    public String honor;//自媒体的hounor的logo
    public String honorName;//自媒体的hounorName
    public String followNum;//自媒体的关注数
    public String fansNum;//自媒体的粉丝数
    public Channel mChannel;
    public String src;


    public String dayContent; //日历卡片内容
    /**
     * No-arg constructor for building a card in code and filling the public fields directly.
     */
    public ShareScreenCardBean(){

    }
    /**
     * Reads must mirror writeToParcel step by step: swapping shareTitle and documentId here would
     * silently put the id into the title, since both are strings and nothing checks types.
     */
    protected ShareScreenCardBean(Parcel in) {
        shareUrl = in.readString();
        shareTitle = in.readString();
        documentId = in.readString();
        shareDesc = in.readString();
        catename = in.readString();
        logo = in.readString();
        honor = in.readString();
        honorName = in.readString();
        followNum = in.readString();
        fansNum = in.readString();
        // A null mChannel written by writeParcelable reads back as null.
        mChannel = in.readParcelable(Channel.class.getClassLoader());
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        isFromUserMain = in.readByte() != 0;
        src = in.readString();
        currentType =in.readInt();
        isWeMedia =in.readByte()!=0;
        shareImageUrl = in.readString();
        read = in.readInt();
        join = in.readInt();
        voteTitle = in.readString();
        option1 = in.readString();
        option2 = in.readString();
        ref = in.readString();
        dayContent = in.readString();
    }

    @Override
        public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareUrl);
        dest.writeString(shareTitle);
        dest.writeString(documentId);
        dest.writeString(shareDesc);
        dest.writeString(catename);
        dest.writeString(logo);
        dest.writeString(honor);
        dest.writeString(honorName);
        dest.writeString(followNum);
        dest.writeString(fansNum);
        dest.writeParcelable(mChannel, flags);
        dest.writeByte((byte) (isFromUserMain ? 1 : 0));
        dest.writeString(src);
        dest.writeInt(currentType);
        dest.writeByte((byte) (isWeMedia ? 1 : 0));
        dest.writeString(shareImageUrl);
        dest.writeInt(read);
        dest.writeInt(join);
        dest.writeString(voteTitle);
        dest.writeString(option1);
        dest.writeString(option2);
        dest.writeString(ref);
        dest.writeString(dayContent);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<ShareScreenCardBean> CREATOR = new Creator<ShareScreenCardBean>() {
        @Override
        public ShareScreenCardBean createFromParcel(Parcel in) {
            return new ShareScreenCardBean(in);
        }

        @Override
        public ShareScreenCardBean[] newArray(int size) {
            return new ShareScreenCardBean[size];
        }
    };
}
