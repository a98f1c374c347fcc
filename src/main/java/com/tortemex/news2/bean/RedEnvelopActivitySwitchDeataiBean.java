package com.tortemex.news2.bean;

import java.io.Serializable;

public class RedEnvelopActivitySwitchDeataiBean implements Serializable {
    private boolean push_redpack_switch;
    private String push_redpack_title;
    private String push_redpack_url;
    private String pyramid_url;
    private String redpack_url;

    public boolean getPush_redpack_switch() {
        return push_redpack_switch;
    }

    public String getPush_redpack_title() {
        return push_redpack_title;
    }

    public String getPush_redpack_url() {
        return push_redpack_url;
    }

    public String getPyramid_url() {
        return pyramid_url;
    }

    public String getRedpack_url() {
        return redpack_url;
    }
}
