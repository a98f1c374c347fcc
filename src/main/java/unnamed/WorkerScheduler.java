/*
 * Runs one background thread that starts queued workers within limits and then watches them.
 * enqueue appends to pendingQueue. Every half second, run starts each pending worker whose kind
 * has room, drops cancelled workers from both lists and returns their slots. Both queues are
 * touched only under lock, while WorkerScheduler.class guards the singleton so that a stopping
 * scheduler and enqueue cannot interleave. After about three minutes with nothing pending, the
 * thread clears the instance, stops, and cancels the tasks it still holds.
 */
package unnamed;

import com.tortemex.android.games.task.ThreadTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkerScheduler extends Thread {
    /**
     * runningCount counts started workers not yet seen cancelled. maxSerial holds free slots for
     * task type 4, and maxDownloads holds free slots for other serial tasks.
     */
    private final AtomicInteger runningCount = new AtomicInteger();
    private final AtomicInteger maxDownloads = new AtomicInteger(3);
    private final AtomicInteger maxSerial = new AtomicInteger(4);

    private LinkedList<BaseWorker> pendingQueue = new LinkedList<BaseWorker>();
    private LinkedList<BaseWorker> runningQueue = new LinkedList<BaseWorker>();

    /**
     * A zero-length array used only as the monitor for the two queues.
     */
    private byte[] lock = new byte[0];

    private static WorkerScheduler instance;

    /**
     * Uses the same class monitor as enqueue and the shutdown path, so a cleared instance is
     * replaced and started exactly once.
     */
    public synchronized static WorkerScheduler getInstance(){
        if(instance == null){
            instance = new WorkerScheduler();
            instance.start();
        }
        return instance;
    }

    private WorkerScheduler(){

    }

    private int pendingSize(){
        synchronized (lock){
            return pendingQueue.size();
        }
    }

    @Override
    public void run() {
        List<BaseWorker> removes = new ArrayList<BaseWorker>();
        // Idle countdown in ticks of 500 ms: 360 ticks without pending work is about 180 s.
        int idleSeconds = 30 * 12;
        while (true){
            if (idleSeconds <= 0) {
                // Stop only with nothing pending; instance is cleared under the same lock enqueue
                // takes, so a late worker goes to the next scheduler.
                synchronized (WorkerScheduler.class){
                    if (pendingSize() == 0) {
                        // Clears instance only if no other scheduler has replaced this one.
                        if (instance == this) {
                            instance = null;
                        }
                        break;
                    }
                }
            }
            while (pendingSize() > 0){
                idleSeconds = 30 * 12;
                synchronized (lock){
                    for(BaseWorker worker : pendingQueue){
                        // Once 15 workers are counted as running, the rest wait for a later pass.
                        if (runningCount.get() >= 15){
                            break;
                        }
                        // Type 5 starts without a limit, type 4 needs a maxSerial slot, and any
                        // other serial task needs a maxDownloads slot. A worker matching none of
                        // these stays pending. For example, with maxDownloads at 1, a serial
                        // worker starts and drops it to 0, so the next serial worker waits.
                        if(worker.isCancelled()){
                            removes.add(worker);
                        }else if(worker.getTaskType() == 5
                                || (maxSerial.get() > 0 && worker.getTaskType() == 4)
                                || (maxDownloads.get() > 0 && worker.isSerial())){
                            runningQueue.addLast(worker);
                            removes.add(worker);
                            // execute starts the thread only while the task is still PENDING.
                            worker.execute();

                            runningCount.incrementAndGet();
                            if (worker.getTaskType() == 4) {
                                maxSerial.decrementAndGet();
                            } else if (worker.isSerial()){
                                maxDownloads.decrementAndGet();
                            }
                        }
                    }
                    // Removal happens after the loop, because removing from pendingQueue while
                    // iterating it would throw ConcurrentModificationException.
                    pendingQueue.removeAll(removes);
                    removes.clear();
                    // A worker leaves runningQueue only once isCancelled is true. Its slot is then
                    // returned, with the counters clamped to stay between 0 and their starting
                    // values of 3 and 4.
                    for(BaseWorker worker : runningQueue){
                        if(worker.isCancelled()){
                            removes.add(worker);
                            if (runningCount.decrementAndGet() < 0) {
                                runningCount.set(0);
                            }
                            // The type check comes first, as in the start step, so a serial type 4
                            // worker returns a maxSerial slot rather than a maxDownloads slot.
                            if (worker.getTaskType() == 4 && maxSerial.incrementAndGet() > 4) {
                                maxSerial.set(4);
                            } else if (worker.isSerial() && maxDownloads.incrementAndGet() > 3) {
                                maxDownloads.set(3);
                            }
                        }
                    }
                    runningQueue.removeAll(removes);
                    removes.clear();
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt makes run return immediately, without reaching cancelAll.
                    return;
                }
            }
            idleSeconds -= 1;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
        cancelAll();
    }

    public void enqueue(BaseWorker worker){
        // Workers whose task is not PENDING are dropped without notice.
        if(worker != null && worker.getStatus() == ThreadTask.Status.PENDING){
            synchronized (WorkerScheduler.class){
                // A scheduler that has stopped hands the worker to the current one.
                if (instance != this) {
                    getInstance().enqueue(worker);
                    return;
                }
                synchronized (lock){
                    pendingQueue.addLast(worker);
                }
            }
        }
    }

    /**
     * Searches running workers before pending ones and returns the first serial, uncancelled task
     * whose record id equals taskId, or null if none matches.
     */
    public ThreadTask findTask(int taskId){
        ThreadTask task = null;
        synchronized (lock){
            for(BaseWorker worker: runningQueue){
                if(!worker.isCancelled() && worker.isSerial() && taskId == worker.getTaskId()){
                    task = worker.task;
                    break;
                }
            }
            if(null == task){
                for(BaseWorker worker : pendingQueue){
                    if(!worker.isCancelled() && worker.isSerial() && taskId == worker.getTaskId()){
                        task = worker.task;
                        break;
                    }
                }
            }
        }
        return task;
    }

    /**
     * Pending tasks come first, then running ones, each in queue order; non-serial and cancelled
     * tasks are left out.
     */
    public List<ThreadTask> getActiveTasks(){
        List<ThreadTask> tasks = new ArrayList<ThreadTask>();
        synchronized (lock){
            ThreadTask task = null;
            for(BaseWorker worker : pendingQueue){
                task = worker.task;
                if(task.isSerial() && !task.isCancelled()){
                    tasks.add(task);
                }
            }
            for(BaseWorker worker: runningQueue){
                task = worker.task;
                if(task.isSerial() && !task.isCancelled()){
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    public void cancelAll(){
        // Clearing instance first makes later enqueue calls build a new scheduler instead of
        // adding to these queues.
        synchronized (WorkerScheduler.class){
            if (instance == this) {
                instance = null;
            }
        }
        synchronized (lock){
            for(BaseWorker worker : pendingQueue){
                // onEmpty cancels each task, but the workers stay in both lists.
                worker.onEmpty();
            }
            for(BaseWorker worker : runningQueue){
                worker.onEmpty();
            }
        }
        // Thread.interrupted is static, so this checks and clears the calling thread's flag before
        // the scheduler thread is interrupted.
        if(!this.interrupted()){
            try{
                this.interrupt();
            }catch(Exception e){

            }
        }
    }
}
