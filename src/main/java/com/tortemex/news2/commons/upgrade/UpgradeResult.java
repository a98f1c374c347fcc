package com.tortemex.news2.commons.upgrade;

import java.util.EnumMap;
import java.util.Map;

/**
 * Outcome of an upgrade check: for each upgrade type, whether there is an upgrade and how urgent
 * it is, and where its package is downloaded from.
 */
public class UpgradeResult {

    public enum Status {
        NoUpgrade,
        PromptUpgrade,
        ForceUpgrade
    }

    private final Map<UpgradeType, Status> statuses = new EnumMap<UpgradeType, Status>(UpgradeType.class);
    private final Map<UpgradeType, String> urls = new EnumMap<UpgradeType, String>(UpgradeType.class);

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
}
