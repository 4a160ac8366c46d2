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
        switch (v.getId()){
            case R.id.furniture_kitchen_path:
                Intent intent_LieBiaoActivity = new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_LieBiaoActivity.putExtra("lie_biao_cateId","222");
                UIUtils.startActivity(intent_LieBiaoActivity);
                break;
            case R.id.furniture_bathroom_path:
                Intent intent_LieBiaoActivity1 = new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_LieBiaoActivity1.putExtra("lie_biao_cateId","27");
                UIUtils.startActivity(intent_LieBiaoActivity1);
                break;
            case R.id.furniture_sitting_path:
                Intent intent_LieBiaoActivity2 = new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_LieBiaoActivity2.putExtra("lie_biao_cateId","132");
                UIUtils.startActivity(intent_LieBiaoActivity2);
                break;
            case R.id.furniture_bedroom_path:
                Intent intent_LieBiaoActivity3 = new Intent(UIUtils.getContext(), LieBiaoActivity.class);
                intent_LieBiaoActivity3.putExtra("lie_biao_cateId","139");
                UIUtils.startActivity(intent_LieBiaoActivity3);
                break;
        }
    }
}
