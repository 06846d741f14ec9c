/*
 * Binds a list of image sources to item_community_pic rows. The string at each position is loaded
 * into the row's image view by Glide, tied to the application instance.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;

import java.util.List;

public class CommunityPicAdapter extends ListBaseAdapter<String> {

    public CommunityPicAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_community_pic;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView iv_show_pic = holder.getView(R.id.iv_show_pic);
        // The list is fetched through getDataList on each bind rather than kept in this class.
        List<String> dataList = getDataList();
        Glide.with(SyxyApplication.getInstance()).load(dataList.get(position)).into(iv_show_pic);
    }
}
