/*
 * Lists the user's own posts from the tie/mytie.php endpoint, with the same paging pattern used
 * elsewhere. page starts at 2, load-more appends to list, and pull-to-refresh clears list and
 * fetches page 1. getData handles tag 1 for the first page and tag 2 for later pages, matching the
 * tags passed to progressJson. On status 500 for the first page, it hides the refresh layout and
 * shows an empty-state image and text. setDynamicData rebuilds the adapters on every first-page
 * response and wires item clicks to a detail screen and the share action to a popup.
 */
package com.renmevia.mm.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.community.DynamicDetailsActivity;
import com.renmevia.mm.adapter.CommunityChildFragmentAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.CommunityBean;
import com.renmevia.mm.utils.NormalUtils;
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
 * 类描述：    我的动态
 */
public class MyDynamicActivity extends BaseActivity implements BaseFooterView.OnLoadListener, BaseHeaderView.OnRefreshListener, View.OnClickListener {
    private LRecyclerView lrecycleview;
    /**
     * Starts empty so refresh can clear it before any response; getData then replaces it with each
     * first-page list and appends later pages to it.
     */
    private List<CommunityBean.ListBean> list = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommunityChildFragmentAdapter adapter;
    private LoadingLayout progress_wheel;
    private LockHeaderView header;
    private LockFooterView footer;
    /**
     * Next page for loadMore. It starts at 2 because getDataFromNet always asks for page 1.
     */
    private int page = 2; //页数
    /**
     * Set true after a page loads and false once the server answers 500, meaning no more pages.
     */
    public boolean scroll_flag = true;//是否滑动标识
    private ImageView iv_no_dynamic;
    /**
     * Wraps the list area; it is hidden in favour of iv_no_dynamic and tv_no_ when the first page
     * returns status 500.
     */
    private PullRefreshLayout root;
    private TextView tv_no_;
    /**
     * Kept in a field so repeated setDynamicData calls after refreshes add the divider only once.
     */
    private DividerDecoration divider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
        isShowTitle("我的动态",3);
    }


    @Override
    protected void initView() {
        header = (LockHeaderView) findViewById(R.id.header);
        footer = (LockFooterView) findViewById(R.id.footer);
        lrecycleview = (LRecyclerView) findViewById(R.id.lrecycleview);
        progress_wheel = (LoadingLayout) findViewById(R.id.progress_wheel_1);
        iv_no_dynamic = (ImageView) findViewById(R.id.iv_no_dynamic);
        root = (PullRefreshLayout) findViewById(R.id.root);
        tv_no_ = (TextView) findViewById(R.id.tv_no_);
        lrecycleview.setLayoutManager(new LinearLayoutManager(this));
        // The loading view stays up until setDynamicData, the 500 branch of getData, or a failed
        // request changes it.
        progress_wheel.showLoading();
    }

    @Override
    public void initData() {
        super.initData();
        // The request is enqueued before the listeners are set; both happen before any response
        // can be delivered.
        getDataFromNet();
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
    }
    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // After a 1000 ms delay, empties list and the current adapter, then re-requests page 1.
        // The request is asynchronous, so page, scroll_flag and the header are reset before the
        // new data arrives.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                if(list!=null&&list.size()>0){
                    list.clear();
                }
                //adapter可能为空，导致去掉头部时出现异常
                if(adapter!=null){
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                getDataFromNet();
                page = 2;
                scroll_flag = true;
                //头部局部刷新
                header.stopRefresh();
            }
        },1000);
    }
    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Fetches the next page after an 800 ms delay; the footer keeps loading until getData or
        // onFailure stops it.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                loadMore();
            }
        },800);
    }
    /**
     * 加载更多数据
     */
    private void loadMore() {
        // Requests the stored page. page only advances in getData on status 200, so a failed load
        // retries the same page.
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("page", page+"");
        Map<String, String> mapSort = GlobalConstant.mapSort(map);
        // version and referer are added to the map returned by mapSort, after mapSort has run; the
        // version name is read each time.
        mapSort.put("version", NormalUtils.getVersionName(this));
        mapSort.put("referer", "android");
        Api.getInstance().service.call_1("tie", "mytie.php", mapSort).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                progressJson(body,2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG","失败原因--->"+t);
                // Stops the footer so it can be pulled again; page is unchanged and no message is
                // shown.
                footer.stopLoad();
            }
        });
    }

    /**
     * 获取我的动态数据
     */
    private void getDataFromNet() {
        // Always requests page 1 and hands the body to getData with tag 1.
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("page", "1");
        Map<String, String> mapSort = GlobalConstant.mapSort(map);
        //版本号
        mapSort.put("version",  NormalUtils.getVersionName(this));
        //判断安卓
        mapSort.put("referer", "android");
        Api.getInstance().service
                .call_1("tie", "mytie.php", mapSort)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        progressJson(body, 1);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "失败原因--->" + t);
                        progress_wheel.showState();
                        progress_wheel.setStateClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry first restores the loading view, then repeats the page-1
                                // request.
                                progress_wheel.showLoading();
                                getDataFromNet();
                            }
                        });
                    }
                });

    }

    @Override
    public void getData(String body, int where) {
        super.getData(body, where);
        switch (where) {
            case 1:
                Log.e("TAG", "个人动态--->" + body);
                CommunityBean communityBean = new Gson().fromJson(body, CommunityBean.class);
                int status = communityBean.getStatus();
                // Status 200 shows the list area and hides the empty-state views before the
                // adapters are built.
                if(status == 200){
                    root.setVisibility(View.VISIBLE);
                    iv_no_dynamic.setVisibility(View.GONE);
                    tv_no_.setVisibility(View.GONE);
                    list = communityBean.getList();
                    setDynamicData(list);
                }else if(status == 500){
                    progress_wheel.showContent();
                    list = communityBean.getList();
                    setDynamicData(list);
                    root.setVisibility(View.GONE);
                    iv_no_dynamic.setVisibility(View.VISIBLE);
                    tv_no_.setVisibility(View.VISIBLE);

                }
                break;
            case 2:
                // Unlike the first page, there is no fallback here for a status other than 200 or
                // 500, and the footer keeps loading in that case.
                CommunityBean comBean = new Gson().fromJson(body, CommunityBean.class);
                int sta = comBean.getStatus();
                if(sta == 200){
                    //更多刷新
                    List<CommunityBean.ListBean> listBeen = comBean.getList();
                    // New posts are appended to list, which is then handed back to the adapter as
                    // its data list.
                    for (int i = 0; i< listBeen.size();i++){
                        //追加数据源
                        list.add(listBeen.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(list);
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // Example: after the first load page is 2, so this response was page 2 and the
                    // next pull asks for 3.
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

    /**
     * Builds new adapters for each first-page response. The constructor receives the field list
     * and setDataList receives list_news, and in both calls from getData these are the same list.
     */
    private void setDynamicData(final List<CommunityBean.ListBean> list_news) {
        adapter = new CommunityChildFragmentAdapter(this, 2, list);
        adapter.setDataList(list_news);
        mLRecyclerViewAdapter  = new LRecyclerViewAdapter(adapter);
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        lrecycleview.setPullRefreshEnabled(false);
        // The LRecyclerView's own refresh and load-more are off because the surrounding header and
        // footer views drive both.
        lrecycleview.setLoadMoreEnabled(false);
        //添加分割线
        if (divider == null) {
            divider = new DividerDecoration.Builder(this)
                    .setHeight(R.dimen.course_ware_divider_padding)
                    .setColorResource(R.color.color_f5)
                    .build();
            lrecycleview.addItemDecoration(divider);
        }
        progress_wheel.showContent();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes list_news, the list captured when this listener was installed;
                // a refresh installs a new listener with the new list.
                String tieid = list_news.get(position).getTieid();
                int islike = list_news.get(position).getIslike();
                String comments = list_news.get(position).getComments();
                String likes = list_news.get(position).getLikes();
                int isgz =list_news.get(position).getIsgz();

                Intent intent = new Intent(MyDynamicActivity.this, DynamicDetailsActivity.class);
                // The int flags are turned into strings with ""+ because every extra is sent as a
                // String.
                intent.putExtra("isgz",""+isgz);//是否关注
                intent.putExtra("nid", tieid); //帖子id
                intent.putExtra("islike", ""+islike); //是否点赞
                intent.putExtra("comments", comments); //评论数
                intent.putExtra("likes", likes);   //赞的人数
                intent.putExtra("maodian", "1");  //锚点，前往评论头部
                startActivity(intent);
            }
        });
        //分享
        adapter.setOnAlertDialogListener(new CommunityChildFragmentAdapter.AlertDialogListener() {
            @Override
            public void onAlertDialogListener(String tieid) {
                share(tieid);
            }
        });

    }

    public void share(String tieid) {

        //实例化分享窗口
        ShareSelectWindow menuWindow = new ShareSelectWindow(this, tieid, "7", "0", "1", "7");
        //显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.lrecycleview),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }


    @Override
    public void setListener() {
        super.setListener();
        //添加监听
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
        }
    }
}
