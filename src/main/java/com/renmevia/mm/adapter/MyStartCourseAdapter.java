/*
 * Fills one item_start_course row per course with its time, title, lecturer and a live-type label,
 * reading the bean at the row's position from the base adapter's mDataList.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.MyStartCourseBean;

/**
 * 我定的直播课程列表适配器
 */
public class MyStartCourseAdapter extends ListBaseAdapter<MyStartCourseBean.ListBean> {
    private Context context;

    public MyStartCourseAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_start_course;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {


        // Views are looked up through the holder on every bind, so each row shows only the bean at
        // its current position.
        TextView tv_live_time = holder.getView(R.id.tv_live_time);
        TextView tv_start_course_title = holder.getView(R.id.tv_start_course_title);
        TextView tv_course_type = holder.getView(R.id.tv_course_type);
        TextView tv_start_course_teachter = holder.getView(R.id.tv_start_course_teachter);


        MyStartCourseBean.ListBean listBean = mDataList.get(position);
        listBean.getOnline();
        listBean.getRoomid();
        String teaname = listBean.getTeaname();
        String time = listBean.getTime();
        String title = listBean.getTitle();
        String type = listBean.getType();
        listBean.getCid();

        tv_live_time.setText(time);
        tv_start_course_title.setText(title);
        tv_start_course_teachter.setText("讲师:"+teaname);

        // Only the string "1" gives the picture-and-text label. The constant is on the left of
        // equals, so any other type, including null, gives the video label without throwing.
        if("1".equals(type)){
            tv_course_type.setText("图文直播");
        }else{
            tv_course_type.setText("视频直播");
        }
    }
}
