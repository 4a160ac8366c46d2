/*
 * Account screen that loads the signed-in user's profile and lets them change gender and avatar,
 * and show a new nickname. Loading is a chain of two requests: getToken fetches a token without
 * auth, then hands it to getInfo, which requests the profile for the stored user_id; ParseJson
 * fills a MyAccountUserInfo and the views. A gender change posts the whole profile form and then
 * reruns that chain. An avatar pick goes through onActivityResult and getFileByUri into the shared
 * file field. upload sends that file on a worker thread, and handler then saves the returned path,
 * posts it with saveEdit and shows it.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.application.utils.UploadUtil;
import com.brirozo.zhuangshiyigou.bean.MyAccountUserInfo;
import com.brirozo.zhuangshiyigou.imageload.ImageLoaderUtils;
import com.brirozo.zhuangshiyigou.ui.widget.SelectPicPopupWindow;
import com.brirozo.zhuangshiyigou.ui.widget.view.SelectPicPopupWindow_sex;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountManagerActivity extends AppCompatActivity implements View.OnClickListener {
	private ImageView myaccount_back;
	private RelativeLayout Rl_nickName,RL_gender,RL_header,RL_accountsafe,RL_QR,RL_equipment;
	private TextView myaccount_value,username,nickname,gender,passwold,myaccount_gender_select;
	private ImageView qr,ImageView_head;
	private File file;
	private Uri uri;
	private String result,photoPath;
	private MyAccountUserInfo userInfo ;
	private SelectPicPopupWindow menuWindow;
	private SelectPicPopupWindow_sex sexMenuWindow;
	/**
	 * Base profile address; getInfo appends the stored user id to it.
	 */
	private String URL = new Final().IP+ "/api/ucenter/userinfo/";//获取数据的地址
	private String tokenUrl = new Final().IP+new Final().tokenurl;//获取Token的url
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so
	 * messages sent by upload's worker thread are handled there, where views and toasts may be
	 * touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries the upload response body; every other value is shown as an upload
			// failure.
			if (msg.what == 1) {
				result = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(result);
					String code = obj.getString("code");
					String serverMsg = obj.getString("msg");
					// The server marks success with code "1"; for any other code its msg is shown
					// as is.
					if("1".equals(code)){
						Toast.makeText(UIUtils.getContext(), "上传成功", Toast.LENGTH_SHORT).show();
						photoPath = obj.getString("path");
						// The path is kept in preferences under "photoPath" before saveEdit writes
						// it into the profile, the same key ParseJson fills from Avatar.
						ShareUtil.saveStringData(UIUtils.getContext(),"photoPath",photoPath);

						saveEdit(photoPath);
						// The server returns a relative path, so the site host is prefixed to
						// build the full image address.
						ImageLoader.getInstance().displayImage("http://www.homestore.example/"+photoPath,ImageView_head, ImageLoaderUtils.initOptions());

					} else {
						Toast.makeText(UIUtils.getContext(), serverMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(UIUtils.getContext(), "上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Capture output location shared by getPicFromCapture, which asks the camera to write here,
	 * and the 2000 branch of onActivityResult, which reads it back.
	 */
	private String mPath=Environment.getExternalStorageDirectory()+"/heady.jpg";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_my_account_manager);
		 initView();
		 // onStart also calls getToken, so a first launch sends the token request twice, and a
		 // return through onRestart then onStart sends it twice more.
		 getToken(tokenUrl);//获取Token
	}

	@Override
	protected void onRestart() {
		getToken(tokenUrl);//获取Token
		super.onRestart();
	}
	@Override
	protected void onStart() {
		getToken(tokenUrl);//获取Token
		super.onStart();
	}

	/**
	 * Only the back, safe, QR and equipment rows use this activity's onClick; gender and header
	 * get their own listeners, and Rl_nickName gets none here.
	 */
	public void initView(){
		myaccount_back = (ImageView) findViewById(R.id.myaccount_iv_back);
		myaccount_back.setOnClickListener(this);
		Rl_nickName = (RelativeLayout) findViewById(R.id.myaccount_RL_Nickname);
		RL_gender = (RelativeLayout) findViewById(R.id.myaccount_RL_Gender);
		RL_gender.setOnClickListener(sex);
		RL_accountsafe = (RelativeLayout) findViewById(R.id.myaccount_RL_safe);
		RL_accountsafe.setOnClickListener(this);
		RL_QR = (RelativeLayout) findViewById(R.id.myaccount_RL_QR);
		RL_QR.setOnClickListener(this);
		RL_equipment = (RelativeLayout) findViewById(R.id.myaccount_RL_equipment);
		RL_equipment.setOnClickListener(this);
		myaccount_gender_select = (TextView) findViewById(R.id.myaccount_gender_select1);
		username = (TextView) findViewById(R.id.myaccount_name);
		nickname = (TextView) findViewById(R.id.myaccount_nickname);
		gender = (TextView) findViewById(R.id._gender);
		ImageView_head = (ImageView) findViewById(R.id.myaccount_header);
		ImageView_head.setOnClickListener(head);
		myaccount_value = (TextView) findViewById(R.id.myaccount_value);
	}


	/**
	 * Unauthenticated GET whose "token" field feeds getInfo. Request failures and JSON errors are
	 * ignored, so the views keep whatever they showed before.
	 */
	public void getToken(String url){
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				try {
					JSONObject obj = new JSONObject(json);
					String token = obj.getString("token");
					getInfo(token, URL);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}
	/**
	 * 获取用户信息
	 */
	public void getInfo(String token,String url){

		// With no stored user_id, uid is null and string concatenation makes the request path end
		// in "null".
		String uid = ShareUtil.getStringData(UIUtils.getContext(), "user_id", null);
		RequestParams params = new RequestParams();
		params.setHeader("Authorization", "Basic " + token);
		HttpUtils utils = new HttpUtils();
		// Expiry zero keeps this HttpUtils from answering a repeated GET from its response cache,
		// so each refresh (for example after a gender change) reaches the server.
		utils.configCurrentHttpCacheExpiry(0);
		utils.send(HttpRequest.HttpMethod.GET, url+uid,params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				ParseJson(result);
			}
			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}

	/*
		监听的处理
	 */
	@Override
	public void onClick(View view) {
		// The safe row is registered here but has no case, so its taps fall through to default and
		// do nothing.
		switch (view.getId()) {
			case R.id.myaccount_iv_back:
				finish();
				break;
			case R.id.myaccount_RL_QR:
				Toast.makeText(MyAccountManagerActivity.this,"暂未开通",Toast.LENGTH_SHORT).show();
				break;
			case R.id.myaccount_RL_equipment:
				Intent intent = new Intent();
				intent.setClass(MyAccountManagerActivity.this, MyAccountAccountEquipmentActivity.class);
				startActivity(intent);
				// Finishing after the equipment screen opens means Back from there does not return
				// to this screen.
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Every field is read with getString or getInt, which throw when a key is missing, so one
	 * absent field skips all view updates. userInfo is already replaced by then and holds an empty
	 * bean.
	 */
	public void ParseJson(String Json){
		try {
			JSONObject object = new JSONObject(Json);
			JSONObject listbank = object.getJSONObject("listbank");
			userInfo = new MyAccountUserInfo();

			String LastVisitTime = listbank.getString("LastVisitTime");
			String LastVisitIP =  listbank.getString("LastVisitIP");
			String RegisterTime =  listbank.getString("RegisterTime");
			String RegisterIP =  listbank.getString("RegisterIP");
			String RealName =  listbank.getString("RealName");
			String Bday =  listbank.getString("Bday");
			String IdCard =  listbank.getString("IdCard");
			String Address =  listbank.getString("Address");
			String Bio =  listbank.getString("Bio");
			String withdrawpass =  listbank.getString("withdrawpass");
			String UserName =  listbank.getString("UserName");
			String Mobile =  listbank.getString("Mobile");
			String Email = listbank.getString("Email");
			String Password =  listbank.getString("Password");
			String NickName =  listbank.getString("NickName");
			final String Avatar =  listbank.getString("Avatar");
			String LiftBanTime =  listbank.getString("LiftBanTime");
			String Salt =  listbank.getString("Salt");
			int LastVisitRgId =  listbank.getInt("LastVisitRgId");
			int RegisterRgId =  listbank.getInt("RegisterRgId");
			int Gender =  listbank.getInt("Gender");

			int RegionId =  listbank.getInt("RegionId");
			int Uid =  listbank.getInt("Uid");
			int ifcompany = listbank.getInt("ifcompany");

			int reviewstate = listbank.getInt("reviewstate");
			int UserRid = listbank.getInt("UserRid");
			int StoreId =  listbank.getInt("StoreId");
			int MallAGid =  listbank.getInt("MallAGid");
			int PayCredits = listbank.getInt("PayCredits");
			int RankCredits = listbank.getInt("RankCredits");
			int VerifyEmail = listbank.getInt("VerifyEmail");
			int VerifyMobile = listbank.getInt("VerifyMobile");



			userInfo.setLastVisitTime(LastVisitTime);
			userInfo.setLastVisitIP(LastVisitIP);
			userInfo.setRegisterIP(RegisterIP);
			userInfo.setRegisterTime(RegisterTime);
			userInfo.setRealName(RealName);
			userInfo.setBday(Bday);
			userInfo.setIdCard(IdCard);
			userInfo.setAddress(Address);
			userInfo.setBio(Bio);
			userInfo.setWithdrawpass(withdrawpass);

			userInfo.setUserName(UserName);
			userInfo.setMobile(Mobile);
			userInfo.setEmail(Email);
			userInfo.setPassword(Password);
			userInfo.setNickName(NickName);
			userInfo.setAvatar(Avatar);
			userInfo.setLiftBanTime(LiftBanTime);
			userInfo.setSalt(Salt);
			userInfo.setLastVisitRgId(LastVisitRgId);
			userInfo.setRegisterRgId(RegisterRgId);

			userInfo.setGender(Gender);
			userInfo.setRegionId(RegionId);
			userInfo.setUid(Uid);
			userInfo.setReviewstate(reviewstate);
			userInfo.setUserRid(UserRid);

			userInfo.setStoreId(StoreId);
			userInfo.setMallAGid(MallAGid);
			userInfo.setPayCredits(PayCredits);
			userInfo.setRankCredits(RankCredits);
			userInfo.setVerifyEmail(VerifyEmail);

			userInfo.setVerifyMobile(VerifyMobile);
			userInfo.setIfcompany(ifcompany);

			// The user name goes into myaccount_value; the username TextView is never set.
			myaccount_value.setText( userInfo.getUserName());
			nickname.setText(userInfo.getNickName());

			ImageLoader.getInstance().displayImage("http://www.homestore.example/"+Avatar,ImageView_head, ImageLoaderUtils.initOptions());
			// Caches the avatar path under the same "photoPath" key the upload handler writes.
			ShareUtil.saveStringData(UIUtils.getContext(),"photoPath",Avatar);

			// Gender 2 shows female and 1 shows male; any other value leaves the label as it was.
			if(Gender==2){
				myaccount_gender_select.setText("女");
			}else if(Gender==1){
				myaccount_gender_select.setText("男");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 昵称的点击事件
	 */
	public void goEditName(View view){
		startActivityForResult(new Intent(this,EditNameActivity.class), 0);
	}
	//"1"为男,"2"为女
	View.OnClickListener sex = new View.OnClickListener(){
		// The popup is anchored to the bottom centre of the root layout with id MyAccont.
		public void onClick(View v) {
			sexMenuWindow = new SelectPicPopupWindow_sex(MyAccountManagerActivity.this, itemsOnClick_sex);
			sexMenuWindow.showAtLocation((View) findViewById(R.id.MyAccont), Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	};
	private View.OnClickListener itemsOnClick_sex = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed before the switch, so a tap outside both buttons still closes
			// it.
			sexMenuWindow.dismiss();
			switch (v.getId()) {
				case R.id.man:
					myaccount_gender_select.setText("男");
					sexMenuWindow.dismiss();
					// The label changes before the server replies; the getToken refresh on success
					// then reloads the stored value.
					updatsex("1");
					break;
				case R.id.woman:
					myaccount_gender_select.setText("女");
					sexMenuWindow.dismiss();
					updatsex("2");
					break;
			}
		}
	};
	/**
	 * 上传sex
	 */
	private void updatsex(String sex) {
		// Posts the full profile form: only gender and uid carry values, regionid is "0" and the
		// other fields are empty. Code "1" or "0" shows the server msg, and only "1" reloads the
		// profile.
		RequestParams params=new RequestParams();
		params.addBodyParameter("gender",sex);
		params.addBodyParameter("bday","");
		params.addBodyParameter("nickname","");
		params.addBodyParameter("uid", ShareUtil.getStringData(UIUtils.getContext(), "user_id", ""));
		params.addBodyParameter("avatar","");
		params.addBodyParameter("realname","");
		params.addBodyParameter("idCard","");
		params.addBodyParameter("regionid","0");
		params.addBodyParameter("address","");
		params.addBodyParameter("bio","");
		MyHttp.postWithAuth(HttpRequest.HttpMethod.POST,"api/ucenter/uploaduserinfo",params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String code = obj.getString("code");
							String msg = obj.getString("msg");
							if("1".equals(code)){
								UIUtils.showToastSafe(msg);
								getToken(tokenUrl);
							}else if("0".equals(code)){
								UIUtils.showToastSafe(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {

					}
				});
	}
	/*
	  头像的点击事件
	 */
	View.OnClickListener head = new View.OnClickListener() {
		public void onClick(View v) {
			// Opens both the picture popup and a dialog. The popup's buttons only dismiss it, and
			// the dialog's single entry starts the gallery picker.
			menuWindow = new SelectPicPopupWindow(MyAccountManagerActivity.this, itemsOnClick_header);
			menuWindow.showAtLocation((View) findViewById(R.id.MyAccont), Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
			CharSequence[] items = { "本地上传" };
			AlertDialog dlg = new AlertDialog.Builder(MyAccountManagerActivity.this).setTitle("修改头像").setItems(items,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							getPicFromGallery();
						}
					}).create();
			dlg.show();
		}
	};
	private View.OnClickListener itemsOnClick_header = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			// The switch has no cases, so every button in the header popup only closes it.
			switch (v.getId()) {
			}
		}
	};

	/**
	 * 重写onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 0 :
				// Nickname replies count only with result code 0, the value of RESULT_CANCELED, so
				// the edit screen must return that code for the new name to appear.
				if (resultCode == 0) {
					if (data != null) {
						nickname.setText(data.getStringExtra("newname"));
					}
				}
				break;
			case 1000:
				/*
				获取图像的路径
				 */
				if (data != null) {
					// Gallery pick: getFileByUri may return null, and then upload reports failure
					// through handler with what 0.
					uri = data.getData();
					file=getFileByUri(uri);
					// Authorizes with the "token" preference value, not the token that getToken
					// just fetched.
					upload("https://shop.example/api/common/imgupload", "Basic "+ShareUtil.getStringData(UIUtils.getContext(), "token", ""));
				}
			break;
			case 2000:
				// The capture branch does not check resultCode, so the file at mPath is uploaded
				// and shown as it stands.
				file=new File(mPath);
				upload("https://shop.example/api/common/imgupload", "Basic "+ShareUtil.getStringData(UIUtils.getContext(), "token", ""));
				ImageLoader.getInstance().displayImage("file://"+mPath,ImageView_head, ImageLoaderUtils.initOptions());
				break;
			default:
				break;
		}
	}
	/*
	     从相机获取
	*/
	private void getPicFromCapture() {
		// EXTRA_OUTPUT makes the camera write the full image to mPath instead of returning data in
		// the intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPath)));
		startActivityForResult(intent, 2000);
	}
	/**
	 * 从图库获取
	 */
	private void getPicFromGallery() {

		// Starts a picker for any image type; its reply arrives under request code 1000.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 1000);
	}
	/**
	 * 通过 Uri 获取文件
	 */
	public static File getFileByUri(Uri uri){
		String path = null;
		if ("file".equals(uri.getScheme())) {
			path = uri.getEncodedPath();
			if (path != null) {
				path = Uri.decode(path);
				ContentResolver cr = UIUtils.getContext().getContentResolver();
				StringBuffer buff = new StringBuffer();
				buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=?").append(")");
				Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID,
						MediaStore.Images.ImageColumns.DATA }, buff.toString(), new String[] { path }, null);
				int index = 0;
				int dataIdx = 0;
				// index ends as the _ID of the last matching row and stays 0 when there is no
				// match.
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					index = cur.getInt(index);
					dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					path = cur.getString(dataIdx);
				}
				cur.close();
				// The rebuilt content URI is only printed and never returned.
				if (index != 0) {
					Uri u = Uri.parse("content://media/external/images/media/" + index);
					System.out.println("temp uri is :" + u);
				}
			}
			if (path != null) {
				return new File(path);
			}
		} else if ("content".equals(uri.getScheme())) {
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = UIUtils.getContext().getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// getColumnIndex returns -1 when the provider has no DATA column, which is treated
				// as no path.
				path = columnIndex < 0 ? null : cursor.getString(columnIndex);
			}
			if (cursor != null) {
				cursor.close();
			}
			return path == null ? null : new File(path);
		}
		return null;
	}

	/**
	 * 上传选中的图片文件
	 */
	private  void upload(final String url, final String token){
		//新建一个线程
		Thread thread =  new Thread(){
			@Override
			public void run() {
				// A null file skips the upload and is reported the same way as a failed upload.
				String result = file == null ? null : UploadUtil.uploadFile(file, url, token);
				//通过消息处理机制告知主线程
				Message message = new Message();
				if(result != null){
					//说明上传成功
					message.what = 1;
					message.obj = result;
					handler.sendMessage(message);
				}else {
					//失败
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		};
		thread.start();
	}
	/**
	 * 用当前时间给取得的图片命名
	 * */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Quoting IMG makes it literal, and HH is the 24-hour clock, so within one day names sort
		// by capture time.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Writes only the avatar into the profile, sending gender "0" and empty or zero values for
	 * every other field.
	 */
	public void saveEdit(String path) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", ShareUtil.getStringData(UIUtils.getContext(), "user_id", ""));
		params.addBodyParameter("avatar", path);
		params.addBodyParameter("nickname", "");
		params.addBodyParameter("realname", "");
		params.addBodyParameter("gender", "0");
		params.addBodyParameter("idCard", "");
		params.addBodyParameter("bday", "");
		params.addBodyParameter("regionid", "0");
		params.addBodyParameter("address", "");
		params.addBodyParameter("bio", "");

		MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/uploaduserinfo", params, new
				RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						String data =responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(data);
							// getInt also accepts a numeric string such as "1", the form updatsex
							// reads with getString. Codes other than 1 are silent.
							int code = jsonObject.getInt("code");
							if(code==1){
								UIUtils.showToastSafe("修改成功！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						UIUtils.showToastSafe("请求失败！");
					}
				});

	}
}
