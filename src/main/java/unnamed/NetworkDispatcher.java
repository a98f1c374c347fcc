package unnamed;

import com.jaltavia.loader.Request;

import java.util.concurrent.BlockingQueue;

/**
 * A thread that takes requests from the network queue and answers them over the network; what it
 * cannot answer there goes to the cache queue. Subclasses do the work in run().
 */
public abstract class NetworkDispatcher<Result> extends Thread {

    protected final BlockingQueue<Request<Result>> networkQueue;
    protected final BlockingQueue<Request<Result>> cacheQueue;
    protected final Storage storage;
    protected final BasicNetwork network;
    protected volatile boolean quitting = false;

    public NetworkDispatcher(BlockingQueue<Request<Result>> queue, BlockingQueue<Request<Result>> cacheQueue,
                             Storage storage, BasicNetwork network) {
        this.networkQueue = queue;
        this.cacheQueue = cacheQueue;
        this.storage = storage;
        this.network = network;
    }

    /**
     * Stops the thread once the request in hand is done.
     */
    public void quit() {
        quitting = true;
        interrupt();
    }
}
