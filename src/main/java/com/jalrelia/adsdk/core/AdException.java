/*
 * Carries an integer code alongside the message, and DEFAULT is one shared instance with code -1.
 */
package com.jalrelia.adsdk.core;

/**
 * 广告错误: an error code and its message.
 */
public class AdException extends Exception {
    public static final AdException DEFAULT = new AdException(-1, "no ad");

    private int errorCode;

    public AdException(Exception e) {
        super(e == null ? null : e.getMessage(), e);
        // Wrapping keeps the cause and its message, but copies the code only from another
        // AdException; any other cause gives -1.
        this.errorCode = e instanceof AdException ? ((AdException) e).errorCode : -1;
    }

    public AdException(int code, String message) {
        super(message);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
