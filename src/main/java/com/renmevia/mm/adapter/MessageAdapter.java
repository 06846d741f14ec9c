/*
 * Supplies a ViewPager with fragments from a caller-built list and titles from a parallel tab
 * list. Position 0 must hold a MessageFragment and every later position a ReceiveMessageFragment,
 * since getItem casts by position; each of the latter is told its own position through getTabId
 * before it is returned.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renmevia.mm.activity.mine.messageFragment.MessageFragment;
import com.renmevia.mm.activity.mine.messageFragment.ReceiveMessageFragment;
import com.renmevia.mm.base.BaseFragment;

import java.util.List;

public class MessageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private List<String> tabList;
    private Context context;
    private ReceiveMessageFragment receiveMessageFragment;
    private MessageFragment messageFragment;

    public MessageAdapter(FragmentManager supportFragmentManager, Context context, List<Fragment> fragmentList, List<String> tabList) {
        super(supportFragmentManager);
        this.context=context;
        this.fragmentList=fragmentList;
        this.tabList=tabList;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment baseFragment;
        // FragmentPagerAdapter calls this when no fragment for the position is attached yet, so
        // getTabId runs when a page is first created rather than on every page switch.
        switch (position) {
            case 0:
                messageFragment=(MessageFragment) fragmentList.get(0);
                baseFragment= messageFragment;
                break;
            default:
                receiveMessageFragment = (ReceiveMessageFragment) fragmentList.get(position);
                receiveMessageFragment.getTabId(position);
                baseFragment=receiveMessageFragment;
                break;
        }
        return baseFragment;
    }

    @Override
    public int getCount() {
        // The page count comes from tabList, so fragmentList needs at least as many entries, in
        // the same order.
        return tabList == null ? 0 : tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position);
    }
}
