/*
 * Builds the category screen. The left list holds the top-level categories (cateid "0"), and the
 * right grid holds the sub-categories of one selected category. Each list is loaded by first
 * fetching a token and then posting to the category endpoint with it. Tapping a left item stores
 * its position and id in static fields, points gridCateid at the new id, empties the grid list and
 * refetches it. Tapping a grid item opens LieBiaoActivity with that category's id. A location
 * client also writes the current city into the header label until a city is chosen or the fragment
 * is destroyed.
 */
package com.brirozo.zhuangshiyigou.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.LieBiaoActivity;
import com.brirozo.zhuangshiyigou.activity.LocationSettingActivity;
import com.brirozo.zhuangshiyigou.activity.MessageActivity;
import com.brirozo.zhuangshiyigou.activity.SearchActivity;
import com.brirozo.zhuangshiyigou.adapter.CateGoryAdapter;
import com.brirozo.zhuangshiyigou.adapter.CateListAdapter;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.CateBean;
import com.brirozo.zhuangshiyigou.ui.widget.LoadingPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private List<CateBean> mlist;
	private List<CateBean> mlist2;
	private CateListAdapter adapter;
	private CateGoryAdapter cgAdapter;
	private ListView listView;
	private GridView cate_gridview;
	private LinearLayout cate_ll_message;
	/**
	 * Static, so every instance shares one value. It is set in onItemClick just before the list
	 * adapter is notified.
	 */
	public static int mPosition;
	private View view;
	private FrameLayout progress_fl;
	private LinearLayout category_search_bar;
	/**
	 * Both endpoints are built from the same base, e.g. IP + "/api/Common/gettoken"; the left list
	 * and the grid post to the same URL and differ only in their cateid.
	 */
	private String IP = new Final().IP;
	private String URL = IP + "/api/categorie/getcategorie";
	private String tokenurl = IP + "/api/Common/gettoken";
	public static int mCateid;
	/** The category whose sub-categories the grid shows; replies for any other one are dropped. */
	private String gridCateid = "18";
	private ImageView iv_showlocation;
	private TextView tv_showlocation;
	private LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Tags the location-setting request so onActivityResult can tell its result from any other.
	 */
	private int REQUEST_CODE = 100;

	/**
	 * The lists are created before the token requests are sent, because the reply callbacks add to
	 * them and skip the add when a list is null. Two independent token chains start here: one for
	 * the left list and one for the grid's initial category.
	 */
	@Override
	protected View createLoadedView() {
		view = UIUtils.inflate(R.layout.category_fragment);
		initView();
		mlist = new ArrayList<CateBean>();
		mlist2 = new ArrayList<CateBean>();
		getToken(tokenurl);
		getToken2(tokenurl, gridCateid);
		adapter = new CateListAdapter(mlist, UIUtils.getContext());
		listView.setAdapter(adapter);
		// initLocation must configure the client before start(); the listener is registered first
		// so that no early fix is missed.
		mLocationClient = new LocationClient(
				UIUtils.getContext().getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		initLocation();
		mLocationClient.start();
		return view;
	}

	@Override
	public void onDestroy() {
		// With the 1000 ms scan span set in initLocation, the client keeps reporting until a city
		// is chosen or it is stopped here.
		super.onDestroy();
		// 退出时停止定位
		mLocationClient.stop();
	}

	/** 获取Token */
	public void getToken(String tokenurl) {
		// Each load fetches a new token first. The category request follows only when the reply
		// parses and has a "token" field, so a failed or malformed token reply leaves the left
		// list empty; a failed one also hides the progress overlay and says so.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, tokenurl,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						progress_fl.setVisibility(View.GONE);
						UIUtils.showToastSafe("网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject json;
						String tokenString = null;
						try {
							json = new JSONObject(responseInfo.result);
							// getString throws when "token" is missing, which jumps to the catch
							// block, so Post is never called.
							tokenString = json.getString("token");
							Post(URL, tokenString);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/** 装左listview的Post请求 解析json */
	public void Post(String URL, String tokenString) {
		RequestParams params = new RequestParams();
		// The token is sent as a Basic Authorization header. cateid "0" asks for the top level.
		params.addHeader("Authorization", "Basic " + tokenString);
		params.addBodyParameter("cateid", "0");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						progress_fl.setVisibility(View.GONE);
						UIUtils.showToastSafe("网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						List<CateBean> list = ParseJson(responseInfo.result);
						// A null list means the parse failed. Nothing is added and the progress
						// overlay stays visible, but the adapter is still notified.
						if (mlist != null && list != null) {
							mlist.addAll(list);
							progress_fl.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}
				});
	}

	/** 左边json解析 */
	public List<CateBean> ParseJson(String json) {
		// 创建集合
		List<CateBean> mlist = new ArrayList<CateBean>();
		// Any missing key or wrong type in any item throws, and the whole result becomes null
		// rather than a partial list. For example, if the third of five items lacks "Navid", the
		// two already parsed are discarded. The local mlist shadows the field of the same name.
		try {
			JSONObject object = new JSONObject(json);
			JSONArray CategorieInfo = object.getJSONArray("CategorieInfo");
			for (int i = 0; i < CategorieInfo.length(); i++) {
				CateBean cate = new CateBean();
				JSONObject item = CategorieInfo.getJSONObject(i);
				String SName = item.getString("Name");
				int CateId = item.getInt("CateId");
				int DisplayOrder = item.getInt("DisplayOrder");
				String PriceRange = item.getString("PriceRange");
				int ParentId = item.getInt("ParentId");
				int Layer = item.getInt("Layer");
				int HasChild = item.getInt("HasChild");
				String Path = item.getString("Path");
				int Navid = item.getInt("Navid");
				cate.setSName(SName);
				cate.setCateId(CateId);
				cate.setDisplayOrder(DisplayOrder);
				cate.setPriceRange(PriceRange);
				cate.setParentId(ParentId);
				cate.setLayer(Layer);
				cate.setHasChild(HasChild);
				cate.setPath(Path);
				cate.setNavid(Navid);
				mlist.add(cate);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			mlist = null;
		}
		return mlist;

	}

	/** 获取Token */
	public void getToken2(String tokenurl, final String id) {
		// Unlike getToken, this chain fails silently, with no toast and no overlay change. The id
		// is captured and passed on, so the reply can be checked against the category selected
		// when it arrives.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, tokenurl,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject json;
						String tokenString = null;

						try {
							json = new JSONObject(responseInfo.result);
							tokenString = json.getString("token");
							Post2(URL, tokenString, id);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 装右边gridview的Post请求 解析json */
	public void Post2(String URL, String tokenString, String id) {
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", "Basic " + tokenString);
		// The grid's request differs from the left list's only in this cateid.
		params.addBodyParameter("cateid", id);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A new adapter is built over mlist2 on every successful reply for the
						// category selected now.
						List<CateBean> list = ParseJson2(responseInfo.result);
						// Replies for an old category are discarded. For example, if the user taps
						// id 5 and then id 7, and the reply for 5 arrives after gridCateid has
						// become "7", then "5".equals("7") fails and the grid is left untouched.
						if (mlist2 != null && list != null && id.equals(gridCateid)) {
							mlist2.addAll(list);
							cgAdapter = new CateGoryAdapter(UIUtils
									.getContext(), mlist2);
							cate_gridview.setAdapter(cgAdapter);
						}
						// The adapter is notified even when no new data were added, provided one
						// has already been built.
						if (cgAdapter != null) {
							cgAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/** 右边解析json */
	public List<CateBean> ParseJson2(String json) {
		// 创建集合
		List<CateBean> mlist = new ArrayList<CateBean>();
		// Uses the same parsing rules as ParseJson, and likewise returns null for the whole reply
		// if any item fails.
		try {
			JSONObject object = new JSONObject(json);
			JSONArray CategorieInfo = object.getJSONArray("CategorieInfo");
			for (int i = 0; i < CategorieInfo.length(); i++) {
				CateBean cate = new CateBean();
				JSONObject item = CategorieInfo.getJSONObject(i);
				String SName = item.getString("Name");
				int CateId = item.getInt("CateId");
				int DisplayOrder = item.getInt("DisplayOrder");
				String PriceRange = item.getString("PriceRange");
				int ParentId = item.getInt("ParentId");
				int Layer = item.getInt("Layer");
				int HasChild = item.getInt("HasChild");
				String Path = item.getString("Path");
				int Navid = item.getInt("Navid");
				cate.setSName(SName);
				cate.setCateId(CateId);
				cate.setDisplayOrder(DisplayOrder);
				cate.setPriceRange(PriceRange);
				cate.setParentId(ParentId);
				cate.setLayer(Layer);
				cate.setHasChild(HasChild);
				cate.setPath(Path);
				cate.setNavid(Navid);
				mlist.add(cate);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			mlist = null;
		}
		return mlist;

	}

	/**
	 * Every view is looked up in the inflated layout, so this must run after view is set in
	 * createLoadedView.
	 */
	public void initView() {
		progress_fl = (FrameLayout) view.findViewById(R.id.cate_progress_fl);
		listView = (ListView) view.findViewById(R.id.cate_listview);
		listView.setOnItemClickListener(this);
		category_search_bar = (LinearLayout) view
				.findViewById(R.id.category_search_bar);
		category_search_bar.setOnClickListener(this);
		iv_showlocation = (ImageView) view
				.findViewById(R.id.cate_iv_showlocation);
		iv_showlocation.setOnClickListener(this);
		tv_showlocation = (TextView) view
				.findViewById(R.id.cate_tv_showlocation);
		tv_showlocation.setOnClickListener(this);
		cate_ll_message = (LinearLayout) view
				.findViewById(R.id.cate_ll_message);
		cate_ll_message.setOnClickListener(this);

		cate_gridview = (GridView) view.findViewById(R.id.cate_gridview);
		cate_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				// Reads mlist2 directly; this is the same list the grid adapter was built over, so
				// positions match.
				CateBean item=mlist2.get(position);
				int cateId=item.getCateId();
				item.getSName();
				Intent intent=new Intent(UIUtils.getContext(), LieBiaoActivity.class);
				// The id is sent as a String extra, e.g. "42", so the receiver must read it with a
				// String getter.
				intent.putExtra("lie_biao_cateId", ""+cateId);
				startActivity(intent);
			}});
	}

	@Override
	protected LoadingPager.LoadResult Load() {
		// Reports success at once; the category data arrive later through the HTTP callbacks, not
		// through this method.
		return LoadingPager.LoadResult.SUCCESS;
	}

	/**
	 * 获取屏幕高度的方法
	 */
	public static int getScreenHeight(Context activity) {
		WindowManager manager = ((WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE));
		Display disPlay = manager.getDefaultDisplay();
		// The result is the default display's height in pixels.
		int h = disPlay.getHeight();
		return h;
	}

	/** 装左边listview的条目点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mPosition = position;
		int height = getScreenHeight(UIUtils.getContext());
		// Scrolls the tapped row to one third of the way down the screen; for example, on a
		// 1920-pixel display the row settles 640 pixels from the top, over 300 ms.
		listView.smoothScrollToPositionFromTop(position, height / 3, 300);
		adapter.notifyDataSetChanged();
		CateBean item = mlist.get(position);
		item.getSName();
		mCateid = item.getCateId();
		// gridCateid changes before the request is sent, so only the reply for this id can fill
		// the grid. mlist2 is cleared right away, which empties the grid until that reply arrives.
		gridCateid = mCateid + "";
		getToken2(tokenurl, mCateid + "");
		mlist2.clear();
		if (cgAdapter != null) {
			cgAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Both location views share one case, so tapping either opens the city picker.
		switch (v.getId()) {
		case R.id.category_search_bar:
			Intent searchIntent = new Intent(UIUtils.getContext(),
					SearchActivity.class);
			UIUtils.startActivity(searchIntent);
			break;
		case R.id.cate_ll_message:
			Intent messageIntent = new Intent(UIUtils.getContext(),
					MessageActivity.class);
			UIUtils.startActivity(messageIntent);
			break;
		case R.id.cate_iv_showlocation:
		case R.id.cate_tv_showlocation:
			// 设置所在地
			Intent intent = new Intent(UIUtils.getContext(),
					LocationSettingActivity.class);
			// The request is started from the fragment, so the result is delivered to this
			// fragment's onActivityResult.
			this.startActivityForResult(intent, REQUEST_CODE);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read only for the RESULT_OK result of the location-setting request.
		if (requestCode == this.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			String city = data.getStringExtra("city");
			tv_showlocation.setText(city);
			// The chosen city stays: no later fix replaces it.
			mLocationClient.stop();
		}
	}

	/** 实现定位回调监听 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only GPS and network fixes with a city update the label; other location types leave
			// it unchanged. Fixes arrive about once a second until a city is chosen in
			// LocationSettingActivity, which stops the client.
			if (location.getCity() == null) {
				return;
			}
			// The null check above guarantees that getCity() is non-null in both branches.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				// 当前为GPS定位结果
				String city = location.getCity().toString();
				tv_showlocation.setText(city);
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				// 当前为网络定位结果
				String city = location.getCity().toString();
				tv_showlocation.setText(city);
			}
		}

	}

	/**
	 * The listener reads getCity, which is part of the address information requested here with
	 * setIsNeedAddress(true). A scan span of 1000 ms makes the client report repeatedly rather
	 * than once.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// 设置返回的定位结果坐标系
		option.setScanSpan(1000);
		// 设置发起定位请求的间隔，单位ms
		option.setIsNeedAddress(true);
		// 设置是否需要地址信息
		option.setOpenGps(true);
		// 设置是否使用gps
		option.setLocationNotify(true);
		// 设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);
		// 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);
		// 设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);
		// 设置是否在stop的时候杀死定位SDK的service进程
		option.SetIgnoreCacheException(false);
		// 设置是否收集CRASH信息
		option.setEnableSimulateGps(false);
		// 设置是否需要过滤GPS仿真结果
		option.disableCache(false);
		mLocationClient.setLocOption(option);
	}

}
