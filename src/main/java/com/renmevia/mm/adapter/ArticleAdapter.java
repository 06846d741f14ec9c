/*
 * Shows PersonColumnBean.ListBean entries in item_column rows, with the title as text and the
 * preview1 image loaded by Glide through the context kept from the constructor.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.R;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.PersonColumnBean;

public class ArticleAdapter extends ListBaseAdapter<PersonColumnBean.ListBean> {

    private Context context;

    public ArticleAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_column;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        PersonColumnBean.ListBean listBean = mDataList.get(position);
        ImageView iv_example_item = holder.getView(R.id.iv_example_item);
        TextView tv_example_title = holder.getView(R.id.tv_example_title);
        TextView tv_example_keyword = holder.getView(R.id.tv_example_keyword);

        String preview1 = listBean.getPreview1();
        String newsid = listBean.getNewsid();
        String title = listBean.getTitle();
        String releasetime = listBean.getReleasetime();

        tv_example_title.setText(title);
        // The release time, not a keyword, fills tv_example_keyword. CaseArticleAdapter maps this
        // same layout to the same three fields.
        tv_example_keyword.setText(releasetime);
        // The image address is the value of getPreview1; no other field is loaded into the image
        // view.
        Glide.with(context).load(preview1).into(iv_example_item);
    }
}
