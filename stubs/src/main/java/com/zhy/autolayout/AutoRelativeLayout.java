package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A stand-in for AutoLayout's AutoRelativeLayout (not served by any registry): a plain
 * RelativeLayout that layouts can inflate; sizes are taken as written, without design-size scaling.
 */
public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
