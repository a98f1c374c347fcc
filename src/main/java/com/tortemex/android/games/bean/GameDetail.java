package com.tortemex.android.games.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class GameDetail implements Parcelable, Serializable {
    public String category;
    public DownloadRecord downloadRecord;
    public String downloadUrl;
    public String gameId;
    public GameGift[] gifts;
    public String iconCacheKey;
    public String iconPath;
    public String iconUrl;
    public int id;
    public String name;
    public float rating;
    public String size;
    public String summary;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<GameDetail> CREATOR = new Parcelable.Creator<GameDetail>() {
        @Override
        public GameDetail createFromParcel(Parcel source) {
            return (GameDetail) source.readSerializable();
        }

        @Override
        public GameDetail[] newArray(int size) {
            return new GameDetail[size];
        }
    };
}
