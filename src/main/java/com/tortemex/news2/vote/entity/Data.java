package com.tortemex.news2.vote.entity;

import android.content.Context;
import java.io.Serializable;
import java.util.ArrayList;
import unnamed.FlagStore;

public class Data implements Serializable {
    private String id;
    private int isactive;
    private ArrayList<VoteItemInfo> iteminfo;
    private boolean overDue;
    private String published;
    private String topic;
    private String votecount;

    public boolean isVoted(Context context) {
        return FlagStore.isMarked(context, id, 2);
    }

    public int getIsactive() {
        return isactive;
    }

    public void setIsactive(int isactive) {
        this.isactive = isactive;
    }

    public ArrayList<VoteItemInfo> getIteminfo() {
        return iteminfo;
    }

    public boolean isOverDue() {
        return overDue;
    }

    public String getPublished() {
        return published;
    }

    public String getTopic() {
        return topic;
    }

    public String getVotecount() {
        return votecount;
    }

    public void setVotecount(String votecount) {
        this.votecount = votecount;
    }
}
