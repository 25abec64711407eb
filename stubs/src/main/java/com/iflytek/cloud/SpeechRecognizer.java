// A stand-in for the cloud speech recogniser (the real one streams the microphone to a cloud service,
// neither of which is available here).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * With no microphone it "hears" the text set by {@link #setHeardText(String)} (or, until that is
 * called, the system property "speech.heard"). A session answers on the main thread: begin of
 * speech, a few volume levels, end of speech, then one last result holding the heard words in the
 * recogniser's JSON form. With nothing to hear it answers begin of speech, then an error.
 */
public class SpeechRecognizer {

    private static final String TAG = "SpeechRecognizer";

    /** Error code for a session in which no speech was heard. */
    public static final int ERROR_NO_SPEECH = 10118;

    /** Time between two callbacks of a session, in milliseconds. */
    private static final long STEP_MS = 100;

    /** Volume levels (0-30) reported while the words are heard: quiet, middle, loud. */
    private static final int[] VOLUME_LEVELS = {2, 5, 12};

    private static String heardText = System.getProperty("speech.heard");

    private static int sessionCount;

    private final HashMap<String, String> params = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    /**
     * Sets what the next sessions hear; null or empty means silence.
     */
    public static synchronized void setHeardText(String text) {
        heardText = text;
    }

    private static synchronized String getHeardText() {
        return heardText;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /**
     * A null value clears the parameter.
     */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /**
     * Starts one session and returns 0; the callbacks follow on the main thread.
     */
    public int startListening(final RecognizerListener listener) {
        Log.i(TAG, "listening, language=" + params.get(SpeechConstant.LANGUAGE)
                + " accent=" + params.get(SpeechConstant.ACCENT));
        final String text = getHeardText();
        final int sn;
        synchronized (SpeechRecognizer.class) {
            sn = ++sessionCount;
        }
        long at = STEP_MS;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        }, at);

        if (text == null || text.trim().isEmpty()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, "No speech was heard"));
                }
            }, at + STEP_MS);
            return 0;
        }

        for (final int level : VOLUME_LEVELS) {
            at += STEP_MS;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onVolumeChanged(level, new byte[0]);
                }
            }, at);
        }
        at += STEP_MS;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onEndOfSpeech();
            }
        }, at);
        at += STEP_MS;
        final String json = toResultJson(sn, text);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new RecognizerResult(json), true);
            }
        }, at);
        return 0;
    }

    /**
     * {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"w":"hello ","sc":0}]},...]}: one "ws"
     * entry a word, in order, each keeping the spacing after it so that joining gives the text back.
     */
    static String toResultJson(int sn, String text) {
        try {
            JSONArray ws = new JSONArray();
            for (String word : text.split("(?<=\\s)(?=\\S)")) {
                JSONObject cw = new JSONObject();
                cw.put("w", word);
                cw.put("sc", 0);
                JSONObject entry = new JSONObject();
                entry.put("bg", 0);
                entry.put("cw", new JSONArray().put(cw));
                ws.put(entry);
            }
            JSONObject result = new JSONObject();
            result.put("sn", sn);
            result.put("ls", true);
            result.put("bg", 0);
            result.put("ed", 0);
            result.put("ws", ws);
            return result.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
