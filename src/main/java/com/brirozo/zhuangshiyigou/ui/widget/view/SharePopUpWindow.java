/*
 * Full-width share sheet with six target rows and a cancel label. Every target row forwards to the
 * single listener passed in, which must tell them apart by view id. Only cancel is handled here,
 * by dismissing the window. The fully transparent background lets the inflated layout supply all
 * visible styling.
 */
package com.brirozo.zhuangshiyigou.ui.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

public class SharePopUpWindow  extends PopupWindow {

    private final View sharePopWindown;

    private final RelativeLayout share_wechat;
    private final RelativeLayout share_peng_you_quan;
    private final RelativeLayout share_xin_lang;
    private final RelativeLayout share_qq;
    private final RelativeLayout share_qq_zone;
    private final RelativeLayout share_copy_href;
    private final TextView share_cancel;

    /**
     * itemClick receives clicks from all six rows and is responsible for dismissing the popup
     * after a choice if that is wanted.
     */
    public SharePopUpWindow(Context context, View.OnClickListener itemClick){
        super(context);

        // Inflated through UIUtils, not with the passed context, so the context is only used by
        // the PopupWindow superclass.
        sharePopWindown = UIUtils.inflate(R.layout.detail_goods_share_pop);

        share_wechat = (RelativeLayout) sharePopWindown.findViewById(R.id.share_wechat);
        share_peng_you_quan = (RelativeLayout) sharePopWindown.findViewById(R.id.share_peng_you_quan);
        share_xin_lang = (RelativeLayout) sharePopWindown.findViewById(R.id.share_xin_lang);
        share_qq = (RelativeLayout) sharePopWindown.findViewById(R.id.share_qq);
        share_qq_zone= (RelativeLayout) sharePopWindown.findViewById(R.id.share_qq_zone);
        share_copy_href= (RelativeLayout) sharePopWindown.findViewById(R.id.share_copy_href);
        share_cancel = (TextView)sharePopWindown.findViewById(R.id.share_cancel);
        share_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        share_wechat.setOnClickListener(itemClick);
        share_peng_you_quan.setOnClickListener(itemClick);
        share_xin_lang.setOnClickListener(itemClick);
        share_qq.setOnClickListener(itemClick);
        share_qq_zone.setOnClickListener(itemClick);
        share_copy_href.setOnClickListener(itemClick);

        //设置弹出窗体的View
        this.setContentView(sharePopWindown);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus the non-null background below lets the back key and outside touches close
        // the sheet.
        this.setFocusable(true);

        //设置弹出窗体的背景(透明)
        this.setBackgroundDrawable(new ColorDrawable(0x00ffffff));

    }

}
