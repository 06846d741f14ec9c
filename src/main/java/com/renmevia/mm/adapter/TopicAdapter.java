/*
 * Binds each topic card to its entry in mDataList, showing the title, intro, a participant count
 * and a background image loaded with Glide.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.TopicListBean;

public class TopicAdapter extends ListBaseAdapter<TopicListBean.ListBean> {

    public TopicAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        CardView cardView = holder.getView(R.id.id_card_view);
        RelativeLayout rlCardView = holder.getView(R.id.rl_card_view);
        TextView tv_topic_num = holder.getView(R.id.tv_topic_num);
        TextView tv_topic_title = holder.getView(R.id.tv_topic_title);
        TextView tv_topic_content = holder.getView(R.id.tv_topic_content);
        ImageView iv_topic_bg = holder.getView(R.id.iv_topic_bg);
        // Entries come from mDataList, indexed by the adapter position.
        TopicListBean.ListBean listBean = mDataList.get(position);
        String backpic = listBean.getBackpic();
        String desc = listBean.getIntro();
        String title = listBean.getTitle();
        String viewNum = listBean.getViewNum();
        tv_topic_title.setText(title);
        tv_topic_content.setText(desc);
        // Appends a "people taking part" suffix to the raw count string, e.g. "120" is shown as
        // "120人参与".
        tv_topic_num.setText(viewNum + "人参与");
        // Glide is tied to the application instance rather than the adapter's context, so the load
        // is not bound to a particular screen's lifecycle.
        Glide.with(SyxyApplication.getInstance()).load(backpic).into(iv_topic_bg);
    }


}
