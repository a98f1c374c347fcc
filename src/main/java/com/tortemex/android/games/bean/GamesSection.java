package com.tortemex.android.games.bean;

import java.io.Serializable;

public class GamesSection implements Serializable {
    public String category;
    public String moreLink;
    public GamePopularize[] popularizes;
    public String title;
}
