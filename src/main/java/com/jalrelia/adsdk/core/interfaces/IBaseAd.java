/*
 * Shared contract of all ads: each setter returns the ad so calls chain, and loadAd then starts
 * loading with a context.
 */
package com.jalrelia.adsdk.core.interfaces;

import android.content.Context;

import com.jalrelia.adsdk.core.listen.AdListener;

/**
 * 所有广告实现类的接口
 */
public interface IBaseAd {
    IBaseAd setAdModel(Object adModel);

    IBaseAd setAppId(String appId);

    IBaseAd setAdId(String adId);

    IBaseAd setAdListener(AdListener listener);

    IBaseAd loadAd(Context context);

    void destory();
}
