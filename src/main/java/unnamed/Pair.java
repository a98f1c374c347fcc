/*
 * Holds two values in public final fields; equals is not overridden, so equality means object
 * identity.
 */
package unnamed;

public class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

}
