package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;

/**
 * Keyword entry: a non-empty word opens SouSuoLieBiaoActivity with the extra "searchWordString",
 * which that screen also saves for its holders.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView search_back;
    private EditText search_et_word;
    private TextView search_btn;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search);
        search_back = (TextView) findViewById(R.id.search_back);
        search_et_word = (EditText) findViewById(R.id.search_et_word);
        search_btn = (TextView) findViewById(R.id.search_btn);
    }

    @Override
    protected void init() {
        search_back.setOnClickListener(this);
        search_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_btn:
                String word = search_et_word.getText().toString().trim();
                if ("".equals(word)) {
                    UIUtils.showToastSafe("请输入搜索内容");
                } else {
                    Intent intent = new Intent(this, SouSuoLieBiaoActivity.class);
                    intent.putExtra("searchWordString", word);
                    startActivity(intent);
                    // The results screen reopens this one from its title and finishes itself, so
                    // this one leaves the back stack too.
                    finish();
                }
                break;
        }
    }
}
