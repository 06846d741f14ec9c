/*
 * Shows a case list whose first page is fetched from getnewslist.php for the category id set by
 * getExmId. Further pages come from getindexrec.php with type 1, and both are gathered in one list
 * that backs the adapter. onActivityCreated runs initView and then initData, which sets the layout
 * manager, sends the first request and registers the refresh, load and observer listeners.
 * Responses are passed to progressJson tagged 1 or 2, the tags getData switches on: 1 rebuilds the
 * adapter and resets paging in loadData, and 2 appends a page. Clicking an item marks its newsid
 * as read and opens DetailsActivity.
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

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.home.DetailsActivity;
import com.renmevia.mm.adapter.ExampleFragmentAdapter;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.DryBean;
import com.renmevia.mm.bean.MultipleItem;
import com.renmevia.mm.utils.CacheUtils;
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
 * 案例模块界面
 */
public class ExampleFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener,BaseFooterView.OnLoadListener,ObserverListener {
    private View view;
    /**
     * Category id sent as cate on the first-page request; getExmId must set it before
     * onActivityCreated.
     */
    private String id;
    private LRecyclerView lrecycleview;
    private BaseHeaderView header;
    private BaseFooterView footer;
    private ExampleFragmentAdapter adapter;
    /**
     * Holds only the beans of the latest first-page response; the adapter and the clicks use list
     * instead.
     */
    private List<DryBean.ListBean> dryList;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private Context context;
    /**
     * Every shown bean: the first page copied from dryList, followed by each load-more page.
     */
    private List<DryBean.ListBean> list = new ArrayList<>();
    private List<MultipleItem> multiltemlist = new ArrayList<>();
    /**
     * Next page for load-more; loadData puts it back to 2 because the first page is requested as
     * page 1.
     */
    private int page = 2;
    /**
     * Set false when load-more gets status 500, and true again after a first page or a successful
     * load-more.
     */
    public boolean scroll_flag =true;
    /**
     * Compared with GlobalConstant.index in observerUpData and passed to notifyObserver on a
     * refresh in lock state.
     */
    private int index;

    public ExampleFragment(Context mContext) {
        context = mContext;
    }

    public void getExmId(String id,int index) {
        this.id = id;
        this.index= index;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,   @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab2,null);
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
        // The layout manager is set before the first response can attach an adapter.
        lrecycleview.setLayoutManager(new LinearLayoutManager(context));
        getDataFromNet();
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
        // Added on each view creation and removed in onDestroyView.
        ObserverManager.getInstance().add(this);

    }

    @Override
    public void onRefresh(BaseHeaderView view) {
        // page and scroll_flag are reset in loadData when the first page comes back, so after a
        // refresh load-more starts again from page 2.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDataFromNet();
                // Only a refresh made while the header is in lock state passes this index on to
                // ObserverManager's observers.
                if (header.isLockState){
                    ObserverManager.getInstance().notifyObserver(index);
                }
                header.stopRefresh();

            }
        }, 1000);

    }

      //刷新监听的回调
    @Override
    public void observerUpData(int dex) {
        // Only the fragment whose index equals GlobalConstant.index scrolls to the top and starts
        // its header's refresh.
        if (GlobalConstant.index == index){
            lrecycleview.scrollToPosition(0);
            header.startRefresh();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initData registers this fragment again each time its view is made.
        ObserverManager.getInstance().remove(this);
    }

    @Override
    public void onLoad(BaseFooterView view) {
        // Load-more waits 800 ms before sending the request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 800);
    }


    /**
     * 上拉加载更多
     */
    private void loadMore() {
        Map<String,String> map = new HashMap<>();
        // Unlike the first page, load-more sends no cate and asks getindexrec.php for type 1.
        map.put("type","1");
        map.put("page",page+"");
        // Neither request adds uid, version or referer.
        Map<String,String> hashMap = GlobalConstant.mapSort(map);
        Call<String> call = Api.getInstance().service.call_1("index","getindexrec.php",hashMap);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),2);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Ends the footer's loading state so a failed request does not leave it loading.
                footer.stopLoad();
            }
        });


    }

    /**
     * 网络请求
     */
    private void getDataFromNet() {
        Map<String,String> map = new HashMap<>();
        map.put("cate",id);
        map.put("page","1");
        Map<String,String> hashMap = GlobalConstant.mapSort(map);
        Call<String> call = Api.getInstance().service.call_1("index","getnewslist.php",hashMap);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag){
            case 1:
                Log.e("TAG", "首页案例--->"+body);
                loadData(body);


                break;
            case 2:
                DryBean dryBean = new Gson().fromJson(body,DryBean.class);
                Log.e("TAG", "加载更多--->"+body);
                int status = dryBean.getStatus();
                if(status == 200){
                    List<DryBean.ListBean> dryBeanList = dryBean.getList();
                    for(int i =0;i<dryBeanList.size();i++){
                        // New beans are appended to list, the same list the click listener
                        // indexes, so positions beyond the first page still resolve.
                        list.add(dryBeanList.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(list);
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // For example, after page 2 arrives the next load-more asks for page 3.
                    page ++;
                    scroll_flag = true;

                }else if(status == 500){
                    setToast("没有更多数据了");
                    scroll_flag = false;
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();

                }

                break;
        }
    }

    private void loadData(String body) {
        DryBean dryBean = new Gson().fromJson(body,DryBean.class);
        if(dryBean.getStatus() ==200){
            // The list is emptied before the new first page is copied in, so a refresh replaces
            // the items instead of adding to them.
            if(list != null){
                list.clear();
            }
            page = 2;
            scroll_flag = true;
             dryList = dryBean.getList();
            for(int i=0;i<dryList.size();i++){
                list.add(dryList.get(i));
            }
            // A new adapter and wrapper are built on each first-page load, and the click listener
            // is attached to the new wrapper.
            adapter =new ExampleFragmentAdapter(context,list);
            adapter.setDataList(list);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lrecycleview.setAdapter(mLRecyclerViewAdapter);
            // LRecyclerView's own pull refresh and load-more are turned off; the header and footer
            // views handle both.
            lrecycleview.setPullRefreshEnabled(false);
            lrecycleview.setLoadMoreEnabled(false);
            mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // the shown list also holds the items added by loadMore
                    String newsid =  list.get(position).getNewsid();

                    // Read ids are one comma-terminated string, and an id counts as read only when it
                    // stands between commas in it.
                    GlobalConstant.SAVE_NEWS_ID = CacheUtils.getString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY);
                    // With stored ids "5,8,", id 8 finds ",8," in ",5,8," and is left alone, while
                    // id 9 is appended to give "5,8,9,".
                    if(!("," + GlobalConstant.SAVE_NEWS_ID).contains("," + newsid + ",")){
                        GlobalConstant.SAVE_NEWS_ID = GlobalConstant.SAVE_NEWS_ID +newsid +",";
                        CacheUtils.putString(SyxyApplication.getInstance(),GlobalConstant.SAVE_NEWS_KEY,GlobalConstant.SAVE_NEWS_ID);
                        adapter.notifyDataSetChanged();
                        mLRecyclerViewAdapter.notifyDataSetChanged();

                    }

                    // Every case item opens DetailsActivity with course and case both set to "0".
                    Intent intent = new Intent(context,DetailsActivity.class);
                    intent.putExtra("id",newsid);
                    intent.putExtra("course","0");
                    intent.putExtra("case","0");
                    startActivity(intent);
                }
            });



        }

    }




}
