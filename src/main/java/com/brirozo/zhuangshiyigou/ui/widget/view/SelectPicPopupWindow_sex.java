/*
 * Bottom popup offering two choices and a cancel button, sliding in over a dimmed backdrop. The
 * caller's listener handles both choice buttons. Cancel, or a release above the pop_layout1
 * container, closes the window; the popup itself never records which choice was made.
 */
package com.brirozo.zhuangshiyigou.ui.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brirozo.zhuangshiyigou.R;

public class SelectPicPopupWindow_sex extends PopupWindow {

    private Button cancel;
    private Button button;
    private View mMenuView;
    private Button man;
    private Button woman;

    public SelectPicPopupWindow_sex(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.selctpw_sex, null);

        man = (Button) mMenuView.findViewById(R.id.man);
        woman = (Button) mMenuView.findViewById(R.id.woman);
        // Cancel is handled here by dismissing, while the two choice buttons are left to the
        // caller.
        cancel = (Button) mMenuView.findViewById(R.id.cance);
        //取消按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        man.setOnClickListener(itemsOnClick);
        woman.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // getTop is the container's offset inside mMenuView, the same coordinates as
                // event.getY. With a top of 600, a release at y 300 dismisses and one at 700 does
                // nothing.
                int height = mMenuView.findViewById(R.id.pop_layout1).getTop();
                int y=(int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y<height) {
                        dismiss();
                    }
                }
                // Returns true for every touch, so mMenuView consumes all of them, including those
                // it does not act on.
                return true;
            }
        });

    }

}
