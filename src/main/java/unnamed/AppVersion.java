/*
 * Parses a dotted version string into three non-negative integers and orders versions field by
 * field, major first.
 */
package unnamed;

public class AppVersion implements Comparable {

	@Override
	public int compareTo(Object another) {
		return compareVersion((AppVersion) another);
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof AppVersion) {
			return ((AppVersion) o).compareVersion(this) == 0;
		}

		return false;
	}

	@Override
	public int hashCode() {
		return major << (minor + 3) << (patch + 2) << 1;
	}

	@Override
	public String toString() {
		return major + "." + minor + "." + patch;
	}

	public int major, minor, patch;

	public AppVersion(String versionStr) {
		// Only the first three dot-separated parts are read, and a part that fails to parse stops
		// parsing, leaving it and later fields at 0, so "1.2.beta" gives 1.2.0; negative parts are
		// clamped to 0.
		String[] items = versionStr.split("\\.");
		try {
			if (items.length > 0)
				major = Integer.parseInt(items[0]);

			if (items.length > 1)
				minor = Integer.parseInt(items[1]);

			if (items.length > 2)
				patch = Integer.parseInt(items[2]);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (major < 0)
				major = 0;

			if (minor < 0)
				minor = 0;

			if (patch < 0)
				patch = 0;
		}
	}

	/**
	 * Returns the raw difference of the first unequal field, so only its sign matters: 1.2.3
	 * against 1.3.0 yields -1.
	 */
	public int compareVersion(AppVersion version) {
		int diff = 0;

		diff = major - version.major;

		if (diff == 0) {
			diff = minor - version.minor;

			if (diff == 0)
				diff = patch - version.patch;
		}

		return diff;
	}

}
