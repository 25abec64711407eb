/*
 * Shows pages in a ViewPager that loops, with a row of dots along the bottom marking the current
 * page. setAdapter wraps the given adapter in LoopPageAdapter, builds one dot per page and, for
 * two or more pages, starts in the middle of the looped range and auto-advances every three
 * seconds. Touch pauses auto-scrolling while the finger moves and restarts it on release.
 * Detaching from the window cancels it.
 */
package com.jalrelia.ads.olosdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrelia.adsdk.core.viewcompat.SelectorFactory;

public class DotViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    private ViewPager viewPager;
    private DotIndicator dotIndicator;

    /**
     * Real page count, used to map looped positions back to a dot index.
     */
    private int pageCount;

    /**
     * A 20dp strip at the bottom that holds the dots.
     */
    private int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
            getResources().getDisplayMetrics());

    private AutoScrollTask autoScrollTask;

    public DotViewPager(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        dotIndicator = new DotIndicator(context);
        // viewPager
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(viewPager, params);
        // indicator
        params = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        this.addView(dotIndicator, params);
    }

    public final void setAdapter(PagerAdapter adapter) {
        // The pager receives the looping wrapper, while the dot count and pageCount come from the
        // real adapter.
        viewPager.setAdapter(new LoopPageAdapter(adapter));
        pageCount = adapter.getCount();
        // one round dot per page
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            StateListDrawable dotDrawable = SelectorFactory.newShapeSelector().setShape(GradientDrawable.OVAL)
                    .setDefaultBgColor(Color.BLACK).setSelectedBgColor(Color.RED).create();
            View dot = new View(dotIndicator.getContext());
            dot.setBackgroundDrawable(dotDrawable);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(DotIndicator.size,
                    DotIndicator.size);
            // Only dots after the first get a left margin, so gaps fall between dots and not
            // before the first one.
            if (i > 0) {
                dotParams.leftMargin = DotIndicator.spacing;
            }
            dotIndicator.addView(dot, dotParams);
        }
        dotIndicator.setGravity(Gravity.CENTER);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnTouchListener(this);
        dotIndicator.select(0);

        if (pageCount > 1) {
            // Starting at a multiple of the page count lets the user scroll backwards and still
            // lands on page 0: with 3 pages the start is 3000, and 3000 % 3 is 0.
            viewPager.setCurrentItem(adapter.getCount() * 1000);
            startAutoScroll();
        }
    }

    private void startAutoScroll() {
        // Removing any pending task first keeps at most one auto-scroll chain running.
        stopAutoScroll();
        autoScrollTask = new AutoScrollTask();
        postDelayed(autoScrollTask, 3000);
    }

    private void stopAutoScroll() {
        if (autoScrollTask != null) {
            removeCallbacks(autoScrollTask);
            autoScrollTask = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Maps the looped position to a dot: with 3 pages, position 3004 selects dot 1.
        dotIndicator.select(position % pageCount);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            stopAutoScroll();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            startAutoScroll();
        }
        // Returning false leaves the ViewPager to handle the touch, so swiping still works while
        // auto-scroll is paused.
        return false;
    }

    final class AutoScrollTask implements Runnable {
        private DotViewPager owner = DotViewPager.this;

        @Override
        public final void run() {
            owner.viewPager.setCurrentItem(owner.viewPager.getCurrentItem() + 1);
            // Re-posts itself, so pages advance every 3000 ms until stopAutoScroll removes the
            // callback.
            owner.postDelayed(this, 3000);
        }
    }
}
