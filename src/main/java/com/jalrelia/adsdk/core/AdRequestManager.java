/*
 * Defines how an ad implementation is created for an ad type, with the new ad or the failure
 * reported to OnAdCreateListener.
 */
package com.jalrelia.adsdk.core;

import android.content.Context;

import com.jalrelia.adsdk.core.interfaces.IBaseAd;

/**
 * 请求广告并创建其实现类
 */
public abstract class AdRequestManager {

    public abstract void createAd(Context context, int adType, OnAdCreateListener onAdCreateListener);

    public interface OnAdCreateListener {
        void onCreate(IBaseAd ad);

        void onError(AdException e);
    }
}
