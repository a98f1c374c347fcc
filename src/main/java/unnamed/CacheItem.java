package unnamed;

import com.jaltavia.loader.Request;

/**
 * A network answer waiting to be stored: the request it answers and the parsed response. Items
 * are taken from the store queue in the order of their requests (priority, then sequence).
 */
public class CacheItem<Result> implements Comparable<CacheItem<Result>> {

    public Request<Result> request;

    public Response2<Result> response;

    @Override
    public int compareTo(CacheItem<Result> other) {
        return request.compareTo(other.request);
    }
}
