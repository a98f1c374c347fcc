package com.tortemex.news2.commons.upgrade;

import java.util.EnumMap;
import java.util.Map;

/**
 * Outcome of an upgrade check: for each upgrade type, whether there is an upgrade and how urgent
 * it is, and where its package is downloaded from; with the prompt text and a notice.
 */
public class UpgradeResult {

    public enum Status {
        NoUpgrade,
        PromptUpgrade,
        ForceUpgrade
    }

    private final Map<UpgradeType, Status> statuses = new EnumMap<UpgradeType, Status>(UpgradeType.class);
    private final Map<UpgradeType, String> urls = new EnumMap<UpgradeType, String>(UpgradeType.class);

    private String message;
    private String noticeText;

    public void put(UpgradeType type, Status status, String url) {
        statuses.put(type, status);
        urls.put(type, url);
    }

    /** NoUpgrade for a type the check did not name. */
    public Status getStatus(UpgradeType type) {
        Status status = statuses.get(type);
        return status == null ? Status.NoUpgrade : status;
    }

    public String getUrl(UpgradeType type) {
        return urls.get(type);
    }

    /** The text of the upgrade prompt, if the check gave one. */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** A notice to show when there is no upgrade to offer. */
    public String getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }
}
