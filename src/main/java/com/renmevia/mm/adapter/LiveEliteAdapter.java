/*
 * Binds EliteArrangementBean.ListBean rows into item_elite: the preview1 image through Glide, the
 * title, and the author behind a lecturer prefix. The title is greyed when dryid appears in
 * GlobalConstant.SAVE_NEWS_ID, which this adapter reads as it stands without reloading it from
 * storage.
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
import com.renmevia.mm.bean.EliteArrangementBean;

public class LiveEliteAdapter extends ListBaseAdapter<EliteArrangementBean.ListBean>{

    private Context context;

    public LiveEliteAdapter(Context context){
        super(context);
        this.context=context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_elite;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        EliteArrangementBean.ListBean listBean=mDataList.get(position);

        String dryid = listBean.getDryid();
        String author = listBean.getAuthor();
        String preview1 = listBean.getPreview1();
        String title = listBean.getTitle();

        ImageView iv_elite_icon=holder.getView(R.id.iv_elite_icon);
        TextView tv_elite_title=holder.getView(R.id.tv_elite_title);
        TextView tv_elite_teachter=holder.getView(R.id.tv_elite_teachter);

        Glide.with(context).load(preview1).into(iv_elite_icon);
        tv_elite_teachter.setText("讲师: "+author);
        tv_elite_title.setText(title);

        // Once a comma is prefixed to the stored string, the id must sit between two commas, so a
        // stored "5,15," marks dryid "15" and "5" as read but not "1".
        if (("," + GlobalConstant.SAVE_NEWS_ID).contains("," + dryid + ",")) {
            tv_elite_title.setTextColor(Color.parseColor("#999999"));
        } else {
            tv_elite_title.setTextColor(Color.parseColor("#333333"));
        }
    }
}
