package com.tortemex.news2.bean;

import java.io.Serializable;

public class RedEnvelopIconBean implements Serializable {
    private String acitvitiesIconUrl;
    private int activeVersionCode;
    private boolean active_status;
    private String jump_url;
    private String off_money;
    private int showAfterClick;

    public String getAcitvitiesIconUrl() {
        return acitvitiesIconUrl;
    }

    public int getActiveVersionCode() {
        return activeVersionCode;
    }

    public boolean getActive_status() {
        return active_status;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getOff_money() {
        return off_money;
    }

    public int getShowAfterClick() {
        return showAfterClick;
    }
}
