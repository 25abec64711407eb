/*
 * Shows a ScaledBannerAd built from the ad model and hands it to AdRegistry under key 3 once
 * shown. loadAd sizes the view from the ad info's width and height strings, sets the image URL,
 * close icon and listener, and builds the view. buildParams reads the view's recorded down and up
 * coordinates, its resolved size and the AdLoader location into a ClickUrl, so it depends on
 * loadAd having created interstitialView.
 */
package com.jalrelia.ads.olosdk;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.jalrelia.ads.olosdk.internal.AdRegistry;
import com.jalrelia.ads.olosdk.internal.AdView;
import com.jalrelia.ads.olosdk.internal.ScaledBannerAd;
import com.jalrelia.adsdk.core.config.Config;
import com.jalrelia.adsdk.core.interfaces.IBaseAd;
import com.jalrelia.adsdk.core.interfaces.IInterstitialAd;
import com.jalrelia.adsdk.core.listen.AdListener;
import com.jalrelia.adsdk.core.model.AdModel;
import com.jalrelia.adsdk.core.services.Services;
import com.jalrelia.sdk.datamgr.ad.AdLoader;
import com.jalrelia.sdk.datamgr.ad.ClickUrl;

@Keep public class InterstitialAd extends BaseAd
    implements AdView.AdEventListener, IInterstitialAd {

   private Context context;
   private ScaledBannerAd interstitialView;
   private AdListener adListener;
   private AdModel adModel;

   @Override protected Context getContext() {
      return context;
   }

   @Override protected AdListener getAdListener() {
      return adListener;
   }

   @Override protected AdModel getAdModel() {
      return adModel;
   }

   @Override public void onAdShow() {
      // Base show handling runs first, and only then is the view launched through AdRegistry with
      // key 3.
      super.onAdShow();
      AdRegistry.launchAd(context, 3, interstitialView);
   }

   @Override public ClickUrl buildParams() {
      ClickUrl.Builder builder = ClickUrl.newBuilder();
      builder.downX = interstitialView.downX;
      builder.downY = interstitialView.downY;
      builder.height = interstitialView.getResolvedHeight();
      builder.width = interstitialView.getResolvedWidth();
      builder.lat = AdLoader.getLocation().optDouble("latitude");
      builder.lon = AdLoader.getLocation().optDouble("longitude");
      builder.upX = interstitialView.upX;
      builder.upY = interstitialView.upY;
      return builder.build();
   }

   private int str2Int(String str) {
      // Null or empty gives 0, so "" becomes 0 and "480" becomes 480; text like "100px" throws
      // NumberFormatException.
      return TextUtils.isEmpty(str) ? 0 : Integer.valueOf(str);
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

   @Override public IBaseAd setAdListener(AdListener listener) {
      this.adListener = listener;
      return this;
   }

   @Override public IBaseAd loadAd(Context context) {
      this.context = context;
      interstitialView = new ScaledBannerAd(context);
      AdModel adModel = getAdModel();
      // The model is dereferenced here, so setAdModel must have received a non-null AdModel before
      // loadAd.
      AdModel.DataBean.AdsBean adInfo = adModel.getAdInfo();
      // With no ad info the view keeps its default size and has no image URL, but it is still
      // built and listened to.
      if (adInfo != null) {
         interstitialView.setAdWidth(str2Int(adInfo.width));
         interstitialView.setAdHeight(str2Int(adInfo.height));
         interstitialView.imageUrl = adInfo.media;
      }

      interstitialView.closeIconRes = (Services.getResourceService()
          .getBannerAdCloseImageResId());

      interstitialView.addListener(this);
      // Debug builds, where the flag string contains "true", also give the view the full model.
      if (Config.get().getDebugFlag().contains("true")) {
         interstitialView.adModel = adModel;
      }

      interstitialView.buildView();
      return this;
   }

   /**
    * Clears only the context; interstitialView stays, so buildParams can still read it afterwards.
    */
   @Override public void destory() {
      this.context = null;
   }

}
