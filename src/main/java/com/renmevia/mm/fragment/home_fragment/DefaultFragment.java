/*
 * Shows one home-feed category as a list inside a pull-to-refresh layout. It fetches page 1 of
 * getnewslist.php for the category id set by getDefID and appends later pages when the footer asks
 * for more. onActivityCreated runs initView before initData, so the views exist before the first
 * request is sent and the listeners are attached. Responses are passed to progressJson tagged 1 or
 * 2, the same tags getData switches on: 1 rebuilds the adapter in loadData, and 2 appends to the
 * shared dryList and multiltemlist. A refresh can also be started through ObserverManager when
 * GlobalConstant.index matches this fragment's index.
 */
package com.renmevia.mm.fragment.home_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.renmevia.mm.activity.case_.MySubActivity;
import com.renmevia.mm.activity.home.DetailsActivity;
import com.renmevia.mm.activity.live.CourseH5Activity;
import com.renmevia.mm.adapter.DefaultFragmentAdapter;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.DryBean;
import com.renmevia.mm.bean.MultipleItem;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.LogUtils;
import com.renmevia.mm.utils.NormalUtils;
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
 * 首页默认界面
 */
public class DefaultFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener,BaseFooterView.OnLoadListener,ObserverListener {
    private View view;
    private LRecyclerView lrecycleview;
    private BaseHeaderView header;
    private BaseFooterView footer;
    /**
     * Category id sent as the cate parameter on every request; getDefID must set it before
     * onActivityCreated, because initData sends the first request straight away.
     */
    public String id;
    private DefaultFragmentAdapter adapter;
    /**
     * Item beans of the current feed: replaced on each first-page load, appended to by load-more,
     * and indexed by click position in the item listener.
     */
    private List<DryBean.ListBean> dryList;
    private SwipeRefreshLayout swipe_refresh_layout;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private Context context;
    private MultipleItem multipleItem;
    /**
     * One MultipleItem per bean in dryList, in the same order, each holding that item's numeric
     * style; handed to the adapter through setDataList.
     */
    private List<MultipleItem> multiltemlist = new ArrayList<>();
    /**
     * Next page for load-more; page 1 always comes from getDataFromNet, so this starts at 2 and
     * rises by one after each successful load-more.
     */
    private int page = 2;
    /**
     * True while more pages may exist; set false when load-more gets status 500, and true again
     * after a refresh or a successful load.
     */
    public boolean scroll_flag =true;
    private String versionName;
    /**
     * Compared with GlobalConstant.index in observerUpData and passed to notifyObserver after a
     * refresh in lock state.
     */
    private int index;
    private DividerDecoration divider;

    public DefaultFragment(Context mContext) {
       context = mContext;
    }

    public void getDefID(String id, int index) {
        this.id =id;
        this.index =index;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,   @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
       view = inflater.inflate(R.layout.fragment_tab1,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: initData sets listeners on the header and footer and adds the
        // divider to the list that initView looks up.
        initView();
        initData();

    }

    private void initView() {
        lrecycleview = (LRecyclerView) view.findViewById(R.id.lrecycleview);
        header = (BaseHeaderView) view.findViewById(R.id.header);
        footer = (BaseFooterView) view.findViewById(R.id.footer);
        lrecycleview.setLayoutManager(new LinearLayoutManager(context));

    }

    /**
     * 下拉刷新
     * @param view
     */
    @Override
    public void onRefresh(BaseHeaderView view) {
        // The work runs one second later on a Handler bound to the current thread's Looper; lists
        // and adapter are emptied first so old items disappear before page 1 returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //清除缓存
                if(dryList != null && dryList.size()>0){
                    dryList.clear();
                }
                if(multiltemlist != null&&multiltemlist.size()>0){
                    multiltemlist.clear();
                }
                //刷新列表
                if(adapter!=null){
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }

                getDataFromNet();
                // Page 1 was just requested again, so load-more resumes from page 2.
                page = 2;
                scroll_flag = true;
                // Only a refresh done while the header is in lock state passes this fragment's
                // index on to ObserverManager's observers.
                if (header.isLockState) {
                    ObserverManager.getInstance().notifyObserver(index);
                }
                header.stopRefresh();

            }
        }, 1000);

    }

    //刷新监听的回调
    @Override
    public void observerUpData(int dex) {
        // Only the fragment whose index equals GlobalConstant.index reacts, by jumping to the top
        // and starting its header's refresh.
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
        // Load-more waits 800 ms before the request is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 800);
    }


    private void initData() {
        // Sent as the version parameter on every request.
        versionName = NormalUtils.getVersionName(context);
        page = 2;
        getDataFromNet();
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
        // Registered on each view creation; onDestroyView removes it again.
        ObserverManager.getInstance().add(this);
        divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.home_divider_height)
                .setColorResource(R.color.color_f8)
                .build();
        lrecycleview.addItemDecoration(divider);

    }

    /**
     * 上拉加载更多
     */
    private void loadMore() {
        Map<String,String> map = new HashMap<>();
        map.put("cate",id);
        map.put("page",page+"");
        // uid is sent only when GlobalConstant.USER_ID is non-empty.
        if(!TextUtils.isEmpty(GlobalConstant.USER_ID)){
            map.put("uid",GlobalConstant.USER_ID);
        }
        Map<String,String> hashMap = GlobalConstant.mapSort(map);
        // Only cate, page and uid go through mapSort; version and referer are added to the
        // returned map afterwards.
        hashMap.put("version",versionName);
        hashMap.put("referer","android");
        Call<String> call = Api.getInstance().service.call_1("index","getnewslist.php",hashMap);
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
        if(!TextUtils.isEmpty(GlobalConstant.USER_ID)){
            map.put("uid",GlobalConstant.USER_ID);
        }
        Map<String,String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version",versionName);
        hashMap.put("referer","android");
        Call<String> call = Api.getInstance().service.call_1("index","getnewslist.php",hashMap);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),1);
            }

            // A failed first-page request is ignored, so the list keeps whatever it held.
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
                LogUtils.e(body);
                Log.e("TAG", "首页真正的默认数据--->"+body);
                loadData(body);

                break;
            case 2:
                // A load-more reply that arrives before any first page has built the adapter is
                // dropped, and the footer is only stopped.
                if (adapter == null) {
                    footer.stopLoad();
                    break;
                }
                DryBean dryBean = new Gson().fromJson(body,DryBean.class);
                Log.e("TAG", "加载更多--->"+body);
                int status = dryBean.getStatus();
                if(status == 200){
                    List<DryBean.ListBean> dryBeanList = dryBean.getList();
                    // New beans go onto dryList so click positions beyond the first page still
                    // find their bean.
                    for(int i =0;i<dryBeanList.size();i++){
                        dryList.add(dryBeanList.get(i));
                    }
                    for(int i=0;i<dryBeanList.size();i++){
                        String style = dryBeanList.get(i).getStyle();
                        // style must parse as a decimal integer: "6" gives a MultipleItem of style
                        // 6, while a non-numeric style throws NumberFormatException.
                        int sty = Integer.parseInt(style);
                        MultipleItem multipleItem = new MultipleItem(sty);
                        multiltemlist.add(multipleItem);

                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(multiltemlist);
                    footer.stopLoad();
                    // The wrapper is notified after setDataList so the list redraws with the grown
                    // multiltemlist.
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // For example, after page 2 loads the next request asks for page 3.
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
                // The previous dryList is emptied before the field is pointed at the new response
                // list.
                if(dryList != null){
                    dryList.clear();
                }
               dryList = dryBean.getList();
               if(multiltemlist != null){
                   multiltemlist.clear();
               }
               // Builds multiltemlist in step with dryList, so position i in one matches position
               // i in the other.
               for(int i =0 ;i<dryList.size();i++){
                   String style = dryList.get(i).getStyle();
                   int sty = Integer.parseInt(style);
                   multipleItem = new MultipleItem(sty);
                   multiltemlist.add(multipleItem);
               }

                // Each first-page load builds a new adapter and wrapper, so the click listener
                // below is attached again each time.
                adapter =new DefaultFragmentAdapter(context,dryList);
                adapter.setDataList(multiltemlist);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                lrecycleview.setAdapter(mLRecyclerViewAdapter);
                // LRecyclerView's own pull refresh and load-more are turned off; the header and
                // footer views drive them instead.
                lrecycleview.setPullRefreshEnabled(false);
                lrecycleview.setLoadMoreEnabled(false);


            mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                   // position indexes dryList, the list the adapter was built with and load-more
                   // appends to.
                   String newsid =  dryList.get(position).getNewsid();
                    String style =  dryList.get(position).getStyle();
                    String type = dryList.get(position).getType();
                    String title = dryList.get(position).getTitle();
                    String tid = dryList.get(position).getTid();

                    // Read ids are stored as one comma-separated string, each id followed by ",".
                    GlobalConstant.SAVE_NEWS_ID = CacheUtils.getString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY);
                    // With stored ids "12,34,", id 34 finds ",34," in ",12,34," and is skipped,
                    // while id 3 is not found and the string becomes "12,34,3,".
                    if(!("," + GlobalConstant.SAVE_NEWS_ID).contains("," + newsid + ",")){
                        GlobalConstant.SAVE_NEWS_ID = GlobalConstant.SAVE_NEWS_ID +newsid +",";
                        CacheUtils.putString(SyxyApplication.getInstance(),GlobalConstant.SAVE_NEWS_KEY,GlobalConstant.SAVE_NEWS_ID);
                        adapter.notifyDataSetChanged();
                        mLRecyclerViewAdapter.notifyDataSetChanged();

                    }
                    // type chooses the screen: 1 opens DetailsActivity, 2 opens CourseH5Activity
                    // with the title, 3 opens MySubActivity by tid, and any other type only marks
                    // the item read.
                    if("1".equals(type)){
                        Intent intent = new Intent(context,DetailsActivity.class);
                        intent.putExtra("id",newsid);
                        // Style 6 items open DetailsActivity with case "1" and course "4"; every
                        // other style sends "0" for both.
                        if("6".equals(style)){
                            intent.putExtra("case","1");
                            intent.putExtra("course","4");

                        }else{
                            intent.putExtra("case","0");
                            intent.putExtra("course","0");

                        }
                        startActivity(intent);

                    }else if("2".equals(type)){
                        Intent intent = new Intent(context,CourseH5Activity.class);
                        intent.putExtra("id",newsid);
                        intent.putExtra("course","3");
                        intent.putExtra("title",title);
                        startActivity(intent);

                    }else if("3".equals(type)){
                        Intent intent = new Intent(context, MySubActivity.class);
                        intent.putExtra("tid",tid);
                        startActivity(intent);

                    }
                }
            });



          }

    }



}
