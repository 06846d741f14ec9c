/*
 * Shows a portrait screen of live-highlight categories as swipeable pages under a title strip.
 * initView finds the views and starts the loading state. initData asks index/getcate.php for the
 * category list with type 1, and on failure shows a retry state whose click repeats the request.
 * The response comes back to getData under tag 1, which parses a HomeTabBean; on status 200,
 * gsonHomeTab puts a fixed 精选 entry with cateid 0 first, builds one EliteFragment per entry for
 * the pager, and builds a MagicIndicator navigator whose titles switch pages. The title strip and
 * the pager are then bound so that each follows the other.
 */
package com.renmevia.mm.activity.live;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.live.fragment.EliteFragment;
import com.renmevia.mm.adapter.EliteAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.HomeTabBean;
import com.renmevia.mm.ext.titles.ColorFlipPagerTitleView;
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
import retrofit2.Response;

public class LiveEliteActivity extends BaseActivity {

    private SlidingTabLayout tl_elite;
    private ViewPager vp_elite;
    /**
     * Pager pages, one per entry of list; gsonHomeTab clears it before it builds the pages again.
     */
    private ArrayList<Fragment> listFragment=new ArrayList<Fragment>();
    /**
     * Filled by gsonHomeTab with the 精选 entry followed by the server's categories; it is passed to
     * EliteAdapter together with listFragment.
     */
    private ArrayList<HomeTabBean.ListBean> list = new ArrayList<HomeTabBean.ListBean>();
    private EliteAdapter adapter;
    /**
     * Holds the last fragment made in gsonHomeTab's loop; the pager works from listFragment.
     */
    private EliteFragment eliteFragment;
    private MagicIndicator magicIndicator;
    /**
     * Switches between the loading, error-with-retry and content states of the screen.
     */
    private LoadingLayout progress_wheel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_live_elite);
        isShowTitle("直播精华整理",7);
        }
    @Override
    protected void initView() {
        tl_elite = findViewById(R.id.tl_elite);
        vp_elite = findViewById(R.id.vp_elite);
        progress_wheel =findViewById(R.id.progress_wheel_1);
        magicIndicator = findViewById(R.id.magic_indicator6);
        // The loading state stays until getData switches to content or a failed request shows the
        // retry state.
        progress_wheel.showLoading();
    }

    @Override
    public void initData() {
        super.initData();

        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("type", "1");
        // Only type goes through GlobalConstant.mapSort; version and referer are added to the map
        // it returns.
        requestParams = GlobalConstant.mapSort(requestParams);
        requestParams.put("version", versionName);
        requestParams.put("referer", "android");
        // The Retrofit call is asynchronous, so initData returns before any tab exists and the
        // callbacks below run later.
        Api.getInstance().service.call_1("index","getcate.php",requestParams).enqueue(new retrofit2.Callback<String>(){
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Tag 1 is the case in getData that handles this category list.
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progress_wheel.showState();
                // Clicking the error state runs the whole request again through the same
                // callbacks.
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        });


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

    /**
     * Switches content on before it parses, whatever the status turns out to be; only a tag 1
     * response with status 200 builds the tabs.
     */
    @Override
    public void getData(String result, int page) {
        super.getData(result, page);
        progress_wheel.showContent();
        switch (page) {
            case 1:
                Log.e("TAG","直播精华的标题--->"+result);
                Gson gson = new Gson();
                HomeTabBean homeTabBean = gson.fromJson(result, HomeTabBean.class);
                int status = homeTabBean.getStatus();
                if(status == 200){
                    gsonHomeTab(homeTabBean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns the category list into pages and titles. Example: three server categories become four
     * entries once 精选 goes in at index 0, so list gains four items, four EliteFragments are
     * created, and the navigator shows four titles whose indices 0 to 3 match the pager positions.
     */
    private void gsonHomeTab(HomeTabBean homeTabBean) {
        final List<HomeTabBean.ListBean> listBean = homeTabBean.getList();
        HomeTabBean.ListBean bean = new HomeTabBean.ListBean();
        bean.setCateid("0");
        bean.setName("精选");
        // Inserting at index 0 makes this entry the first title and the first pager page.
        listBean.add(0, bean);
        for(int i=0;i<listBean.size();i++) {
            list.add(listBean.get(i));
        }

        if (listFragment!=null) {
            //判断当前是否有fragment,有则移除
            listFragment.clear();
        }
        // One fragment per entry of list, in the same order, so page i belongs to title i.
        for(int i=0;i<list.size();i++) {
            eliteFragment = new EliteFragment(LiveEliteActivity.this);
            listFragment.add(eliteFragment);
        }


        adapter = new EliteAdapter(getSupportFragmentManager(), this, list, listFragment);
        vp_elite.setAdapter(adapter);


        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        // Final reference for the anonymous adapter; it is the same list object as listBean.
        final List<HomeTabBean.ListBean> finalLabelTitle = listBean;
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count comes from listBean, which already includes the 精选 entry.
                return listBean == null ? 0 : listBean.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                // ColorFlipPagerTitleView is used through the SimplePagerTitleView type for its
                // text and colour setters.
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(finalLabelTitle.get(i).getName());
                // Unselected titles are dark, and the selected title takes the same red as the
                // indicator line.
                simplePagerTitleView.setNormalColor(Color.parseColor("#111111"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#ff4849"));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // i is the title's index and also the pager position of its fragment.
                        vp_elite.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the line the fixed 15dp width set below, not the width of the
                // title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // As the page changes, the line's start edge accelerates and its end edge
                // decelerates.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ff4849"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding passes the pager's scroll and selection events to the indicator, so the titles
        // follow swipes.
        ViewPagerHelper.bind(magicIndicator, vp_elite);

    }

}
