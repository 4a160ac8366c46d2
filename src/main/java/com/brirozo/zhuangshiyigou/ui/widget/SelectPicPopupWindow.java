package com.brirozo.zhuangshiyigou.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brirozo.zhuangshiyigou.R;

/**
 * Bottom sheet for a new picture: take a photo, pick one from the album, or cancel. All three
 * clicks go to the caller's listener, which dismisses the window. A touch outside also closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated with no parent; width and height are set below.
        View menuView = View.inflate(context, R.layout.select_pic_popup_window, null);
        menuView.findViewById(R.id.select_pic_take_photo).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.select_pic_pick_photo).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.select_pic_cancel).setOnClickListener(itemsOnClick);

        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }
}
