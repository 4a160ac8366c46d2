/*
 * Shows four room-category entries, each opening LieBiaoActivity with the extra "lie_biao_cateId"
 * set to a fixed id string. Beyond the four view references it holds no state, and refreshView
 * does nothing.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.LieBiaoActivity;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

public class FurnitureShopMallCategoryHolder extends BaseHolder implements View.OnClickListener {
    private LinearLayout linearLayout_furniture_kitchen_path;
    private LinearLayout linearLayout_furniture_bathroom_path;
    private LinearLayout linearLayout_furniture_sitting_path;
    private LinearLayout linearLayout_furniture_bedroom_path;

    @Override
    protected View initView() {
        View view = UIUtils.inflate(R.layout.furniture_shop_mall_category_layout);
        linearLayout_furniture_kitchen_path = (LinearLayout)view.findViewById(R.id.furniture_kitchen_path);
        linearLayout_furniture_kitchen_path.setOnClickListener(this);
        linearLayout_furniture_bathroom_path = (LinearLayout)view.findViewById(R.id.furniture_bathroom_path);
        linearLayout_furniture_bathroom_path.setOnClickListener(this);
        linearLayout_furniture_sitting_path = (LinearLayout)view.findViewById(R.id.furniture_sitting_path);
        linearLayout_furniture_sitting_path.setOnClickListener(this);
        linearLayout_furniture_bedroom_path = (LinearLayout)view.findViewById(R.id.furniture_bedroom_path);
        linearLayout_furniture_bedroom_path.setOnClickListener(this);
        return view;
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onClick(View v) {
        // Every branch builds a new Intent that differs only in the id value; an unmatched id
        // starts nothing.
        switch (v.getId()){
            case R.id.furniture_kitchen_path:
                Intent intent_kitchen = new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_kitchen.putExtra("lie_biao_cateId","222");
                UIUtils.startActivity(intent_kitchen);
                break;
            case R.id.furniture_bathroom_path:
                Intent intent_bathroom = new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_bathroom.putExtra("lie_biao_cateId","27");
                UIUtils.startActivity(intent_bathroom);
                break;
            case R.id.furniture_sitting_path:
                Intent intent_sitting = new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_sitting.putExtra("lie_biao_cateId","132");
                UIUtils.startActivity(intent_sitting);
                break;
            case R.id.furniture_bedroom_path:
                Intent intent_bedroom = new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_bedroom.putExtra("lie_biao_cateId","139");
                UIUtils.startActivity(intent_bedroom);
                break;
        }
    }
}
