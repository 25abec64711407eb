package com.jalrelia.ads.olosdk;

import com.jalrelia.adsdk.core.interfaces.IVideoAd;
import com.jalrelia.adsdk.core.listen.AdListenerWrapper;

/**
 * Sends load, completion and close through the base listener, and video start and finish to the
 * extra listener.
 */
final class VideoAdCallback extends IVideoAd.VideoAdListener {

    VideoAdCallback(VideoAd videoAd, AdListenerWrapper wrapper, IVideoAd.VideoAdListener listener) {
        super(wrapper);
        this.listener = listener;
    }

    private VideoAd ad;
    private IVideoAd.VideoAdListener listener;

    private void startAndLoad() {
        // Load is reported before the video start.
        super.onAdLoad();
        listener.onVideoStarted();
    }

    private void notifyVideoCompleted() {
        listener.onVideoCompleted();
    }

    private void completeVideo() {
        super.onAdCompleted();
        listener.onVideoCompleted();
    }

    private void closeAd() {
        super.onAdClose();
    }

    private void notifyVideoStarted() {
        listener.onVideoStarted();
    }
}
