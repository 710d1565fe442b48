/*
 * Supplies one wheel item view per index, reusing convertView when given, and a separate view for
 * an empty wheel. Observers registered here are told when the data changes.
 */
package com.ixlevex.env.ui.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();// 元素个数
	View getItem(int index, View convertView, ViewGroup parent);// 获取单个元素
	View getEmptyItem(View convertView, ViewGroup parent);// 获取没有元素时显示的内容
	void registerDataSetObserver(DataSetObserver observer);// 注册一个观察数据变化的观察者
	void unregisterDataSetObserver(DataSetObserver observer);//注销一个观察数据变化的观察者
}
