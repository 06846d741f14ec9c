/*
 * Shows another user's profile page. The page has a list of that user's posts, a header view with
 * their profile and follow button, and a title bar that appears once the list is scrolled far
 * enough. The first load always asks the "tie"/"mytie.php" endpoint for page 1 and builds the
 * adapters, CaseHeader and scroll listener from scratch. Pull-to-refresh repeats that load, and
 * load-more appends later pages to the same list_news object. Follow and unfollow go through the
 * "user" endpoint, and the reply updates isgz, the two follow labels and the fan count together.
 */
package com.renmevia.mm.activity.case_;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.community.DynamicDetailsActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.adapter.CommunityChildFragmentAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.AttentionBean;
import com.renmevia.mm.bean.CommunityBean;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.CaseHeader;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.view.LockFooterView;
import com.renmevia.mm.view.LockHeaderView;
import com.renmevia.mm.view.ShareSelectWindow;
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
 * 个人主页
 */

public class CaseActivity extends BaseActivity implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private PullRefreshLayout root;
    private RelativeLayout rl_case_title;
    private TextView tv_name;
    private TextView tv_attentione;
    private ImageView iv_title_bg;
    private ImageView iv_case_back;
    private TextView tv_no_dynamic;
    private ImageView iv_case_chat;
    private LRecyclerView lrecycleview;
    private LockHeaderView header;
    private LockFooterView footer;
    private LoadingLayout progress_wheel;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Next page for loadMore to request. It starts at 2 because the first load always fetches page
     * 1. It is reset to 2 on refresh and raised by one after each page is appended.
     */
    private int page = 2;
    /**
     * Set false when load-more gets status 500, and set true after a refresh, a retry or an
     * appended page.
     */
    private boolean scroll_flag = true;
    /**
     * Endpoint file name for the pending follow request, either "addfollow.php" or
     * "delfollow.php".
     */
    private String temp_http;
    private String uid;
    /**
     * fid comes from the "fid" extra and names whose profile is shown; tag comes from the "isgz"
     * extra.
     */
    private String fid,tag;
    private String name;
    private String nickname;
    private int isfriend;
    private CommunityChildFragmentAdapter adapter;
    /**
     * Replaced by each page-1 response and grown in place by progressMore. Item clicks index into
     * the same object.
     */
    private List<CommunityBean.ListBean> list_news;
    private CaseHeader caseHeader;
    /**
     * Follow state, judged by the labels it selects: 0 shows the follow label, 1 the followed
     * label, 2 the mutual label. It is set by CaseHeader's callback and by progressJson.
     */
    private int isgz;
    /**
     * Always 0 and only passed where haHeader is false, so it never changes the computed offset.
     */
    private int mRecyclerHeaderBannerHeight;
    private int mRelViewHeight;
    private String is_gz;
    /**
     * Kept so titleAlphe can remove the previous listener before adding a new one, since every
     * page-1 load rebuilds the list.
     */
    private RecyclerView.OnScrollListener titleScrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before setContentView so that it applies to the inflated layout.
        super.onCreate(null);
        setTheme(R.style.MainTheme);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_case);
        isShowTitle("", View.GONE);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    public void initView() {
        // The "fid" extra is required, because fid.equals below is called on it directly.
        Intent intent = getIntent();
        fid = intent.getStringExtra("fid");
        tag = intent.getStringExtra("isgz");
        root = (PullRefreshLayout) findViewById(R.id.root);
        rl_case_title = (RelativeLayout) findViewById(R.id.rl_case_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_attentione = (TextView) findViewById(R.id.tv_attentione);
        iv_title_bg = (ImageView) findViewById(R.id.iv_title_bg);
        iv_case_back = (ImageView) findViewById(R.id.iv_case_back);
        tv_no_dynamic = (TextView) findViewById(R.id.tv_no_dynamic);
        iv_case_chat = (ImageView) findViewById(R.id.iv_case_chat);
        lrecycleview = (LRecyclerView) findViewById(R.id.lrecycleview);
        header = (LockHeaderView) findViewById(R.id.header);
        footer = (LockFooterView) findViewById(R.id.footer);
        progress_wheel= (LoadingLayout) findViewById(R.id.progress_wheel_1);
        lrecycleview.setLayoutManager(new LinearLayoutManager(this));
        // The title background starts fully transparent; the scroll listener later sets it to 1
        // once past the threshold.
        iv_title_bg.setAlpha(0);
        // The chat button is hidden when the profile belongs to the logged-in user.
        if (fid.equals(GlobalConstant.USER_ID)) {
            iv_case_chat.setVisibility(View.GONE);
        } else {
            iv_case_chat.setVisibility(View.VISIBLE);
        }
    }
 /**
         * 滑动的距离
         *
         * @param haHeader 是否有头部高度
         * @param HeaderId 头部高度
         * */
    private int getScollYHeight(boolean haHeader, int HeaderId) {

        LinearLayoutManager layoutManager = (LinearLayoutManager) lrecycleview.getLayoutManager();

        // Estimates the scroll offset by assuming every row is as tall as the first visible one:
        // position × itemHeight minus that view's top, which is negative when it is partly
        // scrolled off. Example: position 3, height 400, top −150 gives 3×400+150 = 1350, plus
        // HeaderId when haHeader is true.
        int position = layoutManager.findFirstVisibleItemPosition();

        View firstVisiableChildView = layoutManager.findViewByPosition(position);

        int itemHeight = firstVisiableChildView.getHeight();

        Log.e("TAG","itemheith--->"+itemHeight);

        if (haHeader) {

            return (position) * itemHeight + HeaderId - firstVisiableChildView.getTop();

        } else {
            return (position) * itemHeight - firstVisiableChildView.getTop();
        }
    }
    @Override
    public void initData() {
        // The first fetch is enqueued before the refresh and load listeners are attached; both
        // only react to gestures on the header and footer views.
        getDynamicFromNet();
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // Waits 1 s so the refresh header stays visible, then clears the list and adapter and
        // refetches page 1. getDynamicFromNet is asynchronous, so stopRefresh runs before the new
        // data arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // list_news is still null if no page-1 response has succeeded yet.
                if (list_news != null && list_news.size() > 0) {
                    list_news.clear();
                }
                if (adapter != null) {
                    adapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                getDynamicFromNet();
                // Safe to reset after enqueuing, because the page-1 request uses a literal "1" and
                // not this field.
                page = 2;
                scroll_flag = true;
                header.stopRefresh();
            }
        }, 1000);//展示1s的头部刷新状态
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 800 ms after the footer triggers so that the loading footer is shown first.
                loadMore();
            }
        }, 800);

    }

    private void loadMore() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("fid", fid);
        map.put("page", page + "");
        // "version" and "referer" are added after mapSort, so they are not part of the map that
        // mapSort received.
        Map<String, String> mapSort = GlobalConstant.mapSort(map);
        mapSort.put("version", NormalUtils.getVersionName(this));
        mapSort.put("referer", "android");
        Api.getInstance().service.call_1("tie", "mytie.php", mapSort).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressMore(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);
                footer.stopLoad();
                progress_wheel.showState();
                // A retry tap reloads from page 1 rather than repeating this page, and it resets
                // paging to match.
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progress_wheel.showLoading();
                        getDynamicFromNet();
                        page = 2;
                        scroll_flag = true;
                    }
                });
            }
        });
    }



    /**
     * 解析加载更多
     */
    private void progressMore(String json) {
        Log.e("TAG", "个人动态--->" + json);
        // Empty or malformed JSON is ignored. Statuses other than 200 and 500 are also ignored.
        if (!TextUtils.isEmpty(json) && NormalUtils.isGoodJson(json)) {
            CommunityBean communityBean = new Gson().fromJson(json, CommunityBean.class);
            int status = communityBean.getStatus();
            if (status == 200) {
                List<CommunityBean.ListBean> listBeen = communityBean.getList();
                // Appends in place to list_news, so that list must already exist from a successful
                // page-1 load. Example: a successful page 2 leaves page at 3.
                for (int i = 0; i < listBeen.size(); i++) {
                    list_news.add(listBeen.get(i));
                }
                adapter.notifyDataSetChanged();
                adapter.setDataList(list_news);
                footer.stopLoad();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                page++;
                scroll_flag = true;
            } else if (status == 500) {
                progress_wheel.showContent();
                setToast("没有更多数据了");
                scroll_flag = false;
                footer.stopLoad();
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 从网络获取个人动态
     */
    private void getDynamicFromNet() {
        Log.e("TAG", "用户动态--->");
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("fid", fid);
        map.put("page", "1");
        Map<String, String> mapSort = GlobalConstant.mapSort(map);
        mapSort.put("version", NormalUtils.getVersionName(this));
        mapSort.put("referer", "android");
        // Always requests page 1. On failure the loading layout shows its state view, and a tap
        // retries this same call.
        Api.getInstance().service.call_1("tie", "mytie.php", mapSort).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDynamic(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);
                progress_wheel.showState();
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progress_wheel.showLoading();
                        getDynamicFromNet();
                    }
                });
            }
        });
    }

    private void progressDynamic(String json) {
        Log.e("TAG", "个人动态--->" + json);
        if (!TextUtils.isEmpty(json) && NormalUtils.isGoodJson(json)) {
            CommunityBean communityBean = new Gson().fromJson(json, CommunityBean.class);
            int status = communityBean.getStatus();
            // Both 200 and 500 rebuild the list from the response; only 500 also shows the "no
            // posts" text.
            if (status == 200) {
                list_news = communityBean.getList();
                progress_wheel.showContent();
                setDynamicData(list_news);
                tv_no_dynamic.setVisibility(View.GONE);
            } else if (status == 500) {
                progress_wheel.showContent();
                list_news = communityBean.getList();
                setDynamicData(list_news);
                tv_no_dynamic.setText("还没有任何动态");
                tv_no_dynamic.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on every page-1 load, so the adapter, its wrapper and CaseHeader are all recreated each
     * time, including after a refresh.
     */
    private void setDynamicData(List<CommunityBean.ListBean> list_news) {
        adapter = new CommunityChildFragmentAdapter(this, 2, list_news);
        adapter.setDataList(list_news);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        // Stores fid in a static field before the CaseHeader is constructed.
        GlobalConstant.user_id_tag = fid;
        caseHeader = new CaseHeader(this);
        mLRecyclerViewAdapter.addHeaderView(caseHeader);

        // LRecyclerView's own pull and load features are turned off; the surrounding
        // PullRefreshLayout header and footer drive them instead.
        lrecycleview.setPullRefreshEnabled(false);
        lrecycleview.setLoadMoreEnabled(false);
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.course_ware_divider_padding)
                .setColorResource(R.color.color_f5)
                .build();
        // Prevents repeated calls from stacking one more divider each time.
        if (lrecycleview.getItemDecorationCount() == 0) {
            lrecycleview.addItemDecoration(divider);
        }
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads from the list_news parameter, which is the same object progressMore later
                // appends to, so items added by load-more can be clicked too.
                String tieid = list_news.get(position).getTieid();
                int islike = list_news.get(position).getIslike();
                String comments = list_news.get(position).getComments();
                String likes = list_news.get(position).getLikes();
                Intent intent = new Intent(CaseActivity.this, DynamicDetailsActivity.class);
                intent.putExtra("nid",tieid);
                intent.putExtra("islike", islike + "");
                intent.putExtra("comments", comments);
                intent.putExtra("likes", likes);
                intent.putExtra("maodian", "1");
                startActivity(intent);
            }
        });
        adapter.setOnAlertDialogListener(new CommunityChildFragmentAdapter.AlertDialogListener() {
            @Override
            public void onAlertDialogListener(String tieid) {
                share(tieid);
            }
        });
        // Replaces any earlier scroll listener with one bound to the new caseHeader.
        titleAlphe();
        caseHeader.setOnAttentionListener(new CaseHeader.AttentionListenre() {
            @Override
            public void attentionListener() {
                // Same rule as the title-bar button: state 0 follows at once, and any other state
                // asks for confirmation before unfollowing.
                if (isgz == 0) {
                    temp_http = "addfollow.php";
                    addAttention(temp_http);
                } else {
                    temp_http = "delfollow.php";
                    alertDelAttention(temp_http);
                }
            }
        });
        caseHeader.setOnCallBackListenre(new CaseHeader.CallBackListenre() {
            @Override
            public void callListenre(int gz) {
                // This callback is how isgz gets its initial value from the profile data.
                isgz = gz;
                Log.e("TAG","isgz--->"+isgz);
            }
        });
    }

    private void titleAlphe() {

        mRelViewHeight = rl_case_title.getHeight();
        mRecyclerHeaderBannerHeight = 0;
        Log.e("TAG","获取值--->1");
        if (titleScrollListener != null) {
            lrecycleview.removeOnScrollListener(titleScrollListener);
        }
        titleScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Offsets of 700 px or less are snapped to 0, and anything above is already at
                // least baseHeight. The bar therefore switches rather than fades: at 650 alpha is
                // 0 and the name and button are hidden; at 701 alpha is 1 and both are shown.
                int scollYHeight = getScollYHeight(false, mRecyclerHeaderBannerHeight);
                scollYHeight = scollYHeight > 700 ? scollYHeight : 0;
                int baseHeight = 700;
                float alpha;
                if(scollYHeight >= baseHeight) {
                    alpha = 1.0f;
                    tv_attentione.setVisibility(View.VISIBLE);
                    tv_name.setVisibility(View.VISIBLE);
                }else {
                    alpha = scollYHeight / (baseHeight*1.0f);
                    tv_attentione.setVisibility(View.GONE);
                    tv_name.setVisibility(View.GONE);
                }
                iv_title_bg.setAlpha(alpha);
                // The name and follow label are rewritten on every scroll event, so they pick up
                // changes that progressJson made to isgz or the header.
                tv_name.setText(caseHeader.nickname);
                if (isgz == 0) {
                    tv_attentione.setText("关 注");
                    tv_attentione.setTextColor(Color.parseColor("#ffffff"));
                    tv_attentione.setBackgroundResource(R.drawable.attention);
                } else if (isgz == 1) {
                    tv_attentione.setText("已关注");
                    tv_attentione.setTextColor(Color.parseColor("#bcbcbc"));
                    tv_attentione.setBackgroundResource(R.drawable.attention);
                } else if (isgz == 2) {
                    tv_attentione.setText("互相关注");
                    tv_attentione.setTextColor(Color.parseColor("#bcbcbc"));
                    tv_attentione.setBackgroundResource(R.drawable.attention);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        lrecycleview.addOnScrollListener(titleScrollListener);
    }
    public void share( String tieid) {
        // Opens the share popup for one post, anchored at the bottom centre of the list.
        ShareSelectWindow menuWindow = new ShareSelectWindow(this,tieid,"7","0","1","7");
        menuWindow.showAtLocation((View) findViewById(R.id.lrecycleview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setListener() {
        iv_case_back.setOnClickListener(this);
        tv_attentione.setOnClickListener(this);
        iv_case_chat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_case_chat:
                // Chat requires a login: an empty USER_ID sends the user to LoginActivity instead.
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(this, PrivateChatActivity.class);
                    intent.putExtra("nickname", caseHeader.nickname);
                    intent.putExtra("fid", fid);
                    startActivity(intent);
                }
                break;
            case R.id.iv_case_back:
                finish();
                break;
            case R.id.tv_attentione:
                // isgz 0 sends the follow request directly; states 1 and 2 first show the
                // confirm-unfollow dialog.
                if (isgz == 0) {
                    temp_http = "addfollow.php";
                    addAttention(temp_http);
                } else {
                    temp_http = "delfollow.php";
                    alertDelAttention(temp_http);
                }
                break;
        }
    }
    private void alertDelAttention(final String temp_http) {
        View view = View.inflate(this, R.layout.apk_updata_info_dialog, null);
        // The custom layout is set on the window after show(), so it replaces the layout the
        // AlertDialog builds when shown.
        final Dialog dialog1 = new AlertDialog.Builder(this, R.style.dialog).create();
        dialog1.show();
        setDialogWindowAttr(dialog1);//重点，设置弹出框的位置
        dialog1.getWindow().setContentView(view);
        TextView install_apk_cancel = (TextView) view.findViewById(R.id.install_apk_cancel);
        TextView install_apk_sure = (TextView) view.findViewById(R.id.install_apk_sure);
        TextView tv_updata_code = (TextView) view.findViewById(R.id.tv_updata_code);
        tv_updata_code.setText("是否取消关注?");
        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses the dialog, then sends the request using the endpoint
                // passed in, which is "delfollow.php" from both callers.
                dialog1.dismiss();
                addAttention(temp_http);
            }
        });
    }
    /**
     * 重点，设置弹出框的位置
     */
    public void setDialogWindowAttr(Dialog dlg) {
        // Sets the window's gravity to centre so the dialog appears in the middle of the screen.
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        dlg.getWindow().setAttributes(lp);
    }
    private void addAttention(final String temp_http) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("fuid", fid);
        Map<String, String> mapSort = GlobalConstant.mapSort(map);
        mapSort.put("version", NormalUtils.getVersionName(this));
        mapSort.put("referer", "android");
        Log.e("TAG", "tem--->" + temp_http);
        // Both follow and unfollow post uid and fuid to the "user" module. A failure is only
        // logged, so the labels and fan count stay as they were.
        Api.getInstance().service.call_1("user", temp_http, mapSort).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);
            }
        });
    }

    private void progressJson(String json) {
        Log.e("TAG", "关注--->" + json);
        // The state is changed only when the JSON is non-empty and well-formed and the status is
        // 200. The list must then hold at least one entry, and the fan count text must parse as an
        // integer.
        if (TextUtils.isEmpty(json) || !NormalUtils.isGoodJson(json)) {
            return;
        }
        AttentionBean attentionBean = new Gson().fromJson(json, AttentionBean.class);
        if (attentionBean.getStatus() == 200) {
            isfriend = attentionBean.getList().get(0).getIsfriend();//加关注是1
            int ishf = attentionBean.getList().get(0).getIshf();//对方找自己是否是关注
            // ishf is checked first, so ishf 1 always means mutual (isgz 2), whatever isfriend
            // holds. Otherwise isfriend 1 gives isgz 0 and a fan count one lower, and anything
            // else gives isgz 1 and one higher. Example: ishf 0, isfriend 1, fans "10" gives isgz
            // 0 and "9".
            if (ishf == 1) {
                isgz = 2;//互相关注
                tv_attentione.setText("互相关注");
                caseHeader.tv_case_attention.setText("互相关注");
                String fans_num = caseHeader.tv_fans_num.getText().toString().trim();
                int num = Integer.parseInt(fans_num);
                num++;
                caseHeader.tv_fans_num.setText(num + "");
                // Updates the temp_http field with the endpoint that matches the new state.
                temp_http = "delfollow.php";
                tv_attentione.setTextColor(Color.parseColor("#bcbcbc"));
                tv_attentione.setBackgroundResource(R.drawable.attention);
            } else if (isfriend == 1) {
                isgz = 0;
                tv_attentione.setText("关 注");
                caseHeader.tv_case_attention.setText("关 注");
                String fans_num = caseHeader.tv_fans_num.getText().toString().trim();
                int num = Integer.parseInt(fans_num);
                num--;
                caseHeader.tv_fans_num.setText("" + num);
                temp_http = "addfollow.php";
                tv_attentione.setTextColor(Color.parseColor("#ffffff"));
                tv_attentione.setBackgroundResource(R.drawable.attention);
            } else {
                isgz = 1;
                tv_attentione.setText("已关注");
                caseHeader.tv_case_attention.setText("已关注");
                String fans_num = caseHeader.tv_fans_num.getText().toString().trim();
                int num = Integer.parseInt(fans_num);
                num++;
                caseHeader.tv_fans_num.setText(num + "");
                temp_http = "delfollow.php";
                tv_attentione.setTextColor(Color.parseColor("#bcbcbc"));
                tv_attentione.setBackgroundResource(R.drawable.attention);
            }
        }
    }

}
