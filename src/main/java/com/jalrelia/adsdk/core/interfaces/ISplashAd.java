package com.jalrelia.adsdk.core.interfaces;

/**
 * 开屏广告
 */
public interface ISplashAd extends IBaseAd {
}
