/*
 * A parcelable record pairing a title with a GameDetail, stamped with a number from a shared
 * counter when it is constructed. writeToParcel and readFromParcel must keep the same field order
 * (int, string, parcelable). CREATOR rebuilds through the private constructor, whose field
 * initializer still draws a new number before readFromParcel overwrites it with the stored one.
 */
package com.tortemex.android.games.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DownloadConstants;

public final class GamePopularize implements Parcelable {
    public int sequenceNumber = DownloadConstants.idCounter.getAndIncrement();
    public String title;
    public GameDetail detail;

    public GamePopularize(){
    }

    private GamePopularize(Parcel source){
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sequenceNumber);
        dest.writeString(title);
        dest.writeParcelable(detail,0);
    }

    public void readFromParcel(Parcel in){
        sequenceNumber = in.readInt();
        title = in.readString();
        // This class's loader is used to find GameDetail's creator, and a null detail reads back
        // as null.
        detail = (GameDetail) in.readParcelable(GamePopularize.class.getClassLoader());
    }

    public static final Creator<GamePopularize> CREATOR = new Creator<GamePopularize>() {

        @Override
        public GamePopularize createFromParcel(Parcel source) {
            return new GamePopularize(source);
        }

        @Override
        public GamePopularize[] newArray(int size) {
            return new GamePopularize[size];
        }
    };
}
