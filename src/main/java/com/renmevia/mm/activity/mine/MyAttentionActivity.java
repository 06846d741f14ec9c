/*
 * Shows the signed-in user's fans (tag "1") or the users they follow (any other tag) in a paged
 * list, and lets them follow back or unfollow from a row. getDataFromNet fetches page 1, loadMore
 * fetches later pages, and delNet sends a follow or unfollow request. Each response is handed to
 * progressJson with a type code: 1 for page 1, 2 for later pages, 3 for follow changes. These
 * codes match the branches of getData. The fields list, adapter, page and pos are shared by these
 * paths. page counts on from 2, and pos carries the tapped row from the listener to the follow
 * response.
 */
package com.renmevia.mm.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.case_.CaseActivity;
import com.renmevia.mm.adapter.MyAttentionAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.AttentionBean;
import com.renmevia.mm.bean.MyAttentionBean;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.view.LoadingLayout;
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

/**
 * 我的关注 / 我的粉丝
 */
public class MyAttentionActivity extends BaseActivity implements BaseFooterView.OnLoadListener, BaseHeaderView.OnRefreshListener {
    /**
     * The pull-down header fires onRefresh and the pull-up footer fires onLoad; both listeners are
     * registered in initData.
     */
    private BaseHeaderView header;
    private BaseFooterView footer;
    private LRecyclerView lrecycleview;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;//包装后的RecyclerView配适器
    private MyAttentionAdapter adapter;
    /**
     * Rows on screen: replaced by loadData, grown by load-more and edited or shortened by follow
     * responses.
     */
    private List<MyAttentionBean.ListBean> list;
    /**
     * Next page for loadMore. It starts at 2 because getDataFromNet always asks for page 1, and it
     * only rises after a successful load-more. For example, after page 1 and two good loads it is
     * 4; refresh sets it back to 2.
     */
    private int page = 2;
    public boolean scroll_flag = true;
    /**
     * Only "1" selects fans; null or any other value is handled as following.
     */
    private String tag;//判断是我的关注还是我的粉丝
    /**
     * Index of the row whose follow button was tapped; read by delNet and by the type-3 branch of
     * getData.
     */
    private int pos;
    private LoadingLayout progress_wheel;
    private TextView tv_no_dynamic;
    private PullRefreshLayout root;
    /**
     * Endpoint name chosen by delNet for the current follow request.
     */
    private String params_can;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
    }

    @Override
    protected void initView() {
        tag = getIntent().getStringExtra("tag");


        if ("1".equals(tag)) {
            isShowTitle("我的粉丝", 3);
        } else {
            isShowTitle("我的关注", 3);
        }
        tv_no_dynamic = (TextView) findViewById(R.id.tv_no_dynamic);
        header = (BaseHeaderView) findViewById(R.id.header);//下拉刷新
        footer = (BaseFooterView) findViewById(R.id.footer);//上拉加载更多
        lrecycleview = (LRecyclerView) findViewById(R.id.lrecycleview);
        root = (PullRefreshLayout) findViewById(R.id.root);

        progress_wheel = (LoadingLayout) findViewById(R.id.progress_wheel_1);
        // The loading view stays until getData shows content or a page-1 failure shows the retry
        // state.
        progress_wheel.showLoading();
    }


    @Override
    public void initData() {
        super.initData();

        lrecycleview.setLayoutManager(new LinearLayoutManager(this));//设置线性布局管理器

        // The first page is requested before the pull listeners exist, so a pull cannot start
        // before the initial load has been sent.
        getDataFromNet();

        //下拉刷新的监听
        header.setOnRefreshListener(this);
        //上拉加载更多的监听
        footer.setOnLoadListener(this);


    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //下拉刷新的回调
    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // After a 1 s delay on this thread's looper, the list and adapter are emptied and page 1
        // is requested again.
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

                // These steps run right after the request is enqueued, not when it returns, so the
                // spinner stops before the new rows arrive.
                page = 2;
                scroll_flag = true;
                header.stopRefresh();
            }
        }, 1000);
    }

    //上拉加载更多的回调
    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // The 800 ms delay lets the footer show its loading state before the request is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 800);
    }

    //加载更多
    private void loadMore() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", GlobalConstant.USER_ID);
        // Uses the current page; the increment happens only in getData after status 200.
        map.put("page", page + "");
        if ("1".equals(tag)) {
            // type is "1" for fans and "2" for following; getDataFromNet builds the same map.
            map.put("type", "1");
        } else {
            map.put("type", "2");
        }
        // version and referer are put into the map returned by mapSort, after it runs, so they are
        // not part of its input.
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        Call<String> call = Api.getInstance().service.call_1("user", "myaction.php", hashMap);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);
                // page is left unchanged on failure, so the next pull asks for the same page
                // again.
                footer.stopLoad();
            }
        });
    }

    //远程拿数据
    private void getDataFromNet() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("page", "1");
        if ("1".equals(tag)) {
            map.put("type", "1");
        } else {
            map.put("type", "2");
        }

        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        Call<String> listCall = Api.getInstance().service.call_1("user", "myaction.php", hashMap);
        listCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Type 1 makes getData rebuild the whole list from this body.
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);
                // On failure the retry view is shown, and tapping it repeats this same page-1
                // request.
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

    @Override
    public void getData(String body, int type) {
        super.getData(body, type);

        // Content is shown for every type, including load-more and follow responses.
        progress_wheel.showContent();
        switch (type) {
            case 1://我的关注和我的粉丝
                Log.e("TAG", "我的关注和我的粉丝--->" + body);
                Gson gson = new Gson();
                MyAttentionBean myAttentionBean = gson.fromJson(body, MyAttentionBean.class);
                int status = myAttentionBean.getStatus();
                if (status == 200) {
                    loadData(myAttentionBean);
                    tv_no_dynamic.setVisibility(View.GONE);
                } else if (status == 500) {
                    // Status 500 still calls loadData, so the adapter is rebuilt with whatever
                    // list the body holds. The empty message is set only for tag "1" or "2"; other
                    // tags keep the layout's text.
                    loadData(myAttentionBean);
                    tv_no_dynamic.setVisibility(View.VISIBLE);
                    if ("1".equals(tag)) {
                        tv_no_dynamic.setText("还没有粉丝");
                    } else if ("2".equals(tag)) {
                        tv_no_dynamic.setText("还没有关注");
                    }
                }
                break;

            case 2://加载更多下一页数据
                Log.e("TAG", "加载更多--->" + body);
                Gson g = new Gson();
                MyAttentionBean attentionBean = g.fromJson(body, MyAttentionBean.class);
                int status1 = attentionBean.getStatus();
                if (status1 == 200) {
                    List<MyAttentionBean.ListBean> listBeen = attentionBean.getList();

                    // New rows are appended to the existing list, so rows already on screen keep
                    // their positions.
                    for (int i = 0; i < listBeen.size(); i++) {
                        list.add(listBeen.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(list);
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    page++;
                    scroll_flag = true;
                } else if (status1 == 500) {
                    setToast("没有更多数据了");
                    scroll_flag = false;
                    footer.stopLoad();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }


                break;

            case 3://取消关注
                Log.e("TAG", "取消关注--->" + body);
                Gson gson1 = new Gson();
                AttentionBean attBean = gson1.fromJson(body, AttentionBean.class);
                int status2 = attBean.getStatus();
                String errmsg = attBean.getErrmsg();
                if (status2 == 200) {
                    List<AttentionBean.ListBean> listBeens = attBean.getList();
                    // Only the first element of the response list is read; its isfriend drives the
                    // row update.
                    AttentionBean.ListBean listBean = listBeens.get(0);
                    int isfriend = listBean.getIsfriend();//加关注或取消关注返回
                    // In fans mode the row stays in place and only its ishf flag flips: "0" when
                    // isfriend is 1, otherwise "1".
                    if ("1".equals(tag)) {
                        //判断我的粉丝的加关注或者取消关注
                        if (isfriend == 1) {
                            list.get(pos).setIshf("0");
                            adapter.notifyDataSetChanged();
                        } else {
                            list.get(pos).setIshf("1");
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        //删除我的关注
                        adapter.getDataList().remove(pos);

                        adapter.notifyItemRemoved(pos);
                        // The rows after the removed one are rebound so their positions are
                        // current. For example, with 5 rows and pos 2, the size becomes 4 and rows
                        // 2–3 are refreshed. If pos 4 is removed, pos equals the new size and
                        // nothing is refreshed.
                        if (pos != adapter.getDataList().size()) {
                            adapter.notifyItemRangeChanged(pos, adapter.getDataList().size() - pos);
                        }
                    }

                } else if (status2 == 500) {
                    setToast(errmsg);
                }
                break;
            default:
                break;
        }
    }

    //清单项目数据
    private void loadData(MyAttentionBean myAttentionBean) {

        // Each call replaces both list and adapter, so refresh and page-1 retries start from a
        // fresh adapter.
        list = myAttentionBean.getList();
        adapter = new MyAttentionAdapter(this, tag);
        adapter.setDataList(list);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        // LRecyclerView's own refresh and load-more are turned off; paging is driven by the
        // PullRefreshLayout header and footer.
        lrecycleview.setPullRefreshEnabled(false);
        lrecycleview.setLoadMoreEnabled(false);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as an index into list.
                String cid = list.get(position).getUid();
                String ishf = list.get(position).getIshf();

                GlobalConstant.user_id_tag = cid;
                Intent intent = new Intent(MyAttentionActivity.this, CaseActivity.class);
                intent.putExtra("fid", cid);
                // isgz is "1" whenever ishf is "1". Otherwise a fan row sends "0", and a following
                // row sends "1".
                if ("1".equals(ishf)) {
                    intent.putExtra("isgz", "1");//已经关注了
                } else {
                    if ("1".equals(tag)) {
                        intent.putExtra("isgz", "0");//粉丝未关注
                    } else {
                        intent.putExtra("isgz", "1");//关注里面当然是已经关注了
                    }
                }
                startActivity(intent);

            }
        });

        adapter.setDelAttentionListener(new MyAttentionAdapter.DelAttentionListener() {
            @Override
            public void delAttentListener(int position) {
                // pos is stored before any dialog or request, because delNet reads the row's ishf
                // through it.
                pos = position;
                String cid = list.get(position).getUid();
                if ("1".equals(tag)) {
                    // A fan the user does not follow back is followed at once; every other case
                    // asks for confirmation first.
                    if (list.get(position).getIshf().equals("0")) {
                        delNet(cid);
                    } else {
                        isDelDialog(cid);
                    }
                } else {
                    isDelDialog(cid);
                }


            }
        });
    }

    private void isDelDialog(final String cid) {
        View v = View.inflate(this, R.layout.apk_updata_info_dialog, null);
        // The dialog is shown before its window content is replaced, so the custom view takes the
        // place of the layout AlertDialog installs when it is shown.
        final Dialog dialog1 = new AlertDialog.Builder(this, R.style.dialog).create();
        dialog1.show();
        setDialogWindowAttr(dialog1);
        dialog1.getWindow().setContentView(v);

        TextView install_apk_cancel = (TextView) v.findViewById(R.id.install_apk_cancel);
        TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);
        TextView tv_updata_code = (TextView) v.findViewById(R.id.tv_updata_code);
        // The dialog layout is reused here; only its message text is changed to the unfollow
        // prompt.
        tv_updata_code.setText("是否取消关注");
        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is enqueued before dismissing; the row changes only when the
                // response arrives.
                delNet(cid);
                dialog1.dismiss();
            }
        });
    }

    private void delNet(final String cid) {
        // ishf is read from the row at pos when this call is made, so it reflects any toggle
        // already applied.
        String ishf = list.get(pos).getIshf();

        // In fans mode the endpoint follows the row's state: delfollow.php when ishf is "1",
        // otherwise addfollow.php. Following mode always uses delfollow.php.
        if ("1".equals(tag)) {
            if ("1".equals(ishf)) {
                params_can = "delfollow.php";
            } else {
                params_can = "addfollow.php";
            }

        } else {
            params_can = "delfollow.php";
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("fuid", cid);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        Log.e("TAG", "params--->" + params_can);
        Call<String> call = Api.getInstance().service.call_1("user", params_can, hashMap);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The row is looked up again by uid, since a later tap may have moved pos on or a
                // removal shifted the rows. The 3 matches the unfollow branch of getData.
                int idx = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(cid, list.get(i).getUid())) {
                        idx = i;
                        break;
                    }
                }
                if (idx >= 0) {
                    pos = idx;
                    progressJson(response.body(), 3);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure the failure is only logged, and the row and pos stay as they were.
                Log.e("TAG", "失败原因--->" + t);
            }
        });
    }


    /**
     * Centres the dialog window and sets its width to 280 dp, converted to pixels by
     * DensityUtil.dip2px.
     */
    public void setDialogWindowAttr(Dialog dlg) {

        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtil.dip2px(this, 280.0F);
        dlg.getWindow().setAttributes(lp);

    }


}
