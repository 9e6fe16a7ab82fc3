/*
 * A page-change listener that re-sends each selected ViewPager page as a local broadcast under the
 * given action, with the index in the "position" extra; scroll callbacks are ignored.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

final class ViewPagerBroadcastListener implements ViewPager.OnPageChangeListener {

    final ViewPagerResolver resolver;

    final String action;

    ViewPagerBroadcastListener(ViewPagerResolver resolver1, String s) {
        resolver = resolver1;
        action = s;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing.
    }

    @Override
    public void onPageSelected(int position) {
        // A null or empty action makes the listener do nothing, so no broadcast is sent.
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            intent.putExtra("position", position);
            LocalBroadcastManager.getInstance(resolver.context).sendBroadcast(intent);
        }
    }
}
