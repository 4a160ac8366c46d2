/*
 * Simple screen whose title is set to 装饰公司 and whose close area finishes the activity. init relies
 * on initView having run first, because it uses the title and close views that initView looks up
 * after setting the layout.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;

/**
 * 装饰公司activity
 */
public class ZhuangShiGongSiActivity extends BaseActivity {
	private TextView endless_title;
	private LinearLayout endless_close;

	@Override
	protected void initView() {
		setContentView(R.layout.zhuang_shi_gong_si);
		endless_title = (TextView) findViewById(R.id.endless_title);
		endless_close = (LinearLayout) findViewById(R.id.endless_close);
	}

	@Override
	protected void init() {
		endless_title.setText("装饰公司");
		endless_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
