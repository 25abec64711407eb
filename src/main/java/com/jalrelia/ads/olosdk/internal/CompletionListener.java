/*
 * Forwards the media player's end-of-playback event to the video view's listener, which therefore
 * must be set before playback finishes.
 */
package com.jalrelia.ads.olosdk.internal;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    private VideoTextureView video;

    CompletionListener(VideoTextureView video) {
        this.video = video;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        video.listener.onCompletion();
    }
}
