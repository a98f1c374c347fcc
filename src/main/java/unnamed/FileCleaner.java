/*
 * Removes cached directories and reports their size and deletion progress. clearCache passes each
 * of two configured directories to runShellCommand as an rm -rf command, then has AdvertTaskQueue
 * delete its own files. runShellCommand logs the process's standard output and then its error
 * output before destroying the process. deleteFiles first sets a ProgressBar's max by counting
 * regular files with countFiles, then calls deleteDirectory on each directory. deleteDirectory
 * deletes top-level files on the calling thread and hands each subdirectory to a shared fixed
 * thread pool running deleteTree; only regular files advance the bar. countFiles adds into the
 * static fileCount, so a caller zeroes it before each top-level count.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.ProgressBar;

import com.tortemex.news2.IfengNewsApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;

/**
 * 文件清理
 */
public class FileCleaner {
    /**
     * The pool holds twice as many threads as there are processors, for example 8 threads on a
     * 4-core device. It is created once when the class loads and is shared by every deleteFiles
     * call.
     */
    private static final int threadCount = 2 * Runtime.getRuntime().availableProcessors();
    private static ExecutorService executor = Executors.newFixedThreadPool(threadCount);
    /**
     * Running total shared by the recursive countFiles calls. countFiles never resets it, so the
     * caller must set it to 0 before each top-level count.
     */
    private static int fileCount = 0;

    public static void clearCache() {
        String[] paths = new String[]{AppConfig.externalRootDir.getAbsolutePath(), AppConfig.internalFilesDir.getAbsolutePath()};
        for (String path : paths) {
            // Each directory is removed recursively by an external rm process. The next path is
            // handled only after runShellCommand has read this process's output streams to the
            // end.
            runShellCommand("rm -rf " + path);
        }
        // Runs after both shell deletions, because runShellCommand does not return until it has
        // drained each process's output and error streams.
        AdvertTaskQueue.deleteAllFiles(IfengNewsApp.getInstance());
    }

    /**
     * A null or empty command does nothing. Any exception is printed and swallowed, so callers get
     * no success or failure result.
     */
    public static void runShellCommand(String command) {
        if (!TextUtils.isEmpty(command)) {
            Process process = null;
            BufferedReader successResult = null;
            BufferedReader errorResult = null;
            StringBuilder successMsg = null;
            StringBuilder errorMsg = null;
            try {
                // Runtime.exec(String) splits the command on whitespace and starts the program
                // directly, without a shell, so quotes, globs and redirections are not
                // interpreted.
                process = Runtime.getRuntime().exec(command);

                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                successMsg = new StringBuilder();
                String s = null;
                while ((s = successResult.readLine()) != null) {
                    successMsg.append(s).append("\n");
                }
                if (successMsg.length() > 0) {
                    AppLogger2.info("CMD", "command result: " + successMsg.toString());
                }
                errorMsg = new StringBuilder();
                while ((s = errorResult.readLine()) != null) {
                    errorMsg.append(s).append("\n");
                }
                if (errorMsg.length() > 0) {
                    AppLogger2.error("CMD", "command error: " + errorMsg.toString());
                }
                AppLogger2.info("CMD", "executing command done!");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The process is destroyed and both readers are closed even when exec or a read
                // throws. Each close has its own try, so a failure in one does not skip the other.
                if (process != null) {
                    process.destroy();
                }
                if (null != successResult) {
                    try {
                        successResult.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (null != errorResult) {
                    try {
                        errorResult.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 计算文件大小
     */
    public static int sizeOfFiles(final File... files) {
        // The total is summed as a long, capped at Integer.MAX_VALUE and cast to int on return.
        // Missing directories count as 0.
        long size = 0;
        for (File dir : files) {
            if (dir.exists()) {
                size += FileUtils.sizeOfDirectory(dir);
            }
        }
        return (int) Math.min(size, Integer.MAX_VALUE);
    }

    /**
     * 删除文件
     */
    public static void deleteFiles(final ProgressBar bar, final File... files) {
        // A bar is required. Its max becomes the total number of regular files under all the given
        // directories.
        if (null == bar) {
            throw new RuntimeException("Progressbar should not be null!");
        }
        bar.setProgress(0);
        int max = 0;
        for (File file : files) {
            // Zeroing the shared counter before each call makes countFiles return only that
            // directory's file count. For directories holding 3 and 5 files, max becomes 8.
            fileCount = 0;
            max += countFiles(file);
        }
        bar.setMax(max);

        for (final File dir : files) {
            // This returns once subdirectory work has been queued on the executor, which can be
            // before those deletions finish.
            deleteDirectory(bar, dir);
        }
    }

    /**
     * 删除文件夹
     */
    private static void deleteDirectory(final ProgressBar bar, final File directory) {

        // A null argument, a missing path or a path that is not a directory is skipped silently.
        // So is a directory whose listFiles returns null, as happens on an I/O error.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                // A directory is removed once its contents have been deleted.
                if (files.length == 0) {
                    //空文件夹，直接删除
                    directory.delete();
                } else {
                    for (final File file : files) {
                        if (file.isDirectory()) {
                            // Each immediate subdirectory is deleted on the pool by deleteTree.
                            // Afterwards the worker tries again to delete the parent directory.
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    deleteTree(bar, file); //递归深度删除
                                    directory.delete();
                                }
                            });
                        } else {
                            file.delete();
                            if (null != bar) {
                                bar.incrementProgressBy(1); //只更新文件进度，上面的文件夹不算
                            }
                        }
                    }
                    // File.delete removes only empty directories, so this succeeds only if no
                    // subdirectory remains. Otherwise a worker's later delete removes the parent.
                    directory.delete();
                }
            }
        }
    }

    /**
     * Depth-first recursion deletes the children before the directory itself, because File.delete
     * cannot remove a non-empty directory. Each regular file deleted adds 1 to the bar when a bar
     * is given.
     */
    private static void deleteTree(final ProgressBar bar, final File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteTree(bar, file);
                } else {
                    file.delete();
                    if (null != bar) {
                        bar.incrementProgressBy(1);
                    }
                }
            }
        }
        directory.delete();
    }

    /**
     * 计算文件夹中文件的数量
     */
    public static int countFiles(final File directory) {
        // Take a tree holding a.txt and sub/b.txt, with fileCount starting at 0. The file adds 1,
        // the recursive call on sub adds 1, and 2 is returned. The recursive call's return value
        // is ignored because the count lives in fileCount.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        countFiles(file);
                    } else {
                        fileCount++; //只更新文件进度，上面的文件夹不算
                    }
                }
            }
            return fileCount;
        } else {
            // A plain file, a missing path or null counts as 0.
            return 0;
        }
    }
}
