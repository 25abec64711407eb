/*
 * Handles a native ad that has no view of its own. loadAd(Context, NativeAdListener) wraps the ad
 * model in NativeAdData and gives it to the listener's onAdLoad, and the caller renders it. When
 * that data reports the ad shown, onAdShow stores the view it was rendered in. buildParams then
 * uses that view's width and height together with touch coordinates from the data's click
 * listener. The IBaseAd overloads of loadAd and setAdListener are no-ops, so the two-argument
 * loadAd is the entry point.
 */
package com.jalrelia.ads.olosdk;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.jalrelia.adsdk.core.interfaces.IBaseAd;
import com.jalrelia.adsdk.core.interfaces.INativeAd;
import com.jalrelia.adsdk.core.interfaces.INativeAdView;
import com.jalrelia.adsdk.core.listen.AdListener;
import com.jalrelia.adsdk.core.listen.NativeAdListener;
import com.jalrelia.adsdk.core.model.AdModel;
import com.jalrelia.adsdk.core.model.NativeAdData;
import com.jalrelia.sdk.datamgr.ad.AdLoader;
import com.jalrelia.sdk.datamgr.ad.ClickUrl;

@Keep public class NativeAd extends BaseAd implements INativeAd, NativeAdData.OnAdShowListener {

   private Context context;
   private NativeAdListener adListener;
   private AdModel adModel;
   private NativeAdData nativeAdData;
   private INativeAdView adView;

   public INativeAd loadAd(Context context, NativeAdListener listener) {
      this.context = context;
      this.adListener = listener;
      // setAdModel must run first, since the model is dereferenced here.
      AdModel.DataBean.AdsBean adInfo = getAdModel().getAdInfo();
      // With null ad info, onAdLoad is never called and nativeAdData stays null.
      if (adInfo != null) {
         nativeAdData = new NativeAdData(getAdModel(), this);
         adListener.onAdLoad(nativeAdData);
      }
      return this;
   }

   @Override public void destory() {
      this.context = null;
   }

   @Override protected AdModel getAdModel() {
      return adModel;
   }

   @Override public ClickUrl buildParams() {
      // Needs onAdShow to have stored adView; the cast assumes the INativeAdView is an Android
      // View, and getWidth and getHeight give 0 before layout.
      NativeAdData.OnClickEventListener eventListener = nativeAdData.getEventListener();
      int resolvedWidth = ((View) adView).getWidth();
      int resolvedHeight = ((View) adView).getHeight();
      ClickUrl.Builder builder = ClickUrl.newBuilder();
      builder.downX = eventListener.downX;
      builder.downY = eventListener.downY;
      builder.height = resolvedHeight;
      builder.width = resolvedWidth;
      builder.lat = AdLoader.getLocation().optDouble("latitude");
      builder.lon = AdLoader.getLocation().optDouble("longitude");
      builder.upX = eventListener.upX;
      builder.upY = eventListener.upY;
      return builder.build();
   }

   @Override public void onAdShow() {
      // adView is stored before the base handling runs.
      this.adView = nativeAdData.getAdView();
      super.onAdShow();
   }

   @Override public Context getContext() {
      return context;
   }

   @Override protected AdListener getAdListener() {
      return adListener;
   }

   @Override public IBaseAd setAdModel(Object adModel) {
      this.adModel = (AdModel) adModel;
      return this;
   }

   @Override public IBaseAd setAppId(String appId) {
      return this;
   }

   @Override public IBaseAd setAdId(String adId) {
      return this;
   }

   /**
    * This listener is ignored; getAdListener returns the NativeAdListener passed to the
    * two-argument loadAd.
    */
   @Override public IBaseAd setAdListener(AdListener listener) {
      return this;
   }

   @Override public IBaseAd loadAd(Context context) {
      return this;
   }
}
