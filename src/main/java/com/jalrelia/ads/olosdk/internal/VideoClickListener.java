/*
 * Turns a tap on the video into a click event for each listener of its VideoAdView.
 */
package com.jalrelia.ads.olosdk.internal;

import android.view.View;

final class VideoClickListener implements View.OnClickListener {
    private VideoAdView owner;

    VideoClickListener(VideoAdView videoAdView) {
        owner = videoAdView;
    }


    @Override
    public final void onClick(View view) {
        owner.notifyClick();
    }
}
