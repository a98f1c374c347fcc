/*
 * Encodes bytes with the standard Base64 alphabet and = padding, adding a space after every 15
 * full groups.
 */
package unnamed;

public class Base64Encoder {

	private static final char[] BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Encodes the data as Base64, with a space after every 60 output characters.
	 * 
	 * @param data
	 *            the byte data to encode
	 * @return the Base64-encoded data
	 */
	public static String encode(byte[] data) {
		int len = data.length;
		StringBuffer ret = new StringBuffer(data.length * 3 / 2);
		int end = len - 3;
		int groups = 0;
		int i = 0;
		// Handles full 3-byte groups; groups++ >= 14 fires on the 15th group, so 45 bytes give 60
		// characters plus a trailing space.
		while (i <= end) {
			int c = (data[i] & 0xff) << 16 | (data[i + 1] & 0xff) << 8 | data[i + 2] & 0xff;
			ret.append(BASE64[c >> 18 & 0x3f]);
			ret.append(BASE64[c >> 12 & 0x3f]);
			ret.append(BASE64[c >> 6 & 0x3f]);
			ret.append(BASE64[c & 0x3f]);
			i += 3;
			if (groups++ >= 14) {
				ret.append(" ");
				groups = 0;
			}
		}
		// One or two leftover bytes are padded; e.g. 0x4D 0x61 gives c = 0x4D6100 and the output
		// "TWE=".
		if (i == len - 2) {
			int c = (data[i] & 0xff) << 16 | (data[i + 1] & 0xff) << 8;
			ret.append(BASE64[c >> 18 & 0x3f]);
			ret.append(BASE64[c >> 12 & 0x3f]);
			ret.append(BASE64[c >> 6 & 0x3f]);
			ret.append("=");
		} else if (i == len - 1) {
			int c = (data[i] & 0xff) << 16;
			ret.append(BASE64[c >> 18 & 0x3f]);
			ret.append(BASE64[c >> 12 & 0x3f]);
			ret.append("==");
		}
		return (ret.toString());
	}
}
