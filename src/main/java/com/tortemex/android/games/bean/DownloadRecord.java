package com.tortemex.android.games.bean;

import android.os.Bundle;
import java.io.Serializable;

public class DownloadRecord implements Serializable {
    public transient Bundle bundle = new Bundle();
    public String contentType;
    public long createTime;
    public String createdTime;
    public String currentBytes;
    public String downloadUrl;
    public long downloadedBytes;
    public long downloadedSize;
    public String eTag;
    public String etag;
    /** The same bundle as {@link #bundle}: tasks write the error there, the handler reads it here. */
    public transient Bundle extras = bundle;
    public String filePath;
    public long finishTime;
    public String gameDownloadUrl;
    public String gameIcon;
    public String gameId;
    public String gameInstallPath;
    public String gameName;
    public String iconUrl;
    public int id;
    public String lastModification;
    public String lastModified;
    public String mimeType;
    public String name;
    public String packageName;
    public String packageVersion;
    public String recomId;
    public String retryCount;
    public long speed;
    public long startTime;
    public int state;
    public int status;
    public String taskPriority;
    public String taskType;
    public long totalBytes;
    public int totalSize;
    public String updatedTime;
    public String url;
    public String version;
    public String versionName;
}
