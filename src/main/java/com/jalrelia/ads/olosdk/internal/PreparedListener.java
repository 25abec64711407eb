/*
 * Handles the prepared callback of the player that VideoTextureView creates by starting it and
 * passing the start on to that view's listener.
 */
package com.jalrelia.ads.olosdk.internal;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Starts playback as soon as the player finishes preparing.
 */
final class PreparedListener implements MediaPlayer.OnPreparedListener {

    private VideoTextureView video;

    PreparedListener(VideoTextureView video) {
        this.video = video;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        Log.e("------", "onPrepared: ");
        mediaPlayer.start();
        // setListener must run before preparation ends, because listener is read here without a
        // null check.
        video.listener.onStart();
    }
}
