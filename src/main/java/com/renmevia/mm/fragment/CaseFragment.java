/*
 * Shows a two-column staggered list of case items, filtered by a category and a style, with
 * pull-to-refresh and load-more paging. On start the filter tabs are fetched first; their response
 * picks the first category and style and only then requests page 1, so cate_id and style_id are
 * set before the first list request. getData's tags 1, 2 and 3 match the tags that the tab,
 * first-page and load-more calls pass to progressJson. Refresh, load-more and the filter popup all
 * share the page counter, the two selected ids and dryList, and each resets or advances them.
 * Tapping an item records its id in a cached comma list and opens a detail or course screen chosen
 * by its type.
 */
package com.renmevia.mm.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.home.DetailsActivity;
import com.renmevia.mm.activity.home.SearchActivity;
import com.renmevia.mm.activity.live.CourseH5Activity;
import com.renmevia.mm.adapter.CaseFragmentAdapter;
import com.renmevia.mm.adapter.GridCaseAdapter;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.CaseTabBean;
import com.renmevia.mm.bean.DryBean;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.LogUtils;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.LoadingLayout;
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

/**
 * Serves as its own click listener for the search icon and the two filter tabs, and as the refresh
 * and load listener for the pull layout's header and footer.
 */
public class CaseFragment extends BaseFragment implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {


    private AppBarLayout appbar;
    private RelativeLayout rl_title;
    private LinearLayout ll_tab;
    private LinearLayout ll_case_fist;
    private TextView tv_case_first;
    private LinearLayout ll_case_second;
    private TextView tv_case_second;
    private PullRefreshLayout root;
    private LockHeaderView header;
    private LRecyclerView lrecycleview;
    private LockFooterView footer;
    private View view;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CaseFragmentAdapter adapter;
    /**
     * Holds the items currently shown. A fresh load replaces it with the page-1 list and load-more
     * extends it. The adapter is handed this same list object.
     */
    private List<DryBean.ListBean> dryList = new ArrayList<>();
    private ImageView home_search;
    private String versionName;
    /**
     * Holds the next page to request on load-more. It starts at 2 because getDataFromNet always
     * asks for page 1, and it is reset to 2 after each refresh or filter change. It is incremented
     * only when a load-more returns status 200, so a failed load asks for the same page again.
     */
    private int page = 2;
    /**
     * Set true after a fresh load or a successful load-more, and false once load-more returns
     * status 500.
     */
    public boolean scroll_flag = true;
    private Context context;
    /**
     * Category filter entries from the tab response; cate_id and select_first_pos refer into this
     * list.
     */
    private List<CaseTabBean.ListBean.StyleBean> cate;
    /**
     * Style filter entries from the tab response; style_id and select_second_pos refer into this
     * list.
     */
    private List<CaseTabBean.ListBean.StyleBean> style;
    /**
     * Sent as the cate and style parameters of every list request; these stay null until a
     * status-200 tab response arrives.
     */
    private String cate_id;
    private String style_id;
    private PopupWindow popupWindow;
    private GridView gridview;
    private GridCaseAdapter gridCaseAdapter;
    private List<CaseTabBean.ListBean.StyleBean> type_list = new ArrayList<>();
    /**
     * Grid positions marked as selected when the popup opens for each set, kept in step with
     * cate_id and style_id.
     */
    public int select_first_pos;
    public int select_second_pos;
    /**
     * Which filter set the popup shows: 1 for categories, 2 for styles, 0 before the popup has
     * ever opened.
     */
    public int show_text = 0;
    private TextView tv_pup_first;
    private TextView tv_pup_second;
    private LoadingLayout progress_wheel;

    /**
     * Lets a holder of this fragment start the header's pull-refresh from code.
     */
    public void refresh() {
        header.startRefresh();
    }

    /**
     * The given context supplies resources, adapters, intents and the popup's inflater throughout.
     */
    public CaseFragment(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initView looks up all child widgets from it later, in
        // onActivityCreated.
        view = inflater.inflate(R.layout.fragment_case, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initData and setListener use the widgets that initView looks up.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        home_search = (ImageView) view.findViewById(R.id.home_search);
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        tv_case_first = (TextView) view.findViewById(R.id.tv_case_first);
        ll_case_fist = (LinearLayout) view.findViewById(R.id.ll_case_fist);
        tv_case_second = (TextView) view.findViewById(R.id.tv_case_second);
        ll_case_second = (LinearLayout) view.findViewById(R.id.ll_case_second);
        ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
        appbar = (AppBarLayout) view.findViewById(R.id.appbar);
        header = (LockHeaderView) view.findViewById(R.id.header);
        footer = (LockFooterView) view.findViewById(R.id.footer);
        lrecycleview = (LRecyclerView) view.findViewById(R.id.lrecycleview);
        root = (PullRefreshLayout) view.findViewById(R.id.root);
        progress_wheel = (LoadingLayout) view.findViewById(R.id.progress_wheel_1);
        // Both tabs start with the down icon and the neutral text color; the same pair of calls
        // restores this after a pick or a touch on the popup.
        showLogo(tv_case_first, R.drawable.case_select_down, context.getResources().getColor(R.color.color_666));
        showLogo(tv_case_second, R.drawable.case_select_down, context.getResources().getColor(R.color.color_666));
        // The loading view stays up until the first response reaches getData, which switches it to
        // content.
        progress_wheel.showLoading();

    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // After a 1 s delay this empties the list and adapter, requests page 1 and resets paging.
        // The header stops at once, before the asynchronous request returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dryList != null && dryList.size() > 0) {
                    dryList.clear();
                }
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

    /**
     * Load-more waits 800 ms, then requests the page held in the page field.
     */
    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        //准备更多的数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 800);
    }

    private void loadMore() {

        // Uses the same parameters as getDataFromNet except the page number. The footer is stopped
        // on failure here, and on status 200 or 500 in setMoreData.
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("style", style_id);
        map.put("cate", cate_id);
        // version and referer go into the map that mapSort returns, after it runs, so they are not
        // part of its input.
        Map<String, String> stringMap = GlobalConstant.mapSort(map);
        stringMap.put("version", versionName);
        stringMap.put("referer", "android");
        Api.getInstance().service.call("info", "getindexcase.php", stringMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Tag 3 is the load-more case in getData.
                progressJson(response.body(), 3);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);
                footer.stopLoad();
            }
        });

    }

    private void initData() {

        versionName = NormalUtils.getVersionName(context);
        // Two vertical columns. GAP_HANDLING_NONE keeps items where they are instead of letting
        // the manager move them between spans to close gaps.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        lrecycleview.setLayoutManager(manager);
        // The list itself is not requested here; loadTabData requests it once the filter ids are
        // known. initData is also the retry path after a failed request, so it can run again,
        // replacing the layout manager and registering the listeners again.
        geTtabFromNet();

        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
    }

    private void getDataFromNet() {

        Map<String, String> map = new HashMap<>();
        // Always page 1, since this is the fresh-load path for start, refresh, filter change and
        // retry.
        map.put("page", "1");
        map.put("style", style_id);
        map.put("cate", cate_id);
        Map<String, String> stringMap = GlobalConstant.mapSort(map);
        stringMap.put("version", versionName);
        stringMap.put("referer", "android");
        Api.getInstance().service.call("info", "getindexcase.php", stringMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);
                // The loading view switches to its state view. Tapping it restarts from initData,
                // which fetches the tabs again and so resets both filters to their first entries.
                progress_wheel.showState();
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progress_wheel.showLoading();
                        initData();
                    }
                });
            }
        });
    }

    private void geTtabFromNet() {

        Api.getInstance().service.call_case().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed tab request uses the same retry path as a failed list request.
                progress_wheel.showState();
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progress_wheel.showLoading();
                        initData();
                    }
                });
            }
        });

    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        // A response with any tag hides the loading view.
        progress_wheel.showContent();
        switch (tag) {
            case 1:
                Log.e("TAG", "案例标签数据--->" + body);
                loadTabData(body);
                break;
            case 2:
                Log.e("TAG", "案例数据--->" + body);
                LogUtils.e(body);
                loadData(body);
                break;
            case 3:
                Log.e("TAG", "加载更多--->" + body);
                setMoreData(body);
                break;
        }
    }

    private void setMoreData(String body) {
        // Status 200 appends the page and advances page; status 500 means there are no more pages
        // and leaves page unchanged. Any other status changes nothing here.
        DryBean dryBean = new Gson().fromJson(body, DryBean.class);
        int status = dryBean.getStatus();
        if (status == 200) {
            List<DryBean.ListBean> dryBeanList = dryBean.getList();
            // Items are appended to the same dryList the adapter holds, and setDataList then
            // passes it in again.
            for (int i = 0; i < dryBeanList.size(); i++) {
                dryList.add(dryBeanList.get(i));
            }
            adapter.notifyDataSetChanged();
            adapter.setDataList(dryList);
            footer.stopLoad();
            mLRecyclerViewAdapter.notifyDataSetChanged();
            page++;
            scroll_flag = true;
        } else if (status == 500) {
            setToast("没有更多数据了");
            scroll_flag = false;
            footer.stopLoad();
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    private void loadData(String body) {

        // Status 200 shows the list through setData. Status 500 empties the shown list and toasts
        // errmsg. Any other status changes nothing.
        DryBean dryBean = new Gson().fromJson(body, DryBean.class);
        int status = dryBean.getStatus();
        String errmsg = dryBean.getErrmsg();
        if (status == 200) {
            setData(dryBean);
        } else if (status == 500) {
            if (dryList != null) {
                dryList.clear();
            }
            // dryList is replaced by the response's list rather than refilled, and the adapter is
            // cleared separately.
            dryList = dryBean.getList();
            if (adapter != null && mLRecyclerViewAdapter != null) {
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
            setToast(errmsg);
        }
    }

    /**
     * The first successful load creates the adapter pair and attaches it; later loads reuse them
     * and pass in the new list. After this call dryList is a different object from the cleared old
     * list.
     */
    private void setData(DryBean dryBean) {
        if (dryList != null) {
            dryList.clear();
        }
        dryList = dryBean.getList();
        // Both adapters are only ever created together here, so they are null or non-null
        // together.
        if (adapter == null && mLRecyclerViewAdapter == null) {
            adapter = new CaseFragmentAdapter(context);
            adapter.setDataList(dryList);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lrecycleview.setAdapter(mLRecyclerViewAdapter);
        } else {
            Log.e("TAG", "dryList--->" + dryList.size());
            adapter.notifyDataSetChanged();
            adapter.setDataList(dryList);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
        // LRecyclerView's own refresh and load-more are switched off; paging comes from the
        // PullRefreshLayout header and footer listeners.
        lrecycleview.setPullRefreshEnabled(false);
        lrecycleview.setLoadMoreEnabled(false);
        // The item click listener is set again on every load. It reads dryList at click time, so
        // it indexes the list currently shown.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String newsid = dryList.get(position).getNewsid();
                String type = dryList.get(position).getType();
                String title = dryList.get(position).getTitle();
                String style = dryList.get(position).getStyle();

                // Reads the cached comma-separated list of opened ids, where each id is followed
                // by a comma. Prefixing a comma lets the first id match too. With "12,34," stored,
                // ",12,34," contains ",34,", while id 3 finds no ",3," and is appended, giving
                // "12,34,3,". Only a new id is saved and triggers a redraw.
                GlobalConstant.SAVE_NEWS_ID = CacheUtils.getString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY);
                if (!("," + GlobalConstant.SAVE_NEWS_ID).contains("," + newsid + ",")) {
                    GlobalConstant.SAVE_NEWS_ID = GlobalConstant.SAVE_NEWS_ID + newsid + ",";
                    CacheUtils.putString(SyxyApplication.getInstance(), GlobalConstant.SAVE_NEWS_KEY, GlobalConstant.SAVE_NEWS_ID);
                    adapter.notifyDataSetChanged();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                // Type 1 opens DetailsActivity, with case and course extras that depend on whether
                // style is 6. Type 2 opens CourseH5Activity with the title. Any other type is only
                // marked as opened.
                if ("1".equals(type)) {
                    Intent intent = new Intent(context, DetailsActivity.class);
                    intent.putExtra("id", newsid);
                    if ("6".equals(style)) {
                        intent.putExtra("case", "1");
                        intent.putExtra("course", "4");
                    } else {
                        intent.putExtra("case", "0");
                        intent.putExtra("course", "0");
                    }
                    startActivity(intent);
                } else if ("2".equals(type)) {
                    Intent intent = new Intent(context, CourseH5Activity.class);
                    intent.putExtra("id", newsid);
                    intent.putExtra("course", "3");
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            }
        });
    }

    private void setListener() {
        home_search.setOnClickListener(this);
        ll_case_fist.setOnClickListener(this);
        ll_case_second.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_search:
                // Search is opened with fixed tag, type and flag extras.
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("tag", "0");
                intent.putExtra("type", "2");
                intent.putExtra("flag", "2");
                startActivity(intent);
                break;
            case R.id.ll_case_fist:
                // The adapter is built with select_first_pos so that the current category shows as
                // selected.
                show_text = 1;
                gridCaseAdapter = new GridCaseAdapter(context, cate, select_first_pos);
                alertPopupWindow(cate);
                break;
            case R.id.ll_case_second:
                show_text = 2;
                gridCaseAdapter = new GridCaseAdapter(context, style, select_second_pos);
                alertPopupWindow(style);
                break;

        }
    }

    /**
     * Acts only on status 200. Both lists must hold at least one entry, because index 0 is read.
     * The first category and style become the active filters, and page 1 is then requested with
     * them.
     */
    private void loadTabData(String body) {
        final CaseTabBean caseBean = new Gson().fromJson(body, CaseTabBean.class);

        if (caseBean.getStatus() == 200) {
            CaseTabBean.ListBean list = caseBean.getList();
            cate = list.getCate();
            String cate_name = cate.get(0).getName();
            cate_id = cate.get(0).getCid();
            tv_case_first.setText(cate_name);
            style = list.getStyle();
            String style_name = style.get(0).getName();
            style_id = style.get(0).getCid();
            tv_case_second.setText(style_name);//案例风格
            // Resetting the positions keeps the popup's selected entries matching the ids just
            // chosen.
            select_first_pos = 0;
            select_second_pos = 0;
            getDataFromNet();
        }
    }

    /**
     * Opens the filter popup for the current show_text; item clicks index into the set that
     * show_text names. gridCaseAdapter must already be set.
     */
    private void alertPopupWindow(final List<CaseTabBean.ListBean.StyleBean> list) {
        // A new content view is inflated on each open, so the popup's text view and grid fields
        // point at the latest one.
        View popup = LayoutInflater.from(context).inflate(R.layout.tab_window, null);
        gridview = (GridView) popup.findViewById(R.id.gridview);
        LinearLayout ll_pup_fist = (LinearLayout) popup.findViewById(R.id.ll_pup_fist);
        LinearLayout ll_pup_second = (LinearLayout) popup.findViewById(R.id.ll_pup_second);
        tv_pup_first = (TextView) popup.findViewById(R.id.tv_pup_first);
        tv_pup_second = (TextView) popup.findViewById(R.id.tv_pup_second);
        // The header row inside the popup highlights the active set and copies the current tab
        // labels.
        if (show_text == 1) {
            showLogo(tv_pup_first, R.drawable.select_tab, Color.parseColor("#ff4849"));
            showLogo(tv_pup_second, R.drawable.case_select_down, Color.parseColor("#666666"));
        } else if (show_text == 2) {
            showLogo(tv_pup_second, R.drawable.select_tab, Color.parseColor("#ff4849"));
            showLogo(tv_pup_first, R.drawable.case_select_down, Color.parseColor("#666666"));
        }
        String first = tv_case_first.getText().toString();
        String second = tv_case_second.getText().toString();
        tv_pup_first.setText(first);
        tv_pup_second.setText(second);
        gridview.setAdapter(gridCaseAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list that show_text currently names. That can differ from
                // the list passed in once the user switches sets with the popup's own tabs.
                CaseTabBean.ListBean.StyleBean styleBean = (show_text == 1 ? cate : style).get(position);
                String name = styleBean.getName();
                String case_id = styleBean.getCid();
                if (show_text == 1) {
                    tv_case_first.setText(name);
                    tv_pup_first.setText(name);
                    cate_id = case_id;
                    select_first_pos = position;
                } else if (show_text == 2) {
                    tv_case_second.setText(name);
                    tv_pup_second.setText(name);
                    style_id = case_id;
                    select_second_pos = position;
                    Log.e("TAG", "styleid--->" + style_id);
                }
                // Reloads page 1 with the updated filter. page and scroll_flag are reset as on
                // refresh.
                getDataFromNet();
                page = 2;
                scroll_flag = true;
                popupWindow.dismiss();
                showLogo(tv_case_first, R.drawable.case_select_down, context.getResources().getColor(R.color.color_666));
                showLogo(tv_case_second, R.drawable.case_select_down, context.getResources().getColor(R.color.color_666));

            }
        });
        // Switching sets inside the popup swaps the grid adapter without closing the popup; a
        // later pick then applies to that set.
        ll_pup_fist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_text = 1;
                gridCaseAdapter = new GridCaseAdapter(context, cate, select_first_pos);
                gridview.setAdapter(gridCaseAdapter);
                showLogo(tv_pup_first, R.drawable.select_tab, context.getResources().getColor(R.color.color_base_color));
                showLogo(tv_pup_second, R.drawable.case_select_down, context.getResources().getColor(R.color.color_666));
                tv_pup_first.setTextColor(Color.parseColor("#ff4849"));
            }
        });
        ll_pup_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_text = 2;
                gridCaseAdapter = new GridCaseAdapter(context, style, select_second_pos);
                gridview.setAdapter(gridCaseAdapter);
                showLogo(tv_pup_second, R.drawable.select_tab, context.getResources().getColor(R.color.color_base_color));
                showLogo(tv_pup_first, R.drawable.case_select_down, context.getResources().getColor(R.color.color_666));
                tv_pup_second.setTextColor(Color.parseColor("#ff4849"));
            }
        });

        // The PopupWindow is created once and reused. Each open replaces its content and sets it
        // to full size, anchored below rl_title.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setContentView(popup);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAsDropDown(rl_title, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Any touch-down on the popup's root view dismisses it and resets both tabs; returning
        // true consumes the event.
        popup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    popupWindow.dismiss();
                    showLogo(tv_case_first, R.drawable.case_select_down, context.getResources().getColor(R.color.color_666));
                    showLogo(tv_case_second, R.drawable.case_select_down, context.getResources().getColor(R.color.color_666));
                }
                return true;
            }
        });//点击其他区域PopupWindow消失（这里设置的是具体某个位置）
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so they are set first from its
     * minimum width and intrinsic height. The text then takes show_color.
     */
    private void showLogo(TextView textView, int resId, int show_color) {
        Drawable case_logo = context.getResources().getDrawable(resId);
        case_logo.setBounds(0, 0, case_logo.getMinimumWidth(), case_logo.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, case_logo, null);//只放右边
        textView.setTextColor(show_color);
    }

}
