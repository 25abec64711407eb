/*
 * Shows a VideoAdView built from the ad model and hands it to AdRegistry under key 9 once shown.
 * Callers register through setVideoAdListener, which wraps the listener in a VideoAdCallback; the
 * base class then reaches it through getAdListener. loadAd sets the size, video URL, close icon
 * and listener and builds the view. buildParams reads the view's recorded touch coordinates and
 * resolved size with the AdLoader location into a ClickUrl.
 */
package com.jalrelia.ads.olosdk;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.jalrelia.ads.olosdk.internal.AdRegistry;
import com.jalrelia.ads.olosdk.internal.AdView;
import com.jalrelia.ads.olosdk.internal.VideoAdView;
import com.jalrelia.adsdk.core.interfaces.IBaseAd;
import com.jalrelia.adsdk.core.interfaces.IVideoAd;
import com.jalrelia.adsdk.core.listen.AdListener;
import com.jalrelia.adsdk.core.model.AdModel;
import com.jalrelia.adsdk.core.services.Services;
import com.jalrelia.sdk.datamgr.ad.AdLoader;
import com.jalrelia.sdk.datamgr.ad.ClickUrl;

@Keep public class VideoAd extends BaseAd
    implements AdView.AdEventListener, IVideoAd {

   private Context context;
   private VideoAdView videoView;
   private IVideoAd.VideoAdListener videoAdListener;
   private AdModel adModel;

   @Override protected Context getContext() {
      return context;
   }

   @Override protected AdListener getAdListener() {
      // Stays null until setVideoAdListener has been called.
      return videoAdListener;
   }

   @Override public ClickUrl buildParams() {
      ClickUrl.Builder builder = ClickUrl.newBuilder();
      builder.downX = videoView.downX;
      builder.downY = videoView.downY;
      builder.height = videoView.getResolvedHeight();
      builder.width = videoView.getResolvedWidth();
      builder.lat = AdLoader.getLocation().optDouble("latitude");
      builder.lon = AdLoader.getLocation().optDouble("longitude");
      builder.upX = videoView.upX;
      builder.upY = videoView.upY;
      return builder.build();
   }

   @Override protected AdModel getAdModel() {
      return adModel;
   }

   @Override public void onAdShow() {
      super.onAdShow();
      AdRegistry.launchAd(context, 9, videoView);
   }

   private int str2Int(String str) {
      // Null or empty strings give 0, and non-numeric text throws NumberFormatException.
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

   /**
    * A plain AdListener is ignored; only setVideoAdListener installs a listener.
    */
   @Override public IBaseAd setAdListener(AdListener listener) {
      return this;
   }

   @Override public IBaseAd loadAd(Context context) {
      this.context = context;
      videoView = new VideoAdView(context);

      AdModel adModel = getAdModel();
      // The model is dereferenced here, so setAdModel must come before loadAd.
      AdModel.DataBean.AdsBean adInfo = adModel.getAdInfo();
      if (adInfo != null) {
         videoView.setAdWidth(str2Int(adInfo.width));
         videoView.setAdHeight(str2Int(adInfo.height));
         videoView.videoUrl = adInfo.media;
         // Replaces the height read from the ad info with half the display height; for example, a
         // 1920-pixel-tall display gives 960.
         videoView.setAdHeight(videoView.getResources().getDisplayMetrics().heightPixels / 2);
      }

      videoView.closeIconRes = (Services.getResourceService().getBannerAdCloseImageResId());

      videoView.addListener(this);
      videoView.buildView();
      return this;
   }

   @Override public void destory() {
      // The video view is cleared as well, so buildParams after this throws NullPointerException.
      this.context = null;
      this.videoView = null;
   }

   @Override public IVideoAd setVideoAdListener(VideoAdListener listener) {
      // The given listener is passed twice to VideoAdCallback, along with this ad.
      videoAdListener = new VideoAdCallback(this, listener, listener);
      return this;
   }

}
