/*
 * Shows a paged list of course highlights fetched from the getelite.php endpoint, with
 * pull-to-refresh and load-more. The first request asks for page 1 and passes its body on with tag
 * 1, and getData's case 1 builds a fresh adapter through setLiveEliteData. Each load-more request
 * asks for the page held in page and passes its body on with tag 2, and case 2 appends to
 * eliteList. Refresh clears the list, requests page 1 again and resets page to 2. Tapping a row
 * records its dryid in a cached comma-separated string and opens CourseH5Activity.
 */
package com.renmevia.mm.fragment;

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
import com.renmevia.mm.adapter.LiveFragmentAdapter;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.LiveEliteBean;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.LiveHeader;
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

public class LiveFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
    private View view;
    private BaseHeaderView header;
    private BaseFooterView footer;
    private LRecyclerView lrecycleview;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LoadingLayout progress_wheel;
    private Context context;
    private List<LiveEliteBean.ListBean> eliteList;
    private LiveFragmentAdapter adapter;
    private String versionName;
    /**
     * Next page for load-more: it starts at 2 because the first request already fetched page 1. It
     * rises by one after each successful load-more and is set back to 2 on refresh.
     */
    private int page = 2;
    /**
     * True after a refresh or a load-more that returned items, and false once load-more gets
     * status 500. It is public and is not read in this class.
     */
    public boolean scroll_flag = true;

    public LiveFragment(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout params from container are not
        // applied.
        view = inflater.inflate(R.layout.fragment_live, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData uses lrecycleview, header and footer, which
        // are found there.
        initView();
        initData(1);
    }

    private void initView() {
        lrecycleview = (LRecyclerView) view.findViewById(R.id.lrecycleview);
        progress_wheel = (LoadingLayout) view.findViewById(R.id.progress_wheel_1);
        header = (BaseHeaderView) view.findViewById(R.id.header);
        footer = (BaseFooterView) view.findViewById(R.id.footer);
        // The loading view stays up until getData calls showContent or a failed first request
        // calls showState.
        progress_wheel.showLoading();
    }

    private void initData(int tag) {
        //网络请求
        versionName = NormalUtils.getVersionName(context);
        // A new layout manager is set on every call, including the retry from the error view.
        lrecycleview.setLayoutManager(new LinearLayoutManager(context));
        getEliteGood(tag);

        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);

    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // The Handler is bound to the calling thread's looper, so the body runs on that thread one
        // second later. Clearing before getEliteGood(1) keeps old rows from mixing with the page-1
        // reply.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (eliteList != null && eliteList.size() > 0) {
                    eliteList.clear();
                }
                if (adapter != null) {
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                getEliteGood(1);
                // This is reset right after the request is queued, not when it answers, so a
                // load-more started before the reply would ask for page 2.
                page = 2;
                scroll_flag = true;
                header.stopRefresh();//停止刷新
            }
        }, 1000);
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // The 800 ms delay only postpones the request; the footer keeps loading until stopLoad is
        // called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 800);

    }


    /**
     * 加载更多
     */
    private void loadMore() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("page", page + "");
        // version and referer are put into the map after mapSort, so they are not part of what
        // mapSort receives. The log line below prints the map before they are added.
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        Log.e("TAG", "hashMap--->" + hashMap.toString());
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        // The reply is passed on with tag 2. On failure only the footer is stopped; page and the
        // list stay unchanged, so the next load-more retries the same page.
        Api.getInstance().service.call_1("course", "getelite.php", hashMap).enqueue(new Callback<String>() {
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
     * The tag parameter does not affect the request: it always asks for page 1, and the reply is
     * passed on with tag 1.
     */
    private void getEliteGood(int tag) {

        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("page", "1");
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        Api.getInstance().service.call_1("course", "getelite.php", hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);
                progress_wheel.showState();
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData(1);
                    }
                });
            }
        });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        // The loading view is hidden for any reply, even one whose status matches neither 200 nor
        // 500.
        progress_wheel.showContent();
        switch (tag) {
            case 1://直播精华
                Log.e("TAG", "直播精华--->" + body);
                LiveEliteBean liveEliteBean = new Gson().fromJson(body, LiveEliteBean.class);
                int status = liveEliteBean.getStatus();
                if (status == 200) {
                    progress_wheel.showContent();
                    eliteList = liveEliteBean.getList();
                    setLiveEliteData(eliteList);
                } else if (status == 500) {//没有数据
                    progress_wheel.showContent();
                    eliteList = liveEliteBean.getList();
                    setLiveEliteData(eliteList);
                }
                break;

            case 2://加载更多
                Log.e("TAG", "加载更多--->" + body);
                LiveEliteBean eliteBean = new Gson().fromJson(body, LiveEliteBean.class);
                int status_1 = eliteBean.getStatus();
                if (status_1 == 200) {
                    List<LiveEliteBean.ListBean> listBeen = eliteBean.getList();
                    // Items are appended to eliteList, the same list object that was given to the
                    // adapter in setLiveEliteData; setDataList is then called with that list
                    // again.
                    for (int i = 0; i < listBeen.size(); i++) {
                        eliteList.add(listBeen.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(eliteList);
                    footer.stopLoad();//停止加载
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // page only advances when a page actually arrived, so a 500 reply leaves it at
                    // the page that had no data.
                    page++;
                    scroll_flag = true;
                } else if (status_1 == 500) {//没有数据
                    setToast("没有更多数据了");
                    scroll_flag = false;
                    footer.stopLoad();//停止加载
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
        }
    }


    /**
     * 直播精华
     */
    private void setLiveEliteData(List<LiveEliteBean.ListBean> eliteList) {
        // Runs on every page-1 response, so each refresh gets a new adapter and header view; the
        // divider is added once. eliteList here is the parameter, and clicks index into it.
        adapter = new LiveFragmentAdapter(context);
        adapter.setDataList(eliteList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        lrecycleview.setPullRefreshEnabled(false);
        lrecycleview.setLoadMoreEnabled(false);
        //添加头布局
        mLRecyclerViewAdapter.addHeaderView(new LiveHeader(context));
        //添加DividerDecoration
        final DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height)
                .setLeftPadding(R.dimen.dp_15)
                .setRightPadding(R.dimen.dp_15)
                .setColorResource(R.color.color_e8).build();
        if (lrecycleview.getItemDecorationCount() == 0) {
            lrecycleview.addItemDecoration(divider);
        }
        //点击进入
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // eliteList in this handler is the parameter captured when the adapter was built,
                // indexed directly by the clicked position.
                String dryid = eliteList.get(position).getDryid();
                String title = eliteList.get(position).getTitle();
                String courseid = eliteList.get(position).getCourseid();

                GlobalConstant.SAVE_NEWS_ID = CacheUtils.getString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY);
                // The record is a list of ids, each followed by a comma; a comma is put in front
                // so only whole ids match. Example: stored "12,34," becomes ",12,34,"; dryid 34
                // matches ",34,", but dryid 3 does not match ",3,", so "3," is appended and the
                // result "12,34,3," is saved.
                if (!("," + GlobalConstant.SAVE_NEWS_ID).contains("," + dryid + ",")) {
                    GlobalConstant.SAVE_NEWS_ID = GlobalConstant.SAVE_NEWS_ID + dryid + ",";
                    CacheUtils.putString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY, GlobalConstant.SAVE_NEWS_ID);
                    // Both adapters are refreshed after the record changes, so visible rows are
                    // bound again.
                    adapter.notifyDataSetChanged();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }

                // The activity starts whether or not the id was already recorded.
                Intent intent = new Intent(context, CourseH5Activity.class);
                intent.putExtra("id", dryid);
                intent.putExtra("course", "3");
                intent.putExtra("title", title);
                intent.putExtra("courseid", courseid);
                startActivity(intent);
            }
        });
    }
}
