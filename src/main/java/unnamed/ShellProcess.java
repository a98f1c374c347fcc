/*
 * Runs a command as a child process with stderr merged into stdout and collects its output as
 * text. start splits the command, starts it under a shared lock and builds the object, whose
 * constructor launches a daemon watcher thread. That thread reads lines into output until the
 * process exits, then drains and closes the streams, kills the process and sets finished.
 * awaitOutput polls finished, so it returns only after the watcher completes; isTimedOut only
 * compares elapsed time with the limit.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

 /**
 * 开启一个新的进程来执行指定的命令
 */
public class ShellProcess {

    private static final String LOG_TAG = ShellProcess.class.getSimpleName();

    /**
     * Written by the watcher thread and read by awaitOutput on another thread; volatile makes the
     * final write visible there.
     */
    private volatile boolean finished;

    /**
     * 进程
     */
    private final Process process;

    /**
     * 进程标准输入
     */
    private OutputStream stdin;

    /**
     * 进程标准输出
     */
    private InputStream stdout;

    /**
     * 进程标准错误输出
     */
    private InputStream stderr;

    /**
     * 开启进程的时间戳
     */
    private final long startTime;

    /**
     * 进程执行超时
     */
    private final int timeoutMillis;

    /**
     * 进程结果输出
     */
    private final StringBuilder output;

    /**
     * Static, so all instances share it; its length also sets the BufferedReader size.
     */
    private static final byte[] buffer = new byte[128];

    private InputStreamReader streamReader = null;

    private BufferedReader reader = null;

    /**
     * A single builder is shared by every start, so configuring and starting it happen under the
     * lock.
     */
    private static final ProcessBuilder processBuilder = new ProcessBuilder();

    private static final Lock lock = new ReentrantLock();

    /**
     * 构造一个新的{@link ShellProcess}
     *
     * @param process       {@link Process}
     * @param timeoutMillis 进程执行超时
     */
    private ShellProcess(Process process, int timeoutMillis) {

        this.timeoutMillis = timeoutMillis;

        startTime = System.currentTimeMillis();

        this.process = process;
        stdin = process.getOutputStream();
        stdout = process.getInputStream();
        stderr = process.getErrorStream();
        if (stdout != null) {
            this.streamReader = new InputStreamReader(stdout);
            this.reader = new BufferedReader(streamReader, buffer.length);
        }


        output = new StringBuilder();

        if (stdout != null) {
            final Thread thread = new Thread(LOG_TAG) {
                @Override
                public void run() {
                    waitForExit();
                }
            };
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * 读取缓冲区的内容
     */
    private void readOutput() {

        try {
            String line = "";
            // Loops until readLine returns null at end of stream or throws, so a single call can
            // block until the process closes its output.
            while ((line = reader.readLine()) != null) {
                output.append(line);
                output.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 命令行执行完成的监听
     */
    private void waitForExit() {

        while (true) {
            try {
                // exitValue throws IllegalThreadStateException while the process is still running,
                // which drives the poll: read output, sleep 50 ms and retry.
                process.exitValue();

                readOutput();
                break;
            } catch (IllegalThreadStateException e) {

                readOutput();

                ThreadUtil.sleep(50);

            }
        }

        // 读取最后的标准输出(如果有)
        if (stdout != null) {
            try {
                // Any remaining bytes are read into the shared buffer and discarded until read
                // returns 0 or -1.
                while (stdout.read(buffer) > 0)
                    ;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        closeStreams();

        killProcess();

        // Set last, so awaitOutput sees finished only after output is complete and the streams are
        // closed.
        finished = true;

    }

    private void closeStreams() {
        if (stdin != null) {
            try {
                stdin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            stdin = null;
        }

        if (stderr != null) {
            try {
                stderr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            stderr = null;
        }

        if (stdout != null) {
            try {
                stdout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            stdout = null;
        }

        if (streamReader != null) {
            try {
                streamReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            streamReader = null;
        }

        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            reader = null;
        }
    }

    /**
     * 启动一个线程来运行命令，该方法非阻塞
     *
     * @param timeoutMillis 超时时间(毫秒)
     * @param command       要运行的命令
     * @return new ShellProcess(...), or null in case of an error
     */
    public static ShellProcess start(int timeoutMillis, String command) {

        // Splits on every single space with no quoting, so "ls  -l" with two spaces yields "ls",
        // an empty argument and "-l".
        final String[] cmds = command.split(" ");

        ShellProcess shellProcess = null;

        try {
            lock.lock();

            final Process process = processBuilder
                    .command(cmds)
                    //多数情况下，我们并不关心err流的内容,因此绝大多数情况下,需要合并标准错误和标准输出流
                    .redirectErrorStream(true).start();

            shellProcess = new ShellProcess(process, timeoutMillis);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The lock is held 10 ms longer after each start attempt, whether it succeeds or
            // fails, and an IOException leaves the result null.
            ThreadUtil.sleep(10);
            lock.unlock();
        }

        return shellProcess;
    }

    /**
     * 是否启动超时
     *
     * @return 如果超时, 则返回true
     */
    public boolean isTimedOut() {
        // For example, with a start at 1000 ms and a 500 ms limit, this reports true from 1500 ms
        // on. timeoutMillis is read only here.
        return (System.currentTimeMillis() - startTime) >= timeoutMillis;
    }


    /**
     * 等待进程输出结果并返回进流输出到{@link String}
     *
     * @return 进程输出，无输出时返回null
     */
    public String awaitOutput() {

        while (!finished) {
            ThreadUtil.sleep(500);
        }

        return output.length() == 0 ? null : output
                .toString();
    }

    /**
     * 杀死进程
     */
    public void killProcess() {
        // 从Process.toString()中解析出pid
        String cmdStr = process.toString();
        int pid;
        try {
            // Takes the text between the first = and the first ] of Process.toString(); for
            // Process[pid=123] that is 123. A parse failure returns without destroying the
            // process.
            pid = Integer.parseInt(cmdStr.substring(cmdStr.indexOf("=") + 1,
                    cmdStr.indexOf("]")));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // If killProcess does not throw, the method returns and destroy is skipped.
            android.os.Process.killProcess(pid);
            return;
        } catch (Exception e) {
            // pass
        }

        try {
            process.destroy();
        } catch (Exception e1) {
            try {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
