/*
 * Single-method callback that hands an int position to its implementer.
 */
package unnamed;

public interface PositionCallback {
  void onPosition(int position);
}
