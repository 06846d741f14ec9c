/*
 * Shows a paged list of topics fetched from the topic/getAllTopicList.php endpoint, and opens a
 * topic's detail screen when a row is tapped. getDataFromNet always requests page 1, and loadMore
 * requests the page held in page. Both pass the reply body to progressJson with tag 1 or 2, the
 * same tags getData switches on. Tag 1 replaces list and builds the adapters in setDataList, while
 * tag 2 appends to list and advances page. Pulling the header empties the list and starts again
 * from page 1, and the footer's load triggers loadMore.
 */
package com.renmevia.mm.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.adapter.TopicAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.TopicListBean;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.view.LockFooterView;
import com.renmevia.mm.view.LockHeaderView;
import com.renmevia.mm.widget.Api;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.calrilor.pullrefreshview.layout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicActivity extends BaseActivity implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
    private LockHeaderView header;
    private LockFooterView footer;
    private LRecyclerView lrecycleview;
    private PullRefreshLayout root;
    /**
     * Rows behind the adapter. A page-1 reply replaces it outright and each load-more reply grows
     * it. Row clicks index straight into it, so it has to stay in step with what the adapter
     * shows.
     */
    private List<TopicListBean.ListBean> list;
    private LoadingLayout progress_wheel;
    private TopicAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Next page that loadMore asks for. Page 1 always comes from getDataFromNet, so this starts at
     * 2. It rises by one per 200 load-more reply and goes back to 2 on refresh or on a retry after
     * a failed load-more.
     */
    private int page = 2;
    /**
     * Cleared when the server answers a load-more with status 500, and set again on refresh or a
     * 200 load-more reply.
     */
    public boolean scroll_flag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        isShowTitle("所有话题", 3);
    }

    @Override
    protected void initView() {
        header =  findViewById(R.id.header);
        footer =  findViewById(R.id.footer);
        lrecycleview = findViewById(R.id.lrecycleview);
        root = findViewById(R.id.root);
        progress_wheel = findViewById(R.id.progress_wheel_1);
        // Only the layout manager is set here; the adapter is attached later, in setDataList, once
        // page 1 has come back with status 200.
        lrecycleview.setLayoutManager(new LinearLayoutManager(this));
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // Runs on the main thread after 1000 ms. adapter and mLRecyclerViewAdapter exist only after
        // setDataList has run, hence the check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //清空集合
                if(list != null && list.size() > 0){
                    list.clear();
                }
                if (adapter != null) {
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                //加载数据
                getDataFromNet();
                // The page-1 request above is asynchronous and always asks for page 1, so
                // resetting page after enqueuing it does not change that request; it only makes
                // the next load-more ask for page 2.
                page = 2;
                scroll_flag = true;
                //通知刷新成功
                header.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Defers loadMore by 800 ms on the looper of the thread that delivered the load callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 800);
    }

    private void loadMore() {
        // Only page goes through GlobalConstant.mapSort; version and referer are put into the map
        // it returns, after sorting.
        Map<String, String> map = new HashMap<>();
        map.put("page",page+"");
        Map<String, String> map1 = GlobalConstant.mapSort(map);
        map1.put("version",versionName);
        map1.put("referer","android");
        Api.getInstance().service.call_1("topic","getAllTopicList.php",map1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG","失败原因--->"+t);
                // Stops the footer and shows the loading layout's error state. Tapping that state
                // resets page to 2 and reloads page 1, so a retry after a failed load-more
                // restarts the list from its first page.
                footer.stopLoad();
                progress_wheel.showState();
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        page = 2;
                        getDataFromNet();
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.course_ware_divider_padding)
                .setColorResource(R.color.color_f)
                .build();


        // Page 1 is requested first; the divider is added right after, before any reply can
        // arrive.
        getDataFromNet();
        lrecycleview.addItemDecoration(divider);
    }

    private void getDataFromNet() {
        // Always page 1. On failure the error state's tap repeats this same request and leaves
        // page as it is.
        Map<String, String> map = new HashMap<>();
        map.put("page","1");
        Map<String, String> map1 = GlobalConstant.mapSort(map);
        map1.put("version",versionName);
        map1.put("referer","android");
        Api.getInstance().service.call_1("topic","getAllTopicList.php",map1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG","失败原因--->"+t);
                progress_wheel.showState();
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDataFromNet();
                    }
                });
            }
        });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag){
            case 1://话题列表
                Log.e("TAG","话题列表--->"+body);
                // list takes the reply's list whatever the status, but the adapters are only built
                // on status 200. Each 200 reply makes new adapters through setDataList rather than
                // updating the old ones.
                TopicListBean topicListBean = new Gson().fromJson(body, TopicListBean.class);
                int status = topicListBean.getStatus();
                list = topicListBean.getList();
                switch (status){
                    case 200:
                        setDataList();
                        break;
                }
                break;
            case 2://加载更多
                Log.e("TAG","加载更多--->"+body);
                TopicListBean mTopicListBean = new Gson().fromJson(body, TopicListBean.class);
                int status1 = mTopicListBean.getStatus();
                switch (status1){
                    case 200:
                        List<TopicListBean.ListBean> listBeen = mTopicListBean.getList();
                        // Appends onto list, which is created here if page 1 gave none.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        for (int i = 0; i < listBeen.size(); i++) {
                            list.add(listBeen.get(i));
                        }
                        // If page 1 never returned 200, there is no adapter yet, so the first
                        // successful load-more builds it. Otherwise the existing adapter is given
                        // the same list object again.
                        if (adapter == null) {
                            setDataList();
                        } else {
                            adapter.notifyDataSetChanged();
                            adapter.setDataList(list);
                        }
                        //表明此刷新已经完成
                        footer.stopLoad();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        // Example: after page 1 and a 200 reply for page 2, page becomes 3 for the
                        // next loadMore.
                        page++;
                        scroll_flag = true;
                        break;
                    // A 500 reply on load-more means there are no further pages: a toast is shown
                    // and page stays where it is. mLRecyclerViewAdapter is null-checked because
                    // page 1 may never have built it.
                    case 500:
                        setToast("没有更多数据了");
                        scroll_flag = false;
                        footer.stopLoad();
                        if (mLRecyclerViewAdapter != null) {
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;
        }
    }

    private void setDataList() {
        // Builds a new TopicAdapter over list, wraps it in an LRecyclerViewAdapter and attaches
        // it. The recycler's own pull-refresh and load-more are switched off, because the
        // LockHeaderView and LockFooterView listeners set in initView drive both.
        adapter = new TopicAdapter(this);
        adapter.setDataList(list);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        lrecycleview.setPullRefreshEnabled(false);
        lrecycleview.setLoadMoreEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is used directly as an index into list. The five fields go out as
                // string extras under the keys that TopicDetailsActivity.initView reads back.
                TopicListBean.ListBean listBean = list.get(position);
                String tid = listBean.getTid();
                String desc = listBean.getIntro();
                String title = listBean.getTitle();
                String viewNum = listBean.getViewNum();
                String backpic = listBean.getBackpic();
                Intent intent = new Intent(TopicActivity.this, TopicDetailsActivity.class);
                intent.putExtra("tid",tid);
                intent.putExtra("desc",desc);
                intent.putExtra("title",title);
                intent.putExtra("viewNum",viewNum);
                intent.putExtra("backpic",backpic);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        //返回键
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
