/*
 * Tag grid where each cell toggles its tag's name in the public check_list. That list is the
 * selection state the caller reads, and every toggle calls notifyDataSetChanged so the colors
 * follow it.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmevia.mm.bean.UploadTieTagBean;
import com.renmevia.mm.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖的标签网格，点击选中或取消，选中的标签名放在check_list
 */
public class TagAdapter extends BaseAdapter {
    private Context context;
    private List<UploadTieTagBean.ListBean> list;
    /**
     * Holds names, not positions, so two tags with the same name are checked and cleared together.
     */
    public List<String> check_list = new ArrayList<>();

    public TagAdapter(Context context, List<UploadTieTagBean.ListBean> list) {
        this.context = context;
        this.list = list;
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
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, DensityUtil.dip2px(context, 6), 0, DensityUtil.dip2px(context, 6));
        }
        final String name = list.get(position).getName();
        // Text, colors and the click handler are set on every call, because a recycled cell may
        // belong to another tag.
        boolean checked = check_list.contains(name);
        textView.setText(name);
        textView.setTextColor(checked ? Color.WHITE : Color.parseColor("#666666"));
        textView.setBackgroundColor(Color.parseColor(checked ? "#ff4849" : "#eeeeee"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the name was absent, so one step both unchecks a
                // checked tag and checks an unchecked one; this path never adds the same name
                // twice.
                if (!check_list.remove(name)) {
                    check_list.add(name);
                }
                notifyDataSetChanged();
            }
        });
        return textView;
    }
}
