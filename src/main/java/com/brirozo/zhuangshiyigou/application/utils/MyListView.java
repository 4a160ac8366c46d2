package com.brirozo.zhuangshiyigou.application.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.brirozo.zhuangshiyigou.ui.widget.view.CustomListView;

/**
 * The name the logistics page gives the list that shows all its rows: CustomListView.
 */
public class MyListView extends CustomListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
