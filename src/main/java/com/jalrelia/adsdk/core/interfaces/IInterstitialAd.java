package com.jalrelia.adsdk.core.interfaces;

/**
 * 插屏广告
 */
public interface IInterstitialAd extends IBaseAd {
}
