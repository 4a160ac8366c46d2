/*
 * Builds the wallet section of the personal page: four rows that each open one wallet screen,
 * namely balance, transaction records, rebate records and bank cards. The holder finds the rows in
 * initView and becomes their click listener. onClick maps each row id to its activity without
 * passing any extras.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.MyBalanceActivity;
import com.brirozo.zhuangshiyigou.activity.MyBankCardActivity;
import com.brirozo.zhuangshiyigou.activity.MyReturnRecordActivity;
import com.brirozo.zhuangshiyigou.activity.MyTransactionRecordActivity;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

//我的钱包
public class MyPurseHolder extends BaseHolder implements View.OnClickListener {

	private RelativeLayout my_purse_rl_1;
	private RelativeLayout my_purse_rl_2;
	private RelativeLayout my_purse_rl_3;
	private RelativeLayout my_purse_rl_4;

	@Override
	protected View initView() {

		View view = UIUtils.inflate(R.layout.my_fragment_purse);
		my_purse_rl_1 = (RelativeLayout) view
				.findViewById(R.id.my_purse_rl_1);
		my_purse_rl_2 = (RelativeLayout) view
				.findViewById(R.id.my_purse_rl_2);
		my_purse_rl_3 = (RelativeLayout) view
				.findViewById(R.id.my_purse_rl_3);
		my_purse_rl_4 = (RelativeLayout) view
				.findViewById(R.id.my_purse_rl_4);

		// All four rows share this one listener, so onClick below needs a case for each id
		// registered here. Without one, the tap falls into the default branch and does nothing.
		my_purse_rl_1.setOnClickListener(this);
		my_purse_rl_2.setOnClickListener(this);
		my_purse_rl_3.setOnClickListener(this);
		my_purse_rl_4.setOnClickListener(this);

		return view;
	}

	@Override
	public void refreshView() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.my_purse_rl_1:	//查看我的余额
			// None of these screens receives extras. An empty Intent gets its target through
			// setClass with the application context from UIUtils.
			intent = new Intent();
			intent.setClass(UIUtils.getContext(), MyBalanceActivity.class);
			UIUtils.startActivity(intent);
			break;
		case R.id.my_purse_rl_2:	//查看交易记录
			intent = new Intent();
			intent.setClass(UIUtils.getContext(), MyTransactionRecordActivity.class);
			UIUtils.startActivity(intent);
			break;
			
		case R.id.my_purse_rl_3:	//返利记录
			intent = new Intent();
			intent.setClass(UIUtils.getContext(), MyReturnRecordActivity.class);
			UIUtils.startActivity(intent);
			break;
			
		case R.id.my_purse_rl_4:	//查看我的银行卡
			intent = new Intent();
			intent.setClass(UIUtils.getContext(), MyBankCardActivity.class);
			UIUtils.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
