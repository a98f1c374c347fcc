package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * 字符串MD5加密
	 * 
	 * @param source
	 *            字符串数据
	 */
	public static String md5(String source) {
		// If MD5 is unavailable, the input comes back unhashed.
		String result = source;
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(source.getBytes());
			result = toHexString(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}

	private static String toHexString(byte[] digest) {
		StringBuffer sb = new StringBuffer();
		for (byte b : digest) {
			// No zero padding, so byte 0x0a adds just "a".
			sb.append(Integer.toHexString(b & 0xff));
		}
		return sb.toString();
	}
}
