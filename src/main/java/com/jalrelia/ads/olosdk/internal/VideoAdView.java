/*
 * Plays a video ad in a VideoTextureView. createContent creates a MediaPlayer for the URL,
 * attaches the buffering, prepared, completion and surface listeners, and prepares it
 * asynchronously. The view's start callback becomes show and its completion becomes complete.
 * setVideoUrl sets the height to half the screen, the width setter always stores MATCH_PARENT, and
 * dismiss sends only close.
 */
package com.jalrelia.ads.olosdk.internal;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

public final class VideoAdView extends AdView implements VideoTextureView.VideoListener {

    private VideoTextureView videoView;
    public String videoUrl;

    /**
     * Show is sent when the video view reports its start, not when the view is built.
     */
    @Override
    public final void onStart() {
        notifyShow();
    }

    public VideoAdView(Context context) {
        super(context);
    }

    public final void setVideoUrl(String url) {
        videoUrl = url;
        // Half the display height, for example 960px on a 1920px screen. A later setAdHeight call
        // replaces it.
        setAdHeight(getResources().getDisplayMetrics().heightPixels / 2);
    }

    @Override
    public final void setAdWidth(int adWidth) {
        // The argument is ignored; getResolvedWidth resolves the stored MATCH_PARENT to the screen
        // width.
        super.setAdWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public final String getOverlayColor() {
        return "#000000";
    }

    @Override
    protected final boolean hasNoContent() {
        return TextUtils.isEmpty(videoUrl);
    }

    @NonNull
    @Override
    protected final View createContent() {
        videoView = new VideoTextureView(getContext(), videoUrl);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
        params.addRule(CENTER_IN_PARENT);
        videoView.setLayoutParams(params);
        videoView.requestFocus();
        videoView.setKeepScreenOn(true);
        // Set before preparation, so the video view can relay start, completion and close-icon
        // events to this ad.
        videoView.listener = this;
        // 初始化播放器并异步准备视频
        try {
            // Setup failures are printed and reported as the ad's error; the view is still
            // returned.
            videoView.mediaPlayer = new MediaPlayer();
            videoView.mediaPlayer.setDataSource(videoView.url);
            videoView.mediaPlayer.setScreenOnWhilePlaying(true);
            videoView.mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(videoView));
            videoView.mediaPlayer.setOnPreparedListener(new PreparedListener(videoView));
            videoView.mediaPlayer.setOnCompletionListener(new CompletionListener(videoView));
            videoView.setSurfaceTextureListener(new SurfaceListener(videoView));
            // prepareAsync returns at once; the PreparedListener on the video view handles the
            // prepared player.
            videoView.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(e);
        }

        videoView.setOnClickListener(new VideoClickListener(this));
        return videoView;
    }

    @Override
    public final void pause() {
        // pause and resume act on the player created in createContent, so buildView must have run
        // first.
        videoView.mediaPlayer.pause();
    }

    @Override
    public final void resume() {
        videoView.mediaPlayer.start();
    }

    @Override
    protected final void dismiss() {
        // Sends close only. The complete event comes from playback finishing instead.
        notifyClose();
    }

    @Override
    protected final void addCloseIcon() {
        // None while building: the close icon comes in createCloseIcon, once buffering passes half.
    }

    @Override
    public final void createCloseIcon() {
        super.addCloseIcon();
    }

    @Override
    public final void onCompletion() {
        notifyComplete();
    }

}
