/*
 * Writes log lines to text files from a background service so callers never block on disk. Each
 * start command carries one line. A handler on a dedicated looper thread buffers the lines and
 * appends them to the current day's file every 30 seconds, on an explicit flush, or when the
 * service is destroyed. A file that passes 1 MB makes the next write go to a file with the next
 * index. Creating a new file also deletes the files dated three days back.
 */
package com.jaltavia.util;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.Logger2;

/**
 * <pre>
 * 模块：输出日志到文件
 * 功能：将日志追加写入日志目录下的 yyyy_MM_dd_序号_前缀.txt
 * 日志文件超过 1MB 时会自动创建下一个文件
 * </pre>
 */
public class FileLogService extends Service {

    /**
     * Message-based front end so the service never touches the buffer or files directly.
     */
    interface LogWriter {
        void write(String info);

        void flush();

        void stopLooper();
    }

    /**
     * All buffer and file work runs on the handler's looper thread, in message order.
     */
    static class FileLogWorker extends Handler implements LogWriter {
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINA);
        /**
         * Newest line at index 0; flushing reads from the end, so lines reach the file oldest
         * first.
         */
        private List<String> logBuffer = Collections.synchronizedList(new ArrayList<String>());

        private final String logDir;
        private final String logPrefix;

        FileLogWorker(Looper looper, String logDir, String logPrefix) {
            super(looper);
            this.logDir = logDir;
            this.logPrefix = logPrefix;
            // Starts the self-renewing 30-second flush cycle as soon as the worker exists.
            scheduleFlush();
        }

        @Override
        public synchronized void handleMessage(Message msg) {
            switch (msg.what) {
                // A write request; null or empty lines are dropped here.
                case 4096:
                    String info = (String) msg.obj;
                    if (!TextUtils.isEmpty(info)) {
                        enqueue(info);
                    }
                    break;

                // An explicit flush, written immediately whatever the buffer size.
                case 4097:
                    flushBuffer();
                    break;

                // The periodic tick writes only a non-empty buffer and then schedules the next
                // tick, so the cycle continues until the looper quits.
                case 4098:
                    if (logBuffer != null && logBuffer.size() > 0) {
                        flushBuffer();
                    }
                    scheduleFlush();
                    break;
            }
        }

        private void enqueue(String info) {
            logBuffer.add(0, info);
        }

        /**
         * Each line is removed only after it is appended. If the target file could not be created,
         * nothing is written and the lines stay buffered for the next flush.
         */
        private void flushBuffer() {
            File file = currentLogFile();

            if (file.exists()) {
                FileWriter writer = null;
                try {
                    writer = new FileWriter(file, true);
                    for (int i = logBuffer.size() - 1; i >= 0; i--) {
                        writer.append(logBuffer.get(i));
                        logBuffer.remove(i);
                    }

                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    if (writer != null) {
                        try {
                            writer.flush();
                            writer.close();
                        } catch (IOException e1) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Starts at index 0 and moves up while a file is larger than 1,048,576 bytes. For example,
         * if index 0 holds 1.2 MB and index 1 holds 0.3 MB, index 1 is used. A missing file has
         * length 0, so the search stops there.
         */
        private File currentLogFile() {
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            long lastModify = System.currentTimeMillis();
            int fileIndex = 0;
            File file = new File(dir, buildFileName(fileIndex, lastModify));
            while (file.length() > 1024 * 1024) {
                file = new File(dir, buildFileName(++fileIndex, lastModify));
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    // Old-log cleanup runs only when a new file is created, not on every flush.
                    deleteOldLogs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return file;
        }

        /**
         * Deletes only files named for the date exactly three days back, from index 0 upward,
         * stopping at the first missing index.
         */
        private void deleteOldLogs() {
            long lastModify = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L;

            int fileIndex = 0;
            File file = new File(logDir, buildFileName(fileIndex, lastModify));
            while (file != null && file.exists()) {
                file.delete();
                file = new File(logDir, buildFileName(++fileIndex, lastModify));
            }
        }

        private void scheduleFlush() {
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Sends a tick message rather than flushing inside the runnable, so the flush
                    // runs in order with the queued write messages.
                    FileLogWorker.this.sendMessage(FileLogWorker.this.obtainMessage(4098));
                }
            }, 30000);
        }

        private String buildFileName(int index, long timeMillis) {
            // Produces names of the form yyyy_MM_dd_index_prefix.txt, so the date and the index
            // together pick the file.
            return String.format(Locale.CHINA, "%s_%d_%s.txt", dateFormat.format(new Date(timeMillis)), index, logPrefix);
        }

        @Override
        public void write(String info) {
            this.sendMessage(this.obtainMessage(4096, info));
        }

        @Override
        public void flush() {
            // Runs on the worker looper, after the lines already queued to it.
            this.sendMessage(this.obtainMessage(4097));
        }

        @Override
        public void stopLooper() {
            // quitSafely (API 18+) still handles messages already due; quit drops all pending
            // messages, so before API 18 it is queued behind them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                getLooper().quitSafely();
            } else {
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        getLooper().quit();
                    }
                });
            }
        }
    }

    private LogWriter logger;

    @Override
    public void onCreate() {
        super.onCreate();

        HandlerThread thread = new HandlerThread("AppLogThread");
        thread.start();

        // The worker must exist before onStartCommand, which Android calls after onCreate.
        logger = new FileLogWorker(thread.getLooper(), Logger2.getLogDirectory().getAbsolutePath(), "ifeng_log");
    }

    @Override
    public void onDestroy() {
        // The flush is queued behind the lines still waiting for the worker, and quitSafely
        // handles both before the looper stops, so those lines are written too.
        logger.flush();
        logger.stopLooper();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent; a missing extra gives null, which the
        // worker drops.
        if (intent != null) {
            String msg = intent.getStringExtra("VALUE_MSG");
            logger.write(msg);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
