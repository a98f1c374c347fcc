/*
 * Keeps the maximum size a cache subclass was built with.
 */
package unnamed;

public abstract class SizedCache<Param, Result> extends Task<Param, Result> {
    protected final long maxSize;

    protected SizedCache(long maxSize) {
        this.maxSize = maxSize;
    }
}
