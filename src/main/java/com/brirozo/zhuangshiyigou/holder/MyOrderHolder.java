/*
 * Shows the order status strip of the personal page and routes taps to the order list. The header
 * row and four status rows all open OrderStageActivity, differing only in the "id" extra that
 * names the stage. The fifth row only shows a short toast. The holder listens to all six rows
 * itself and keeps no data, so refreshView does nothing.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.OrderStageActivity;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

public class MyOrderHolder extends BaseHolder implements View.OnClickListener {

	private RelativeLayout my_order_rl_1;
	private RelativeLayout my_order_rl_2;
	private RelativeLayout my_order_rl_3;
	private RelativeLayout my_order_rl_4;
	private RelativeLayout my_order_rl_5;
	private RelativeLayout rl_my_order;

	@Override
	protected View initView() {

		View view = UIUtils.inflate(R.layout.my_fragment_order);
		rl_my_order = (RelativeLayout) view.findViewById(R.id.rl_my_order);
		my_order_rl_1 = (RelativeLayout) view
				.findViewById(R.id.my_order_rl_1);
		my_order_rl_2 = (RelativeLayout) view
				.findViewById(R.id.my_order_rl_2);
		my_order_rl_3 = (RelativeLayout) view
				.findViewById(R.id.my_order_rl_3);
		my_order_rl_4 = (RelativeLayout) view
				.findViewById(R.id.my_order_rl_4);
		my_order_rl_5 = (RelativeLayout) view
				.findViewById(R.id.my_order_rl_5);

		// The header row gets the same listener as the five status rows, so onClick handles six
		// ids in all.
		rl_my_order.setOnClickListener(this);
		my_order_rl_1.setOnClickListener(this);
		my_order_rl_2.setOnClickListener(this);
		my_order_rl_3.setOnClickListener(this);
		my_order_rl_4.setOnClickListener(this);
		my_order_rl_5.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The header sends "all", and rows 1 to 4 send "topay", "tosend", "toaccept" and "toeua"
		// in that order. Renaming one here requires the same change where OrderStageActivity reads
		// the extra.
		case R.id.rl_my_order:	//点击我的订单,获取所有的订单
			intent = new Intent(UIUtils.getContext(),
					OrderStageActivity.class);
			intent.putExtra("id", "all");
			UIUtils.startActivity(intent);
			break;
		case R.id.my_order_rl_1:	//点击待付款,获取未付款订单
			intent = new Intent(UIUtils.getContext(),
					OrderStageActivity.class);
			intent.putExtra("id", "topay");
			UIUtils.startActivity(intent);
			break;
			
		case R.id.my_order_rl_2:		//点击待发货，获取已付款未发货订单
			intent = new Intent(UIUtils.getContext(),
					OrderStageActivity.class);
			intent.putExtra("id", "tosend");
			UIUtils.startActivity(intent);
			break;

		case R.id.my_order_rl_3:		//点击待收货，获取已发货未收货订单
			intent = new Intent(UIUtils.getContext(),
					OrderStageActivity.class);
			intent.putExtra("id", "toaccept");
			UIUtils.startActivity(intent);
			break;

		case R.id.my_order_rl_4:		//点击待评价，获取已收货未评价订单
			intent = new Intent(UIUtils.getContext(),
					OrderStageActivity.class);
			intent.putExtra("id", "toeua");
			UIUtils.startActivity(intent);
			break;

		// Row 5 starts no activity. It only shows a short "not yet available" toast using the
		// application context.
		case R.id.my_order_rl_5:		//暂未开通
			Toast.makeText(UIUtils.getContext(), "暂未开通！",
					Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
}
