/*
 * Backs a list view with current or upcoming live sessions from NowLiveBean.ListBean, inflating
 * fragment_tab_header for each new row. getView reuses a convertView together with the ViewHolder
 * stored in its tag, then writes title, state, people count, button text, lecturer, start time and
 * intro, loads the preview image, shows a video badge for isvideo 1, and picks the state tag's
 * background from type.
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
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.bean.NowLiveBean;

import java.util.List;

public class LiveStatusAdapter extends BaseAdapter {

    private Context context;
    private List<NowLiveBean.ListBean> list;

    public LiveStatusAdapter(Context context, List<NowLiveBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list asks getView for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new view has its child lookups done once and stored as its tag; a recycled view hands
        // back that same holder, so the lookups are not repeated.
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.fragment_tab_header, null);
            holder = new ViewHolder();
            // Holder field names differ from the ids: tv_home_title holds tv_live_title, and the
            // intro text goes into tv_recommendation_title below.
            holder.tv_home_title = view.findViewById(R.id.tv_live_title);
            holder.iv_live_recommendation = view.findViewById(R.id.iv_live_recommendation);
            holder.iv_is_video = view.findViewById(R.id.iv_is_video);
            holder.tv_home_tag = view.findViewById(R.id.tv_home_tag);
            holder.tv_recommendation_title = view.findViewById(R.id.tv_recommendation_title);
            holder.tv_recommendation_teachter = view.findViewById(R.id.tv_recommendation_teachter);
            holder.tv_live_people_num = view.findViewById(R.id.tv_live_people_num);
            holder.tv_recommendation_time = view.findViewById(R.id.tv_recommendation_time);
            holder.tv_now_listener = view.findViewById(R.id.tv_now_listener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        NowLiveBean.ListBean listBean = list.get(i);

        listBean.getName();
        String btn = listBean.getBtn();
        String intro = listBean.getIntro();
        String peopleNum = listBean.getPeopleNum();
        String preview = listBean.getPreview();
        String startTime = listBean.getStartTime();
        String state = listBean.getState();
        String teaname = listBean.getTeaname();
        String title = listBean.getTitle();
        int type = listBean.getType();
        int isvideo = listBean.getIsvideo();

        holder.tv_home_title.setText(title);
        holder.tv_home_tag.setText(state);
        holder.tv_live_people_num.setText(peopleNum);
        holder.tv_now_listener.setText( btn);
        holder.tv_recommendation_teachter.setText("讲师:" + teaname);
        holder.tv_recommendation_time.setText( startTime);
        holder.tv_recommendation_title.setText(intro);

        // Glide is bound to the application instance, so image loads follow the app's lifetime
        // rather than the hosting screen's.
        Glide.with(SyxyApplication.getInstance()).load(preview).into(holder.iv_live_recommendation);

        if (isvideo == 1) {
            holder.iv_is_video.setVisibility(View.VISIBLE);
        } else {
            holder.iv_is_video.setVisibility(View.GONE);
        }

        // Type 1 uses the pre_live background and type 3 the updata_dialog one; any other type
        // leaves the tag's background as it was.
        if (type == 1) {
            holder.tv_home_tag.setBackgroundResource(R.drawable.pre_live);
        } else if (type == 3) {
            holder.tv_home_tag.setBackgroundResource(R.drawable.updata_dialog);
        }
        return view;
    }

    class ViewHolder {
        TextView tv_home_title;
        TextView tv_home_tag;
        ImageView iv_live_recommendation;
        ImageView iv_is_video;
        TextView tv_recommendation_title;
        TextView tv_recommendation_teachter;
        TextView tv_live_people_num;
        TextView tv_recommendation_time;
        TextView tv_now_listener;
    }
}
