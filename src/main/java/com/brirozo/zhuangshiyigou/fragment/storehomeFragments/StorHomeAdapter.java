/*
 * Binds a store's product list to a grid and opens the product detail screen on tap. The list is
 * held by reference, so the owning fragment fills it in place and calls notifyDataSetChanged.
 * getView then reads each product's image, name and price, and onItemClick sends the tapped
 * product's Pid to DetailActivity.
 */
package com.brirozo.zhuangshiyigou.fragment.storehomeFragments;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.StoreHomeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 品牌馆首页适配器
 */
class StorHomeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private List<StoreHomeBean> mlist;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Store id used only to build the thumbnail path of each product image.
	 */
	private String storeid;
	//构造函数
	public StorHomeAdapter(List<StoreHomeBean> mlist, Context context,String storeid) {
		this.mlist = mlist;
		this.context = context;
		this.storeid=storeid;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id; onItemClick reads the product from mlist by position, not
		// by this id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only once per row; when the grid hands back an old
		// view, the holder stored in its tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.storehomeitem, null);
			holder = new ViewHolder();
			holder.showimage = (ImageView) convertView.findViewById(R.id.produceimg);
			holder.showname = (TextView) convertView.findViewById(R.id.produename);
			holder.showprice = (TextView) convertView.findViewById(R.id.shopprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoreHomeBean bean = mlist.get(position);
		String ShowImg = bean.getShowImg();
		// For storeid 12 and ShowImg a.jpg, the path under Final.IP ends in
		// /upload/store/12/product/show/thumb350_350/a.jpg.
		ImageLoader.getInstance().displayImage(Final.IP + "/upload/store/" + storeid
				+ "/product/show/thumb350_350/" + ShowImg, holder.showimage);
		holder.showprice.setText("¥" + bean.getShopPrice().toString());
		holder.showname.setText(bean.getProductName());
		return convertView;
	}

	class ViewHolder {
		ImageView showimage;
		TextView showname;
		TextView showprice;

	}
	//商品的点击事件，跳转商品详情页
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 每个item的点击事件
		Intent intent = new Intent();
		intent.setClass(UIUtils.getContext(), DetailActivity.class);
		intent.putExtra("pro_pid", mlist.get(position).getPid()+"");
		UIUtils.startActivity(intent);
	}
}
