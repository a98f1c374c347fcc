package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;
import java.io.Serializable;

public class DocGood implements Serializable {
    private String bs;
    private Extension link;

    public String getBs() {
        return bs;
    }

    public Extension getLink() {
        return link;
    }
}
