/*
 * Binds a list of CateBean categories to a list view, one text row per category showing getSName.
 * A row is highlighted when its position equals CategoryFragment.mPosition, so the highlight moves
 * only when the list is redrawn after that static value changes. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.brirozo.zhuangshiyigou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.bean.CateBean;
import com.brirozo.zhuangshiyigou.fragment.CategoryFragment;

import java.util.List;

public class CateListAdapter extends BaseAdapter {

	private List<CateBean> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Overwritten with each position bound in getView, so after a redraw it holds the position of
	 * the last row bound, not the selected one.
	 */
	public static int mPosition;
	
	public CateListAdapter(List<CateBean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		CateListAdapter.mPosition=position;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cate_listview_item, null);
			holder = new ViewHolder();
			holder.cate_list_itemtext=(TextView)convertView.findViewById(R.id.cate_listview_tvitem);
			convertView.setTag(holder);
		} else {

			// A recycled row already carries its holder in the tag. Both branches below reset the
			// background and text colour because the recycled row may have been the highlighted
			// one.
			holder = (ViewHolder) convertView.getTag();
		}
		// Highlight the category currently selected in the fragment
		if (position == CategoryFragment.mPosition) {
			holder.cate_list_itemtext.setBackgroundResource(R.drawable.cate_button_checked);
			holder.cate_list_itemtext.setTextColor(Color.rgb(129, 216, 208));
			holder.cate_list_itemtext.getHeight();
		} else {
			holder.cate_list_itemtext.setBackgroundColor(Color.rgb(245, 245, 245));
			holder.cate_list_itemtext.setTextColor(Color.rgb(51, 51, 51));
		}
		CateBean mCateBean = list.get(position);
		holder.cate_list_itemtext.setText(mCateBean.getSName());
		return convertView;
	}

	static class ViewHolder {
		TextView cate_list_itemtext;
	}
	
}
