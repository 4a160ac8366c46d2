/*
 * Builds a horizontal strip of equal-width title TextViews from a ViewPager's adapter and keeps it
 * in step with the pager both ways: tapping a title calls setCurrentItem, and the pager's
 * page-selected callback recolours the titles. The one page-change listener added to the pager
 * also forwards each callback to an optional delegate set through setOnPageChangeListener.
 * setViewPager reads the adapter's count once, so titles are built for the pages present at that
 * call.
 */
package com.brirozo.zhuangshiyigou.ui.widget.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles for a ViewPager, one per page from the adapter's getPageTitle. Tapping a
 * title shows its page; the current page's title is highlighted.
 */
public class PagerTab extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFFB00020;
    private static final int COLOR_NORMAL = 0xFF333333;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener delegateListener;

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds one title per page of the pager's adapter, which must be set first.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Clears tabs from an earlier call so that child i stays the title of page i, which
        // highlight relies on.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each click listener captures its own page index rather
            // than the changing loop variable.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every title an equal share of the strip; with three
            // pages, each takes one third.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Each callback reads delegateListener when it fires, so the delegate may be set before or
        // after setViewPager. On selection, highlight runs before the delegate is told.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        // The pager reports only changes, so the page current at setup is coloured here.
        highlight(pager.getCurrentItem());
    }

    /**
     * The listener gets the pager's page changes after the tab strip has updated.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    /**
     * Expects every child to be a TextView at its page's index. A current index outside 0 to
     * count-1 leaves every title in the normal colour.
     */
    private void highlight(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == current ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
