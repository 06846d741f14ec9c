/*
 * A header view for the home page that, once constructed, requests a banner list and a featured
 * live course from the backend and fills its child views from the replies. Both requests go
 * through the shared Api service with a one-entry parameter map passed through
 * GlobalConstant.mapSort, and both run asynchronously. Until each reply arrives, the header shows
 * its layout defaults. A reply is parsed with Gson only if its body is non-empty and passes
 * NormalUtils.isGoodJson, and only known status codes change what is shown. Network failures leave
 * the views untouched. Tapping a banner page or the live item opens DetailsActivity or
 * CourseDetailsActivity with the item id in the intent extras.
 */
package com.renmevia.mm.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.home.DetailsActivity;
import com.renmevia.mm.activity.live.CourseDetailsActivity;
import com.renmevia.mm.bean.BannerBean;
import com.renmevia.mm.bean.NowLiveBean;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SampleHeader extends RelativeLayout {
    private Banner banner;
    private TextView tv_live_title;
    private TextView tv_home_tag;           //直播状态标签
    private TextView tv_recommendation_title;
    private TextView tv_recommendation_teachter;
    private TextView tv_live_people_num;
    private TextView tv_recommendation_time;
    private TextView tv_now_listener;
    private TextView tv_example_title;
    private TextView tv_example_author;
    private TextView tv_example_keyword;
    private RelativeLayout rl_live_item;
    private ImageView iv_live_recommendation;
    private ImageView iv_example_item;
    private LinearLayout ll_banner_top;
    private ImageView iv_is_video;
    private View v_splite;
    /**
     * Its visibility follows the live item: shown with it on status 200, hidden with it on status
     * 500.
     */
    private View view_include_splite;//刚进来要隐藏的view
    /**
     * Banner image URLs and titles are kept index-aligned with the banner list, so a page position
     * maps back to the same entry. These lists are only appended to, never cleared.
     */
    private List<String> images =new ArrayList<>();
    private List<String> titles =new ArrayList<>();

    public SampleHeader(Context context) {
        super(context);
        init(context);
    }

    public SampleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SampleHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so all inflation paths bind the same views and start the same
     * two requests. The requests come after the findViewById calls because their callbacks write
     * into these fields.
     */
    public void init(final Context context) {
        // Passing this as the root attaches the layout's views directly under this RelativeLayout,
        // which is why the findViewById calls on this view find them.
        inflate(context, R.layout.sample_header, this);
        banner = (Banner) findViewById(R.id.banner);
        tv_live_title = (TextView) findViewById(R.id.tv_live_title);
        tv_home_tag = (TextView) findViewById(R.id.tv_home_tag);
        tv_recommendation_title = (TextView) findViewById(R.id.tv_recommendation_title);
        tv_recommendation_teachter = (TextView) findViewById(R.id.tv_recommendation_teachter);
        tv_live_people_num = (TextView) findViewById(R.id.tv_live_people_num);
        tv_recommendation_time = (TextView) findViewById(R.id.tv_recommendation_time);
        tv_now_listener = (TextView) findViewById(R.id.tv_now_listener);
        tv_example_title = (TextView) findViewById(R.id.tv_example_title);
        tv_example_author = (TextView) findViewById(R.id.tv_example_author);
        tv_example_keyword = (TextView) findViewById(R.id.tv_example_keyword);
        rl_live_item = (RelativeLayout) findViewById(R.id.rl_live_item);
        iv_live_recommendation = (ImageView) findViewById(R.id.iv_live_recommendation);
        iv_example_item = (ImageView) findViewById(R.id.iv_example_item);
        iv_is_video = (ImageView) findViewById(R.id.iv_is_video);
        ll_banner_top = (LinearLayout) findViewById(R.id.ll_banner_top);
        v_splite = findViewById(R.id.v_splite);
        view_include_splite = findViewById(R.id.view_include_splite);
        // The two requests may finish in either order. Each one updates its own separate set of
        // views, so the order does not matter.
        getBannerFromNet(context);
        getHistoryLive(context);
    }

    /**
     * 从后台请求直播间和课程信息
     * @param context
     */
    private void getHistoryLive(final Context context) {
        Map<String,String>map=new HashMap<>();
        map.put("type","1");
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        Call<String> stringCall = Api.getInstance().service.call_1("index", "getzhibo.php", hashMap);
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // body() is null for an unsuccessful HTTP response. TextUtils.isEmpty treats null
                // as empty, so such a reply changes nothing.
                String body = response.body();
                processLiveRecommend(body,context);
            }
            // On failure, the live item keeps whatever visibility the layout gives it.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * 对返回的数据进行解析
     * @param body
     * @param context
     */
    private void processLiveRecommend(String body, Context context) {
        if (!TextUtils.isEmpty(body)&& NormalUtils.isGoodJson(body)){
            Log.e("TAG","加载直播课程--->" + body);
            NowLiveBean nowLiveBean = new Gson().fromJson(body, NowLiveBean.class);
            int status = nowLiveBean.getStatus();
            // Status 200 shows and fills the live item. Status 500 hides it along with its
            // divider. Any other status leaves both as they were.
            if (status == 200){
                rl_live_item.setVisibility(VISIBLE);
                List<NowLiveBean.ListBean> liveList = nowLiveBean.getList();
                setLiveData(liveList,context);
                view_include_splite.setVisibility(VISIBLE);
            }else if (status == 500){
                rl_live_item.setVisibility(GONE);
                view_include_splite.setVisibility(GONE);
            }
        }
    }

    /**
     * 直播的数据，解析后产生
     * @param liveList
     */
    private void setLiveData(List<NowLiveBean.ListBean> liveList, final Context context) {
        // Only the first course is shown. The list must hold at least one entry, because get(0) on
        // an empty list throws.
        final NowLiveBean.ListBean listBean = liveList.get(0);
        listBean.getName();
        String btn = listBean.getBtn();             //直播间：立即进入 预告：即将开课
        final String intro = listBean.getIntro();
        String peopleNum = listBean.getPeopleNum();
        String preview = listBean.getPreview();
        String startTime = listBean.getStartTime();
        String state = listBean.getState();
        String teaname = listBean.getTeaname();
        String title = listBean.getTitle();
        final int type = listBean.getType();
        final int isvideo = listBean.getIsvideo();
        tv_live_title.setText(title);
        tv_home_tag.setText(state);
        tv_live_people_num.setText(peopleNum);
        tv_now_listener.setText(btn);
        tv_recommendation_teachter.setText("讲师:" + teaname);
        tv_recommendation_time.setText(startTime);
        tv_recommendation_title.setText(intro);
        NormalUtils.loadImage(Glide.with(context.getApplicationContext()),preview,iv_live_recommendation);
        // Only isvideo equal to 1 shows the video badge; any other value hides it.
        if (isvideo == 1){
            iv_is_video.setVisibility(VISIBLE);
        }else {
            iv_is_video.setVisibility(GONE);
        }
        //预告栏要换背景
        if (type == 1){
            tv_home_tag.setBackgroundResource(R.drawable.pre_live);
        }else if (type == 3){
            tv_home_tag.setBackgroundResource(R.drawable.updata_dialog);
        }
        rl_live_item.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String courseid = listBean.getCourseid();
                listBean.getIsvideo();
                Intent intent = new Intent(context, CourseDetailsActivity.class);
                intent.putExtra("id",courseid);
                intent.putExtra("course","1");
                // isvideo is sent as a String extra, so 1 becomes "1". The course extra is "1"
                // here, while the banner taps send "0".
                intent.putExtra("isvideo",isvideo + "");
                context.startActivity(intent);
            }
        });
    }

    /**
     * 从后台请求轮播图
     * @param context
     */
    private void getBannerFromNet(final Context context) {
        Map<String,String>map=new HashMap<>();
        map.put("type","1");
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        Call<String> call = Api.getInstance().service.call_1("index", "getlun.php", hashMap);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                progressJson(body,context);
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 解析数据并加载轮播图
     */
    private void progressJson(String body, final Context context) {
        // As with the live reply, a null or non-JSON body is ignored. Only status 200 shows the
        // banner and its divider and hides ll_banner_top; any other status keeps the layout
        // defaults.
        if (!TextUtils.isEmpty(body)&& NormalUtils.isGoodJson(body)){
            Log.e("TAG","加载轮播图--->"+body);
            BannerBean bannerBean = new Gson().fromJson(body, BannerBean.class);
            int status = bannerBean.getStatus();
            if (status==200) {
                banner.setVisibility(VISIBLE);
                v_splite.setVisibility(VISIBLE);
                ll_banner_top.setVisibility(GONE);
                loadBanner(context,bannerBean,status);
            }
        }
    }

    /**
     * 加载顶部的推荐案例
     * @param context
     * @param bannerBean
     */
    private void loadTop(Context context, BannerBean bannerBean, int status) {
        BannerBean.ListBean listBean = bannerBean.getList().get(0);
        final String nid = listBean.getNid();
        final String pic = listBean.getPic();
        String title = listBean.getTitle();
        listBean.getAddtime();
        String tag = listBean.getTag();
        Glide.with(context).load(pic).into(iv_example_item);
        tv_example_title.setText(title);
        tv_example_keyword.setText(tag);
        ll_banner_top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,DetailsActivity.class);
                intent.putExtra("id",nid);
                intent.putExtra("course","0");
                intent.putExtra("case","1");
                context.startActivity(intent);
            }
        });

    }

    /**
     * 加载banner
     * @param context
     * @param bannerBean
     * @param status
     */
    private void loadBanner(final Context context, BannerBean bannerBean, int status) {
        final List<BannerBean.ListBean> bannerList = bannerBean.getList();
        // Pictures and titles are added in list order. For example, a two-item list gives images
        // [pic0, pic1] and titles [title0, title1], so banner position 1 maps to bannerList.get(1)
        // in the click handler.
        for (int i = 0;i<bannerList.size();i++){
            String title = bannerList.get(i).getTitle();
            String pic = bannerList.get(i).getPic();
            images.add(pic);
            titles.add(title);
        }
        banner.setBannerStyle(5);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.Default);
        banner.setBannerTitles(titles);
        banner.setIndicatorGravity(7);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Log.e("TAG","点击的位置--->"+position);
                // position indexes bannerList directly, which works because images was filled from
                // that list in the same order.
                String id = bannerList.get(position).getNid();
                Intent intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("course","0");
                intent.putExtra("case","0");
                context.startActivity(intent);
            }
        });
        //start
        banner.start();
    }

    //自定义图片加载方式
    private class GlideImageLoader implements ImageLoaderInterface {

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            // Loads with the application context, so Glide ties the request to the application
            // rather than to the hosting screen's lifecycle.
            Glide.with(context.getApplicationContext()).load(path).into((ImageView) imageView);
        }
        @Override
        public View createImageView(Context context) {
            return null;
        }
    }
}
