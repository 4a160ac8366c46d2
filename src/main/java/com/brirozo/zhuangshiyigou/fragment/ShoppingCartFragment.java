/*
 * Shows the signed-in user's shopping cart grouped by store, lets the user tick items, change
 * quantities, delete items or check out, and shows a recommended-products grid below.
 * createLoadedView binds the views and starts async requests; their callbacks build a
 * StoreAdapter, which owns one ProductAdapter per store. Selection lives in two levels of Boolean
 * lists, per-store in StoreAdapter and per-item in each ProductAdapter, kept parallel by index to
 * storeCartList. Every tick or quantity change ends in updateAmount, which rereads those flags to
 * refresh the total and item count. Checkout chains three requests: token, address list, then
 * ParseJson decides between the order screen and an add-address dialog.
 */
package com.brirozo.zhuangshiyigou.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.activity.MakeSureOrderActivity;
import com.brirozo.zhuangshiyigou.activity.ManagementMyAddressActivity;
import com.brirozo.zhuangshiyigou.activity.StoreHomeActivity;
import com.brirozo.zhuangshiyigou.adapter.BriroZoAdapter;
import com.brirozo.zhuangshiyigou.application.BaseApplication;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.ShoppingCartBean;
import com.brirozo.zhuangshiyigou.bean.ShoppingCartLike;
import com.brirozo.zhuangshiyigou.imageload.ImageLoaderUtils;
import com.brirozo.zhuangshiyigou.ui.widget.LoadingPager.LoadResult;
import com.brirozo.zhuangshiyigou.ui.widget.view.CustomListView;
import com.brirozo.zhuangshiyigou.ui.widget.view.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for three views: the select-all checkbox, the delete button and the
 * checkout button; onClick tells them apart by view id.
 */
public class ShoppingCartFragment extends BaseFragment implements OnClickListener {

	/**
	 * These three are static, so every instance of this fragment shares them; updateAmount and
	 * both inner adapters read and write them directly.
	 */
	private static TextView money_count;
	private static CheckBox shopping_cart_iv_1;
	/**
	 * Each store entry's product list lines up by index with that store's ProductAdapter selection
	 * list, so both must be rebuilt together in processData.
	 */
	private static List<ShoppingCartBean.ListBean.StoreCartListBean> storeCartList;
	private CartLikeAdapter cartLikeAdapter;
	/**
	 * Built as comma-terminated "0_<pid>," entries during a delete; selectKeys below uses the same
	 * format for checkout.
	 */
	private String deleteKeys = "";
	private Context context;
	private String tokenurl;
	private List<ShoppingCartLike.ListBean> cartLikeList;
	private StoreAdapter storeAdapter;
	private CheckBox shopping_cart_bianji;
	private TextView shopping_cart_delete;
	private CustomListView shopping_cart_pull_refresh;
	private MyGridView shopping_cart_gridview;
	private TextView showcount;
	private FrameLayout progress_fl;
	private RelativeLayout relativeLayout;
	private TextView shopping_cart_tv_1;
	private ImageView shopping_cart_finish;
	private RelativeLayout shopping_relative;
	private String selectKeys = "";//用于临时存放选中商品的字符串
	private String url;  //请求的URL
	private String user_id; //请求数据需要的参数
	private String addressURL; //请求收货地址列表的URL

	/**
	 * Both URLs are fixed at construction from the Final fields; addressURL feeds
	 * postToAddressList and tokenurl feeds getAddressToken.
	 */
	public ShoppingCartFragment(){
		Final fin  = new Final();
		addressURL = fin.IP + "/api/ucenter/getshipaddresslist";
		tokenurl = fin.IP+fin.tokenurl;
	}
	
	
	@Override
	protected View createLoadedView() {
		View view = UIUtils.inflate(R.layout.shopping_cart_fragment_layout);
		shopping_cart_pull_refresh = (CustomListView) view.findViewById(R.id.shopping_cart_pull_refresh);
		money_count = (TextView) view.findViewById(R.id.money_count);
		showcount = (TextView) view.findViewById(R.id.shoppingCart_ling);
		shopping_cart_iv_1 = (CheckBox) view.findViewById(R.id.shopping_cart_iv_1);
		shopping_cart_bianji = (CheckBox) view.findViewById(R.id.shopping_cart_bianji);
		shopping_cart_delete = (TextView) view.findViewById(R.id.shopping_cart_delete);
		shopping_cart_tv_1 = (TextView) view.findViewById(R.id.shopping_cart_tv_1);
		shopping_relative = (RelativeLayout) view.findViewById(R.id.shopping_relative);
		shopping_cart_finish = (ImageView) view.findViewById(R.id.shopping_cart_finish);
		shopping_cart_gridview = (MyGridView) view.findViewById(R.id.shopping_cart_gridview);
		progress_fl = (FrameLayout) view.findViewById(R.id.progress_fl);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
		shopping_cart_finish.setVisibility(View.GONE);
		
		shopping_cart_iv_1.setOnClickListener(this);
		shopping_cart_tv_1.setOnClickListener(this);
		shopping_cart_delete.setOnClickListener(this);
		// The edit toggle swaps the bottom bar: checked hides the total and checkout and shows
		// delete; unchecked restores them and recomputes the total, since selections may have
		// changed meanwhile.
		shopping_cart_bianji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					shopping_relative.setVisibility(View.GONE);
					shopping_cart_tv_1.setVisibility(View.GONE);
					shopping_cart_delete.setVisibility(View.VISIBLE);
					
				}else{
					shopping_relative.setVisibility(View.VISIBLE);
					shopping_cart_tv_1.setVisibility(View.VISIBLE);
					shopping_cart_delete.setVisibility(View.GONE);
					updateAmount();
				}
			}
		});
		
		url = "api/cart/getcarlist";
		
		// An empty stored user id means nobody is signed in: the edit toggle and bottom bar are
		// hidden, no cart is requested, and only the general recommendations are loaded.
		user_id = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
		if ("".equals(user_id)) {
			shopping_cart_bianji.setVisibility(View.GONE);
			relativeLayout.setVisibility(View.GONE);
			getNoLogLike();
		} else {
			getNewData(url, user_id);
			getLikeData(user_id);
		}
		
		return view;
	}

	private void getNoLogLike() {//猜你喜欢
		RequestParams params = new RequestParams();
		// The stored token is sent as a Basic Authorization header; with no stored token the
		// header value is just "Basic ".
		params.addHeader("Authorization", "Basic " + ShareUtil.getStringData(UIUtils.getContext(), "token", ""));
		MyHttp.getdata(HttpMethod.GET, "api/catalog/youlike", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("-=-=-=-=like-=-=-=" + responseInfo.result);

				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String result = obj.getString("code");
					// The response is parsed once here only to read "code"; processLikeData parses
					// the same text again into a bean. Failures and other codes leave the grid
					// empty.
					if ("1".equals(result)) {
						processLikeData(responseInfo.result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * Same flow as getNoLogLike, but the recommendation path ends with the user id, so results are
	 * per user.
	 */
	private void getLikeData(String user_id) {//猜你喜欢
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", "Basic " + ShareUtil.getStringData(UIUtils.getContext(), "token", ""));
		MyHttp.getdata(HttpMethod.GET, "api/catalog/like/" + user_id, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("-=-=-=-=like-=-=-=" + responseInfo.result);

				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String result = obj.getString("code");
					if ("1".equals(result)) {
						processLikeData(responseInfo.result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * Copies the bean's list into a fresh list and sets a new adapter on the grid each time, so a
	 * second response replaces rather than appends. The progress overlay is hidden only here on
	 * this path.
	 */
	private void processLikeData(String result) {
		ShoppingCartLike shoppingCartLike = GsonUtils.jsonToBean(result, ShoppingCartLike.class);
		shoppingCartLike.getList();
		int code = shoppingCartLike.getCode();
		if (code == 1) {
			progress_fl.setVisibility(View.INVISIBLE);
			cartLikeList = new ArrayList<ShoppingCartLike.ListBean>();
			cartLikeList.addAll(shoppingCartLike.getList());
			if (cartLikeList != null) {
				cartLikeAdapter = new CartLikeAdapter(UIUtils.getContext(), cartLikeList);
				shopping_cart_gridview.setAdapter(cartLikeAdapter);
			}

		}
	}

	@Override
	protected LoadResult Load() {
		return LoadResult.SUCCESS;
	}
	
	/**
	 * Fetches the cart with a POST of userID. Besides first load, this runs after a successful
	 * delete and on every resume.
	 */
	private void getNewData(String url, String user_id){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", user_id);
		MyHttp.postWithAuth(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogUtils.i("============" + responseInfo.result);
				// The overlay is hidden on any successful HTTP response, before the code is
				// checked, so it also clears after a failed-code reply.
				progress_fl.setVisibility(View.INVISIBLE);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String result = obj.getString("code");
					if ("1".equals(result)) {

						processData(responseInfo.result);
						// An empty cart hides the edit toggle and bottom bar just as a code of "0"
						// does below.
						if(storeCartList.size() == 0){
							shopping_cart_bianji.setVisibility(View.GONE);
							relativeLayout.setVisibility(View.GONE);
						}

					} else if ("0".equals(result)) {
						shopping_cart_bianji.setVisibility(View.GONE);
						relativeLayout.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * Rebuilding storeCartList and storeAdapter on each load resets every store and item flag to
	 * false, because StoreAdapter's constructor fills them that way.
	 */
	private void processData(String result) {
		ShoppingCartBean shoppingCartBean = GsonUtils.jsonToBean(result, ShoppingCartBean.class);
		int code = shoppingCartBean.getCode();
		if (code == 1) {
			// A new list rather than clear(), so the old adapter's reference is not mutated under
			// it.
			storeCartList = new ArrayList<ShoppingCartBean.ListBean.StoreCartListBean>();
			storeCartList.addAll(shoppingCartBean.getList().getStoreCartList());
			storeAdapter = new StoreAdapter(UIUtils.getContext(), storeCartList);
			shopping_cart_pull_refresh.setAdapter(storeAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Select-all: copies the checkbox state into every store flag and every item flag, then
		// recomputes the total and redraws.
		case R.id.shopping_cart_iv_1:
			// Read after the click has toggled the box, so this is the new state.
			boolean flag = shopping_cart_iv_1.isChecked();
			if (storeAdapter != null) {
				for (int i = 0; i < storeAdapter.getSelect().size(); i++) {
					storeAdapter.getSelect().set(i, flag);
					for(int j = 0; j < storeAdapter.getPAdapter(i).getSelect().size(); j++){
						storeAdapter.getPAdapter(i).getSelect().set(j, flag);
					}
				}
				updateAmount();
				storeAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.shopping_cart_delete:
			// Delete: collects keys for the ticked items, shows the overlay, and posts them; the
			// overlay is hidden by the reload or by the error branches.
			deleteKeys = "";
			progress_fl.setVisibility(View.VISIBLE); 
			if(storeCartList != null){
				if (storeAdapter != null) {
					// Walks stores by i and items by j; getPAdapter(i) must exist for every i,
					// which holds because StoreAdapter makes one ProductAdapter per store entry.
					for(int i = 0; i < storeCartList.size(); i ++){//对返回查询数据中StoreCartList中存在循环 在进行查询其中的数据
						for(int j = 0; j < storeCartList.get(i).getCartProductList().size(); j ++){
							if (storeAdapter.getPAdapter(i).getSelect() != null) {
								if (storeAdapter.getPAdapter(i).getSelect().get(j)) {
									deleteKeys += "0_"+storeCartList.get(i).getCartProductList().get(j).getOrderProductInfo().getPid()+",";
								} else {
									// Strips the whole key of an unselected pid, comma included.
									// For pid 34 the pattern is "0_34,", which "0_345," does not hold.
									String regex = "0_"+storeCartList.get(i).getCartProductList().get(j).getOrderProductInfo().getPid()+",";
									deleteKeys = deleteKeys.replaceAll(regex, "");
								}
							}
						}
					}
				}
			}
			// Nothing ticked leaves the string empty, so the user gets a toast and the overlay is
			// hidden without a request.
			if("".equals(deleteKeys)){
				UIUtils.showToastSafe("您还没有选择商品哦!");	
				progress_fl.setVisibility(View.GONE); 
			}else{
				// Drops the trailing comma: with pids 12 and 34 ticked, "0_12,0_34," becomes
				// "0_12,0_34".
				String selectpid = deleteKeys.substring(0, deleteKeys.length() - 1);
				if (selectpid != null) {
					RequestParams params = new RequestParams();
					params.addBodyParameter("userID", user_id);
					params.addBodyParameter("selectedCartItemKeyList", selectpid);
					MyHttp.postWithAuth(HttpMethod.POST, "api/cart/deletecart", params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								String code = obj.getString("code");
								if ("1".equals(code)) {
									// On success the cart is re-fetched, which rebuilds the
									// adapters and clears the overlay in getNewData.
									getNewData(url, user_id);
								} else {
									progress_fl.setVisibility(View.GONE);
									UIUtils.showToastSafe(obj.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							progress_fl.setVisibility(View.GONE);
							UIUtils.showToastSafe("请求失败！");
						}
					});
					// Runs right after the request is queued, before any reply, so it only redraws
					// the current data.
					storeAdapter.notifyDataSetChanged();
				}
				
			}
			
			break;
		case R.id.shopping_cart_tv_1: //获取选中内容的商品id，下达订单
			// Reset first so keys from an earlier checkout attempt do not carry over.
			selectKeys = "";
			if(storeCartList != null){
				if (storeAdapter != null) {
					// Same key building as for delete, but into selectKeys. Its result is passed to
					// order confirmation.
					for(int i = 0; i < storeCartList.size(); i ++){//对返回查询数据中StoreCartList中存在循环 在进行查询其中的数据
						for(int j = 0; j < storeCartList.get(i).getCartProductList().size(); j ++){
							if (storeAdapter.getPAdapter(i).getSelect() != null) {
								if (storeAdapter.getPAdapter(i).getSelect().get(j)) {
									selectKeys += "0_"+storeCartList.get(i).getCartProductList().get(j).getOrderProductInfo().getPid()+",";
								} else {
									String regex = "0_"+storeCartList.get(i).getCartProductList().get(j).getOrderProductInfo().getPid()+",";
									selectKeys = selectKeys.replaceAll(regex, "");
								}
							}
						}
					}
				}
			}
			// Same empty check as delete; no overlay is involved on this path.
			if("".equals(selectKeys)){
				UIUtils.showToastSafe("您还没有选择商品哦!");	
			}else{
				// The trimmed list, such as "0_12,0_34", travels through the token and address
				// requests and ends up as the "select" extra of the order screen.
				String selectpid = selectKeys.substring(0, selectKeys.length() - 1);
				LogUtils.i("~~~~~~~~~~~~~~~~~~~~~~~" + selectpid);
				//查询收货地址
				getAddressToken(tokenurl,selectpid);//带上选中的商品id，跳转到下达订单页面
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取token，再请求收货地址列表
	 */

		public void getAddressToken(String tokenurl, final String selectpidlist){
			// Uses a plain HttpUtils GET rather than MyHttp; the reply's "token" field becomes the
			// Authorization value for the address request. A failed request or missing field stops
			// checkout silently.
			HttpUtils gettoken = new HttpUtils();
			gettoken.send(HttpMethod.GET, tokenurl, new RequestCallBack<String>(){

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String token = obj.getString("token");
							postToAddressList(token, selectpidlist);
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		}
		/**
		 * Post请求，跳转准备确认订单页面 
		 */
		public void postToAddressList(String token, final String selectpidlist){
			// The user id is re-read from preferences here instead of using the user_id field.
			String uid = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
			RequestParams params = new RequestParams();
			params.addHeader("Authorization", "Basic " + token);
			params.addBodyParameter("userID", uid);
			// Requests page 1 of the address list; ParseJson only looks at the addresses in that
			// reply.
			params.addBodyParameter("page", "1");
			HttpUtils utils = new HttpUtils();
			utils.send(HttpMethod.POST, addressURL, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					ParseJson(responseInfo.result, selectpidlist);
				}

				@Override
				public void onFailure(HttpException error, String msg) {

				}
			});
		}
		/**
		 * 判断是否有地址或者是否有默认地址
		 * @param selectpidlist 
		 */
		public void ParseJson(String json, String selectpidlist){
			 try {
				JSONObject obj = new JSONObject(json);
				 // Any code other than 1 shows the server's "msg" as a toast.
				 int code = obj.getInt("code");//1=返回正常数据
					if (code == 1) {
						JSONObject list = obj.getJSONObject("list");
						int ShipAddressCount = list.getInt("ShipAddressCount");
						// A zero count skips the array entirely and goes straight to the
						// add-address dialog.
						if(ShipAddressCount != 0){
							JSONArray ShipAddressList = list.getJSONArray("ShipAddressList");
							// Stops at the first address with IsDefault 1. With three addresses
							// and the default at index 1, the order screen opens at i = 1; with
							// none marked, the dialog shows at i = 2, the last index.
							for(int i = 0; i < ShipAddressList.length(); i++){
								if(ShipAddressList.getJSONObject(i).getInt("IsDefault")==1){
									Intent intent = new Intent(UIUtils.getContext(), MakeSureOrderActivity.class);
									intent.putExtra("select", selectpidlist);
									startActivity(intent);//跳转页面
									return;
								}else{
									// The dialog is shown only after the last entry is checked, so
									// it appears once and only when no default was found. A
									// nonzero count with an empty array does nothing.
									if(ShipAddressList.length()-1 == i){
										AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
										builder.setMessage("您还没有添加默认收货地址，是否添加默认地址？");  
										builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
										@Override  
										public void onClick(DialogInterface dialog, int which) {  
											Intent intent = new Intent(BaseApplication.getApplication(), ManagementMyAddressActivity.class);  
										 	startActivity(intent);  
										}  
										});  
										builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
											@Override  
											public void onClick(DialogInterface dialogInterface, int i) { 
												
											}  
										});  
										builder.create().show(); 
									}
								}
							}
						}else{
							// Same dialog as the no-default case: confirming opens the address
							// management screen, cancelling just closes it.
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
							builder.setMessage("您还没有添加默认收货地址，是否添加默认地址？");  
							builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
							@Override  
							public void onClick(DialogInterface dialog, int which) {  
								Intent intent = new Intent(BaseApplication.getApplication(), ManagementMyAddressActivity.class);  
							 	startActivity(intent);   
							}  
							});  
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
								@Override  
								public void onClick(DialogInterface dialogInterface, int i) { 
									
								}  
							});  
							builder.create().show();
						}
					}else {
						// Read only in the error branch; a reply without "msg" ends in the
						// JSONException catch.
						String msg = obj.getString("msg");
						Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
	
	/**
	 * Outer list adapter: one row per store, each row holding a nested list bound to that store's
	 * ProductAdapter.
	 */
	private class StoreAdapter extends BriroZoAdapter {
		/**
		 * One flag per store, same order as list; a store is true when all its items are ticked or
		 * the store box was ticked.
		 */
		private final LinkedList<Boolean> selected = new LinkedList<Boolean>();
		private List<ShoppingCartBean.ListBean.StoreCartListBean> list;
		/**
		 * Created once in the constructor and reused across getView calls, so item flags survive
		 * row recycling and scrolling.
		 */
		List<ProductAdapter> pAdapterList = new ArrayList<ProductAdapter>();

		public StoreAdapter(Context context, List<ShoppingCartBean.ListBean.StoreCartListBean> list) {
			super(context, list);
			this.list = list;
			// Passes itself and the index i to each ProductAdapter so an item tick can update this
			// store's flag.
			for (int i = 0; i < list.size(); i++) {
				getSelect().add(false);
				ProductAdapter pAdapter = new ProductAdapter(context, list.get(i).getCartProductList(), this, i);
				pAdapterList.add(pAdapter);
			}
		}

		public List<Boolean> getSelect() {
			return selected;
		}

		public ProductAdapter getPAdapter(int position) {
			return pAdapterList.get(position);
		}

		public List<ProductAdapter> getPAdapterList() {
			return pAdapterList;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view is re-bound below, including the checkbox state.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.shopping_cart_top_title, null);
			}

			final CheckBox check_top_title = (CheckBox) convertView.findViewById(R.id.check_top_title);
			TextView shop_store_name = (TextView) convertView.findViewById(R.id.shop_store_name);
			CustomListView lv_product = (CustomListView) convertView.findViewById(R.id.lv_product);
			ImageView shop_cart_to_store = (ImageView) convertView.findViewById(R.id.shop_cart_to_store);

			// Setting the stored ProductAdapter each bind keeps the nested list tied to the flags
			// for this position.
			lv_product.setAdapter(pAdapterList.get(position));

			shop_store_name.setText(list.get(position).getStoreInfo().getName());
			
			shop_cart_to_store.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UIUtils.getContext(), StoreHomeActivity.class);
					intent.putExtra("storeId", list.get(position).getStoreInfo().getStoreId()+"");
					startActivity(intent);
				}
			});

			// Restores the checkbox from the flag, since a recycled row may show another store's
			// state.
			check_top_title.setChecked(selected.get(position));//初始化相应的boolean
			
			// A click listener rather than a checked-change listener, so the setChecked above
			// during binding does not toggle the flags.
			check_top_title.setOnClickListener(new OnClickListener() {//设置监听器

				@Override
				public void onClick(View v) {
					System.out.println("selected set position:" + position);
					// Flips the store flag, then forces every item in the store to the new value.
					selected.set(position, !selected.get(position));//取反
					for (int i = 0; i < pAdapterList.get(position).getSelect().size(); i++) {
						pAdapterList.get(position).getSelect().set(i, selected.get(position));
						System.out.println("selected " + i + ":" + pAdapterList.get(position).getSelect().get(i));
					}
					// The select-all box follows the stores: checked only when no store flag is
					// false.
					if (selected.contains(false)) {//判断是否包含false
						shopping_cart_iv_1.setChecked(false);
					} else {
						shopping_cart_iv_1.setChecked(true);
					}
					updateAmount();
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Inner list adapter for one store's items; holds the item flags and quantity buttons, and
	 * reports selection changes back to the StoreAdapter.
	 */
	private class ProductAdapter extends BriroZoAdapter {
		private final List<Boolean> selected = new ArrayList<Boolean>();
		private List<ShoppingCartBean.ListBean.StoreCartListBean.CartProductListBean> list;
		/**
		 * The owning StoreAdapter and this store's index in it, used to set the store flag when
		 * items are ticked.
		 */
		StoreAdapter adapter;
		int storePosition;

		public ProductAdapter(Context context, List<ShoppingCartBean.ListBean.StoreCartListBean.CartProductListBean> list, StoreAdapter adapter,
				int storePosition) {
			super(context, list);
			this.list = list;
			this.adapter = adapter;
			this.storePosition = storePosition;
			// Starts with every item unticked, one flag per item in the same order as list.
			for (int j = 0; j < list.size(); j++) {
				getSelect().add(false);
			}
		}

		public List<Boolean> getSelect() {
			return selected;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(context, R.layout.shopping_cart_top_item, null);
			}

			final CheckBox shopping_cart_top_iv1 = (CheckBox) convertView.findViewById(R.id.shopping_cart_top_iv1);
			ImageView shopping_cart_top_iv2 = (ImageView) convertView.findViewById(R.id.shopping_cart_top_iv2);
			TextView shopping_cart_top_tv1 = (TextView) convertView.findViewById(R.id.shopping_cart_top_tv1);
			TextView shopping_cart_top_tv2 = (TextView) convertView.findViewById(R.id.shopping_cart_top_tv2);
			final Button shopping_cart_subtract = (Button) convertView.findViewById(R.id.shopping_cart_subtract);
			final TextView shopping_cart_subtract_text_number = (TextView) convertView.findViewById(R.id.shopping_cart_subtract_text_number);
			final Button shopping_cart_add = (Button) convertView.findViewById(R.id.shopping_cart_add);

			// Image, name and price are wrapped so a missing bean field only logs and leaves those
			// views as they were. The image path is built from the product's store id and image
			// name.
			try {
				ImageLoader.getInstance().displayImage(
						"http://www.shop.example/upload/store/" + list.get(position).getOrderProductInfo().getStoreId()
								+ "/product/show/thumb190_190/" + list.get(position).getOrderProductInfo().getShowImg(),
						shopping_cart_top_iv2, ImageLoaderUtils.myInitOptions());

				shopping_cart_top_tv1.setText(list.get(position).getOrderProductInfo().getName());

				// Two decimal places with at least one integer digit: 5 shows as "5.00", 0.5 as
				// "0.50".
				DecimalFormat df = new DecimalFormat("#0.00");
				shopping_cart_top_tv2.setText("¥" + df.format(list.get(position).getOrderProductInfo().getShopPrice()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Tapping the image or the name opens the product detail screen with the pid as a
			// string.
			shopping_cart_top_iv2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(UIUtils.getContext(), DetailActivity.class);
					intent.putExtra("pro_pid", list.get(position).getOrderProductInfo().getPid() + "");
					startActivity(intent);
				}
			});

			shopping_cart_top_tv1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(UIUtils.getContext(), DetailActivity.class);
					intent.putExtra("pro_pid", list.get(position).getOrderProductInfo().getPid() + "");
					startActivity(intent);
				}
			});

			// The shown quantity comes from the bean's buyCount; the buttons below keep the two in
			// step.
			shopping_cart_subtract_text_number.setText(list.get(position).getOrderProductInfo().getBuyCount() + "");

			// Restored from the flag on every bind because the row may be recycled.
			shopping_cart_top_iv1.setChecked(selected.get(position));
			shopping_cart_top_iv1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("selected set position:+$%^&^##" + position);
					// Toggles this item, then derives upward: the store flag is true only when no
					// item in the store is false.
					selected.set(position, !selected.get(position));
					if (selected.contains(false)) {
						adapter.getSelect().set(storePosition, false);
					} else {
						adapter.getSelect().set(storePosition, true);
					}
					// The select-all box is then derived from the store flags, the same rule the
					// store click uses.
					if (adapter.getSelect().contains(false)) {
						shopping_cart_iv_1.setChecked(false);
					} else {
						shopping_cart_iv_1.setChecked(true);
					}

					updateAmount();
					// Redraws the store list, which rebinds this store's row and its item list.
					adapter.notifyDataSetChanged();
				}
			});

			shopping_cart_subtract.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Changing a quantity also ticks the item, so the new quantity counts in the
					// total.
					selected.set(position, true);
					shopping_cart_top_iv1.setChecked(selected.get(position));

					// Skips the decrement at "1" or empty text, so the quantity never drops below
					// 1 here: 3 becomes 2, 1 stays 1.
					if (!TextUtils.isEmpty(shopping_cart_subtract_text_number.getText().toString())
							&& !"1".equals(shopping_cart_subtract_text_number.getText().toString())) {
						shopping_cart_subtract_text_number
								.setText((Integer.parseInt(shopping_cart_subtract_text_number.getText().toString()) - 1) + "");
					}
					// Writes the shown number back into the bean before updateAmount, which reads
					// buyCount from the beans.
					list.get(position).getOrderProductInfo()
							.setBuyCount(Integer.parseInt(shopping_cart_subtract_text_number.getText().toString()));
					updateAmount();

					RequestParams params = new RequestParams();
					params.addBodyParameter("userID", user_id);
					params.addBodyParameter("buyCount", shopping_cart_subtract_text_number.getText().toString());
					params.addBodyParameter("pid", list.get(position).getOrderProductInfo().getPid() + "");
					// The server is sent the new count, the pid and a single "0_<pid>" key; the
					// reply is only logged, so a failed update is not reflected on screen.
					params.addBodyParameter("selectedCartItemKeyList", "0_" + list.get(position).getOrderProductInfo().getPid());
					MyHttp.postWithAuth(HttpMethod.POST, "api/cart/changeproductcount", params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.i("============" + responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});
				}
			});

			shopping_cart_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Same auto-tick as subtract, but here the store list is redrawn right away.
					selected.set(position, true);
					shopping_cart_top_iv1.setChecked(selected.get(position));
					adapter.notifyDataSetChanged();

					// Empty text becomes 1; otherwise it goes up by one, so 3 becomes 4.
					if (TextUtils.isEmpty(shopping_cart_subtract_text_number.getText().toString())) {
						shopping_cart_subtract_text_number.setText("1");
					} else {
						shopping_cart_subtract_text_number
								.setText((Integer.parseInt(shopping_cart_subtract_text_number.getText().toString()) + 1) + "");
					}

					RequestParams params = new RequestParams();
					params.addBodyParameter("userID", user_id);
					params.addBodyParameter("buyCount", shopping_cart_subtract_text_number.getText().toString());
					LogUtils.i("-=-=-=-=-===---@@@@@@" + shopping_cart_subtract_text_number.getText().toString());
					params.addBodyParameter("pid", list.get(position).getOrderProductInfo().getPid() + "");
					params.addBodyParameter("selectedCartItemKeyList", "0_" + list.get(position).getOrderProductInfo().getPid());
					MyHttp.postWithAuth(HttpMethod.POST, "api/cart/changeproductcount", params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.i("============" + responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});
					// Here the bean is updated after the request is queued; the request already
					// took its count from the text.
					list.get(position).getOrderProductInfo()
							.setBuyCount(Integer.parseInt(shopping_cart_subtract_text_number.getText().toString()));
					updateAmount();
				}
			});
			return convertView;
		}
	}

	/**
	 * setChecked does not run the box's click listener, so this changes only the box, not any
	 * store or item flag.
	 */
	public void checkAll(boolean checked) {
		shopping_cart_iv_1.setChecked(checked);
	}

	/**
	 * Sums price times buyCount over ticked items for the money label, and buyCount over the same
	 * items for the count. For ticked items at 12.50 × 2 and 3.00 × 1, it shows "¥28.00" and
	 * "(3)".
	 */
	public void updateAmount() {
		double amount = 0;
		int count = 0;
		DecimalFormat df = new DecimalFormat("#0.00");
		// Reset to zero first so an empty selection, or no cart yet, still shows 0.00.
		money_count.setText("¥" + df.format(0));
		if(storeCartList != null){
			if (storeAdapter != null) {
				for(int i = 0; i < storeCartList.size(); i ++){//对返回查询数据中StoreCartList中存在循环 在进行查询其中的数据
					for(int j = 0; j < storeCartList.get(i).getCartProductList().size(); j ++){
						if (storeAdapter.getPAdapter(i).getSelect().get(j)) {
							// Both values come from the beans, which the quantity buttons update
							// before calling here.
							amount += storeCartList.get(i).getCartProductList().get(j).getOrderProductInfo().getShopPrice()*storeCartList.get(i).getCartProductList().get(j).getOrderProductInfo().getBuyCount();
							count += storeCartList.get(i).getCartProductList().get(j).getOrderProductInfo().getBuyCount();
						}
					}
				}

				// A zero sum leaves the 0.00 set above in place.
				if (amount != 0) {
					money_count.setText("¥" + df.format(amount));
				}
			}
		}
		// The count is written even when storeCartList or storeAdapter is null, showing "(0)".
		showcount.setText("(" + count + ")");
	}

	/**
	 * Grid adapter for recommended products: image, title and price per cell.
	 */
	private class CartLikeAdapter extends BriroZoAdapter {
		List<ShoppingCartLike.ListBean> list;

		public CartLikeAdapter(Context context, List<ShoppingCartLike.ListBean> list) {
			super(context, list);
			this.list = list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.lie_biao_item_2, null);
			}

			TextView lie_biao_item2_tv_1 = (TextView) convertView.findViewById(R.id.lie_biao_item2_tv_1);
			ImageView lie_biao_item2_iv_1 = (ImageView) convertView.findViewById(R.id.lie_biao_item2_iv_1);
			TextView lie_biao_item2_tv_2 = (TextView) convertView.findViewById(R.id.lie_biao_item2_tv_2);
			RelativeLayout lie_biao_item2_rl_1 = (RelativeLayout) convertView.findViewById(R.id.lie_biao_item2_rl_1);

			try {
				ImageLoader.getInstance().displayImage(
						"http://www.shop.example/upload/store/" + list.get(position).getStoreid() + "/product/show/thumb350_350/"
								+ list.get(position).getShowimg(),
						lie_biao_item2_iv_1);
				lie_biao_item2_tv_1.setText(list.get(position).getTitle());

				DecimalFormat df = new DecimalFormat("#0.00");
				lie_biao_item2_tv_2.setText("¥" + df.format(list.get(position).getMoney()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Tapping the cell opens the product detail screen; this one starts it through UIUtils
			// rather than the fragment.
			lie_biao_item2_rl_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(UIUtils.getContext(), DetailActivity.class);
					intent.putExtra("pro_pid", list.get(position).getPid() + "");
					UIUtils.startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Defers straight to BaseFragment's getContext.
	 */
	@Override
	public Context getContext() {
		return super.getContext();
	}

	@Override
	public void onResume() {
		// Re-fetches the cart on every resume using the stored user_id field.
		getNewData(url, user_id);
		// Clears the select-all box and money label at once; the item flags are reset only when
		// the reload rebuilds the adapters.
		checkAll(false);
		DecimalFormat df = new DecimalFormat("#0.00");
		money_count.setText("¥"+df.format(0));
		super.onResume();
	}

}
