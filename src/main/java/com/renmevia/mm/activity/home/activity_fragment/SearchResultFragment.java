/*
 * Shows paged search results for a keyword and type handed in by the host activity, fetched as
 * JSON from the "getsearch.php" endpoint. initData requests page 1, and onLoad, fired by the
 * footer, runs loadMore for the next page. Responses go to progressJson with tag 1 or 2, the
 * values getData switches on: loadData rebuilds the lists and adapters for page 1, and case 2
 * appends later pages. Each result's style string becomes a MultipleItem kept in step with
 * dryList, and the adapter is built from both lists. The header's onRefresh empties everything and
 * starts again from page 1.
 */
package com.renmevia.mm.activity.home.activity_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.home.DetailsActivity;
import com.renmevia.mm.activity.live.CourseH5Activity;
import com.renmevia.mm.adapter.DefaultFragmentAdapter;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.DryBean;
import com.renmevia.mm.bean.MultipleItem;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;
import com.renmevia.mm.widget.ObserverManager;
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

public class SearchResultFragment  extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private View  view;
    private Context  context;
    private PullRefreshLayout root;
    private BaseHeaderView header;
    private BaseFooterView footer;
    private LRecyclerView lrecycleview;
    private ImageView iv_no_result;
    private List<DryBean.ListBean> dryList;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private DefaultFragmentAdapter adapter;
    private String versionName;
    private String keyword;
    private String case_news;
    /**
     * Next page loadMore will request. Page 1 always comes from initData, so this restarts at 2
     * there and on refresh and rises by one after each status-200 page (2, then 3, then 4).
     */
    private int page = 2;
    /**
     * True while more pages may exist: set false when a later page answers status 500, and back to
     * true on refresh or on a successful page.
     */
    public boolean scroll_flag = true;
    private MultipleItem multipleItem;
    /**
     * Holds one MultipleItem per entry of dryList, in the same order, built from that entry's
     * style parsed as an int.
     */
    private List<MultipleItem> multiltemlist = new ArrayList<>();
    /**
     * Set by the activity through getFlag and sent inside the ext parameter of the first-page
     * request.
     */
    private String flag;

    /**
     * Keeps the given context for the layout manager, the divider, the adapter, the version lookup
     * and the intents started on item clicks.
     */
    public SearchResultFragment(Context context) {
        this.context = context;
    }

    /**
     * Only stores the values; nothing is requested until initData runs, so these must be set
     * before the fragment attaches or before initData is called.
     */
    public void getKeyword(String keyword,String case_news){
        this.keyword = keyword;
        this.case_news = case_news;
    }

    public void getFlag(String flag){
        this.flag = flag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_result,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must come first, because initData's response handling writes to the views it
        // binds.
        initView();
        initData();
    }

    private void initView() {
        iv_no_result = (ImageView) view.findViewById(R.id.iv_no_result);
        lrecycleview = (LRecyclerView) view.findViewById(R.id.lrecycleview);
        header = (BaseHeaderView) view.findViewById(R.id.header);
        footer = (BaseFooterView) view.findViewById(R.id.footer);
        lrecycleview.setLayoutManager(new LinearLayoutManager(context));
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
        DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.home_divider_height)
                .setColorResource(R.color.color_f8)
                .build();

        lrecycleview.addItemDecoration(divider);
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {

        // After a 1 s delay, both lists and the adapter (when an earlier status-200 load built one)
        // are emptied before page 1 is requested again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dryList != null && dryList.size() > 0) {
                    dryList.clear();
                }
                if (multiltemlist != null && multiltemlist.size() > 0){
                    multiltemlist.clear();
                }
                if (adapter != null) {
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                // initData only sends the request; its response arrives later, so the header stops
                // refreshing before the new first page is shown.
                initData();
                page = 2;
                scroll_flag = true;
                header.stopRefresh();
                ObserverManager.getInstance().notifyObserver(GlobalConstant.index);
            }
        },1000);

    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {

        // After an 800 ms delay, loadMore requests the current page. stopLoad is called from its
        // failure callback and from the status-200 and status-500 branches of getData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                loadMore();
            }
        },800);
    }

    private void loadMore() {
        Map<String,String> map = new HashMap<>();
        map.put("keyword",keyword);
        map.put("page",page+"");
        map.put("type",case_news);
        // version and referer are added to the map returned by mapSort, so only keyword, page and
        // type pass through it.
        Map<String, String> mapsort = GlobalConstant.mapSort(map);
        mapsort.put("version",versionName);
        mapsort.put("referer","android");
        Call<String> call = Api.getInstance().service.call_1("index", "getsearch.php", mapsort);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                footer.stopLoad();
                setToast("网络请求失败");
            }
        });
    }

    public void initData() {

        versionName = NormalUtils.getVersionName(context);
        // Reset to 2 because this call always fetches page 1, so the next loadMore continues with
        // page 2.
        page = 2;
        Map<String,String> map = new HashMap<>();
        map.put("keyword",keyword);
        map.put("page","1");
        map.put("type",case_news);
        Map<String, String> mapsort = GlobalConstant.mapSort(map);
        mapsort.put("version",versionName);
        mapsort.put("referer","android");
        // "ext" carries the user id (0 when not logged in) and the flag
        if(TextUtils.isEmpty(GlobalConstant.USER_ID)){
            mapsort.put("ext","0#*#"+flag);
        }else{
            mapsort.put("ext",GlobalConstant.USER_ID+"#*#"+flag);
        }
        Call<String> call =Api.getInstance().service.call_1("index", "getsearch.php", mapsort);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("TAG","res--->"+response.body());
                progressJson(response.body(),1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Case 2 appends to dryList and refreshes adapter and mLRecyclerViewAdapter, which only a
     * status-200 first-page load in loadData creates.
     */
    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag){
            case 1:
                loadData(body);
                break;
            case 2:
                DryBean dryBean = new Gson().fromJson(body, DryBean.class);
                Log.e("TAG","加载更多--->"+body);
                int status = dryBean.getStatus();
                if (status == 200){
                    List<DryBean.ListBean> dryBeanList = dryBean.getList();
                    // New entries go into dryList and a matching MultipleItem into multiltemlist,
                    // keeping both lists the same length and order; for example, 10 shown items
                    // plus a page of 5 give 15 in each.
                    for (int i = 0; i < dryBeanList.size(); i++) {
                       dryList.add(dryBeanList.get(i));
                    }
                    for (int i = 0; i < dryBeanList.size(); i++) {
                        String style = dryBeanList.get(i).getStyle();
                        int sty = Integer.parseInt(style);
                        MultipleItem multipleItem = new MultipleItem(sty);
                        multiltemlist.add(multipleItem);
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(multiltemlist);
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // Only a status-200 page advances page, so a status-500 reply or a failed
                    // request leaves the same page to be asked for next time.
                    page++;
                    scroll_flag = true;
                }else if (status == 500){
                    setToast("没有更多数据了");
                    scroll_flag = false;
                    footer.stopLoad();
                    if (mLRecyclerViewAdapter != null) {
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    private void loadData(String body) {
        Log.e("TAG","搜索结果--->"+body);
        DryBean dryBean = new Gson().fromJson(body, DryBean.class);
        int status = dryBean.getStatus();
        String errmsg = dryBean.getErrmsg();
        // A status-200 reply replaces dryList with the response's list and rebuilds multiltemlist
        // from it, then wraps them in freshly built adapters, so nothing from an earlier search
        // remains.
        if (status == 200){
            iv_no_result.setVisibility(View.GONE);
            if (dryList != null){
                dryList.clear();
            }
            dryList = dryBean.getList();

            if (multiltemlist != null){
                multiltemlist.clear();
            }
            for (int i = 0; i < dryList.size(); i++) {
                String style = dryList.get(i).getStyle();
                // style must be a numeric string, since parseInt throws NumberFormatException
                // otherwise; for example, "6" gives MultipleItem(6).
                int sty = Integer.parseInt(style);
                multipleItem = new MultipleItem(sty);
                multiltemlist.add(multipleItem);
            }
            adapter = new DefaultFragmentAdapter(context,dryList);
            adapter.setDataList(multiltemlist);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lrecycleview.setAdapter(mLRecyclerViewAdapter);

            // The list's own pull-refresh and load-more are switched off, and refresh and paging
            // come from the header and footer listeners set in initView.
            lrecycleview.setPullRefreshEnabled(false);
            lrecycleview.setLoadMoreEnabled(false);

            mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    String newsid = dryList.get(position).getNewsid();
                    String type = dryList.get(position).getType();
                    String title = dryList.get(position).getTitle();

                    // Style "8" items open nothing. Type "1" opens DetailsActivity, with case "1"
                    // and course "4" for style "6", and "0" and "0" otherwise. Type "2" opens
                    // CourseH5Activity with course "3" and the title, and any other type does
                    // nothing.
                    String style = dryList.get(position).getStyle();
                    if (!"8".equals(style)){
                        if ("1".equals(type)){
                            Intent intent = new Intent(context, DetailsActivity.class);
                            intent.putExtra("id",newsid);
                            if ("6".equals(style)){
                                intent.putExtra("case","1");
                                intent.putExtra("course","4");
                            }else{
                                intent.putExtra("case","0");
                                intent.putExtra("course","0");
                            }
                            startActivity(intent);
                        }else if ("2".equals(type)){
                            Intent intent = new Intent(context, CourseH5Activity.class);
                            intent.putExtra("id",newsid);
                            intent.putExtra("course","3");
                            intent.putExtra("title",title);
                            startActivity(intent);
                        }
                    }

                }
            });
        }else if (status == 500){
            // Status 500 on the first page means no results: the empty-state image is shown, both
            // lists are emptied, any adapters built earlier are refreshed, and the server's errmsg
            // is shown as a toast.
            iv_no_result.setVisibility(View.VISIBLE);
            if (dryList != null){
                dryList.clear();
            }
            dryList = dryBean.getList();
            if (multiltemlist != null){
                multiltemlist.clear();
            }
            if (adapter != null && mLRecyclerViewAdapter != null){
                adapter.notifyDataSetChanged();
                adapter.setDataList(multiltemlist);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
            setToast(errmsg);
        }
    }

}
