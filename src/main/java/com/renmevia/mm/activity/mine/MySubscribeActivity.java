/*
 * Shows the subscriptions of the user in GlobalConstant.USER_ID as a paged list from the
 * getfollow.php endpoint of the user service, with pull-to-refresh through the header view and
 * load-more through the footer view. getDataFromNet asks for page 1, and its reply, tagged 1, is
 * parsed in getData, which builds fresh adapters around the returned list. loadMore asks for the
 * page held in page, and its reply, tagged 2, is appended to that same list. page and scroll_flag
 * are shared by both paths: refresh resets them, a successful load-more advances page, and a
 * load-more status of 500 clears scroll_flag.
 */
package com.renmevia.mm.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.case_.MySubActivity;
import com.renmevia.mm.adapter.SubscribeAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.SubscribeBean;
import com.renmevia.mm.utils.LogUtils;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.view.LockFooterView;
import com.renmevia.mm.view.LockHeaderView;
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

public class MySubscribeActivity extends BaseActivity implements BaseFooterView.OnLoadListener, BaseHeaderView.OnRefreshListener, View.OnClickListener {


    private LockHeaderView header;
    private LockFooterView footer;
    private LRecyclerView lrecycleview;
    /**
     * Starts at 2 because page 1 is always fetched separately by getDataFromNet; after page 2
     * loads successfully it becomes 3, and a refresh puts it back to 2.
     */
    private int page = 2;  //加载更多时请求的页码
    /**
     * Set true by refresh and by a successful load-more, and false when a load-more reply has
     * status 500.
     */
    public boolean scroll_flag = true;//是否还有更多数据可加载
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Backs both the adapter and item clicks; a first-page reply with status 200 replaces it, and
     * load-more replies append to it.
     */
    private List<SubscribeBean.ListBean> list = new ArrayList<>();
    private SubscribeAdapter adapter;
    private DividerDecoration divider;
    private LoadingLayout progress_wheel_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscribe);

        isShowTitle("我的订阅", 3);
    }

    @Override
    protected void initView() {
        header = (LockHeaderView) findViewById(R.id.header);
        footer = (LockFooterView) findViewById(R.id.footer);
        lrecycleview = (LRecyclerView) findViewById(R.id.lrecycleview);
        progress_wheel_1 = (LoadingLayout) findViewById(R.id.progress_wheel_1);
        lrecycleview.setLayoutManager(new LinearLayoutManager(this));
        progress_wheel_1.showLoading();
    }

    @Override
    public void initData() {
        super.initData();
        getDataFromNet();
        divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.home_divider_height)
                .setColorResource(R.color.color_f8)
                .build();
        lrecycleview.addItemDecoration(divider);//添加分隔线
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
    }

    @Override
    public void onRefresh(BaseHeaderView header) {
        // After a 1000 ms delay the old rows are dropped, page 1 is requested again and the paging
        // state is reset; the refresh indicator is stopped right after the request is queued, not
        // when its reply arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (list!=null&&list.size()>0){
                    list.clear();
                }
                // adapter stays null until a first-page reply with status 200 arrives, and
                // mLRecyclerViewAdapter is created together with it, so this check covers both.
                if (adapter!=null) {
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                getDataFromNet();
                page = 2;
                scroll_flag = true;
                MySubscribeActivity.this.header.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void onLoad(final BaseFooterView footer) {
        // Waits 800 ms before requesting the next page.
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
        // Only uid and page go through GlobalConstant.mapSort; version and referer are added
        // afterwards to the map it returns.
        final Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("page", page + "");
        final Map<String, String> sign = GlobalConstant.mapSort(map);
        sign.put("version", versionName);
        sign.put("referer", "android");
        Api.getInstance().service.call_1("user", "getfollow.php", sign).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Tag 2 is the tag that getData's load-more case handles.
                        progressJson(response.body(), 2);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // page is not advanced on failure, so the next load-more asks for the same
                        // page again.
                        Log.e("TAG", "失败原因--->" + t);
                        footer.stopLoad();
                    }
                });

    }

    /**
     * 从网络获取列表数据
     */
    private void getDataFromNet() {
        final Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        // Always page 1; later pages come only from loadMore.
        map.put("page", "1");
        final Map<String, String> sign = GlobalConstant.mapSort(map);
        sign.put("version", versionName);
        sign.put("referer", "android");
        Api.getInstance().service.call_1("user", "getfollow.php", sign).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body(), 1);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "失败原因--->" + t);
                        // Replaces the loading indicator with its state view, whose click repeats
                        // this same first-page request.
                        progress_wheel_1.showState();
                        progress_wheel_1.setStateClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                getDataFromNet();
                            }
                        });

                    }
                });
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(this);
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        // Tag 1 is a first-page reply and tag 2 a load-more reply; any other tag only reaches the
        // showContent call below.
        switch (tag) {
            case 1:
                Log.e("TAG", "我的订阅--->" + body);
                SubscribeBean subscribeBean = new Gson().fromJson(body, SubscribeBean.class);
                int status = subscribeBean.getStatus();
                if (status == 200) {
                    // Each first-page reply with status 200 replaces the list and builds new
                    // adapters around it, which is how a refresh repopulates the screen.
                    list = subscribeBean.getList();
                    adapter = new SubscribeAdapter(this);
                    adapter.setDataList(list);
                    mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                    lrecycleview.setAdapter(mLRecyclerViewAdapter);
                    // The recycler's own pull-refresh and load-more are turned off; refreshing and
                    // paging here go through the header and footer listeners registered in
                    // initData.
                    lrecycleview.setPullRefreshEnabled(false);
                    lrecycleview.setLoadMoreEnabled(false);
                    mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Reads the list field at click time, so rows appended by load-more
                            // are reachable too; for example a click on position 3 sends
                            // list.get(3).getTid() as the tid extra.
                            String tid = list.get(position).getTid();

                            Intent intent=new Intent(MySubscribeActivity.this,MySubActivity.class);
                            intent.putExtra("tid",tid);
                            startActivity(intent);
                        }
                    });
                }
                break;
            case 2://加载更多
                Log.e("TAG", "加载更多--->");
                LogUtils.e(body);
                // A load-more reply that comes before any first page has succeeded has no adapter
                // to append to, so the footer is only stopped.
                if (adapter == null || mLRecyclerViewAdapter == null) {
                    footer.stopLoad();
                    break;
                }
                SubscribeBean subBean = new Gson().fromJson(body, SubscribeBean.class);
                int status1 = subBean.getStatus();
                if (status1 == 200) {
                    List<SubscribeBean.ListBean> listBeen = subBean.getList();
                    for (int i = 0; i < listBeen.size(); i++) {
                        list.add(listBeen.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(list);
                    // notifyDataSetChanged中可能会执行onBindViewHolder和itemview 的 requestLayout
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // Advances only on status 200: page 2 appended makes the next request ask for
                    // page 3.
                    page++;
                    scroll_flag = true;
                }else if(status1==500){//服务器数据已全部加载完
                    setToast("没有更多数据了");
                    scroll_flag = false;
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        // Runs for every tag and status, so the loading indicator gives way to content even when
        // the first-page status is not 200.
        progress_wheel_1.showContent();
    }

    @Override
    public void onClick(View v) {
        // Only the back button, registered in setListener, is handled here.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
