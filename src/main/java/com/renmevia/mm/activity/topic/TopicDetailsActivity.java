/*
 * Shows one topic's posts, identified by the tid extra, under a TopicDetailsHeader, and lets the
 * user share the topic or add a post to it. initView reads the extras sent by the topic list,
 * stores four of them with CacheUtils and loads the background image. getDataFromNet asks
 * topic/gettopicdetail.php for page 1, and loadMore asks for the page in page. Both send tid, plus
 * uid when a user is logged in, and replies reach getData under tag 1 or 2. Tag 1 replaces list
 * and rebuilds the adapters in setData, and tag 2 appends to it. A post made in JoinTopicActivity
 * returns through onActivityResult with request code 120 and is inserted at the top of list.
 */
package com.renmevia.mm.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.adapter.TopicDetailsAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.TopicDetailsBean;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.view.LockFooterView;
import com.renmevia.mm.view.LockHeaderView;
import com.renmevia.mm.view.ShareSelectWindow;
import com.renmevia.mm.view.TopicDetailsHeader;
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

public class TopicDetailsActivity extends BaseActivity implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
    private LockHeaderView header;
    private LockFooterView footer;
    private LRecyclerView lrecycleview;
    private PullRefreshLayout root;
    /**
     * Starts empty, and getData never leaves it null: a page-1 reply without a list becomes an
     * empty list. Load-more replies and onActivityResult both add to this same object, which the
     * adapter was given.
     */
    private List<TopicDetailsBean.ListBean> list = new ArrayList<>();
    private LoadingLayout progress_wheel;
    private TopicDetailsAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * The next page for loadMore. Page 1 is always fetched by getDataFromNet, advances only on a
     * 200 load-more reply, and is reset to 2 on refresh or load-more retry.
     */
    private int page = 2;
    /**
     * Cleared by a 500 load-more reply, and set again by a refresh or a 200 load-more reply.
     */
    public boolean scroll_flag = true;
    /**
     * Topic fields from the launching intent. tid is sent with every request and handed to
     * JoinTopicActivity and the share window.
     */
    private String tid, desc, title, viewNum, backpic;
    private ImageView iv_topic_details_back, iv_topic_details_share, iv_topic_details_bg;
    private TextView tv_join_topic;
    private RelativeLayout rl_topic_details_title, rl_topic_details_bg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_details);
        // initView is called straight after setContentView, so the views and intent extras are in
        // place before isShowTitle runs.
        initView();
        isShowTitle("",8);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        desc = intent.getStringExtra("desc");
        title = intent.getStringExtra("title");
        viewNum = intent.getStringExtra("viewNum");
        backpic = intent.getStringExtra("backpic");
        // Four extras are written to CacheUtils under fixed keys; backpic is only used for the
        // Glide load below.
        CacheUtils.putString(SyxyApplication.getInstance(),"viewNum",viewNum);
        CacheUtils.putString(SyxyApplication.getInstance(),"title",title);
        CacheUtils.putString(SyxyApplication.getInstance(),"desc",desc);
        CacheUtils.putString(SyxyApplication.getInstance(),"tid",tid);
        tv_join_topic = findViewById(R.id.tv_join_topic);
        iv_topic_details_bg = findViewById(R.id.iv_topic_details_bg);
        iv_topic_details_back = findViewById(R.id.iv_topic_details_back);
        iv_topic_details_share = findViewById(R.id.iv_topic_details_share);
        rl_topic_details_title = findViewById(R.id.rl_topic_details_title);
        rl_topic_details_bg = findViewById(R.id.rl_topic_details_bg);
        header = findViewById(R.id.header);
        footer = findViewById(R.id.footer);
        lrecycleview = findViewById(R.id.lrecycleview);
        root = findViewById(R.id.root);
        progress_wheel = findViewById(R.id.progress_wheel_1);
        lrecycleview.setLayoutManager(new LinearLayoutManager(this));
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
        // Glide is given the application context, so this load follows the application's lifecycle
        // rather than the activity's.
        Glide.with(SyxyApplication.getInstance()).load(backpic).into(iv_topic_details_bg);
        // The join button hides while the list scrolls up and reappears when it scrolls down; the
        // other two callbacks do nothing.
        lrecycleview.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
                tv_join_topic.setVisibility(View.GONE);
            }

            @Override
            public void onScrollDown() {
                tv_join_topic.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // Runs after 1000 ms. adapter and mLRecyclerViewAdapter exist only after setData has run,
        // hence the check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //清空集合
                if(list != null && list.size() > 0){
                    list.clear();
                }
                if (adapter != null) {
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                //加载数据
                getDataFromNet();
                // Page 1 was just requested, so the next load-more must ask for page 2.
                page = 2;
                scroll_flag = true;
                //通知刷新成功
                header.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Defers loadMore by 800 ms on the looper of the thread that delivered the load callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 800);
    }

    private void loadMore() {
        // Same parameters as getDataFromNet except page. uid is only sent when USER_ID is
        // non-empty, so a logged-out user's request has no uid key.
        Map<String, String> map = new HashMap<>();
        map.put("page",page+"");
        map.put("tid",tid);
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            map.put("uid", GlobalConstant.USER_ID);
        }
        Map<String, String> map1 = GlobalConstant.mapSort(map);
        map1.put("version",versionName);
        map1.put("referer","android");
        Api.getInstance().service.call_1("topic","gettopicdetail.php",map1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG","失败原因--->"+t);
                // Stops the footer and shows the error state. Its tap resets page to 2 and reloads
                // page 1, which replaces list and rebuilds the adapters through setData.
                footer.stopLoad();
                progress_wheel.showState();
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        page = 2;
                        getDataFromNet();
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // A colour int of 0 is fully transparent in ARGB, so the divider leaves blank space
        // between rows.
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_padding)
                .setColor(0)
                .build();

        getDataFromNet();
        lrecycleview.addItemDecoration(divider);
    }

    private void getDataFromNet() {
        // Always page 1 of this topic. On failure the error state's tap repeats this same request.
        Map<String, String> map = new HashMap<>();
        map.put("page","1");
        map.put("tid",tid);
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            map.put("uid", GlobalConstant.USER_ID);
        }
        Map<String, String> map1 = GlobalConstant.mapSort(map);
        map1.put("version",versionName);
        map1.put("referer","android");
        Api.getInstance().service.call_1("topic","gettopicdetail.php",map1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG","失败原因--->"+t);
                progress_wheel.showState();
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDataFromNet();
                    }
                });
            }
        });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag){
            case 1://话题详情
                Log.e("TAG","话题详情--->"+body);
                TopicDetailsBean topicDetailsBean = new Gson().fromJson(body, TopicDetailsBean.class);
                int status = topicDetailsBean.getStatus();
                list = topicDetailsBean.getList();
                // A missing list becomes empty, so later appends and onActivityResult always have
                // a list to add to.
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Both branches call setData, so the header and adapters are built whatever the
                // status. With an empty list, only the TopicDetailsHeader shows.
                switch (status){
                    case 200:
                        setData();
                        break;
                    default:
                        setData();
                        break;
                }
                break;
            case 2://加载更多
                Log.e("TAG","加载更多--->"+body);
                TopicDetailsBean mTopicDetailsBean = new Gson().fromJson(body, TopicDetailsBean.class);
                int status1 = mTopicDetailsBean.getStatus();
                switch (status1){
                    case 200:
                        List<TopicDetailsBean.ListBean> listBeen = mTopicDetailsBean.getList();
                        // Rows are appended to list, the object the adapter already holds, and
                        // setDataList then hands it that same list again. Example: after a 200
                        // reply for page 2, page becomes 3.
                        for (int i = 0; i < listBeen.size(); i++) {
                            list.add(listBeen.get(i));
                        }
                        adapter.notifyDataSetChanged();
                        adapter.setDataList(list);
                        //表明此刷新已经完成
                        footer.stopLoad();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        page++;
                        scroll_flag = true;
                        break;
                    case 500:
                        // No further pages: a toast is shown, page stays unchanged and the footer
                        // stops.
                        setToast("没有更多数据了");
                        scroll_flag = false;
                        footer.stopLoad();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

    private void setData() {
        // Each call builds a new header, adapter and wrapper, so a refresh replaces them instead
        // of adding a second header to the old wrapper. The header's listener takes the same route
        // as the join button in onClick: logged-out users go to LoginActivity, others go to
        // JoinTopicActivity under request code 120.
        TopicDetailsHeader topicDetailsHeader = new TopicDetailsHeader(this);
        adapter = new TopicDetailsAdapter(this);
        adapter.setDataList(list);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        lrecycleview.setPullRefreshEnabled(false);
        lrecycleview.setLoadMoreEnabled(false);
        mLRecyclerViewAdapter.addHeaderView(topicDetailsHeader);
        topicDetailsHeader.setStartActivityListener(new TopicDetailsHeader.StartActivityListener() {
            @Override
            public void onStartActivityListener(String tid) {
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(TopicDetailsActivity.this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(TopicDetailsActivity.this, JoinTopicActivity.class);
                    intent.putExtra("tid",tid);
                    startActivityForResult(intent,120);
                }
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_topic_details_back.setOnClickListener(this);
        iv_topic_details_share.setOnClickListener(this);
        tv_join_topic.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Handles the three views registered in setListener. The join case checks USER_ID, just
        // like the header's listener in setData.
        switch (view.getId()){
            case R.id.iv_topic_details_back://返回键
                finish();
                break;
            case R.id.iv_topic_details_share://分享
                share();
                break;
            case R.id.tv_join_topic://参加话题
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(this, JoinTopicActivity.class);
                    intent.putExtra("tid",tid);
                    startActivityForResult(intent,120);
                }
                break;
        }
    }

    public void share() {
        // ShareSelectWindow receives tid and fixed string arguments. The popup is shown at the
        // bottom centre, using the join button's window as the anchor.
        ShareSelectWindow menuWindow = new ShareSelectWindow(this,
                tid, "8", "1", "1","8");
        // 显示窗口
        menuWindow.showAtLocation(
                (View) findViewById(R.id.tv_join_topic),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 120 with RESULT_OK is handled. isPraise and isMe must be decimal integer
        // strings, because Integer.parseInt throws NumberFormatException on null or non-numeric
        // text.
        if (requestCode == 120 && resultCode == RESULT_OK){
            // These locals shadow the fields of the same name, so the topic's own desc field is
            // left unchanged.
            String desc = data.getStringExtra("desc");
            String isMe = data.getStringExtra("isMe");
            String isPraise = data.getStringExtra("isPraise");
            String nickname = data.getStringExtra("nickname");
            String pic = data.getStringExtra("pic");
            String pid = data.getStringExtra("pid");
            String praiseNum = data.getStringExtra("praiseNum");
            int is_praise = Integer.parseInt(isPraise);
            int is_me = Integer.parseInt(isMe);
            // The new post is built locally from the returned extras instead of reloading the
            // topic. Fields the extras don't cover keep the ListBean's defaults.
            TopicDetailsBean.ListBean topicDetailsBean = new TopicDetailsBean.ListBean();
            topicDetailsBean.setPraiseNum(praiseNum);
            topicDetailsBean.setIsPraise(is_praise);
            topicDetailsBean.setIntro(desc);
            topicDetailsBean.setIsMe(is_me);
            topicDetailsBean.setNickname(nickname);
            topicDetailsBean.setPic(pic);
            topicDetailsBean.setPid(pid);
            // Index 0 puts the new post first, directly under the header; the adapter is then
            // handed the same list again.
            list.add(0,topicDetailsBean);
            adapter.notifyDataSetChanged();
            adapter.setDataList(list);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
