/*
 * Shows a list screen whose body is a XiaoLiangHolder view placed in a FrameLayout. A checkbox
 * toggles and saves a display flag, a back button closes the screen, and a text view opens
 * SearchActivity. initView takes a category id from the launching Intent and stores it in shared
 * preferences under "lie_biao_cateId". init then restores the checkbox from the "pai_lie_fang_shi"
 * preference and wires the listeners, so it depends on the views that initView bound.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.holder.XiaoLiangHolder;

public class LieBiaoActivity extends BaseActivity implements View.OnClickListener{

	private ImageView lie_biao_back_iv;
	private TextView lie_biao_tv_1;
	private CheckBox lie_biao_iv_1;
	private FrameLayout lie_biao_fl;
	private RadioGroup lie_biao_radio;
	private RadioButton lie_biao_rb2;
	private String lie_biao_cateId;
	
	@Override
	protected void initView() {
		setContentView(R.layout.lie_biao_layout);
		// Callers must start this screen with extras, because getExtras() returns null without
		// them and the next line would then throw.
		Bundle bundle = getIntent().getExtras();
		lie_biao_cateId = bundle.getString("lie_biao_cateId");
		ShareUtil.saveStringData(UIUtils.getContext(), "lie_biao_cateId", lie_biao_cateId);
		
		lie_biao_back_iv = (ImageView) findViewById(R.id.lie_biao_back_iv);
		lie_biao_tv_1 = (TextView) findViewById(R.id.lie_biao_tv_1);
		lie_biao_fl = (FrameLayout) findViewById(R.id.lie_biao_fl);
		lie_biao_iv_1 = (CheckBox) findViewById(R.id.lie_biao_iv_ckbox);
		
		// Clearing the frame first keeps exactly one holder view in it.
		lie_biao_fl.removeAllViews();
		lie_biao_fl.addView(new XiaoLiangHolder().getRootView());
	}

	@Override
	protected void init() {
		lie_biao_iv_1.setChecked(ShareUtil.getBooleanData(UIUtils.getContext(), "pai_lie_fang_shi", false));
		lie_biao_iv_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Both branches store the new checked state and then replace the frame content
				// with a freshly built holder; they differ only in the value stored.
				if (isChecked) {
					ShareUtil.saveBooleanData(UIUtils.getContext(), "pai_lie_fang_shi", true);
					lie_biao_fl.removeAllViews();
					lie_biao_fl.addView(new XiaoLiangHolder().getRootView());
					
				}else {
					ShareUtil.saveBooleanData(UIUtils.getContext(), "pai_lie_fang_shi", false);
					lie_biao_fl.removeAllViews();
					lie_biao_fl.addView(new XiaoLiangHolder().getRootView());
				}
			}
		});
		lie_biao_back_iv.setOnClickListener(this);
		lie_biao_tv_1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lie_biao_back_iv:
			finish();
			break;
		case R.id.lie_biao_tv_1:
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
