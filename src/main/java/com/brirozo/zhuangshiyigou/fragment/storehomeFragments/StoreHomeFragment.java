/*
 * Loads a store's home page products in two chained requests: a GET to the token endpoint, then a
 * POST to GetStoreInfo carrying the store id, the user id and that token. The JSON reply is turned
 * into StoreHomeBean items and appended to mlist. StorHomeAdapter shows them from that same list
 * object. HTTP failures and JSON errors add nothing to the grid, and JSON errors are only printed.
 */
package com.brirozo.zhuangshiyigou.fragment.storehomeFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.StoreHomeBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌馆首页
 */
public class StoreHomeFragment extends Fragment {
	private View view;
	private String URL;
	private String tokenurl;
	private GridView gridView;
	private List<StoreHomeBean> mlist;
	private StorHomeAdapter adapter;
    private ImageView storehomegragment_IV_banner;

	public StoreHomeFragment() {
		URL = Final.IP + "/api/Store/GetStoreInfo";
		tokenurl = Final.IP + Final.tokenurl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_storehome, container, false);
		//初始化控件
		initView();
		// The fragment must be created with arguments holding storeid; without arguments,
		// getArguments returns null and this line throws.
		String storeid = getArguments().getString("storeid");
        // uid is null when no user_id has been saved.
        String uid = ShareUtil.getStringData(UIUtils.getContext(),"user_id", null);
		//获得用户token
		getToken(tokenurl, storeid,uid);
		adapter = new StorHomeAdapter(mlist, UIUtils.getContext(), storeid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(adapter);
		return view;
	}

	
	public void initView() {
		// mlist is created here, before the adapter, because the adapter keeps this exact list;
		// replacing it later would leave the grid showing the old one.
		mlist=new ArrayList<StoreHomeBean>();
        storehomegragment_IV_banner=(ImageView)view.findViewById(R.id.storehomegragment_IV_banner);
		gridView = (GridView) view.findViewById(R.id.storehomegragment_GV_hot);
		gridView.setFocusable(false);
	}

	/** 获取用户令牌token */
	public void getToken(String tokenurl, final String storeid, final String uid) {
		HttpUtils gettoken = new HttpUtils();
		gettoken.send(HttpRequest.HttpMethod.GET, tokenurl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The token is read from the reply's token field and passed straight to
					// postToStoreHome. A reply without it throws JSONException, which is printed
					// and ends the chain.
					JSONObject object = new JSONObject(responseInfo.result);
					String token = object.getString("token");
					postToStoreHome(token, URL, storeid,uid);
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
	 * 点击品牌馆获取商品数据
	 * 
	 * @param token
	 * @param url
	 */
	public void postToStoreHome(String token, final String url, final String storeid,final String uid) {
		HttpUtils post = new HttpUtils();
		RequestParams params = new RequestParams();
		// The token goes in an Authorization header with the Basic prefix; storeid and uid go as
		// form body fields.
		params.addHeader("Authorization", "Basic " + token);
		params.addBodyParameter("storeid", storeid);
		params.addBodyParameter("uid", uid);
		post.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<StoreHomeBean> products = PasreJosn(responseInfo.result, storeid);
				if (products != null) {
					// Products are only appended and the list is never cleared, so a repeated
					// successful load shows each product twice. A null parse result adds nothing,
					// but the grid is still refreshed.
					if (mlist != null) {
						mlist.addAll(products);
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * Returns the products under StoreInfo[].PartProduct[] when code is 1. It returns null for any
	 * other code or an empty StoreInfo array. It also returns null for any missing key or wrong
	 * type, since one JSONException discards the whole reply.
	 */
	public List<StoreHomeBean> PasreJosn(String json, String storeid) {
		try {
			JSONObject object = new JSONObject(json);
			int code = object.getInt("code");
			if (code == 1) {
				List<StoreHomeBean> list = new ArrayList<StoreHomeBean>();
				JSONArray StoreInfo = object.getJSONArray("StoreInfo");
				for (int i = 0; i < StoreInfo.length(); i++) {
					JSONObject storeObject = StoreInfo.getJSONObject(i);
					JSONArray PartProduct = storeObject.getJSONArray("PartProduct");
					for (int j = 0; j < PartProduct.length(); j++) {
						StoreHomeBean storeHomeBean = new StoreHomeBean();
						JSONObject productObject = PartProduct.getJSONObject(j);
						int Pid = productObject.getInt("Pid");
						String ProductName = productObject.getString("ProductName");
						String ShowImg = productObject.getString("ShowImg");
						double ShopPrice = productObject.getDouble("ShopPrice");
						storeHomeBean.setPid(Pid);
						storeHomeBean.setProductName(ProductName);
						storeHomeBean.setShopPrice(ShopPrice);
						storeHomeBean.setShowImg(ShowImg);
                        // Alongside the grid data, the banner image is loaded from the 230x230
                        // thumbnail of the product's ShowImg.
                        ImageLoader.getInstance().displayImage(Final.IP + "/upload/store/" + storeid
                                + "/product/show/thumb230_230/" + ShowImg, storehomegragment_IV_banner);
						list.add(storeHomeBean);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
