/*
 * Final step of adding a bank card: the user types the SMS code sent to the number from step 2.
 * The typed code is compared with the "cardRandomString" saved in shared preferences. A match
 * posts the card number to the bank-edit endpoint; on success the activity reopens the bank card
 * list and closes. A 60-second countdown locks the resend button. Resending stores a new random
 * code and posts it again, so only the latest code is accepted.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewBankCardStep3 extends BaseActivity {
    private TextView add_bank_card_close; //关闭
    private Button add_bank_card_step_end;//完成
    private TextView add_bank_card_phone_number;
    private EditText bank_card_yanzhengma;
    private Button one_more_time;
    private TimeCount time;

    @Override
    protected void initView() {
        setContentView(R.layout.add_new_bank_card_step_3_layout);
        // A 60000 ms countdown ticking once per second; it starts when the screen is built because
        // step 2 has just sent the first code.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        time.start();
        add_bank_card_close = (TextView) findViewById(R.id.add_bank_card_close);
        add_bank_card_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        add_bank_card_phone_number = (TextView) findViewById(R.id.add_bank_card_phone_number);
        //从上一个界面获取手机号
        Bundle b = getIntent().getExtras();
        add_bank_card_phone_number.setText(b.getString("phoneNum"));

        one_more_time = (Button) findViewById(R.id.one_more_time);
        one_more_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new code is stored before the timer restarts, so a code typed from an
                // earlier SMS no longer matches.
                reYanZheng();
                time.start();
            }
        });

        add_bank_card_step_end = (Button) findViewById(R.id.add_bank_card_step_end);
        add_bank_card_step_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bank_card_yanzhengma = (EditText) findViewById(R.id.bank_card_yanzhengma);
                // Reads the code last saved by step 2 or by reYanZheng; without one, the empty
                // default never matches because empty input is rejected first.
                String randomString = ShareUtil.getStringData(UIUtils.getContext(), "cardRandomString", "");
                String yanzhengma = bank_card_yanzhengma.getText().toString();
                // The match is exact and case-sensitive, with no trimming: "1234 " does not match
                // "1234".
                if (TextUtils.isEmpty(yanzhengma) || !randomString.equals(yanzhengma)) {
                    UIUtils.showToastSafe("请核实验证码");
                } else {
                    addNewBankCard();
                }
            }
        });
    }

    @Override
    protected void init() {

    }

    private void reYanZheng() {
        // Overwrites the shared-preference code that the completion check reads.
        String randomString = MyHttp.getRandomString();
        ShareUtil.saveStringData(UIUtils.getContext(), "cardRandomString", randomString);
        RequestParams params = new RequestParams();
        // Uses the phone number from this activity's intent, the same one shown on screen.
        params.addBodyParameter("mobile", getIntent().getExtras().getString("phoneNum"));
        params.addBodyParameter("moiblecode", randomString);
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "/api/common/sendscverifysmsmoibe", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void addNewBankCard() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", ShareUtil.getStringData(UIUtils.getContext(), "user_id", ""));
        // The bank id is always sent as "0" and the action as "add"; only the card number comes
        // from the earlier steps.
        params.addBodyParameter("bankid", "0");
        params.addBodyParameter("bankaccount", getIntent().getExtras().getString("bankaccount"));
        params.addBodyParameter("state", "add");
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/edituserbank", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString turns a numeric code into text, so both 1 and "1" count as
                    // success. A JSONException is only printed, and the flow then continues to the
                    // success path below.
                    if (!"1".equals(jsonObject.getString("code"))) {
                        UIUtils.showToastSafe(jsonObject.optString("msg", "添加银行卡失败"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UIUtils.showToastSafe("添加银行卡成功");
                //关闭银行卡列表界面
                if (MyBankCardActivity.instance != null) {
                    MyBankCardActivity.instance.finish();
                }
                //跳转到银行卡列表
                Intent intent = new Intent(UIUtils.getContext(), MyBankCardActivity.class);
                startActivity(intent);

                AddNewBankCardStep3.this.finish();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UIUtils.showToastSafe("请求失败！");
            }
        });
    }

    /**
     * Drives the resend button's state; it reaches one_more_time through the outer activity, so it
     * is only used after initView has found that view.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔

        }

        @Override

        public void onFinish() {//计时完毕时触发

            // When the countdown ends, the button becomes clickable again with the normal
            // background.
            one_more_time.setText("重发验证码");

            one_more_time.setClickable(true);
            one_more_time.setBackgroundResource(R.drawable.yuanjiao);

        }

        @Override

        public void onTick(long millisUntilFinished) {//计时过程显示

            // Each tick keeps the button disabled with the locked background, which covers a
            // restart triggered by a resend.
            one_more_time.setBackgroundResource(R.drawable.bt_add_bank_card_number);
            one_more_time.setClickable(false);

            // Shows whole seconds left using integer division: 59500 ms gives 59, and 999 ms gives
            // 0.
            one_more_time.setText("(" + millisUntilFinished / 1000 + ") 秒后可重发");

        }

    }

}
