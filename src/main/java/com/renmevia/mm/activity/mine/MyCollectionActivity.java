/*
 * Shows the signed-in user's collected items in a list that has paging, pull-to-refresh and
 * swipe-to-delete. initData requests page 1. Each response goes to progressJson with tag 1 or 2,
 * and getData switches on those same tags: tag 1 builds the adapters in setCollectData, and tag 2
 * appends a later page. The fields list and multiltemlist run in parallel, one MultipleItem per
 * bean at the same index, and the click handler, the append and the delete all index both of them.
 * Load-more and delete only work after setCollectData has created the adapters.
 */
package com.renmevia.mm.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.home.DetailsActivity;
import com.renmevia.mm.activity.live.CourseH5Activity;
import com.renmevia.mm.adapter.SwipeMenuAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.CancelBean;
import com.renmevia.mm.bean.DryBean;
import com.renmevia.mm.bean.MultipleItem;
import com.renmevia.mm.utils.CrashErrorUtils;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.widget.Api;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类描述：    我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener, BaseHeaderView.OnRefreshListener,BaseFooterView.OnLoadListener {
    private LRecyclerView lrecycleview;
    /**
     * Beans from the server. setCollectData replaces this list and later pages are appended to it.
     * Item clicks and deletions index into it by row position.
     */
    private List<DryBean.ListBean> list;
    private LoadingLayout progress_wheel;
    private BaseHeaderView header;
    private BaseFooterView footer;
    private SwipeMenuAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private MultipleItem multipleItem;
    /**
     * One MultipleItem per bean in list, built from the bean's style, so index i here always
     * describes list.get(i). Refresh must clear it, because setCollectData appends to it rather
     * than replacing it.
     */
    private List<MultipleItem> multiltemlist = new ArrayList<>();
    /**
     * Next page for loadMore to request. It starts at 2 because getDataFromNet always fetches page
     * 1.
     */
    private int page = 2; //页数
    /**
     * Set true after a page loads and false once the server answers 500, meaning no more pages.
     */
    public boolean scroll_flag = true;//是否滑动标识

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        isShowTitle("我的收藏", 3);

    }


    @Override
    protected void initView() {
        lrecycleview = (LRecyclerView) findViewById(R.id.lrecycleview);
        progress_wheel = (LoadingLayout) findViewById(R.id.progress_wheel_1);
        header = (BaseHeaderView) findViewById(R.id.header);
        footer =  (BaseFooterView) findViewById(R.id.footer);
        iv_back.setOnClickListener(this);
        // The loading view stays up until getData calls showContent or a failed first request
        // switches to the retry state.
        progress_wheel.showLoading();
    }

    /**
     * 刷新
     * @param baseHeaderView
     */
    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // After a 1000 ms delay, empties both data lists and the current adapter so the old rows
        // disappear before page 1 is fetched again.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                if(list!=null&&list.size()>0){
                    list.clear();
                }
                // Without this, setCollectData would append the new page's MultipleItems after the
                // stale ones and the two lists would fall out of step.
                if(multiltemlist!=null&&multiltemlist.size()>0){
                    multiltemlist.clear();
                }
                //adapter可能为空，导致去掉头部时出现异常
                if(adapter!=null){
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                // getDataFromNet only enqueues the request. So page and scroll_flag are reset, and
                // the header stops, before the response arrives; setCollectData then builds fresh
                // adapters from it.
                getDataFromNet();
                page = 2;
                scroll_flag = true;
                //头部局部刷新
                header.stopRefresh();
            }
        }, 1000);

    }

    /**
     * 加载
     * @param baseFooterView
     */
    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Fetches the next page after an 800 ms delay; the footer keeps loading until getData or
        // onFailure calls stopLoad.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                loadMore();
            }
        }, 800);
    }

    @Override
    public void initData() {
        super.initData();
        // The divider is created here but only added after the first request has been enqueued;
        // both happen before any response can be delivered.
        lrecycleview.setLayoutManager(new LinearLayoutManager(this));
        //添加分割线
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.home_divider_height)
                .setColorResource(R.color.color_f8)
                .build();
        getDataFromNet();
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
        lrecycleview.addItemDecoration(divider);

    }


    /**
     * 加载更多数据
     */
    private void loadMore() {
        // Requests the page stored in page. page only advances in getData when the server returns
        // 200, so a failed load retries the same page next time.
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("page", page + "");
        Map<String, String> mapSort = GlobalConstant.mapSort(map);
        //版本号
        mapSort.put("version", versionName);
        //判断安卓
        mapSort.put("referer", "android");
        Api.getInstance().service
                .call_1("user", "getcollect.php", mapSort)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        // Tag 2 routes the body to the load-more branch of getData.
                        progressJson(body, 2);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Stopping the footer lets the user pull again; page is left as it was.
                        footer.stopLoad();
                        setToast("网络异常，请稍后重试");
                    }
                });
    }


    /**
     * 获取我的收藏数据
     */
    private void getDataFromNet() {
        // Always requests page 1 and hands the result to getData with tag 1.
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("page", "1");
        Map<String, String> mapSort = GlobalConstant.mapSort(map);
        //版本号
        mapSort.put("version", versionName);
        //判断安卓
        mapSort.put("referer", "android");
        Api.getInstance().service
                .call_1("user", "getcollect.php", mapSort)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        progressJson(body, 1);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "失败原因--->" + t);
                        CrashErrorUtils.crashError("Android---获取我的收藏", t.toString());
                        // Replaces the loading view with the error state; tapping it simply issues
                        // the same page-1 request again.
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
    public void getData(String body, int where) {
        super.getData(body, where);
        // Called before the switch, so the loading view is dismissed for every response, including
        // non-200 statuses that leave the list empty.
        progress_wheel.showContent();
        switch (where) {
            case 1:
                Log.e("TAG", "我的收藏--->" + body);
                DryBean dryBean = new Gson().fromJson(body, DryBean.class);
                int status = dryBean.getStatus();
                // Only status 200 builds the list and adapters; any other status shows an empty
                // content area and leaves adapter null.
                if (status == 200) {
                    setCollectData(dryBean);
                }
                break;
            case  2:
                //加载更多
                Log.e("TAG", "加载更多--->" + body);
                // A later page that arrives before the first page has built the adapters is
                // dropped, and only the footer is stopped.
                if (adapter == null || mLRecyclerViewAdapter == null) {
                    footer.stopLoad();
                    break;
                }
                DryBean dry = new Gson().fromJson(body, DryBean.class);
                int sta = dry.getStatus();
                if(sta == 200){
                    //更多刷新
                    List<DryBean.ListBean> dryBeanList = dry.getList();
                    // Beans and their MultipleItems are appended in the same order, so index i
                    // keeps matching across list and multiltemlist.
                    for (int i = 0; i< dryBeanList.size();i++){
                        //追加数据源
                        list.add(dryBeanList.get(i));
                    }
                    for (int i = 0; i< dryBeanList.size();i++){
                        String style = dryBeanList.get(i).getStyle();
                        // style must be a decimal integer string, because Integer.parseInt throws
                        // on anything else.
                        int sty = Integer.parseInt(style);
                        MultipleItem multipleItem = new MultipleItem(sty);
                        multiltemlist.add(multipleItem);
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(multiltemlist);
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // Example: after the first load page is 2, so this request asked for page 2;
                    // on success it becomes 3 for the next pull.
                    page++;
                    scroll_flag = true;
                }else if(sta == 500){
                    setToast("没有更多数据了");
                    scroll_flag = false;
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void setCollectData(DryBean dryBean) {
        // Takes the response's list as the new data source and builds one MultipleItem per bean.
        // New adapters are created each time, which is how a refresh swaps in fresh data.
        list = dryBean.getList();
        for (int i = 0; i< list.size();i++){
            String style = list.get(i).getStyle();
            int sty = Integer.parseInt(style);
            multipleItem = new MultipleItem(sty);
            multiltemlist.add(multipleItem);
        }

        adapter = new SwipeMenuAdapter(MyCollectionActivity.this, list );
        adapter.setDataList(multiltemlist);
        // Only deletion is handled; onTop does nothing.
        adapter.setOnDelListener(new SwipeMenuAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                delMyCollect(pos);
            }

            @Override
            public void onTop(int pos) {
            }
        });
        Log.e("TAG","布局标识--->"+multiltemlist.size());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        // The LRecyclerView's own refresh and load-more are turned off because the surrounding
        // header and footer views drive both.
        lrecycleview.setPullRefreshEnabled(false);
        lrecycleview.setLoadMoreEnabled(false);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes list directly, relying on list holding exactly the rows the
                // adapter shows.
                String newsid = list.get(position).getNewsid();
                String type = list.get(position).getType();
                String title = list.get(position).getTitle();
                String style = list.get(position).getStyle();
                // type "1" opens DetailsActivity and type "2" opens CourseH5Activity with the
                // title; any other type does nothing on click.
                if("1".equals(type)){
                    Intent intent = new Intent(MyCollectionActivity.this,DetailsActivity.class);
                    intent.putExtra("id",newsid);
                    // Style "6" marks a course entry and sends case "1" and course "4"; every
                    // other style sends "0" for both.
                    if("6".equals(style)){
                        //课程
                        intent.putExtra("case","1");
                        intent.putExtra("course","4");
                    }else {
                        intent.putExtra("case","0");
                        intent.putExtra("course","0");
                    }
                    startActivity(intent);
                }else if("2".equals(type)){
                    Intent intent =new Intent(MyCollectionActivity.this,CourseH5Activity.class);
                    intent.putExtra("id",newsid);
                    intent.putExtra("course","3");
                    intent.putExtra("title",title);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 删除收藏
     */
    private void delMyCollect(final int pos) {
        // The row's newsid is sent as cid to cancel the collection. The response handler looks the
        // row up again by newsid, since earlier removals or a refresh may have shifted positions.
        DryBean.ListBean listBean = list.get(pos);
        // newsid is captured as final so the callback can find the row again after positions may
        // have changed.
        final String newsid = listBean.getNewsid();
        Map<String, String> map = new HashMap<>();
        map.put("uid",GlobalConstant.USER_ID);
        map.put("cid",newsid);
        map.put("course","0");
        Map<String, String> mapSort = GlobalConstant.mapSort(map);
        //版本号
        mapSort.put("version", versionName);
        //判断安卓
        mapSort.put("referer", "android");
        Api.getInstance().service
                .call_1("user", "cancelcollect.php", mapSort)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        int idx = -1;
                        for (int i = 0; i < list.size(); i++) {
                            if (TextUtils.equals(newsid, list.get(i).getNewsid())) {
                                idx = i;
                                break;
                            }
                        }
                        // If the row is gone, for example because a refresh replaced list, the
                        // response is ignored. On network failure the row stays in place and only
                        // a toast is shown.
                        if (idx >= 0) {
                            processDelMyCollect(body, idx);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        setToast("网络异常，请稍后重试");
                    }
                });

    }

    /**
     * 取消收藏请求结束
     * @param body
     * @param pos
     */
    private void processDelMyCollect(String body,int pos) {
        // The row is removed only when the body is non-empty and parses to status 200; otherwise
        // nothing changes on screen.
        if(!TextUtils.isEmpty(body)){
            Log.e("TAG","取消收藏--->"+body);
            CancelBean cancelBean = new Gson().fromJson(body, CancelBean.class);
            if(cancelBean.getStatus()==200){
                //删除数据源,刷新
                list.remove(pos);
                adapter.getDataList().remove(pos);
                adapter.notifyItemRemoved(pos);
                // Rows after the removed one get rebound so their stored positions shift down.
                // Example: 5 rows, remove position 1, so 4 remain and positions 1 to 3 are
                // refreshed. This step is skipped when the last row was removed.
                if (pos != adapter.getDataList().size()) {
                    adapter.notifyItemRangeChanged(pos, adapter.getDataList().size() - pos);
                }
            }
        }

    }


    @Override
    public void onClick(View v) {
        // Only the title bar's back button is wired to this listener; it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


}
