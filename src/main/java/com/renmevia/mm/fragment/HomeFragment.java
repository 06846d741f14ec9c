/*
 * Builds the home screen's category tabs from a server list and shows one page per category. A
 * "推荐" entry is always put first, and a headline page sits at index 0. The same category request
 * serves both the first build (tag 1) and a refresh (tag 2). The response arrives through getData,
 * and gsonHomeTab sends it to firstInitData or refreshData. Those two keep list and fragmentList
 * index-aligned, and every adapter reads them in place. Two tab strips and a pop-up grid of all
 * categories drive one ViewPager, and each selection is mirrored into GlobalConstant.index.
 */
package com.renmevia.mm.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.home.SearchActivity;
import com.renmevia.mm.adapter.GridViewAdapter;
import com.renmevia.mm.adapter.TabFragmentPagerAdapter;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.HomeTabBean;
import com.renmevia.mm.ext.titles.ColorFlipPagerTitleView;
import com.renmevia.mm.fragment.home_fragment.DefaultFragment;
import com.renmevia.mm.fragment.home_fragment.ExampleFragment;
import com.renmevia.mm.fragment.home_fragment.HeadLineFragment;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.widget.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private View view;
    private MagicIndicator magicIndicator;
    /**
     * Category entries shown as tab titles and grid cells. Index 0 is the local "推荐" entry,
     * followed by the server's entries in order. The adapters hold this same instance, so it is
     * cleared and refilled but never replaced.
     */
    private List<HomeTabBean.ListBean> list = new ArrayList<>();
    private ViewPager vp;
    /**
     * Pages parallel to list: position i shows category i, with a HeadLineFragment at 0 and
     * DefaultFragments after it.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private TabFragmentPagerAdapter mFragmentPageAdapter;
    private GridViewAdapter gridViewAdapter;
    private HeadLineFragment tab1;
    private DefaultFragment tab;
    private ExampleFragment tab2;
    private TextView tv_all_class;
    private SlidingTabLayout tl_home;
    private ImageView iv_show_tab;
    private ImageView iv_hide_tab;
    private LinearLayout ll_tab;
    /**
     * Created anew each time the grid pop-up opens. The hide button and the grid click dismiss
     * whichever window was created last.
     */
    private PopupWindow popupWindow;
    private LoadingLayout progress_wheel;
    private ImageView home_search;
    private GridView gridview;
    private String versionName;

    public HomeFragment(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Tag 1 asks for the first build of tabs and pages once the category list arrives.
        initData(1);
    }

    private void initView() {
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator6);
        progress_wheel = view.findViewById(R.id.progress_wheel_1);
        home_search = view.findViewById(R.id.home_search);
        tv_all_class = view.findViewById(R.id.tv_all_class);
        tl_home = view.findViewById(R.id.tl_home);
        iv_show_tab = view.findViewById(R.id.iv_show_tab);
        iv_hide_tab = view.findViewById(R.id.iv_hide_tab);
        ll_tab = view.findViewById(R.id.ll_tab);
        vp = view.findViewById(R.id.vp);

        iv_show_tab.setOnClickListener(this);
        iv_hide_tab.setOnClickListener(this);
        home_search.setOnClickListener(this);
        progress_wheel.showLoading();
    }

    /**
     * Requests the category list. The tag is carried unchanged through the callback and any retry,
     * so it later decides between a first build and a refresh.
     */
    private void initData(final int tag) {
        versionName = NormalUtils.getVersionName(context);
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        // Only "type" goes through mapSort. "version" and "referer" are put into the map it
        // returns afterwards.
        map = GlobalConstant.mapSort(map);
        map.put("version", versionName);
        map.put("referer", "android");
        Call<String> call = Api.getInstance().service.call("index", "getcate.php", map);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body and tag go to BaseFragment's progressJson. response.body() is null for
                // a non-success HTTP status.
                progressJson(response.body(), tag);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);
                // On failure the loading layout shows its state view. Tapping it shows loading
                // again and repeats the request with the same tag, so a failed refresh is retried
                // as a refresh.
                progress_wheel.showState();
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progress_wheel.showLoading();
                        initData(tag);
                    }
                });
            }
        });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        progress_wheel.showContent();
        Log.e("TAG", "body--->" + body);
        HomeTabBean homeTabBean = new Gson().fromJson(body, HomeTabBean.class);
        if (homeTabBean.getStatus() == 200) {
            gsonHomeTab(homeTabBean, tag);
        }
    }

    private void gsonHomeTab(HomeTabBean homeTabBean, int tag) {

        // Tag 1 builds everything, tag 2 updates in place, and any other tag does nothing.
        if (tag == 1) {
            firstInitData(homeTabBean);
        } else if (tag == 2) {
            refreshData(homeTabBean);
        }

    }

    /**
     * This needs firstInitData to have run, since both adapters it notifies are created there;
     * if it has not, firstInitData runs instead. fragmentList is resized to match list.
     */
    private void refreshData(HomeTabBean homeTabBean) {
        if (mFragmentPageAdapter == null || gridViewAdapter == null) {
            firstInitData(homeTabBean);
            return;
        }
        List<HomeTabBean.ListBean> listBeen = homeTabBean.getList();
        if (list != null) {
            list.clear();
        }
        HomeTabBean.ListBean bean = new HomeTabBean.ListBean();
        bean.setCateid("0");
        bean.setName("推荐");
        // The "推荐" entry is inserted into the server's own list before it is copied, so the parsed
        // bean is changed as well.
        listBeen.add(0, bean);
        for (int i = 0; i < listBeen.size(); i++) {
            list.add(listBeen.get(i));
        }
        // Resizes fragmentList to match list without rebuilding it. Example: with 6 pages and 7
        // server categories, list holds 8, so 2 DefaultFragments are appended. With fewer
        // categories the trailing pages are removed. The HeadLineFragment at 0 is kept, because
        // list always holds at least the "推荐" entry.
        while (fragmentList.size() < list.size()) {
            fragmentList.add(new DefaultFragment(context));
        }
        while (fragmentList.size() > list.size()) {
            fragmentList.remove(fragmentList.size() - 1);
        }
        // Both pagers' tab strips, the grid and the navigator read list or fragmentList directly,
        // so each one is told the data changed.
        mFragmentPageAdapter.notifyDataSetChanged();
        gridViewAdapter.notifyDataSetChanged();
        tl_home.notifyDataSetChanged();
        magicIndicator.getNavigator().notifyDataSetChanged();

    }

    private void firstInitData(HomeTabBean homeTabBean) {
        final List<HomeTabBean.ListBean> listBean = homeTabBean.getList();
        //添加推荐数据
        HomeTabBean.ListBean bean = new HomeTabBean.ListBean();
        bean.setCateid("0");
        bean.setName("推荐");
        //根据指定下标在指定位置添加一条数据
        listBean.add(0, bean);
        //判断集合是否为空，如果不为空清楚数据
        if (list != null) {
            list.clear();
        }
        //添加数据
        for (int i = 0; i < listBean.size(); i++) {
            list.add(listBean.get(i));
        }

        //设置全部分类适配器
        gridViewAdapter = new GridViewAdapter(context, list);

        //判断集合是否为空，如果不为空清楚数据
        if (fragmentList != null) {
            fragmentList.clear();
        }

        //添加头条和推荐Fragment
        tab1 = new HeadLineFragment(context);
        // Pages line up with list. For 5 server categories, list holds 6 entries; this loop adds 5
        // DefaultFragments, and the HeadLineFragment inserted at 0 makes 6.
        for (int i = 0; i < list.size() - 1; i++) {
            tab = new DefaultFragment(context);
            fragmentList.add(tab);
        }
        // The HeadLineFragment goes in only after the loop, which shifts every DefaultFragment up
        // by one to line up with list.
        fragmentList.add(0, tab1);

        //设置标题栏适配器
        mFragmentPageAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), context, list, fragmentList);
        vp.setOffscreenPageLimit(1);
        vp.setAdapter(mFragmentPageAdapter);
        // Both tl_home and magicIndicator drive this one ViewPager, so a selection in either moves
        // the pager and the other follows.
        tl_home.setViewPager(vp);
        magicIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // This reads list, so a refresh that refills it is reflected in the titles.
                return list == null ? 0 : list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                // Titles are read from list at build time, so a refresh only changes them after
                // the navigator is notified.
                simplePagerTitleView.setText(list.get(i).getName());
                simplePagerTitleView.setNormalColor(Color.parseColor("#111111"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#ff4849"));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem(i);
                        // GlobalConstant.index also gets the selected position from tab selection,
                        // page selection and grid clicks.
                        GlobalConstant.index = i;
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ff4849"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, vp);

        //设置标签栏选中监听
        tl_home.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab moves the grid's highlighted cell to the same position.
                gridViewAdapter.setSelectPos(position);
                gridViewAdapter.refresh();
                GlobalConstant.index = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        //设置标题栏滑动事件监听
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                GlobalConstant.index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_search:
                // The search screen gets its options as string extras: tag "0", type "1", flag
                // "1".
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("tag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            case R.id.iv_show_tab:
                iv_show_tab.setVisibility(View.GONE);
                iv_hide_tab.setVisibility(View.VISIBLE);
                tv_all_class.setVisibility(View.VISIBLE);
                tl_home.setVisibility(View.GONE);
                // Asks for fresh categories as a refresh (tag 2) and opens the pop-up at once on
                // the current grid adapter. The grid updates when the response arrives and
                // refreshData notifies it.
                initData(2);
                alertPopupwindow();
                break;
            case R.id.iv_hide_tab:
                iv_show_tab.setVisibility(View.VISIBLE);
                iv_hide_tab.setVisibility(View.GONE);
                tv_all_class.setVisibility(View.GONE);
                tl_home.setVisibility(View.VISIBLE);
                // Dismisses the window from the most recent alertPopupwindow call.
                popupWindow.dismiss();
                break;
        }
    }

    private void alertPopupwindow() {
        // A new pop-up view is inflated on every call, but its grid shares gridViewAdapter and
        // therefore list.
        final View popup = LayoutInflater.from(context).inflate(R.layout.tab_window, null);
        gridview = popup.findViewById(R.id.gridview);
        gridview.setAdapter(gridViewAdapter);

        //设置全部分类点击
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //触发标题栏滑动事件
                int currentTab = tl_home.getCurrentTab();
                // Tapping the category that is already current does nothing, and the pop-up stays
                // open.
                if (currentTab != position) {
                    gridViewAdapter.setSelectPos(position);
                    gridViewAdapter.refresh();
                    // Moving tl_home also moves the pager, which fires onPageSelected and updates
                    // GlobalConstant.index.
                    tl_home.setCurrentTab(position);

                    iv_show_tab.setVisibility(View.VISIBLE);
                    tl_home.setVisibility(View.VISIBLE);
                    tv_all_class.setVisibility(View.GONE);
                    iv_hide_tab.setVisibility(View.GONE);

                    String cateid = list.get(position).getCateid();
                    // Position 0 is the HeadLineFragment; every other page gets its own cateid.
                    if (position != 0) {
                        ((DefaultFragment) fragmentList.get(position)).getDefID(cateid, position);
                    }
                    GlobalConstant.index = position;
                    popupWindow.dismiss();
                }
            }
        });

        // The window is built focusable at wrap size, then widened to fill the screen before it is
        // shown below iv_show_tab.
        popupWindow = new PopupWindow(popup,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(popup);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAsDropDown(iv_show_tab, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down that reaches the pop-up's root dismisses it and restores the
                // header, just as the hide button does. Returning true consumes the event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    popupWindow.dismiss();
                    iv_show_tab.setVisibility(View.VISIBLE);
                    iv_hide_tab.setVisibility(View.GONE);
                    tv_all_class.setVisibility(View.GONE);
                    tl_home.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
    }

}
