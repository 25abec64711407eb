package com.jalrelia.ads.olosdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.LinearLayout;

/**
 * A row of page dots; DotViewPager adds one dot per page, and select marks one dot alone as
 * selected.
 */
public class DotIndicator extends LinearLayout {

    /**
     * Dot diameter, 8dp in pixels.
     */
    public static int size = dp(8);
    /**
     * Gap before each dot after the first, 6dp in pixels.
     */
    public static int spacing = dp(6);

    public DotIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    private static int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                Resources.getSystem().getDisplayMetrics());
    }

    public final void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
