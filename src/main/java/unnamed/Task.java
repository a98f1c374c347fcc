package unnamed;

/**
 * Base of the size-limited caches (SizedCache): a store that keeps Result values under Param keys.
 */
public abstract class Task<Param, Result> {

    /**
     * The file name a key is kept under: the MD5 hex of its text.
     */
    protected String toFileName(Param key) {
        return Md5Util.md5Hex(String.valueOf(key));
    }
}
