/*
 * Task base whose worker is a JsonWorker, delivering the parsed JSON response body.
 */
package unnamed;

import com.tortemex.android.games.task.ThreadTask;

public abstract class JsonTask<T> extends ThreadTask{
    protected BaseWorker worker;

    @Override
    protected void createWorker() {
        worker = new JsonWorker<T>(this);
    }
}
