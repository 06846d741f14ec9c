/*
 * Hosts a four-tab message screen: a ViewPager of fragments with a MagicIndicator tab strip above
 * it. initData pairs the titles 消息, 评论, 回复 and 赞 with one MessageFragment and three
 * ReceiveMessageFragment instances, and hands both lists to MessageAdapter. It then builds a
 * CommonNavigator whose titles and line indicator are bound to the pager, so taps and swipes stay
 * in step. The back icon, wired in setListener, finishes the activity.
 */
package com.renmevia.mm.activity.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.renmevia.mm.R;
import com.renmevia.mm.activity.mine.messageFragment.MessageFragment;
import com.renmevia.mm.activity.mine.messageFragment.ReceiveMessageFragment;
import com.renmevia.mm.adapter.MessageAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.ext.titles.ColorFlipPagerTitleView;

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

public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
    private List<String> tabList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private ReceiveMessageFragment receiveMessageFragment;
    /**
     * Created with this activity as its argument when the field is initialised, before onCreate
     * runs. It becomes the first page.
     */
    private MessageFragment messageFragment = new MessageFragment(this);
    private ViewPager vp;
    private MagicIndicator magicIndicator;
    private ImageView iv_message_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved bundle is not passed on, so the base class receives no saved state when the
        // activity is recreated.
        super.onCreate(null);
        setContentView(R.layout.activity_my_message);
        isShowTitle("", 8);
    }

    @Override
    protected void initView() {
        iv_message_back = (ImageView) findViewById(R.id.iv_message_back);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator6);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    @Override
    public void initData() {
        super.initData();
        tabList.add("消息");
        tabList.add("评论");
        tabList.add("回复");
        tabList.add("赞");
        // The loop runs size() - 1 times, three here, which leaves index 0 for messageFragment.
        // The pages then line up with the titles: MessageFragment under 消息 and a
        // ReceiveMessageFragment under each of the other three. Both lists must keep the same
        // length.
        for (int i = 0; i < tabList.size() - 1; i++) {
            receiveMessageFragment = new ReceiveMessageFragment(this);
            fragmentList.add(receiveMessageFragment);
        }
        fragmentList.add(0, messageFragment);
        MessageAdapter adapter = new MessageAdapter(getSupportFragmentManager(), this, fragmentList, tabList);
        // Keeps one page on each side of the current one alive, so at most three of the four pages
        // are held at once.
        vp.setOffscreenPageLimit(1);
        vp.setAdapter(adapter);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows tabList, which has the same size as fragmentList.
                return tabList == null ? 0 : tabList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(tabList.get(i).toString());
                // Unselected titles use #111111 and the selected title uses #ff4849, the same red
                // as the indicator line. Tapping a title moves the pager to that index.
                simplePagerTitleView.setNormalColor(Color.parseColor("#111111"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#ff4849"));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 15dp width set below, not at the
                // title's width. The 3dp height and radius round its ends, and its two edges move
                // with different interpolators while the pager scrolls.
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
        // Passes the pager's scrolling and selection on to the indicator, so the tab strip follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, vp);
    }

    @Override
    public void setListener() {
        super.setListener();
        // The back icon is routed to onClick, which finishes the activity.
        iv_message_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_message_back:
                finish();
                break;
        }
    }
}
