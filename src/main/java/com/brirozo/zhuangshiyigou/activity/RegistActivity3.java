/*
 * Final registration step: it checks the two password fields and the nickname, lets the user pick
 * an avatar from the gallery, and posts the registration. A picked image is uploaded on a worker
 * thread, and the reply comes back through handler on the UI thread. On success the handler stores
 * the returned server path in photoPath and in preferences. The finish button sends photoPath as
 * the avatar, so the avatar is included only if its upload succeeded before the tap; otherwise
 * photoPath is still null. The phone number is read from preferences under "phoneNum", where the
 * first registration screen saves it.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.application.utils.UploadUtil;
import com.brirozo.zhuangshiyigou.imageload.ImageLoaderUtils;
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

//注册页面3
public class RegistActivity3 extends BaseActivity implements View.OnClickListener{

	private ImageView regist_iv_back3;
	private ImageView regist_iv_pic;
	private EditText regist_et_1;
	private EditText regist_et_3;
	private EditText regist_et_4;
	private Button regist_bt_finish;
	private Uri uri;
	private File file;
	private ImageView regist_touxiang;
	private String result;
	/**
	 * The handler is created on the thread that constructs the activity, so handleMessage runs on
	 * the UI thread and can show toasts and write photoPath. upload sends what 1 with the server
	 * reply, or what 0 when there was no file or no reply.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1) {
				result = msg.obj.toString();
				// The reply must carry "code" and "msg", and on code "1" also "path"; a missing
				// key or non-JSON text throws JSONException, which is only printed, so the user
				// then sees no toast.
				try {
					JSONObject obj = new JSONObject(result);

					String code = obj.getString("code");
					String serverMsg = obj.getString("msg");
					if ("1".equals(code)) {
						Toast.makeText(UIUtils.getContext(), "上传成功"+result, Toast.LENGTH_SHORT).show();
						photoPath = obj.getString("path");
						ShareUtil.saveStringData(UIUtils.getContext(), "photoPath", photoPath);
					} else {
						Toast.makeText(UIUtils.getContext(), serverMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else {
				Toast.makeText(UIUtils.getContext(), "上传失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * Fixed file in the external storage root; the camera intent writes here and request code 2000
	 * reads the same path back.
	 */
	private String mPath=Environment.getExternalStorageDirectory()+"/heady.jpg";
	/**
	 * Stays null until an upload reply with code "1" arrives.
	 */
	private String photoPath=null;

	@Override
	protected void initView() {
		setContentView(R.layout.regist_layout_3);
		regist_iv_back3 = (ImageView) findViewById(R.id.regist_iv_back3);
		regist_iv_pic = (ImageView) findViewById(R.id.regist_iv_pic);
		regist_et_1 = (EditText) findViewById(R.id.regist_et_1);
		regist_et_3 = (EditText) findViewById(R.id.regist_et_3);
		regist_et_4 = (EditText) findViewById(R.id.regist_et_4);
		regist_bt_finish = (Button) findViewById(R.id.regist_bt_finish);
		regist_touxiang = (ImageView) findViewById(R.id.regist_touxiang);
	}

	@Override
	protected void init() {
		regist_iv_back3.setOnClickListener(this);
		regist_iv_pic.setOnClickListener(this);
		regist_bt_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Goes back by starting RegistActivity2 again with the stored phone number, then finishing
		// this screen.
		case R.id.regist_iv_back3:
			Intent intent = new Intent();
			intent.setClass(UIUtils.getContext(), RegistActivity2.class);
			intent.putExtra("phoneNum", ShareUtil.getStringData(UIUtils.getContext(), "phoneNum", ""));
			startActivity(intent);
			finish();
			break;
			
		case R.id.regist_iv_pic:
			// Only one choice is offered, so any item tap opens the gallery picker.
			final CharSequence[] items = { "本地上传" };
			AlertDialog dlg = new AlertDialog.Builder(this)
			.setTitle("修改头像")
			.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					getPicFromGallery();
				}
			}).create();
			dlg.show();
			break;
			
		case R.id.regist_bt_finish:
			String phoneNum = ShareUtil.getStringData(UIUtils.getContext(), "phoneNum", "");
			String pwd1 = regist_et_1.getText().toString().trim();
			String pwd2 = regist_et_3.getText().toString().trim();
			String nickName = regist_et_4.getText().toString();
			// Length 6–14 is checked on the first password only; the second is checked here only
			// for emptiness and must then equal the first. E.g. "abc123" and "abc124" pass this
			// test and fail the equality check below.
			if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2) || pwd1.length()<6 || pwd1.length()>14) {
				UIUtils.showToastSafe("请输入6~14位密码");
				break;
			} else if (TextUtils.isEmpty(nickName)) {
				UIUtils.showToastSafe("请输入昵称");
				break;
			} else {
				if (!pwd1.equals(pwd2)) {
					UIUtils.showToastSafe("两次密码不一致,请重新输入");
					break;
				} else {
					RequestParams params = new RequestParams();
					params.addBodyParameter("mobile", phoneNum);
					params.addBodyParameter("password", pwd1);
					params.addBodyParameter("nickname", nickName);
					// Saved again here, so when no upload succeeded the null photoPath is both
					// stored and sent as the avatar.
					ShareUtil.saveStringData(UIUtils.getContext(), "photoPath", photoPath);
					params.addBodyParameter("avatar", photoPath);
					MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/common/register", params,
							new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.i("=-=-="+responseInfo.result);

							try {
								JSONObject obj = new JSONObject(responseInfo.result);

								String code = obj.getString("code");
								obj.getString("msg");
								// Only code "1" moves on to login; any other code leaves the
								// screen as it is, without a message.
								if ("1".equals(code)) {
									UIUtils.showToastSafe("注册成功,请登录");
									Intent intent = new Intent();
									intent.setClass(UIUtils.getContext(), LogInActivity.class);
									startActivity(intent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							
						}
					});
				}
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent, as when the picker is cancelled, skips both branches.
		if (data!=null) {
			switch (requestCode) {
			//相册
			case 1000:
				uri = data.getData();
				// The file field must be set before upload, because the worker thread reads it
				// when it runs; if getFileByUri returns null, the handler receives what 0.
				file = getFileByUri(uri);
				// Authorization is "Basic " plus the token stored in preferences. The preview
				// below is shown at once from the picked URI and does not wait for the upload
				// reply.
				upload("https://shop.example/api/common/imgupload","Basic "+ShareUtil.getStringData(UIUtils.getContext(), "token", ""));
				ImageLoader.getInstance().displayImage(String.valueOf(uri), regist_touxiang,ImageLoaderUtils.initOptions());
				break;
				
			//拍照
			case 2000:
				// Camera result: the image is read from mPath, where getPicFromCapture told the
				// camera to write.
				file = new File(mPath);
				upload("https://shop.example/api/common/imgupload","Basic "+ShareUtil.getStringData(UIUtils.getContext(), "token", ""));
				ImageLoader.getInstance().displayImage("file://"+mPath, regist_touxiang,ImageLoaderUtils.initOptions());
				break;

			default:
				break;
			}
		}
		
		
	}
	
	//拍照获取图片
	private void getPicFromCapture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to mPath instead of returning it in
		// the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPath)));
		startActivityForResult(intent, 2000);
	}

	//从相册获取图片
	private void getPicFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		startActivityForResult(intent,1000);
	}

	public File getFileByUri(Uri uri) {
		// Delegates to the static helper in MyAccountManagerActivity.
		return MyAccountManagerActivity.getFileByUri(uri);
	}
	

	/**
	 * Runs uploadFile on a new thread to keep the network call off the UI thread, then passes the
	 * outcome to handler; a null file and a null reply both become message what 0.
	 */
	private void upload(final String url,final String authorization){
		new Thread(){
			@Override
			public void run() {
				String result = file == null ? null : UploadUtil.uploadFile(file, url,authorization);
				Message message = new Message();
				if (result != null) {
					message.what = 1;
					message.obj = result;
					handler.sendMessage(message );
				} else {
					message.what = 0;
					handler.sendMessage(message );
				}

			}
		}.start();

	}
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal, so the name is IMG_, then date digits, an underscore, time
		// digits down to the second, and .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

}
