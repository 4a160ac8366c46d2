/*
 * Shows a fixed list of four city names and hands the tapped one back to the caller through
 * setResult and finish. BaseActivity.onCreate runs initView first, so the list and back views
 * exist when init attaches the adapter and listeners.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;

/**
 * City picker for the category tab: a tap returns RESULT_OK with the city under "city"; back
 * returns no result.
 */
public class LocationSettingActivity extends BaseActivity {
    private String[] citys = {"北京市", "上海市", "广州市", "深圳市"};
    private TextView location_back;
    private ListView location_listview;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_location_setting);
        location_back = (TextView) findViewById(R.id.location_back);
        location_listview = (ListView) findViewById(R.id.location_listview);
    }

    @Override
    protected void init() {
        location_listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, citys));
        location_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The adapter shows citys in the array's own order, so the tapped position picks
                // the same entry that was displayed.
                intent.putExtra("city", citys[position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        location_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no
                // intent.
                finish();
            }
        });
    }
}
