/*
 * Shows a long-duration toast with the given text.
 */
package com.draronex.app.mynotes.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void msg(String content, Context context){
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }
}
