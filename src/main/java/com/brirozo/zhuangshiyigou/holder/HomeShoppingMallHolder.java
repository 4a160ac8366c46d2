/*
 * Shows four entry tiles on the home screen and opens a different activity for each tap. initView
 * inflates the layout, finds the furniture, material, company and logistics tiles by id, and makes
 * this holder their shared click listener. onClick then picks the target activity by the tapped
 * view's id. No extras are attached, so each target screen starts without parameters from here.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.FujinWuLiuActivity;
import com.brirozo.zhuangshiyigou.activity.FurnitureShopMallActivity;
import com.brirozo.zhuangshiyigou.activity.MaterialShopMallActivity;
import com.brirozo.zhuangshiyigou.activity.ZhuangShiGongSiActivity;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

public class HomeShoppingMallHolder extends BaseHolder implements View.OnClickListener {
    /**
     * Each tile field is used only inside initView to attach the listener.
     */
    private LinearLayout linearLayout_furniture_shop_mall;
    private LinearLayout linearLayout_material_shop_mall;
    private LinearLayout linearLayout_company_shop_mall;
    private LinearLayout linearLayout_logistics_shop_mal;

    @Override
    protected View initView() {
        // The four ids below must exist in this layout, or findViewById returns null and
        // setOnClickListener throws.
        View view= UIUtils.inflate(R.layout.home_fragment_shoping_mall_layout);
        linearLayout_furniture_shop_mall= (LinearLayout) view.findViewById(R.id.furniture_shop_mall_path);
        linearLayout_furniture_shop_mall.setOnClickListener(this);
        linearLayout_material_shop_mall= (LinearLayout) view.findViewById(R.id.material_shop_mall_path);
        linearLayout_material_shop_mall.setOnClickListener(this);
        linearLayout_company_shop_mall= (LinearLayout) view.findViewById(R.id.company_shop_mall_path);
        linearLayout_company_shop_mall.setOnClickListener(this);
        linearLayout_logistics_shop_mal= (LinearLayout) view.findViewById(R.id.logistics_shop_mall_path);
        linearLayout_logistics_shop_mal.setOnClickListener(this);
        return view;
    }

    /**
     * Empty because the tiles are static.
     */
    @Override
    public void refreshView() {

    }

    @Override
    public void onClick(View v) {
        // For example, a tap on company_shop_mall_path starts ZhuangShiGongSiActivity and a tap on
        // logistics_shop_mall_path starts FujinWuLiuActivity. Any other id falls through without
        // starting anything.
        switch (v.getId()){
            case R.id.furniture_shop_mall_path:
                Intent intent_furnitureShopMall = new Intent(UIUtils.getContext(), FurnitureShopMallActivity.class);
                UIUtils.startActivity(intent_furnitureShopMall);
                break;
            case R.id.material_shop_mall_path:
                Intent intent_materialShopMall = new Intent(UIUtils.getContext(), MaterialShopMallActivity.class);
                UIUtils.startActivity(intent_materialShopMall);
                break;
            case R.id.company_shop_mall_path:
                Intent intent_companyShopMall = new Intent(UIUtils.getContext(), ZhuangShiGongSiActivity.class);
                UIUtils.startActivity(intent_companyShopMall);
                break;
            case R.id.logistics_shop_mall_path:
                Intent intent_logisticsShopMall = new Intent(UIUtils.getContext(), FujinWuLiuActivity.class);
                UIUtils.startActivity(intent_logisticsShopMall);
                break;
        }
    }
}
