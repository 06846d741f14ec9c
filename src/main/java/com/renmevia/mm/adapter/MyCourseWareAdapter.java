/*
 * Shows course-ware images from CourseWareBean.ListBean rows and passes presses on each row's
 * delete icon, with that row's image URL and position, to a DelWareClickListener. It also holds a
 * request path that posts cid, USER_ID, type "1" and the image URL, sorted by
 * GlobalConstant.mapSort, to user/delupfile.php, and on a status 200 reply removes the row locally
 * and notifies the RecyclerView. cid must be set through getCid before such a request.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.CourseWareBean;
import com.renmevia.mm.bean.DelCourseWareBean;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCourseWareAdapter extends ListBaseAdapter<CourseWareBean.ListBean> {

    private Context context;
    private String url;
    private String cid;
    private DelWareClickListener delWareClickListener;

    public void setDelWareOnClickListener(DelWareClickListener delWareClickListener) {
        this.delWareClickListener = delWareClickListener;
    }

    public MyCourseWareAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Stores the course id sent with the deletion request; until this is called, cid is null.
     */
    public void getCid(String cid) {
        this.cid = cid;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_course_ware;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        ImageView iv_course_ware = holder.getView(R.id.iv_course_ware);
        ImageView iv_del_course_ware = holder.getView(R.id.iv_del_course_ware);

        final CourseWareBean.ListBean listBean = mDataList.get(position);
        final String url = listBean.getImgurl();

        // Loaded with the application instance, so the image request is not tied to the hosting
        // screen's lifecycle.
        Glide.with(SyxyApplication.getInstance()).load(url).into(iv_course_ware);

        iv_del_course_ware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delWareClickListener!=null){
                    delWareClickListener.delCLick(url,position);
                }
            }
        });
    }

    public interface DelWareClickListener {
        void delCLick(String url,int position);
    }

    private void delCourseWare(String url, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("uid", GlobalConstant.USER_ID);
        map.put("type", "1");
        map.put("imgurl", url);

        Map<String, String> map_sort = GlobalConstant.mapSort(map);
        Api.getInstance().service.call_1("user", "delupfile.php", map_sort)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("TAG", "删除课件--->" + response.body());
                        progressJson(response.body(), position);
                    }

                    // A failed call shows nothing and leaves the list unchanged.
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

    private void progressJson(String body, int position) {
        // An empty or malformed body is dropped without a message; only parsed JSON reaches the
        // status check.
        if (!TextUtils.isEmpty(body) && NormalUtils.isGoodJson(body)) {
            DelCourseWareBean delCourseWareBean = new Gson().fromJson(body, DelCourseWareBean.class);
            if (delCourseWareBean.getStatus() == 200) {
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                // The item leaves the data list before notifyItemRemoved, so the adapter's count
                // already matches when the RecyclerView asks for it.
                getDataList().remove(position);
                notifyItemRemoved(position);
                // Rows after the removed one shift down by one and hold click listeners that
                // captured their old positions, so they are rebound. Example: with five items,
                // deleting position 1 leaves size 4 and rows 1 to 3 are refreshed; deleting
                // position 4 leaves size 4, equal to the position, and the call is skipped.
                if (position != getDataList().size()){
                    notifyItemRangeChanged(position,getDataList().size()-position);
                }
                List<CourseWareBean.ListBean> dataList = getDataList();
                Log.e("TAG", "删除--->"+dataList.size() );
            } else {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
