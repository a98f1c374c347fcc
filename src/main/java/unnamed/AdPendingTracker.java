/*
 * A process-wide singleton that tracks two sets of position ids, pending ads and pending more-ads.
 * Every access is synchronized on the instance. The take methods remove an id and return it, or
 * return null when it is absent, so each add can be taken by only one caller.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class AdPendingTracker {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private static volatile AdPendingTracker instance;

	public static AdPendingTracker getInstance() {
		if (instance == null) {
			synchronized (AdPendingTracker.class) {
				if (instance == null) {
					instance = new AdPendingTracker();
				}
			}
		}
		return instance;
	}

	private Set<String> pendingAdIds = new HashSet<>();
	private Set<String> pendingMoreAdIds = new HashSet<>();

	private AdPendingTracker() {
	}

	public synchronized void addPendingAd(String stageAdPositionId) {
		pendingAdIds.add(stageAdPositionId);
	}

	public synchronized void addPendingMoreAd(String stageMoreAdPositionId) {
		pendingMoreAdIds.add(stageMoreAdPositionId);
	}

	/**
	 * Check and remove happen under one lock, so if two threads take the same id, only the first
	 * gets it back and the second gets null.
	 */
	public synchronized String takePendingAd(String stageAdPositionId) {
		boolean contains = pendingAdIds.contains(stageAdPositionId);

		if(contains) {
			contains = pendingAdIds.remove(stageAdPositionId);
		}

		return !contains ? null: stageAdPositionId;
	}

	/**
	 * Same take-once rule as takePendingAd, applied to the more-ad set.
	 */
	public synchronized String takePendingMoreAd(String stageMoreAdPositionId) {
		boolean contains = pendingMoreAdIds.contains(stageMoreAdPositionId);

		if(contains) {
			contains = pendingMoreAdIds.remove(stageMoreAdPositionId);
		}
		return !contains ? null: stageMoreAdPositionId;
	}

	public synchronized boolean hasPendingAd(String stageAdPositionId) {
		return pendingAdIds.contains(stageAdPositionId);
	}

	public synchronized boolean hasPendingMoreAd(String stageMoreAdPositionId) {
		return pendingMoreAdIds.contains(stageMoreAdPositionId);

	}
}
