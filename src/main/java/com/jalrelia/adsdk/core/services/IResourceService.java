package com.jalrelia.adsdk.core.services;

/**
 * Resources the ad views draw with.
 */
public interface IResourceService extends IService {
    int getBannerAdCloseImageResId();
}
