/*
 * Builds a banner from a ViewPager with a dot row on top, held in a RelativeLayout, and turns
 * pages with a Runnable that reposts itself on the view's own queue. setAdapter sets the dots and
 * the start page through initHint and then calls startPlay. The task is posted only while the view
 * has a window, so attaching starts it and detaching cancels it. A page listener maps each pager
 * position to a real page, which is how the huge positions of a looping adapter land on a small
 * row of dots.
 */
package com.brirozo.zhuangshiyigou.rollpagerview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirozo.zhuangshiyigou.rollpagerview.adapter.LoopPagerAdapter;

/**
 * A banner: a ViewPager that turns to the next page every play delay while the view is attached,
 * with a row of dots at the bottom marking the current page. The last page is followed by the
 * first; a LoopPagerAdapter pages on without end.
 */
public class RollPagerView extends RelativeLayout {

    private ViewPager viewPager;
    private DotHintView hintView;
    private int delay;

    /**
     * Moves one page on and posts itself again even when there is one page or none, so a count
     * that grows later still gets turned; with count 3 and page 2 showing, next is 3, not below 3,
     * so the pager goes back to 0.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < count ? next : 0);
            }
            postDelayed(this, delay);
        }
    };

    /**
     * Only the XML constructor exists; the pager is added before the dots, so the dots draw over
     * its bottom edge.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        hintView = new DotHintView(context);
        LayoutParams hintParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        hintParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(hintView, hintParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int real = getRealCount();
                if (real > 0) {
                    // With 4 real pages and position 1073741821, 1073741821 % 4 is 1, so the
                    // second dot lights.
                    hintView.setCurrent(position % real);
                }
            }
        });
    }

    /**
     * Milliseconds between page turns; 0 or less stops the turning.
     */
    public void setPlayDelay(int delay) {
        this.delay = delay;
        startPlay();
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        initHint();
        startPlay();
    }

    /**
     * Sets one dot per real page and moves to the first real page; a LoopPagerAdapter starts in
     * the middle of its range, so it can also be swiped backwards.
     */
    public void initHint() {
        int real = getRealCount();
        hintView.initView(real, Gravity.CENTER);
        if (real > 0 && viewPager.getAdapter() instanceof LoopPagerAdapter) {
            int middle = viewPager.getAdapter().getCount() / 2;
            // With Integer.MAX_VALUE pages, middle is 1073741823; for 4 real pages middle % 4 is
            // 3, so the pager starts at 1073741820, which maps to real page 0.
            viewPager.setCurrentItem(middle - middle % real, false);
        } else {
            viewPager.setCurrentItem(0, false);
        }
        // The dot is set directly because the pager sends no page-selected event when it stays on
        // the item it already shows.
        hintView.setCurrent(0);
    }

    private int getRealCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        if (adapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) adapter).getRealCount();
        }
        return adapter.getCount();
    }

    private void startPlay() {
        // Removing first keeps at most one turn queued however often this is called; with no
        // window token the view is detached, and onAttachedToWindow starts the turning later.
        removeCallbacks(playTask);
        if (delay > 0 && viewPager.getAdapter() != null && getWindowToken() != null) {
            postDelayed(playTask, delay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    /**
     * The indicator: one small round dot per page, the current one white, the others grey.
     */
    private static class DotHintView extends LinearLayout implements HintView {

        private static final int COLOR_CURRENT = 0xFFFFFFFF;
        /**
         * An alpha of 0x88 makes the grey dots partly see-through.
         */
        private static final int COLOR_OTHER = 0x88888888;

        DotHintView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            int padding = dp(8);
            setPadding(padding, padding, padding, padding);
        }

        @Override
        public void initView(int length, int gravity) {
            removeAllViews();
            setGravity(gravity);
            for (int i = 0; i < length; i++) {
                View dot = new View(getContext());
                // Each dot gets its own drawable, so setCurrent can recolour one dot without
                // changing the rest.
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(COLOR_OTHER);
                dot.setBackground(shape);
                LayoutParams params = new LayoutParams(dp(8), dp(8));
                params.setMargins(dp(4), 0, dp(4), 0);
                addView(dot, params);
            }
        }

        @Override
        public void setCurrent(int current) {
            for (int i = 0; i < getChildCount(); i++) {
                // Relies on initView having given every child a GradientDrawable; an index outside
                // 0 to count-1 leaves all the dots grey.
                GradientDrawable shape = (GradientDrawable) getChildAt(i).getBackground();
                shape.setColor(i == current ? COLOR_CURRENT : COLOR_OTHER);
            }
        }

        private int dp(int value) {
            // Adding 0.5 rounds before truncation: at density 1.5, dp(8) is 12.5, which truncates
            // to 12.
            return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
