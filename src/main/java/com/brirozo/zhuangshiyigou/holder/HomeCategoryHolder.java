/*
 * Builds a grid of eight category tiles for the home screen and turns a tap on any tile into a
 * launch of the list screen. initView inflates the layout, looks up each tile by id and registers
 * this holder as the one click listener for all of them. onClick then branches on the tapped
 * view's id, starts LieBiaoActivity and passes that tile's category id as the string extra
 * lie_biao_cateId. refreshView does nothing, so the tiles never change after inflation.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.LieBiaoActivity;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

/**
 * Acts as its own click listener, so every tile routes through the single onClick below.
 */
public class HomeCategoryHolder extends BaseHolder implements View.OnClickListener {

    /**
     * References to the eight tiles, used only inside initView to attach the shared listener.
     */
    private LinearLayout linearLayout_hot_good_chair;
    private LinearLayout linearLayout_hot_good_table;
    private LinearLayout linearLayout_hot_good_bed;
    private LinearLayout linearLayout_hot_good_bookcase;
    private LinearLayout linearLayout_hot_good_tea;
    private LinearLayout linearLayout_hot_good_box;
    private LinearLayout linearLayout_hot_good_wardrobe;
    private LinearLayout linearLayout_hot_good_sofa;

    @Override
    protected View initView() {
        // Every lookup below must find its id in this layout; a missing id yields null and the
        // following setOnClickListener call throws NullPointerException.
        View view = UIUtils.inflate(R.layout.home_fragment_category_layout);
        linearLayout_hot_good_chair= (LinearLayout) view.findViewById(R.id.hot_good_chair);
        linearLayout_hot_good_chair.setOnClickListener(this);
        linearLayout_hot_good_table= (LinearLayout) view.findViewById(R.id.hot_good_table);
        linearLayout_hot_good_table.setOnClickListener(this);
        linearLayout_hot_good_bed= (LinearLayout) view.findViewById(R.id.hot_good_bed);
        linearLayout_hot_good_bed.setOnClickListener(this);
        linearLayout_hot_good_bookcase= (LinearLayout) view.findViewById(R.id.hot_good_bookcase);
        linearLayout_hot_good_bookcase.setOnClickListener(this);
        linearLayout_hot_good_tea= (LinearLayout) view.findViewById(R.id.hot_good_tea);
        linearLayout_hot_good_tea.setOnClickListener(this);
        linearLayout_hot_good_box= (LinearLayout) view.findViewById(R.id.hot_good_box);
        linearLayout_hot_good_box.setOnClickListener(this);
        linearLayout_hot_good_wardrobe= (LinearLayout) view.findViewById(R.id.hot_good_wardrobe);
        linearLayout_hot_good_wardrobe.setOnClickListener(this);
        linearLayout_hot_good_sofa= (LinearLayout) view.findViewById(R.id.hot_good_sofa);
        linearLayout_hot_good_sofa.setOnClickListener(this);
        return view;
    }

    /**
     * Left empty because the tiles carry no data to refresh.
     */
    @Override
    public void refreshView() {

    }

    @Override
    public void onClick(View v) {
        // Each case maps one tile id to a fixed category id sent as a string. For example, a tap
        // on hot_good_bed starts LieBiaoActivity with lie_biao_cateId set to "139". A view id with
        // no case falls through and nothing starts.
        switch (v.getId()){
            case R.id.hot_good_chair:
                // Each intent is built with the context from UIUtils.getContext and handed to
                // UIUtils.startActivity, so no activity reference is needed here.
                Intent intent_chair= new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_chair.putExtra("lie_biao_cateId","174");
                UIUtils.startActivity(intent_chair);
                break;
            case R.id.hot_good_table:
                Intent intent_table= new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_table.putExtra("lie_biao_cateId","173");
                UIUtils.startActivity(intent_table);
                break;
            case R.id.hot_good_bed:
                Intent intent_bed= new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_bed.putExtra("lie_biao_cateId","139");
                UIUtils.startActivity(intent_bed);
                break;
            case R.id.hot_good_bookcase:
                Intent intent_bookcase= new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_bookcase.putExtra("lie_biao_cateId","149");
                UIUtils.startActivity(intent_bookcase);
                break;
            case R.id.hot_good_box:
                Intent intent_box= new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_box.putExtra("lie_biao_cateId","141");
                UIUtils.startActivity(intent_box);
                break;
            case R.id.hot_good_sofa:
                Intent intent_sofa= new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_sofa.putExtra("lie_biao_cateId","130");
                UIUtils.startActivity(intent_sofa);
                break;
            case R.id.hot_good_wardrobe:
                Intent intent_wardrobe= new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_wardrobe.putExtra("lie_biao_cateId","142");
                UIUtils.startActivity(intent_wardrobe);
                break;
            case R.id.hot_good_tea:
                Intent intent_tea= new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_tea.putExtra("lie_biao_cateId","131");
                UIUtils.startActivity(intent_tea);
                break;
        }
    }
}
