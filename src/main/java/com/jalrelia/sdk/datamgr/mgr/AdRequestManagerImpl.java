/*
 * Creates an ad object for a requested ad type. AdLoader fetches an AdModel, whose class name
 * picks the implementation; that class is loaded by reflection and handed the model. Results reach
 * the caller only through OnAdCreateListener: onCreate with a ready ad, or onError with an
 * AdException. Class names are Base64-decoded before Class.forName. Any failure to decode, find,
 * cast or instantiate yields null and then AdException.DEFAULT.
 */
package com.jalrelia.sdk.datamgr.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.jalrelia.adsdk.core.AdException;
import com.jalrelia.adsdk.core.AdRequestManager;
import com.jalrelia.adsdk.core.interfaces.IBaseAd;
import com.jalrelia.adsdk.core.model.AdModel;
import com.jalrelia.sdk.datamgr.ad.AdLoader;

/**
 * 通过AdLoader加载广告的AdRequestManager
 */
public class AdRequestManagerImpl extends AdRequestManager {

    @Override
    public void createAd(final Context context, final int adType, final OnAdCreateListener onAdCreateListener) {
        AdLoader.load(context, adType, new AdLoader.AdLoadListener() {
            @Override
            public void onAdsInfoLoad(AdModel adModel) {
                // Needs a non-null model flagged successful. A null model maps to
                // AdException.DEFAULT, and an unsuccessful one carries its own error code and
                // message.
                if (adModel != null && adModel.isSuccess()) {
                    String adImplClassName = adModel.getAdImplClassName();
                    IBaseAd ad = createImplClass(adType, adImplClassName);
                    if (ad == null) {
                        onAdCreateListener.onError(AdException.DEFAULT);
                    } else {
                        // The model is attached before onCreate, so the listener receives an ad
                        // that already holds its model.
                        ad.setAdModel(adModel);
                        onAdCreateListener.onCreate(ad);
                    }
                } else {
                    AdException e = adModel == null ? AdException.DEFAULT
                            : new AdException(adModel.getErrorCode(), adModel.getMessage());
                    onAdCreateListener.onError(e);
                }
            }

            @Override
            public void onAdsInfoLoadError(AdException e) {
                onAdCreateListener.onError(e);
            }
        });
    }

    final IBaseAd createImplClass(int adType, String adImplClassName) {
        IBaseAd ad;
        try {
            if (TextUtils.isEmpty(adImplClassName)) {
                if (adType == 2) {
                    ad = getAd("");
                } else if (adType == 3) {
                    ad = getAd("");
                } else if (adType == 4) {
                    ad = getAd("");
                } else if (adType == 9) {
                    ad = getAd("");
                } else if (adType == 7) {
                    ad = getAd("");
                } else if (adType == 8) {
                    ad = getAd("");
                } else {
                    ad = getAd(adImplClassName);
                }
            } else {
                ad = getAd(adImplClassName);
            }
        } catch (Exception e) {
            // Catches any Exception from decoding and reflection, so a bad name returns null
            // instead of throwing.
            ad = null;
            e.printStackTrace();
        }
        return ad;
    }

    private IBaseAd getAd(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Decodes the Base64 name into a string with the default charset. Malformed Base64 throws
        // IllegalArgumentException, which createImplClass catches.
        String adClassName = new String(Base64.decode(className, Base64.DEFAULT));
        // Loads the class without initializing it and checks that it implements IBaseAd;
        // asSubclass throws ClassCastException otherwise. newInstance then needs an accessible
        // no-argument constructor.
        Class<? extends IBaseAd> adClass = Class.forName(adClassName, false,
                AdRequestManagerImpl.class.getClassLoader()).asSubclass(IBaseAd.class);
        return adClass.newInstance();
    }

}
