/*
 * Grid adapter that draws each style as a centered TextView and colors the one at selectPos red;
 * no method changes selectPos after construction.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmevia.mm.bean.CaseTabBean;
import com.renmevia.mm.utils.DensityUtil;

import java.util.List;

/**
 * 案例筛选弹窗的网格，选中的条件标红
 */
public class GridCaseAdapter extends BaseAdapter {
    private Context context;
    private List<CaseTabBean.ListBean.StyleBean> list;
    private int selectPos;

    public GridCaseAdapter(Context context, List<CaseTabBean.ListBean.StyleBean> list, int selectPos) {
        this.context = context;
        this.list = list;
        this.selectPos = selectPos;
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
        // A recycled cell keeps its gravity and padding, but text and color are set on every call,
        // so it does not keep the previous item's color.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, DensityUtil.dip2px(context, 8), 0, DensityUtil.dip2px(context, 8));
        }
        textView.setText(list.get(position).getName());
        // Only position == selectPos is red; a selectPos outside the list, e.g. -1, leaves every
        // cell grey.
        textView.setTextColor(Color.parseColor(position == selectPos ? "#ff4849" : "#666666"));
        return textView;
    }
}
