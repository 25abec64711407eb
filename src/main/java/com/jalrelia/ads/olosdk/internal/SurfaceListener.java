/*
 * Connects the video view's TextureView surface to its media player. When the surface becomes
 * available, the player renders into a new Surface over it. When the surface is destroyed, the
 * player is stopped, released and cleared from the view.
 */
package com.jalrelia.ads.olosdk.internal;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

final class SurfaceListener implements TextureView.SurfaceTextureListener {
    private VideoTextureView video;

    SurfaceListener(VideoTextureView video) {
        this.video = video;
    }

    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        video.mediaPlayer.setSurface(new Surface(surfaceTexture));
    }

    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        video.mediaPlayer.stop();
        video.mediaPlayer.release();
        // After this, mediaPlayer stays null until prepare runs again, so pause and resume must
        // not be called on the view in between.
        video.mediaPlayer = null;
        return false;
    }

    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
