/*
 * Fetches two lists over Retrofit, current live courses and past courses, and binds each to its
 * own list inside an inflated header layout, where tapping a row opens course details. Every
 * constructor calls init, which wires the two "more" links and starts both requests. Responses
 * arrive asynchronously and are parsed with Gson and bound independently, so either section may
 * fill first. Separator visibility follows the status of the live response.
 */
package com.renmevia.mm.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.live.CourseDetailsActivity;
import com.renmevia.mm.activity.live.LiveEliteActivity;
import com.renmevia.mm.activity.live.LiveHistoryActivity;
import com.renmevia.mm.adapter.LiveHistoryAdapter;
import com.renmevia.mm.adapter.LiveStatusAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.LiveHistoryBean;
import com.renmevia.mm.bean.NowLiveBean;
import com.renmevia.mm.utils.LogUtils;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.utils.SpaceItemDecoration;
import com.renmevia.mm.widget.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveHeader extends RelativeLayout {
    private TextView tv_history_more,tv_elite_more;
    private RecyclerView rv_live_history;
    /**
     * Replaced with a new adapter each time history data is bound.
     */
    private LiveHistoryAdapter historyAdapter;
    private ListView lv_live_now;
    private LiveStatusAdapter liveStatusAdapter;
    /**
     * Shown when the live response status is 200 and hidden when it is 500; other statuses leave
     * it unchanged.
     */
    private View view_splite;

    public LiveHeader(Context context) {
        super(context);
        init(context);
    }

    public LiveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the header layout into this view before any findViewById call, since those lookups
     * search the children the inflate adds.
     */
    private void init(final Context context) {
        View.inflate(context, R.layout.live_header,this);
        lv_live_now = (ListView) findViewById(R.id.lv_live_now);
        tv_history_more = (TextView) findViewById(R.id.tv_history_more);
        tv_elite_more = (TextView) findViewById(R.id.tv_elite_more);
        rv_live_history = (RecyclerView) findViewById(R.id.rv_live_history);
        view_splite = findViewById(R.id.view_splite);
        // The value 7 is passed to SpaceItemDecoration unconverted; how it turns into spacing is
        // decided by that class.
        int spacingInPixels = 7;
        rv_live_history.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        tv_elite_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,LiveEliteActivity.class));
            }
        });
        tv_history_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,LiveHistoryActivity.class));
            }
        });
        // Both requests are started back to back with no ordering between them, and each callback
        // touches only its own section.
        getLiveStatus(context);
        getHistoryLive(context);
    }

    private void getLiveStatus(final Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("type","2");
        // Parameters go through mapSort before sending, here a single entry of type "2" for the
        // live list.
        Map<String, String> params = GlobalConstant.mapSort(map);
        Call<String> call = Api.getInstance().service.call_1("index", "getzhibo.php", params);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A response without a body yields null here; processStatus treats null the same
                // as an empty string and does nothing.
                String body = response.body();

                processStatus(body,context);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Acts only on a non-empty body that passes isGoodJson and carries status 200 or 500. Both
     * statuses bind the returned list; they differ only in whether the separator shows.
     */
    private void processStatus(String body,Context context) {
        if (!TextUtils.isEmpty(body)){
            if (NormalUtils.isGoodJson(body)){
                LogUtils.e(body);
                Gson gson = new Gson();
                NowLiveBean nowLiveBean = gson.fromJson(body, NowLiveBean.class);
                int status = nowLiveBean.getStatus();
                if (status == 200){
                    List<NowLiveBean.ListBean> liveList = nowLiveBean.getList();
                    setLiveData(liveList,context);
                    view_splite.setVisibility(VISIBLE);
                }else if (status == 500){
                    List<NowLiveBean.ListBean> liveList = nowLiveBean.getList();
                    setLiveData(liveList,context);
                    view_splite.setVisibility(GONE);
                }
            }
        }
    }

    private void setLiveData(final List<NowLiveBean.ListBean> liveList,final Context context) {
        liveStatusAdapter = new LiveStatusAdapter(context,liveList);
        lv_live_now.setAdapter(liveStatusAdapter);
        // Runs after setAdapter so the helper works on the newly bound adapter.
        BaseActivity.setListViewHeightBasedOnChildren(lv_live_now);
        lv_live_now.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list handed to the adapter, so rows and data stay
                // aligned. An isvideo of 1 is sent as the string "1".
                String courseid = liveList.get(position).getCourseid();
                int isvideo = liveList.get(position).getIsvideo();
                Intent intent = new Intent(context, CourseDetailsActivity.class);
                intent.putExtra("id",courseid);
                // Both the live and history click handlers send "course" as the fixed string "1".
                intent.putExtra("course","1");
                intent.putExtra("isvideo",""+isvideo);
                context.startActivity(intent);
            }
        });
    }

    private void getHistoryLive(final Context context) {
        Map<String, String> map = new HashMap<>();
        // Same request pattern as the live list, but with type "1" and a different endpoint.
        map.put("type","1");
        Map<String, String> params = GlobalConstant.mapSort(map);
        Call<String> call = Api.getInstance().service.call_1("course", "getpast.php", params);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();

                processHistoryLive(body,context);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Follows the same checks as processStatus, but statuses 200 and 500 are handled identically,
     * and any other status is ignored.
     */
    private void processHistoryLive(String body,Context context) {
        if (!TextUtils.isEmpty(body)){
            if (NormalUtils.isGoodJson(body)){
                // Logs the raw response body under the tag "TAG" before it is parsed.
                Log.e("TAG", "历史直播--->"+body);
                Gson gson = new Gson();
                LiveHistoryBean liveHistoryBean = gson.fromJson(body, LiveHistoryBean.class);
                int status = liveHistoryBean.getStatus();
                if (status == 200){
                    List<LiveHistoryBean.ListBean> historyList = liveHistoryBean.getList();
                    setHistoryListData(historyList,context);
                }else if (status == 500){
                    List<LiveHistoryBean.ListBean> historyList = liveHistoryBean.getList();
                    setHistoryListData(historyList,context);
                }
            }
        }
    }

    private void setHistoryListData(final List<LiveHistoryBean.ListBean> historyList, final Context context) {
        // A new horizontal layout manager is created on every bind, so the history row scrolls
        // sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_live_history.setLayoutManager(layoutManager);
        historyAdapter = new LiveHistoryAdapter(context,historyList);
        rv_live_history.setAdapter(historyAdapter);
        // Clicks are delivered through the adapter's own listener rather than the RecyclerView.
        // The extras match the live list: id, course "1" and isvideo as a string.
        historyAdapter.setOnItemClickListener(new LiveHistoryAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String courseid = historyList.get(position).getCourseid();
                int isvideo = historyList.get(position).getIsvideo();
                Intent intent = new Intent(context,CourseDetailsActivity.class);
                intent.putExtra("id",courseid);
                intent.putExtra("course","1");
                intent.putExtra("isvideo",""+isvideo);
                context.startActivity(intent);
            }
        });
    }

}
