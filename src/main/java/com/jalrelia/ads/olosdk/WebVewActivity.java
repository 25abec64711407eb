/*
 * Opens an http or https URL from the launching intent in a WebView that fills the window, with
 * JavaScript, DOM storage, database, wide viewport and geolocation enabled. Any other URL makes
 * the activity finish at once. start puts the URL and a report URL list into the intent; onCreate
 * reads only the URL.
 */
package com.jalrelia.ads.olosdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

public class WebVewActivity extends Activity {

   private static String URL_KEY = "url";
   private static String REPORT_URL_KEY = "reportUrl";
   private WebView webView;

   @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setTheme(android.R.style.Theme_Light_NoTitleBar);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      // The WebView is built on the application context rather than the activity.
      webView = new WebView(getApplicationContext());
      setContentView(webView);

      Intent intent = getIntent();
      String url = intent.getStringExtra(URL_KEY);
      // isNetworkUrl is false for null, so a missing extra also finishes the activity.
      if (!URLUtil.isNetworkUrl(url)) {
         finish();
         return;
      }

      //更多的WebView配置代码
      configureWebView();

      webView.loadUrl(url);

   }

   /**
    * Unlike AdsActivity.start, no FLAG_ACTIVITY_NEW_TASK is added, so the context is expected to
    * be able to start activities itself.
    */
   public static void start(Context context, String url, ArrayList reportUrl) {
      context.startActivity(
          new Intent(context, WebVewActivity.class).putExtra(URL_KEY, url)
              .putStringArrayListExtra(REPORT_URL_KEY, reportUrl));
   }

   private void configureWebView() {
      WebSettings settings = webView.getSettings();
      settings.setJavaScriptEnabled(true);
      settings.setDomStorageEnabled(true);
      settings.setDatabaseEnabled(true);
      settings.setUseWideViewPort(true);//支持屏幕param
      settings.setGeolocationEnabled(true);
      // GeoPermissionClient receives this activity, and the plain WebViewClient keeps link
      // navigation inside the WebView.
      webView.setWebChromeClient(new GeoPermissionClient(this));
      webView.setWebViewClient(new WebViewClient());
   }
}
