// A stand-in for the cloud speech recogniser's result (the real service is not available here).
package com.iflytek.cloud;

/**
 * One recognition result, carried as the recogniser's JSON text.
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
