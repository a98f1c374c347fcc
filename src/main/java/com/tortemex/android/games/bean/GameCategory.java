package com.tortemex.android.games.bean;

import java.io.Serializable;

public class GameCategory implements Serializable {
    public int iconResId;
    public String name;
}
