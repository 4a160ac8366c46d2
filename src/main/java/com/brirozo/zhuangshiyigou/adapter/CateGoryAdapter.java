package com.brirozo.zhuangshiyigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.bean.CateBean;

import java.util.List;

/**
 * Grid adapter for the sub-categories of the selected category: one cell per CateBean showing its
 * name. Unlike CateListAdapter it marks no cell as selected; a click opens the category's list.
 */
public class CateGoryAdapter extends BriroZoAdapter<CateBean> {

	public CateGoryAdapter(Context context, List<CateBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_cate_grid, null);
			holder = new ViewHolder();
			holder.item_cate_grid_name = (TextView) convertView.findViewById(R.id.item_cate_grid_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_cate_grid_name.setText(list.get(position).getSName());
		return convertView;
	}

	static class ViewHolder {
		TextView item_cate_grid_name;
	}

}
