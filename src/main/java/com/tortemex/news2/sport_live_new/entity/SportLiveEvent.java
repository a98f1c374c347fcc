package com.tortemex.news2.sport_live_new.entity;

import com.tortemex.news2.R;
import java.io.Serializable;

public class SportLiveEvent implements Serializable {
    private String infoByType;
    private String player1;
    private String player2;
    private String team;
    private String time;
    private String type;

    /**
     * Icon of the event type: a booking shows its card, anything else the ball.
     */
    public int getInfoByType() {
        if ("yellow".equals(type)) {
            return R.drawable.sport_event_yellow_card;
        }
        if ("red".equals(type)) {
            return R.drawable.sport_event_red_card;
        }
        return R.drawable.sport_live_new_football_small;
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
