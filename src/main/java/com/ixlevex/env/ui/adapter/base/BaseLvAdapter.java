/*
 * Keeps the items for a ListView-style adapter in mData, while subclasses supply the count, item
 * and view methods. Each data method changes mData in place and then calls notifyDataSetChanged,
 * except addData with a null list, which does nothing.
 */
package com.ixlevex.env.ui.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：  列表控件基类适配器
 */
public abstract class BaseLvAdapter<T> extends android.widget.BaseAdapter {
    /** 上下文 */
    protected Context mContext;
    /** 适配的数据 */
    protected List<T> mData = new ArrayList<>();
    /** LayoutInflater */
    protected LayoutInflater mInflater;

    public BaseLvAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置数据
     * @param list 列表数据源
     */
    public void setData(List<T> list) {
        // The caller's items are copied into mData, so later changes to the caller's list don't
        // reach the adapter. A null list leaves it empty.
        mData.clear();
        if (null != list) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 清除所有数据
     */
    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addData(List<T> list) {
        // A null list is ignored without a refresh, but an empty list still triggers a full
        // refresh.
        if (null != list) {
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

}
