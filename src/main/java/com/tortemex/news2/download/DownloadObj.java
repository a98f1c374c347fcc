package com.tortemex.news2.download;

import java.io.Serializable;

/**
 * The record of one download as it is kept on disk (serialized under the download's config
 * name): the data fields of its DownloadInfo, state and exception included.
 */
public class DownloadObj implements Serializable {

    private static final long serialVersionUID = 1L;

    String identifier;
    long order;
    String flag;
    String url;
    String title;
    String thumbnail;
    long downloadSize;
    long size;
    String filePath;
    String fileName;
    String configName;
    String category;
    String author;
    String publishTime;
    String description;
    String videoUrl;
    String coverUrl;
    String resumeKey;
    String localDir;
    String storageRoot;
    String tempName;
    String sourceTag;
    String sourceId;
    String label;
    String subtitle;
    String extra;
    String remark;
    String note;
    int state;
    int exceptionId;

    /** Takes the data fields of the info; returns this record. */
    public DownloadObj buildDownloadObj(DownloadInfo info) {
        identifier = info.getIdentifier();
        order = info.getOrder();
        flag = info.getFlag();
        url = info.getUrl();
        title = info.getTitle();
        thumbnail = info.getThumbnail();
        downloadSize = info.getDownloadSize();
        size = info.getSize();
        filePath = info.getFilePath();
        fileName = info.getFileName();
        configName = info.getConfigName();
        category = info.getCategory();
        author = info.getAuthor();
        publishTime = info.getPublishTime();
        description = info.getDescription();
        videoUrl = info.getVideoUrl();
        coverUrl = info.getCoverUrl();
        resumeKey = info.getResumeKey();
        localDir = info.getLocalDir();
        storageRoot = info.getStorageRoot();
        tempName = info.getTempName();
        sourceTag = info.getSourceTag();
        sourceId = info.getSourceId();
        label = info.getLabel();
        subtitle = info.getSubtitle();
        extra = info.getExtra();
        remark = info.getRemark();
        note = info.getNote();
        state = info.getState();
        exceptionId = info.getExceptionId();
        return this;
    }

    /** A new DownloadInfo with this record's data fields. */
    public DownloadInfo buildDownloadInfo() {
        DownloadInfo info = new DownloadInfo();
        info.setIdentifier(identifier);
        info.setOrder(order);
        info.setFlag(flag);
        info.setUrl(url);
        info.setTitle(title);
        info.setThumbnail(thumbnail);
        info.setDownloadSize(downloadSize);
        info.setSize(size);
        info.setFilePath(filePath);
        info.setFileName(fileName);
        info.setConfigName(configName);
        info.setCategory(category);
        info.setAuthor(author);
        info.setPublishTime(publishTime);
        info.setDescription(description);
        info.setVideoUrl(videoUrl);
        info.setCoverUrl(coverUrl);
        info.setResumeKey(resumeKey);
        info.setLocalDir(localDir);
        info.setStorageRoot(storageRoot);
        info.setTempName(tempName);
        info.setSourceTag(sourceTag);
        info.setSourceId(sourceId);
        info.setLabel(label);
        info.setSubtitle(subtitle);
        info.setExtra(extra);
        info.setRemark(remark);
        info.setNote(note);
        info.setState(state);
        info.setExceptionId(exceptionId);
        return info;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getConfigName() {
        return configName;
    }

    public String getFlag() {
        return flag;
    }
}
