package com.draronex.app.mynotes.view.topsnackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short message bar shown at the top of a view's window, over its content. Durations are given
 * as Snackbar's: LENGTH_SHORT (-1), LENGTH_LONG (0), LENGTH_INDEFINITE (-2) or milliseconds.
 */
public class TopSnackBar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final int SHORT_DURATION_MS = 1500;
    private static final int LONG_DURATION_MS = 2750;

    /** Tags the bar, so that a new bar replaces the one still showing in the same window. */
    private static final String BAR_TAG = "top_snack_bar";

    private final FrameLayout mParent;
    private final TextView mView;
    private final int mDuration;

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private TopSnackBar(FrameLayout parent, String text, int duration) {
        mParent = parent;
        mDuration = duration;
        float density = parent.getResources().getDisplayMetrics().density;
        int padding = (int) (14 * density);
        mView = new TextView(parent.getContext());
        mView.setTag(BAR_TAG);
        mView.setText(text);
        mView.setTextColor(Color.WHITE);
        mView.setTextSize(14);
        mView.setBackgroundColor(0xFF323232);
        mView.setPadding(padding + padding, padding, padding + padding, padding);
    }

    /**
     * view is any view in the window that should show the bar, e.g. the focused one.
     */
    public static TopSnackBar make(View view, String text, int duration) {
        FrameLayout parent = findParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No window content found from the given view.");
        }
        return new TopSnackBar(parent, text, duration);
    }

    /**
     * The window's content frame, whose top is the top of the window below the status bar.
     */
    private static FrameLayout findParent(View view) {
        if (view == null) {
            return null;
        }
        View root = view.getRootView();
        View content = root.findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            return (FrameLayout) content;
        }
        return root instanceof FrameLayout ? (FrameLayout) root : null;
    }

    public void show() {
        View showing = mParent.findViewWithTag(BAR_TAG);
        if (showing != null) {
            mParent.removeView(showing);
        }
        mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (mDuration != LENGTH_INDEFINITE) {
            int time = mDuration == LENGTH_SHORT ? SHORT_DURATION_MS
                    : mDuration == LENGTH_LONG ? LONG_DURATION_MS : mDuration;
            mView.postDelayed(mDismissRunnable, time);
        }
    }

    public void dismiss() {
        mView.removeCallbacks(mDismissRunnable);
        mParent.removeView(mView);
    }
}
