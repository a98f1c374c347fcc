/*
 * Downloads one record's url into a file under the download directory, resuming from the file's
 * current length with an HTTP Range request. run marks the record DOWNLOADING, checks and creates
 * the target file, then tries the connection up to twice and hands a good response to transfer,
 * which copies the body in 4 KB chunks. Progress goes to the callback taken from the record. The
 * end state (finished, paused or failed with a code) is saved through DownloadFileUtils and
 * reported to the callback and the optional InfoListener. cancel ends the copy with the download
 * paused, while setRunning(false) ends it and reports only to the listener.
 */
package com.tortemex.news2.download;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import unnamed.DownloadCallback;
import unnamed.DownloadFileUtils;
import unnamed.DownloadManager;
import unnamed.NetworkUtils;
import unnamed.StorageUtils;

@NBSInstrumented
public class DownloadTask implements Comparable, Runnable {
    private DownloadInfo info;

    private boolean completed = false;
    /**
     * Set by cancel. It ends the copy loop, which then marks the record paused.
     */
    private boolean cancelled = false;
    /**
     * Cleared through setRunning. It ends the copy loop and makes each notify method skip the
     * state change and the callback, telling only the listener.
     */
    private boolean running = true;
    private DownloadCallback callback;
    private InfoListener listener;

    /**
     * Time of the last progress report. It lives on the task, so the three-second spacing also
     * holds across both connection attempts.
     */
    private long lastProgressTime = 0;

    public DownloadTask(DownloadInfo info) {
        this.info = info;
        this.callback = info.getCallback();
    }

    /**
     * Under a lock on this task, joins the record's filePath and fileName and refuses the result
     * when it resolves outside the download directory. The file is created only while running but
     * is returned either way.
     */
    private File createTargetFile() throws DownloadTaskException {

        synchronized (this) {
            File dir = new File(info.getFilePath());

            File file = new File(info.getFilePath() + File.separator + info.getFileName());

            if (!isInsideDownloadDir(file)) {
                throw new DownloadTaskException(0, "Invalid target path");
            }

            if (!dir.exists() && !dir.isDirectory()) {
                dir.mkdirs();
            }

            if (running) {
                if (!file.exists() || !file.isFile()) {
                    try {
                        file.createNewFile();
                    } catch (Exception ex) {
                        throw new DownloadTaskException(0, ex);
                    }
                }
            }

            return file;
        }

    }

    /**
     * Compares canonical paths, which resolve "..", and requires the base plus a separator as
     * prefix. With base /d/dl, /d/dl/a.mp3 passes, while /d/dl2/a.mp3 and /d/dl itself fail. Any
     * IOException counts as outside.
     */
    private static boolean isInsideDownloadDir(File file) {
        try {
            String base = DownloadManager.getDownloadDir().getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void run() {

        setStatus(Status.STATE_DOWNLOADING);

        try {
            File targetFile = createTargetFile();

            if (targetFile == null) {
                throw new DownloadTaskException(0, "TargetFile is null");
            }

            // Resumes from what is already on disk: a 1000-byte file makes the Range header ask
            // for bytes=1000-.
            info.setDownloadSize(targetFile.length());

            String targetInfoJson = info.getUrl();
            Log.e("download_runnable", "download url" + targetInfoJson);

            int responseCode = -1;
            // two attempts; a 403/404 response, an uncoded failure or a timeout is retried. Other
            // coded errors (no network, no sdcard, no space), and a timeout on the last attempt,
            // fail the task with their own code.
            for (int i = 0; i < 2; i++) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(targetInfoJson).openConnection());
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.setAllowUserInteraction(true);
                    conn.setRequestProperty("Range", "bytes=" + info.getDownloadSize() + "-");
                    conn.connect();
                    responseCode = conn.getResponseCode();
                    // A 404 or 403 falls through to the next attempt. After the second attempt the
                    // loop ends and the task fails with code 0.
                    if (responseCode != HttpURLConnection.HTTP_NOT_FOUND && responseCode != HttpURLConnection.HTTP_FORBIDDEN) {
                        transfer(targetFile, conn.getInputStream(), conn.getContentLength());
                        // Returning skips the failure thrown after the loop, and the finally block
                        // still disconnects.
                        return;
                    }
                } catch (DownloadTaskException e) {
                    if (e.getException() != 0 && (e.getException() != 4 || i == 1)) {
                        throw e;
                    }
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            throw new DownloadTaskException(0, "Too many redirects");
        } catch (DownloadTaskException ex) {
            Log.e("download_runnable", "DownloadTaskException:" + ex.getMessage());
            notifyException(ex);
            ex.printStackTrace();
        } catch (Exception ex) {
            // Passing null leaves exceptionId at its earlier value, while the state still turns to
            // EXCEPTION.
            notifyException(null);
            ex.printStackTrace();
        }

    }

    private void transfer(File targetFile, InputStream receiveStream, int conLength) throws DownloadTaskException {
        if (receiveStream == null) {
            throw new DownloadTaskException(0, "InputStream is null");
        }

        // Takes the total from this response's Content-Length only when none is known yet.
        // HttpURLConnection gives -1 when the header is absent.
        if(info.getSize() <= 0){
            info.setSize(conLength);
        }

        // Saves the record before any byte is written.
        DownloadFileUtils.saveInfo(info);

        BufferedInputStream fis = null;
        RandomAccessFile outputStream = null;

        try {

            fis = new BufferedInputStream(receiveStream);
            outputStream = new RandomAccessFile(targetFile, "rw");

            outputStream.seek(info.getDownloadSize());

            // Reads in 4096-byte chunks (1024 << 2).
            int cachePart = 1024 << 2;
            long readSize = info.getDownloadSize();
            int readLength = 0;
            byte[] buffer = new byte[cachePart];

            while (running && !isCancelled()) {
                if (!NetworkUtils.isNetworkConnected()) {
                    throw new DownloadTaskException(2, "No available network");
                }
                if ((readLength = fis.read(buffer, 0, cachePart)) == -1) {
                    break;
                }
                outputStream.write(buffer, 0, readLength);
                readSize = readSize + readLength;
                info.setDownloadSize(readSize);
                // progress is reported at most every 3 seconds
                long currentTime = System.currentTimeMillis();
                // Trace: the first chunk sets the clock and is reported. Chunks at 1000 and 2900
                // ms are skipped, and one at 3100 ms is reported and restarts the spacing.
                if (lastProgressTime == 0L) {
                    lastProgressTime = currentTime;
                } else {
                    if ((currentTime - lastProgressTime) >= 3000) {
                        lastProgressTime = currentTime;
                    } else {
                        continue;
                    }
                }

                notifyProgress();
            }


            // There are three endings. If stopped through setRunning, only the listener hears. If
            // cancelled while running, readLength holds the last chunk size, or 0 if nothing was
            // read, and the record is saved as paused. At end of stream, readLength is -1 and the
            // download finishes.
            if (!running) {
                if (listener != null) {
                    listener.onInfoChanged(info);
                }
            } else if (readLength != -1) {
                info.setState(Status.STATE_PAUSE.ordinal());

                DownloadFileUtils.saveInfo(info);
                notifyProgress();
                if (listener != null) {
                    listener.onInfoChanged(info);
                }
            } else {
                notifyFinished();
            }

        } catch (SocketTimeoutException e) {
            throw new DownloadTaskException(4, "Socket Timeout", e);
        } catch (FileNotFoundException e) {
            throw new DownloadTaskException(1, "No Sdcard", e);
        } catch (IOException e) {
            if (!StorageUtils.isExternalStorageMounted()) {
                throw new DownloadTaskException(1, "No Sdcard", e);
            }

            // With size 5000, 1000 bytes done and 3000 free, 3000 < 4000 gives code 3. Any other
            // I/O error while storage is mounted gives code 0.
            if (StorageUtils.getAvailableExternalStorageSize() < (info.getSize() - info.getDownloadSize())) {
                throw new DownloadTaskException(3, "No Space", e);
            }

            throw new DownloadTaskException(0, e);
        } catch (Exception e) {
            throw new DownloadTaskException(0, e);
        } finally {
            // Errors on close are ignored so they cannot replace an exception already on its way
            // out.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (fis != null) {
                    fis.close();
                }
                if (receiveStream != null) {
                    receiveStream.close();
                }

            } catch (Exception e) {
            }
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private void setStatus(Status status) {
        info.setState(status.ordinal());
    }

    public DownloadInfo getInfo() {
        return info;
    }

    public void cancel() {
        cancelled = true;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    private void notifyException(DownloadTaskException ex) {
        // A stopped task keeps its state and only tells the listener.
        if (!running) {
            if (listener != null) {
                listener.onInfoChanged(info);
            }
            return;
        }

        try {
            if (ex != null) {
                info.setExceptionId(ex.getException());
            }
            setStatus(Status.STATE_EXCEPTION);
            DownloadFileUtils.saveInfo(info);
            // The record is saved before the callback runs. A callback that throws skips the
            // listener.
            callback.onStateChanged(info);
            if (listener != null) {
                listener.onInfoChanged(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyFinished() {
        if (!running) {
            if (listener != null) {
                listener.onInfoChanged(info);
            }
            return;
        }

        try {
            setStatus(Status.STATE_FINISH);
            DownloadFileUtils.saveInfo(info);
            callback.onStateChanged(info);
            if (listener != null) {
                listener.onInfoChanged(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress reports are not saved and do not reach the listener.
     */
    private void notifyProgress() {
        if (!running) {
            return;
        }

        try {
            callback.onStateChanged(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int compareTo(Object another) {
        return compareOrder((DownloadTask) another);
    }

    /**
     * Sorts oldest first: order 100 against 200 gives -1, the reverse of
     * DownloadInfo.compareOrder.
     */
    public int compareOrder(DownloadTask another) {
        return info.getOrder() == another.getInfo().getOrder() ? 0 : (info.getOrder() > another.getInfo().getOrder() ? 1 : -1);
    }

    /**
     * false ends the copy loop at its next check and sends later notifications only to the
     * listener.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    public static interface InfoListener {
        void onInfoChanged(DownloadInfo info);
    }

    public void setListener(InfoListener listener) {
        this.listener = listener;
    }

    /**
     * DownloadInfo stores and parcels these ordinals, and valueOf(int) maps 0 to 4 to them by
     * hand. Reordering or inserting a constant changes the meaning of saved states and must be
     * matched there. Any other int becomes STATE_EXCEPTION.
     */
    public enum Status {
        STATE_INIT,
        STATE_DOWNLOADING,
        STATE_FINISH,
        STATE_EXCEPTION,
        STATE_PAUSE;

        public static Status valueOf(int value) {
            switch (value) {
                case 0:
                    return STATE_INIT;
                case 1:
                    return STATE_DOWNLOADING;
                case 2:
                    return STATE_FINISH;
                case 3:
                    return STATE_EXCEPTION;
                case 4:
                    return STATE_PAUSE;
                default:
                    return STATE_EXCEPTION;
            }
        }
    }

}
