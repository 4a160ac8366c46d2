package com.brirozo.zhuangshiyigou.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the context and the items; subclasses write getView.
 */
public abstract class BriroZoAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	public BriroZoAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
