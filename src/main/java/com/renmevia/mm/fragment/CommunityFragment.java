/*
 * Shows the community screen as two swipeable pages of child feeds, "最新" and "热门", under a tab
 * strip, with a button for starting a new post. onActivityCreated runs three steps in a fixed
 * order: it looks up the views, builds the pages and tabs, then wires the post button. The tab
 * titles and the pager both record the selected page in tag and pass the title and index to that
 * child. refresh() later reads tag to pick the child whose header it refreshes. A cached flag
 * makes a one-time guide around the post button appear on a single creation.
 */
package com.renmevia.mm.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.community.SendInvatationActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.adapter.CommunityAdapter;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.ext.titles.ColorFlipPagerTitleView;
import com.renmevia.mm.fragment.community_fragment.CommunityChildFragment;
import com.renmevia.mm.ui.MainActivity;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnLeftPosCallback;
import zhy.com.highlight.shape.CircleLightShape;

public class CommunityFragment extends BaseFragment {
    /**
     * Kept from the constructor and used to create the child fragments, the highlight guide, the
     * tab navigator and the intents, in place of the fragment's own attached context.
     */
    private Context context;
    private View view;
    private MagicIndicator magicIndicator;
    private ImageView iv_send_community;
    private RelativeLayout ll_community_tab;
    private List<String> tabList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private CommunityChildFragment childFragment;
    private ViewPager vp;
    /**
     * Index of the selected child page, written by title taps and by page selection and read by
     * refresh(). It starts at 0, so before any selection refresh() acts on the first page.
     */
    private int tag;
    private HighLight mHightLight;
    private MainActivity mActivity;
    private String sendtie;
    private LoadingLayout progress_wheel_1;

    public CommunityFragment(Context context) {
        this.context = context;

    }

    /**
     * Uses tag to find the selected child and starts its header refresh. It needs initData to have
     * filled fragmentList first; called before that, get(tag) finds an empty list and throws
     * IndexOutOfBoundsException.
     */
    public void refresh() {
        CommunityChildFragment childFragment1 = (CommunityChildFragment) fragmentList.get(tag);
        childFragment1.header.startRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field because initView looks up every child view through
        // it.
        view = inflater.inflate(R.layout.fragment_community, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initData and setListener both use views that initView looks up, so
        // initView has to run first.
        initView();
        //设置标题
        initData();
        setListener();
    }

    private void initView() {
        // The cast assumes the host activity is a MainActivity; the guide uses it to find
        // id_container.
        mActivity = (MainActivity) getActivity();
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator6);
        iv_send_community = view.findViewById(R.id.iv_send_community);
        ll_community_tab = view.findViewById(R.id.ll_community_tab);
        vp = view.findViewById(R.id.vp);
        progress_wheel_1 = view.findViewById(R.id.progress_wheel_1);

        // The guide shows only when the cached value is exactly "1". Writing "2" right after means
        // later creations skip it, and a missing or other value skips it too.
        sendtie = CacheUtils.getString(SyxyApplication.getInstance(), "sendtie");
        if ("1".equals(sendtie)) {
            showNextTipViewOnCreated();
            CacheUtils.putString(SyxyApplication.getInstance(), "sendtie", "2");
        }
    }

    public void showNextTipViewOnCreated() {
        // The builder is anchored on the activity's container. The send-button highlight is added
        // and shown only from the layout callback, which runs once the anchor has been laid out.
        // The click callback does nothing.
        mHightLight = new HighLight(context)
                .anchor(mActivity.findViewById(R.id.id_container))
                .autoRemove(true)
                .enableNext()
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mHightLight.addHighLight(R.id.iv_send_community, R.layout.send_guide, new OnLeftPosCallback(25f), new CircleLightShape());
                        mHightLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {

                    }
                });
    }

    private void initData() {
        tabList.add("最新");
        tabList.add("热门");
        // One child is made per title, so fragmentList and tabList share indexes.
        for (int i = 0; i < tabList.size(); i++) {
            childFragment = new CommunityChildFragment(context);
            fragmentList.add(childFragment);
        }

        CommunityAdapter adapter = new CommunityAdapter(getChildFragmentManager(), context, fragmentList, tabList);
        // A limit of 1 keeps one page on each side alive, so with two tabs both child fragments
        // stay in memory while either is shown.
        vp.setOffscreenPageLimit(1);
        vp.setAdapter(adapter);

        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count follows tabList, so it always matches the number of child
                // fragments built above.
                return tabList == null ? 0 : tabList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                // Each title flips between dark grey when not selected and red when selected, at
                // 16 text size.
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(tabList.get(i).toString());
                simplePagerTitleView.setNormalColor(Color.parseColor("#111111"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#ff4849"));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap switches the pager, gives the child its title and index, and
                        // records tag. When the tap lands on a different page, onPageSelected
                        // below also runs and does the same with the same values.
                        vp.setCurrentItem(i);
                        ((CommunityChildFragment) fragmentList.get(i)).getTitle(tabList.get(i).toString(), i);
                        tag = i;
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
        // Binding makes the indicator follow swipes as well as taps, so it always marks the page
        // the pager shows.
        ViewPagerHelper.bind(magicIndicator, vp);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // This keeps tag and the child's title in step when the page changes by swiping, not
            // only by tapping a title.
            @Override
            public void onPageSelected(int position) {
                ((CommunityChildFragment) fragmentList.get(position)).getTitle(tabList.get(position), position);
                tag = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setListener() {
        iv_send_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty USER_ID counts as not logged in, so the user goes to the login
                // screen instead of the post screen.
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Stores isRefresh as 1 in the cache before opening the post screen; nothing
                    // in this class reads it back.
                    CacheUtils.putInt(SyxyApplication.getInstance(), "isRefresh", 1);
                    Intent intent = new Intent(context, SendInvatationActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

}
