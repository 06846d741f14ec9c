/*
 * Pager adapter that pairs position i of the fragment list with category i of the tab list:
 * getItem gives the fragment its category id, and getPageTitle uses the category name.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renmevia.mm.activity.live.fragment.EliteFragment;
import com.renmevia.mm.bean.HomeTabBean;

import java.util.List;

/**
 * 精华整理的分页，每页一个EliteFragment，交给它所在分类的id
 */
public class EliteAdapter extends FragmentPagerAdapter {

    private List<HomeTabBean.ListBean> list;
    private List<Fragment> fragmentList;

    public EliteAdapter(FragmentManager fm, Context context, List<HomeTabBean.ListBean> list,
                        List<Fragment> fragmentList) {
        super(fm);
        this.list = list;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount uses only fragmentList, so list must be at least as long, and each entry must
        // be an EliteFragment or the cast throws.
        EliteFragment fragment = (EliteFragment) fragmentList.get(position);
        fragment.setId(list.get(position).getCateid());
        return fragment;
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getName();
    }
}
