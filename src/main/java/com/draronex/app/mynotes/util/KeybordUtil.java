/*
 * Static helpers that show, detect and hide the soft keyboard for an activity's window. Detection
 * uses window insets from Android 11 on, and a height comparison before that.
 */
package com.draronex.app.mynotes.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeybordUtil {

    /**
     * 让输入框获取焦点并弹出软键盘
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // Making the field focusable, including in touch mode, lets requestFocus succeed. The
        // window's soft input state is set and the input method is also asked directly.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 软键盘是否显示
     */
    public static boolean isSoftShowing(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets insets = decorView.getRootWindowInsets();
            return insets != null && insets.isVisible(WindowInsets.Type.ime());
        }
        // 旧系统：软键盘占去窗口下方一部分可见区域
        int screenHeight = decorView.getHeight();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // The keyboard counts as shown when more than a quarter of the decor height lies below the
        // visible frame. For example, height 2000 with rect.bottom 1200 leaves 800, which exceeds
        // 500.
        return screenHeight - rect.bottom > screenHeight / 4;
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeyboard(Activity activity) {
        // peekDecorView returns null instead of creating a decor view, so a window not yet set up
        // is left alone.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
