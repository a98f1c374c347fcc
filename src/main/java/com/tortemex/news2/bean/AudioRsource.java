package com.tortemex.news2.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import java.io.Serializable;
import java.util.List;

public class AudioRsource implements Parcelable, Serializable {
    private String audioCreateTime;
    private int audioDuration;
    private AudioFileItem audioFileResource;
    private int audioPageNo;
    private String audioThumbnail;
    private List<AudioFileItem> audiolist;
    private String bigImageUrlStr;
    private boolean cached;
    private boolean checked;
    private String createTime;
    private String duration;
    private int hasPurchased;
    private String id;
    private String image;
    private boolean isCachePause;
    private boolean isCaching;
    private boolean isPlaying;
    private String listenNumShow;
    private String mProgramSubscribeNumStr;
    private String playBigImageUrlString;
    private boolean playing;
    private String programContent;
    private String programID;
    private String programName;
    private String programThumbnailUrlStr;
    private int publishStatus;
    private String resourceId;
    private String resourceTitle;
    private String shareUrl;
    private String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<AudioRsource> CREATOR = new Parcelable.Creator<AudioRsource>() {
        @Override
        public AudioRsource createFromParcel(Parcel source) {
            return (AudioRsource) source.readSerializable();
        }

        @Override
        public AudioRsource[] newArray(int size) {
            return new AudioRsource[size];
        }
    };

    public String getAudioCreateTime() {
        return audioCreateTime;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public AudioFileItem getAudioFileResource() {
        // details built from downloads give the file in audiolist only
        return audioFileResource != null || audiolist == null || audiolist.isEmpty() ? audioFileResource : audiolist.get(0);
    }

    public int getAudioPageNo() {
        return audioPageNo;
    }

    public String getAudioThumbnail() {
        return audioThumbnail;
    }

    public void setAudiolist(List<AudioFileItem> audiolist) {
        this.audiolist = audiolist;
    }

    public void setBigImageUrlStr(String bigImageUrlStr) {
        this.bigImageUrlStr = bigImageUrlStr;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * An episode is for sale (paid, publishStatus 7) while it is not yet bought.
     */
    public boolean couldBePurchased() {
        return publishStatus == 7 && hasPurchased != 1;
    }

    /**
     * An episode can be downloaded when it is not for sale (free, or paid and bought) and its file is known.
     */
    public boolean couldDownload() {
        return !couldBePurchased() && getAudioFileResource() != null && !TextUtils.isEmpty(getAudioFileResource().getFilePath());
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHasPurchased(int hasPurchased) {
        this.hasPurchased = hasPurchased;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsCachePause(boolean isCachePause) {
        this.isCachePause = isCachePause;
    }

    public void setIsCaching(boolean isCaching) {
        this.isCaching = isCaching;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public String getListenNumShow() {
        return listenNumShow;
    }

    public String getmProgramSubscribeNumStr() {
        return mProgramSubscribeNumStr;
    }

    public void setProgramSubscribeNumStr(String programSubscribeNumStr) {
        this.mProgramSubscribeNumStr = programSubscribeNumStr;
    }

    public void setProgramThumbnailUrlStr(String programThumbnailUrlStr) {
        this.programThumbnailUrlStr = programThumbnailUrlStr;
    }

    public String getPlayBigImageUrlString() {
        return playBigImageUrlString;
    }

    public void setPlayBigImageUrlString(String playBigImageUrlString) {
        this.playBigImageUrlString = playBigImageUrlString;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public String getProgramContent() {
        return programContent;
    }

    public void setProgramContent(String programContent) {
        this.programContent = programContent;
    }

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgramThumbnailUrlStr() {
        return programThumbnailUrlStr;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceTitle() {
        return resourceTitle;
    }

    public void setResourceTitle(String resourceTitle) {
        this.resourceTitle = resourceTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
