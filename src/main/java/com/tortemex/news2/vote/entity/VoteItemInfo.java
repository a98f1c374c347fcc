package com.tortemex.news2.vote.entity;

import java.io.Serializable;

public class VoteItemInfo implements Serializable {
    private String id;
    private float nump;
    private String title;
    private String votecount;
    private String voteid;

    public String getId() {
        return id;
    }

    public float getNump() {
        return nump;
    }

    public void setNump(float nump) {
        this.nump = nump;
    }

    public String getTitle() {
        return title;
    }

    public String getVotecount() {
        return votecount;
    }

    public void setVotecount(String votecount) {
        this.votecount = votecount;
    }

    public String getVoteid() {
        return voteid;
    }
}
