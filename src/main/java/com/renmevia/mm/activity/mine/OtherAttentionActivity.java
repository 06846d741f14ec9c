/*
 * Shows either the followers or the accounts followed by another user, chosen by the type, uid and
 * nick extras of the launching intent, as a paged list from the useraction.php endpoint of the
 * user service. getDataFromNet fetches page 1, and getData's first case either builds the list
 * through loadData or shows an empty-state text. loadMore fetches the page held in page, and
 * getData's second case appends that page to the same list object. Refresh through the header view
 * and load-more through the footer view share the page and scroll_flag state, and tapping a row
 * opens CaseActivity for that account.
 */
package com.renmevia.mm.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.case_.CaseActivity;
import com.renmevia.mm.adapter.OtherAttentionAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.OtherAttentionBean;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.view.LockFooterView;
import com.renmevia.mm.view.LockHeaderView;
import com.renmevia.mm.widget.Api;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.calrilor.pullrefreshview.layout.PullRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherAttentionActivity extends BaseActivity implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {


    private PullRefreshLayout root;
    private LockHeaderView header;
    private LRecyclerView lrecycleview;
    private LockFooterView footer;
    private String type;
    private String uid;
    /**
     * Next page for load-more; page 1 always comes from getDataFromNet, so it starts at 2 and goes
     * back to 2 on refresh or on a retry after a failed load-more.
     */
    private int page = 2;
    public boolean scroll_flag = true;
    private OtherAttentionAdapter adapter;
    /**
     * Null until a first-page reply with status 200 arrives; after that the adapter, the click
     * listener and load-more all work on this one list object.
     */
    private List<OtherAttentionBean.ListBean> list;
    private LoadingLayout progress_wheel;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private TextView tv_no_dynamic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_attention);
        initView();
    }

    @Override
    protected void initView() {
        // The type extra picks the title: "1" gives the followers title, "2" the followed title,
        // and any other value sets no title; type and uid are also sent with every request.
        Intent intent = getIntent();
        String nick = intent.getStringExtra("nick");
        type = intent.getStringExtra("type");
        uid = intent.getStringExtra("uid");
        if ("1".equals(type)) {
            isShowTitle(nick + "的粉丝", 3);
        } else if ("2".equals(type)) {
            isShowTitle(nick + "的关注", 3);
        }
        tv_no_dynamic = (TextView) findViewById(R.id.tv_no_dynamic);
        header = (LockHeaderView) findViewById(R.id.header);
        footer = (LockFooterView) findViewById(R.id.footer);
        lrecycleview = (LRecyclerView) findViewById(R.id.lrecycleview);
        root = (PullRefreshLayout) findViewById(R.id.root);
        progress_wheel = (LoadingLayout) findViewById(R.id.progress_wheel_1);
        lrecycleview.setLayoutManager(new LinearLayoutManager(this));
        progress_wheel.showLoading();
    }

    @Override
    public void initData() {
        super.initData();
        getDataFromNet();
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
    }

    @Override
    public void onRefresh(BaseHeaderView header) {
        // After 1000 ms, old rows are cleared, page 1 is requested again and the paging state is
        // reset; the refresh indicator stops as soon as the request is queued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() > 0) {
                    list.clear();
                }
                if (adapter != null) {
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                getDataFromNet();
                page = 2;
                scroll_flag = true;
                OtherAttentionActivity.this.header.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void onLoad(final BaseFooterView footer) {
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
        // uid is GlobalConstant.USER_ID, fid is the user being viewed and type selects followers
        // or followed; version and referer are added after GlobalConstant.mapSort.
        final Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("fid", uid);
        map.put("type", type);
        map.put("page", page + "");
        final Map<String, String> sign = GlobalConstant.mapSort(map);
        sign.put("version", NormalUtils.getVersionName(this));
        sign.put("referer", "android");
        Api.getInstance().service.call_1("user", "useraction.php", sign).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body(), 2);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "失败原因--->" + t);
                        // A failed load-more stops the footer and swaps the whole list for the
                        // retry state, even though earlier pages had loaded.
                        footer.stopLoad();
                        progress_wheel.showState();
                        progress_wheel.setStateClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                progress_wheel.showLoading();
                                // Reset so that paging starts over after the fresh first page.
                                page = 2;
                                getDataFromNet();
                            }
                        });
                    }
                });
    }

    /**
     * 从网络获取数据
     */
    private void getDataFromNet() {
        final Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("fid", uid);
        map.put("type", type);
        map.put("page", "1");
        final Map<String, String> sign = GlobalConstant.mapSort(map);
        sign.put("version", NormalUtils.getVersionName(this));
        sign.put("referer", "android");
        Api.getInstance().service.call_1("user", "useraction.php", sign).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body(), 1);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "失败原因--->" + t);
                        // Shows the retry state; its click shows the loading indicator again and
                        // repeats the page-1 request.
                        progress_wheel.showState();
                        progress_wheel.setStateClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                progress_wheel.showLoading();
                                getDataFromNet();
                            }
                        });
                    }
                });
    }


    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        // Content is shown before parsing, for both tags and any status.
        progress_wheel.showContent();
        switch (tag) {
            case 1:
                Log.e("TAG", "关注与粉丝--->" + body);
                OtherAttentionBean otherAttentionBean = new Gson().fromJson(body, OtherAttentionBean.class);
                int status = otherAttentionBean.getStatus();
                // Status 200 fills the list; 500 means the viewed user has no followers or
                // follows, and the matching empty-state text is shown instead.
                if (status == 200) {
                    list = otherAttentionBean.getList();
                    tv_no_dynamic.setVisibility(View.GONE);
                    loadData(list);
                }else if(status==500){
                    tv_no_dynamic.setVisibility(View.VISIBLE);
                    if ("1".equals(type)){
                        tv_no_dynamic.setText("还没有粉丝");
                    }else if("2".equals(type)){
                        tv_no_dynamic.setText("还没有关注");
                    }
                }
                break;
            // Load-more reply: 200 appends the page and advances page, so after page 2 the next
            // request asks for page 3; 500 ends paging with a toast and clears scroll_flag.
            case 2:
                Log.e("TAG", "加载更多--->" + body);
                OtherAttentionBean attentionBean = new Gson().fromJson(body, OtherAttentionBean.class);
                int status1 = attentionBean.getStatus();
                if (status1 == 200) {
                    List<OtherAttentionBean.ListBean> listBeen = attentionBean.getList();
                    for (int i = 0; i < listBeen.size(); i++) {
                        list.add(listBeen.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(list);
                    // notifyDataSetChanged中可能会执行onBindViewHolder和itemview 的 requestLayout
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    page++;
                    scroll_flag = true;
                }else if(status1==500){//服务器数据已全部加载完
                    setToast("没有更多数据了");
                    scroll_flag = false;
                    footer.stopLoad();
                    // Guarded because mLRecyclerViewAdapter stays null when no first page has
                    // loaded.
                    if (mLRecyclerViewAdapter != null) {
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Builds fresh adapters for a first-page list and turns off LRecyclerView's own pull-refresh
     * and load-more, so paging runs through the header and footer listeners instead.
     */
    private void loadData(final List<OtherAttentionBean.ListBean> list) {
        adapter = new OtherAttentionAdapter(this);
        adapter.setDataList(list);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        lrecycleview.setPullRefreshEnabled(false);
        lrecycleview.setLoadMoreEnabled(false);
        progress_wheel.showContent();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Uses the list passed in, which is the same object load-more appends to, so
                // position 3 reads the fourth row whether it came from page 1 or a later page.
                String fid = list.get(position).getUid();
                int isgz = list.get(position).getIsgz();
                // Stores the clicked uid in GlobalConstant.user_id_tag before launching
                // CaseActivity with fid and isgz; isgz is sent as a string, so 1 becomes "1".
                GlobalConstant.user_id_tag = fid;
                Log.e("TAG", "fid--->" + fid);
                Intent intent = new Intent(OtherAttentionActivity.this, CaseActivity.class);
                intent.putExtra("fid", fid);
                intent.putExtra("isgz", "" + isgz);
                startActivity(intent);
            }
        });
    }


    @Override
    public void setListener() {
        super.setListener();
        // The back button simply closes this screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
