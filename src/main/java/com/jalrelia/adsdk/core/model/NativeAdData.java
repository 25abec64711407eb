package com.jalrelia.adsdk.core.model;

import android.view.MotionEvent;
import android.view.View;

import com.jalrelia.adsdk.core.interfaces.INativeAdView;

import java.util.List;

/**
 * A loaded native ad as the app gets it: the images to draw, and bindAdView for the app's view,
 * whose touches are recorded, whose show is reported and whose tap is the ad's click.
 */
public class NativeAdData {

    private final AdModel adModel;
    private final OnAdShowListener showListener;
    private final OnClickEventListener eventListener = new OnClickEventListener();
    private INativeAdView adView;

    public NativeAdData(AdModel adModel, OnAdShowListener showListener) {
        this.adModel = adModel;
        this.showListener = showListener;
    }

    public String getImageUrl() {
        return adModel.getAdInfo().media;
    }

    public List<String> getImageUrls() {
        return adModel.getAdInfo().nativeImgs;
    }

    /**
     * The view must be a View; the show is reported once it has been attached and laid out.
     */
    public void bindAdView(INativeAdView adView) {
        this.adView = adView;
        View view = (View) adView;
        view.setOnTouchListener(eventListener);
        view.setOnClickListener(eventListener);
        view.post(new Runnable() {
            @Override
            public void run() {
                showListener.onAdShow();
            }
        });
    }

    public OnClickEventListener getEventListener() {
        return eventListener;
    }

    public INativeAdView getAdView() {
        return adView;
    }

    public interface OnAdShowListener {
        void onAdShow();

        void onAdClick();
    }

    /**
     * Keeps where the last touch went down and up, and passes a tap on to the ad's click.
     */
    public class OnClickEventListener implements View.OnTouchListener, View.OnClickListener {
        public int downX;
        public int downY;
        public int upX;
        public int upY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = (int) event.getX();
                downY = (int) event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                upX = (int) event.getX();
                upY = (int) event.getY();
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            showListener.onAdClick();
        }
    }
}
