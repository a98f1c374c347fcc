package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.Map;

public class RedPackBean implements Serializable {
    private String jump_url;
    private Map<String,IfengTokenBean.PicInfo> pic;
    private Map<String,Integer> termid_list;

    public String getJump_url() {
        return jump_url;
    }

    public Map<String,IfengTokenBean.PicInfo> getPic() {
        return pic;
    }

    public Map<String,Integer> getTermid_list() {
        return termid_list;
    }
}
