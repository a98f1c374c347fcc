/*
 * Keeps each download on disk as a data file plus a serialized DownloadObj record whose name
 * starts with "info_", inside the directory DownloadManager.getDownloadDir selects. saveInfo
 * writes a record. loadDownloadInfos and getDownloadInfo read records back as DownloadInfo, and
 * cleanOrphanFiles deletes unreadable records and data files that no record names. URL keys come
 * from hashUrl, which drops the query string before hashing, so URLs differing only in their query
 * map to the same entry. The space helpers report total and free megabytes for external storage or
 * the data partition.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;
import android.webkit.URLUtil;

import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.download.DownloadObj;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存相关操作工具类
 */
public class DownloadFileUtils {
    /**
     * 清理不完整下载文件
     */
    public static void cleanOrphanFiles() {
        // getDownloadDir returns whichever AppConfig directory matches current storage; if that
        // field is null there is nothing to scan.
        if (DownloadManager.getDownloadDir() == null) {
            return;
        }

        try {
            File[] files = DownloadManager.getDownloadDir().listFiles();

            if (files != null && files.length > 0) {
                // First pass: maps each data file named by a readable record to that record, and
                // deletes records that fail to read or cast. A record whose data file is missing
                // stays on disk, but its file is not put in the map.
                Map<File, DownloadObj> trustSet = new HashMap<File, DownloadObj>();

                for (int i = 0, s = files.length; i < s; i++) {
                    if (files[i].getName().startsWith("info_")) {
                        try {
                            DownloadObj obj = (DownloadObj) FileUtils2.readSerializable(files[i]);

                            // If readSerializable yields null, getFilePath throws here and the
                            // catch deletes the record.
                            File file = new File(obj.getFilePath() + File.separator + obj.getFileName());
                            if (file != null && file.exists() && file.isFile()) {
                                trustSet.put(file, obj);
                            }
                        } catch (Exception e) {
                            files[i].delete();
                        }
                    }
                }

                for (int i = 0, s = files.length; i < s; i++) {
                    // Second pass: deletes every non-record file not found in the map. Lookup goes
                    // through File.equals, which compares abstract paths, so a record must name
                    // the file exactly as listFiles reports it.
                    if (!files[i].getName().startsWith("info_") && trustSet.get(files[i]) == null) {
                        files[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing ends the cleanup with only a log entry; files already
            // deleted stay deleted.
            AppLogger2.error("DownloadDiskUtils", "校验下载文件失败");
        }
    }

    /**
     * 加载所有任务列表
     *
     * @param param 状态参数 "all" 表示全部
     */
    public static List<DownloadInfo> loadDownloadInfos(String param, boolean validate) {
        // Never returns null. The list is empty when the directory is null or holds no matching
        // records.
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();

        if (DownloadManager.getDownloadDir() != null) {
            File[] files = DownloadManager.getDownloadDir().listFiles();
            if (files != null && files.length > 0) {

                for (int i = 0, s = files.length; i < s; i++) {
                    if (files[i].getName().startsWith("info_")) {
                        DownloadObj descriptor = null;

                        try {
                            descriptor = (DownloadObj) FileUtils2.readSerializable(files[i]);
                            if (descriptor == null) {
                                continue;
                            }
                        } catch (Exception e) {
                            // A failed read is tried once more before the record is skipped, and
                            // the finally also skips it whenever descriptor is still null.
                            try {
                                descriptor = (DownloadObj) FileUtils2.readSerializable(files[i]);
                            } catch (Exception e2) {
                                continue;
                            }
                        } finally {
                            if (descriptor == null) {
                                continue;
                            }
                        }

                        // With validate, a record whose data file is not a regular file is deleted
                        // and skipped, so it will not appear in later loads either.
                        if (validate) {
                            File file = new File(descriptor.getFilePath(), descriptor.getFileName());

                            if (files[i] == null || (!file.isFile())) {
                                files[i].delete();
                                continue;
                            }
                        }

                        // "all" keeps every record, another value keeps only records whose flag
                        // equals it, and a null param returns an empty list.
                        if (param != null && ("all".equals(param) || param.equals(descriptor.getFlag()))) {
                            list.add(descriptor.buildDownloadInfo());
                        }
                    }
                }
            }
        }

        if (!list.isEmpty()) {
            // The order is DownloadInfo's natural ordering.
            Collections.sort(list);
        }

        return list;
    }

    /**
     * 根据下载地址获取缓存文件
     */
    public static DownloadInfo getDownloadInfo(String url) {

        File file;
        // An http or https URL maps to the record "info_" + hashUrl(url) in the download
        // directory; any other string is taken as the path of a record file itself.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            file = new File(DownloadManager.getDownloadDir(), "info_" + hashUrl(url));
        } else {
            file = new File(url);
        }

        // Returns null when the record is absent or cannot be read or cast; read errors are only
        // printed.
        if (file != null && file.exists() && file.isFile()) {
            try {
                DownloadObj obj = (DownloadObj) FileUtils2.readSerializable(file);
                return obj.buildDownloadInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static String hashUrl(String url) {
        String[] queries = url.split("\\?");
        if (queries.length > 0) {
            url = queries[0];
        }

        return Md5Util.md5Mid16(url);
    }

    /**
     * 构建cache文件名
     */
    public static String buildFileName(String url) {
        String fileName = hashUrl(url);
        String tmp;
        String[] queries = url.split("\\?");
        if (queries.length > 0) {
            tmp = queries[0];
        } else {
            tmp = url;
        }

        if (tmp.endsWith(".mp4")) {
            fileName += ".mp4";
        }
        if (tmp.endsWith(".mp3")) {
            fileName += ".mp3";
        }
        if (tmp.endsWith(".m4a")) {
            fileName += ".m4a";
        }

        return fileName;
    }

    /**
     * 当前时间
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * 保存文件缓存信息
     */
    public static synchronized void saveInfo(DownloadInfo info) {
        // The record goes into the info's own file path under its config name. Class-level
        // synchronization serializes it with the delete helpers, and write failures are only
        // printed.
        DownloadObj descriptor = new DownloadObj().buildDownloadObj(info);
        File file = new File(descriptor.getFilePath(), descriptor.getConfigName());

        try {
            FileUtils2.writeSerializable(file, descriptor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除下载文件
     */
    public static synchronized void deleteDownloadFile(DownloadInfo info) {
        // File.delete reports failure by returning false, which is ignored here, so a missing file
        // is not an error.
        File file = new File(info.getFilePath(), info.getFileName());
        if (file != null) {
            file.delete();
        }
    }

    /**
     * 删除信息文件
     */
    public static synchronized void deleteConfigFile(DownloadInfo info) {
        File file = new File(info.getFilePath(), info.getConfigName());
        if (file != null) {
            file.delete();
        }
    }

    /**
     * 获取sd卡空间(单位M)
     *
     * @return double[] 第一个元素为总空间，第二个元素为可用空间
     */
    public static double[] getSdCardSpace() {
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            // Block counts are multiplied as longs and then converted to double before dividing,
            // keeping fractions: 1,000,000 blocks of 4096 bytes give 4,096,000,000 / 1024 / 1024 =
            // 3906.25 MB.
            return new double[]{blockCount * blockSize * 1.0 / 1024 / 1024,
                    blockSize * availCount * 1.0 / 1024 / 1024};
        }
        // Null when external storage is not mounted, so callers of getStorageSpace must handle a
        // null array.
        return null;
    }

    /**
     * 获取手机根目录剩余空间
     */
    public static double[] getRootSpace() {
        // Measures the device's data partition, where internal downloads are stored.
        File dir = Environment.getDataDirectory();
        // Same MB conversion and order as getSdCardSpace: total first, then available.
        StatFs sf = new StatFs(dir.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        return new double[]{blockCount * blockSize * 1.0 / 1024 / 1024,
                availCount * blockSize * 1.0 / 1024 / 1024};
    }

    /**
     * 获取存储空间(单位M)
     *
     * @return double[] 第一个元素为总空间，第二个元素为空闲空间
     */
    public static double[] getStorageSpace() {
        // Uses the same writability test as getDownloadDir, so the figures describe the storage
        // that downloads are written to.
        if (DeviceUtils2.isExternalStorageWritable()) {
            return getSdCardSpace();
        } else {
            return getRootSpace();
        }
    }
}
