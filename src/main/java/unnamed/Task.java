package unnamed;

/**
 * Base of the size-limited caches (SizedCache): a store that keeps Result values under Param keys.
 */
public abstract class Task<Param, Result> {
}
