/*
 * Shows a registered AdView full-screen. onCreate reads an int ad-type key from the launching
 * intent and fetches the matching view from AdRegistry. It centres the view at its own
 * adWidth/adHeight inside a frame filled with the view's overlay colour, then subscribes as its
 * listener. Resume and pause are passed on to the view so it follows the activity lifecycle. On
 * close or completion the entry is removed from AdRegistry under the same key and the activity
 * finishes, while back presses do nothing.
 */
package com.jalrelia.ads.olosdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalrelia.ads.olosdk.internal.AdRegistry;
import com.jalrelia.ads.olosdk.internal.AdView;

public class AdsActivity extends Activity implements AdView.AdEventListener {

   private static String AD_TYPE_KEY = "adType";
   private AdView adView;
   private ViewGroup container;
   private int adType;

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      requestWindowFeature(Window.FEATURE_NO_TITLE);// hide title bar
      getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // The extra defaults to -1 when it is missing, and whatever AdRegistry.getAd returns for
      // that key is dereferenced on the very next line.
      adType = getIntent().getIntExtra(AD_TYPE_KEY, -1);
      adView = AdRegistry.getAd(adType);
      if (adView.isSkippable()) {// on full screen (hide status bar)
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }

      // buildLayout reads adView's overlay colour, so adView must already be assigned before this
      // call.
      container = buildLayout();
      setContentView(container);

      FrameLayout.LayoutParams adParams =
          new FrameLayout.LayoutParams(adView.adWidth, adView.adHeight);
      adParams.gravity = Gravity.CENTER;
      adView.setLayoutParams(adParams);
      container.addView(adView, adParams);
      // onAdClose and onAdComplete are the only callbacks here that act; both clear the registry
      // entry and finish.
      adView.addListener(this);
   }

   @Override protected void onResume() {
      super.onResume();
      adView.resume();
   }

   @Override protected void onPause() {
      super.onPause();
      adView.pause();
   }

   @Override public void onBackPressed() {
      // back press is ignored while the ad is shown
   }

   public static void start(Context context, int adType) {
      Intent intent = new Intent(context, AdsActivity.class);
      intent.putExtra(AD_TYPE_KEY, adType);
      // FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context such as the
      // application context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
   }

   private ViewGroup buildLayout() {
      // full-screen frame that centres the ad over the overlay colour
      FrameLayout containerView = new FrameLayout(this);
      containerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      containerView.setForegroundGravity(Gravity.CENTER);
      // Color.parseColor throws IllegalArgumentException unless the overlay string is a form it
      // accepts, such as "#RRGGBB" or "#AARRGGBB".
      containerView.setBackgroundColor(Color.parseColor(adView.getOverlayColor()));
      return containerView;
   }

   @Override public void onAdShow() {

   }

   @Override public void onAdClose() {
      AdRegistry.removeAd(adType);
      finish();
   }

   @Override public void onAdClick() {

   }

   @Override public void onAdComplete() {
      AdRegistry.removeAd(adType);
      finish();
   }

   @Override public void onAdError(Exception error) {

   }

}
