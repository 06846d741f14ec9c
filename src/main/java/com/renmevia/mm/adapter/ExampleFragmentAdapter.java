/*
 * Binds each DryBean.ListBean row from the base adapter's mDataList into item_example: title,
 * intro, author and tag2 text, the first preview image loaded through Glide, and a title colour
 * that marks read items. Before the read check it reloads the stored id string from CacheUtils
 * into the shared GlobalConstant.SAVE_NEWS_ID, which the live adapters also read without reloading
 * it.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.DryBean;
import com.renmevia.mm.utils.CacheUtils;

import java.util.List;

public class ExampleFragmentAdapter extends ListBaseAdapter<DryBean.ListBean> {
    private List<DryBean.ListBean> list;
    private Context context;

    public ExampleFragmentAdapter(Context context, List<DryBean.ListBean> list) {
        super(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_example;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        DryBean.ListBean listBean=mDataList.get(position);
        ImageView iv_example_item=holder.getView(R.id.iv_example_item);
        TextView tv_example_title=holder.getView(R.id.tv_example_title);
        TextView tv_example_content=holder.getView(R.id.tv_example_content);
        TextView tv_example_keyword=holder.getView(R.id.tv_example_keyword);
        TextView tv_example_author=holder.getView(R.id.tv_example_author);

        String author = listBean.getAuthor();
        String newsid = listBean.getNewsid();
        String intro = listBean.getIntro();
        List<String> preview = listBean.getPreview();
        String title = listBean.getTitle();
        String tag = listBean.getTag2();

        tv_example_title.setText(title);
        tv_example_content.setText(intro);
        tv_example_author.setText(author);
        tv_example_keyword.setText(tag);
        // The first preview entry is shown; with no entries a null model is loaded so the view is
        // cleared.
        String firstPreview = (preview != null && !preview.isEmpty()) ? preview.get(0) : null;
        Glide.with(context).load(firstPreview).into(iv_example_item);

        // Reloaded on every bind, so an id saved after the list was first shown greys its title as
        // soon as the row is rebound, and the fresh value stays in the global for other adapters.
        GlobalConstant.SAVE_NEWS_ID = CacheUtils.getString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY);

        // The newsid counts as read only when it stands between commas in the stored string.
        if (("," + GlobalConstant.SAVE_NEWS_ID).contains("," + newsid + ",")) {
            // Read titles turn light grey and all others dark; both branches set a colour because
            // a recycled row may still carry the other one. Example: a stored "12,34," becomes
            // ",12,34,", which contains ",34," but not ",3,".
            tv_example_title.setTextColor(Color.parseColor("#999999"));
        } else {
            tv_example_title.setTextColor(Color.parseColor("#333333"));
        }
    }
}
