/*
 * Shows one tab of a community post feed in a pull-to-refresh list, fetching posts from a remote
 * service with Retrofit and parsing them with Gson. The first load fetches page 1 from an endpoint
 * chosen by the tab position and builds the adapters. Pulling down clears the list and repeats
 * that load; pulling up fetches the next page and appends it. Every later resume re-fetches
 * through a separate endpoint and refills the list in place. Each request passes a numeric tag to
 * progressJson, and those numbers match the cases of getData, which decide how a parsed response
 * changes the list, the adapters and the paging counters.
 */
package com.renmevia.mm.fragment.community_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.renmevia.mm.activity.community.DynamicDetailsActivity;
import com.renmevia.mm.adapter.CommunityChildFragmentAdapter;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.CommunityBean;
import com.renmevia.mm.ui.MainActivity;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.LogUtils;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.CommunityHeader;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.view.LockFooterView;
import com.renmevia.mm.view.LockHeaderView;
import com.renmevia.mm.view.ShareSelectWindow;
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

/**
 * Must be hosted in MainActivity, because initView casts getActivity() to it and share anchors its
 * window to a view of that activity. The fragment itself listens to both the pull-down header and
 * the pull-up footer.
 */
public class CommunityChildFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
    private String title;
    public LockHeaderView header;
    private LockFooterView footer;
    private LRecyclerView   lrecycleview;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<CommunityBean.ListBean> list = new ArrayList<>();
    private CommunityBean communityBean;
    private CommunityChildFragmentAdapter adapter;
    /**
     * Next page that loadMore requests. It starts at 2 because the first load and each
     * pull-to-refresh fetch page 1, and each successful load-more increments it.
     */
    private int page = 2;
    /**
     * True while more pages may exist. A 500 status on load-more sets it false; a successful
     * load-more or a pull-to-refresh sets it true again.
     */
    public boolean scroll_flag = true;
    private String type;
    /**
     * Lets onResume skip its first call, since onActivityCreated already runs the first load.
     */
    private boolean is_first = true;
    /**
     * Tab index from getTitle. Values 0 and 1 pick the endpoint in getDataFromNet, 0 versus any
     * other value picks the type in refreshData, and 1 adds a header view.
     */
    private int position;
    private LoadingLayout progress_wheel;
    /**
     * Set to true after any load-more. While false, refreshData asks for page 1; while true, it
     * asks for every page loaded so far, the one before page.
     */
    private boolean isRefresh = false;
    private Context context;
    private MainActivity mActivity;
    /**
     * Endpoint chosen by getDataFromNet and reused by loadMore, so loadMore relies on
     * getDataFromNet having run first.
     */
    private String params_second;
    private PullRefreshLayout root;
    private View view;
    private String versionName;

    public CommunityChildFragment(Context context) {
        this.context = context;
    }

    /**
     * Despite its name, this stores the title and tab position. It has to be called before
     * onActivityCreated, because position then chooses the endpoint for the first load.
     */
    public void getTitle(String title,int position){
        this.title = title;
        this.position = position;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_hot,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The version name is read once here and sent with first-load and resume requests;
        // loadMore reads it again on each call.
        versionName = NormalUtils.getVersionName(context);
        initView();
        initData();
    }

    private void initView() {
        mActivity = (MainActivity)getActivity();
        header = (LockHeaderView) view.findViewById(R.id.header);
        footer = (LockFooterView) view.findViewById(R.id.footer);
        lrecycleview = (LRecyclerView) view.findViewById(R.id.lrecycleview);
        root = (PullRefreshLayout) view.findViewById(R.id.root);
        progress_wheel = (LoadingLayout) view.findViewById(R.id.progress_wheel_1);
        //创建布局管理
        lrecycleview.setLayoutManager(new LinearLayoutManager(context));
        progress_wheel.showLoading();
    }

    private void initData() {
        //下拉刷新
        header.setOnRefreshListener(this);
        //上拉加载更多
        footer.setOnLoadListener(this);
        //添加分割线
        DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.course_ware_divider_padding)
                .setColorResource(R.color.color_f5)
                .build();
        //联网请求数据
        getDataFromNet();
        lrecycleview.addItemDecoration(divider);
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // The refresh work runs one second later on the calling thread's looper, and stopRefresh
        // is only called inside it, so the header stays in its refreshing state for at least that
        // long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() >0)list.clear();
                if (adapter != null){
                    adapter.clear();
                    // Emptying the adapter and notifying before the request removes the old posts
                    // while page 1 is fetched again; case 1 of getData later builds fresh
                    // adapters.
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                //请求刷新数据
                getDataFromNet();
                // The request is asynchronous, so resetting page, scroll_flag and isRefresh here
                // still happens before its response arrives. Page 2 is next because page 1 is the
                // one being fetched.
                page = 2;
                scroll_flag = true;
                isRefresh = false;
                header.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // refreshData sets page to 1 when isRefresh is false, so this moves it back to 2,
                // the page after the one just shown.
                if (page == 1)page = 2;
                loadMore();
                // Set once loadMore has only been enqueued, so it records that a load-more was
                // requested even if that request later fails.
                isRefresh = true;
            }
        }, 800);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (is_first){
            is_first = false;
        }else {
            // Every resume after the first re-fetches the feed through refreshData, which refills
            // the current list instead of rebuilding the adapters.
            refreshData();
        }
    }

    /*
    * 刷新数据
    * */
    private void refreshData() {
        if (position == 0){
            type = "1";
        }else {
            type = "2";
        }
        if (!isRefresh)page=1;
        Map<String,String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID))map.put("uid",GlobalConstant.USER_ID);
        // Example: after two successful load-mores, page is 4 and isRefresh is true, so the
        // request sends 3 and page itself stays 4. With isRefresh false, page is forced to 1 and
        // sent as 1.
        map.put("page",""+(isRefresh ? page - 1 : page));
        map.put("type",type);
        // uid, page and type go through GlobalConstant.mapSort, while version and referer are
        // added to the map it returns.
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        // Tag 3 matches the case in getData that refills the existing list in place. On failure
        // only a log line is written, and the list keeps its current contents.
        Api.getInstance().service.call_1("tie", "tempindex.php", hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),3);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG","失败原因--->"+t);
            }
        });
    }

    /*
    * 联网请求数据
    * */
    private void getDataFromNet() {
        if (position == 0){
            params_second = "index.php";
        }else if (position == 1){
            params_second ="hot.php";
        }
        Map<String,String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID))map.put("uid",GlobalConstant.USER_ID);
        // Always page 1 here; later pages go through loadMore using the page field.
        map.put("page","1");
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        Log.e("TAG","版本号--->"+versionName);
        Api.getInstance().service.call_1("tie", params_second, hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG","失败原因--->"+t);
                // On failure the loading layout switches to its state view, and a click on that
                // view retries this same request.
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

    /*
    * 获取更多
    * */
    private void loadMore() {
        Map<String,String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID))map.put("uid",GlobalConstant.USER_ID);
        map.put("page",""+page);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", NormalUtils.getVersionName(context));
        hashMap.put("referer", "android");
        Api.getInstance().service.call_1("tie", params_second, hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG","失败原因--->"+t);
                // Stopping the footer ends the load-more spinner. Page stays unchanged, so the
                // next pull asks for the same page again.
                footer.stopLoad();
            }
        });
    }

    /*
    * 请求完数据的回掉
    * */
    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        // Tag 1 comes from getDataFromNet, 2 from loadMore and 3 from refreshData. Gson parses
        // each body into a CommunityBean, and its status picks the branch.
        switch (tag){
            case 1:
                Log.e("TAG","最新_最热--->");
                LogUtils.e(body);
                communityBean = new Gson().fromJson(body, CommunityBean.class);
                int status = communityBean.getStatus();
                // Clearing happens before the status check, so a status other than 200 or 500
                // leaves the list empty with no adapter rebuilt.
                if (list != null && list.size() > 0)list.clear();
                // Both 200 and 500 take the server's list and rebuild both adapters through
                // setLiveEliteData, so the field then refers to the parsed list rather than the
                // earlier one.
                if (status == 200){
                    list  = communityBean.getList();
                    progress_wheel.showContent();
                    setLiveEliteData(list);
                }else if (status == 500){
                    progress_wheel.showContent();
                    list  = communityBean.getList();
                    setLiveEliteData(list);
                }
                break;
            case 2:
                Log.e("TAG","加载更多--->");
                LogUtils.e(body);
                communityBean = new Gson().fromJson(body, CommunityBean.class);
                int status1 = communityBean.getStatus();
                if (status1 == 200){
                    List<CommunityBean.ListBean> listBeen = communityBean.getList();
                    // Appends the new page to the list the adapters already hold. page++ then
                    // makes the next load-more ask for the following page; for example, after page
                    // 2 loads, page becomes 3.
                    for (int i=0; i<listBeen.size() ;i++){
                        list.add(listBeen.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(list);
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    page++;
                    scroll_flag = true;
                }else if (status1 == 500){
                    // Status 500 on load-more is treated as the end of the feed: scroll_flag turns
                    // false and page stays where it is.
                    setToast("没有更多数据了");
                    scroll_flag = false;
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                Log.e("TAG","刷新数据--->");
                LogUtils.e(body);
                communityBean = new Gson().fromJson(body, CommunityBean.class);
                int status2 = communityBean.getStatus();
                // Case 3 refills the same list object instead of replacing it, so the item-click
                // listener, which holds that object, reads the new posts.
                if (list != null && list.size() > 0)list.clear();
                if (status2 == 200){
                    List<CommunityBean.ListBean> beanList = communityBean.getList();
                    for (int i =0 ;i<beanList.size();i++){
                        list.add(beanList.get(i));
                    }
                    Log.e("TAG","适配器adapter--->"+adapter);
                    // The adapter is still null if the first load has not yet succeeded. This
                    // branch then builds both adapters without the header view, click listener or
                    // share callback that setLiveEliteData adds.
                    if (adapter == null){
                        adapter = new CommunityChildFragmentAdapter(context, 1, list);
                        adapter.setDataList(list);
                        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                        lrecycleview.setAdapter(mLRecyclerViewAdapter);
                    }else {
                        adapter.notifyDataSetChanged();
                        adapter.setDataList(list);
                        mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, list.size()), false);
                    }
                }
                break;
        }
    }

    /*
    * 设置适配器
    * */
    private void setLiveEliteData(final List<CommunityBean.ListBean> list) {
        adapter = new CommunityChildFragmentAdapter(context, 1, list);
        adapter.setDataList(list);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        // LRecyclerView's own pull-refresh and load-more are switched off; the header and footer
        // listeners set in initData handle both.
        lrecycleview.setPullRefreshEnabled(false);
        lrecycleview.setLoadMoreEnabled(false);
        //给第二个标签加一个头布局HeaderView
        if (position == 1){
            // Only tab 1 gets a CommunityHeader added above the posts.
            CommunityHeader communityHeader = new CommunityHeader(context);
            mLRecyclerViewAdapter.addHeaderView(communityHeader);
        }
        progress_wheel.showContent();
        //跳转详情界面
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Here position is the clicked item's index passed by the listener, not the tab
                // field. It indexes the list captured when this listener was set.
                String tieid = list.get(position).getTieid();
                int islike = list.get(position).getIslike();
                String comments = list.get(position).getComments();
                String likes = list.get(position).getLikes();
                int isgz = list.get(position).getIsgz();
                int style = list.get(position).getStyle();
                // Only items whose style is 0 open DynamicDetailsActivity; other styles do nothing
                // on click.
                if (style == 0){
                    // The follow flag, the item index and a zero under isRefresh are saved in
                    // CacheUtils. The post id, like state, counts and follow flag go to the detail
                    // screen as intent extras.
                    CacheUtils.putInt(SyxyApplication.getInstance(),"communityGZ",isgz);
                    CacheUtils.putInt(SyxyApplication.getInstance(),"position",position);
                    CacheUtils.putInt(SyxyApplication.getInstance(),"isRefresh",0);
                    Intent intent = new Intent(context, DynamicDetailsActivity.class);
                    intent.putExtra("isgz",isgz);
                    intent.putExtra("nid",tieid);
                    intent.putExtra("islike",islike+"");
                    intent.putExtra("comments",comments);
                    intent.putExtra("likes",likes);
                    intent.putExtra("maodian","1");
                    startActivity(intent);
                }
            }
        });
        //设置回调--分享
        adapter.setOnAlertDialogListener(new CommunityChildFragmentAdapter.AlertDialogListener() {
            @Override
            public void onAlertDialogListener(String tieid) {
                share(tieid);
            }
        });
    }

    /*
    * 分享
    * */
    public void share(String tieid) {
        // The window is shown at the bottom centre of a MainActivity view, so share needs
        // mActivity, which initView sets first.
        ShareSelectWindow menuWindow = new ShareSelectWindow(context, tieid, "7","0","1","7");
        // 设置layout在PopupWindow中显示的位置
        menuWindow.showAtLocation((View) mActivity.findViewById(R.id.ll_gps_community), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
