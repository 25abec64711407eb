package com.jalrelia.adsdk.core.interfaces;

import com.jalrelia.adsdk.core.listen.AdListener;
import com.jalrelia.adsdk.core.listen.AdListenerWrapper;

/**
 * Video ad; its events reach the app through setVideoAdListener.
 */
public interface IVideoAd extends IBaseAd {
    IVideoAd setVideoAdListener(VideoAdListener listener);

    /**
     * Passes the ad events to the listener it is made on, and adds the start and end of playback.
     */
    abstract class VideoAdListener extends AdListenerWrapper {
        public VideoAdListener(AdListener listener) {
            super(listener);
        }

        public abstract void onVideoStarted();

        public abstract void onVideoCompleted();
    }
}
