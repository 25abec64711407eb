package com.jalrelia.adsdk.core.interfaces;

/**
 * 信息流广告
 */
public interface IFlowAd extends IBaseAd {
}
