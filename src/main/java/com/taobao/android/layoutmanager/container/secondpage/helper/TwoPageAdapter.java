/*
 * Supplies a ViewPager with exactly two pages made from two views given at construction. Each view
 * doubles as its page's key object: it is added to the container when the pager creates the page
 * and removed when the pager destroys it.
 */
package com.taobao.android.layoutmanager.container.secondpage.helper;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public final class TwoPageAdapter extends PagerAdapter {
    public View firstPageView;
    public View secondPageView;

    public TwoPageAdapter(View firstPageView, View secondPageView) {
        this.firstPageView = firstPageView;
        this.secondPageView = secondPageView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return addPage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public View addPage(ViewGroup container, int i) {
        View currentChild;
        // Position 0 maps to the first view; every other index, negative ones included, gets the
        // second.
        if (i == 0) {
            currentChild = firstPageView;
        } else {
            currentChild = secondPageView;
        }
        container.addView(currentChild);
        return currentChild;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object ? true : false;
    }
}
