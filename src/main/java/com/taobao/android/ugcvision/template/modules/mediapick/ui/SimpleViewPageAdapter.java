/*
 * Adapts a fixed list of prebuilt views to a ViewPager. On instantiation each page's view is added
 * to the container and serves as its own key, so isViewFromObject compares by identity and
 * destroyItem removes the view again. The list is kept by reference, and getCount reads its
 * current size.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class SimpleViewPageAdapter extends PagerAdapter {
    private ArrayList<View> views;

    SimpleViewPageAdapter(ArrayList<View> views) {
        this.views = views;
    }


    @Override
    public Object instantiateItem(android.view.ViewGroup container, int position) {
        return addPage(container,position);
    }

    /**
     * 添加页面
     */
    public View addPage(android.view.ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(android.view.ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return views.size();
    }
}
