/*
 * Lists the case articles for the id passed to getTid. Once the activity is created, the views are
 * found and page 1 of the case list is requested with that id as cid. The reply reaches getData
 * with tag 1. On status 200, loadData shows the articles in a ListView through CaseArticleAdapter
 * and opens DetailsActivity when a row is tapped. The Context given to the constructor is used
 * throughout, for the version name, the layout manager, the adapter and the intents.
 */
package com.renmevia.mm.activity.case_.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.home.DetailsActivity;
import com.renmevia.mm.adapter.ArticleAdapter;
import com.renmevia.mm.adapter.CaseArticleAdapter;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.PersonColumnBean;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleFragment extends BaseFragment {
    private LRecyclerView lrecycleview;
    private View view;
    private String tid;
    private ListView lv_case;
    private String versionName;
    private Context context=null;
    private List<PersonColumnBean.ListBean> list;
    private ArticleAdapter adapter;
    private CaseArticleAdapter caseArticleAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;


    /**
     * A setter despite its name. It stores the id that getDataFromNet sends as cid, so it must be
     * called before onActivityCreated runs.
     */
    public void getTid(String tid) {
        this.tid = tid;

    }

    public ArticleFragment(Context context) {
        this.context=context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_article, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //控件的初始化
        initView();
        //数据的初始化
        initData();
    }
    private void initView() {
        lrecycleview = view.findViewById(R.id.lrecycleview);
        lv_case = view.findViewById(R.id.lv_case);
    }

    private void initData() {
        versionName = NormalUtils.getVersionName(context);
        lrecycleview.setLayoutManager(new LinearLayoutManager(context));
        getDataFromNet();

    }

    /**
     * Requests page 1 of the case list for tid. The reply is passed to progressJson with tag 1; a
     * failure is only logged.
     */
    private void getDataFromNet() {
        Map<String, String> map = new HashMap<>();
        map.put("cid",tid);
        map.put("page","1");
        Map<String, String> stringMap = GlobalConstant.mapSort(map);
        stringMap.put("version", versionName);
        stringMap.put("referer", "android");
        Api.getInstance()
                .service
                .call_1("info", "getcaselist.php", stringMap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("TAG", "res--->" + response.body());
                        progressJson(response.body(),1);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "失败原因--->" + t);

                    }
                });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag) {
            case 1:
                Log.e("TAG", "专栏文章--->" + body);
                PersonColumnBean personColumnBean = new Gson().fromJson(body, PersonColumnBean.class);
                int status = personColumnBean.getStatus();
                // Only status 200 fills the list. Any other status leaves the screen as it was.
                if (status == 200) {
                    list = personColumnBean.getList();
                    loadData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the articles in lv_case, not in lrecycleview, which only ever gets a layout manager.
     * After the adapter is set, the ListView's height is adjusted by
     * setListViewHeightBasedOnChildren. A tap opens DetailsActivity with the tapped article's
     * newsid, indexed directly by the row position, plus fixed course and case extras.
     */
    private void loadData() {
        caseArticleAdapter = new CaseArticleAdapter(context, list);
        lv_case.setAdapter(caseArticleAdapter);
        setListViewHeightBasedOnChildren(lv_case);

        lv_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String newsid = list.get(position).getNewsid();
                Intent intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("id", newsid);
                intent.putExtra("course", "4");
                intent.putExtra("case", "1");
                startActivity(intent);
            }
        });
    }
}
