/*
 * Supplies a tabbed pager whose page count and titles come from tabList and whose pages come from
 * fragmentList at the same index. Before a page is returned, getTitle hands it its tab title and
 * position.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renmevia.mm.fragment.community_fragment.CommunityChildFragment;

import java.util.List;

public class CommunityAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragmentList;
    private List<String> tabList;
    private CommunityChildFragment childFragment;

    public CommunityAdapter(FragmentManager childFragmentManager, Context context,
                            List<Fragment> fragmentList, List<String> tabList) {
        super(childFragmentManager);
        this.context = context;
        this.fragmentList = fragmentList;
        this.tabList = tabList;
    }

    @Override
    public Fragment getItem(int position) {
        // Every entry in fragmentList must be a CommunityChildFragment, and the list must be at
        // least as long as tabList, or the cast or the lookup fails.
        childFragment = (CommunityChildFragment) fragmentList.get(position);
        childFragment.getTitle(tabList.get(position), position);
        return childFragment;
    }

    @Override
    public int getCount() {
        return tabList == null ? 0 : tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position).toString();
    }
}
