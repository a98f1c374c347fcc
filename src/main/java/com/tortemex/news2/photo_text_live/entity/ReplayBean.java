package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

public class ReplayBean implements Serializable {
    private String mp4;
    private String vpic;

    public String getMp4() {
        return mp4;
    }

    public void setMp4(String mp4) {
        this.mp4 = mp4;
    }

    public String getVpic() {
        return vpic;
    }

    public void setVpic(String vpic) {
        this.vpic = vpic;
    }
}
