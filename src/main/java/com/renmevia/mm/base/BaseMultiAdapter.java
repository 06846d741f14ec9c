/*
 * Base RecyclerView adapter for mixed rows: each item's getItemType picks a layout registered with
 * addItemType, onCreateViewHolder inflates that layout, and binding is left to onBindItemHolder.
 * Each type must be registered before the first row of that type is created.
 */
package com.renmevia.mm.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renmevia.mm.bean.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter whose rows pick their layout by item type. setDataList copies the given items into the
 * adapter's own list, so removing a row from the caller's list and from getDataList removes it once
 * from each.
 */
public abstract class BaseMultiAdapter<T extends MultiItemEntity> extends RecyclerView.Adapter<SuperViewHolder> {
    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();
    private SparseIntArray layouts = new SparseIntArray();

    public BaseMultiAdapter(Context context) {
        mContext = context;
    }

    public void addItemType(int type, int layoutResId) {
        // A second call with the same type replaces its layout.
        layouts.put(type, layoutResId);
    }

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemType();
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For an unregistered type, layouts.get returns 0, which is not a valid layout id, so
        // inflate fails.
        return new SuperViewHolder(LayoutInflater.from(mContext).inflate(layouts.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(Collection<T> list) {
        mDataList.clear();
        // Items are copied in, so later changes to the caller's collection do not reach the
        // adapter; edit rows through getDataList instead.
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
