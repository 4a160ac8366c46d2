/*
 * First step of adding a bank card: collects the cardholder name and the card number. Once these
 * pass the checks, it starts AddNewBankCardStep2 with the bank name derived from the number, the
 * number itself and the holder name. The static instance lets step 2 close this screen when the
 * flow moves on.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.BankInfo.BankInfo;
import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

public class AddNewBankCardStep1 extends BaseActivity {
    private EditText card_keeper_name;  //持卡人姓名
    private EditText card_number;  //银行卡号码
    private Button add_bank_card_step_2;//下一步
    private TextView add_bank_card_close; //关闭
    /**
     * Set in initView so AddNewBankCardStep2 can finish this activity; it still points at this
     * activity after it has been closed.
     */
    public static AddNewBankCardStep1 instance = null;


    @Override
    protected void initView() {
        setContentView(R.layout.add_new_bank_card_step_1_layout);

        instance = this;

        add_bank_card_close = (TextView) findViewById(R.id.add_bank_card_close);
        add_bank_card_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        add_bank_card_step_2 = (Button) findViewById(R.id.add_bank_card_step_2);
        add_bank_card_step_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                card_keeper_name = (EditText) findViewById(R.id.card_keeper_name);
                card_number = (EditText) findViewById(R.id.card_number);
                // The holder name must not be empty and the card number must be 16 to 19
                // characters, inclusive. For example, 15 digits are rejected and 19 are accepted.
                if (card_keeper_name.getText().length() == 0 || card_number.getText().length() < 16 || card_number.getText().length() > 19) {
                    Toast.makeText(UIUtils.getContext(), "请填写完整正确的信息", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(UIUtils.getContext(), AddNewBankCardStep2.class);
                    // BankInfo.getNameOfBank is given the card digits and 0; its result becomes
                    // the "CardName" shown on the next screen.
                    intent.putExtra("CardName", BankInfo.getNameOfBank(card_number.getText().toString().toCharArray(), 0));
                    intent.putExtra("CardNumber", card_number.getText().toString());
                    // The holder name is passed as the EditText's CharSequence rather than as a
                    // String.
                    intent.putExtra("KeeperName", card_keeper_name.getText());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void init() {

    }
}
