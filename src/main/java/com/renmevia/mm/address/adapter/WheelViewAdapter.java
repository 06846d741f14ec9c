/*
 * Contract for a wheel's item source: it reports how many items exist, builds a view for an index
 * or an empty slot (convertView may be reused), and registers data-change observers.
 */
package com.renmevia.mm.address.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	/**
	 * 返回项目的数量
	 * @return
	 */
	public int getItemsCount();
	
	/**
	 * 返回相应的视图项
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * 返回空项目的视图
	 * @return
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * 注册一个DataSetObserver 
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销一个DataSetObserver
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
	
}
