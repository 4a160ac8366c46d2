/*
 * Collects feedback in two tabs and posts it to the feedback endpoint. initView inflates both tab
 * layouts into a TabHost, styles the indicators through updateTab and wires the click handlers;
 * after that, OnTabChangedListener restyles the tabs on every switch. The first tab's submit sends
 * category 1 with a qtype taken from int_problem, which the two choice rows toggle between 1 and
 * 2. The second tab's submit sends category 2 with qtype 1. Both submits refuse empty text, and on
 * success they show a toast and finish the activity; failures are only logged.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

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

public class MyFeedbackActivity extends BaseActivity {
    private LinearLayout my_feedback_close;
    private LinearLayout my_feedback_add_pic;
    private LinearLayout my_problem;
    private LinearLayout other_problem;
    private TabHost tabHost;
    /**
     * The problem type for the first tab, 1 or 2; it stays 1 if neither choice row is tapped.
     */
    int int_problem = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.my_feedback_layout);
        my_feedback_close = (LinearLayout) findViewById(R.id.my_feedback_close);
        my_feedback_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tabHost= (TabHost) findViewById(R.id.tabhost);
        // A TabHost found by id, outside a TabActivity, needs setup() before addTab, or adding
        // tabs fails.
        tabHost.setup() ;//初始化TabHost容器
        LayoutInflater inflater = LayoutInflater.from(this);
        // Both tab layouts go into the tab content frame, so that LinearLayout01 and
        // LinearLayout02, named in setContent below, exist there.
        inflater.inflate(R.layout.my_feedback_tab_1, tabHost.getTabContentView());
        inflater.inflate(R.layout.my_feedback_tab_2, tabHost.getTabContentView());
        // Tabs are indexed in the order they are added: "tab1" is index 0 and "tab2" is index 1,
        // which is what updateTab compares against getCurrentTab.
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("产品体验问题").setContent(R.id.LinearLayout01));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("商家、商品问题").setContent(R.id.LinearLayout02));
        //刷新Tab状态
        updateTab(tabHost);
        // The direct updateTab call above styles the starting state; from here on, each tab switch
        // restyles the indicators through this listener.
        tabHost.setOnTabChangedListener(new OnTabChangedListener());
        Button bt_my_feedback_2 = (Button) findViewById(R.id.bt_my_feedback_2);
        bt_my_feedback_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(UIUtils.getContext(),"尚未开通2",Toast.LENGTH_SHORT).show();
            }
        });
        my_feedback_add_pic = (LinearLayout) findViewById(R.id.my_feedback_add_pic);
        my_feedback_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(UIUtils.getContext(),"尚未开通",Toast.LENGTH_SHORT).show();
            }
        });
        my_problem = (LinearLayout) findViewById(R.id.my_problem);
        my_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state changes only when the other row was selected. The previously selected
                // row's image is set to the white drawable and this row's to the checked drawable,
                // so exactly one row shows checked.
                if (int_problem != 1) {
                    int_problem = 1;
                    ((ImageView) findViewById(R.id.img_other_problem)).setImageResource(R.drawable.white);
                    ((ImageView) findViewById(R.id.img_my_problem)).setImageResource(R.drawable.shopping_cart_checked);
                }
            }
        });
        other_problem = (LinearLayout) findViewById(R.id.other_problem);
        other_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the first row: selecting type 2 blanks the first row's image and
                // checks this one.
                if (int_problem != 2) {
                    int_problem = 2;
                    ((ImageView) findViewById(R.id.img_my_problem)).setImageResource(R.drawable.white);
                    ((ImageView) findViewById(R.id.img_other_problem)).setImageResource(R.drawable.shopping_cart_checked);
                }
            }
        });
        Button bt_my_feedback_1 = (Button) findViewById(R.id.bt_my_feedback_1);
        bt_my_feedback_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText my_problem_tv_1 = (EditText) findViewById(R.id.my_problem_tv_1);
                // Empty text shows a prompt toast instead of sending a request.
                if (my_problem_tv_1.getText().length() != 0) {
                    RequestParams params = new RequestParams();
                    // A missing user_id is sent as an empty uid.
                    String user_id = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
                    params.addBodyParameter("uid", user_id);
                    params.addBodyParameter("category", "1");
                    // The current selection is sent as a string, e.g. int_problem 2 becomes qtype
                    // "2".
                    params.addBodyParameter("qtype", "" + int_problem);
                    params.addBodyParameter("opinion", my_problem_tv_1.getText().toString());
                    params.addBodyParameter("pic", "");
                    MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/addfeedbackinfo", params, new RequestCallBack<String>() {
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.i(responseInfo.result);
                            // The toast uses the application context, so it stays on screen after
                            // finish() closes this activity.
                            Toast.makeText(UIUtils.getContext(), "上传成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        public void onFailure(HttpException e, String s) {
                            LogUtils.i(s);
                        }
                    });
                } else {
                    Toast.makeText(UIUtils.getContext(), "请填写问题和意见", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Second tab's submit: category "2", and qtype is fixed at "1" whatever int_problem holds.
        Button button2 = (Button) findViewById(R.id.bt_my_feedback_2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText my_problem_tv_2 = (EditText) findViewById(R.id.my_problem_tv_2);
                if (my_problem_tv_2.getText().length() != 0) {
                    Log.d("问题和意见", my_problem_tv_2.getText().toString());
                    RequestParams params = new RequestParams();
                    String user_id = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
                    params.addBodyParameter("uid", user_id);
                    params.addBodyParameter("category", "2");
                    params.addBodyParameter("qtype", "1");
                    params.addBodyParameter("opinion", my_problem_tv_2.getText().toString());
                    params.addBodyParameter("pic", "");
                    MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/addfeedbackinfo", params, new RequestCallBack<String>() {
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.i(responseInfo.result);
                            Toast.makeText(UIUtils.getContext(), "上传成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        public void onFailure(HttpException e, String s) {
                            LogUtils.i(s);
                        }
                    });
                } else {
                    Toast.makeText(UIUtils.getContext(), "请填写问题和意见", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 更新Tab的UI
     *
     * @param tabhost
     */
    private void updateTab(final TabHost tabhost) {
        // Walks every indicator in the tab widget; index i matches the order in which the tabs
        // were added.
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            View view = tabhost.getTabWidget().getChildAt(i);
            // setIndicator(String) builds the default indicator, whose label is the view with
            // android.R.id.title.
            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextSize(13);
            tv.setTypeface(Typeface.SERIF, Typeface.ITALIC);
            // Only the current tab gets the selected drawable and the checked colour; every other
            // tab gets bottom_tab_bg and black. For example, after switching to "tab2", index 1 is
            // selected and index 0 reverts.
            if (tabhost.getCurrentTab() == i) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selected_pressed_holo));
                tv.setTextColor(getResources().getColorStateList(R.color.checked));
            } else {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_tab_bg));
                tv.setTextColor(getResources().getColorStateList(android.R.color.black));
            }
        }
    }


    @Override
    protected void init() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //创建改变Tab状态的Listener
    class OnTabChangedListener implements TabHost.OnTabChangeListener {
        @Override
        public void onTabChanged(String tabId) {
            tabHost.setCurrentTabByTag(tabId);
            // Restyling on every switch keeps the selected look on the new current tab only.
            updateTab(tabHost);
        }
    }
}
