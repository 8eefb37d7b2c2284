/*
 * Pager adapter serving fragments in the order they are added, so position i is the i-th added
 * fragment. Every addFragment also appends an empty title, keeping titles the same length as
 * fragments, so getPageTitle returns "" for each page.
 */
package com.solvolio.app.zwtlp.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public class FragmentListAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> fragments = new ArrayList<>();
    private List<CharSequence> titles = new ArrayList<>();

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void addFragment(T fragment) {
        fragments.add(fragment);
        titles.add("");
    }

    /**
     * Returns the live list, not a copy, so callers reach the same instances the pager was given.
     */
    public List<T> getFragments() {
        return fragments;
    }
}
