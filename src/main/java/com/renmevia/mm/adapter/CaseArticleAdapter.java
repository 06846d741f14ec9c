/*
 * Presents the same item_column rows as ArticleAdapter, but as a plain BaseAdapter reading from a
 * list handed in at construction. getView inflates a row only when no recycled view is offered. It
 * caches the three child views in a ViewHolder stored as the view's tag, then fills them on every
 * call from the bean at that position.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.R;
import com.renmevia.mm.bean.PersonColumnBean;

import java.util.List;

public class CaseArticleAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor stores the caller's list reference, so later changes to that list show after
     * the widget refreshes. A null list gives a count of zero.
     */
    private List<PersonColumnBean.ListBean> list;

    public CaseArticleAdapter(Context context, List<PersonColumnBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_column, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_example_item = convertView.findViewById(R.id.iv_example_item);
            viewHolder.tv_example_title = convertView.findViewById(R.id.tv_example_title);
            viewHolder.tv_example_keyword = convertView.findViewById(R.id.tv_example_keyword);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the ViewHolder tag set in the branch above, so its
            // child views are not looked up again.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PersonColumnBean.ListBean listBean = list.get(position);
        String preview1 = listBean.getPreview1();
        String title = listBean.getTitle();
        String releasetime = listBean.getReleasetime();

        viewHolder.tv_example_title.setText(title);
        viewHolder.tv_example_keyword.setText(releasetime);
        Glide.with(context).load(preview1).into(viewHolder.iv_example_item);

        return convertView;
    }

    class ViewHolder {
        ImageView iv_example_item;
        TextView tv_example_title;
        TextView tv_example_keyword;
    }
}
