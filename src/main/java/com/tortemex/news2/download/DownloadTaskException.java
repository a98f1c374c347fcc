package com.tortemex.news2.download;

/**
 * Why a download stopped: the exception id stored with the download (0 other, 1 no storage card,
 * 2 no network, 3 no space, 4 socket timeout) and the cause.
 */
public class DownloadTaskException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int exception;

    public DownloadTaskException(int exception, String message) {
        super(message);
        this.exception = exception;
    }

    public DownloadTaskException(int exception, Throwable cause) {
        super(cause);
        this.exception = exception;
    }

    public DownloadTaskException(int exception, String message, Throwable cause) {
        super(message, cause);
        this.exception = exception;
    }

    public int getException() {
        return exception;
    }
}
