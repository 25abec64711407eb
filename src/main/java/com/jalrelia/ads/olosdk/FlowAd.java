/*
 * Builds a PagerAdView that pages through the ad's native images, and hands it to AdRegistry under
 * key 7 once the ad is shown. loadAd sizes the view from the width and height strings in the ad
 * info and wires an ImagePagerAdapter over the image list. It then sets the close icon and
 * listener and builds the view. buildParams afterwards reads the view's recorded touch coordinates
 * and resolved size, together with the AdLoader location, into a ClickUrl.
 */
package com.jalrelia.ads.olosdk;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.jalrelia.ads.olosdk.internal.AdRegistry;
import com.jalrelia.ads.olosdk.internal.AdView;
import com.jalrelia.ads.olosdk.internal.ImagePagerAdapter;
import com.jalrelia.ads.olosdk.internal.PagerAdView;
import com.jalrelia.adsdk.core.config.Config;
import com.jalrelia.adsdk.core.interfaces.IBaseAd;
import com.jalrelia.adsdk.core.interfaces.IFlowAd;
import com.jalrelia.adsdk.core.listen.AdListener;
import com.jalrelia.adsdk.core.model.AdModel;
import com.jalrelia.adsdk.core.services.Services;
import com.jalrelia.sdk.datamgr.ad.AdLoader;
import com.jalrelia.sdk.datamgr.ad.ClickUrl;

@Keep public class FlowAd extends BaseAd
    implements AdView.AdEventListener, IFlowAd {

   private Context context;
   private PagerAdView flowView;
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
      // The base-class show handling runs before the view is passed to AdRegistry.
      super.onAdShow();
      AdRegistry.launchAd(context, 7, flowView);
   }

   @Override public ClickUrl buildParams() {
      ClickUrl.Builder builder = ClickUrl.newBuilder();
      builder.downX = flowView.downX;
      builder.downY = flowView.downY;
      builder.height = flowView.getResolvedHeight();
      builder.width = flowView.getResolvedWidth();
      builder.lat = AdLoader.getLocation().optDouble("latitude");
      builder.lon = AdLoader.getLocation().optDouble("longitude");
      builder.upX = flowView.upX;
      builder.upY = flowView.upY;

      return builder.build();
   }

   private int str2Int(String str) {
      // Null or empty strings give 0, for example "" becomes 0 and "320" becomes 320; non-numeric
      // text such as "auto" throws NumberFormatException.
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
      flowView = new PagerAdView(context);

      AdModel adModel = getAdModel();
      // setAdModel must have been called with a non-null model before loadAd.
      AdModel.DataBean.AdsBean adInfo = adModel.getAdInfo();
      if (adInfo != null) {
         flowView.setAdWidth(str2Int(adInfo.width));
         flowView.setAdHeight(str2Int(adInfo.height));

         // Without native images loadAd returns here, leaving a view with no listener, close icon
         // or built layout.
         if (adInfo.nativeImgs == null) return this;
         flowView.images = adInfo.nativeImgs;
         // The adapter gets the image count, the view and the list itself; three images give a
         // count of 3.
         flowView.adapter = new ImagePagerAdapter(flowView.images.size(), flowView, flowView.images);
      }

      flowView.closeIconRes = (Services.getResourceService().getBannerAdCloseImageResId());

      flowView.addListener(this);
      // The model reaches the view only when the debug flag string contains "true".
      if (Config.get().getDebugFlag().contains("true")) {
         flowView.adModel = adModel;
      }

      flowView.buildView();
      return this;
   }

   /**
    * Only the context reference is cleared; flowView and the listener remain.
    */
   @Override public void destory() {
      this.context = null;
   }


}
