/*
 * Second registration step: shows the phone number passed in as "phoneNum", counts down one minute
 * before offering a new code, and checks the typed code against the one kept in shared preferences
 * under "randomString". A correct code opens RegistActivity3, and the back icon returns to
 * RegistAvtivity1; both close this screen. Resending generates a new code locally, stores it, and
 * then asks the server to text it to the phone, so the check always uses the latest stored code.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity2 extends BaseActivity implements View.OnClickListener {

    private ImageView regist_iv_back2;
    private TextView regist_next_tv2;
    private EditText regist_et_2;
    private ImageView regist_iv_clean;
    /**
     * yanZhengMa holds the trimmed input and randomString holds the stored code; both are
     * refreshed on each tap of the next button.
     */
    private String yanZhengMa;
    private TextView regist_tv_again;
    private String phoneNum;
    private TextView regist_tv_2;
    private String randomString;
    /**
     * Seconds left in the resend countdown, decremented once per timer tick.
     */
    private int count = 60;

    @Override
    protected void initView() {
        // The layout is set here, so the findViewById calls below and the listeners attached in
        // init depend on initView running first.
        setContentView(R.layout.regist_layout_2);

        // 获取上一个页面的传过来的手机号
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");

        regist_iv_back2 = (ImageView) findViewById(R.id.regist_iv_back2);
        regist_next_tv2 = (TextView) findViewById(R.id.regist_next_tv2);
        regist_et_2 = (EditText) findViewById(R.id.regist_et_2);
        regist_iv_clean = (ImageView) findViewById(R.id.regist_iv_clean);
        regist_tv_again = (TextView) findViewById(R.id.regist_tv_again);
        regist_tv_2 = (TextView) findViewById(R.id.regist_tv_2);
    }

    @Override
    protected void init() {
        regist_iv_back2.setOnClickListener(this);
        regist_next_tv2.setOnClickListener(this);
        regist_iv_clean.setOnClickListener(this);
        /**
         * 重新发送验证码
         */
        regist_tv_again.setOnClickListener(this);
        /**
         * 倒计时，1分钟以后才能重新获取验证码
         */
        timer.schedule(timerTask, 1000, 1000);

        // The message shows whatever phone number came in the intent extra.
        regist_tv_2.setText("我们已经给" + phoneNum
                + "发送了一个短信,里面包含一个6位数验证码,请填写到上面的框中");
    }

    /**
     * Field initializers run while the activity is constructed, so the timer and task exist before
     * init schedules them; the first tick comes one second after scheduling, then one every
     * second.
     */
    private Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            // 每隔一秒钟执行一次，but不在主线程中，所以不能操作ui线程,所以采用runOnUiThread
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The decrement happens before the label is set, so starting from 60 the first
                    // tick shows 59s and the sixtieth shows 0s.
                    count--;
                    regist_tv_again.setText("重新发送(" + count + "s)");
                    // On the sixty-first tick count becomes -1; the timer is cancelled and the
                    // "(-1s)" text is replaced by the retry label in the same UI pass.
                    if (count < 0) {
                        timer.cancel();
                        regist_tv_again.setText("重新获取");
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_iv_back2:
                Intent intent1 = new Intent();
                // Going back opens the first registration step explicitly instead of relying on
                // the back stack, then closes this screen.
                intent1.setClass(UIUtils.getContext(), RegistAvtivity1.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.regist_next_tv2:
                // The stored code is read again on each tap, so a code saved by reYanZheng is
                // picked up.
                randomString = ShareUtil
                        .getStringData(UIUtils.getContext(), "randomString", "");
                yanZhengMa = regist_et_2.getText().toString().trim();
                // 判断输入的验证码是否为空或者输入的验证码与发给给用户的验证码是否相同
                if (TextUtils.isEmpty(yanZhengMa) || !randomString.equals(yanZhengMa)) {
                    UIUtils.showToastSafe("请核实验证码");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(UIUtils.getContext(), RegistActivity3.class);
                    startActivity(intent);
                    finish();
                }

                break;
            case R.id.regist_iv_clean:
                regist_et_2.setText("");
                break;
            case R.id.regist_tv_again:
                // 重新发送验证码。。。
                reYanZheng();
                break;
            default:
                break;
        }
    }

    private void reYanZheng() {
        // The code is saved before the send request, so the next-button check compares against it
        // even while the request is still running or if it fails.
        String verifyCode = MyHttp.getRandomString();
        ShareUtil.saveStringData(UIUtils.getContext(), "randomString", verifyCode);
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNum);
        params.addBodyParameter("moiblecode", verifyCode);
        // The path is relative; MyHttp.postWithAuth sends it with mobile and moiblecode as body
        // fields.
        MyHttp.postWithAuth(
                HttpRequest.HttpMethod.POST, "api/common/sendscverifysms",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // A body that is not JSON only prints a stack trace.
                            JSONObject obj = new JSONObject(responseInfo.result);
                            // 读取返回结果中的字段
                            obj.getString("code");
                            obj.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

}
