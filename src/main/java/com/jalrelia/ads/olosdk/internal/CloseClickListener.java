/*
 * Sends a tap on the close icon to its AdView's dismiss(), whichever override that view has.
 */
package com.jalrelia.ads.olosdk.internal;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private AdView owner;

    CloseClickListener(AdView adView) {
        owner = adView;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
    }
}
