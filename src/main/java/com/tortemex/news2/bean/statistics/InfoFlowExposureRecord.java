/*
 * Holds one info-flow exposure (channel, document ID and record text) and reuses instances through
 * a static linked pool of at most ten, guarded by sPoolSync. obtain() takes a pooled record or
 * creates a new one, and recycle() returns a record to the pool.
 */
package com.tortemex.news2.bean.statistics;

public class InfoFlowExposureRecord {

    public String channelStatistic;
    public String docID;
    public String exposureContent;
    /**
     * FLAG_IN_USE is set while the record sits in the pool and cleared by obtain(). A second
     * recycle() before the next obtain() therefore returns early, so the list cannot hold the same
     * record twice.
     */
    private int flags;

    private static final int FLAG_IN_USE = 1 << 0;

    private static final int MAX_POOL_SIZE = 10;

    private InfoFlowExposureRecord next;

    public static final String LONG_PIC = "longpic";
    public static final String TITLE_IMAGE = "pictxt";
    public static final String SINGLE_TITLE = "nopic";
    public static final String SLIDE_IMAGE = "3pic";
    public static final String BIG_IMG = "hdpic";
    public static final String AD = "ad";

    private static final Object sPoolSync = new Object();
    private static InfoFlowExposureRecord sPool;
    private static int sPoolSize = 0;

    public static InfoFlowExposureRecord obtain() {
        synchronized (sPoolSync) {
            if (sPool != null) {
                InfoFlowExposureRecord m = sPool;
                sPool = m.next;
                m.next = null;
                m.flags = 0;
                sPoolSize--;
                return m;
            }
        }
        return new InfoFlowExposureRecord();
    }

    public void recycle() {
        if (isInUse()) {
            return;
        }
        recycleUnchecked();
    }

    private boolean isInUse() {
        return (flags & FLAG_IN_USE) == FLAG_IN_USE;
    }

    /**
     * Recycles a InfoFlowExposureRecord that is not currently in-use.
     */
    private void recycleUnchecked() {
        // Only channelStatistic is reset here; docID and exposureContent keep their old values
        // until the next user sets them. When the pool already holds ten records, this one is
        // flagged but not linked in.
        flags = FLAG_IN_USE;
        channelStatistic = "";
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    @Override
    public String toString() {
        return " s : " + channelStatistic + " exposureContent : " + exposureContent;
    }
}
