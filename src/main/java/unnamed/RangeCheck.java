package unnamed;

/**
 * Callback that tests a pair of int values and answers true or false.
 */
public interface RangeCheck<Content> {
    boolean check(int i, int i2);
}
