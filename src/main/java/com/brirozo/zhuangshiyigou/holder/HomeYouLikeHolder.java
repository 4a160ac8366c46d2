/*
 * Inflates the home screen's you-like layout and returns it as is; nothing is bound and
 * refreshView is a no-op.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.view.View;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

public class HomeYouLikeHolder extends BaseHolder {
    @Override
    protected View initView() {
        View view = UIUtils.inflate(R.layout.home_fragment_you_like_layout2);

        return view;
    }

    @Override
    public void refreshView() {

    }
}
