/*
 * Plays a video from a URL in an aspect-preserving texture view. prepare builds a MediaPlayer,
 * attaches the buffering, prepared and completion listeners and the surface listener, then
 * prepares asynchronously. The listeners share this view's mediaPlayer, listener and bufferReady
 * fields. setListener should come before buffering passes half, because those callbacks call the
 * listener directly.
 */
package com.jalrelia.ads.olosdk.internal;

import android.content.Context;
import android.media.MediaPlayer;

public final class VideoTextureView extends RatioTextureView {

    MediaPlayer mediaPlayer;

    VideoListener listener;

    String url;

    /**
     * Set once by BufferingListener so the resize and close-icon work runs a single time per view.
     */
    boolean bufferReady;

    public VideoTextureView(Context context, String url) {
        super(context);
        this.url = url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public final void prepare() {
        try {
            // A new player is built on each call, and the surface listener hands it the surface
            // once the texture is available.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
            mediaPlayer.setOnPreparedListener(new PreparedListener(this));
            mediaPlayer.setOnCompletionListener(new CompletionListener(this));
            this.setSurfaceTextureListener(new SurfaceListener(this));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setListener(VideoListener listener) {
        this.listener = listener;
    }

    public final void pause() {
        mediaPlayer.pause();
    }

    public final void resume() {
        mediaPlayer.start();
    }

    public interface VideoListener {
        void createCloseIcon();

        void onCompletion();

        void onStart();
    }
}
