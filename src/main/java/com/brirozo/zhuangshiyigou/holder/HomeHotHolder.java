/*
 * Supplies the home screen's hot section as a fixed inflated layout; initView keeps the view in a
 * field and refreshView changes nothing.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.view.View;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

public class HomeHotHolder extends BaseHolder {
    private View view;

    @Override
    protected View initView() {
        view= UIUtils.inflate(R.layout.home_fragment_hot_layout);
        return view;
    }

    @Override
    public void refreshView() {

    }
}
