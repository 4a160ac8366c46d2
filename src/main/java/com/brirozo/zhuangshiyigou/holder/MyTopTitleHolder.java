/*
 * Builds the header of the personal page with the user's avatar, name and a message icon. initView
 * fills the avatar and name once from values stored through ShareUtil and routes taps: avatar or
 * name to account management, the icon to the message screen. refreshView is empty, so the header
 * only shows the stored values as they were when initView ran.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.MessageActivity;
import com.brirozo.zhuangshiyigou.activity.MyAccountManagerActivity;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.imageload.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyTopTitleHolder extends BaseHolder implements View.OnClickListener {

	private ImageView me_fragment_iv_user;
	private TextView me_fragment_iv_username;
	private ImageView my_fragment_message;

	@Override
	protected View initView() {

		View view = UIUtils.inflate(R.layout.my_fragment_top_title);
		me_fragment_iv_user = (ImageView) view
				.findViewById(R.id.me_fragment_iv_user);
		me_fragment_iv_user.setOnClickListener(this);
		me_fragment_iv_username = (TextView) view
				.findViewById(R.id.me_fragment_iv_username);
		me_fragment_iv_username.setOnClickListener(this);

		my_fragment_message = (ImageView) view
				.findViewById(R.id.my_fragment_message);
		my_fragment_message.setOnClickListener(this);

		// The avatar address is a fixed server prefix plus the value stored under "photoPath".
		// ImageLoader loads it asynchronously into the avatar view with options from
		// ImageLoaderUtils.
		ImageLoader.getInstance().displayImage(
				"http://www.mall.example/"
						+ ShareUtil.getStringData(UIUtils.getContext(),
								"photoPath", ""), me_fragment_iv_user,
				ImageLoaderUtils.initOptions());

		me_fragment_iv_username
				.setText(ShareUtil.getStringData(UIUtils.getContext(),
						"user_name", ""));

		return view;
	}

	@Override
	public void refreshView() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Avatar and name share one case by falling through, so both open
		// MyAccountManagerActivity.
		case R.id.me_fragment_iv_user:
		case R.id.me_fragment_iv_username:
			 intent = new Intent(UIUtils.getContext(),
					MyAccountManagerActivity.class);
			UIUtils.startActivity(intent);
			break;
		case R.id.my_fragment_message:

			 intent = new Intent(UIUtils.getContext(),
					MessageActivity.class);
			UIUtils.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
