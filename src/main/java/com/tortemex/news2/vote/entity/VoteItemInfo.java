package com.tortemex.news2.vote.entity;

import java.io.Serializable;

public class VoteItemInfo implements Serializable {
    private String id;
    private Float nump;
    private String title;
    private String votecount;
    private String voteid;

    public String getId() {
        return id;
    }

    public Float getNump() {
        return nump;
    }

    public String getTitle() {
        return title;
    }

    public String getVotecount() {
        return votecount;
    }

    public String getVoteid() {
        return voteid;
    }

    public void setNump(Float nump) {
        this.nump = nump;
    }

    public void setVotecount(String votecount) {
        this.votecount = votecount;
    }
}
