/*
 * Turns a tap on the skip ad's body into a click event for each of its listeners, without closing
 * it.
 */
package com.jalrelia.ads.olosdk.internal;

import android.view.View;

final class SkipClickListener implements View.OnClickListener {
    private SkipAdView owner;

    SkipClickListener(SkipAdView skipAdView) {
        owner = skipAdView;
    }

    @Override
    public final void onClick(View view) {
        owner.notifyClick();
    }
}
