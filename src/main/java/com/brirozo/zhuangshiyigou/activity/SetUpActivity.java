/*
 * Settings screen: initView inflates the layout and attaches a listener to each row (account,
 * terms, about, cache, phone, logout), then init shows the current cache size. The cache row
 * clears the cache only when the size is in megabytes or above 300 in the smaller unit, and
 * refreshes the label in both cases. Logging out clears the stored login values and replaces the
 * running MainActivity with a new one. set_up_room is assigned only in init, so the cache handler
 * relies on init having run before a tap.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.dataClean.DataCleanManager;
import com.brirozo.zhuangshiyigou.downLoadApk.Common;

//设置
public class SetUpActivity extends BaseActivity {

	private LinearLayout set_up_my;
	private LinearLayout set_up_we_rule;
	private LinearLayout set_up_about_us;
	private LinearLayout set_up_our_phone;
	private TextView set_up_room;
	private LinearLayout set_up_clear_room;
	private LinearLayout add_new_address_close;

	@Override
	protected void initView() {
		setContentView(R.layout.set_up_layout);	

		add_new_address_close = (LinearLayout) findViewById(R.id.add_new_address_close);
		add_new_address_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		set_up_my = (LinearLayout) findViewById(R.id.set_up_my);
		set_up_my.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetUpActivity.this,MyAccountManagerActivity.class);
				
				startActivity(intent);
			}
		});
		TextView textView = (TextView) findViewById(R.id.set_up_number);
		// Shown as "V" followed by the app's version name.
		textView.setText("V"+Common.getVerName(getApplicationContext()));
		
		set_up_we_rule = (LinearLayout) findViewById(R.id.set_up_we_rule);
		set_up_we_rule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UIUtils.getContext(), EndlessActivity.class);
				// The terms row and the about-us row both open EndlessActivity; only the "title"
				// extra tells them apart.
				intent.putExtra("title", "服务条款");
				UIUtils.startActivity(intent);
			}
		});
		
		set_up_about_us = (LinearLayout) findViewById(R.id.set_up_about_us);
		set_up_about_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UIUtils.getContext(), EndlessActivity.class);
				intent.putExtra("title", "关于我们");
				UIUtils.startActivity(intent);
			}
		});
		
		set_up_clear_room = (LinearLayout) findViewById(R.id.set_up_clear_room);
		set_up_clear_room.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String cacheSize = DataCleanManager.getTotalCacheSize(SetUpActivity.this);
					// Expects a number followed by a two-character unit. For "3.2MB" size is 3.2
					// and the unit letter is "M", so the cache is cleared. For "450.0KB" size 450
					// exceeds 300, so it is cleared too. For "120.0KB" neither holds and nothing
					// is cleared. Text of any other shape throws, and the outer catch only prints
					// it.
					Double size=Double.valueOf(cacheSize.substring(0, cacheSize.length()-2));
					if(cacheSize.substring(cacheSize.length()-2, cacheSize.length()-1).equals("M")||size>300){
						DataCleanManager.clearAllCache(SetUpActivity.this);
						Toast.makeText(UIUtils.getContext(), "已清除", Toast.LENGTH_SHORT).show();
						try {
							set_up_room.setText(""+DataCleanManager.getTotalCacheSize(SetUpActivity.this));
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					}else{
						Toast.makeText(UIUtils.getContext(), "不用清理", Toast.LENGTH_SHORT).show();
						try {
							set_up_room.setText(""+DataCleanManager.getTotalCacheSize(SetUpActivity.this));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		set_up_our_phone = (LinearLayout) findViewById(R.id.set_up_our_phone);
		set_up_our_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without CALL_PHONE, the permission is requested with request code 1 and no call
				// is placed on this tap; the user must tap again once it is granted.
				if(ContextCompat.checkSelfPermission(UIUtils.getContext(),Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
					//先判断有没有权限 ，没有就在这里进行权限的申请
					ActivityCompat.requestPermissions(SetUpActivity.this,new String[]{Manifest.permission
							.CALL_PHONE},1);

				}else{
					// The number is read from the text view inside the tapped row.
					TextView phone_number = (TextView) v.findViewById(R.id.set_up_phone_number);					
					//有权限，直接拨打电话
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone_number.getText()));
					UIUtils.startActivity(intent);
				}			
			}
		});
		
		//离线
		Button take_off_line = (Button) findViewById(R.id.take_off_line);
		take_off_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the online flag and blanks the stored user id, name, avatar path and the
				// value kept under the login API path key.
				ShareUtil.saveBooleanData(UIUtils.getContext(), "isonline", false);
				ShareUtil.saveStringData(UIUtils.getContext(), "user_id", "");
				ShareUtil.saveStringData(UIUtils.getContext(), "user_name", "");
				ShareUtil.saveStringData(UIUtils.getContext(), "photoPath", "");
				ShareUtil.saveStringData(UIUtils.getContext(), "api/common/login", "");
				// Finishes the running MainActivity through its static instance, then starts a new
				// MainActivity and closes this screen.
				MainActivity.instance.finish();
				Intent intent = new Intent(SetUpActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	

	@Override
	protected void init() {
		set_up_room = (TextView) findViewById(R.id.set_up_room);
		try {
			// Sets the first cache-size label; on error the exception is printed and the label
			// keeps its layout text.
			set_up_room.setText(""+DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	//跳转我的账号
	public void set_up_my(View view){
		// Has the same effect as tapping the row, because performClick runs the listener set in
		// initView; the (View) signature fits an android:onClick layout attribute.
		set_up_my.performClick();
	}
	
	//跳转服务条款
	public void set_up_we_rule(View view){
		set_up_we_rule.performClick();
	}
	
	//跳转关于我们
	public void set_up_about_us(View view){
		set_up_about_us.performClick();
	}
}
