package com.tortemex.news2.video_module.domain;

import java.io.Serializable;

public class LiveInfo implements Serializable {

    public static class LiveInfoBean implements Serializable {
        public String cName;
        public String img490_490;
        public String title;
    }
}
