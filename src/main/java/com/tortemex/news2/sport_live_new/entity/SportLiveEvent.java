package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;

public class SportLiveEvent implements Serializable {
    private int infoByType;
    private String player1;
    private String player2;
    private String team;
    private String time;

    public int getInfoByType() {
        return infoByType;
    }

    public String getPlayer1() {
        return player1;
    }

    public String getPlayer2() {
        return player2;
    }

    public String getTeam() {
        return team;
    }

    public String getTime() {
        return time;
    }
}
