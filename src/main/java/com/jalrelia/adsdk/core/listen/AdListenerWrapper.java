/*
 * Forwards each AdListener call unchanged to one wrapped listener, so a subclass such as
 * IVideoAd.VideoAdListener overrides only the calls it needs and inherits the rest.
 */
package com.jalrelia.adsdk.core.listen;

import com.jalrelia.adsdk.core.AdException;

/**
 * An AdListener that passes each call to the listener it wraps.
 */
public class AdListenerWrapper implements AdListener {
    /**
     * Must not be null, because every forwarding method calls it directly.
     */
    private final AdListener listener;

    public AdListenerWrapper(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoad() {
        listener.onAdLoad();
    }

    @Override
    public void onAdError(AdException e) {
        listener.onAdError(e);
    }

    @Override
    public void onAdCompleted() {
        listener.onAdCompleted();
    }

    @Override
    public void onAdClose() {
        listener.onAdClose();
    }

    @Override
    public void onAdClick() {
        listener.onAdClick();
    }
}
