/*
 * Shows the home headline feed: a list fetched from getindexrec.php, with pull-to-refresh and
 * load-more driven by separate header and footer views. initData asks for page 1 and hands the
 * reply to progressJson with tag 1. getData's tag 1 branch then builds a fresh
 * DefaultFragmentAdapter wrapped in an LRecyclerViewAdapter. Load-more replies come back with tag
 * 2 and are appended to the same lists. dryList holds the news rows and multiltemlist holds one
 * MultipleItem per row, made from that row's numeric style, so the two lists stay index-aligned.
 * The fragment also registers with ObserverManager, so a tab double-tap scrolls to the top and
 * starts a refresh.
 */
package com.renmevia.mm.fragment.home_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.home.DetailsActivity;
import com.renmevia.mm.activity.live.CourseH5Activity;
import com.renmevia.mm.adapter.DefaultFragmentAdapter;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.DryBean;
import com.renmevia.mm.bean.MultipleItem;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.LogUtils;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.SampleHeader;
import com.renmevia.mm.widget.Api;
import com.renmevia.mm.widget.ObserverListener;
import com.renmevia.mm.widget.ObserverManager;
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
 * 首页--头条
 */

public class HeadLineFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, ObserverListener {


    private Context context;
    private View view;
    private LRecyclerView lrecycleview;
    /**
     * News rows from the server, index-aligned with multiltemlist; item clicks read rows from it
     * by position.
     */
    private List<DryBean.ListBean> dryList = new ArrayList<>();
    /**
     * One view-type item per row of dryList, in the same order.
     */
    private List<MultipleItem> multiltemlist = new ArrayList<>();
    private DefaultFragmentAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private DividerDecoration divider;
    private BaseHeaderView header;
    private BaseFooterView footer;
    /**
     * Next page to request on load-more. getDryFromNet always fetches page 1, so this starts at 2
     * and goes up by one after each successful load-more; refreshData sets it back to 2.
     */
    private int page = 2;
    /**
     * Set false when load-more gets status 500 (no more data), and back to true on a successful
     * load-more or a refresh.
     */
    public boolean scroll_flag = true;
    private String versionName;

    /**
     * The given context is kept and used for the layout manager, the divider, the adapters, the
     * header view and the intents started from item clicks.
     */
    public HeadLineFragment(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab1, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        lrecycleview = (LRecyclerView) view.findViewById(R.id.lrecycleview);
        header = (BaseHeaderView) view.findViewById(R.id.header);
        footer = (BaseFooterView) view.findViewById(R.id.footer);
    }

    private void initData() {
        // The app version name is sent with every feed request.
        versionName = NormalUtils.getVersionName(context);
        // Reset so that a recreated view starts paging again after page 1.
        page = 2;
        lrecycleview.setLayoutManager(new LinearLayoutManager(context));
        divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.home_divider_height)
                .setColorResource(R.color.color_f8)
                .build();
        //请求数据
        getDryFromNet();
        //监听上拉下拉事件
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
        //监听tabHost的双击事件
        ObserverManager.getInstance().add(this);
        //给items之间加上下间隔线
        lrecycleview.addItemDecoration(divider);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        refreshData();
    }

    /**
     * 下拉刷新时radiogroup双击和recyclerview的item布局重新刷新，
     * 否则会出现header刷新，recyclerview重叠的情况
     */
    private void refreshData() {
        GlobalConstant.count = 2;
        // After a 1000 ms delay this empties both lists and the adapter, redraws, asks again for
        // page 1 and resets paging. The header's refresh state is stopped at the end of that same
        // delayed run, not when the new data arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dryList != null && dryList.size() > 0) {
                    dryList.clear();
                }
                if (multiltemlist != null && multiltemlist.size() > 0) {
                    multiltemlist.clear();
                }
                if (adapter != null) {
                    adapter.clear();
                }
                if (mLRecyclerViewAdapter != null) {
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                // The request is async, so page and scroll_flag are reset before its reply comes;
                // the reply then rebuilds the adapters in dryData.
                getDryFromNet();
                page = 2;//每次刷新时重置page
                scroll_flag = true;
                if (header.isLockState == true) {//改效果由于模拟标题栏滑动到顶部，双击刷新数据，但之前模拟的标题栏仍在顶部，再次滑动时模拟标题栏会再次出现。
                    ObserverManager.getInstance().notifyObserver(0);
                }
                header.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void observerUpData(int index) {
        // Acts only when GlobalConstant.index is 0; the index argument is not read.
        if (GlobalConstant.index == 0) {
            //双击首页，recyclerview回到第一个条目
            lrecycleview.scrollToPosition(0);
            //设置首页为刷新状态
            header.startRefresh();
            //模拟标题二次回调的数量一
            GlobalConstant.count = 2;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initData registers this fragment again each time its view is made.
        ObserverManager.getInstance().remove(this);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Waits 800 ms before requesting the next page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 800);
    }

    private void loadMore() {

        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("page", page + "");
        // version and referer are put into the map that mapSort returns, after it has run, so
        // mapSort sees only type and page.
        Map<String, String> mapSort = GlobalConstant.mapSort(map);
        mapSort.put("version", versionName);
        mapSort.put("referer", "android");

        // The reply goes to progressJson with tag 2, matching the load-more branch of getData. A
        // failed call only stops the footer's loading state and leaves page unchanged.
        Api.getInstance().service.call_1("index", "getindexrec.php", mapSort)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body(), 2);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        footer.stopLoad();
                    }
                });
    }

    /**
     * 从网络请求数据
     */
    private void getDryFromNet() {

        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("page", "1");
        Map<String, String> mapSort = GlobalConstant.mapSort(map);
        mapSort.put("version", versionName);
        mapSort.put("referer", "android");

        // Tag 1 routes the reply to dryData through getData. A failed call does nothing, so the
        // list keeps whatever it showed before.
        Api.getInstance().service.call_1("index", "getindexrec.php", mapSort)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body(), 1);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });

    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);

        // The tag is the number passed to progressJson: 1 by getDryFromNet and 2 by loadMore.
        switch (tag) {
            case 1:
                dryData(body);
                break;
            case 2:
                // A load-more reply can arrive before any first page has built the adapters; in
                // that case only the footer is stopped and the reply is dropped.
                if (adapter == null || mLRecyclerViewAdapter == null) {
                    footer.stopLoad();
                    break;
                }
                DryBean dryBean = new Gson().fromJson(body, DryBean.class);
                Log.e("TAG", "加载更多--->" + body);
                int status = dryBean.getStatus();
                // Status 200 appends rows and status 500 means no more data. Any other status
                // changes nothing, including the footer's loading state.
                if (status == 200) {
                    List<DryBean.ListBean> dryBeanList = dryBean.getList();
                    for (int i = 0; i < dryBeanList.size(); i++) {
                        dryList.add(dryBeanList.get(i));
                    }
                    // Each style must be a numeric string, or parseInt throws; the parsed number
                    // becomes the item's view type.
                    for (int i = 0; i < dryBeanList.size(); i++) {
                        String style = dryBeanList.get(i).getStyle();
                        int sty = Integer.parseInt(style);
                        MultipleItem multipleItem = new MultipleItem(sty);
                        multiltemlist.add(multipleItem);
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(multiltemlist);
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // Example: after a refresh page is 2, so this load asked for page 2 and the
                    // next load asks for page 3.
                    page++;
                    scroll_flag = true;
                } else if (status == 500) {
                    setToast("没有更多数据了");
                    scroll_flag = false;
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Handles the page-1 reply. On status 200 the lists and both adapters are rebuilt from
     * scratch, so a refresh never keeps old rows. On status 500 a plain adapter over the current
     * dryList is set, with no wrapper, header view or click listener.
     */
    private void dryData(String body) {
        LogUtils.e(body);
        Log.e("TAG", "首页默认数据--->" + body);
        DryBean dryBean = new Gson().fromJson(body, DryBean.class);
        int status = dryBean.getStatus();
        if (status == 200) {
            if (dryList != null) {
                dryList.clear();
            }
            // The server's list replaces the field, so this list object is the one given to the
            // new adapter and the one that load-more later appends to.
            dryList = dryBean.getList();

            if (multiltemlist != null) {
                multiltemlist.clear();
            }

            for (int i = 0; i < dryList.size(); i++) {
                String style = dryList.get(i).getStyle();
                int sty = Integer.parseInt(style);
                MultipleItem multipleItem = new MultipleItem(sty);
                multiltemlist.add(multipleItem);
            }

            adapter = new DefaultFragmentAdapter(context, dryList);
            adapter.setDataList(multiltemlist);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lrecycleview.setAdapter(mLRecyclerViewAdapter);
            // Refresh and load-more come from the separate header and footer views set up in
            // initData, so LRecyclerView's own versions are switched off.
            lrecycleview.setPullRefreshEnabled(false); //关闭下拉刷新
            lrecycleview.setLoadMoreEnabled(false); //关闭上拉加载

            // A new wrapper is built on each successful first page, so the header view is added
            // once per wrapper.
            mLRecyclerViewAdapter.addHeaderView(new SampleHeader(context));

            mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    String newsid = dryList.get(position).getNewsid();
                    String type = dryList.get(position).getType();
                    String title = dryList.get(position).getTitle();
                    String style = dryList.get(position).getStyle();
                    //将新闻id存入本地
                    GlobalConstant.SAVE_NEWS_ID = CacheUtils.getString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY);
                    // SAVE_NEWS_ID is a comma-separated id list with a trailing comma. Adding a
                    // comma in front lets every id be matched between commas: stored "12,34,"
                    // becomes ",12,34,", which contains ",34," but not ",3,". A new id is
                    // appended, saved, and both adapters are redrawn.
                    if (!("," + GlobalConstant.SAVE_NEWS_ID).contains("," + newsid + ",")) {
                        GlobalConstant.SAVE_NEWS_ID += newsid + ",";
                        CacheUtils.putString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY, GlobalConstant.SAVE_NEWS_ID);
                        adapter.notifyDataSetChanged();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    // Style 8 rows open nothing. Otherwise type 1 opens DetailsActivity, with case
                    // 1 and course 4 for style 6 and case 0 and course 0 for the rest. Type 2
                    // opens CourseH5Activity with the title. Other types are only recorded as
                    // read.
                    if (!"8".equals(style)) {//非插播广告条目点击事件
                        if ("1".equals(type)) {//该条码是二级页
                            Intent intent = new Intent(context, DetailsActivity.class);
                            intent.putExtra("id", newsid);
                            if ("6".equals(style)) {
                                intent.putExtra("case", "1");
                                intent.putExtra("course", "4");
                            } else {
                                intent.putExtra("case", "0");
                                intent.putExtra("course", "0");
                            }
                            HeadLineFragment.this.startActivity(intent);
                        } else if ("2".equals(type)) {//该条码是H5页面
                            Intent intent = new Intent(context, CourseH5Activity.class);
                            intent.putExtra("id", newsid);
                            intent.putExtra("course", "3");
                            intent.putExtra("title", title);
                            HeadLineFragment.this.startActivity(intent);
                        }
                    }
                }
            });
        } else if (status == 500) {
            adapter = new DefaultFragmentAdapter(context, dryList);
            lrecycleview.setAdapter(adapter);
        }
    }
}
