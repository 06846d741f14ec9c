/*
 * Base RecyclerView adapter with a single layout from getLayoutId; rows come from mDataList, and
 * binding is left to onBindItemHolder.
 */
package com.renmevia.mm.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One-layout list adapter. setDataList keeps the caller's list, so rows the caller appends or
 * removes through getDataList are the rows shown.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuperViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false));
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

    public void setDataList(List<T> list) {
        // The reference is kept, not copied, so a null list makes getItemCount throw, and edits to
        // the caller's list show after a notify call.
        mDataList = list;
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the shared list, so a list passed to setDataList is emptied for its caller too.
        mDataList.clear();
        notifyDataSetChanged();
    }
}
