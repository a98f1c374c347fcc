package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Hashes a string with the SHA-256 algorithm.
 */
public class Sha256Hasher {

    private final static String TAG = Sha256Hasher.class.getSimpleName();

    private EventLogger logger;

    public Sha256Hasher(EventLogger logger) {
        this.logger = logger;
    }

    /**
     * Hashes the given string with the SHA-256 algorithm.
     *
     * @param input the string to hash.
     * @return the hex representation of the hash, or null if an error occurred.
     */
    public final String hash(String input) {
        String hexHash = null;
        try {
            logger.debug(TAG, "$MSG18 " + input);
            // Get the SHA-256 digest instance and create buffer
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] digestBuffer = new byte[32];

            // Reset the digest and then add the string buffer
            digest.reset();
            digest.update(input.getBytes("UTF-8"));
            digest.digest(digestBuffer,0, 32);

            // Get the HEX representation of the hash
            StringBuilder strBuilder = new StringBuilder();
            for (byte aDigestBuffer : digestBuffer) {
                strBuilder.append(String.format(Locale.US, "%02X", aDigestBuffer));
            }
            hexHash = strBuilder.toString();
            logger.debug(TAG, String.format("$MSG19 (%s, %s)", hexHash, hexHash.length()));
        } catch (UnsupportedEncodingException e) {
            logger.debug(TAG, "$MSG50 UTF-8", e);
        } catch (NoSuchAlgorithmException e) {
            logger.debug(TAG, "$MSG51 SHA-256", e);
        } catch (DigestException e) {
            logger.debug(TAG, "$MSG52 ", e);
        }
        return hexHash;
    }
}
