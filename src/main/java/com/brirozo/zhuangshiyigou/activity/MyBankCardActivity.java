/*
 * Shows the signed-in user's bank cards and opens the add-card flow. initView wires the back and
 * add buttons, then calls loadBankCard, which requests the cards for the stored user_id. On
 * success, parseJson fills cardList and a new MyBankCardListAdapter is set on the list view; on
 * failure only the message is logged and no adapter is set. The adapter holds no copy of the cards
 * and reads the activity's cardList on every call. The static instance field is shared across
 * instances, and onDestroy clears it only while it still refers to the instance being destroyed.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.BankCardInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBankCardActivity extends BaseActivity {

    private List<BankCardInfo> cardList = null;
    /**
     * Keeps the last parsed "listbank" array; only parseJson writes it.
     */
    private JSONArray array;

    /**
     * Holds the most recently created instance. It is set in initView and cleared when that
     * instance is destroyed.
     */
    public static MyBankCardActivity instance;

    @Override
    protected void initView() {
        setContentView(R.layout.my_bank_card_layout);
        instance=this;
        TextView my_bank_card_back= (TextView) findViewById(R.id.my_bank_card_back);
        my_bank_card_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        TextView add_new_bank_card= (TextView) findViewById(R.id.add_new_bank_card);
        add_new_bank_card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The Intent needs a context only to name the target class; the activity itself is
                // started through this activity's startActivity.
                Intent intent=new Intent(UIUtils.getContext(), AddNewBankCardStep1.class);
                startActivity(intent);
            }
        });
        // Each initView triggers a fresh load, so recreating the activity fetches the cards again.
        loadBankCard();
    }


    @Override
    protected void init() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the field in its own initView; clearing it
        // unconditionally would drop that newer reference.
        if (instance == this) {
            instance = null;
        }
    }


    protected void loadBankCard() {

        // A new empty list per load, so a second load starts from nothing instead of appending the
        // same cards again.
        cardList = new ArrayList<>();
        // With no stored user_id, the empty default leaves the request path ending in
        // "bankaccount/".
        String uid =ShareUtil.getStringData(UIUtils.getContext(),"user_id","");
        MyHttp.getdata(HttpRequest.HttpMethod.GET, "api/ucenter/bankaccount/"+uid, null, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                String data = responseInfo.result;
                parseJson(data);
                // The adapter is created only after parseJson has run, so its first getCount
                // already sees the parsed cards, or an empty list if "listbank" was missing.
                ListView mListView = (ListView) findViewById(R.id.my_card_list);
                mListView.setAdapter(new MyBankCardListAdapter(MyBankCardActivity.this));
            }

            public void onFailure(HttpException e, String s) {
                LogUtils.i(s);
            }
        });

    }

    /**
     * Fills cardList from the "listbank" array. Each entry needs Ico, bankname, banktype and
     * bankaccount. A missing key throws JSONException, which ends the loop and keeps the cards
     * already added.
     */
    private void parseJson(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            array = jsonObject.getJSONArray("listbank");
            for (int i = 0; i < array.length(); i++) {
                JSONObject bank = array.getJSONObject(i);
                BankCardInfo bankCardInfo=new BankCardInfo();
                bankCardInfo.setBankIco(bank.getString("Ico"));
                bankCardInfo.setBankName(bank.getString("bankname"));
                bankCardInfo.setBankType(bank.getString("banktype"));
                bankCardInfo.setBankAccount(bank.getString("bankaccount"));
                cardList.add(bankCardInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the activity's cardList directly, so it shows whatever that list holds when the
     * ListView asks.
     */
    class MyBankCardListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext = null;

        public MyBankCardListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        public Object getItem(int position) {
            return cardList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * cardList is non-null here because loadBankCard assigns it before any adapter can exist.
         */
        public int getCount() {
            return cardList.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated once and its four child views are cached in the tag; recycled
            // rows skip every findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_bank_card_items, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.my_card_bank_icon);
                holder.textView_name = (TextView) convertView.findViewById(R.id.my_card_bank_name);
                holder.textView_type = (TextView) convertView.findViewById(R.id.my_card_bank_type);
                holder.textView_account= (TextView) convertView.findViewById(R.id.my_card_bank_account);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            // Glide ties the load to the application context, not this activity. Calling into() on
            // a recycled ImageView replaces its earlier request, so a previous row's icon does not
            // land on the reused row.
            Glide.with(UIUtils.getContext())
                    .load(cardList.get(position).getBankIco())
                    .into(holder.imageView);
            holder.textView_name.setText(cardList.get(position).getBankName());
            holder.textView_type.setText(cardList.get(position).getBankType());
            holder.textView_account.setText(cardList.get(position).getBankAccount());
            return convertView;
        }

        /**
         * Caches the icon, name, type and account views of one inflated row.
         */
        public class ViewHolder {
            ImageView imageView;
            TextView textView_name;
            TextView textView_type;
            TextView textView_account;
        }
    }


}
