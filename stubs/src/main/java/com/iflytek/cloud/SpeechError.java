// A stand-in for the cloud speech recogniser's error (the real service is not available here).
package com.iflytek.cloud;

/**
 * An error code with its description.
 */
public class SpeechError extends Exception {

    private final int errorCode;

    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The description, followed by the code when withCode is true.
     */
    public String getPlainDescription(boolean withCode) {
        if (withCode) {
            return description + " (error code " + errorCode + ")";
        }
        return description;
    }
}
