/*
 * Splash ad handed out by the request manager. setAdModel must run before loadAd, which builds a
 * SkipAdView from the model's media and reports the view's events back to this object. On show,
 * the view goes to AdRegistry. buildParams copies the view's touch points, its resolved size and
 * the loader's location into a ClickUrl.
 */
package com.jalrelia.ads.olosdk;

import android.content.Context;
import android.support.annotation.Keep;

import com.jalrelia.ads.olosdk.internal.AdRegistry;
import com.jalrelia.ads.olosdk.internal.AdView;
import com.jalrelia.ads.olosdk.internal.SkipAdView;
import com.jalrelia.adsdk.core.config.Config;
import com.jalrelia.adsdk.core.interfaces.IBaseAd;
import com.jalrelia.adsdk.core.interfaces.ISplashAd;
import com.jalrelia.adsdk.core.listen.AdListener;
import com.jalrelia.adsdk.core.model.AdModel;
import com.jalrelia.sdk.datamgr.ad.AdLoader;
import com.jalrelia.sdk.datamgr.ad.ClickUrl;

/**
 * Splash ad built on a SkipAdView; the view is only created when the model has adInfo.
 */
@Keep public class SplashAd extends BaseAd
    implements AdView.AdEventListener, ISplashAd {

   /**
    * Stays null until loadAd finds adInfo. buildParams reads it directly, so it needs a loaded
    * view.
    */
   private SkipAdView adSplashView;
   private Context context;
   private AdListener adListener;
   private AdModel adModel;

   /**
    * Any object other than an AdModel fails the cast with ClassCastException.
    */
   @Override public IBaseAd setAdModel(Object adModel) {
      this.adModel = (AdModel) adModel;
      return this;
   }

   @Override public ClickUrl buildParams() {
      ClickUrl.Builder builder = ClickUrl.newBuilder();
      builder.downX = adSplashView.downX;
      builder.downY = adSplashView.downY;
      builder.height = adSplashView.getResolvedHeight();
      builder.width = adSplashView.getResolvedWidth();
      builder.lat = AdLoader.getLocation().optDouble("latitude");
      builder.lon = AdLoader.getLocation().optDouble("longitude");
      builder.upX = adSplashView.upX;
      builder.upY = adSplashView.upY;
      return builder.build();
   }

   /**
    * appId and adId are ignored. Both setters only return this so calls can be chained.
    */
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

   @Override protected AdListener getAdListener() {
      return adListener;
   }

   /**
    * When adInfo is null, adSplashView stays null and onAdShow passes null to launchAd.
    */
   @Override public IBaseAd loadAd(Context context) {
      this.context = context;
      // Reads the field set by setAdModel; without it, this line throws.
      AdModel.DataBean.AdsBean adInfo = getAdModel().getAdInfo();
      if (adInfo != null) {
         adSplashView = new SkipAdView(context);
         adSplashView.imageUrl = adInfo.media;

         adSplashView.addListener(this);
         // The model reaches the view only when the config string contains "true".
         if (Config.get().getDebugFlag().contains("true")) {
            adSplashView.adModel = adModel;
         }
         // The view is built last, after imageUrl, the listener and the model are in place.
         adSplashView.buildView();
      }
      return this;
   }

   /**
    * After the base show handling, passes the context and the current view to AdRegistry.
    */
   @Override public void onAdShow() {
      super.onAdShow();
      // Registered under type 4.
      AdRegistry.launchAd(context, 4, adSplashView);
   }

   /**
    * Only the context is dropped; adSplashView, the model and the listener stay referenced.
    */
   @Override public void destory() {
      this.context = null;
   }

   @Override protected AdModel getAdModel() {
      return adModel;
   }

   @Override public Context getContext() {
      return context;
   }

}
