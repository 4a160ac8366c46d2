package com.brirozo.zhuangshiyigou.rollpagerview.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brirozo.zhuangshiyigou.rollpagerview.RollPagerView;

/**
 * A PagerAdapter that repeats its real pages without end: the pager sees a very large count, and
 * page position maps to real page position % getRealCount().
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    private RollPagerView viewPager;

    public LoopPagerAdapter(RollPagerView viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * The view of real page position (0 to getRealCount()-1).
     */
    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount() <= 0 ? 0 : Integer.MAX_VALUE;
    }

    /**
     * The real count may have changed, so the banner's dots and start page are set again.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        viewPager.initHint();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
