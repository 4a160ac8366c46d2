/*
 * Shows the nearby logistics screen: initView finds the title and close views, and init, which
 * needs them, sets the title text and makes the close control finish the activity.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;

public class FujinWuLiuActivity extends BaseActivity {
    private TextView endless_title;
    private LinearLayout endless_close;

    @Override
    protected void initView() {
        setContentView(R.layout.zhuang_shi_gong_si);
        endless_title = (TextView)findViewById(R.id.endless_title);
        endless_close = (LinearLayout)findViewById(R.id.endless_close);
    }

    @Override
    protected void init() {
        endless_title.setText("附近物流");
        endless_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
