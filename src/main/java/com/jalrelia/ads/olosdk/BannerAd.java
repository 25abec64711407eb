/*
 * Wraps a BannerAdView that is placed inside a caller-supplied parent view. Callers set the size,
 * parent view, ad model and listener through the fluent setters and then call loadAd, which reads
 * those values and builds the view, so the setters must come first. Later, buildParams turns the
 * touch coordinates and resolved size recorded by the view, plus the AdLoader location, into a
 * ClickUrl, which requires that loadAd has already run.
 */
package com.jalrelia.ads.olosdk;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.jalrelia.ads.olosdk.internal.AdView;
import com.jalrelia.ads.olosdk.internal.BannerAdView;
import com.jalrelia.adsdk.core.config.Config;
import com.jalrelia.adsdk.core.interfaces.IBannerAd;
import com.jalrelia.adsdk.core.interfaces.IBaseAd;
import com.jalrelia.adsdk.core.listen.AdListener;
import com.jalrelia.adsdk.core.model.AdModel;
import com.jalrelia.adsdk.core.services.Services;
import com.jalrelia.sdk.datamgr.ad.AdLoader;
import com.jalrelia.sdk.datamgr.ad.ClickUrl;

@Keep public class BannerAd extends BaseAd
    implements AdView.AdEventListener, IBannerAd {

   private BannerAdView bannerView;
   private Context context;
   private int width;
   private int height;
   private ViewGroup parentView;

   private AdModel adModel;

   private AdListener adListener;

   @Override protected AdModel getAdModel() {
      return adModel;
   }

   /**
    * Copies the view's last recorded down and up coordinates; optDouble yields NaN when the
    * location object has no latitude or longitude entry.
    */
   @Override public ClickUrl buildParams() {
      ClickUrl.Builder builder = ClickUrl.newBuilder();
      builder.downX = bannerView.downX;
      builder.downY = bannerView.downY;
      builder.height = bannerView.getResolvedHeight();
      builder.width = bannerView.getResolvedWidth();
      builder.lat = AdLoader.getLocation().optDouble("latitude");
      builder.lon = AdLoader.getLocation().optDouble("longitude");
      builder.upX = bannerView.upX;
      builder.upY = bannerView.upY;
      return builder.build();
   }

   @Override public Context getContext() {
      return context;
   }

   @Override protected AdListener getAdListener() {
      return adListener;
   }

   @Override public IBannerAd setAdSize(int width, int height) {
      this.width = width;
      this.height = height;
      return this;
   }

   @Override public IBannerAd setAdParentView(ViewGroup adParentView) {
      this.parentView = adParentView;
      return this;
   }

   @Override public IBaseAd setAdModel(Object adModel) {
      // The cast throws ClassCastException when the object passed in is not an AdModel.
      this.adModel = (AdModel) adModel;
      return this;
   }

   /**
    * App and ad IDs are accepted to satisfy the interface but are not stored.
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

   @Override public IBaseAd loadAd(Context context) {
      this.context = context;
      bannerView = new BannerAdView(context, parentView);
      bannerView.setAdWidth(width);
      bannerView.setAdHeight(height);

      bannerView.closeIconRes = (Services.getResourceService().getBannerAdCloseImageResId());
      // The ad model is dereferenced here, so setAdModel must have been given a non-null model
      // before loadAd.
      AdModel.DataBean.AdsBean adInfo = getAdModel().getAdInfo();
      // Without ad info the view is still built, just with no image URL.
      if (adInfo != null) {
         bannerView.imageUrl = adInfo.media;
      }

      bannerView.addListener(this);
      // The model is passed to the view only when the configured debug flag string contains
      // "true".
      if (Config.get().getDebugFlag().contains("true")) {
         bannerView.adModel = adModel;
      }

      // Runs last so the view sees its size, close icon, image URL, listener and optional model.
      bannerView.buildView();

      return this;
   }

   /**
    * Only the context is dropped; the banner view and listener stay referenced.
    */
   @Override public void destory() {
      this.context = null;
   }


}
