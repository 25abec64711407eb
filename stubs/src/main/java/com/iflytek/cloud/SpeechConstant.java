// A stand-in for the cloud speech recogniser's parameter names (the real service is not available here).
package com.iflytek.cloud;

/**
 * Parameter names that callers hand to {@link SpeechRecognizer#setParameter(String, String)}.
 */
public class SpeechConstant {

    public static final String DOMAIN = "domain";

    public static final String ASR_PTT = "asr_ptt";

    public static final String LANGUAGE = "language";

    public static final String ACCENT = "accent";

    public static final String VOLUME = "volume";
}
