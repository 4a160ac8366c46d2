/*
 * Assembles the personal-center screen: it inflates the layout and mounts four holders, for the
 * top title, orders, purse and bottom section, each in its own placeholder frame.
 */
package com.brirozo.zhuangshiyigou.fragment;

import android.view.View;
import android.widget.FrameLayout;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.holder.MyFragmentBottomHolder;
import com.brirozo.zhuangshiyigou.holder.MyOrderHolder;
import com.brirozo.zhuangshiyigou.holder.MyPurseHolder;
import com.brirozo.zhuangshiyigou.holder.MyTopTitleHolder;
import com.brirozo.zhuangshiyigou.ui.widget.LoadingPager;

/**
 * 设置页面
 */

public class SettingFragment extends BaseFragment {

    @Override
    protected View createLoadedView() {
        // The layout must contain all four frames; a null from findViewById would make the
        // following addView throw.
        View view = UIUtils.inflate(R.layout.my_fragment_layout);

        //顶端我的
        FrameLayout my_fragment_fl_1 = (FrameLayout)view.findViewById(R.id.my_fragment_fl_1);
        my_fragment_fl_1.addView(new MyTopTitleHolder().getRootView());

        //我的订单
        FrameLayout my_fragment_fl_2 = (FrameLayout)view.findViewById(R.id.my_fragment_fl_2);
        my_fragment_fl_2.addView(new MyOrderHolder().getRootView());

        //钱包
        FrameLayout my_fragment_fl_3 = (FrameLayout)view.findViewById(R.id.my_fragment_fl_3);
        my_fragment_fl_3.addView(new MyPurseHolder().getRootView());

        //底部
        FrameLayout my_fragment_fl_4 = (FrameLayout)view.findViewById(R.id.my_fragment_fl_4);
        my_fragment_fl_4.addView(new MyFragmentBottomHolder().getRootView());

        return view;
    }

    @Override
    protected LoadingPager.LoadResult Load() {
        // Reports success without loading anything; the holders supply the page content.
        return LoadingPager.LoadResult.SUCCESS;
    }

}
