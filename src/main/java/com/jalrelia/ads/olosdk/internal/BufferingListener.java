/*
 * Waits until a video has buffered past half its length, then sizes the view to the video and has
 * the listener create the close icon, doing both just once.
 */
package com.jalrelia.ads.olosdk.internal;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    private VideoTextureView video;

    BufferingListener(VideoTextureView video) {
        this.video = video;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Updates reporting 40, 55 and 80 percent trigger the work only at 55; after that
        // bufferReady stays true, so later updates skip it.
        if (percent > 50 && !video.bufferReady) {
            VideoTextureView.VideoListener listener = video.listener;
            video.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            listener.createCloseIcon();
            video.bufferReady = true;
        }
    }
}
