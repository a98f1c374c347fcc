package com.tortemex.news2.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class Args implements Parcelable, Serializable {
    private String XToken;
    private String videoId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<Args> CREATOR = new Parcelable.Creator<Args>() {
        @Override
        public Args createFromParcel(Parcel source) {
            return (Args) source.readSerializable();
        }

        @Override
        public Args[] newArray(int size) {
            return new Args[size];
        }
    };

    public String getXToken() {
        return XToken;
    }

    public void setXToken(String XToken) {
        this.XToken = XToken;
    }

    public String getVideoId() {
        return videoId;
    }
}
