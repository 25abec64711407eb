/*
 * Wraps a page adapter so a ViewPager can scroll through its pages without an end. With two or
 * more pages it reports a huge count and maps each position back onto the real pages with a
 * remainder.
 */
package com.jalrelia.ads.olosdk.widget;

import android.support.annotation.Keep;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

@Keep
public class LoopPageAdapter extends PagerAdapter {

    private PagerAdapter adapter;

    public LoopPageAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        // Fewer than two pages keeps the real count, so a single page does not loop.
        return adapter.getCount() < 2 ? adapter.getCount() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 5002 with 5 real pages asks the wrapped adapter for page 2.
        return adapter.instantiateItem(container, position % adapter.getCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position, object);
    }
}
