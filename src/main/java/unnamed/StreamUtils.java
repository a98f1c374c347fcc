package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Small stream helpers: read a whole reader into a string, open buffered file streams, wrap raw
 * streams in buffers and close without throwing.
 */
public class StreamUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    /** Reads the reader to its end and closes it. */
    public static String readString(Reader reader) throws IOException {
        if (reader == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[BUFFER_SIZE];
        try {
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
        } finally {
            closeQuietly(reader);
        }
        return builder.toString();
    }

    public static InputStream wrapStream(InputStream in) {
        if (in == null || in instanceof BufferedInputStream) {
            return in;
        }
        return new BufferedInputStream(in, BUFFER_SIZE);
    }

    public static OutputStream wrap(OutputStream out) {
        if (out == null || out instanceof BufferedOutputStream) {
            return out;
        }
        return new BufferedOutputStream(out, BUFFER_SIZE);
    }

    /** Opens a buffered stream onto the file, making its folder first. */
    public static OutputStream openOutputStream(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);
    }

    public static InputStream openInputStream(String path) throws IOException {
        return new BufferedInputStream(new FileInputStream(path), BUFFER_SIZE);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
