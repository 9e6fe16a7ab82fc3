/*
 * Feeds the tab navigator in the editor header. The tab count comes from the pager's adapter, and
 * the line indicator and each tab's title view are built by SpeechEditorPanel.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;

class NavigatorAdapter extends CommonNavigatorAdapter {
    @Override
    public IPagerIndicator getIndicator(Context context) {
        return panel.createLineIndicator();
    }

    @Override
    public int getCount() {
        // The count is read again on each call, so the pager must already have its adapter when
        // the navigator asks for it.
        return pager.getAdapter().getCount();
    }

    NavigatorAdapter(SpeechEditorPanel panel, ViewPager viewPager) {
        this.panel=panel;
        this.pager=viewPager;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        return panel.createTitleView(pager,index);
    }

    final SpeechEditorPanel panel;
    final ViewPager pager;
}
