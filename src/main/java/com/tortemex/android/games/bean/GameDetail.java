package com.tortemex.android.games.bean;

import java.io.Serializable;

public class GameDetail implements Serializable {
    public String category;
    public DownloadRecord downloadRecord;
    public String downloadUrl;
    public String gameId;
    public String gifts;
    public String iconCacheKey;
    public String iconPath;
    public String iconUrl;
    public int id;
    public String name;
    public float rating;
    public String size;
    public String summary;
}
