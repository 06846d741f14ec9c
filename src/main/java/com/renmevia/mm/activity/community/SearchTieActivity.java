/*
 * Shows the posts that match a search keyword taken from the launching Intent, fetched page by
 * page from the "tie"/"tieso.php" endpoint through Retrofit. getDataFromNet asks for page 1 and
 * loadMore asks for the current page counter; their responses are tagged 1 and 2, and getData
 * parses them with Gson into CommunityBean. A first-page result replaces the shared list and
 * rebuilds both adapters in setTieData, while a later page is appended and advances the counter.
 * The separate header and footer views trigger refresh and load-more after short delays, and
 * tapping a row opens DynamicDetailsActivity with that post's fields.
 */
package com.renmevia.mm.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.adapter.CommunityChildFragmentAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.CommunityBean;
import com.renmevia.mm.utils.LogUtils;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.view.LockFooterView;
import com.renmevia.mm.view.LockHeaderView;
import com.renmevia.mm.view.ShareSelectWindow;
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

/**
 *  搜索帖子
 */

public class SearchTieActivity extends BaseActivity implements BaseFooterView.OnLoadListener,BaseHeaderView.OnRefreshListener,View.OnClickListener {
    private LoadingLayout progress_wheel;
    private LockHeaderView header;
    private LockFooterView footer;
    private LRecyclerView lrecycleview;
    private String keyword;
    /**
     * Shared by the adapter and the click handler: a first-page response replaces it with the
     * parsed list, and later pages are appended to it in place.
     */
    private List<CommunityBean.ListBean> list = new ArrayList<>();
    private CommunityChildFragmentAdapter adapter;
    private int status;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * setTieData runs again after every refresh, so this flag keeps the divider from being added
     * more than once.
     */
    private boolean dividerAdded;
    /**
     * Next page for load-more. It starts at 2 because getDataFromNet always fetches page 1; for
     * example, the first load gets page 1, then load-more asks for 2 and then 3.
     */
    private int page = 2;
    /**
     * Set to true after a refresh or a successful extra page, and to false once the server answers
     * 500 to a load-more.
     */
    public boolean scroll_flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tie);
    }

    @Override
    protected void initView() {
        // The same keyword is sent in every request and is also shown as the screen title.
        keyword = getIntent().getStringExtra("name");
        isShowTitle(keyword, 3);
        header = ((LockHeaderView) findViewById(R.id.header));
        footer = ((LockFooterView) findViewById(R.id.footer));
        lrecycleview = ((LRecyclerView) findViewById(R.id.lrecycleview));
        progress_wheel = ((LoadingLayout) findViewById(R.id.progress_wheel_1));

        lrecycleview.setLayoutManager(new LinearLayoutManager(this));
        // The loading view stays up until the first response arrives, or until a failure switches
        // it to the retry state.
        progress_wheel.showLoading();

        iv_back.setFocusable(true);
        iv_back.setFocusableInTouchMode(true);
        iv_back.requestFocus();
    }

    @Override
    public void initData() {
        super.initData();
        getDataFromNet();

        // The listeners are attached after the first request is queued. The retry click calls
        // initData again, which sets them once more.
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        //刷新数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() > 0) {
                    list.clear();
                }
                // The adapter and mLRecyclerViewAdapter are created together in setTieData, so
                // this one check also covers the second.
                if (adapter != null) {
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                getDataFromNet();
                page = 2;
                scroll_flag = true;
                header.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        //加载数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 800);
    }

    private void loadMore() {
        Map<String, String> map = new HashMap<>();
        // uid is sent only when a user id is set.
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            map.put("uid", GlobalConstant.USER_ID);
        }
        map.put("page", page + "");
        map.put("keyword", keyword);

        // The map is sorted before version and referer are added, so those two keys are not part
        // of the sorted map.
        map = GlobalConstant.mapSort(map);
        map.put("version", versionName);
        map.put("referer", "android");

        Api.getInstance().service.call_1("tie", "tieso.php", map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure only the footer is stopped and page is left unchanged, so the next
                // load-more asks for the same page again.
                Log.e("TAG", "失败原因--->" + t);
                footer.stopLoad();
            }
        });
    }

    private void getDataFromNet() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            map.put("uid", GlobalConstant.USER_ID);
        }
        map.put("page", "1");
        map.put("keyword", keyword);

        map = GlobalConstant.mapSort(map);
        map.put("version", versionName);
        map.put("referer", "android");

        Api.getInstance().service.call_1("tie", "tieso.php", map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);
                // A failed first page shows the state view, and clicking it runs initData again,
                // which repeats the request.
                progress_wheel.showState();
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }
        });
    }

    @Override
    public void getData(String json, int position) {
        super.getData(json, position);
        // 1 is the tag used for the first-page request and 2 the tag used for load-more.
        switch (position) {
            case 1:
                Log.e("TAG", "搜索帖子--->" + json);
                Log.e("TAG", "搜索帖子--->");
                LogUtils.e(json);
                CommunityBean communityBean = new Gson().fromJson(json, CommunityBean.class);
                status = communityBean.getStatus();
                // The old items are cleared before the list is replaced, so any adapter still
                // holding the old list also ends up empty.
                if (list != null && list.size() > 0) {
                    list.clear();
                }
                // Statuses 200 and 500 both show whatever list the response carries and rebuild
                // the adapters. Any other status leaves the screen as it is.
                if (status == 200) {
                    list = communityBean.getList();
                    progress_wheel.showContent();
                    setTieData();
                } else if (status == 500) {
                    progress_wheel.showContent();
                    list = communityBean.getList();
                    setTieData();
                }
                break;
            case 2:
                Log.e("TAG", "加载更多--->");
                LogUtils.e(json);
                CommunityBean comBean = new Gson().fromJson(json, CommunityBean.class);
                status = comBean.getStatus();
                if (status == 200) {
                    List<CommunityBean.ListBean> listBeen = comBean.getList();
                    // New items are added to the same list object the adapter holds, and then that
                    // list is handed to the adapter again.
                    for (int i = 0; i < listBeen.size(); i++) {
                        list.add(listBeen.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(list);
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // page only advances on a 200 reply, so a page that failed or came back empty
                    // is never skipped.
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

    private void setTieData() {
        // New adapters are created on each first-page load, so the click and share listeners below
        // are attached to them again each time.
        adapter = new CommunityChildFragmentAdapter(this, 1, list);
        adapter.setDataList(list);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        // LRecyclerView's own pull-to-refresh and load-more are turned off, because the separate
        // header and footer views handle both.
        lrecycleview.setPullRefreshEnabled(false);//下拉刷新
        lrecycleview.setLoadMoreEnabled(false);//上拉加载更多

        //添加分割线
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.course_ware_divider_padding)
                .setColorResource(R.color.color_f5)
                .build();

        if (!dividerAdded) {
            lrecycleview.addItemDecoration(divider);
            dividerAdded = true;
        }
        progress_wheel.showContent();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the list field at click time, so rows added by later pages
                // are included.
                String tieid = list.get(position).getTieid();
                int islike = list.get(position).getIslike();
                String comments = list.get(position).getComments();
                String likes = list.get(position).getLikes();
                Intent intent = new Intent(SearchTieActivity.this, DynamicDetailsActivity.class);
                intent.putExtra("nid", tieid);
                intent.putExtra("islike", islike + "");
                intent.putExtra("comments", comments);
                intent.putExtra("likes", likes);
                intent.putExtra("maodian", "1");
                startActivity(intent);
            }
        });

        adapter.setOnAlertDialogListener(new CommunityChildFragmentAdapter.AlertDialogListener() {
            @Override
            public void onAlertDialogListener(String id) {
                // The adapter reports a post id, and that id opens the share popup.
                share(id);
            }
        });
    }

    public void share(String tieid) {
        ShareSelectWindow menuWindow = new ShareSelectWindow(this, tieid, "7", "0", "1","7");
        // The popup is anchored to the list and shown at the bottom centre of the window.
        menuWindow.showAtLocation((View) findViewById(R.id.lrecycleview),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view that has this class as its click listener.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
