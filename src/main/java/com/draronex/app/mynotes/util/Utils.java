/*
 * Small helpers for timestamps, network state, drawable tinting and Snackbar text color.
 */
package com.draronex.app.mynotes.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.TextView;

import com.draronex.app.mynotes.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {



    public static String getTimeStamp() {
        // Integer division by 1000 drops the milliseconds, e.g. 1700000000123 ms becomes
        // "1700000000".
        Long tsLong = System.currentTimeMillis() / 1000;
        return tsLong.toString();

    }

    public static String getCurrentTime() {
        // Formats with the default locale and time zone, so the date follows the device settings.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        return df.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Returns false for a null context or when there is no active network.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo(); //防空指针
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    public static Drawable tintDrawable(Drawable icon, ColorStateList colors) {
        // 取得原生的drawable
        Drawable drawable = DrawableCompat.wrap(icon);
        // 更换
        DrawableCompat.setTintList(drawable, colors);
        return drawable;
    }

    public static void setSnackbarMessageTextColor(Snackbar snackbar, int color) {
        View v = snackbar.getView();
        // Looks up the message TextView through the design library's snackbar_text id.
        TextView tv = v.findViewById(R.id.snackbar_text);
        tv.setTextColor(color);
    }

}
