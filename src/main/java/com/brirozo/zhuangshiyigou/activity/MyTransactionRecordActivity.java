/*
 * Loads the user's transaction entries with one GET request and lists them. The request carries a
 * Basic Authorization header built from the stored token, and its path is made of the stored user
 * id and the page. When the response code is 1, the "list" array is parsed into maps of display
 * fields and a new adapter is set on the list view; any other code shows the server's msg as a
 * toast. Each row shows month.day, hour:minute, amount, type, product name and a store thumbnail.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.liaoinstan.springview.widget.SpringView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTransactionRecordActivity extends BaseActivity {
    private ImageView return_progress_back;    //返回键
	/**
	 * Replaced by a new empty list at the start of each load. The adapter set on success keeps a
	 * reference to this same list.
	 */
	private List<Map<String, Object>> mlist;
    private SpringView my_return_progress_spring_view;

    /**
     * Page number placed in the request path. It starts at 1.
     */
    private int page=1;
    @Override
    protected void initView() {
        setContentView(R.layout.my_transaction_record_layout);
        return_progress_back= (ImageView) findViewById(R.id.return_progress_back);

		// 返回事件
		return_progress_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		LoadRecord();
	 }

    @Override
    protected void init() {
    }

	// 数据加载
	protected void LoadRecord() {
		MyHttp.getToken();	//	获取口令
		String token = ShareUtil.getStringData(UIUtils.getContext(), "token", "");
		//通过get方式访问网络获取jion
		mlist = new ArrayList<Map<String, Object>>();
		RequestParams params = new RequestParams();
		// Authorization is sent as "Basic " followed by whatever token is stored under "token" at
		// this moment.
		params.addHeader("Authorization", "Basic " + token);
		String uid = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
		MyHttp.getdata(HttpRequest.HttpMethod.GET, "api/ucenter/deal/listdec/"+uid+"/"+page, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//获取json数据
				String data = responseInfo.result;
				//json数据转换为json对象
				try {
					JSONObject jsonObject=new JSONObject(data);
					int code = jsonObject.getInt("code");
					// Any code other than 1 is treated as an error and its msg is shown. A missing
					// code or msg key throws instead and is only printed.
					if(code==1){
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject product = jsonArray.getJSONObject(i);
							Map<String, Object> repay = new HashMap<String, Object>();
							// Every one of these keys must be present with the right type, because
							// getInt and getString throw and the catch abandons the whole list.
							// Only six of the values are put into the map.
							int reid = product.getInt("reid");
							int uid = product.getInt("uid");
							int ordedrID = product.getInt("ordedrID");
							int countnum = product.getInt("countnum");
							int pid = product.getInt("pid");
							int storeid = product.getInt("storeid");
							String remoney = product.getString("remoney");
							String updateTime = product.getString("updateTime");
							String osn = product.getString("osn");
							String name = product.getString("name");
							String showimg = product.getString("showimg");
							String moenytype = product.getString("moenytype");
							repay.put("updateTime",updateTime);
							repay.put("showimg",showimg);
							repay.put("remoney",remoney);
							repay.put("name",name);
							repay.put("storeid",storeid);
							repay.put("moenytype",moenytype);
							mlist.add(repay);
						}
						// The list view is looked up and given a new adapter on every success.
						ListView mListView = (ListView) findViewById(R.id.my_transaction_record_pull_refresh);
						mListView.setAdapter( new MyTransactionRecordListAdapter(MyTransactionRecordActivity.this,mlist));

					}else{
						String msg = jsonObject.getString("msg");
						Toast.makeText(MyTransactionRecordActivity.this,msg,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				//访问失败
				LogUtils.i(s);

			}
		});


	}



 /**
  * Adapter over the maps built in LoadRecord. Each value is read with toString, so every key used
  * here must be present in every map.
  */
 class MyTransactionRecordListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext = null;
	private List<Map<String, Object>> mlist;

	public MyTransactionRecordListAdapter(Context context,
			List<Map<String, Object>> list) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mlist = list;
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// Child views are found once per inflated row and kept in the tag, and recycled rows reuse
		// them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_transaction_record_item, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.tv_data);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.money = (TextView) convertView.findViewById(R.id.tv_money);
			//商品名称
			holder.name = (TextView) convertView.findViewById(R.id.goods_name);
			//返款或者购买产品
			holder.type = (TextView) convertView.findViewById(R.id.type);
			//图片的初始化
			holder.image = (ImageView) convertView.findViewById(R.id.goods_image);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//这里面的数据
		Map<String, Object> map = mlist.get(position);

		// Characters 5 to 9 of updateTime are the month and day, e.g. "2016-05-03 10:20:00" gives
		// "05-03", shown as "05.03".
		String date = map.get("updateTime").toString().substring(5,10).replaceAll("-",".");

		holder.date.setText(date);
		// Characters 11 to 15 ("HH:mm") are shown as the time, so updateTime must be at least 16
		// characters long.
		String time = map.get("updateTime").toString().substring(11,16);
		holder.time.setText(time);
		holder.money.setText(map.get("remoney").toString());
		holder.type.setText(map.get("moenytype").toString());
		holder.name.setText(map.get("name").toString());
		// 加载图片
		ImageLoader.getInstance().displayImage("http://www.shop.example//upload/store/"+map.get("storeid")+"/product/show/thumb230_230/"+map.get("showimg"),holder.image);
		return convertView;
	}
			class ViewHolder {
				TextView date;
				TextView time;
				TextView money;
				TextView name;
				TextView type;
				ImageView image;

			}
		}

}
