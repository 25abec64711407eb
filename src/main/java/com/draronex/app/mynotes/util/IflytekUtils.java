/*
 * Runs one iFLYTEK dictation session per open call and reports back through the
 * RecognizerResultListener callbacks. open configures a new recognizer for the requested language
 * and starts listening. Recognizer events are forwarded: each result is turned into text by
 * parseResult, and both end of speech and errors arrive as onEndOfSpeech. The only shared state is
 * mIatResults, which parseResult replaces on every result.
 */
package com.draronex.app.mynotes.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * IflytekUtils is a iFLYTEK Speech Recognition , it can recognize voice stream to format words
 * which surport English and Chinese , and supply dialect like Cantonese、lmz .
 *
 */

public class IflytekUtils {

    /**
     * Static and rebuilt inside parseResult, so it keeps only the most recent result's text.
     */
    private static HashMap<String, String> mIatResults;
    /**
     * Callbacks for callers of open. onSuccess may fire more than once per session, once for each
     * result chunk.
     */
    public interface RecognizerResultListener{

        public void onSuccess(String result);

        public void onEndOfSpeech();

        public void onVolumeChanged(int volume);
    }

    /**
     * A null or unrecognized language string falls back to Mandarin Chinese. "en_us" sets only the
     * language and no accent.
     */
    public static void open(Context context, String language, final RecognizerResultListener listener) {
        // A new recognizer is created on every call and is not kept anywhere, so nothing is reused
        // between sessions.
        SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(context, null);
        mIat.setParameter(SpeechConstant.DOMAIN,"iat");
        mIat.setParameter(SpeechConstant.ASR_PTT,"1");

        if (TextUtils.equals(language, "mandarin")) {
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            mIat.setParameter(SpeechConstant.ACCENT,"mandarin");
        } else if (TextUtils.equals(language, "cantonese")) {
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            mIat.setParameter(SpeechConstant.ACCENT, "cantonese");
        } else if (TextUtils.equals(language, "lmz")) {
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            mIat.setParameter(SpeechConstant.ACCENT, "lmz");
        } else if (TextUtils.equals(language, "en_us")) {
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            mIat.setParameter(SpeechConstant.ACCENT,"mandarin");
        }

        mIat.setParameter(SpeechConstant.VOLUME, "80");
        mIat.startListening(new RecognizerListener() {

            public void onVolumeChanged(int volume) {

            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {
                if (listener != null) {
                    listener.onEndOfSpeech();
                }
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                Log.e("Result:",results.getResultString());
                String result = parseResult(results);

                Log.e("onResult: ", "result " + result);
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // An error ends the session without a result, e.g. 10118 when nothing was heard.
                speechError.getPlainDescription(true);
                // Errors are reported to callers the same way as a normal end of speech, so
                // callers cannot tell the two apart.
                if (listener != null) {
                    listener.onEndOfSpeech();
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
                if (listener != null) {
                    listener.onVolumeChanged(volume);
                }
            }

        });
    }

    // parse json
    private static String parseResult(RecognizerResult results) {

        // The text comes from JsonParser, while the sequence number "sn" is read from the same raw
        // JSON here.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString returns "" when "sn" is absent. If the JSON fails to parse, sn stays null.
            sn = resultJson.optString("sn");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh map holds a single entry, so the loop below returns exactly this result's text.
        mIatResults = new LinkedHashMap<>();
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        return resultBuffer.toString();
    }

}
