/*
 * Single-method callback interface that is handed a DownloadInfo describing a changed download.
 */
package unnamed;

import com.tortemex.news2.download.DownloadInfo;

public interface DownloadChangeListener {

    public void onChange(DownloadInfo downloadInfo);

}
