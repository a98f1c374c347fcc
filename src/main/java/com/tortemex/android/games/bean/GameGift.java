package com.tortemex.android.games.bean;

import java.io.Serializable;

public class GameGift implements Serializable {
    public String bookId;
    public String code;
    public String description;
    public int freeCodeCount;
    public String gameId;
    public String title;
    public String usage;
}
