/*
 * Carries the fields of one exposure report: static content id, column id, session exposure
 * counter, per-item recommendation token and the marketing token list. Each field has a getter and
 * setter, and some accessor names differ from the short field names. toString prints the short
 * names with their values.
 */
package com.tortemex.news2.bean.statistics;

import java.io.Serializable;

/**
 * @describe 上报广告数据实体
 */
public class ExposureReportBean implements Serializable {

    private String staid;//静态内容的id
    private String ch;//栏目id
    /**
     * The counter is held as text, so callers must convert it before doing arithmetic.
     */
    private String rn;//整个session的递增的曝光数
    private String rt;//每个item对应的recomToken
    private String rtm;//营销部返回的recommtoken列表(C类资源)

    public String getStaticId() {
        return staid;
    }

    public void setStaticId(String staid) {
        this.staid = staid;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getRnum() {
        return rn;
    }

    public void setRnum(String rn) {
        this.rn = rn;
    }

    public String getRtoken() {
        return rt;
    }

    public void setRtoken(String rt) {
        this.rt = rt;
    }

    public String getRtm() {
        return rtm;
    }

    public void setRtm(String rtm) {
        this.rtm = rtm;
    }

    @Override
    public String toString() {
        return "ExposureReportBean{" +
                "staid='" + staid + '\'' +
                ", ch='" + ch + '\'' +
                ", rn='" + rn + '\'' +
                ", rt='" + rt + '\'' +
                ", rtm='" + rtm + '\'' +
                '}';
    }
}
