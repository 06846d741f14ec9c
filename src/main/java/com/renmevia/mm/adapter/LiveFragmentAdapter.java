/*
 * Binds LiveEliteBean.ListBean rows into item_total with the same steps as the elite list:
 * preview1 image, title, author after a lecturer prefix, and a grey title for ids found in
 * GlobalConstant.SAVE_NEWS_ID. The shared id string is used as last loaded, so a row shows a read
 * only after something has refreshed that global and the row is rebound.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.LiveEliteBean;

public class LiveFragmentAdapter extends ListBaseAdapter<LiveEliteBean.ListBean> {

    private Context context;

    public LiveFragmentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_total;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        LiveEliteBean.ListBean listBean = mDataList.get(position);

        ImageView iv_icon = holder.getView(R.id.iv_icon);
        TextView tv_live_title = holder.getView(R.id.tv_live_title);
        TextView tv_live_class = holder.getView(R.id.tv_live_class);

        String author = listBean.getAuthor();
        String preview1 = listBean.getPreview1();
        String title = listBean.getTitle();
        String dryid = listBean.getDryid();

        tv_live_class.setText("讲师:" + author);
        tv_live_title.setText(title);

        Glide.with(context).load(preview1).into(iv_icon);

        // String concatenation turns a null dryid into "null", so such a row counts as read only
        // if ",null," occurs in the prefixed string; an empty dryid needs ",,".
        if (("," + GlobalConstant.SAVE_NEWS_ID).contains("," + dryid + ",")) {
            tv_live_title.setTextColor(Color.parseColor("#999999"));
        } else {
            tv_live_title.setTextColor(Color.parseColor("#333333"));
        }
    }
}
