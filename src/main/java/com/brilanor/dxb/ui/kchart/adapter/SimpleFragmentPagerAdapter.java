/*
 * Pager adapter that serves a fixed, caller-supplied list of fragments by position, with optional
 * page titles taken from a parallel list or array.
 */
package com.brilanor.dxb.ui.kchart.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<String> mTitles;
    public final List<Fragment> mFragments;

    public SimpleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    public SimpleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        this(fm, fragments);
        mTitles = titles;
    }

    /**
     * Arrays.asList gives a fixed-size view backed by the caller's array, so later writes to that
     * array change the pages served.
     */
    public SimpleFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        mFragments =  Arrays.asList(fragments);
    }

    public SimpleFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments,String[] titles) {
        this(fm,fragments);
        mTitles = Arrays.asList(titles);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty titles list falls back to the base class, which returns null. Otherwise
        // the titles must cover every fragment position, or get throws IndexOutOfBoundsException.
        if (mTitles != null && mTitles.size() > 0) {
            return mTitles.get(position);
        } else {
            return super.getPageTitle(position);
        }

    }
}
