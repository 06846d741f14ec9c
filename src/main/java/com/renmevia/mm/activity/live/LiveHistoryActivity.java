/*
 * Lists past live courses in a two-column grid with pull-to-refresh and load-more, and opens
 * CourseDetailsActivity for a tapped item. getDryFromNet asks course/getpast.php for page 1 with
 * type 2; its response comes back to getData under tag 1, which keeps the items in historyList and
 * builds the adapters. loadMore asks for the page held in the page field and comes back under tag
 * 2, which appends to historyList. page starts at 2 because the first request asks for page 1,
 * goes up by one after each successful extra page, and goes back to 2 on refresh.
 */
package com.renmevia.mm.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;

import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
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
import retrofit2.Response;

public class LiveHistoryActivity extends BaseActivity implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private LRecyclerView lrecycleview;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private MyLiveClassAdapter adapter;
    private BaseHeaderView header;
    private BaseFooterView footer;
    private LoadingLayout progress_wheel;
    /**
     * Items shown in the grid: set from the first-page response, grown by each extra page, and
     * read by the item click listener.
     */
    private List<LiveHistoryBean.ListBean> historyList;

    /**
     * Set true after each successful extra page and on refresh, and false once a load-more gets
     * status 500.
     */
    public boolean scroll_flag = true;
    /**
     * Next page number that loadMore will ask for.
     */
    private int page = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_history);
        isShowTitle("历史直播",3);
        }
    @Override
    protected void initView() {
        lrecycleview = findViewById(R.id.lrecycleview);
        progress_wheel = findViewById(R.id.progress_wheel_1);
        header = findViewById(R.id.header);
        footer = findViewById(R.id.footer);
        progress_wheel.showLoading();

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Two items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        lrecycleview.setLayoutManager(gridLayoutManager);

        getDryFromNet();
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);

        // 设置分隔线
        GridItemDecoration divider = new GridItemDecoration.Builder(this)
                .setHorizontal(R.dimen.course_ware_divider_padding)
                .setVertical(R.dimen.course_ware_divider_padding)
                .setColorResource(R.color.color_f)
                .build();
        lrecycleview.addItemDecoration(divider);

    }

    /**
     * After a 1000ms delay, empties the current data, asks for page 1 again and resets the paging
     * state. The header stops refreshing as soon as the request is queued; the new items arrive
     * later through getData case 1, which builds fresh adapters.
     */
    @Override
    public void onRefresh(BaseHeaderView refreshView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (historyList != null && historyList.size() > 0) {
                    historyList.clear();
                }
                // adapter stays null until a first page succeeds, so before that there is nothing
                // to clear.
                if (adapter != null) {
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                getDryFromNet();
                // Reset to 2 so that the next load-more asks for the page after the new first
                // page.
                page = 2;
                scroll_flag = true;
                header.stopRefresh();
            }
        }, 1000);
    }

    /**
     * Waits 800ms before asking for the next page.
     */
    @Override
    public void onLoad(BaseFooterView loadView) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 800);
    }

    private void loadMore() {

        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("type", "2");
        // page is sent as text; getData raises it only on a status 200 response, so a failed
        // request asks for the same page again.
        requestParams.put("page", page+"");
        requestParams = GlobalConstant.mapSort(requestParams);
        requestParams.put("version", versionName);
        requestParams.put("referer", "android");
        Api.getInstance().service.call_1("course","getpast.php",requestParams).enqueue(new retrofit2.Callback<String>(){
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure only the footer stops, and page stays the same.
                footer.stopLoad();
            }
        });
    }

    /**
     * Asks for the first page; called on start, on refresh and from the retry state.
     */
    private void getDryFromNet() {

        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("type", "2");
        requestParams.put("page", "1");
        requestParams = GlobalConstant.mapSort(requestParams);
        requestParams.put("version", versionName);
        requestParams.put("referer", "android");
        Api.getInstance().service.call_1("course","getpast.php",requestParams).enqueue(new retrofit2.Callback<String>(){
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG","失败原因--->"+t);
                // The retry state is shown only when the first page fails; its click repeats this
                // request.
                progress_wheel.showState();
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDryFromNet();
                    }
                });
            }
        });
    }

    /**
     * Handles a response by its tag: 1 is the first page and 2 an extra page.
     */
    @Override
    public void getData(String result, int page) {
        super.getData(result, page);
        progress_wheel.showContent();
        switch (page) {
            case 1:
                Log.e("TAG","加载数据--->"+result);
                Gson gson = new Gson();
                LiveHistoryBean liveHistoryBean = gson.fromJson(result, LiveHistoryBean.class);
                int status = liveHistoryBean.getStatus();
                if(status == 200){
                    historyList = liveHistoryBean.getList();
                    setHistoryListData();
                }
                break;
            case 2:
                Log.e("TAG","加载更多--->"+result);
                // An extra page can arrive before any first page has succeeded; with no adapters
                // to add to, only the footer is stopped.
                if (adapter == null || mLRecyclerViewAdapter == null) {
                    footer.stopLoad();
                    break;
                }
                Gson gson1 = new Gson();
                LiveHistoryBean liveHistoryBean1 = gson1.fromJson(result, LiveHistoryBean.class);
                int status1 = liveHistoryBean1.getStatus();
                if(status1 == 200){
                    List<LiveHistoryBean.ListBean> list = liveHistoryBean1.getList();
                    // New items go after the existing ones in server order, so items already shown
                    // keep their positions.
                    for(int i=0;i<list.size();i++) {
                        historyList.add(list.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    // The adapter gets the same historyList object, which now holds both the old
                    // and the new items.
                    adapter.setDataList(historyList);
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // this.page is the field, while the parameter page is the tag 2. Example:
                    // after the first page, page is 2; a successful load-more asks for page 2 and
                    // leaves the field at 3.
                    this.page++;
                    scroll_flag = true;
                }else if(status1 == 500) {
                    setToast("没有更多数据了");
                    scroll_flag = false;
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes a new inner adapter and wrapper on every first-page response, so a refresh replaces
     * the old adapters instead of reusing them.
     */
    private void setHistoryListData() {
        adapter = new MyLiveClassAdapter(LiveHistoryActivity.this);
        adapter.setDataList(historyList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        // LRecyclerView's own refresh and load-more are off; paging goes through the header and
        // footer listeners that initData sets.
        lrecycleview.setPullRefreshEnabled(false);
        lrecycleview.setLoadMoreEnabled(false);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is used as a direct index into historyList.
                LiveHistoryBean.ListBean listBean = historyList.get(position);
                String courseid = listBean.getCourseid();
                int isvideo = listBean.getIsvideo();
                Intent intent = new Intent(LiveHistoryActivity.this, CourseDetailsActivity.class);
                intent.putExtra("id",courseid);
                // course is always "1" here, and isvideo is passed as a string.
                intent.putExtra("course","1");
                intent.putExtra("isvideo",isvideo+"");
                startActivity(intent);
            }
        });
    }
}
