package unnamed;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts short texts (the request's DES key) with an RSA public key given in Base64 (X.509),
 * answering Base64 text.
 */
public class RsaEncryptor {

    private final PublicKey publicKey;

    private RsaEncryptor(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public static RsaEncryptor fromBase64(String base64Key) {
        try {
            byte[] keyBytes = Base64.decode(base64Key, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            return new RsaEncryptor(key);
        } catch (Exception e) {
            e.printStackTrace();
            return new RsaEncryptor(null);
        }
    }

    /** The Base64 of the RSA/ECB/PKCS1 cipher text, or null when the key or the cipher fails. */
    public String encrypt(String text) {
        if (publicKey == null || text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
