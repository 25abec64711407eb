/*
 * Builds a click-through link by filling placeholder macros in a url template with click
 * coordinates, a click id, screen size and, optionally, location. Values go into the Builder
 * through chained setters. The private constructor copies them into a ClickUrl and does the
 * substitution once. The unfilled template is kept so that toBuilder can restart from the raw url.
 * A caller can then change coordinates and rebuild without the earlier values already baked in.
 */
package com.jalrelia.sdk.datamgr.ad;

import com.jalrelia.sdk.datamgr.report.ReportParams;

public final class ClickUrl implements ReportParams {
    /**
     * 点击距跳转经度，默认为0
     */
    private double lon;
    /**
     * 点击距跳转纬度
     */
    private double lat;
    /**
     * 点击距跳转DownX
     */
    private int downX;
    /**
     * 点击距跳转DownY
     */
    private int downY;
    /**
     * 点击距跳转UpX
     */
    private int upX;
    /**
     * 点击距跳转UpY
     */
    private int upY;
    /**
     * 点击距跳转ClickId
     */
    private String clickId;
    /**
     * 点击距跳转屏幕宽
     */
    private int width;
    /**
     * 点击距跳转屏幕高
     */
    private int height;
    /**
     * 原始点击距跳链接
     */
    String url;
    /**
     * The url as given, before its macros are filled; toBuilder copies this one.
     */
    private String template;

    public final String getUrl() {
        return url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies every field into a fresh Builder but passes the template, not the filled url.
     * Rebuilding therefore substitutes the macros again with any changed values. Passing the
     * filled url would leave no macros to replace.
     */
    public static Builder toBuilder(ClickUrl clickUrl) {
        Builder builder = new Builder();
        builder.setLon(clickUrl.lon);
        builder.setLat(clickUrl.lat);
        builder.setDownX(clickUrl.downX);
        builder.setDownY(clickUrl.downY);
        builder.setUpX(clickUrl.upX);
        builder.setUpY(clickUrl.upY);
        builder.setClickId(clickUrl.clickId);
        builder.setWidth(clickUrl.width);
        builder.setHeight(clickUrl.height);
        builder.setUrl(clickUrl.template);
        return builder;
    }

    /**
     * Mutable holder whose setters return this for chaining. build can be called more than once,
     * and each call makes a new ClickUrl from the current values.
     */
    public final static class Builder {
        public double lon;
        public double lat;
        public int downX;
        public int downY;
        public int upX;
        public int upY;
        String clickId;
        public int width;
        public int height;
        String url;

        /**
         * Private, so builders come only from newBuilder or toBuilder.
         */
        private Builder() {

        }

        public final Builder setLon(double lon) {
            this.lon = lon;
            return this;
        }

        public final Builder setLat(double lat) {
            this.lat = lat;
            return this;
        }

        public final Builder setDownX(int downX) {
            this.downX = downX;
            return this;
        }

        public final Builder setDownY(int downY) {
            this.downY = downY;
            return this;
        }

        public final Builder setUpX(int upX) {
            this.upX = upX;
            return this;
        }

        public final Builder setUpY(int upY) {
            this.upY = upY;
            return this;
        }

        public final Builder setClickId(String clickId) {
            this.clickId = clickId;
            return this;
        }

        public final Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public final Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public final Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public final ClickUrl build() {
            return new ClickUrl(this);
        }
    }

    private ClickUrl(Builder builder) {
        this.lon = builder.lon;
        this.lat = builder.lat;
        this.downX = builder.downX;
        this.downY = builder.downY;
        this.upX = builder.upX;
        this.upY = builder.upY;
        this.clickId = builder.clickId;
        this.width = builder.width;
        this.height = builder.height;
        this.url = builder.url;
        this.template = builder.url;

        // Substitution runs only when the url contains the down-x macro. A url that has other
        // macros but no $$DOWN_X$$ keeps them all unfilled. A null url leaves both url and
        // template null.
        if (this.url == null || !this.url.contains("$$DOWN_X$$")) {
            return;
        }
        // Each replace fills every occurrence, and String.valueOf turns a null clickId into the
        // text null. For example, downX 120 and width 1080 turn x=$$DOWN_X$$&w=$$WIDTH$$ into
        // x=120&w=1080.
        url = url.replace("$$DOWN_X$$", String.valueOf(downX))
                .replace("$$DOWN_Y$$", String.valueOf(downY))
                .replace("$$UP_X$$", String.valueOf(upX))
                .replace("$$UP_Y$$", String.valueOf(upY))
                .replace("$$CLICKID$$", String.valueOf(clickId))
                .replace("$$WIDTH$$", String.valueOf(width))
                .replace("$$HEIGHT$$", String.valueOf(height));
        // Location macros are filled only when lat is nonzero, since 0 is the unset default. With
        // lat 0, both $$LON$$ and $$LAT$$ stay in the url even if lon was set.
        if (lat != 0) {
            url = url.replace("$$LON$$", String.valueOf(lon))
                    .replace("$$LAT$$", String.valueOf(lat));
        }
    }

}
