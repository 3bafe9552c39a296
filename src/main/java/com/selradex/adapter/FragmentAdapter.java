/*
 * Supplies a view pager with fragments kept in insertion order; the pager asks for each page by
 * its position.
 */
package com.selradex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 选项卡页面的适配器：每页一个Fragment
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Pages can only be appended, never removed.
     */
    public void appendList(ArrayList<Fragment> list) {
        fragments.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
