/*
 * Second step of adding a bank card: shows the bank name passed from step 1 and asks for the phone
 * number that receives the verification SMS. On a valid number it generates a random code and
 * stores it in shared preferences, where step 3 reads it. It posts the code to the SMS endpoint
 * and opens AddNewBankCardStep3 with the phone number and card number. It then closes both step 1
 * and itself, so going back from step 3 skips the earlier screens.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class AddNewBankCardStep2 extends BaseActivity {
    private TextView add_bank_card_close; //关闭
    private TextView card_name;
    private Button add_bank_card_step_3;
    private EditText bank_card_phone_number;

    @Override
    protected void initView() {
        setContentView(R.layout.add_new_bank_card_step_2_layout);

        add_bank_card_close = (TextView) findViewById(R.id.add_bank_card_close);
        add_bank_card_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        card_name = (TextView) findViewById(R.id.card_name);
        // Needs the extras from step 1; "CardName" supplies the label and "CardNumber" is
        // forwarded later.
        Bundle b = getIntent().getExtras();
        card_name.setText(b.getString("CardName"));

        add_bank_card_step_3 = (Button) findViewById(R.id.add_bank_card_step_3);
        add_bank_card_step_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bank_card_phone_number = (EditText) findViewById(R.id.bank_card_phone_number);
                String cardPhoneNum = bank_card_phone_number.getText().toString().trim();

                // The phone number and a fresh random code are saved before validation runs. Each
                // tap, valid or not, replaces the code that step 3 compares against.
                ShareUtil.saveStringData(UIUtils.getContext(), "cardPhoneNum", cardPhoneNum);
                        String randomString = MyHttp.getRandomString();
                        ShareUtil.saveStringData(UIUtils.getContext(), "cardRandomString", randomString);
                // TextUtils.isEmpty catches blank input, and MyHttp.isMobile decides the accepted
                // number format.
                if (TextUtils.isEmpty(cardPhoneNum) || !MyHttp.isMobile(cardPhoneNum)) {
                    UIUtils.showToastSafe("请输入正确的手机号码");
                } else {
                    //发送验证码
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("mobile", cardPhoneNum);
                    params.addBodyParameter("moiblecode", randomString);
                    // The request runs asynchronously and its result is only logged. The screen
                    // moves to step 3 straight away, without waiting for the response.
                    MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "/api/common/sendscverifysms", params, new RequestCallBack<String>() {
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

                    Intent intent = new Intent();
                    intent.setClass(UIUtils.getContext(), AddNewBankCardStep3.class);
                    intent.putExtra("phoneNum", cardPhoneNum);
                    Bundle bundle = getIntent().getExtras();
                    // Only the card number is forwarded; the bank name and holder name from step 1
                    // are not passed to step 3.
                    intent.putExtra("bankaccount", bundle.getString("CardNumber"));
                    startActivity(intent);
                    // Closes step 1 through its static instance, then this screen, so only step 3
                    // remains in this flow.
                    AddNewBankCardStep1.instance.finish();
                    AddNewBankCardStep2.this.finish();
                }
            }
        });

    }

    @Override
    protected void init() {

    }
}
