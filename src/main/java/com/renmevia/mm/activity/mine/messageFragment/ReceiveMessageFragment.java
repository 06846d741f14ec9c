/*
 * Shows a paged list of the signed-in user's received items for one tab (tabId 1, 2 or 3) and
 * opens the related post when a row is tapped. onActivityCreated binds the views, requests page 1
 * and registers this fragment as the PullRefreshLayout header's refresh listener and footer's load
 * listener. Each response body goes to progressJson with tag 1 (first page) or 2 (next page),
 * matching the two cases parsed in getData. On the first page getData builds the adapter through
 * setData; later pages are appended to the shared list field. The list, page counter and adapter
 * are shared by all of these steps.
 */
package com.renmevia.mm.activity.mine.messageFragment;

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
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.community.DynamicDetailsActivity;
import com.renmevia.mm.adapter.ReceiveMessageAdapter;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.ReceiveCommentBean;
import com.renmevia.mm.utils.LogUtils;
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

public class ReceiveMessageFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
    private View view;
    private Context context;
    private TextView tv_no_dynamic;
    private LockHeaderView header;
    private LockFooterView footer;
    private LRecyclerView lrecycleview;
    private PullRefreshLayout root;
    private ReceiveMessageAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Chooses the endpoint and the empty-state text: 1, 2 and 3 select mygetcomment.php,
     * mygetreply.php and mygetlike.php. It is set by getTabId, which has to run before
     * onActivityCreated because the first request reads it.
     */
    private int tabId;
    /**
     * Holds the rows shown so far. The first page's list replaces it, and each load-more page is
     * appended to it. The click listener built in setData holds this same object, so tapping a row
     * added later still finds its data.
     */
    private List<ReceiveCommentBean.ListBean> list=new ArrayList<>();
    /**
     * Next page to request. Page 1 always comes from getDataFromNet, so this starts at 2 and is
     * reset to 2 on refresh. It advances only when a page arrives with status 200; for example,
     * after two successful loads it reads 4.
     */
    private int page=2;
    /**
     * Set true after a refresh or a successful page and false once the server answers 500; this
     * class never reads it.
     */
    public boolean scroll_flag=true;
    /**
     * Rebuilt from tabId before each request; a tabId other than 1, 2 or 3 leaves whatever value
     * it held before, initially null.
     */
    private String params;
    private DividerDecoration divider;

    public ReceiveMessageFragment(Context context) {
        this.context = context;
    }
    public void getTabId(int tabId){
        this.tabId=tabId;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_receive_message,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData registers listeners on the header and footer
        // that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        tv_no_dynamic=(TextView)view.findViewById(R.id.tv_no_dynamic);
        header = (LockHeaderView)view.findViewById(R.id.header);
        footer = (LockFooterView) view.findViewById(R.id.footer);
        lrecycleview = (LRecyclerView)view.findViewById(R.id.lrecycleview);
        root = (PullRefreshLayout)view.findViewById(R.id.root);
        lrecycleview.setLayoutManager(new LinearLayoutManager(context));
    }
    private void initData() {
        //加载网络数据
        getDataFromNet();
        //下拉刷新
        header.setOnRefreshListener(this);
        //上拉加载
        footer.setOnLoadListener(this);
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // The refresh work runs 1000 ms after the pull; header.stopRefresh is called right after
        // the new request is queued, without waiting for its response.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //清空list
                if(list!=null&&list.size()>0){
                    list.clear();
                }
                if(adapter!=null){
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                // Page 1 is requested again, so the next load-more must ask for page 2, which the
                // following line restores.
                getDataFromNet();
                page=2;
                scroll_flag=true;
                header.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // The footer's loading state is released later, either by getData or by onFailure in
        // loadMore.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 800);
    }
    /*
         *加载更多
         * */
    private void loadMore() {
        if(tabId==1){
            params = "mygetcomment.php";
        }else if(tabId==2){
            params = "mygetreply.php";
        }else if(tabId==3){
            params = "mygetlike.php";
        }
        Map<String,String> map=new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        // Sent as text; the first load-more after a refresh sends "2".
        map.put("page",page+"");
        Map<String,String> mapSort= GlobalConstant.mapSort(map);
        mapSort.put("version",GlobalConstant.ver_name);
        mapSort.put("referer","android");
        // Tag 2 selects the load-more branch of getData, which appends rows instead of rebuilding
        // the adapter.
        Api.getInstance().service.call_1("tie",params,mapSort).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Stopping the footer lets the user pull again; page is unchanged, so the same
                // page is requested on retry.
                footer.stopLoad();
                setToast("加载失败");
            }
        });

    }

    private void getDataFromNet() {
        if(tabId==1){
            params = "mygetcomment.php";
        }else if(tabId==2){
            params = "mygetreply.php";
        }else if(tabId==3){
            params = "mygetlike.php";
        }
        Map<String,String> map=new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        // Always page 1; the paging offset lives only in loadMore.
        map.put("page","1");
        Map<String,String> mapSort= GlobalConstant.mapSort(map);
        mapSort.put("version",GlobalConstant.ver_name);
        mapSort.put("referer","android");
        Log.e("TAG","params--->"+params);
        Api.getInstance().service.call_1("tie",params,mapSort).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only a toast is shown; the list keeps whatever rows it already had.
                setToast("加载失败");
            }
        });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag){
            case 1:
                if(tabId==1){
                    Log.e("TAG","收到的评论--->");
                    LogUtils.e(body);
                }else if(tabId==2){
                    Log.e("TAG","收到的回复--->");
                    LogUtils.e(body);
                }else if(tabId==3){
                    Log.e("TAG","收到的赞--->");
                    LogUtils.e(body);
                }

                // With status 200 the field takes the server's list and setData builds a fresh
                // adapter. Any other status shows the tab's empty-state text and leaves the
                // existing rows and adapter in place.
                ReceiveCommentBean receiveCommentBean = new Gson().fromJson(body, ReceiveCommentBean.class);
                int status = receiveCommentBean.getStatus();
                if(status==200){
                    list = receiveCommentBean.getList();
                    tv_no_dynamic.setVisibility(View.GONE);
                    setData(list);
                }else {
                   tv_no_dynamic.setVisibility(View.VISIBLE);
                    if(tabId==1){
                        tv_no_dynamic.setText("暂无评论");
                    }else if(tabId==2){
                        tv_no_dynamic.setText("暂无回复");
                    }else  if(tabId==3){
                        tv_no_dynamic.setText("还没有收到赞");
                    }
                }
                break;
            case 2:
                Log.e("TAG","加载更多--->");
                LogUtils.e(body);
                // A missing adapter means no first page was ever shown, so there is nothing to
                // append to; only the footer is released.
                if(adapter==null){
                    footer.stopLoad();
                    break;
                }
                ReceiveCommentBean msgBean = new Gson().fromJson(body, ReceiveCommentBean.class);
                int status2 = msgBean.getStatus();

                if(status2==200){
                    List<ReceiveCommentBean.ListBean> listBeen = msgBean.getList();
                    // Rows are added to the same list object held by the adapter and the click
                    // listener, one at a time in server order.
                    for(int i=0;i<listBeen.size();i++){
                        list.add(listBeen.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(list);
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // The page counter advances only here, so a failed or empty response causes
                    // the same page to be requested again.
                    page++;
                    scroll_flag=true;
                }else if(status2==500){
                    setToast("没有更多数据了");
                    scroll_flag=false;
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
    /**
     * 设置适配器
     * @param list
     */
    private void setData(final List<ReceiveCommentBean.ListBean> list) {
         // A new adapter is created for each first page, so a refresh also drops any rows held by
         // the old adapter.
         adapter = new ReceiveMessageAdapter(context,tabId);
        adapter.setDataList(list);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        //为recylerview设置适配器
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        // The LRecyclerView's own pull-refresh and load-more are turned off, leaving both gestures
        // to the PullRefreshLayout header and footer.
        lrecycleview.setPullRefreshEnabled(false);
        lrecycleview.setLoadMoreEnabled(false);
        // The previous divider is removed first; otherwise each refresh would add another
        // decoration and the dividers would stack.
        if(divider!=null){
            lrecycleview.removeItemDecoration(divider);
        }
        divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height)
                .setLeftPadding(R.dimen.dp_10)
                .setRightPadding(R.dimen.dp_10)
                .setColorResource(R.color.color_e8)
                .build();
        lrecycleview.addItemDecoration(divider);
        //点击条目查看帖子详情
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the captured list, which is the same object as the list field,
                // so rows added by load-more resolve too.
                String tieid = list.get(position).getTieid();
                int islike = list.get(position).getIslike();
                String comments = list.get(position).getComments();
                String likes = list.get(position).getLikes();
                Intent intent = new Intent(ReceiveMessageFragment.this.context, DynamicDetailsActivity.class);
                intent.putExtra("nid",tieid);
                // islike is an int in the bean but is passed as a string extra; maodian is always
                // "1".
                intent.putExtra("islike",islike+"");
                intent.putExtra("comments",comments);
                intent.putExtra("likes",likes);
                intent.putExtra("maodian","1");
                startActivity(intent);
            }
        });
    }

}
