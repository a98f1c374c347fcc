/*
 * Holds one download's record: where it comes from, where it is stored, how far it has got, its
 * state as an ordinal of DownloadTask.Status, and a set of display fields, some of which audio
 * downloads reuse under other names. The record crosses process boundaries as a Parcel, whose
 * constructor reads fields in exactly the order writeToParcel writes them; the task, listener and
 * callback stay in the local process. State reports that reach the default callback are copied
 * into this record with copyFrom before the listener is told. prepare fills in the storage
 * location once, and records sort newest first by their order stamp.
 */
package com.tortemex.news2.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import unnamed.DownloadCallback;
import unnamed.DownloadChangeListener;
import unnamed.DownloadFileUtils;
import unnamed.DownloadManager;

public class DownloadInfo implements Parcelable, Comparable {
    /**
     * Creation stamp from DownloadFileUtils.now(). Zero means prepare has not yet run, and the
     * value decides the sort order of records.
     */
    private long order = 0;
    private String flag;
    private String url;
    private String title;
    private String thumbnail;
    /**
     * Ordinal of DownloadTask.Status, kept as an int so it can be parcelled; it starts at
     * STATE_INIT, which is 0.
     */
    private int state = DownloadTask.Status.STATE_INIT.ordinal();
    private String filePath;
    private String fileName;
    /**
     * Name of the saved record: "info_" followed by a hash of the url, set by prepare.
     */
    private String configName;
    /**
     * Bytes already on disk. DownloadTask sets it from the file length before each run and sends
     * it as the start of the HTTP Range, so 1000 asks for "bytes=1000-".
     */
    private long downloadSize;
    /**
     * Total length in bytes. DownloadTask fills it from the response's Content-Length only while
     * it is zero or negative.
     */
    private long size;
    /**
     * Failure code set by DownloadTask: 0 general, 1 no sdcard, 2 no network, 3 no space, 4 socket
     * timeout.
     */
    private int exceptionId;
    private String category;
    private String author;
    private String extra;
    private String label;
    private String note;
    private String remark;
    private String subtitle;
    private String publishTime;
    private String description;
    private String identifier;
    private String videoUrl;
    private String coverUrl;

    private String sourceId;
    private String sourceTag;

    private String tempName;
    // Audio programmes: the programme's subscriber count, and "1" while the download waits for the
    // user to allow it on a mobile network.
    private String subscribedCount;
    private String mobileNeedConfirm;

    /**
     * The task running this download in the current process. It is not parcelled, so a record
     * rebuilt from a Parcel has none.
     */
    private DownloadTask task;
    /**
     * Told after each state report the default callback copies in; not parcelled.
     */
    private DownloadChangeListener listener;
    private String resumeKey;
    private String localDir;
    private String storageRoot;

    /**
     * Default callback. When a state report arrives, this object's fields are overwritten from the
     * reported info before the listener is told. startDownload and resumeDownload in the service
     * replace it with the caller's callback.
     */
    private DownloadCallback callback = new DownloadCallback.Stub() {
        @Override
        public void onStateChanged(DownloadInfo info) throws RemoteException {
            copyFrom(info);
            // The listener gets the reported object, not this one, though both now hold the same
            // values.
            if (listener != null) {
                listener.onChange(info);
            }
        }
    };

    public DownloadInfo() {

    }

    /**
     * Must read fields in the same order and with the same types that writeToParcel writes them.
     * Adding, removing or moving a field on one side only shifts every later value.
     */
    public DownloadInfo(Parcel in) {
        identifier = in.readString();
        order = in.readLong();
        flag = in.readString();
        url = in.readString();
        title = in.readString();
        thumbnail = in.readString();
        state = in.readInt();
        downloadSize = in.readLong();
        size = in.readLong();
        filePath = in.readString();
        fileName = in.readString();
        configName = in.readString();
        category = in.readString();
        author = in.readString();
        publishTime = in.readString();
        description = in.readString();
        videoUrl = in.readString();
        coverUrl = in.readString();
        localDir = in.readString();
        resumeKey = in.readString();
        storageRoot = in.readString();

        tempName = in.readString();

        sourceTag = in.readString();
        sourceId = in.readString();
        label = in.readString();
        subtitle = in.readString();
        extra = in.readString();
        remark = in.readString();
        note = in.readString();
        subscribedCount = in.readString();
        mobileNeedConfirm = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeLong(order);
        dest.writeString(flag);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeInt(state);
        dest.writeLong(downloadSize);
        dest.writeLong(size);
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeString(configName);
        dest.writeString(category);
        dest.writeString(author);
        dest.writeString(publishTime);
        dest.writeString(description);
        dest.writeString(videoUrl);
        dest.writeString(coverUrl);
        dest.writeString(localDir);
        dest.writeString(resumeKey);
        dest.writeString(storageRoot);

        dest.writeString(tempName);

        dest.writeString(sourceTag);
        dest.writeString(sourceId);
        dest.writeString(label);
        dest.writeString(subtitle);
        dest.writeString(extra);
        dest.writeString(remark);
        dest.writeString(note);
        dest.writeString(subscribedCount);
        dest.writeString(mobileNeedConfirm);
    }

    /**
     * Overwrites every parcelled field with the values from info and copies state last. It leaves
     * task, listener, callback and exceptionId as they were.
     */
    public void copyFrom(DownloadInfo info) {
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
        subscribedCount = info.subscribedCount;
        mobileNeedConfirm = info.mobileNeedConfirm;
        state = info.getState();
    }

    /**
     * Sets the storage location only on the first call, while order is still zero: the order
     * stamp, the download directory, a file name built from the url, and the record name. Later
     * calls change nothing, so a record restored with a nonzero order keeps its saved paths. url
     * must be set beforehand, because both names are derived from it.
     */
    public void prepare() {
        if (order == 0) {
            order = DownloadFileUtils.now();
            filePath = DownloadManager.getDownloadDir().getAbsolutePath();
            fileName = DownloadFileUtils.buildFileName(url);
            configName = "info_" + DownloadFileUtils.hashUrl(url);
        }
    }

    /**
     * INIT and DOWNLOADING become PAUSE, while FINISH, PAUSE and EXCEPTION stay as they are.
     * Status.valueOf(int) reads any int outside 0 to 4 as STATE_EXCEPTION, so a state of 7, for
     * example, is rewritten to 3.
     */
    public void markPaused() {
        switch (DownloadTask.Status.valueOf(state)) {
            case STATE_INIT:
                state = DownloadTask.Status.STATE_PAUSE.ordinal();
                break;
            case STATE_DOWNLOADING:
                state = DownloadTask.Status.STATE_PAUSE.ordinal();
                break;
            case STATE_EXCEPTION:
                state = DownloadTask.Status.STATE_EXCEPTION.ordinal();
                break;
            default:
                break;
        }
    }

    public boolean isInit() {
        return state == DownloadTask.Status.STATE_INIT.ordinal();
    }

    public boolean isDownloading() {
        return state == DownloadTask.Status.STATE_DOWNLOADING.ordinal();
    }

    public boolean isPaused() {
        return state == DownloadTask.Status.STATE_PAUSE.ordinal();
    }

    public boolean isFinished() {
        return state == DownloadTask.Status.STATE_FINISH.ordinal();
    }

    public boolean isException() {
        return state == DownloadTask.Status.STATE_EXCEPTION.ordinal();
    }

    public void markFinished() {
        state = DownloadTask.Status.STATE_FINISH.ordinal();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Returns the default stub until the service sets the caller's callback. DownloadTask reads it
     * once, when the task is built.
     */
    public DownloadCallback getCallback() {
        return callback;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    /**
     * Required by Parcelable to rebuild records, singly or as arrays, from a Parcel.
     */
    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    public void setListener(DownloadChangeListener listener) {
        this.listener = listener;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public int getExceptionId() {
        return exceptionId;
    }

    public void setExceptionId(int exceptionId) {
        this.exceptionId = exceptionId;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLocalDir() {
        return localDir;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    public String getResumeKey() {
        return resumeKey;
    }

    public void setResumeKey(String resumeKey) {
        this.resumeKey = resumeKey;
    }

    public String getStorageRoot() {
        return storageRoot;
    }

    public void setStorageRoot(String storageRoot) {
        this.storageRoot = storageRoot;
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        // Lists only the transfer fields and the local task, listener and callback, not the
        // display fields.
        return "DownloadInfo{" +
                "order=" + order +
                ", flag='" + flag + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", state=" + state +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", configName='" + configName + '\'' +
                ", downloadSize=" + downloadSize +
                ", size=" + size +
                ", exceptionId=" + exceptionId +
                ", task=" + task +
                ", listener=" + listener +
                ", mCallback=" + callback +
                '}';
    }

    /**
     * Sorts newest first: a smaller order returns 1 and so comes after. With order 100 here and
     * 200 in another, the result is 1. DownloadTask.compareOrder sorts the other way.
     */
    public int compareOrder(DownloadInfo another) {
        return order == another.getOrder() ? 0 : (order < another.getOrder() ? 1 : -1);
    }

    @Override
    public int compareTo(Object another) {
        // Comparable is raw here, so any argument that is not a DownloadInfo throws
        // ClassCastException.
        return compareOrder((DownloadInfo) another);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // An audio download keeps its programme's data in the fields the audio download manager uses:
    // the type in flag, the duration in publishTime, the creation time in author, the resource id
    // in sourceTag, the audio id in identifier, the picture in thumbnail, the programme id in
    // videoUrl, its name in coverUrl, its picture in resumeKey and its description in description.

    public String getType() {
        return flag;
    }

    /**
     * Each audio setter writes a general field. Setting the audio value therefore replaces the
     * general one it shares, and the reverse, so one record cannot hold both.
     */
    public void setType(String type) {
        this.flag = type;
    }

    public String getDuration() {
        return publishTime;
    }

    public void setDuration(String duration) {
        this.publishTime = duration;
    }

    public String getCreateTime() {
        return author;
    }

    public void setCreateTime(String createTime) {
        this.author = createTime;
    }

    public String getResourceId() {
        return sourceTag;
    }

    public void setResourceId(String resourceId) {
        this.sourceTag = resourceId;
    }

    /**
     * setId and getKey use identifier, the same field as setIdentifier.
     */
    public void setId(String id) {
        this.identifier = id;
    }

    /**
     * The audio id that tells two records apart.
     */
    public String getKey() {
        return identifier;
    }

    public String getImageUrl() {
        return thumbnail;
    }

    public void setImageUrl(String imageUrl) {
        this.thumbnail = imageUrl;
    }

    public String getProgramId() {
        return videoUrl;
    }

    public void setProgramId(String programId) {
        this.videoUrl = programId;
    }

    public String getProgramName() {
        return coverUrl;
    }

    public void setProgramName(String programName) {
        this.coverUrl = programName;
    }

    public String getProgramThumbnail() {
        return resumeKey;
    }

    public void setProgramThumbnail(String programThumbnail) {
        this.resumeKey = programThumbnail;
    }

    public String getProgramContent() {
        return description;
    }

    public void setProgramContent(String programContent) {
        this.description = programContent;
    }

    /**
     * Writes the same field as setProgramContent and setDescription.
     */
    public void setProgramDescription(String programDescription) {
        this.description = programDescription;
    }

    public String getProgramSubscribeNum() {
        return subscribedCount;
    }

    public void setProgramSubscribeNum(String subscribeNum) {
        this.subscribedCount = subscribeNum;
    }

    /**
     * Writes the same field as setProgramSubscribeNum.
     */
    public void setSubscribedCount(String subscribedCount) {
        this.subscribedCount = subscribedCount;
    }

    public String getMobileNeedConfirm() {
        return mobileNeedConfirm;
    }

    /**
     * Whether the download was cancelled (removed from the list).
     */
    public boolean isCanceled() {
        // Returns false while no task is attached, which includes any record rebuilt from a
        // Parcel.
        return task != null && task.isCancelled();
    }

    /**
     * Gives the same answer as isCanceled.
     */
    public boolean isRemoved() {
        return isCanceled();
    }

    /**
     * Asks the download service to report this download's state to it again.
     */
    public void syncState() {
        // Passes this record with its current callback, so whatever the service reports is copied
        // in and forwarded to the listener.
        DownloadManager.getInstance().registerCallback(this, callback);
    }
}
