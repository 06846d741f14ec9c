/*
 * Shows a pull-to-refresh list of elite course items for one category and fetches the pages from
 * the course/elitecate.php endpoint. initData requests page 1 and loadMore requests the current
 * page counter. Each passes its response body to progressJson with tag 1 or 2. getData parses a
 * body by that tag: tag 1 replaces listBean and builds the adapters, and tag 2 appends to the same
 * listBean. setId must be called before onActivityCreated, because id is sent as cate. A refresh
 * clears the list, reloads page 1 and resets the counter.
 */
package com.renmevia.mm.activity.live.fragment;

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
import com.renmevia.mm.activity.live.CourseH5Activity;
import com.renmevia.mm.adapter.LiveEliteAdapter;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.EliteArrangementBean;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.NormalUtils;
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
 * 精华
 */

public class EliteFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener,BaseFooterView.OnLoadListener{
    private Context context;
    private LRecyclerView lrecycleview;
    private BaseHeaderView header;
    private BaseFooterView footer;
    private View view;
    /**
     * The adapter shows this same list object, so pages that load later are appended to it in
     * place.
     */
    private List<EliteArrangementBean.ListBean> listBean;
    private String id;
    private LiveEliteAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Set only in initData, so loadMore sends whatever version initData last read.
     */
    private String versionName;

    public EliteFragment(Context context) {
        this.context = context;
    }

    /**
     * 写一个方法传值过来
     */
    public void setId(String id) {
        this.id = id;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_elite, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        lrecycleview = (LRecyclerView) view.findViewById(R.id.lrecycleview);
        header = (BaseHeaderView) view.findViewById(R.id.header);
        footer = (BaseFooterView) view.findViewById(R.id.footer);
        // The layout manager is set here, before setData attaches an adapter.
        lrecycleview.setLayoutManager(new LinearLayoutManager(context));

        //下拉刷新
        header.setOnRefreshListener(this);
        //上拉加载
        footer.setOnLoadListener(this);

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // The Handler is tied to the calling thread's looper, so the reset runs on that thread
        // about 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Empties the shared list and the adapter before page 1 is fetched again. This
                // stops refreshed data from being added after the old items.
                if (listBean !=null && listBean.size()>0){
                    listBean.clear();
                }
                if (adapter != null) {
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                // initData is asynchronous, so the page reset, the flag reset and stopRefresh
                // below all run before page 1 arrives.
                initData();
                // Resets to 2 because page 1 always comes from initData.
                page = 2;
                scroll_flag = true;
                header.stopRefresh();
            }
        }, 1000);

    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // loadMore runs about 800 ms after the footer triggers.
                loadMore();
            }
        }, 800);

    }
    private int page = 2;
    public boolean scroll_flag = true;

    /**
     * 上拉加载数据
     */
    private void loadMore() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cate", id);
        // The counter is sent as a string, so page 3 becomes "3".
        map.put("page", page + "");
        // version and referer are put into the map that mapSort returns after the call, so they
        // are not part of its input.
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        Call<String> data = Api.getInstance().service.call_1("course","elitecate.php", hashMap);
        data.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only the footer animation stops here. page is unchanged, so the next load asks
                // for the same page again.
                footer.stopLoad();
            }
        });
    }

    /**
     * 请求网络数据
     */
    private void initData() {
        versionName = NormalUtils.getVersionName(context);
        Map<String, String> map = new HashMap<String, String>();
        map.put("cate", id);
        map.put("page", "1");
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        Call<String> data = Api.getInstance().service.call_1("course","elitecate.php", hashMap);
        data.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure nothing is shown. No adapter is created, so later tag-2 responses hit
                // the adapter == null branch.
                Log.e("TAG", "失败原因--->" + t);
            }
        });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag) {
            case 1:
                Log.e("TAG", "直播精华--->" + body);
                Gson gson = new Gson();
                EliteArrangementBean bean = gson.fromJson(body, EliteArrangementBean.class);
                bean.getErrmsg();
                int status = bean.getStatus();
                if (status == 200) {
                    // The parsed list becomes the shared backing list. setData then builds fresh
                    // adapters around it.
                    listBean = bean.getList();
                    setData();
                }
                break;
            case 2:
                /**
                 * 加载更多
                 */
                Gson gson1 = new Gson();
                EliteArrangementBean loadmore = gson1.fromJson(body, EliteArrangementBean.class);
                Log.e("TAG", "加载更多--->" + body);
                int status1 = loadmore.getStatus();
                if (adapter == null) {
                    // No first page is shown yet, so there is nothing to append to.
                    footer.stopLoad();
                    break;
                }
                if (status1 == 200) {
                    List<EliteArrangementBean.ListBean> list = loadmore.getList();
                    // Appends each item to listBean, the list the adapter already holds, and then
                    // passes that same list to setDataList again.
                    for (int i = 0; i < list.size(); i++) {
                        listBean.add(list.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(listBean);

                    //加载完毕
                    footer.stopLoad();
                    //刷新
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // The counter moves only after a successful page. After page 2 is appended,
                    // the next request asks for page 3.
                    page++;
                    scroll_flag = true;
                } else if (status1 == 500) {
                    setToast("没有更多数据了");
                    scroll_flag = false;
                    //加载完毕
                    footer.stopLoad();
                    //刷新
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // Any other status only stops the footer and leaves the list and the page
                    // counter unchanged.
                    footer.stopLoad();
                }
                break;
        }
    }

    /**
     * 创建数据
     */
    private void setData() {
        // Runs on every successful page-1 response, including after a refresh, so the adapters are
        // rebuilt each time.
        adapter = new LiveEliteAdapter(context);
        adapter.setDataList(listBean);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        // The LRecyclerView's own refresh and load-more are turned off. The separate header and
        // footer views handle those gestures.
        lrecycleview.setPullRefreshEnabled(false);
        lrecycleview.setLoadMoreEnabled(false);
        DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height)
                .setColorResource(R.color.color_e8)
                .build();
        // setData runs again on each refresh, and this check stops dividers from stacking up.
        if (lrecycleview.getItemDecorationCount() == 0) {
            lrecycleview.addItemDecoration(divider);
        }
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is used directly as an index into listBean.
                String newId = listBean.get(position).getDryid();
                String title = listBean.get(position).getTitle();
                //缓存数据
                GlobalConstant.SAVE_NEWS_ID = CacheUtils.getString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY);
                //如果没有包括这个词，就添加
                if (!("," + GlobalConstant.SAVE_NEWS_ID).contains("," + newId + ",")) {
                    GlobalConstant.SAVE_NEWS_ID = GlobalConstant.SAVE_NEWS_ID + newId + ",";
                    //数据保存
                    CacheUtils.putString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY, GlobalConstant.SAVE_NEWS_ID);
                    // Both adapters are refreshed only when the stored id string actually changed.
                    adapter.notifyDataSetChanged();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                //点击传值
                Intent intent = new Intent(context, CourseH5Activity.class);
                intent.putExtra("id", newId);
                intent.putExtra("course", "3");
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The root view reference is released before the base class runs its own teardown.
        if (view != null) {
            view = null;
        }
        super.onDestroy();
    }
}
