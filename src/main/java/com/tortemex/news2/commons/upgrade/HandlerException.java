package com.tortemex.news2.commons.upgrade;

/**
 * An upgrade description that could not be understood.
 */
public class HandlerException extends Exception {

    private static final long serialVersionUID = 1L;

    public HandlerException(String message) {
        super(message);
    }

    public HandlerException(String message, Throwable cause) {
        super(message, cause);
    }
}
