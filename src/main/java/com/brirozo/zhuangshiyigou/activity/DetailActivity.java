/*
 * Shows one product's detail screen: a pager of tabbed fragments built by DetailFragmentFactory,
 * with titles from the tab_names array, plus a bottom bar for going back, opening the cart,
 * opening the store, adding to favorites and adding to the cart. init depends on initView having
 * run first, since it sets a listener on the back button that initView looks up. init reads the
 * product id from the launching intent, saves it in preferences and fires two requests, one of
 * which fills storeId. The user_id read once in init gates the store, favorite and cart actions,
 * and an empty value shows a login prompt instead.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.DetailGoodsBean;
import com.brirozo.zhuangshiyigou.fragment.BaseFragment;
import com.brirozo.zhuangshiyigou.fragment.DetailFragmentFactory;
import com.brirozo.zhuangshiyigou.ui.widget.view.PagerTab;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPagerAdapter adapter;
	/**
	 * Static, so other classes can reach the pager as DetailActivity.view_pager; it holds the
	 * pager of whichever instance ran initView last.
	 */
	public static ViewPager view_pager;
	private PagerTab detail_pagerTab;
	private String pro_pid;
	private ImageView detail_layout_iv_back;
	private ImageView detail_to_cart;
	private TextView detail_add_cart;
	/**
	 * Set only by processData when the product request answers with code 1; until then it is 0,
	 * and that is what the store button passes on.
	 */
	private int storeId;

	private LinearLayout tosolder;
	private LinearLayout tostore;
	private LinearLayout tocollection;
	private String url;
	private String user_id;

	/**
	 * 初始化内容
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_detail_layout);

		detail_pagerTab = (PagerTab) findViewById(R.id.detail_pagerTab);
		view_pager = (ViewPager) findViewById(R.id.detail_viewPager);
		detail_layout_iv_back = (ImageView) findViewById(R.id.detail_layout_iv_back);
		detail_to_cart = (ImageView) findViewById(R.id.detail_to_cart);
		

		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		view_pager.setAdapter(adapter);
		// The page listener goes on the tab strip rather than the pager, so page changes reach
		// onPageSelected through PagerTab.
		detail_pagerTab.setViewPager(view_pager);
		detail_pagerTab.setOnPageChangeListener(this);
		
		tosolder = (LinearLayout) findViewById(R.id.to_solder);
		tosolder.setOnClickListener(this);
		tostore = (LinearLayout) findViewById(R.id.to_store);
		tostore.setOnClickListener(this);
		tocollection = (LinearLayout) findViewById(R.id.to_collection);
		tocollection.setOnClickListener(this);
		detail_add_cart = (TextView) findViewById(R.id.detail_add_cart);
		detail_add_cart.setOnClickListener(this);
		detail_to_cart.setOnClickListener(this);
		

	}

	@Override
	protected void init() {
		detail_layout_iv_back.setOnClickListener(this);
		// 接收传回来的数据
		pro_pid = getIntent().getExtras().getString("pro_pid");
		ShareUtil.saveStringData(UIUtils.getContext(), "pro_pid", pro_pid);
		url = "api/product/GetProduct";
		user_id = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
		
		getNewData(url, pro_pid);
		// 未登录时以 -1 作为用户id
		if ("".equals(user_id)) {
			getFootData(pro_pid, "-1");
		} else {
			getFootData(pro_pid, user_id);

		}
		
	}

	/**
	 * Sends a GET with the product and user ids both in the path and as body parameters, e.g.
	 * product 42 and a logged-out user give api/product/GetProductnew/42/-1. The Authorization
	 * header is "Basic " followed by the stored token as is.
	 */
	private void getFootData(String pro_pid, String user_id) {
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", "Basic "
				+ ShareUtil.getStringData(UIUtils.getContext(), "token", ""));
		params.addBodyParameter("uid", user_id);
		params.addBodyParameter("pid", pro_pid);
		MyHttp.getdata(HttpRequest.HttpMethod.GET, "api/product/GetProductnew/" + pro_pid
				+ "/" + user_id, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	// 监听滑动的三个方法
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Runs the same code as a page change without moving the pager: only onPageSelected is called,
	 * so the visible page stays where it is.
	 */
	public void selectPage(int position) {
		onPageSelected(position);
	}

	@Override
	public void onPageSelected(int position) {
		// 根据位置取fragment并显示
		BaseFragment baseFragment = DetailFragmentFactory.createFragment(position);

		baseFragment.show();
		

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * user_id is the value read in init, so a login made elsewhere while this screen stays open is
	 * not seen by these checks.
	 */
	@Override
	public void onClick(View v) {
		// 点击之后的点击事件
		switch (v.getId()) {
		case R.id.detail_layout_iv_back:
			finish();
			break;
		case R.id.detail_to_cart:
			Intent intent = new Intent();
			intent.setClass(DetailActivity.this, ShoppingCartActivity.class);
			startActivity(intent);
			break;
		case R.id.to_solder:
			Toast.makeText(this, "商家", Toast.LENGTH_SHORT).show();
			break;
		case R.id.to_store:
			if("".equals(user_id)){
				Toast.makeText(UIUtils.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
				
			}else{
				Intent intent2 = new Intent(this,StoreHomeActivity.class);
				intent2.putExtra("storeId", ""+storeId);
				startActivity(intent2);
				
			}
			
			break;

		case R.id.to_collection:
			if("".equals(user_id)){
				UIUtils.showToastSafe("请先登录");
				return;
			}
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("userID", user_id);
			params.addBodyParameter("pid", pro_pid);
			// A response with code "1" means added; any other code is reported as the product
			// already being a favorite, and a body without "code" only prints the JSONException.
			MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/addproducttofavorite", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.i("-===========" + responseInfo.result);
							String result = responseInfo.result;
							try {
								JSONObject obj = new JSONObject(result);
								String resultcode = obj.getString("code");
								if ("1".equals(resultcode)) {

									UIUtils.showToastSafe("收藏成功");
								} else {
									UIUtils.showToastSafe("商品已经存在");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});
			break;
		case R.id.detail_add_cart:
			if("".equals(user_id)){
				UIUtils.showToastSafe("请先登录");
				return;

			} else {
				// Adding to the cart is handed to MyHttp.addToCart with the user and product ids;
				// this activity shows nothing itself.
				MyHttp.addToCart(user_id, pro_pid);
			}
			
			break;
		default:
			break;
		}
	}

	// 在同一个Viewpager中显示多个Fragment
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The array length fixes the page count, so the factory has to serve every index from 0 to
		 * length minus 1, and each page's title is the entry at its index.
		 */
		private String[] tab_names = UIUtils.getStringArray(R.array.tab_names);

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * 按照位置返回ViewPager每一页的fragment
		 */
		@Override
		public Fragment getItem(int position) {
			// FragmentStatePagerAdapter calls this again for a page whose fragment it has
			// destroyed, so whether that page gets a fresh or reused instance is up to the
			// factory.
			return DetailFragmentFactory.createFragment(position);
		}

		/**
		 * 返回的告诉系统有多少页
		 */
		@Override
		public int getCount() {
			return tab_names.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tab_names[position];
		}
	}

	/**
	 * POSTs the product id with auth; "code" is read with getString, so a numeric 1 and the text
	 * "1" both lead to processData, while other codes and unparsable bodies end here.
	 */
	private void getNewData(String url, String pid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", pid);
		MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsb = new JSONObject(responseInfo.result);
							String code = jsb.getString("code");
							if ("1".equals(code)) {
								processData(responseInfo.result);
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

	private void processData(String json) {
		DetailGoodsBean detailGoodsBean = GsonUtils.jsonToBean(json,
				DetailGoodsBean.class);
		// The body is parsed a second time into DetailGoodsBean; with code 1 the store info and
		// its store must be present, or reading the id throws.
		if (detailGoodsBean.getCode() == 1) {
			this.storeId = detailGoodsBean.getStoreInfo().getStore().getStoreId();
		}
	}

}
