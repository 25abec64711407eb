/*
 * Adapts ad callbacks for a video listener. The superclass, built with the wrapper, handles the
 * general callbacks, while load and completion also go to the video listener.
 */
package com.jalrelia.ads.olosdk;

import com.jalrelia.adsdk.core.interfaces.IVideoAd;
import com.jalrelia.adsdk.core.listen.AdListenerWrapper;

final class VideoAdCallback extends IVideoAd.VideoAdListener {

    VideoAdCallback(VideoAd videoAd, AdListenerWrapper wrapper, IVideoAd.VideoAdListener listener) {
        super(wrapper);
        this.listener = listener;
    }

    private VideoAd ad;
    private IVideoAd.VideoAdListener listener;

    @Override
    public void onAdLoad() {
        super.onAdLoad();
        // A load reaches the video listener as the video starting, after the superclass handles
        // it.
        listener.onVideoStarted();
    }

    @Override
    public void onVideoCompleted() {
        // Direct video callbacks skip the superclass and go only to the wrapped listener.
        listener.onVideoCompleted();
    }

    @Override
    public void onAdCompleted() {
        super.onAdCompleted();
        listener.onVideoCompleted();
    }

    @Override
    public void onAdClose() {
        super.onAdClose();
    }

    @Override
    public void onVideoStarted() {
        listener.onVideoStarted();
    }
}
