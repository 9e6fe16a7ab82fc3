/*
 * Click handler for tab views: reads the Tab stored as the view's tag and selects it.
 */
package com.alibaba.aliweex.adapter.component;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final TabLayout tabLayout;

    TabClickListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onClick(View v) {
        // Each tab view must carry its TabLayout.Tab as tag, or this cast throws.
        TabLayout.Tab tab = (TabLayout.Tab) v.getTag();
        tab.select();
    }
}
