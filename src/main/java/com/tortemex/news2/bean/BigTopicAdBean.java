package com.tortemex.news2.bean;

import java.io.Serializable;

public class BigTopicAdBean implements Serializable {
    private String adverPic;
    private String adverUrl;
    private String borderColor;

    public String getAdverPic() {
        return adverPic;
    }

    public String getAdverUrl() {
        return adverUrl;
    }

    public String getBorderColor() {
        return borderColor;
    }
}
