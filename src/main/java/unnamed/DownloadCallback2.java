package unnamed;

/**
 * Download events from AudioDownloadManager: batch start count, per-URL progress, finish or
 * cancel, and list size.
 */
public interface DownloadCallback2 {
    public void onListChanged(boolean downloading, int count);

    public void onDownloadFinished(String url);

    public void onStartDownloads(int count);

    public void onDownloadCancelled(String url);

    public void onDownloading(String url);
}
