/*
 * Pairs one root view with one data item: the constructor builds the view via initView and tags it
 * with this holder, and setData stores the item and then calls refreshView.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.view.View;

public abstract class BaseHolder<T> {
	private View view;
	private T data;

	public BaseHolder() {
		// 在构造函数中初始化view对象;
		view = initView();

		// 设置tag
		view.setTag(this);
	}

	/**
	 * 获取根布局对象
	 * 
	 * @return
	 */
	public View getRootView() {
		return view;
	}

	/**
	 * 给孩子初始化view对象
	 */
	protected abstract View initView();

	/**
	 * 刷新数据
	 */
	public abstract void refreshView();

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	public void setData(T data) {
		this.data = data;

		// 有了数据之后刷新一下界面
		refreshView();
	}

	/**
	 * 获取数据
	 * 
	 * @return
	 */
	public T getData() {
		return data;
	}
}
