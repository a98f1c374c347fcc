package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files: a whole archive into a folder, or the packed file of a one-file archive
 * (the upgrade apk) into a folder under a given name.
 */
public class ZipUtil {

    /** Extracts every entry of the archive into destDir, keeping the entry paths. */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dir = new File(destDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                String dirPath = dir.getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(dirPath)
                        && !targetPath.startsWith(dirPath + File.separator)) {
                    throw new IOException("entry outside " + destDir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    write(zis, target);
                }
                zis.closeEntry();
            }
        } finally {
            StreamUtils.closeQuietly(zis);
        }
    }

    /**
     * Extracts the first file of the archive into destDir under the given name and returns its
     * path.
     */
    public static String unzip(String zipPath, String destDir, String name) throws IOException {
        File target = new File(destDir, name);
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    write(zis, target);
                    return target.getAbsolutePath();
                }
                zis.closeEntry();
            }
        } finally {
            StreamUtils.closeQuietly(zis);
        }
        throw new IOException("no file in " + zipPath);
    }

    private static void write(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
        try {
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
    }
}
