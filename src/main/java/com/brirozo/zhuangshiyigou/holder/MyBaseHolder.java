/*
 * Builds a row view once in the constructor, tags it with this holder, and calls refreshView each
 * time setData stores data.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.view.View;

public abstract class MyBaseHolder<T> {
	
	//持有view对象
	private View view;
	//初始化布局
	protected abstract View initView();
	//获取view对象
	public View getRootView(){
		return view;
	}
	
	public MyBaseHolder(){
		
		// initView runs before subclass field initializers, so it must not rely on them.
		view = initView();
		//设置view的内部标记为viewHolder
		view.setTag(this);
	}
	
	//持有数据
	private T data;
	public void setData(T data){
		
		this.data = data;
		//刷新界面
		refreshView();
	}
	
	public T getData(){
		return data;
	}

	
	public abstract void refreshView();
	

}
