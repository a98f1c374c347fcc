/*
 * Static helpers that hash text or bytes with MD5 and render the 16-byte digest as hex in several
 * forms. md5Hex, md5Utf8Hex and md5Upper write two digits per byte, 32 characters in all, while
 * md5 writes each byte without a leading zero. md5Mid16 and md5HexLower build on md5Hex. The
 * String methods other than md5Utf8Hex encode with the platform default charset through
 * getBytes().
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.io.UnsupportedEncodingException;

/**
 * Md5 编码工具
 *
 **/
public class Md5Util {

	/**
	 * 字符串MD5加密
	 * 
	 * @param source
	 *            字符串数据
	 */
	public static String md5(String source) {
		// If MD5 is unavailable, the input string is returned unchanged.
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
			// b & 0xff turns the signed byte into 0..255; no leading zero is added, so byte 0x0a
			// appends just "a".
			sb.append(Integer.toHexString(b & 0xff));
		}
		return sb.toString();
	}

    /**
     * 截取中间的16位MD5
     */
    public static String md5Mid16(String str) {
        String md5_32 = md5Hex(str);
        // Characters 8 through 23 of the 32-digit string are digest bytes 4 to 11, which gives 16
        // digits.
        String md5_16 = md5_32.substring(8, 24);// 取中间的16位
        return md5_16;
    }

    /* 将字符串md5加密后再转换成大写 */
    public static String md5Upper(String s2) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte buffer[] = s2.getBytes();
        StringBuffer md5b;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            md5.reset();
            md5.update(buffer);
            buffer = md5.digest();
            md5b = new StringBuffer();
            for (int i = 0; i < buffer.length; i++) {
                // A value below 0x10 has a one-digit hex form, so a 0 goes in front, e.g. 0x0a
                // becomes "0a".
                if (Integer.toHexString(0xFF & buffer[i]).length() == 1)
                    md5b.append("0").append(Integer.toHexString(0xFF & buffer[i]));
                else
                    md5b.append(Integer.toHexString(0xFF & buffer[i]));
            }
            md5b.toString();

        } catch (NoSuchAlgorithmException E) {
            md5b=null;
        }
        // Also prints the upper-case hash to standard output.
        System.out.println(md5b.toString().toUpperCase());
        return md5b.toString().toUpperCase();
    }

    public static String md5Hex(String value) {
        // Starts empty, so any exception, including one from a null value, returns "" instead of
        // propagating.
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(value.getBytes());
            byte[] m = digest.digest();// 加密
            StringBuffer md5Buf = new StringBuffer("");
            for (int i = 0; i < m.length; i++) {
                // A negative byte such as -128 becomes its unsigned value 128, written "80".
                int tempInt = m[i];
                if (tempInt < 0) {
                    tempInt += 256;
                }
                // Values 0 to 15 get a leading zero so each byte yields two digits, e.g. 7 becomes
                // "07".
                if (tempInt < 16) {
                    md5Buf.append("0");
                }
                md5Buf.append(Integer.toHexString(tempInt));
            }
            md5 = md5Buf.toString();
            // ：在使用int来处理byte类型的数值时，由于Java中int类型有32位，所以byte类型的数值会首先被转化成
            // 为int类型，相关的二进制位会因此发生变化，从而导致与我们平时认为的在计算机中表示的含义不同。
            // 例如：1111 1111（8位）， 在 Java中表示为11111111 11111111 11111111 11111111。byte为-1，int
            // 为 int为255。
        } catch (Exception e) {
        }

        return md5;
    }

    public static String md5HexLower(String str) {
        // md5Hex already emits lower-case digits, because Integer.toHexString does, so this
        // returns the same string.
        return md5Hex(str).toLowerCase();
    }

    public static String md5Utf8Hex(String seq) {
        byte[] plainBytes;
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            // Encodes explicitly as UTF-8, so the hash does not depend on the device's default
            // charset; both checked exceptions are rethrown as RuntimeException.
            plainBytes = md5Digest.digest(seq.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException("Huh, MD5 should be supported?", ex);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", ex);
        }

        // Sized at two characters per digest byte, 32 in all.
        StringBuilder b = new StringBuilder(plainBytes.length * 2);
        for (byte bite : plainBytes) {
            if ((bite & 0xff) < 0x10) {
                b.append("0");
            }
            b.append(Integer.toHexString(bite & 0xff));
        }

        return b.toString();
    }

    /**
     * Same conversion as md5Hex(String), but over the caller's bytes with no charset step; any
     * exception yields "".
     */
    public static String md5Hex(byte[] bytes) {
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] m = digest.digest();// 加密
            StringBuffer md5Buf = new StringBuffer("");
            for (int i = 0; i < m.length; i++) {
                int tempInt = m[i];
                if (tempInt < 0) {
                    tempInt += 256;
                }
                if (tempInt < 16) {
                    md5Buf.append("0");
                }
                md5Buf.append(Integer.toHexString(tempInt));
            }
            md5 = md5Buf.toString();
            // 在使用int来处理byte类型的数值时，由于Java中int类型有32位，所以byte类型的数值会首先被转化成为int类型，
            // 相关的二进制位会因此发生变化，从而导致与我们平时认为的在计算机中表示的含义不同。例如：1111 1111（8位），
            // 在 Java中表示为11111111 11111111 11111111 11111111。byte为-1，int为 int为255。
        } catch (Exception e) {
        }

        return md5;
    }
}
