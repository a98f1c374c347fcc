/*
 * Retry decision for a request: retry returns normally to allow another attempt and throws
 * IOException to stop.
 */
package unnamed;

import com.jaltavia.loader.Request;

import java.io.IOException;

public interface RetryPolicy {
    public int getCurrentTimeout();

    public int getCurrentRetryCount();

    public void retry(Exception error, Request<?> request) throws IOException;
}
