/*
 * Shows the signed-in user's rebate records with two GET requests keyed by the stored "user_id".
 * The first fills the returned and total amounts, formatted to two decimals. The second parses
 * each record into a ReturnRecord, which holds a map of product and order fields and a list of
 * installment maps, and then installs a new expandable adapter that reads the shared list field.
 * Pull-down refresh reissues both requests after a one-second delay, while pull-up only reports
 * that there is nothing more. Group rows show the product, order and cycle text, and expanding a
 * group lists its installments as child rows.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReturnRecordActivity extends BaseActivity {

	private ExpandableListView expandListView = null;
	/**
	 * The adapter reads these records on every bind. The field stays null until the first record
	 * response parses completely.
	 */
	private List<ReturnRecord> list = null;
	private ReturnExpandListAdapter adapter = null;
	private TextView returned_money;
	private TextView total_return_money;
	private TextView return_record_back;	// 返回键
	private SpringView my_return_record_spring_view;
	/**
	 * Page number placed in the record request path. It starts at 1 and is read on each LoadRecord
	 * call.
	 */
	private int page = 1;

	@Override
	protected void initView() {
		setContentView(R.layout.my_return_record_layout);
		my_return_record_spring_view = (SpringView) findViewById(R.id.my_return_record_spring_view);
		my_return_record_spring_view.setType(SpringView.Type.FOLLOW);

		my_return_record_spring_view.setListener(new SpringView.OnFreshListener() {
			@Override
			public void onRefresh() {
				// After a one-second delay the header is closed and both requests are sent again,
				// so the summary amounts and the records refresh together.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						my_return_record_spring_view.onFinishFreshAndLoad();
						//初始化数据...
						LoadRecord();
					}
				}, 1000);
			}

			@Override
			public void onLoadmore() {
				// Pull-up never requests another page: after the same delay it only closes the
				// footer and shows a toast saying there is no more.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						my_return_record_spring_view.onFinishFreshAndLoad();
						UIUtils.showToastSafe("没有更多了");
					}
				}, 1000);
			}
		});    //监听
		my_return_record_spring_view.setHeader(new DefaultHeader(UIUtils.getContext()));   //设置头部
		my_return_record_spring_view.setFooter(new DefaultFooter(UIUtils.getContext()));   //设置尾部

		return_record_back = (TextView) findViewById(R.id.return_record_back);
		return_record_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		returned_money = (TextView) findViewById(R.id.return_money);
		total_return_money = (TextView) findViewById(R.id.total_return_money);
		expandListView = (ExpandableListView) findViewById(R.id.my_return_record_pull_refresh);
		// The first load runs only after every view is found, because both callbacks write into
		// returned_money, total_return_money and expandListView.
		LoadRecord();
	}

	@Override
	protected void init() {

	}
	/**
	 * Sends two independent GET requests. Their callbacks may finish in either order, and each one
	 * touches only its own views.
	 */
	protected void LoadRecord() {
		/**
		 * 加载已返款和总返款金额
		 */
		String uid = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
		//通过get方式访问网络获取jion
		MyHttp.getdata(HttpRequest.HttpMethod.GET, "api/ucenter/getremoney/"+uid, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//数据获取成功之后
				LogUtils.i(responseInfo.result);

				//获取json数据
				String data = responseInfo.result;
				//json数据转换为对象
				try {
					JSONObject jsonObject=new JSONObject(data);
					// Both keys must be present and numeric, otherwise getDouble throws, the catch
					// prints the trace and both amount views keep their previous text. For
					// example, 12.5 and 300 show as "12.50元" and "300.00元".
					double returned_money_num = jsonObject.getDouble("RemoneyOk");
					double total_return_money_num = jsonObject.getDouble("RemoneyAll");
					DecimalFormat df = new DecimalFormat("0.00");
					returned_money.setText(df.format(returned_money_num)+"元");
					total_return_money.setText(df.format(total_return_money_num)+"元");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed summary request is only logged, and the amounts on screen stay as they
			// were.
			@Override
			public void onFailure(HttpException e, String s) {
				//访问失败
				LogUtils.i("连接失败1 "+ s);

			}
		});

		/*
		*加载返款记录
		 */
		//获取参数
		RequestParams params = new RequestParams();
		String userID = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
		//拼接参数
		params.addQueryStringParameter("page","1");
		//通过get方式访问网络获取jion
		MyHttp.getdata(HttpRequest.HttpMethod.GET, "api/ucenter/remoneyarray/" + userID + "/" + page, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//数据获取成功之后
				LogUtils.i(responseInfo.result);

				//获取json数据
				String data = responseInfo.result;

				// The adapter reads the list field directly. A fresh list is built for each response
				// and takes the field's place only once every record has parsed, so a refresh
				// replaces the records rather than appending to them.
				List<ReturnRecord> records = new ArrayList<ReturnRecord>();
				//json数据转换为对象
				try {
					JSONObject jObject = new JSONObject(data);
					// Records sit under Remoney.RemoneyList. A missing key or any malformed record
					// throws before the field is replaced, so the previously shown records stay.
					JSONArray jsonArray = jObject.getJSONObject("Remoney").getJSONArray("RemoneyList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject product = jsonArray.getJSONObject(i);
						ReturnRecord repay = new ReturnRecord();
						repay.repay_map = new HashMap<String, String>();
						repay.repay_map.put("productImg", product.getString("ShowImg"));
						repay.repay_map.put("storeId", product.getString("Storeid"));
						repay.repay_map.put("productName", product.getString("ProductName"));
						repay.repay_map.put("productValue", product.getString("Shopprice"));
						repay.repay_map.put("OrderNo", product.getString("OrderNo"));
						// PayTime is cut to its date part, e.g. "2016/05/03 10:20:00" becomes
						// "2016.05.03".
						repay.repay_map.put("payTime", parseToDate(product.getString("PayTime")));
						repay.repay_map.put("RuleDate", product.getString("RuleDate"));
						repay.repay_map.put("Remoney", product.getString("Remoney"));

						JSONArray infoArray = product.getJSONArray("RemoneyInfoList");
						repay.repay_list = new ArrayList<Map<String, String>>();
						for (int j = 0; j < infoArray.length(); j++) {
							JSONObject repay_detail = infoArray.getJSONObject(j);
							Map<String, String> detail_map = new HashMap<String, String>();
							detail_map.put("countnum", repay_detail.getString("countnum"));
							// getInt truncates a fractional amount, so 12.5 is stored as "12".
							detail_map.put("remoney", String.valueOf(repay_detail.getInt("remoney")));
							// updateTime is reduced to its date, e.g. "2016-05-03T10:20:00"
							// becomes "2016.05.03".
							detail_map.put("updateTime", parseIsoDate(repay_detail.getString("updateTime")));
							repay.repay_list.add(detail_map);
						}
						records.add(repay);
					}
					list = records;
					loadProductReturnList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				//访问失败
				LogUtils.i("连接失败2 " +s);

			}
		});
	}
	/**
	 * Copies characters up to the first space, writing '/' as '.' and dropping backslashes, which
	 * are blanked in the local array but never appended. The input must contain a space, because
	 * the scan has no length bound and stops only there.
	 */
	private String parseToDate(String payTime) {
        char[] array = payTime.toCharArray();
        StringBuffer sb = new StringBuffer();
        for(int i = 0; array[i] != ' '; i ++) {
            if(array[i] == '/') {
                sb.append('.');
            }else if(array[i] == '\\'){
                array[i] = ' ';
            }else {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }
    /**
     * Copies characters up to the first 'T', writing '-' as '.'. The input must contain a 'T',
     * because the scan has no length bound and stops only there.
     */
    private String parseIsoDate(String UpdateTime) {
        char[] array = UpdateTime.toCharArray();
        StringBuffer sb = new StringBuffer();
        for(int i = 0; array[i] != 'T'; i ++) {
            if(array[i] == '-') {
                sb.append('.');
            }else {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }
	/**
	 * Each successful load builds a fresh adapter instead of notifying the old one, so the view
	 * rereads list from scratch and all groups start collapsed again.
	 */
	private void loadProductReturnList() {
		adapter = new ReturnExpandListAdapter();
		expandListView.setDividerHeight(0);	// 清空分割线
		expandListView.setAdapter(adapter);
	}

	/**
	 * Joins a fixed store upload prefix, the group's storeId, the fixed thumbnail folder and the
	 * image file name, e.g. storeId 12 and "a.jpg" end in "12/product/show/thumb230_230/a.jpg".
	 * position must be a valid index into list.
	 */
	private String parseImgUrl(int position, String productImg) {
		String storeId = list.get(position).repay_map.get("storeId");
		String base = "http://www.shop.example//upload/store/";
		String tail = storeId+"/product/show/thumb230_230/";
		return base + tail + productImg;
	}

	/**
	 * Groups are records and children are their installments, both read straight from the outer
	 * list field, so this adapter must only be set once list holds parsed records.
	 */
	class ReturnExpandListAdapter extends BaseExpandableListAdapter {
		
		@Override	// 父标题项
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.get(groupPosition).repay_list.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).repay_list.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		/**
		 * The row is inflated and its holder injected only when no recycled view is passed in. A
		 * recycled row reuses its tagged holder, so every field is rewritten on each bind.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ReturnListHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.my_return_pay_record_item, null);
				holder = new ReturnListHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ReturnListHolder) convertView.getTag();
			}
			Glide.with(getBaseContext()).load(parseImgUrl(groupPosition,list.get(groupPosition).repay_map.get("productImg"))).placeholder(R.drawable.ic_default).into(holder.imageView);

			holder.productName.setText(list.get(groupPosition).repay_map.get("productName"));
			holder.productPrice.setText(list.get(groupPosition).repay_map.get("productValue"));
			holder.productPayTime.setText(list.get(groupPosition).repay_map.get("payTime"));
			holder.orderNO.setText(list.get(groupPosition).repay_map.get("OrderNo"));
			// Fills the two placeholders with RuleDate as the number of periods and Remoney as the
			// monthly amount, e.g. 12 and 50 read as a 12-period cycle paying 50元 per month.
			holder.cycleCount.setText(String.format("此产品返款周期为%s期，每月返款%s元", list.get(groupPosition).repay_map.get("RuleDate"),list.get(groupPosition).repay_map.get("Remoney")));
			// The arrow icon and the detail area follow the expansion state, so a recycled row
			// never keeps another group's state.
			if (isExpanded) {
				holder.ecFlag.setImageResource(R.drawable.return_record_shouqi);
				holder.expandList.setVisibility(View.VISIBLE);
			} else {
				holder.ecFlag.setImageResource(R.drawable.return_record_zhankai);
				holder.expandList.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ReturnDetailsHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.return_record_details, null);
				holder = new ReturnDetailsHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ReturnDetailsHolder) convertView.getTag();
			}
			// The installment number is wrapped as 第N期, e.g. countnum 3 shows "第3期".
			holder.countNum.setText("第" + list.get(groupPosition).repay_list.get(childPosition).get("countnum") + "期");
			holder.count.setText(list.get(groupPosition).repay_list.get(childPosition).get("remoney"));
			holder.time.setText(list.get(groupPosition).repay_list.get(childPosition).get("updateTime"));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	
	/**
	 * repay_map holds the product and order fields under the keys used by the record parser.
	 * repay_list holds one map per installment, with countnum, remoney and updateTime.
	 */
	class ReturnRecord {
		List<Map<String, String>> repay_list;
		Map<String, String> repay_map;
	}
	
	class ReturnListHolder {
		@ViewInject(R.id.return_record_product)
		TextView productName;
		@ViewInject(R.id.return_record_product_price)
		TextView productPrice;
		@ViewInject(R.id.return_record_product_payTime)
		TextView productPayTime;
		@ViewInject(R.id.return_money_cycle_count)
		TextView cycleCount;
		@ViewInject(R.id.return_record_product_orderNum)
		TextView orderNO;
		@ViewInject(R.id.expand_collapse_flag)
		ImageView ecFlag;
		@ViewInject(R.id.showphoto)
		ImageView imageView;
		@ViewInject(R.id.return_record_expandlist)
		LinearLayout expandList;
	}
	
	/**
	 * Bound the same way for each newly inflated installment row.
	 */
	class ReturnDetailsHolder {
		@ViewInject(R.id.return_money_countNum)
		TextView countNum;
		@ViewInject(R.id.return_money_howMuch)
		TextView count;
		@ViewInject(R.id.return_money_time)
		TextView time;
	}
}
