/*
 * Opens a detail screen for an ad when its view is long-pressed, passing the holder's ad model to
 * the new activity as the "admodel" extra.
 */
package com.jalrelia.ads.olosdk.internal;

import android.content.Intent;
import android.view.View;

import com.jalrelia.ads.olosdk.TestAdDetailActivity;

final class AdLongClickListener implements View.OnLongClickListener {

    private AdView holder;

    AdLongClickListener(AdView holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        holder.getContext().startActivity(new Intent(holder.getContext(),
                TestAdDetailActivity.class).putExtra("admodel", holder.adModel));
        // Returning true consumes the long press, so the view does not also deliver a regular
        // click once it is released.
        return true;
    }
}
