package com.tortemex.news2.bean;

import java.io.Serializable;

public class UploadMessage implements Serializable {
    private String callback;
    private String err;
    private String fileUrl;
    private String rid;
    private String status;
    private String url;
    private String vpicUrl;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public String getVpicUrl() {
        return vpicUrl;
    }

    public void setVpicUrl(String vpicUrl) {
        this.vpicUrl = vpicUrl;
    }
}
