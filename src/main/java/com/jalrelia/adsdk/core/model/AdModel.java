/*
 * Holds one parsed ad-server answer: whether it succeeded, which implementation class to create,
 * the error code and message, and a DataBean. The DataBean carries the creative in ads, the click
 * action in event, and lists of report URLs grouped by the moment they are sent. AdLoader.parse
 * fills every field, and any key missing from the JSON stays null (0 for numbers).
 */
package com.jalrelia.adsdk.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * 广告请求的应答: the implementation class to create, the ad's content and its event and report URLs.
 */
public class AdModel implements Serializable {
    private boolean success;
    private String adImplClassName;
    private int errorCode;
    private String message;
    /**
     * May be null when the answer had no "data" object, so read it through the getters.
     */
    private DataBean data;

    public AdModel(boolean success, String adImplClassName, int errorCode, String message, DataBean data) {
        this.success = success;
        this.adImplClassName = adImplClassName;
        this.errorCode = errorCode;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getAdImplClassName() {
        return adImplClassName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns null when data is missing, as well as when data has no ads, so callers must check
     * before reading the media or the size.
     */
    public DataBean.AdsBean getAdInfo() {
        return data == null ? null : data.ads;
    }

    /**
     * Returns the whole DataBean (event and report lists), not only the event, and may be null.
     */
    public DataBean getEventDataBean() {
        return data;
    }

    public static class DataBean implements Serializable {
        public AdsBean ads;
        public EventBean event;
        public List<String> impression;
        public List<String> click;
        public List<String> downloadStart;
        public List<String> downloadFinish;
        public List<String> install;
        public List<String> open;

        /**
         * Gives the download-start URLs.
         */
        public List<String> getDownloadReportUrls() {
            return downloadStart;
        }

        public List<String> getDownloadCompleteReportUrls() {
            return downloadFinish;
        }

        public static class AdsBean implements Serializable {
            public int adType;
            public String media;
            /**
             * Kept as the text the server sent, not as a number.
             */
            public String width;
            public String height;
            public List<String> nativeImgs;
        }

        /**
         * eventKey 1: open the web page eventValue; 2: download the app at eventValue.
         */
        public static class EventBean implements Serializable {
            public int eventKey;
            public String eventValue;
        }
    }
}
