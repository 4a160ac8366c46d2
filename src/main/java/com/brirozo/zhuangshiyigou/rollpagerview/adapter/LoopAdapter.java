/*
 * Gives the banner one ImageView per URL, built when the pager asks for a page and filled by Glide
 * using the context passed in, then removed when the pager drops it. Its count is the plain list
 * size and it is not a LoopPagerAdapter. RollPagerView therefore takes that size as the real page
 * count and wraps from the last page to the first itself.
 */
package com.brirozo.zhuangshiyigou.rollpagerview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Banner pages: one image per URL, cropped to fill the pager. RollPagerView turns from the last
 * page back to the first.
 */
public class LoopAdapter extends PagerAdapter {

    private Context context;
    private List<String> imageUrls;

    public LoopAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        // The list is kept, not copied, so it must not be null, and later changes to it show only
        // after notifyDataSetChanged.
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a plain identity check
        // matches a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(imageUrls.get(position)).into(view);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
