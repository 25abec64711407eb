/*
 * Shows a full-screen splash ad and then opens MainActivity. The launch happens as soon as the ad
 * closes, or 1.5 seconds after an ad error. Pressing back during the splash cancels any delayed
 * launch and finishes the activity.
 */
package com.draronex.app.mynotes.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.jalrelia.adsdk.ads.SplashAd;
import com.jalrelia.adsdk.core.AdException;
import com.jalrelia.adsdk.core.listen.AdListener;
import com.draronex.app.mynotes.R;
import com.draronex.app.mynotes.base.BaseActivity;

/***
 * app splash activity
 */
public class SplashActivity extends BaseActivity {
    /**
     * Holds the delayed launch posted after an ad error, so that back can cancel it.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler = new Handler();
        initAd();
    }

    /**
     * 初始化splash广告
     */
    private void initAd() {
        // Only the close and error callbacks lead anywhere; load, complete and click do nothing.
        SplashAd.showAd(new SplashAd.Builder(this)
                .setAdListener(new AdListener() {
                    @Override
                    public void onAdLoad() {
                    }

                    @Override
                    public void onAdError(AdException e) {
                        Log.e("SplashActivity", "init ad is error ! \n errorCode : " + e.getErrorCode() + "\t errorMsg : " + e.getMessage());
                        // After an error, MainActivity opens 1500 ms later.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                launcher();
                            }
                        }, 1500);
                    }

                    @Override
                    public void onAdCompleted() {
                    }

                    @Override
                    public void onAdClose() {
                        // A closed ad opens MainActivity at once.
                        launcher();

                    }

                    @Override
                    public void onAdClick() {

                    }
                })
                .build());
    }


    /**
     * 页面跳转
     */
    private void launcher() {
        // Starts MainActivity without calling finish, so this activity stays below it in the task.
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back drops a pending delayed launch, finishes the splash and consumes the key.
            mHandler.removeCallbacksAndMessages(null);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
