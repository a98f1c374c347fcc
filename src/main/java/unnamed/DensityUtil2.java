package unnamed;

public class DensityUtil2 {
	/**
	 * Rounds half up for non-negative products: 3 * 1.5 = 4.5 gives 5. The cast truncates toward
	 * zero, so negatives do not round to nearest.
	 */
	public static int roundProduct(float f, float scale) {
		return (int)(f * scale + 0.5f);
	}
}
