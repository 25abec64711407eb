/*
 * Downloads an image fully into memory and decodes it as a Bitmap, shrunk by a power of two when a
 * target size is given. display starts the download through DefaultHttpImpl, and the
 * DownloadCallback decodes the bytes it collected. The result goes to OnDisplayListener as a
 * bitmap or as an error. ImageLoader is a lazily created singleton whose single HTTP client is
 * shared by all calls.
 */
package com.jalrelia.adsdk.core.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalrelia.adsdk.core.network.callback.DownloadCallback;
import com.jalrelia.adsdk.core.network.httpimpl.DefaultHttpImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Fetches an image through DefaultHttpImpl and decodes it; the listener is called on the main thread.
 */
public final class ImageLoader {
    private static volatile ImageLoader instance;
    private final IHttp http = new DefaultHttpImpl();

    private ImageLoader() {
    }

    /**
     * Uses double-checked locking on the volatile instance, so concurrent first calls still create
     * exactly one loader.
     */
    public static ImageLoader get(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * width and height are the size the image is shown at; a larger image is scaled down towards it.
     */
    public void display(final String url, final int width, final int height, final OnDisplayListener listener) {
        // The whole body is buffered here, so memory use grows with the image's size.
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        http.download(url, os, new DownloadCallback() {
            @Override
            public void downloadSuccess() {
                Bitmap bitmap = decode(os.toByteArray(), width, height);
                // A download that is not a decodable image yields null, and that is reported as an
                // IOException instead of a success.
                if (bitmap == null) {
                    listener.onLoadError(new IOException("not an image: " + url));
                } else {
                    listener.onDisplay(bitmap);
                }
            }

            @Override
            public void donwload(int progress, int count) {
            }

            @Override
            public void downloadError(Exception e) {
                listener.onLoadError(e);
            }
        });
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with the
     * chosen sample size. A zero or negative width or height keeps the sample at 1 (full size).
     */
    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample while the image halved again still covers the target. For
            // example, 1000x800 shown at 200x200 goes to 2 (500x400), then to 4 (250x200), and
            // stops before 8 (125x100), so it decodes at about 250x200.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public interface OnDisplayListener {
        void onDisplay(Bitmap bitmap);

        void onLoadError(Exception e);
    }
}
