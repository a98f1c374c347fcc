/*
 * Task base whose worker is a FileDownloadWorker, delivering the response as byte chunks.
 */
package unnamed;

import com.tortemex.android.games.task.ThreadTask;

public abstract class HttpTask extends ThreadTask{
    protected BaseWorker worker;

    @Override
    protected void createWorker() {
        worker = new FileDownloadWorker(this);
    }
}
