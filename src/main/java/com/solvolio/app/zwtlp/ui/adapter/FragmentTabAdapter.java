/*
 * Pager adapter over a caller-supplied fragment list that keeps pages added and toggles their
 * visibility, instead of the base class's detach and attach. instantiateItem shows the fragment
 * the base class produced, and destroyItem hides the fragment at that position.
 */
package com.solvolio.app.zwtlp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页面adapter
 */

public class FragmentTabAdapter extends FragmentPagerAdapter {

  private final List<Fragment> fragments;
  private final FragmentManager fragmentManager;

  public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
    super(fm);
    this.fragments = fragments;
    this.fragmentManager = fm;
  }

  @Override
  public int getCount() {
    return this.fragments.size();
  }

  @Override
  public Fragment getItem(int position) {
    return this.fragments.get(position);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Fragment fragment = (Fragment) super.instantiateItem(container, position);
    // Shows the fragment on every instantiation, undoing an earlier hide from destroyItem.
    fragmentManager.beginTransaction().show(fragment).commit();
    return fragment;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    Fragment fragment = this.fragments.get(position);
    fragmentManager.beginTransaction().hide(fragment).commit();
  }

}
