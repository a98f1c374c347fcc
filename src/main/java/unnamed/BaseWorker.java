/*
 * Runs one ThreadTask on its own thread. Creating a worker queues it with the shared
 * WorkerScheduler, and the scheduler calls execute to start the thread. A subclass's run then
 * reports back through the on* callbacks, which forward to the task. Status lives on the task, not
 * on the worker.
 */
package unnamed;

import com.tortemex.android.games.task.ThreadTask;

import java.net.URI;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class BaseWorker extends Thread{
    /**
     * Read buffer of 8 KiB, plus a connection timeout of 30 000 ms that the subclasses apply.
     */
    protected int bufferSize = 8 * 1024;
    protected int timeout = 30 * 1000;
    protected String encoding = "UTF-8";
    public final ThreadTask task;
    /**
     * The worker enqueues itself during construction, so creating one is enough to schedule it.
     * The scheduler keeps it only while the task is PENDING.
     */
    public BaseWorker(ThreadTask task){
        if(task == null){
            throw new IllegalArgumentException("The thread task is null");
        }
        this.task = task;
        register();
    }

    public boolean isSerial(){
        return task.isSerial();
    }

    public long getTaskId(){
        return task.getRecord() != null ? task.getRecord().id : -1;
    }

    public void register(){
        WorkerScheduler.getInstance().enqueue(this);
    }

    public int getTaskType() {
        return task.getTaskType();
    }

    public ThreadTask.Status getStatus() {
        return task.status;
    }


    public HttpUriRequest buildRequest(){
        HttpUriRequest request = task.buildRequest();
        // the server named by news.server in place of a *.example host, as the program's other clients do
        if (request instanceof HttpRequestBase) {
            ((HttpRequestBase) request).setURI(URI.create(UrlBuilder.toServer(request.getURI().toString())));
        }
        return request;
    }

    public void execute(){
        // Any other status leaves the thread unstarted, which also keeps Thread.start from being
        // called a second time.
        if(task.status == ThreadTask.Status.PENDING){
            task.status = ThreadTask.Status.RUNNING;
            start();
        }
    }

    public void onStart(){
        task.onStart();
    }

    public void onHeaders(int statusCode, Map<String, String> headers){
        task.onHeaders(statusCode, headers);
    }

    public void onResult(Object result){
        task.onResult(result);
    }

    public void onFinish(){
        // A cancelled task keeps its status instead of becoming FINISHED, and the task callback
        // runs either way.
        if(!isCancelled()){
            task.status = ThreadTask.Status.FINISHED;
        }
        task.onFinish();
    }

    public boolean isCancelled(){
        return task.isCancelled();
    }

    public void onError(){
        task.onError();
    }

    /**
     * A missing response body, or a scheduler shutdown, is handled as a cancel of the task.
     */
    public void onEmpty(){
        task.cancel();
    }
}
