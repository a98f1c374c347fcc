/*
 * Serializable bean describing what an ad click does: a type, target URLs (url, dpl_url, weburl,
 * loadingurl, newh5zip) and lists of tracking URLs for exposure, clicks, downloads, download
 * completion and page open/close. Each field is reached through plain getters and setters, with
 * two exceptions: type has a getter but no setter, and the loadingurl getter turns null or empty
 * into "".
 */
package com.tortemex.news2.plutus.core.model.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告点击产生的动作
 */

public class AdAction implements Serializable {

    /**
     * Fixed so that Java serialization keeps reading previously stored instances while the class's
     * fields remain compatible.
     */
    private static final long serialVersionUID = -6377004261524322706L;

    private String newh5zip;
    /**
     * 进入页面监测
     */
    private String pagemonitor_open;
    /**
     * 退出页面监测
     */
    private String pagemonitor_close;

    /**
     * The lists start empty, but every list setter stores whatever is passed, including null.
     */
    private ArrayList<String> downloadCompletedurl=new ArrayList<>();//下载完成回调
    /**
     * type, url and dpl_url start as "", while weburl, loadingurl, newh5zip and the page monitors
     * start as null, so callers must handle both.
     */
    private String type = "";
    private String url = "";
    private String dpl_url = "";

    private String weburl;

    private String loadingurl;
    /**
     * ad曝光监测
     */
    private ArrayList<String> pvurl = new ArrayList<>();
    private ArrayList<String> adpvurl = new ArrayList<>();

    /**
     * 点击事件上报
     */
    private ArrayList<String> async_click = new ArrayList<>();
    /**
     * 下载监测
     */
    private ArrayList<String> async_download = new ArrayList<>();

    /**
     * Returns the stored list itself, so adding to it changes this action.
     */
    public ArrayList<String> getDownloadCompletedurl() {
        return downloadCompletedurl;
    }

    public void setDownloadCompletedurl(ArrayList<String> downloadCompletedurl) {
        this.downloadCompletedurl = downloadCompletedurl;
    }

    public ArrayList<String> getPvurl() {
        return pvurl;
    }

    public void setPvurl(ArrayList<String> pvurl) {
        this.pvurl = pvurl;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getLoadingurl() {
        // TextUtils.isEmpty treats null and "" alike, so a missing loadingurl reads as "" and
        // never as null.
        return TextUtils.isEmpty(loadingurl) ? "" : loadingurl;
    }

    public void setLoadingurl(String loadingurl) {
        this.loadingurl = loadingurl;
    }

    public ArrayList<String> getAsync_click() {
        return async_click;
    }

    public void setAsync_click(ArrayList<String> async_click) {
        this.async_click = async_click;
    }

    public ArrayList<String> getAsync_download() {
        return async_download;
    }

    public void setAsync_download(ArrayList<String> async_download) {
        this.async_download = async_download;
    }

    @Override
    public String toString() {
        // Leaves out weburl, newh5zip, adpvurl and both page monitors, and prints loadingurl raw,
        // so an unset one shows as null.
        return "AdAction{" +
                "downloadCompletedurl=" + downloadCompletedurl +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", dpl_url='" + dpl_url + '\'' +
                ", loadingurl='" + loadingurl + '\'' +
                ", pvurl=" + pvurl +
                ", async_click=" + async_click +
                ", async_download=" + async_download +
                '}';
    }

    public String getDpl_url() {
        return dpl_url;
    }

    public void setDpl_url(String dpl_url) {
        this.dpl_url = dpl_url;
    }

    public ArrayList<String> getAdpvurl() {
        return adpvurl;
    }

    public void setAdpvurl(ArrayList<String> adpvurl) {
        this.adpvurl = adpvurl;
    }

    public String getNewh5zip() {
        return newh5zip;
    }

    public void setNewh5zip(String newh5zip) {
        this.newh5zip = newh5zip;
    }

    public String getPagemonitor_open() {
        return pagemonitor_open;
    }

    public void setPagemonitor_open(String pagemonitor_open) {
        this.pagemonitor_open = pagemonitor_open;
    }

    public String getPagemonitor_close() {
        return pagemonitor_close;
    }

    public void setPagemonitor_close(String pagemonitor_close) {
        this.pagemonitor_close = pagemonitor_close;
    }
}
