/*
 * Grid adapter for the home categories: each cell is a centered TextView, red at selectPos and
 * grey elsewhere. Callers move the highlight with setSelectPos and then call refresh, which
 * redraws the grid.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmevia.mm.bean.HomeTabBean;
import com.renmevia.mm.utils.DensityUtil;

import java.util.List;

/**
 * 首页全部分类的网格，选中的分类标红
 */
public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private List<HomeTabBean.ListBean> list;
    /**
     * Defaults to 0, so the first category is red until setSelectPos is called.
     */
    private int selectPos;

    public GridViewAdapter(Context context, List<HomeTabBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only stores the index; nothing is redrawn until refresh or another change notification.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    public void refresh() {
        notifyDataSetChanged();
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
        // Recycled cells keep their padding and gravity, while text and color are rewritten each
        // time.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, DensityUtil.dip2px(context, 8), 0, DensityUtil.dip2px(context, 8));
        }
        textView.setText(list.get(position).getName());
        textView.setTextColor(Color.parseColor(position == selectPos ? "#ff4849" : "#666666"));
        return textView;
    }
}
