/*
 * Stores Java-serialized objects as one file per key under AppConfig.aliveTaskDir, at the path
 * directory plus separator plus key. save and load use static helpers that only print errors, so a
 * failed write is silent and a failed read returns null. clear deletes the directory itself, and a
 * later save recreates it through the parent mkdirs in writeObjectToFile.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 *
 * 文件缓存
 *
 */
public class ObjectFileCache<T> {

    private File cacheDir;
	private int cacheVersion = 18;

	/**
	 * Every key is stored as a file directly under AppConfig.aliveTaskDir.
	 */
	public ObjectFileCache() {
        if (!AppConfig.aliveTaskDir.exists()) {
            AppConfig.aliveTaskDir.mkdirs();
        }

        cacheDir = AppConfig.aliveTaskDir;
    }

    public void save(String key, T data) {
		// Empty or null keys are ignored. A key containing separators puts the file in
		// subdirectories, which the writer creates.
		if (!TextUtils.isEmpty(key)) {
            String cacheFile = cacheDir.getAbsolutePath() + File.separator + key;
            writeObjectToFile(data, cacheFile);
		}
	}

	public T load(String key) {
	    String cacheFile = cacheDir.getAbsolutePath() + File.separator + key;
        // Unchecked cast: a stored object of another type surfaces as ClassCastException where the
        // caller uses it. An empty key points at the directory itself, so reading fails and null
        // comes back.
        return (T) readObjectFromFile(cacheFile);
	}

	public void clear() {
        deleteRecursively(cacheDir);
	}

    /**
     * 写对象到文件
     *
     * @param obj 对象
     * @param fileName 文件名
     */
    public static void writeObjectToFile(Object obj, String fileName) {
        ObjectOutputStream objOut = null;
        try {
            File file = new File(fileName);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!file.isFile()) {
                file.createNewFile();
            }

            // FileOutputStream truncates an existing file, so saving a key replaces its earlier
            // value.
            objOut = new ObjectOutputStream(new FileOutputStream(file));
            objOut.writeObject(obj);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从文件里读取对象
     *
     * @param fileName 文件名
     * @return Object 对象
     */
    public static Object readObjectFromFile(String fileName) {
        Object temp = null;
        ObjectInputStream objIn = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(fileName);
            objIn = new ObjectInputStream(fileIn);
            temp = objIn.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (objIn != null) {
                try {
                    objIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * 递归删除文件或目录
     */
    public static void deleteRecursively(File file) {
        // Children are deleted first so each directory is empty by the time its own delete runs.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if(file.isDirectory()) {
                File[] fileList = file.listFiles();
                if(fileList != null) {
                    for (int i = 0; i < fileList.length; i++) {
                        deleteRecursively(fileList[i]);
                    }
                }
            }
            file.delete();
        }
    }
}
