/*
 * Static helpers for files, installed packages and the clipboard. File copying and internal-file
 * reading open streams, work on them and close them in finally blocks; failures are printed or
 * turned into null rather than thrown. Directory removal is recursive: deleteFile empties a path
 * with deleteChildren and then deletes it, and clearDownloadDir applies this to the folder that
 * getDownloadDir creates on demand.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class FileHelper {

    /**
     * Resolved once when the class loads, from the shared external storage root, unlike
     * getDownloadDir, which sits under the app-specific external files directory.
     */
    public static final File DOWNLOAD_DIR = new File(Environment.getExternalStorageDirectory().getPath() + "/ifeng_download");

    /**
     * Returns the versionName of the given package, or null when the package is not installed
     * (that exception is swallowed without logging) or when any other error occurs (logged).
     */
    public static String getAppVersion(Context context, String pkg) {
        String strRet = null;
        try {
            PackageInfo localPackageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
            if (localPackageInfo != null) {
                strRet = localPackageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * The uri argument is passed to getPackageInfo as a package name; any exception, including the
     * package not being found, is printed and yields false.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        boolean installed = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(uri, 0);
            installed = pi != null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return installed;
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of file; newPath is created or truncated
     * by FileOutputStream. Errors are printed, not thrown, so a failed copy can leave a partial
     * target and the caller is not told.
     */
    public static void copyFile(String oldPath, String newPath) {
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteRead = 0;
            inStream = new FileInputStream(oldPath); // 读入原文件
            fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while ((byteRead = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteRead);
            }
        } catch (IOException io) {
            io.printStackTrace();
        } finally {
            if (null != inStream) {
                try {
                    inStream.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }

            if (null != fs) {
                try {
                    fs.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }
    }

    /**
     * 复制到粘帖板中
     *
     * @param copy    复制内容
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(Context context, String copy) {
        // From API 11 the clipboard service returns android.content.ClipboardManager, which takes
        // a labelled ClipData; on older releases the same service returns the legacy
        // android.text.ClipboardManager, which accepts plain text.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
            android.content.ClipboardManager m = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            m.setPrimaryClip(ClipData.newPlainText("copy", copy));
        }else {
            android.text.ClipboardManager m = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            m.setText(copy);
        }
    }
    /**
     * Reads a file from the app's private files directory and decodes it with the platform default
     * charset; a missing file or any other exception returns null.
     */
    public static String readInternalFile(Context context, String fileName) {
        FileInputStream in = null;
        try {
            in = context.openFileInput(fileName);
            byte[] inBuf = new byte[in.available()];
            in.read(inBuf);
            return new String(inBuf);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Closes the writer without throwing any exceptions. Also fails
     * quietly if the writer is null.
     */
    public static void closeQuietly(Writer writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                // The close failure is only printed, so callers can use this inside finally blocks
                // without a nested try.
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the stream without throwing any exceptions. Also fails
     * quietly if the stream is null.
     */
    public static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the stream without throwing any exceptions. Also fails
     * quietly if the stream is null.
     */
    public static void closeQuietly(OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the reader without throwing any exceptions. Also fails
     * quietly if the reader is null.
     */
    public static void closeQuietly(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除文件夹，包含文件夹里面的所有内容
     */
    public static void deleteFile(String sPath) {
        // deleteChildren empties a directory first because File.delete only removes empty
        // directories; for a plain file it returns at once and the delete below removes the file.
        try {
            deleteChildren(sPath);
            File file = new File(sPath.toString());
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件夹里面的所有内容，删除过子目录时返回true
     */
    public static boolean deleteChildren(String dirPath) {
        // Works one level at a time: plain files are deleted directly, and each subdirectory is
        // emptied by recursion and then removed through deleteFile. Returns false for a missing
        // path or a non-directory; otherwise true when this level held at least one subdirectory,
        // whether or not the deletes succeeded.
        File dir = new File(dirPath);
        boolean result = false;
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dir.exists() || !dir.isDirectory()) {
            return result;
        }
        String[] fileList = dir.list();
        for (int i = 0; i < fileList.length; i++) {
            File delFile;
            // 删除子文件
            if (dirPath.endsWith(File.separator)) {
                delFile = new File(dirPath + fileList[i]);
            } else {
                delFile = new File(dirPath + File.separator + fileList[i]);
            }
            if (delFile.isFile()) {
                delFile.delete();
            }
            // 删除子目录
            if (delFile.isDirectory()) {
                deleteChildren(dirPath + File.separator + fileList[i]);
                deleteFile(dirPath + File.separator + fileList[i]);
                result = true;
            }
        }
        return result;
    }

    public static File getDownloadDir() {
        // Sits under the app-specific external files directory as "download/app"; mkdirs creates
        // missing parents, and its result is not checked.
        File downloadDir = new File(IfengNewsApp.getInstance().getExternalFilesDir(null), "download/app");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        return downloadDir;
    }

    public static void clearDownloadDir() {
        // Removes the folder itself as well as its contents; the next getDownloadDir call
        // recreates it.
        deleteFile(getDownloadDir().getAbsolutePath());
    }


}
