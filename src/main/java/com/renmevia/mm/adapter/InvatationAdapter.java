/*
 * Grid adapter for a post's pictures. Each cell is built fresh as an 80dp square FrameLayout. The
 * entry equal to SendInvatationActivity.upload_tag becomes a grey "+" cell, and every other entry
 * is loaded as a local file with a red delete mark in the top-right corner. Deletion is left to
 * the listener, which gets the position; the adapter itself only adds entries, through addPic.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.activity.community.SendInvatationActivity;
import com.renmevia.mm.utils.DensityUtil;

import java.io.File;
import java.util.List;

/**
 * 发帖的图片网格：本地图片带删除按钮，upload_tag一项显示为添加图片，最多显示9张
 */
public class InvatationAdapter extends BaseAdapter {
    private static final int MAX_PIC = 9;
    private Context context;
    /**
     * The constructor stores the caller's list itself, so changes made from outside show up after
     * a data change notification.
     */
    public List<String> pic_list;
    private DelLocationPicListener delLocationPicListener;

    public interface DelLocationPicListener {
        void delLocationPicListener(int position);
    }

    public InvatationAdapter(Context context, List<String> pic_list) {
        this.context = context;
        this.pic_list = pic_list;
    }

    public void setOnDelLocationPicListener(DelLocationPicListener delLocationPicListener) {
        this.delLocationPicListener = delLocationPicListener;
    }

    /**
     * Appends at the end without notifying, so the grid updates only after notifyDataSetChanged;
     * if upload_tag is already in the list, the new path goes after it.
     */
    public void addPic(String path) {
        pic_list.add(path);
    }

    /**
     * 9张图片时隐藏末尾的添加项
     */
    @Override
    public int getCount() {
        // E.g. 10 entries give 9 cells, and the tenth entry is not shown; 9 or fewer entries are
        // all shown.
        return Math.min(pic_list.size(), MAX_PIC);
    }

    @Override
    public Object getItem(int position) {
        return pic_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int size = DensityUtil.dip2px(context, 80);
        // convertView is ignored, so every call builds a new cell and a new Glide load.
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        String path = pic_list.get(position);
        // The marker is matched by string equality, and its cell gets no click handler here.
        if (SendInvatationActivity.upload_tag.equals(path)) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(32);
            add.setTextColor(Color.parseColor("#999999"));
            add.setBackgroundColor(Color.parseColor("#eeeeee"));
            add.setGravity(Gravity.CENTER);
            cell.addView(add);
            return cell;
        }
        ImageView pic = new ImageView(context);
        pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(new File(path)).into(pic);
        cell.addView(pic);
        TextView del = new TextView(context);
        del.setText("×");
        del.setTextColor(Color.WHITE);
        del.setBackgroundColor(Color.parseColor("#ff4849"));
        del.setGravity(Gravity.CENTER);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delLocationPicListener != null) {
                    // position is the one captured when the cell was built; the grid changes only
                    // after the listener updates pic_list and notifies.
                    delLocationPicListener.delLocationPicListener(position);
                }
            }
        });
        int delSize = DensityUtil.dip2px(context, 20);
        cell.addView(del, new FrameLayout.LayoutParams(delSize, delSize, Gravity.TOP | Gravity.RIGHT));
        return cell;
    }
}
