package com.brirozo.zhuangshiyigou.application.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.brirozo.zhuangshiyigou.ui.widget.view.MyGridView;

/**
 * The name the malls and the review page give the grid that shows all its rows: MyGridView.
 */
public class MyGridview extends MyGridView {

	public MyGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
