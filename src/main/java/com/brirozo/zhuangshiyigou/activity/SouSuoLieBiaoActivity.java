/*
 * Search-results screen. It takes the search word from the intent extras, stores it in shared
 * preferences and fills a frame with the root view of a new XiaoLiangHolder1. A checkbox whose
 * state is kept under pai_lie_fang_shi2 rebuilds that holder on every change, the title text
 * returns to SearchActivity and the back image closes the screen. init uses the views that
 * initView looks up, so initView must run first.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.holder.XiaoLiangHolder1;

public class SouSuoLieBiaoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView lie_biao_back_iv;
	private TextView lie_biao_tv_1;
	private FrameLayout lie_biao_fl;
	private RadioGroup lie_biao_radio;
	private CheckBox lie_biao_iv_ckbox;
	private String searchWordString;

	@Override
	protected void initView() {
		setContentView(R.layout.lie_biao_layout);
		// getExtras() is dereferenced directly, so the activity must be started with extras; the
		// word is saved before the holder below is created.
		searchWordString =  getIntent().getExtras().getString("searchWordString");
		ShareUtil.saveStringData(UIUtils.getContext(), "searchWordString", searchWordString);
		lie_biao_back_iv =  (ImageView)findViewById(R.id.lie_biao_back_iv);
		lie_biao_tv_1 = (TextView)findViewById(R.id.lie_biao_tv_1);
		lie_biao_fl = (FrameLayout)findViewById(R.id.lie_biao_fl);
		lie_biao_iv_ckbox = (CheckBox)findViewById(R.id.lie_biao_iv_ckbox);
		lie_biao_fl.removeAllViews();
		lie_biao_fl.addView(new XiaoLiangHolder1().getRootView());
	}

	@Override
	protected void init() {
		lie_biao_back_iv.setOnClickListener(this);
		lie_biao_tv_1.setOnClickListener(this);
		// The stored state is applied before the listener is attached, so restoring it does not
		// trigger a rebuild.
		lie_biao_iv_ckbox.setChecked(ShareUtil.getBooleanData(UIUtils.getContext(), "pai_lie_fang_shi2", false));
		lie_biao_iv_ckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//设置标志位
				// The two branches differ only in the saved flag. The holder is rebuilt after
				// saving, so each new one is created with the flag already stored.
				if(isChecked){
					ShareUtil.saveBooleanData(UIUtils.getContext(), "pai_lie_fang_shi2", true);  
					lie_biao_fl.removeAllViews();
					lie_biao_fl.addView(new XiaoLiangHolder1().getRootView());
				}else{
					ShareUtil.saveBooleanData(UIUtils.getContext(), "pai_lie_fang_shi2", false);  
					lie_biao_fl.removeAllViews();
					lie_biao_fl.addView(new XiaoLiangHolder1().getRootView());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lie_biao_tv_1:
			// This screen finishes after starting SearchActivity, so it does not stay behind it on
			// the back stack.
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.lie_biao_back_iv:
			this.finish();
			break;
		default:
			break;
		}
	}
}
