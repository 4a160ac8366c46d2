/*
 * Inflates a grid of four material category entries and turns each tap into a jump to
 * LieBiaoActivity with a fixed category id. initView looks up the four LinearLayouts and registers
 * the holder itself as their click listener, so onClick is the only place navigation happens.
 * refreshView has nothing to update because the layout carries no data.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.LieBiaoActivity;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

public class MaterialShopMallCategoryHolder extends BaseHolder implements
		View.OnClickListener {

	private LinearLayout linearLayout_material_hardware_path;
	private LinearLayout linearLayout_material_light_path;
	private LinearLayout linearLayout_material_wallpaper_path;
	private LinearLayout linearLayout_material_bathroom_path;

	@Override
	protected View initView() {

		View view = UIUtils.inflate(R.layout.material_shop_mall_category_layout);
		linearLayout_material_hardware_path = (LinearLayout) view.findViewById(R.id.material_hardware_path);
		linearLayout_material_hardware_path.setOnClickListener(this);
		
		linearLayout_material_light_path = (LinearLayout) view.findViewById(R.id.material_light_path);
		linearLayout_material_light_path.setOnClickListener(this);
		
		linearLayout_material_wallpaper_path = (LinearLayout) view.findViewById(R.id.material_wallpaper_path);
		linearLayout_material_wallpaper_path.setOnClickListener(this);
		
		linearLayout_material_bathroom_path = (LinearLayout) view.findViewById(R.id.material_bathroom_path);
		linearLayout_material_bathroom_path.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void refreshView() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on the clicked view's resource id, and the cases differ only in the category
		// id string. A new entry needs three things: a view id in the layout, a listener
		// registration in initView and a case here.
		switch (v.getId()) {
		case R.id.material_hardware_path:
			intent = new Intent(UIUtils.getContext(), LieBiaoActivity.class);
			// The id goes as a String extra under "lie_biao_cateId", so the receiving activity
			// must read it with the same key and as a String.
			intent.putExtra("lie_biao_cateId", "267");
			UIUtils.startActivity(intent);
			break;
		case R.id.material_light_path:
			intent = new Intent(UIUtils.getContext(), LieBiaoActivity.class);
			intent.putExtra("lie_biao_cateId", "97");
			UIUtils.startActivity(intent);
			break;
		case R.id.material_wallpaper_path:
			intent = new Intent(UIUtils.getContext(), LieBiaoActivity.class);
			intent.putExtra("lie_biao_cateId", "100");
			UIUtils.startActivity(intent);
			break;
		case R.id.material_bathroom_path:
			intent = new Intent(UIUtils.getContext(), LieBiaoActivity.class);
			intent.putExtra("lie_biao_cateId", "31");
			UIUtils.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
