package com.tortemex.news2.bean;

import java.io.Serializable;

public class AudioFileItem implements Serializable {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
