/*
 * Lists the courses the logged-in user runs, page by page, from mycourse.php. getDataFromNet loads
 * page 1, and getData's case 1 replaces list and rebuilds the adapters in setData. loadMore
 * requests the page held in page, and case 2 appends that page to the same list. The header's
 * refresh reloads page 1 and resets page to 2, the footer's load asks for the next page, and
 * scroll_flag records whether more pages are expected. Tapping a row opens VideoChatActivity with
 * that course's room details and the shared publishParam.
 */
package com.renmevia.mm.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.videolive.VideoChatActivity;
import com.renmevia.mm.adapter.MyStartCourseAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.MyStartCourseBean;
import com.renmevia.mm.bean.PublishParam;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.view.LockFooterView;
import com.renmevia.mm.view.LockHeaderView;
import com.renmevia.mm.widget.Api;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.calrilor.pullrefreshview.layout.PullRefreshLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 开课的直播列表
 */

public class MyStartCourseActivity extends BaseActivity implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
    private LockHeaderView header;
    /**
     * Holds the next page loadMore asks for, since page 1 always comes from getDataFromNet. It
     * advances only after a load-more reply with data, so 2 becomes 3 once page 2 arrives, and a
     * page that fails is asked for again.
     */
    private int page=2;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * True after a refresh or after a page that has data, and false once load more gets status
     * 500.
     */
    public boolean scroll_flag = true;
    private LockFooterView footer;
    /**
     * Shared by getData, setData and the row click listener; the adapter is handed this same list
     * object.
     */
    private List<MyStartCourseBean.ListBean> list;
    private MyStartCourseAdapter adapter;
    private LRecyclerView lrecycleview;
    private PullRefreshLayout root;
    private ImageView iv_no_course;
    private LoadingLayout progress_wheel;
    /**
     * Produces file names in the form yyyy-MM-dd_HH-mm-ss, with no spaces or colons, in the
     * device's default locale.
     */
    private DateFormat formatter_file_name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());

    /**
     * Built once in initData, so every course opened from this screen gets the same recording
     * path, taken from the time the screen opened.
     */
    private PublishParam publishParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_start_course);
        isShowTitle("开课记录", 3);
    }

    @Override
    protected void initView() {
        header = (LockHeaderView) findViewById(R.id.header);
        footer = (LockFooterView) findViewById(R.id.footer);
        lrecycleview = (LRecyclerView) findViewById(R.id.lrecycleview);
        root = (PullRefreshLayout) findViewById(R.id.root);
        iv_no_course = (ImageView) findViewById(R.id.iv_no_course);
        progress_wheel = (LoadingLayout) findViewById(R.id.progress_wheel_1);


        lrecycleview.setLayoutManager(new LinearLayoutManager(this));
        // The loading view stays until the first reply or failure replaces it.
        progress_wheel.showLoading();
    }

    @Override
    public void initData() {
        super.initData();
        publishParam = new PublishParam();
        String fname = formatter_file_name.format(new Date());
        publishParam.recordPath="/sdcard/111/"+fname+".mp4";
        getDataFromNet();

        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // The refresh waits one second. It then empties the list and adapters, refetches page 1
        // and resets paging. adapter and mLRecyclerViewAdapter exist only after a first 200
        // response has run setData, hence the check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(list!=null && list.size()>0){
                        list.clear();
                }
                if (adapter != null) {
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                getDataFromNet();

                // These run right after the request is queued, not after its reply. The header
                // therefore stops refreshing before page 1 has arrived.
                page=2;
                scroll_flag = true;
                header.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Waits 800 ms, then asks for the next page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 800);
    }

    /**
     * Sends the same request as getDataFromNet but with the current page number; getData's case 2
     * handles the reply.
     */
    private void loadMore() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("page", ""+page);
        // mapSort gets only uid and page; version and referer are added to its result afterwards.
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        Api.getInstance().service.call_1("user", "mycourse.php", hashMap)
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progress_wheel.showContent();

                        progressJson(response.body(), 2);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        footer.stopLoad();
                        progress_wheel.showState();
                        // The retry does not ask for the failed page again: it resets page to 2
                        // and reloads page 1, which rebuilds the list.
                        progress_wheel.setStateClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                page=2;
                                getDataFromNet();
                            }
                        });
                    }
                });
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(this);
    }

    /**
     * Loads page 1 with tag 1, which replaces the list. On failure the state view appears, and
     * clicking it simply repeats this request.
     */
    private void getDataFromNet() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("page", "1");
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        Api.getInstance().service.call_1("user", "mycourse.php", hashMap)
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progress_wheel.showContent();

                        progressJson(response.body(), 1);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progress_wheel.showState();
                        progress_wheel.setStateClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getDataFromNet();
                            }
                        });
                    }
                });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        MyStartCourseBean myStartCourseBean;
        List<MyStartCourseBean.ListBean> listBean;
        switch (tag) {
            case 1://我的开课 数据
                Log.e("TAG", "我要开课数据--->" + body);
                myStartCourseBean = new Gson().fromJson(body, MyStartCourseBean.class);
                int status = myStartCourseBean.getStatus();
                // 200 shows the list and rebuilds the adapters. 500 means the user has no courses,
                // so the empty image replaces the list. Any other status changes nothing.
                if (status == 200) {
                    iv_no_course.setVisibility(View.GONE);
                    root.setVisibility(View.VISIBLE);
                    list = myStartCourseBean.getList();
                    setData();
                    // Only a user who has courses becomes their room's manager.
                    GlobalConstant.user_card = 2;
                } else if(status == 500){//500没有开课的直播
                    iv_no_course.setVisibility(View.VISIBLE);
                    root.setVisibility(View.GONE);
                }
                break;
            case 2://加载更多
                Log.e("TAG", "加载更多--->" + body);
                myStartCourseBean = new Gson().fromJson(body, MyStartCourseBean.class);
                int status1 = myStartCourseBean.getStatus();
                // This case expects list and adapter from an earlier 200 reply to case 1. New
                // items are appended in order, the adapter is given the same list again, page goes
                // up by one and scroll_flag returns to true.
                if(status1==200){
                    listBean = myStartCourseBean.getList();
                    for (int i = 0; i < listBean.size(); i++) {
                        list.add(listBean.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(list);
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    page++;
                    scroll_flag = true;
                } else if(status1 == 500){
                    setToast("没有更多数据了");
                    scroll_flag = false;
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Rebuilds both adapters on every page-1 reply, wrapping MyStartCourseAdapter in an
     * LRecyclerViewAdapter. addDivider is true only on the first call, while mLRecyclerViewAdapter
     * is still null, so later refreshes do not stack another divider on the view.
     */
    private void setData() {
        boolean addDivider = mLRecyclerViewAdapter == null;
        adapter = new MyStartCourseAdapter(this);
        adapter.setDataList(list);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        // LRecyclerView's own pull and load are turned off; the PullRefreshLayout header and
        // footer wired in initData handle them.
        lrecycleview.setPullRefreshEnabled(false);
        lrecycleview.setLoadMoreEnabled(false);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setColorResource(R.color.color_e8)
                .build();
        if (addDivider) {
            lrecycleview.addItemDecoration(divider);
        }

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is used directly as the index into list.
                MyStartCourseBean.ListBean listBean = list.get(position);
                String cid = listBean.getCid();
                String roomid = listBean.getRoomid();
                String title = listBean.getTitle();
                String rtmppullurl = listBean.getRtmppullurl();
                int isvideo = listBean.getIsvideo();
                Intent intent = new Intent(MyStartCourseActivity.this, VideoChatActivity.class);
                intent.putExtra("roomid",roomid);//讲话室id
                intent.putExtra("title",title);//讲话室标题
                intent.putExtra("cid",cid);
                intent.putExtra("isvideo", ""+isvideo);//讲话室类型（音频或视频）
                intent.putExtra("rtmppullurl",rtmppullurl);//播流地址
                // publishParam carries the recording path built in initData and the course's push url.
                publishParam.pushUrl = listBean.getPushurl();
                intent.putExtra("data",publishParam);
                startActivity(intent);
            }
        });
    }

    /**
     * Only the back arrow is handled here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
        }
    }
}
