/*
 * Shows a fixed list of four messages built from in-memory arrays, with no network or storage. Row
 * i takes its icon, name, description and time from index i of four parallel arrays, and a
 * SimpleAdapter binds them to message_item views. Pull-to-refresh and load-more only end their
 * animation after one second, and load-more also shows a toast. Tapping a row prints its name to
 * standard output.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//消息
public class MessageActivity extends BaseActivity {
    private SpringView message_spring_view;
    private LinearLayout message_close;
    /**
     * Parallel arrays: index i of each forms one row. The row loop runs over message_names.length,
     * so the other three arrays must be at least that long.
     */
    private String[] message_names = new String[] {"物流助手", "交易消息", "通知信息", "海尔电器专营店"};
    private String[] message_descs = new String[]{"订单已签收！", "退款已成功", "您有可领取的会员卡", "亲，您好！欢迎来到海尔电器专营店"};
    private int[] message_imageIds = new int[]{R.drawable.message_head_car,
            R.drawable.message_head_deal,R.drawable.message_head_inform,
            R.drawable.message_head_store };
    /**
     * Shown exactly as written; nothing parses these as times.
     */
    private String[] message_time = new String[]{"10:00","星期五","星期五","16-6-18"};

    @Override
    protected void initView() {
        setContentView(R.layout.message_layout);

        message_spring_view = (SpringView) findViewById(R.id.message_spring_view);
        message_spring_view.setType(SpringView.Type.FOLLOW);
        message_spring_view.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded; the delay only lets the refresh header show for a second
                // before it closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //告诉系统刷新结束
                        message_spring_view.onFinishFreshAndLoad();
                    }
                },1000);
            }

            @Override
            public void onLoadmore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //告诉系统刷新结束
                        message_spring_view.onFinishFreshAndLoad();
                        UIUtils.showToastSafe("没有更多了");
                    }
                },1000);
            }
        });
        message_spring_view.setHeader(new DefaultHeader(UIUtils.getContext()));
        message_spring_view.setFooter(new DefaultFooter(UIUtils.getContext()));

        message_close = (LinearLayout) findViewById(R.id.message_close);
        message_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<Map<String,Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i <message_names.length; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            // The value is a drawable resource id, which SimpleAdapter binds to the message_head
            // image view.
            listItem.put("header", message_imageIds[i]);
            listItem.put("personName", message_names[i]);
            listItem.put("desc", message_descs[i]);
            listItem.put("times", message_time[i]);
            listItems.add(listItem);
        }
        // Keys and view ids pair up by position in the two arrays: personName with message_name,
        // header with message_head, desc with message_desc, and times with message_time.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.message_item,
                new String[]{"personName", "header", "desc","times"},
                new int[]{R.id.message_name, R.id.message_head,R.id.message_desc,R.id.message_time});
        ListView list = (ListView) findViewById(R.id.message_pull_refresh);
        list.setAdapter(simpleAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Rows are added in array order, so the clicked position indexes message_names
                // directly.
                System.out.println(message_names[position]+"被单击了");
            }
        });
    }

    @Override
    protected void init() {

    }
}
