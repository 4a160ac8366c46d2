/*
 * Builds the lower menu of the personal page: eight RelativeLayout rows, each opening a different
 * screen when tapped. initView inflates the layout, finds the rows and makes this holder their
 * shared click listener. onClick then maps the tapped row's id to a target activity and any
 * extras. Nothing here reads holder data, so refreshView is left empty.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.EndlessActivity;
import com.brirozo.zhuangshiyigou.activity.ManagementMyAddressActivity;
import com.brirozo.zhuangshiyigou.activity.MyFeedbackActivity;
import com.brirozo.zhuangshiyigou.activity.MyFootActivity;
import com.brirozo.zhuangshiyigou.activity.MyKeepActivity;
import com.brirozo.zhuangshiyigou.activity.SetUpActivity;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

public class MyFragmentBottomHolder extends BaseHolder implements
		View.OnClickListener {

	private RelativeLayout my_bottom_rl_1;
	private RelativeLayout my_bottom_rl_2;
	private RelativeLayout my_bottom_rl_3;
	private RelativeLayout my_bottom_rl_4;
	private RelativeLayout my_bottom_rl_5;
	private RelativeLayout my_bottom_rl_6;
	private RelativeLayout my_bottom_rl_7;
	private RelativeLayout my_bottom_rl_8;

	@Override
	protected View initView() {

		View view = UIUtils.inflate(R.layout.my_fragment_bottom);
		my_bottom_rl_1 = (RelativeLayout) view.findViewById(R.id.my_bottom_rl_1);
		my_bottom_rl_2 = (RelativeLayout) view.findViewById(R.id.my_bottom_rl_2);
		my_bottom_rl_3 = (RelativeLayout) view.findViewById(R.id.my_bottom_rl_3);
		my_bottom_rl_4 = (RelativeLayout) view.findViewById(R.id.my_bottom_rl_4);
		my_bottom_rl_5 = (RelativeLayout) view.findViewById(R.id.my_bottom_rl_5);
		my_bottom_rl_6 = (RelativeLayout) view.findViewById(R.id.my_bottom_rl_6);
		my_bottom_rl_7 = (RelativeLayout) view.findViewById(R.id.my_bottom_rl_7);
		my_bottom_rl_8 = (RelativeLayout) view.findViewById(R.id.my_bottom_rl_8);

		// Registration must follow the lookups above. If a row id were missing from the layout,
		// findViewById would return null and the call here would fail.
		my_bottom_rl_1.setOnClickListener(this);
		my_bottom_rl_2.setOnClickListener(this);
		my_bottom_rl_3.setOnClickListener(this);
		my_bottom_rl_4.setOnClickListener(this);
		my_bottom_rl_5.setOnClickListener(this);
		my_bottom_rl_6.setOnClickListener(this);
		my_bottom_rl_7.setOnClickListener(this);
		my_bottom_rl_8.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView() {

	}

	@Override
	public void onClick(View v) {
		
		Intent intent;
	
		
		// Each case matches one of the eight ids registered in initView. Building an empty Intent
		// and calling setClass, as some cases do, reaches the same target as the two-argument
		// constructor used in others.
		switch (v.getId()) {
		case R.id.my_bottom_rl_1:		//已保存
			intent = new Intent(UIUtils.getContext(),
					MyKeepActivity.class);
			// Rows 1 and 2 open the same MyKeepActivity and differ only in the "id" extra, "all"
			// versus "topay". Any renaming must be matched where MyKeepActivity reads that extra.
			intent.putExtra("id", "all");
			UIUtils.startActivity(intent);
			break;
		case R.id.my_bottom_rl_2: 		//已购买
			intent = new Intent(UIUtils.getContext(),
					MyKeepActivity.class);
			intent.putExtra("id", "topay");
			UIUtils.startActivity(intent);
			break;
			
		case R.id.my_bottom_rl_3:		//我的足迹
			intent = new Intent();
			intent.setClass(UIUtils.getContext(), MyFootActivity.class);
			UIUtils.startActivity(intent); 
			break;
			
		case R.id.my_bottom_rl_4:		//管理收货地址
			 intent = new Intent(UIUtils.getContext(), ManagementMyAddressActivity.class);
			 UIUtils.startActivity(intent);
			break;
			
		case R.id.my_bottom_rl_5:		//黄历
			intent = new Intent(UIUtils.getContext(), EndlessActivity.class);
			// Rows 5 and 6 both open EndlessActivity and differ only in the "title" string extra
			// passed to it.
			intent.putExtra("title", "黄历");
			UIUtils.startActivity(intent);
			break;
			
		case R.id.my_bottom_rl_6:		//计算器
			intent = new Intent(UIUtils.getContext(), EndlessActivity.class);
			intent.putExtra("title", "计算器");
			UIUtils.startActivity(intent);
			break;
		
		case R.id.my_bottom_rl_7:		//意见反馈
			intent = new Intent();
			intent.setClass(UIUtils.getContext(), MyFeedbackActivity.class);
			UIUtils.startActivity(intent);
			break;
			
		case R.id.my_bottom_rl_8:		//设置
			intent = new Intent();
			intent.setClass(UIUtils.getContext(), SetUpActivity.class);
			UIUtils.startActivity(intent);  
			break;


		// Clicks from any view not listed above fall through without navigating.
		default:
			break;
		}
	}

}
