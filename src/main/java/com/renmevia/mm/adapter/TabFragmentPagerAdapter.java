/*
 * Serves the home screen's tab pages from a fixed list of fragments, with a parallel list of tab
 * entries supplying each page's title and category id. Page 0 is returned as a HeadLineFragment;
 * every later page is cast to DefaultFragment and given its category id and position through
 * getDefID before it is returned. Because FragmentPagerAdapter calls getItem only when no fragment
 * exists yet for a position, that setup runs when a page is first created.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renmevia.mm.bean.HomeTabBean;
import com.renmevia.mm.fragment.home_fragment.DefaultFragment;
import com.renmevia.mm.fragment.home_fragment.HeadLineFragment;

import java.util.List;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragmentList;
    /**
     * Tab entries, indexed by page; must have at least as many entries as fragmentList, since
     * getCount uses fragmentList's size but titles and ids come from here.
     */
    private List<HomeTabBean.ListBean> list;
    /**
     * Holds the DefaultFragment most recently configured by getItem.
     */
    private DefaultFragment tab3;
    private FragmentManager childFragmentManager;


    public TabFragmentPagerAdapter(FragmentManager fm, Context context, List<HomeTabBean.ListBean> list,
                                   List<Fragment> fragmentList) {
        super(fm);
        childFragmentManager = fm;
        this.context = context;
        this.list = list;
        this.fragmentList = fragmentList;
    }

    /**
     * The category id is read for every position, so list must be long enough even for page 0,
     * which does not use it.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment beans = null;
        String cateid = list.get(position).getCateid();
        switch (position) {
            case 0:
                beans = (HeadLineFragment) fragmentList.get(position);
                break;
            case 1:
                tab3 = (DefaultFragment) fragmentList.get(position);
                // Passes the category id and page index to the fragment before the pager receives
                // it.
                tab3.getDefID(cateid, position);
                beans = tab3;
                break;
            default:
                if (position != 0) {
                    tab3 = (DefaultFragment) fragmentList.get(position);
                    tab3.getDefID(cateid, position);
                }
                beans = tab3;
                break;
        }
        return beans;

    }

    /**
     * A null fragment list yields zero pages.
     */
    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    // 每个Tab的标题
    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title is the entry's name at the same index as the fragment.
        return list.get(position).getName();
    }

}
