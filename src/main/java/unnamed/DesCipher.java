/*
 * Encrypts and decrypts UTF-8 text with DES in CBC mode and PKCS5 padding, exchanging ciphertext
 * as single-line Base64. The key and IV strings given to create become a key object and an IV spec
 * once, and each call builds a fresh Cipher from them, so no cipher state carries over between
 * calls. Failures in create, encrypt and decrypt are printed and turned into null results.
 * randomString separately draws alphanumerics from a secure random source.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

    //密钥
    private final byte[] keyBytes;
    //矢量
    private final byte[] ivBytes;
    //矢量规范
    private AlgorithmParameterSpec iv = null;
    //密钥规范
    private Key key = null;

    //构造方法
    private DesCipher(String key, String ivString) throws Exception {
        this.keyBytes = key.getBytes("UTF-8");
        this.ivBytes = ivString.getBytes("UTF-8");

        // DESKeySpec needs at least 8 key bytes and uses the first 8, so a shorter key throws here
        // and create returns null.
        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        iv = new IvParameterSpec(ivBytes);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        this.key = keyFactory.generateSecret(keySpec);
    }

    //生成固定长度随机字符串
    public static String randomString(int length) {
        SecureRandom random = new SecureRandom();
        String sources = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Each character is one of 62 letters and digits; a length of 0 or below gives an
            // empty string.
            builder.append(sources.charAt(random.nextInt(sources.length())));
        }
        return builder.toString();
    }

    //获取默认实例
    public static final DesCipher getDefault() {
        return create("KEY_HERE", "KEY_HERE");
    }

    //创建实例
    public static final DesCipher create(String key, String ivString) {
        // Callers get null instead of an exception when the key or IV cannot be used, so they must
        // check the result.
        DesCipher cipher = null;
        try {
            cipher = new DesCipher(key, ivString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

    //加密
    public String encrypt(String input) {
        // Null or empty input returns null without touching the cipher.
        if (!TextUtils.isEmpty(input)) {
            try {
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                // CBC with DES needs an 8-byte IV; any other length makes init throw, which is
                // caught and yields null.
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                byte[] bytes = cipher.doFinal(input.getBytes("UTF-8"));
                return Base64.encodeToString(bytes, Base64.NO_WRAP);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    //解密
    public String decrypt(String input) {
        if (!TextUtils.isEmpty(input)) {
            try {
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key, iv);
                // Input that is not valid Base64, or was made with another key or IV, typically
                // fails here or in the padding check and yields null.
                byte[] bytes = cipher.doFinal(Base64.decode(input, Base64.NO_WRAP));
                return new String(bytes, "UTF-8");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

}
