/*
 * Receives one image load result for one page of the image pager. A loaded bitmap goes into that
 * page's ImageView, and a load error goes to the pager's PagerAdView callback through notifyError.
 */
package com.jalrelia.ads.olosdk.internal;

import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.widget.ImageView;

import com.jalrelia.adsdk.core.network.ImageLoader;

public class ImageDisplayListener implements ImageLoader.OnDisplayListener {
    private static String sdkPackage = "com.jalrelia.sdk.datamgr";
    private static String buildType = "release";
    private static String sdkVersion = "1.0";
    private static int formatVersion = 1;
    private static String suffix = "";
    private static boolean initialized;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Both references are set only by the two-argument constructor; an instance built with the
     * no-argument constructor has them null.
     */
    private ImageView imageView;

    ImageDisplayListener(ImagePagerAdapter pagerAdapter, ImageView imageView) {
        this.pagerAdapter = pagerAdapter;
        this.imageView = imageView;
    }

    @Keep
    public final void onDisplay(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Keep
    public final void onLoadError(Exception e) {
        pagerAdapter.callback.notifyError(e);
    }

    /**
     * Leaves pagerAdapter and imageView null, so onDisplay or onLoadError called on such an
     * instance has no view or callback to use.
     */
    public ImageDisplayListener() {
    }
}
