/*
 * Shows a row of five order-stage tabs over one fragment container and swaps the container's
 * fragment when a tab is tapped, coloring the chosen tab's label teal and the rest black. onCreate
 * looks up the views, places a default OrderStageAll fragment through addFragment, then reads the
 * "id" extra to pick the starting tab. Each choice, whether it comes from the extra or from
 * onClick, builds a new fragment and passes it to initFragment, which replaces whatever sits in
 * the container. The three header icons close the screen or open the search and message screens.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.fragment.orderstageFragments.OrderStageAll;
import com.brirozo.zhuangshiyigou.fragment.orderstageFragments.OrderstageToAccept;
import com.brirozo.zhuangshiyigou.fragment.orderstageFragments.OrderstageToEvaluate;
import com.brirozo.zhuangshiyigou.fragment.orderstageFragments.OrderstageToPay;
import com.brirozo.zhuangshiyigou.fragment.orderstageFragments.OrderstageTosend;

public class OrderStageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Header icons; initView registers this activity as the click listener of each one.
     */
    private ImageView order_back,order_search,order_message;
    /**
     * Tab labels; their text colors are the only record of which tab is selected, and every branch
     * below sets all five together.
     */
    private TextView tv_all,tv_topay,tv_tosend,tv_toaccept,tv_toevalua;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_stage);
        // initView must run before addFragment and the switch, since both write to tv_all, which
        // stays null until it is looked up.
        initView();
        // The default fragment goes in first, so an "id" that matches none of the cases still
        // leaves the All list shown with tv_all in red.
        addFragment();
        Intent intent=getIntent();
        String id=intent.getStringExtra("id");
        // The recognized values are "all", "topay", "tosend", "toaccept" and "toeua"; any other
        // value skips every case and keeps the state that addFragment set.
        switch (id){
            case "all"://全部
                // Replaces the OrderStageAll that addFragment just added with a fresh one, and
                // turns tv_all from red to the teal highlight.
                Fragment fragment1 = new OrderStageAll();
                initFragment(fragment1);
                // Color.rgb(129,216,208) is the selected color used by every branch here and in
                // onClick; the other four labels are reset to black so that only one tab looks
                // selected.
                tv_all.setTextColor(Color.rgb(129,216,208));
                tv_topay.setTextColor(Color.BLACK);
                tv_tosend.setTextColor(Color.BLACK);
                tv_toaccept.setTextColor(Color.BLACK);
                tv_toevalua.setTextColor(Color.BLACK);
                break;
            case "topay"://待付款
                Fragment fragment2 = new OrderstageToPay();
                initFragment(fragment2);
                tv_all.setTextColor(Color.BLACK);
                tv_topay.setTextColor(Color.rgb(129,216,208));
                tv_tosend.setTextColor(Color.BLACK);
                tv_toaccept.setTextColor(Color.BLACK);
                tv_toevalua.setTextColor(Color.BLACK);

                break;
            case "tosend"://待发货
                Fragment fragment3 = new OrderstageTosend();
                initFragment(fragment3);
                tv_all.setTextColor(Color.BLACK);
                tv_topay.setTextColor(Color.BLACK);
                tv_tosend.setTextColor(Color.rgb(129,216,208));
                tv_toaccept.setTextColor(Color.BLACK);
                tv_toevalua.setTextColor(Color.BLACK);

                break;
            case "toaccept"://待收货
                Fragment fragment4 = new OrderstageToAccept();
                initFragment(fragment4);
                tv_all.setTextColor(Color.BLACK);
                tv_topay.setTextColor(Color.BLACK);
                tv_tosend.setTextColor(Color.BLACK);
                tv_toaccept.setTextColor(Color.rgb(129,216,208));
                tv_toevalua.setTextColor(Color.BLACK);

                break;
            case "toeua"://待评价
                Fragment fragment5 = new OrderstageToEvaluate();
                initFragment(fragment5);
                tv_all.setTextColor(Color.BLACK);
                tv_topay.setTextColor(Color.BLACK);
                tv_tosend.setTextColor(Color.BLACK);
                tv_toaccept.setTextColor(Color.BLACK);
                tv_toevalua.setTextColor(Color.rgb(129,216,208));
                break;
        }

    }


    /**
     * 视图初始化
     */
    public void initView(){
        // Every tab label and header icon shares this activity as its listener, so onClick tells
        // them apart by view id.
        tv_all= (TextView) findViewById(R.id.orderstage_tv_all);
        tv_all.setOnClickListener(this);
        tv_topay= (TextView) findViewById(R.id.orderstage_tv_topay);
        tv_topay.setOnClickListener(this);
        tv_tosend= (TextView) findViewById(R.id.orderstage_tv_tosend);
        tv_tosend.setOnClickListener(this);
        tv_toaccept= (TextView) findViewById(R.id.orderstage_tv_toaccept);
        tv_toaccept.setOnClickListener(this);
        tv_toevalua= (TextView) findViewById(R.id.orderstage_tv_toevaluate);
        tv_toevalua.setOnClickListener(this);
        order_back= (ImageView) findViewById(R.id.order_back);
        order_back.setOnClickListener(this);
        order_search= (ImageView) findViewById(R.id.order_search);
        order_search.setOnClickListener(this);
        order_message= (ImageView) findViewById(R.id.order_message);
        order_message.setOnClickListener(this);
}


    /**
     * 添加全部的fragment
     */
    public void addFragment() {
        // Uses add rather than replace because the container starts empty on first creation; later
        // switches go through initFragment.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = new OrderStageAll();
        transaction.add(R.id.orderstage_FrameLayout, fragment);
        // Red marks the default tab only until a branch in onCreate or onClick recolors it with
        // the teal highlight.
        tv_all.setTextColor(Color.RED);
        transaction.commit();
    }

    /**
     * fragment切换设置
     *
     */
    public void initFragment(Fragment fragment) {
        // replace removes every fragment currently in orderstage_FrameLayout before adding the
        // given one, so repeated taps never stack fragments; because each tap builds a new
        // instance, the previous fragment's state is not kept.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.orderstage_FrameLayout, fragment);
        // commit schedules the transaction instead of running it at once, so the swap appears
        // after the current event finishes.
        transaction.commit();
    }


    @Override
    public void onClick(View v) {
        // The header icons navigate away. The five tab ids repeat the same fragment-and-color
        // steps that onCreate applies for the matching "id" extra.
        switch (v.getId()){
            case R.id.order_back:
                // Closes this screen and returns to the one below it in the back stack.
                finish();
                break;
            case R.id.order_search:
                //跳转搜索页面
                Intent intent=new Intent(OrderStageActivity.this,SearchActivity.class);
                // The search and message screens open on top of this one, which stays in the back
                // stack.
                startActivity(intent);
                break;
            case R.id.order_message:
                //跳转消息页面
                Intent message=new Intent(OrderStageActivity.this,MessageActivity.class);
                startActivity(message);
                break;
            case R.id.orderstage_tv_all:
                // Same as the "all" case in onCreate: a fresh OrderStageAll, tv_all teal, the
                // other labels black.
                Fragment fragment1 = new OrderStageAll();
                initFragment(fragment1);
                tv_all.setTextColor(Color.rgb(129,216,208));
                tv_topay.setTextColor(Color.BLACK);
                tv_tosend.setTextColor(Color.BLACK);
                tv_toaccept.setTextColor(Color.BLACK);
                tv_toevalua.setTextColor(Color.BLACK);
                break;
            case R.id.orderstage_tv_topay:
                Fragment fragment2 = new OrderstageToPay();
                initFragment(fragment2);
                tv_all.setTextColor(Color.BLACK);
                tv_topay.setTextColor(Color.rgb(129,216,208));
                tv_tosend.setTextColor(Color.BLACK);
                tv_toaccept.setTextColor(Color.BLACK);
                tv_toevalua.setTextColor(Color.BLACK);
                break;
            case R.id.orderstage_tv_tosend:
                Fragment fragment3 = new OrderstageTosend();
                initFragment(fragment3);
                tv_all.setTextColor(Color.BLACK);
                tv_topay.setTextColor(Color.BLACK);
                tv_tosend.setTextColor(Color.rgb(129,216,208));
                tv_toaccept.setTextColor(Color.BLACK);
                tv_toevalua.setTextColor(Color.BLACK);
                break;
            case R.id.orderstage_tv_toaccept:
                Fragment fragment4 = new OrderstageToAccept();
                initFragment(fragment4);
                tv_all.setTextColor(Color.BLACK);
                tv_topay.setTextColor(Color.BLACK);
                tv_tosend.setTextColor(Color.BLACK);
                tv_toaccept.setTextColor(Color.rgb(129,216,208));
                tv_toevalua.setTextColor(Color.BLACK);
                break;
            case R.id.orderstage_tv_toevaluate:
                Fragment fragment5 = new OrderstageToEvaluate();
                initFragment(fragment5);
                tv_all.setTextColor(Color.BLACK);
                tv_topay.setTextColor(Color.BLACK);
                tv_tosend.setTextColor(Color.BLACK);
                tv_toaccept.setTextColor(Color.BLACK);
                tv_toevalua.setTextColor(Color.rgb(129,216,208));
                break;
        }
    }
}
