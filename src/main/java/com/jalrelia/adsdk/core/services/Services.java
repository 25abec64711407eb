package com.jalrelia.adsdk.core.services;

/**
 * Hands out the SDK's services.
 */
public final class Services {
    private static final IResourceService RESOURCE_SERVICE = new IResourceService() {
        @Override
        public int getBannerAdCloseImageResId() {
            // The platform's own close icon, so the SDK needs no drawable of its own.
            return android.R.drawable.ic_menu_close_clear_cancel;
        }
    };

    private Services() {
    }

    public static IResourceService getResourceService() {
        return RESOURCE_SERVICE;
    }
}
