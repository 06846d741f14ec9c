/*
 * Binds each past live session in the list to one item_live row. It takes the bean at the row's
 * position from the base adapter's mDataList. It fills in the title, join count, lecturer, start
 * time and category, toggles a video marker, and loads the preview image with Glide.
 * ListBaseAdapter owns the data and calls getLayoutId and onBindItemHolder, so this class keeps
 * only the Context that Glide needs.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.R;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.LiveHistoryBean;

/**
 * 历史直播列表适配器
 */
public class MyLiveClassAdapter extends ListBaseAdapter<LiveHistoryBean.ListBean> {
    /**
     * The same Context is passed to the base adapter and kept here for Glide.with in
     * onBindItemHolder.
     */
    private Context context;

    public MyLiveClassAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_live;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        LiveHistoryBean.ListBean listBean = mDataList.get(position);
        String catename = listBean.getCatename();
        String joinNum = listBean.getJoinNum();
        String preview = listBean.getPreview();
        String startTime = listBean.getStartTime();
        String teaname = listBean.getTeaname();
        String title = listBean.getTitle();
        ImageView iv_recommendation_pic = holder.getView(R.id.iv_recommendation_pic);
        TextView tv_recommendation_title = holder.getView(R.id.tv_recommendation_title);
        TextView tv_recommendation_teachter = holder.getView(R.id.tv_recommendation_teachter);
        TextView tv_recommendation_num = holder.getView(R.id.tv_recommendation_num);
        TextView tv_recommendation_time = holder.getView(R.id.tv_recommendation_time);
        TextView tv_live_catename = holder.getView(R.id.tv_live_catename);
        ImageView iv_is_video = holder.getView(R.id.iv_is_video);
        int isvideo = listBean.getIsvideo();

        // Rows are recycled, so both branches set visibility. isvideo 1 shows the marker. Any
        // other value, such as 0, hides the marker and frees its space (GONE).
        if (isvideo == 1) {
            iv_is_video.setVisibility(View.VISIBLE);
        } else {
            iv_is_video.setVisibility(View.GONE);
        }

        tv_recommendation_title.setText(title);
        tv_recommendation_num.setText(joinNum);
        // Lecturer and time get fixed label prefixes. By Java string concatenation, a null value
        // would appear as the text null after the prefix.
        tv_recommendation_teachter.setText("讲师:" + teaname);
        tv_recommendation_time.setText("时间:" + startTime);
        tv_live_catename.setText(catename);

        Glide.with(context).load(preview).into(iv_recommendation_pic);
    }
}
