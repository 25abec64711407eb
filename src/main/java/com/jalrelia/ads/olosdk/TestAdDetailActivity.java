/*
 * Debug screen showing the configured ad request URL and app ID, plus the event type, clickability
 * and impression and click report lists of an AdModel passed in the intent. Each line is appended
 * as HTML markup to a TextView, then parsed once with Html.fromHtml so the red labels render, and
 * the text is made scrollable.
 */
package com.jalrelia.ads.olosdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.jalrelia.adsdk.core.config.Config;
import com.jalrelia.adsdk.core.model.AdModel;

public class TestAdDetailActivity extends Activity {
   @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setTitle("广告详情");
      setTheme(android.R.style.Theme_Light);
      // The "admodel" extra must hold an AdModel; if it is missing this is null and the eventKey
      // read below throws NullPointerException.
      AdModel adModel = (AdModel) getIntent().getSerializableExtra("admodel");

      TextView textView = new TextView(this);
      textView.setTextColor(Color.BLACK);
      textView.append("<font color='red'>广告请求地址：</font>"+Config.get().getAdUrl());
      textView.append("<br/><font color='red'>appid：</font>"+Config.get().getAppId());

      String adType;
      // eventKey 1 and 2 each get their own label; every other value, including 0, falls through
      // to the last label.
      if(adModel.getEventDataBean().event.eventKey == 1){
         adType = "点击展示广告";
      }else if(adModel.getEventDataBean().event.eventKey == 2){
         adType = "点击下载广告";
      } else{
         adType = "点击激活广告";
      }
      textView.append("<br/><font color='red'>广告类型：</font>" + adType);
      // The clickable flag prints true only when eventKey is 1.
      textView.append(String.format("<br/><font color='red'>是否可以点击："
                                        + "</font>%b<br/>",
          adModel.getEventDataBean().event.eventKey == 1));
      textView.append(String.format("<font color='red'>显示上报地址" + "</font><br/>"));
      textView.append(adModel.getEventDataBean().impression.toString());
      textView.append(String.format("<br/><font color='red'>点击上报地址" + "</font><br/>"));
      textView.append(adModel.getEventDataBean().click.toString());

      // Until this parse, the tags sit in the view as literal text; parsing the whole string
      // replaces it with styled spans.
      Spanned text = Html.fromHtml(textView.getText().toString());
      textView.setText(text);
      textView.setMovementMethod(ScrollingMovementMethod.getInstance());
      setContentView(textView);
   }
}
