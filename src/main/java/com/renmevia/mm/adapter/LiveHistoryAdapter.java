/*
 * Shows past live sessions from LiveHistoryBean.ListBean in a RecyclerView and reports row taps to
 * one optional listener. Each bind stores the row's position as the item view's tag; the adapter
 * itself is the click listener of every row view and reads that tag back to call onItemClick, so a
 * click reports the position of the row's most recent bind. Rows show title, join count, lecturer,
 * start time, category and preview image, plus a video badge for isvideo 1.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.R;
import com.renmevia.mm.bean.LiveHistoryBean;

import java.util.List;

public class LiveHistoryAdapter extends RecyclerView.Adapter<LiveHistoryAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<LiveHistoryBean.ListBean> list;
    private String suojing = "　";

    public LiveHistoryAdapter(Context context, List<LiveHistoryBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public LiveHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_history, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // A view keeps only its last click listener, so this call, made after the ViewHolder
        // constructor attached its own empty one, sets the listener that actually runs.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Nothing is reported until setOnItemClickListener has been given a non-null listener.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public static interface OnRecyclerViewItemClickListener {
        public void onItemClick(View view, int position);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * Passing null turns tap reporting off; the last listener set replaces any earlier one.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final LiveHistoryAdapter.ViewHolder holder, int position) {
        LiveHistoryBean.ListBean listBean = list.get(position);

        String catename = listBean.getCatename();
        String joinNum = listBean.getJoinNum();
        String preview = listBean.getPreview();
        String startTime = listBean.getStartTime();
        String teaname = listBean.getTeaname();
        String title = listBean.getTitle();

        // Visibility is set in both branches because a recycled holder may still show the badge
        // state of the row it held before.
        if (listBean.getIsvideo() ==1) {
            holder.iv_is_video.setVisibility(View.VISIBLE);
        } else {
            holder.iv_is_video.setVisibility(View.GONE);
        }

        holder.tv_recommendation_title.setText(title);
        holder.tv_recommendation_num.setText(joinNum);
        holder.tv_recommendation_teachter.setText("讲师:" + teaname);
        holder.tv_recommendation_time.setText("时间:"+ startTime);
        holder.tv_live_catename.setText(catename);

        Glide.with(context).load(preview).into(holder.iv_recommendation_pic);

        // Refreshed on each bind so a recycled view reports its current position when clicked.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_recommendation_pic;
        public ImageView iv_is_video;
        public TextView tv_recommendation_title;
        public TextView tv_recommendation_num;
        public TextView tv_recommendation_teachter;
        public TextView tv_recommendation_time;
        public TextView tv_live_catename;

        /**
         * Looks up the row's child views once, so binding only has to set their content.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            iv_recommendation_pic = itemView.findViewById(R.id.iv_recommendation_pic);
            iv_is_video = itemView.findViewById(R.id.iv_is_video);
            tv_recommendation_title = itemView.findViewById(R.id.tv_recommendation_title);
            tv_recommendation_teachter = itemView.findViewById(R.id.tv_recommendation_teachter);
            tv_recommendation_num = itemView.findViewById(R.id.tv_recommendation_num);
            tv_recommendation_time = itemView.findViewById(R.id.tv_recommendation_time);
            tv_live_catename = itemView.findViewById(R.id.tv_live_catename);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
