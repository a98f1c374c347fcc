package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * File helpers: serialized objects on disk, files and folders made or removed with their parents
 * and children, copies.
 */
public class FileUtils2 {

    /**
     * Writes the object with Java serialization, replacing the file, and returns the file's new
     * length.
     */
    public static long writeSerializable(File file, Serializable obj) throws IOException {
        prepareFile(file);
        ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            out.writeObject(obj);
            out.flush();
        } finally {
            out.close();
        }
        return file.length();
    }

    /**
     * Reads back an object written by writeSerializable; a file that does not hold one gives an
     * IOException.
     */
    public static Serializable readSerializable(File file) throws IOException {
        FileInputStream fileIn = new FileInputStream(file);
        ObjectInputStream in;
        try {
            in = new ObjectInputStream(new BufferedInputStream(fileIn));
        } catch (IOException | RuntimeException e) {
            fileIn.close();
            throw e;
        }
        try {
            return (Serializable) in.readObject();
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException("Cannot read object from " + file, e);
        } finally {
            in.close();
        }
    }

    /**
     * Makes the file's folders and the file itself when they are missing.
     */
    public static void prepareFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("Cannot create directory " + parent);
        }
        if (!file.exists() && !file.createNewFile() && !file.exists()) {
            throw new IOException("Cannot create file " + file);
        }
    }

    public static File getFile(String path) {
        return new File(path);
    }

    /**
     * Makes the folder when it is missing; true only when it was made now.
     */
    public static boolean ensureDirectory(File dir) {
        if (dir.isDirectory()) {
            return false;
        }
        return dir.mkdirs();
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }

    /**
     * Deletes the folder with everything in it; true when nothing is left.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static void copyFile(File src, File dst) throws IOException {
        prepareFile(dst);
        InputStream in = new FileInputStream(src);
        OutputStream out;
        try {
            out = new FileOutputStream(dst);
        } catch (IOException | RuntimeException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }
}
