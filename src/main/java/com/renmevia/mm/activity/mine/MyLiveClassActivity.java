/*
 * Lists the course history entries of the user in GlobalConstant.USER_ID in a two-column grid,
 * paged from the user/getcourse.php endpoint. initData sets up the grid and fetches the first
 * page, sending only the uid. That response carries tag 1 and builds a fresh adapter in
 * setHistoryListData. Pulling the footer posts loadMore, which asks for the page held in page and,
 * through tag 2, appends the entries to historyList. Pulling the header clears everything, fetches
 * the first page again and resets page.
 */
package com.renmevia.mm.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.live.CourseDetailsActivity;
import com.renmevia.mm.adapter.MyLiveClassAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.LiveHistoryBean;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.widget.Api;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：我的直播课
 */

public class MyLiveClassActivity extends BaseActivity implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, View.OnClickListener {

    private LRecyclerView lrecycleview;
    private MyLiveClassAdapter adapter;
    private LoadingLayout progress_wheel;
    /**
     * Backs the grid. It is replaced on each first-page response and grown in place by each
     * successful load-more response, and item clicks read from it by position.
     */
    private List<LiveHistoryBean.ListBean> historyList;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Next page number that loadMore will request. The first request sends no page parameter, so
     * paging begins at 2. Each successful load-more adds one (after page 2 arrives it becomes 3),
     * and a refresh sets it back to 2.
     */
    private int page = 2;
    private BaseHeaderView header;
    private BaseFooterView footer;
    /**
     * Set true after a refresh or after a load-more page that came back with data, and false once
     * a load-more is answered with status 500.
     */
    public boolean scroll_flag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_live_class);
        isShowTitle("听课记录", 3);
    }

    @Override
    protected void initView() {
        lrecycleview = (LRecyclerView) findViewById(R.id.lrecycleview);
        progress_wheel = (LoadingLayout) findViewById(R.id.progress_wheel_1);
        header = (BaseHeaderView) findViewById(R.id.header);
        footer = (BaseFooterView) findViewById(R.id.footer);
        // The inherited back arrow is routed to onClick, which finishes the activity.
        iv_back.setOnClickListener(this);
        // The loading view stays up until getData shows the content or a failed first request
        // shows the retry state.
        progress_wheel.showLoading();
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // The work runs 1000 ms later on a Handler for the calling thread, so the header's refresh
        // state stays visible for at least that long before stopRefresh.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (historyList != null && historyList.size() > 0) {
                    historyList.clear();
                }
                // adapter is null until the first response has built one, so a refresh that comes
                // before then only refetches.
                if (adapter != null) {
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                getDataFromNet();
                // getDataFromNet only enqueues the request, so page and scroll_flag are reset here
                // before its answer is handled.
                page = 2;
                scroll_flag = true;
                header.stopRefresh();
            }
        }, 1000L);
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Waits 800 ms before asking for the next page. The footer is stopped later, in getData or
        // in onFailure.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 800L);
    }

    @Override
    public void initData() {
        super.initData();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        lrecycleview.setLayoutManager(layoutManager);
        getDataFromNet();
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("page", page + "");
        Map<String, String> mapPost = GlobalConstant.mapSort(map);
        // version and referer are added after mapSort, so mapSort receives only the uid and the
        // page.
        mapPost.put("version", versionName);
        mapPost.put("referer", "android");
        Api.getInstance().service.call_1("user", "getcourse.php", mapPost).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Tag 2 matches the load-more case in getData.
                progressJson(response.body(), 2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed page is logged and the footer stops loading. page and scroll_flag stay
                // as they were.
                Log.e("TAG", "失败原因--->" + t.toString());
                footer.stopLoad();
            }
        });

    }

    /**
     * 请求网络数据
     */
    private void getDataFromNet() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        Map<String, String> mapPost = GlobalConstant.mapSort(map);
        mapPost.put("version", versionName);
        mapPost.put("referer", "android");
        Api.getInstance().service.call_1("user", "getcourse.php", mapPost).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Tag 1 matches the first-page case in getData.
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t.toString());
                // On failure the loading layout switches to its state view. Tapping it runs
                // initData again, which resets the layout manager, registers the listeners again
                // and repeats this request.
                progress_wheel.showState();
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        progress_wheel.showContent();
        switch (tag) {
            case 1:
                Log.e("TAG", "我的直播课--->" + body);
                LiveHistoryBean liveHistoryBean = new Gson().fromJson(body, LiveHistoryBean.class);
                int status1 = liveHistoryBean.getStatus();
                // Status 200 and status 500 both rebuild the grid from the list in the body. Any
                // other status leaves the grid as it was.
                if (status1 == 200) {
                    historyList = liveHistoryBean.getList();
                    setHistoryListData(historyList);
                } else if (status1 == 500) {
                    historyList = liveHistoryBean.getList();
                    setHistoryListData(historyList);
                }
                break;
            case 2:
                Log.e("TAG", "加载更多--->" + body);
                LiveHistoryBean liveHistory_2 = new Gson().fromJson(body, LiveHistoryBean.class);
                int status_2 = liveHistory_2.getStatus();
                // Status 200 appends the page to historyList in order and advances page. Status
                // 500 means there is no further page, so page keeps its value and a toast says so.
                if (status_2 == 200) {
                    List<LiveHistoryBean.ListBean> list = liveHistory_2.getList();
                    for (int i = 0; i < list.size(); i++) {
                        historyList.add(list.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(historyList);

                    //关闭加载
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    page++;
                    scroll_flag = true;
                } else if (status_2 == 500) {
                    setToast("没有更多数据了");
                    scroll_flag = false;
                    //关闭加载
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Builds a new adapter on every call and wraps it in LRecyclerViewAdapter. It turns off
     * LRecyclerView's own pull-refresh and load-more, because the header and footer views drive
     * both. The click listener reads from the list passed in, which is the same object that
     * load-more appends to. A tap opens that course's details with its id, the course flag "1" and
     * isvideo as a string.
     */
    private void setHistoryListData(final List<LiveHistoryBean.ListBean> historyList) {
        adapter = new MyLiveClassAdapter(this);
        adapter.setDataList(historyList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        lrecycleview.setPullRefreshEnabled(false);
        lrecycleview.setLoadMoreEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LiveHistoryBean.ListBean listBean = historyList.get(position);
                String courseid = listBean.getCourseid();
                int isvideo = listBean.getIsvideo();
                Intent intent = new Intent(MyLiveClassActivity.this, CourseDetailsActivity.class);
                intent.putExtra("id", courseid);
                intent.putExtra("course", "1");
                intent.putExtra("isvideo", isvideo + "");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
