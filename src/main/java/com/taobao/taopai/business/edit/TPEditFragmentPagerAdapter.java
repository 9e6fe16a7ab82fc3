package com.taobao.taopai.business.edit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The edit page's feature tabs, in the order they were added, with their titles. The tab shown
 * first is told so, because opening the page is not a visit to count.
 */
public class TPEditFragmentPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<TPEditFeatureBaseFragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private int firstIndex;

    public TPEditFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public void addFragment(TPEditFeatureBaseFragment fragment, String title) {
        fragment.setFirstInFlag(fragments.size() == firstIndex);
        fragments.add(fragment);
        titles.add(title);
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

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
