// A stand-in for the cloud speech recogniser's init callback (the real service is not available here).
package com.iflytek.cloud;

/**
 * Told once a recogniser is ready; code 0 means success.
 */
public interface InitListener {

    void onInit(int code);
}
