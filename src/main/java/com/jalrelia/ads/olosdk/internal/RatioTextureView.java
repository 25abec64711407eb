/*
 * Measures a TextureView so it keeps the video's aspect ratio inside whatever space the parent
 * offers. Callers set the video size with setVideoSize, which triggers a new measure. A rotation
 * of 90 or 270 degrees swaps the parent's width and height constraints before measuring, so the
 * turned view fits its space.
 */
package com.jalrelia.ads.olosdk.internal;

import android.content.Context;
import android.view.TextureView;

public class RatioTextureView extends TextureView {
    private int videoWidth;
    private int videoHeight;

    public RatioTextureView(Context context) {
        super(context);
    }

    /**
     * Calls requestLayout so onMeasure runs again with the new video dimensions.
     */
    void setVideoSize(int width, int height) {
        if (videoWidth != width && videoHeight != height) {
            this.videoWidth = width;
            this.videoHeight = height;
            this.requestLayout();
        }

    }

    public void setRotation(float rotation) {
        // A new layout is needed because a change to or from 90 or 270 degrees swaps the
        // constraints used in onMeasure.
        if (rotation != this.getRotation()) {
            super.setRotation(rotation);
            this.requestLayout();
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float viewRotation = this.getRotation();
        int newHeightMeasureSpec;
        int newWidthMeasureSpec;
        // Only exact 90 and 270 degree angles swap; any other rotation measures with the specs as
        // given.
        if (viewRotation == 90.0F || viewRotation == 270.0F) {
            newWidthMeasureSpec = heightMeasureSpec;
            newHeightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = newWidthMeasureSpec;
            heightMeasureSpec = newHeightMeasureSpec;
        }

        // These defaults hold only while the video size is unknown (either dimension zero or
        // less), since the block below then overwrites them.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // Both sides fixed: compare the cross products to keep the ratio. For a 1920x1080
            // video in 1080x1080, 1920*1080 exceeds 1080*1080, so width stays 1080 and height
            // becomes 1080*1080/1920, which is 607 after integer division.
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                if (videoWidth * heightSize < videoHeight * widthSize) {
                    width = videoWidth * heightSize / videoHeight;
                    height = heightSize;
                } else if (videoWidth * heightSize > videoHeight * widthSize) {
                    width = widthSize;
                    height = videoHeight * widthSize / videoWidth;
                } else {
                    width = widthSize;
                    height = heightSize;
                }
            } else if (widthMode == MeasureSpec.EXACTLY) {
                width = widthSize;
                height = videoHeight * widthSize / videoWidth;
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    width = videoWidth * heightSize / videoHeight;
                    height = heightSize;
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {
                height = heightSize;
                width = videoWidth * heightSize / videoHeight;
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    width = widthSize;
                    height = videoHeight * widthSize / videoWidth;
                }
            } else {
                width = videoWidth;
                height = videoHeight;
                if (heightMode == MeasureSpec.AT_MOST && videoHeight > heightSize) {
                    width = videoWidth * heightSize / videoHeight;
                    height = heightSize;
                }

                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    width = widthSize;
                    height = videoHeight * widthSize / videoWidth;
                }
            }
        }

        this.setMeasuredDimension(width, height);
    }
}
