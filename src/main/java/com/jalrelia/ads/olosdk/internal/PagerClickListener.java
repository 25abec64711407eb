/*
 * Turns a click on any carousel page into a single notifyClick call on the adapter's shared
 * callback.
 */
package com.jalrelia.ads.olosdk.internal;

import android.view.View;

final class PagerClickListener implements View.OnClickListener {

    private ImagePagerAdapter pager;

    PagerClickListener(ImagePagerAdapter pager) {
        this.pager = pager;
    }

    @Override
    public final void onClick(View v) {
        pager.callback.notifyClick();
    }
}
