/*
 * Buffers timestamped log lines in memory behind a lazily created singleton. On request it writes
 * them to the public Downloads directory as an AES-encrypted file, plus a second file holding the
 * AES key encrypted with the RSA public key of an embedded certificate. The static debug and error
 * methods forward to appendLog, which records only while the static enabled flag is true.
 * setCurrentTag clears the buffer when the tag changes. saveEncryptedLog writes both files only
 * when logging is enabled and external storage is writable. Every checked exception on these paths
 * is swallowed, so callers never learn whether logging or saving worked.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

/**
 * Manages the logging and encryption of library events.
 */

class EncryptedLogger {

    /**
     * Created on the first getInstance call; creation is not synchronized.
     */
    private static EncryptedLogger instance;
    /**
     * Tag whose entries the buffer currently holds; compared by setCurrentTag to decide whether to
     * clear it.
     */
    private static String currentTag;
    private final PublicKey publicKey;
    /**
     * Replaced wholesale by setCurrentTag rather than cleared in place.
     */
    private StringBuffer logBuffer;
    private static final String TAG = EncryptedLogger.class.getSimpleName();
    /**
     * Shared formatter producing "yyyy-MM-dd HH:mm:ss" text in GMT once the static block has set
     * its zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    static {
        // Set time zone to GMT
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Defaults to false, so nothing is recorded or saved until setEnabled(true) is called.
     */
    static boolean enabled = false;

    /**
     * If the constructor throws, instance stays null and the next call tries again.
     */
    private static EncryptedLogger getInstance() throws IOException, CertificateException {
        if (instance == null) {
            instance = new EncryptedLogger();
        }
        return instance;
    }

    private EncryptedLogger() throws IOException, CertificateException  {
        logBuffer = new StringBuffer();
        String raw = "-----BEGIN CERTIFICATE-----\n" +
            "MIIDRzCCAi+gAwIBAgIJAKdtgB9sOKzsMA0GCSqGSIb3DQEBCwUAMDoxCzAJBgNV\n" +
            "BAYTAlVTMQswCQYDVQQIDAJDQTELMAkGA1UEBwwCTEExETAPBgNVBAoMCFRlbGVT\n" +
            "aWduMB4XDTE1MDYwODE4NDY1NFoXDTI1MDYwNTE4NDY1NFowOjELMAkGA1UEBhMC\n" +
            "VVMxCzAJBgNVBAgMAkNBMQswCQYDVQQHDAJMQTERMA8GA1UECgwIVGVsZVNpZ24w\n" +
            "ggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQC2JpiygSt+AIBYuGc1YYtt\n" +
            "sWGq/a1kBZVHWwzOK5URpt7QUJ76zH7ad82Eri9OownBz1o/LOhpIErcSuq1nf1o\n" +
            "iMpvuIzxsHdoRMrpIA0cFII+RNOchVb3IH61HzSs3Wc/a+pNy35Z0PQ3Wu/J01On\n" +
            "Q4THg/zUjEWXyTr/ERoe99LAkJOX1hJtqGt9wTHUi4Vwq//DpjzVBzisTBWG8OtH\n" +
            "eSoXOuQetU+e5TSLPFnkTYxZ36fKtO4BrUG+fsCpax/suJB/dLLx/zjiJ+cj+kcA\n" +
            "TEG+eMs/F9TLWBfcLGYtwwj9T5hErqpeH2lrDyX7bZFVkW3ce0rHRVRgw7FIc1CX\n" +
            "AgMBAAGjUDBOMB0GA1UdDgQWBBSuSZaXKPxEGzQfOAg/zI3rU26xnDAfBgNVHSME\n" +
            "GDAWgBSuSZaXKPxEGzQfOAg/zI3rU26xnDAMBgNVHRMEBTADAQH/MA0GCSqGSIb3\n" +
            "DQEBCwUAA4IBAQCaSqedSUAGkU/GHdFUZnh1BXpGYLbUZ2XWz/3CVi9nJQ4n3zSk\n" +
            "J91O6Gl0mLnPYj02SXeRMx6iqCS6YL441s1Zpcq4PwUrACGf3nTSbwAQ8Er5yLJ3\n" +
            "iJ/evalwRiZc919Jc0519RatpIoA3P3+zTs+j5mfI+XSNxJq5S6lAPszUKF9hCu3\n" +
            "I/Mh6pgS7qmkzqs7r7GDfUSVo2xBeq2zO+W03+ECDPhlpgEFKiWbeJdrVUocQN/L\n" +
            "b/GbtXg1tE3LtiurXiuWlOua8/v1vuaVNwP2ybJ9nm2tjZTkkkPoaHG2DbTeaNm2\n" +
            "GyEgWoU4on+ZMf6KoeVvfXaKZGGqYjRkgwgy\n" +
            "-----END CERTIFICATE-----\n";
        // A parse failure throws CertificateException, which every static caller swallows, so
        // logging then does nothing.
        X509Certificate cert = X509Certificate.getInstance(raw.getBytes("UTF-8"));
        publicKey = cert.getPublicKey();
    }

    /**
     * The Boolean is auto-unboxed, so a null argument throws NullPointerException.
     */
    protected static void setEnabled(Boolean enabled) {
        EncryptedLogger.enabled = enabled;
    }

    protected static void debug(String tag, String message) {
        try {
            // A null message is recorded as an empty string; the same substitution is made in each
            // overload.
            getInstance().appendLog(tag, message == null ? "" : message, "DEBUG");
        } catch (CertificateException | IOException e1) {}
    }

    protected static void debug(String tag, String message, Throwable throwable) {
        try {
            getInstance().appendLog(tag, message == null ? "" : message, "DEBUG", throwable);
        } catch (CertificateException | IOException e1) {}
    }

    protected static void error(String tag, String message) {
        try {
            getInstance().appendLog(tag, message == null ? "" : message, "ERROR");
        } catch (CertificateException | IOException e1) {}
    }

    protected static void error(String tag, String message, Throwable throwable) {
        try {
            getInstance().appendLog(tag, message == null ? "" : message, "ERROR", throwable);
        } catch (IOException | CertificateException e1) {}
    }

    /**
     * Saves the AES-encrypted log and its RSA-encrypted key to the public Downloads directory.
     * @param context may be used to access the file system.
     */
    @SuppressWarnings("ThrowFromFinallyBlock")
    protected static void saveEncryptedLog(Context context) {
        try {
            EncryptedLogger inst = getInstance();
            // Both conditions are required; when logging is disabled nothing is written, even if
            // the buffer holds entries.
            if (enabled && PermissionUtils.canWriteExternalStorage(context)) {
                // Symmetrically encrypt the log
                Cipher aesCipher = Cipher.getInstance("AES"); // Transformation of the algorithm
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                // A new random 256-bit key is generated on every save, so each key file matches
                // only the log written in the same call.
                generator.init(256); // Key bit length
                SecretKey aesKey = generator.generateKey();
                byte[] rawKey = aesKey.getEncoded();
                SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
                aesCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                FileOutputStream fos = null;
                CipherOutputStream cos = null;
                try {
                    // Save the symmetric key
                    File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "encrypted.key");
                    // An existing file is truncated to zero length first, so no old bytes remain
                    // past the new content.
                    if (out.exists()) {
                        // Overwrite the prior file by erasing the data
                        RandomAccessFile file = new RandomAccessFile(out, "rw");
                        file.setLength(0);
                        file.close();
                    } else {
                        if (!out.createNewFile()) {
                            new StringBuilder("Failed to create file ").append(out.getName());
                            // Returning here abandons the whole save, so neither the key nor the
                            // log is written.
                            return;
                        }
                    }
                    // Encrypt the key asymmetrically
                    Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    rsaCipher.init(Cipher.ENCRYPT_MODE, inst.publicKey);
                    fos = new FileOutputStream(out);
                    cos = new CipherOutputStream(fos, rsaCipher);
                    // With an RSA cipher, the encrypted bytes reach fos only when the stream is
                    // closed and the cipher finishes.
                    cos.write(rawKey);
                } finally {
                    // cos must be closed before fos so the final cipher output is flushed into the
                    // still-open file stream.
                    if (cos != null) {
                        cos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
                try {
                    // Save the encrypted log
                    File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "encrypted.log");
                    if (out.exists()) {
                        // Overwrite the prior file by erasing the data
                        RandomAccessFile file = new RandomAccessFile(out, "rw");
                        file.setLength(0);
                        file.close();
                    } else {
                        if (!out.createNewFile()) {
                            new StringBuilder("Failed to create file ").append(out.getName());
                            return;
                        }
                    }
                    fos = new FileOutputStream(out);
                    cos = new CipherOutputStream(fos, aesCipher);
                    // The whole buffer is encrypted, and it is not cleared after saving, so later
                    // saves repeat earlier entries until setCurrentTag resets it.
                    cos.write(inst.logBuffer.toString().getBytes("UTF-8"));
                } finally {
                    cos.close();
                    fos.close();
                }
            }
        } catch (CertificateException | GeneralSecurityException | IOException e) {}
    }

    /**
     * Each entry takes two lines: the timestamp and tag, then the level and message; for example
     * tag "A", level "DEBUG" and message "hi" give "<time> A" and "DEBUG: hi".
     */
    private void appendLog(String tag, String message, String errorLevel) {
        if (enabled) {
            logBuffer.append(String.format("%s %s", dateFormat.format(new Date()), tag));
            logBuffer.append("\n");
            logBuffer.append(String.format("%s: %s", errorLevel, message));
            logBuffer.append("\n");
        }
    }

    /**
     * Adds throwable.toString() as a third line; the enabled check keeps the throwable line out
     * when logging is off.
     */
    private void appendLog(String tag, String message, String errorLevel, Throwable throwable) {
        if (enabled) {
            appendLog(tag, message, errorLevel);
            logBuffer.append(throwable.toString());
            logBuffer.append("\n");
        }
    }

    /**
     * Keeps the log from crossing session boundaries.
     * @param tag may be a session identifier.
     */
    public static void setCurrentTag(String tag) {
        try {
            // The buffer is cleared when no tag was set yet, when the new tag is null, or when it
            // differs; repeating the same non-null tag keeps the entries.
            if (currentTag == null || tag == null || !currentTag.equals(tag)) {
                getInstance().logBuffer = new StringBuffer();
            }
            currentTag = tag;
        } catch (IOException | CertificateException e1) {}
    }
}
