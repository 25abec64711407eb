// A stand-in for the cloud speech recogniser's session callbacks (the real service is not available here).
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Callbacks of one listening session, all delivered on the main thread.
 */
public interface RecognizerListener {

    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
